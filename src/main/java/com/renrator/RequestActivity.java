/*
 * Shows the logged-in user's list of people fetched from a web service, with tab navigation and a
 * search filter, and sends a logged-out user to RegisterActivity. Each onResume runs Initial,
 * which binds the views, wires the click handlers, builds a PeopleAdapter over the shared
 * PeopleAList and then calls send. send starts an HTTPAsyncTask that posts a JSON body from
 * buidJsonObject to the URL from json.Request and returns the raw response. On the UI thread,
 * onPostExecute parses that response as a JSON array into People objects, refills PeopleAList in
 * place, notifies the adapter and hides the progress bar.
 */
package com.renrator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrator.People.People;
import com.renrator.People.PeopleAdapter;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestActivity extends AppCompatActivity {
    LinearLayout menuOneLayout,menuTwoLayout,menuTheLayout;
    TextView tabOneText,tabTwoText,tabTheText,titleText;
    ImageView menuIcon,searchIcon;
    ProgressBar progressBar;
    SearchView searchView;
    private PeopleAdapter mAdapter;
    /**
     * The same list object is handed to every adapter built in Initial and is refilled in place by
     * onPostExecute, which then notifies mAdapter.
     */
    private List<People> PeopleAList = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText searchEditText;
    /***
     * AsyncTask object that posts the request to the web service on a separate thread
     */
    private HTTPAsyncTask mLoadTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden because the layout supplies its own toolbar, which Initial
        // configures.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_request);
    }

    @Override
    public void onResume() {
        // Initial runs on every resume, the first launch included. Each run rebinds the views,
        // builds a new adapter and sends another request.
        Initial();
        super.onResume();
    }

    /**
     * Called from onResume, so it must work on a layout whose views and listeners were already set
     * by an earlier call. Setting listeners again replaces the old ones rather than adding to
     * them.
     */
    void Initial(){
        if(Session.getLoggedStatus(getApplicationContext())) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(null);

            menuIcon = (ImageView) findViewById(R.id.Menu);
            searchIcon = (ImageView) findViewById(R.id.searchi);

            titleText = (TextView) findViewById(R.id.tit);
            titleText.setVisibility(View.VISIBLE);

            // The search field stays hidden until the search icon is tapped, which swaps the title
            // and icon for it.
            searchIcon.setVisibility(View.VISIBLE);

            searchView = (SearchView) findViewById(R.id.search);
            searchView.setVisibility(View.GONE);

            progressBar = (ProgressBar) findViewById(R.id.loading);
            // Stays visible until onPostExecute hides it, so it spins for as long as a request is
            // pending.
            progressBar.setVisibility(View.VISIBLE);


            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(RequestActivity.this, MainActivity.class);
                    startActivity(mainView);
                }
            });

            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                }
            });

            menuOneLayout = (LinearLayout) findViewById(R.id.menu_one);
            menuTwoLayout = (LinearLayout) findViewById(R.id.menu_two);
            menuTheLayout = (LinearLayout) findViewById(R.id.menu_the);


            tabOneText = (TextView) findViewById(R.id.tt_one);
            tabTwoText = (TextView) findViewById(R.id.tt_two);
            tabTheText = (TextView) findViewById(R.id.tt_the);

            // Marks the second tab as the current screen.
            menuTwoLayout.setBackgroundResource(R.drawable.menuborderbottom);
            tabTwoText.setTextColor(getResources().getColor(R.color.colorgrays));

            menuOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(RequestActivity.this, PeopleActivity.class);
                    startActivity(mainView);
                }
            });

            menuTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab starts a new instance in place of this activity.
                    Intent mainView = new Intent(RequestActivity.this, RequestActivity.class);
                    startActivity(mainView);
                    finish();
                }
            });

            menuTheLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(RequestActivity.this, MyRequestActivity.class);
                    startActivity(mainView);
                }
            });


            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            // A new adapter is built on each call over the same PeopleAList, and it replaces the
            // previous one on the RecyclerView below.
            mAdapter = new PeopleAdapter(RequestActivity.this, PeopleAList,"3");

            recyclerView.setHasFixedSize(true);
            // Up to 200 item views are kept off screen before being recycled.
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // A single-column vertical staggered grid lays the items out as a plain list.
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            // Both submit and each text change run the adapter's filter, so the list narrows with
            // every keystroke; returning true marks each event as handled.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    PeoSearch(query);
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    PeoSearch(newText);
                    return true;
                }
                public void PeoSearch(String query) {
                    mAdapter.getFilter().filter(query);
                }
            });

            // Runs last, after mAdapter is assigned, because onPostExecute calls
            // notifyDataSetChanged on it.
            send();

            }else {
                // Logged-out users go to the register screen, and this activity is finished so it
                // does not stay behind it.
                Intent mainView = new Intent(RequestActivity.this, RegisterActivity.class);
                startActivity(mainView);
                finish();
            }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent mainView = new Intent(RequestActivity.this, MainActivity.class);
                startActivity(mainView);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // As with the up button, MainActivity is started and this activity is not finished.
        Intent mainView = new Intent(RequestActivity.this, MainActivity.class);
        startActivity(mainView);
    }

    public void send() {
        // With no connection, no task is started and progressBar stays visible.
        if (json.isConToInternet(RequestActivity.this)) {
            mLoadTask = new HTTPAsyncTask();
            // The URL from json.Request arrives in doInBackground as urls[0].
            mLoadTask.execute(json.Request());
        }
    }

    /**
     * Runs on the task's worker thread. The body is written before the response is read;
     * getOutputStream already opens the connection, so connect() adds nothing further. For HTTP
     * error codes, getInputStream throws IOException, which doInBackground turns into a message
     * string. Lines are joined without separators, which JSON parsing tolerates.
     */
    private String HttpPost(String myUrl) throws IOException, JSONException {
        URL url = new URL(myUrl);

        // 1. create HttpURLConnection
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Required for getOutputStream to allow a request body.
        conn.setDoOutput(true);

        setPostRequestContent(conn,buidJsonObject());
        conn.connect();
        // The response is decoded with the platform's default charset, while the request body is
        // written as UTF-8.
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuffer sb = new StringBuffer();
        String line = null;
        while ((line = rd.readLine()) != null)
        {
            sb.append(line);
        }
        rd.close();
        return sb.toString();
    }

    /**
     * For a logged-in user this builds six keys, e.g.
     * {"No":"0","RNo":"42","Nam":"","Em":"","Pho":"","Occ":""} when getUserID returns "42". On a
     * fresh object, accumulate stores each value just as put would. Otherwise the object stays
     * empty and {} is posted.
     */
    private JSONObject buidJsonObject()  throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if(Session.getLoggedStatus(getApplicationContext())){
            String UserNo=Session.getUserID(getApplicationContext());
            jsonObject.accumulate("No", "0");
            jsonObject.accumulate("RNo", UserNo);
            jsonObject.accumulate("Nam", "");
            jsonObject.accumulate("Em", "");
            jsonObject.accumulate("Pho", "");
            jsonObject.accumulate("Occ", "");
        } else {
            // This runs on the request's background thread, so the toast is shown on the UI thread.
            runOnUiThread(() -> Toast.makeText(this, "no", Toast.LENGTH_LONG).show());
        }
        return jsonObject;
    }
    /**
     * Writes the JSON text as UTF-8; closing the writer also closes the underlying stream before
     * the response is read.
     */
    private void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {


        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();

    }

    /***
     * AsyncTask para acessar o WebService
     */
    private class HTTPAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // params comes from the execute() call: params[0] is the url.
            try {

                return HttpPost(urls[0]);

            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                return "Error!";
            }
        }
        // onPostExecute = validar retorno do WebService e tomar ação
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, which makes it safe to touch the list, adapter and views
            // here.
            try {

                // The list is cleared before refilling so that repeated requests do not duplicate
                // entries.
                if (PeopleAList != null) {
                    PeopleAList.clear();
                }
                // Expects an array such as [{"No":"1","Nam":"A","Pho":"5","Occ":"B","RCo":"C"}],
                // which yields one People. A non-array response, such as the error strings from
                // doInBackground, throws here after the list was already cleared.
                JSONArray compArray = new JSONArray(result);
                Log.e("compArray", compArray.toString());
                for (int i = 0; i < compArray.length(); i++) {
                    JSONObject peoJSONObject = compArray.getJSONObject(i);
                    // getString throws if any key is missing. That stops the loop, and entries
                    // added so far are kept.
                    String Nos = peoJSONObject.getString("No");
                    String Nas = peoJSONObject.getString("Nam");
                    String Phos = peoJSONObject.getString("Pho");
                    String Occs = peoJSONObject.getString("Occ");
                    String RCos = peoJSONObject.getString("RCo");
                    People people = new People();
                    people.setNo(Nos);
                    people.setNam(Nas);
                    people.setOcc(Occs);
                    people.setPho(Phos);
                    people.setRCo(RCos);
                    PeopleAList.add(people);

                }
                // Tells the adapter the shared list changed; without this the RecyclerView would
                // keep showing the old rows.
                mAdapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
                // A failed request or answer still ends the spinner, shows the items read so far
                // and says so.
                mAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RequestActivity.this, "Unable to load the list", Toast.LENGTH_LONG).show();
            }
        }
    }
}
