/*
 * Shows the logged-in user's name, mobile number and call id from Session on a settings screen,
 * with three rows that open the profile, privacy-setting and privacy screens. Initial runs from
 * onResume, so the text is reloaded each time the screen returns. A menu icon and the back key
 * both start MenuActivity, and a logged-out user is sent to RegisterActivity instead.
 */
package com.renrator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renrator.json.Session;

public class SetingsActivity extends AppCompatActivity {
    LinearLayout menu_r_one, menu_r_two, menu_r_the;
    TextView name,mobile,coid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's own toolbar replaces the hidden action bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_setings);
    }

    @Override
    public void onResume() {
        // Session is read on every resume, the first start included, so changes made on the
        // linked screens appear when returning here.
        Initial();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity stays beneath the MenuActivity it
        // starts.
        Intent mainView = new Intent(SetingsActivity.this, MenuActivity .class);
        startActivity(mainView);
    }

    void Initial(){
        if (Session.getLoggedStatus(getApplicationContext())) {

            name=(TextView) findViewById(R.id.name);
            mobile=(TextView) findViewById(R.id.phoneNumber);
            coid=(TextView) findViewById(R.id.calid);

            String Na=Session.getUserName(getApplicationContext());
            // This is the number RegisterActivity stored with setMobileIn, in the formatted form
            // it was typed.
            String Ph=Session.getMobileIn(getApplicationContext());
            String Id=Session.getCallId(getApplicationContext());
            name.setText(Na);
            mobile.setText(Ph);
            coid.setText(Id);

            menu_r_one = (LinearLayout) findViewById(R.id.menu_r_one);
            menu_r_two = (LinearLayout) findViewById(R.id.menu_r_two);
            menu_r_the = (LinearLayout) findViewById(R.id.menu_r_the);

            menu_r_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(SetingsActivity.this, ProfileViewActivity .class);
                    startActivity(mainView);
                }
            });
            menu_r_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(SetingsActivity.this, PrivacySettingActivity .class);
                    startActivity(mainView);
                }
            });
            menu_r_the.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(SetingsActivity.this, PrivacyActivity .class);
                    startActivity(mainView);
                }
            });

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Removes the toolbar's navigation icon, so the menu image below is the way out of
            // this screen.
            toolbar.setNavigationIcon(null);
            ImageView imageView = (ImageView) findViewById(R.id.Menu);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainView = new Intent(SetingsActivity.this, MenuActivity.class);
                    startActivity(mainView);
                }
            });

        } else {
            Intent mainView = new Intent(SetingsActivity.this, RegisterActivity .class);
            startActivity(mainView);
            // Finished so that this screen does not stay behind the register screen.
            finish();
        }
    }
}
