/*
 * Lists the logged-in user's requests from the server, with a search field and three tabs.
 * onResume calls Initial, which checks the Session login, resets the header, wires the tab and
 * search listeners, attaches a new PeopleAdapter over PeopleAList and then calls send. send runs
 * HTTPAsyncTask on the URL from json.MyRequest(). Its background step posts the body from
 * buidJsonObject through HttpPost and setPostRequestContent. onPostExecute then parses the reply
 * into People items on the UI thread and refreshes the adapter. Within this class, PeopleAList is
 * shared by the adapter and the task, and only onPostExecute changes it.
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

public class MyRequestActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private PeopleAdapter mAdapter;
    ImageView menuIcon,searchIcon;
    TextView titleText,tabOneText,tabTwoText,tabTheText;
    LinearLayout menuOneLayout,menuTwoLayout,menuTheLayout;
    ProgressBar progressBar;
    private HTTPAsyncTask mLoadTask = null;
    /**
     * Created once per activity and kept across resumes. Each new adapter from Initial therefore
     * shows the last loaded items until the next reply refills the list.
     */
    private List<People> PeopleAList = new ArrayList<People>();
    SearchView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_request);

    }

    @Override
    public void onResume() {
        // Initial runs on every resume, the first launch included, and sends one request. Each
        // call builds a new adapter over the same list.
        Initial();
        super.onResume();
    }
    void Initial(){
        if(Session.getLoggedStatus(getApplicationContext()))
        {

            Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
            toolBar.setNavigationIcon(null);

            menuIcon = findViewById(R.id.Menu);
            searchIcon = findViewById(R.id.searchi);
            titleText = findViewById(R.id.tit);
            // Every resume resets the header to its resting state: title and search icon shown,
            // search field hidden, and the spinner shown until onPostExecute hides it.
            titleText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchView = findViewById(R.id.search);
            searchView.setVisibility(View.GONE);
            progressBar=(ProgressBar) findViewById(R.id.loading);
            progressBar.setVisibility(View.VISIBLE);
            menuIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(MyRequestActivity.this, MainActivity.class);
                    startActivity(i);
                }
            });
            // The search icon swaps the title and itself for the search field. Only the reset in
            // the next Initial swaps them back.
            searchIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    titleText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                }
            });
            menuOneLayout = findViewById(R.id.menu_one);
            menuTwoLayout = findViewById(R.id.menu_two);
            menuTheLayout = findViewById(R.id.menu_the);

            tabOneText = findViewById(R.id.tt_one);
            tabTwoText = findViewById(R.id.tt_two);
            tabTheText = findViewById(R.id.tt_the);
            // The third tab is marked as the current one with the bottom border and grey text. The
            // first and second tabs open PeopleActivity and RequestActivity on top of this screen
            // without finishing it.
            menuTheLayout.setBackgroundResource(R.drawable.menuborderbottom);
            tabTheText.setTextColor(getResources().getColor(R.color.colorgrays));

            menuOneLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(MyRequestActivity.this, PeopleActivity.class);
                    startActivity(i);
                }
            });
            menuTwoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(MyRequestActivity.this, RequestActivity.class);
                    startActivity(i);
                }
            });
            menuTheLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Tapping the current tab starts a new instance in place of this activity.
                    Intent i = new Intent(MyRequestActivity.this, MyRequestActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            recyclerView = findViewById(R.id.recycler_view);

            // The adapter is built over PeopleAList itself, with "2" as the third argument where
            // PeopleActivity passes "1".
            mAdapter = new PeopleAdapter(MyRequestActivity.this, PeopleAList,"2");
            recyclerView.setHasFixedSize(true);
            // Up to 200 off-screen item views are cached. The one-column vertical staggered grid
            // lays the items out as a single list.
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            // Both submitting and every text change pass the query to the adapter's Filter, which
            // works off the UI thread and publishes its result later.
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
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
            // Called last, after mAdapter is assigned, because onPostExecute notifies that
            // adapter.
            send();
        }

        else
        {

            // Without a login this screen sends the user to RegisterActivity and finishes.
            Intent i = new Intent(this, RegisterActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * The home item starts MainActivity and returns true to consume the event. Every other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent iHome = new Intent(this, MainActivity.class);
                startActivity(iHome);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {



        // super.onBackPressed is not called, so this activity is not finished and stays below
        // MainActivity in the task.
        Intent iHome = new Intent(this, MainActivity.class);
        startActivity(iHome);
    }
    public void send() {

        // A task starts only when json.isConToInternet reports a connection. Otherwise no request
        // is made.
        if (json.isConToInternet(this)) {

            mLoadTask = new HTTPAsyncTask();

            // The URL from json.MyRequest() reaches doInBackground as urls[0].
            mLoadTask.execute(json.MyRequest());


        }
    }




    private class HTTPAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the UI thread and returns one of three strings: the reply body, the IOException
         * text, or "Error!" after a JSONException while building the body. Neither fallback text
         * parses as a JSON array, so onPostExecute ends in its catch branch and shows the toast.
         */
        @Override
        protected String doInBackground(String... urls) {

            try {
                try
                {
                    return HttpPost(urls[0]);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
            return "Error!";
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            JSONArray jArray;

            try {


                if (PeopleAList != null)
                {
                    // The list is emptied before parsing. A reply that is not a JSON array leaves
                    // it empty, and a failure partway keeps only the items read before it.
                    PeopleAList.clear();
                }
                jArray = new JSONArray(result);
                // Logs the whole parsed array at error level under the tag compArray.
                Log.e("compArray", jArray.toString());
                for(int i=0; i < jArray.length(); i++)
                {

                    // getString throws JSONException when a key is missing, so each item needs No,
                    // Nam, Pho, Occ and RCo. Example: with three items where the second lacks Pho,
                    // only the first is added and the toast is shown.
                    JSONObject jObject = jArray.getJSONObject(i);
                    String No = jObject.getString("No");
                    String Nam = jObject.getString("Nam");
                    String Pho = jObject.getString("Pho");
                    String Occ = jObject.getString("Occ");
                    String RCo = jObject.getString("RCo");


                    People people = new People();
                    people.setNo(No);
                    people.setNam(Nam);
                    people.setOcc(Occ);
                    people.setPho(Pho);
                    people.setRCo(RCo);

                    PeopleAList.add(people);


                }
                // An empty array [] ends here with an empty list, the spinner hidden and no toast.
                mAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed request or answer still ends the spinner, shows the items read so far
                // and says so.
                mAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MyRequestActivity.this, "Unable to load the list", Toast.LENGTH_LONG).show();
            }




        }
    }
    // Method to Connect to server

    private String HttpPost(String myUrl) throws IOException, JSONException {
        // The body is written before the response is read because the request body must be sent
        // first. getOutputStream already opens the connection, so the later connect() call has no
        // further effect.
        String result = "";

        URL url = new URL(myUrl);

        // 1. create HttpURLConnection
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // POST together with setDoOutput(true) lets setPostRequestContent obtain the output
        // stream.
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        //---Write data---
        conn.setDoOutput(true);

        // 2. build jsonObject
        JSONObject jsonObject = buidJsonObject();

        // 3. write the JSONObject as the request body
        setPostRequestContent(conn, jsonObject);
        // 4. Make POST request to the given URL
        conn.connect();
        // 5. Read the response
        BufferedReader bufferedReader =  new BufferedReader( new InputStreamReader(conn.getInputStream()));
        // readLine strips line breaks, so the body is rejoined without them, which JSON parsing
        // does not need. For HTTP error statuses getInputStream throws IOException, which
        // doInBackground turns into its message text.
        StringBuffer stringBuffer = new StringBuffer();
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuffer.append(line);
        }
        bufferedReader.close();
        result = stringBuffer.toString();
        return result;

    }

    /**
     * Called from HttpPost on the background thread. For a logged-in user with id 7 the body is
     * {"No":"0","RNo":"7","Nam":"","Em":"","Pho":"","Occ":""}. Each key is accumulated once, so
     * each holds a plain value rather than an array.
     */
    private JSONObject buidJsonObject() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // Without a login the object stays empty, and {} is still posted.
        if(Session.getLoggedStatus(getApplicationContext()))
        {

            String No = Session.getUserID(getApplicationContext());
            jsonObject.accumulate("No", "0");
            jsonObject.accumulate("RNo", No);
            jsonObject.accumulate("Nam", "");
            jsonObject.accumulate("Em", "");
            jsonObject.accumulate("Pho", "");
            jsonObject.accumulate("Occ", "");
        }

        else
        {
            // This runs on the request's background thread, so the toast is shown on the UI thread.
            runOnUiThread(() -> Toast.makeText(this,"no", Toast.LENGTH_LONG).show());

        }

        return jsonObject;
    }

    private void setPostRequestContent(HttpURLConnection conn,
                                       JSONObject jsonObject) throws IOException {

        // Needs setDoOutput(true) from HttpPost. The body is encoded as UTF-8 to match the
        // Content-Type header, and closing the writer also closes os.
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));

        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }
}
