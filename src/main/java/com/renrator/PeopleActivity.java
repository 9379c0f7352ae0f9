/*
 * Lists people fetched from the server for a logged-in user, with a search field and three tabs,
 * this one being the first. onResume calls Initial, which checks the Session login, resets the
 * header, wires the listeners, attaches a new PeopleAdapter over PeopleAList and calls send. send
 * runs HTTPAsyncTask on the URL from json.People(). Its background step posts the user's id and
 * mobile through HttpPost and setPostRequestContent. onPostExecute refills PeopleAList from the
 * JSON array reply on the UI thread and refreshes the adapter.
 */
package com.renrator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class PeopleActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private PeopleAdapter mAdapter;
    ImageView menuIcon,searchIcon;
    TextView titleText,tabOneText,tabTwoText,tabTheText;
    LinearLayout menuOneLayout,menuTwoLayout,menuTheLayout;
    ProgressBar progressBar;
    private HTTPAsyncTask mLoadTask = null;
    /**
     * Kept across resumes. A fresh adapter from Initial shows the previous items until the next
     * reply clears and refills this list.
     */
    private List<People> PeopleAList = new ArrayList<People>();
    SearchView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_people);

    }

    @Override
    public void onResume() {
        // Initial runs on every resume, the first launch included, and sends one request. Every
        // call replaces the adapter and the listeners.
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
            // Each resume shows the title and search icon, hides the search field, and shows the
            // spinner until onPostExecute hides it.
            titleText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchView = findViewById(R.id.search);
            searchView.setVisibility(View.GONE);
            progressBar=(ProgressBar) findViewById(R.id.loading);
            progressBar.setVisibility(View.VISIBLE);
            menuIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(PeopleActivity.this, MainActivity.class);
                    startActivity(i);
                }
            });
            // Replaces the title and the search icon with the search field. The next Initial
            // restores the title and icon.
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
            // The first tab gets the bottom border and grey text as the current one. The other two
            // tabs open RequestActivity and MyRequestActivity on top of this screen.
            menuOneLayout.setBackgroundResource(R.drawable.menuborderbottom);
            tabOneText.setTextColor(getResources().getColor(R.color.colorgrays));

            menuOneLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Tapping the current tab starts a new instance in place of this activity.
                    Intent i = new Intent(PeopleActivity.this, PeopleActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            menuTwoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(PeopleActivity.this, RequestActivity.class);
                    startActivity(i);
                }
            });
            menuTheLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(PeopleActivity.this, MyRequestActivity.class);
                    startActivity(i);
                }
            });
            recyclerView = findViewById(R.id.recycler_view);

            // Built over PeopleAList itself, so refilling that list and calling
            // notifyDataSetChanged updates the view. The third argument here is "1".
            mAdapter = new PeopleAdapter(PeopleActivity.this, PeopleAList,"1");
            recyclerView.setHasFixedSize(true);
            // Caches up to 200 off-screen item views. The single-column staggered grid shows the
            // items as one vertical list.
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            // Both submitted and changed text go to the adapter's Filter, which runs off the UI
            // thread and publishes its result afterwards.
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
            // Runs after mAdapter is set, since the task's onPostExecute notifies it.
            send();
        }

        else
        {

            // Without a login the user goes to RegisterActivity, in place of this screen.
            Intent i = new Intent(this, RegisterActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * The home item opens MainActivity and consumes the event. All other items fall through to the
     * superclass.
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



        // Without super.onBackPressed, this activity stays in the task beneath MainActivity
        // instead of finishing.
        Intent iHome = new Intent(this, MainActivity.class);
        startActivity(iHome);
    }
    public void send() {

        // No task is started unless json.isConToInternet reports a connection.
        if (json.isConToInternet(this)) {

            mLoadTask = new HTTPAsyncTask();

            mLoadTask.execute(json.People());


        }
    }




    private class HTTPAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Off the UI thread, this returns the reply body, the IOException text, or "Error!" when
         * building the body throws JSONException. Neither fallback parses as a JSON array, so
         * onPostExecute falls into its catch branch and shows the toast.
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
                    // Clearing first means an unparsable reply leaves an empty list, and a failure
                    // midway leaves only the items read before it.
                    PeopleAList.clear();
                }
                jArray = new JSONArray(result);

                for(int i=0; i < jArray.length(); i++)
                {
                    // A missing No, Nam, Pho, Occ or RCo makes getString throw and stops the loop.
                    // Example: for items A, B, C where B lacks RCo, only A stays in the list.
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
                // An empty array [] leaves the list empty, hides the spinner and shows no toast.
                mAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed request or answer still ends the spinner, shows the items read so far
                // and says so.
                mAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PeopleActivity.this, "Unable to load the list", Toast.LENGTH_LONG).show();
            }




        }
    }
    // Method to Connect to server

    private String HttpPost(String myUrl) throws IOException, JSONException {
        // The JSON body is written before getInputStream is called. getOutputStream has already
        // connected, so connect() adds nothing.
        String result = "";

        URL url = new URL(myUrl);

        // 1. create HttpURLConnection
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
        // readLine drops the line breaks, and JSON parsing does not need them. An HTTP error
        // status makes getInputStream throw IOException, which doInBackground reports as its
        // message text.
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
     * Reached only through send after Initial's login check, so it does not check the login
     * itself. The body is the stored user id and mobile, for id 7 {"No":"7","Mob":<mobile>}, each
     * key added once so each stays a single value.
     */
    private JSONObject buidJsonObject() throws JSONException {

        JSONObject jsonObject = new JSONObject();



            String No = Session.getUserID(getApplicationContext());
            String Mobile = Session.getMobileIn(getApplicationContext());


            jsonObject.accumulate("No", No);
            jsonObject.accumulate("Mob", Mobile);



        return jsonObject;
    }

    private void setPostRequestContent(HttpURLConnection conn,
                                       JSONObject jsonObject) throws IOException {

        // setDoOutput(true) in HttpPost is what allows this call. The body is written as UTF-8 to
        // match the Content-Type header, and closing the writer also closes os.
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));

        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }
}
