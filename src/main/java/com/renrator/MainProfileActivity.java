/*
 * Lets a logged-in user view and edit a profile with name, email and occupation. On each resume,
 * Initial checks the session, wires the save text and calls GetProfile. GetProfile posts session
 * fields as JSON to json.ProGet() on a worker thread and fills the inputs from the reply. Tapping
 * save calls PostProfile after 100 ms. PostProfile posts the edited fields to json.Profile(),
 * stores the returned name in Session and opens MainActivity. Both requests write their body
 * through setPostRequestContent and read the whole reply as one string.
 */
package com.renrator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renrator.json.Session;
import com.renrator.json.json;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainProfileActivity extends AppCompatActivity {

    /**
     * Filled by GetProfile and read back by buidJsonObject when saving.
     */
    EditText nameInput, emailInput, occupationInput;
    ProgressBar progressBar;
    /**
     * Created with the activity on the main thread, so PostProfile is posted to the main looper.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_profile);
    }
    /**
     * Initial runs here, so the profile is fetched on first start and again on every return.
     */
    @Override
    public void onResume() {
        Initial();
        super.onResume();
    }
    void Initial() {
        if (Session.getLoggedStatus(getApplicationContext())) {
            nameInput = (EditText) findViewById(R.id.name);
            emailInput = (EditText) findViewById(R.id.emailid);
            occupationInput = (EditText) findViewById(R.id.occu);
            progressBar = (ProgressBar) findViewById(R.id.loading);
            progressBar.setVisibility(View.VISIBLE);
            Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
            myToolbar.setNavigationIcon(null);

            ImageView menuIcon = (ImageView) findViewById(R.id.Menu);

            TextView logintxt = (TextView) findViewById(R.id.login);
            // The menu icon is hidden, leaving no toolbar navigation on this screen.
            menuIcon.setVisibility(View.GONE);

            // The login text view acts as the save button.
            logintxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    // PostProfile starts 100 ms later and sends the save in the background.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PostProfile();
                        }
                    }, 100);
                }
            });
            // GetProfile and PostProfile make their HTTP calls off the main thread.
            GetProfile();
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens ProfileViewActivity without finishing this screen.
        Intent i = new Intent(this, ProfileViewActivity.class);
        startActivity(i);
    }

    /**
     * Fetches the profile as a JSON array on a background thread. Each element overwrites the
     * fields on the UI thread, so the last one wins. When offline, nothing runs and the progress
     * bar stays visible. An IO error is shown in a toast, and the bar is still hidden.
     */
    public void GetProfile() {
        if((json.isConToInternet(MainProfileActivity.this))){
            new Thread(() -> {
                try {
                    // The body for this request comes from buidJsonObjects, built entirely from
                    // Session values.
                    String webAddressToPostTo = json.ProGet();
                    try {
                        String result = HttpPosts(webAddressToPostTo);
                        Log.e("result", result);
                        // The reply must be a JSON array; a JSONException is printed and the
                        // fields keep their current text.
                        JSONArray jArray = new JSONArray(result);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String nam = jObject.getString("Nam");
                            String em = jObject.getString("Em");
                            // The value is unused, but a missing Pho key still throws
                            // JSONException and stops the loop.
                            jObject.getString("Pho");
                            String occ = jObject.getString("Occ");

                            runOnUiThread(() -> {
                                nameInput.setText(nam);
                                emailInput.setText(em);
                                occupationInput.setText(occ);
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    runOnUiThread(() -> Toast.makeText(MainProfileActivity.this, "Unable to load the profile", Toast.LENGTH_LONG).show());
                }
                // Reached after a JSON error too, since that catch sits inside this try.
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
            }).start();
        }
    }
    /**
     * Sends a POST whose body is buidJsonObjects' JSON and returns the whole reply as one string.
     * For an error status of 400 or more, getInputStream throws IOException.
     */
    private String HttpPosts(String myUrl) throws IOException, JSONException {
        String result = "";
        URL url = new URL(myUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setDoOutput(true);
        // getOutputStream opens the connection while writing the body, so the connect() call that
        // follows has no further effect.
        this.setPostRequestContent(conn, buidJsonObjects());
        conn.connect();
        {
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = rd.readLine()) != null) {
                // readLine drops line terminators, so a multi-line reply is joined with no
                // separators.
                sb.append(line);
            }
            rd.close();

            result = sb.toString();
        }
        return result;
    }
    /**
     * Request body for fetching: user id, mobile, call id and name from Session, under the keys
     * No, Mob, Co and Name.
     */
    private JSONObject buidJsonObjects() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String UserNo = Session.getUserID(getApplicationContext());
        String Mob = Session.getMobileIn(getApplicationContext());
        String Co = Session.getCallId(getApplicationContext());
        String Nam = Session.getUserName(getApplicationContext());

        jsonObject.accumulate("No", UserNo);
        jsonObject.accumulate("Mob", Mob);
        jsonObject.accumulate("Co", Co);
        jsonObject.accumulate("Name", Nam);
        Log.e("jsonObject", jsonObject.toString());
        return jsonObject;
    }
    /**
     * Sends the save on a background thread. For every returned element, this stores "Nam" as the
     * user name, shows a toast and starts MainActivity once. An error hides the progress bar and
     * says the save failed; an empty array leaves the bar visible.
     */
    void PostProfile() {
        if((json.isConToInternet(MainProfileActivity.this))){
            new Thread(() -> {
                try {

                    String webAddressToPostTo = json.Profile();
                    try {
                        // HttpPost differs from HttpPosts only in sending buidJsonObject's edited
                        // fields.
                        String result = HttpPost(webAddressToPostTo);
                        JSONArray jArray = new JSONArray(result);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String nam = jObject.getString("Nam");
                            // Stored from the worker thread, once for each returned element.
                            Session.setUserName(getApplicationContext(), nam);
                            runOnUiThread(() -> {
                                Toast.makeText(MainProfileActivity.this, "Save Successfully", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                // This screen is not finished, so going back from MainActivity
                                // returns here.
                                Intent i1 = new Intent(MainProfileActivity.this, MainActivity.class);
                                startActivity(i1);
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MainProfileActivity.this, "Save failed", Toast.LENGTH_LONG).show();
                        });
                    }

                } catch (IOException e) {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(MainProfileActivity.this, "Save failed", Toast.LENGTH_LONG).show();
                    });
                }
            }).start();
        }
    }
    private String HttpPost(String myUrl) throws IOException, JSONException {
        String result = "";
        URL url = new URL(myUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setDoOutput(true);
        Log.e("ss",json.Profile());
        this.setPostRequestContent(conn, buidJsonObject());
        conn.connect();

        Log.e("Registers",json.Profile());
        {
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            Log.e("response",sb.toString());
            String line = "";
            while ((line = rd.readLine()) != null)
                sb.append(line);
            rd.close();

            result = sb.toString();
        }
        return result;
    }
    /**
     * Save body: No is fixed at "0", RNo carries the user id, Pho is sent empty, and Nam, Em and
     * Occ come from the three inputs.
     */
    private JSONObject buidJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String UserNo = Session.getUserID(getApplicationContext());
        jsonObject.accumulate("No", "0");
        jsonObject.accumulate("RNo", UserNo);
        jsonObject.accumulate("Nam", nameInput.getText());
        jsonObject.accumulate("Em", emailInput.getText());
        jsonObject.accumulate("Pho", "");
        jsonObject.accumulate("Occ", occupationInput.getText());
        Log.e("jsonObject", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Writes the JSON text as UTF-8, matching the charset in the Content-Type header. Closing the
     * writer also closes os.
     */
    private void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();

    }
}
