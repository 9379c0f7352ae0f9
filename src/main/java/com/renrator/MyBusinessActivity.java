/*
 * Shows the business screen to a logged-in user and sends anyone else to MainActivity. onCreate
 * only hides the action bar and sets the layout. On every resume, Initial checks the Session login
 * and then wires the menu icon to MenuActivity and the login text to AddBusinessActivity.
 */
package com.renrator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renrator.json.Session;

public class MyBusinessActivity extends AppCompatActivity {
    ImageView menuIcon;
    TextView loginText;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden. The toolbar used instead is looked up in the layout by
        // Initial.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_business);

    }

    @Override
    public void onResume() {
        // Initial runs on every resume, the first start included, so the login check and the
        // click listeners are applied again each time the screen comes back to the front.
        Initial();
        super.onResume();
    }
    void Initial(){
        if(Session.getLoggedStatus(getApplicationContext()))
        {

            Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
            // Clearing the navigation icon leaves the toolbar with no back or up arrow.
            toolBar.setNavigationIcon(null);

            menuIcon = findViewById(R.id.Menu);

            loginText = findViewById(R.id.login);

            progressBar=(ProgressBar) findViewById(R.id.loading);

            menuIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(MyBusinessActivity.this, MenuActivity.class);
                    startActivity(i);
                }
            });

            loginText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(MyBusinessActivity.this, AddBusinessActivity.class);
                    startActivity(i);
                }
            });



            // Nothing is loaded on this screen, so the spinner is hidden as soon as the listeners
            // are set.
            progressBar.setVisibility(View.GONE);
        }

        else
            { Intent i = new Intent(this, MainActivity.class);
                // Without a login MainActivity is started in place of this activity.
                startActivity(i);
                finish();
            }
    }
}
