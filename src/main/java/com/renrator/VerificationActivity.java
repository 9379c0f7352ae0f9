package com.renrator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrator.json.Session;
import com.renrator.json.json;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the number that RegisterActivity hands on with the server, stores the answer's user
 * id, call id and name in Session and opens MainActivity. The SMS code check is a sign-in service
 * and is not part of this app; the server's login stands in for it.
 */
public class VerificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // With no connection nothing is sent and the progress bar keeps spinning.
        if (json.isConToInternet(this)) {
            new HTTPAsyncTask().execute(json.Login());
        }
    }

    private class HTTPAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return HttpPost(urls[0]);
            } catch (IOException | JSONException e) {
                return "Error!";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Session.setUserID(getApplicationContext(), jObject.getString("No"));
                    Session.setCallId(getApplicationContext(), jObject.getString("Co"));
                    Session.setUserName(getApplicationContext(), jObject.getString("Nam"));
                    Session.setLoggedStatus(getApplicationContext(), true);
                    startActivity(new Intent(VerificationActivity.this, MainActivity.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** POSTs the number and country code as JSON and returns the response body as one string. */
    private String HttpPost(String myUrl) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.accumulate("Mob", getIntent().getStringExtra(RegisterActivity.INTENT_PHONENUMBER));
        jsonObject.accumulate("Code", getIntent().getStringExtra(RegisterActivity.INTENT_COUNTRY_CODE));
        HttpURLConnection conn = (HttpURLConnection) new URL(myUrl).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setDoOutput(true);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
        writer.write(jsonObject.toString());
        writer.close();
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }
        rd.close();
        return sb.toString();
    }
}
