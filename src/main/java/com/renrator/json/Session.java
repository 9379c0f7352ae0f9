/*
 * Keeps the logged-in user's flag, ids, name, number and login count in one private
 * SharedPreferences file named Session. Each static getter or setter reads or writes one key. A
 * key never written yields a default: false for the flag, 0 for the count, and an empty string for
 * the texts. Setters use apply, so later reads see the new value at once while the disk write
 * happens in the background.
 */
package com.renrator.json;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's state, kept in one SharedPreferences file. Nothing is logged in until
 * VerificationActivity sets LoggedStatus.
 */
public class Session {
    /**
     * Looked up on every call; any context of the app reaches the same file.
     */
    private static SharedPreferences Pref(Context context) {
        return context.getSharedPreferences("Session", Context.MODE_PRIVATE);
    }
    public static boolean getLoggedStatus(Context context) { return Pref(context).getBoolean("LoggedStatus", false); }
    public static void setLoggedStatus(Context context, boolean status) { Pref(context).edit().putBoolean("LoggedStatus", status).apply(); }
    public static String getUserID(Context context) { return Pref(context).getString("UserID", ""); }
    public static void setUserID(Context context, String id) { Pref(context).edit().putString("UserID", id).apply(); }
    public static String getMobileIn(Context context) { return Pref(context).getString("MobileIn", ""); }
    public static void setMobileIn(Context context, String mobile) { Pref(context).edit().putString("MobileIn", mobile).apply(); }
    public static String getCallId(Context context) { return Pref(context).getString("CallId", ""); }
    public static void setCallId(Context context, String id) { Pref(context).edit().putString("CallId", id).apply(); }
    /** How often the login button was pressed. */
    public static Integer getLogIn(Context context) { return Pref(context).getInt("LogIn", 0); }
    public static void setLogIn(Context context, Integer count) { Pref(context).edit().putInt("LogIn", count).apply(); }
    public static String getUserName(Context context) { return Pref(context).getString("UserName", ""); }
    public static void setUserName(Context context, String name) { Pref(context).edit().putString("UserName", name).apply(); }
}
