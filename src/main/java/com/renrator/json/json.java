package com.renrator.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The server's addresses and the connection check made before each request. The base address is
 * the system property "renrator.server", "https://app.example/" unless it is set.
 */
public class json {
    public static boolean isConToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    private static String Url(String name) { return System.getProperty("renrator.server", "https://app.example/") + name; }
    public static String People() { return Url("People"); }
    public static String Request() { return Url("Request"); }
    public static String MyRequest() { return Url("MyRequest"); }
    public static String ProGet() { return Url("ProGet"); }
    public static String Profile() { return Url("Profile"); }
    public static String Login() { return Url("Login"); }
}
