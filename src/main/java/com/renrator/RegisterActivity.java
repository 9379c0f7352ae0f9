/*
 * Collects the user's phone number to start a login, or sends an already logged-in user straight
 * on to MainActivity. When not logged in, onCreate binds the number field and SMS button, asks for
 * contacts permission, fills the country spinner and styles the action bar, then attaches a
 * formatting text watcher that turns the SMS button on or off. Pressing the button records the
 * attempt and the number in Session and opens VerificationActivity with both. The up arrow and the
 * back key each start MainActivity.
 */
package com.renrator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrator.json.CountrySpinner;
import com.renrator.json.Session;

public class RegisterActivity extends AppCompatActivity{

    Session Se;
    /**
     * Extra keys under which openActivity puts the country code and phone number into the Intent.
     */
    public static final String INTENT_COUNTRY_CODE = "code";
    public static final String INTENT_PHONENUMBER = "phonenumber";
    private Button mSmsButton;
    private EditText mPhoneNumber;
    private String mCountryIso;
    /**
     * Kept so that resetNumberTextWatcher can remove the previous watcher before adding a new one;
     * without it, each reset would stack another listener on the field.
     */
    private TextWatcher mNumberTextWatcher;


    @Override
    protected void onCreate (Bundle b){
        super.onCreate(b);
        setContentView(R.layout.activity_register);
        // This activity finishes on redirect, so it does not stay on the back stack beneath
        // MainActivity. In this branch mPhoneNumber and mSmsButton are never assigned.
        if(Session.getLoggedStatus(getApplicationContext())) {
            Intent mainView = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(mainView);
            finish();
        }else {
            mPhoneNumber = (EditText) findViewById(R.id.cdid);
            mSmsButton = (Button) findViewById(R.id.smsVerificationButton);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so setup continues below without waiting for the
                // user's answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 123);
            }
            CountrySpinner cs=(CountrySpinner)findViewById(R.id.spinner);
            // The spinner offers a single entry, and the country code sent on is fixed in
            // openActivity rather than read from this spinner.
            String[] arr={"India"};
            ArrayAdapter<String> ad=new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, arr
            );
            cs.setAdapter(ad);

            // Must come after mPhoneNumber is bound, because the watcher is attached to that view.
            // The button keeps its layout state until the first text change runs the watcher.
            resetNumberTextWatcher();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new
                    ColorDrawable(getResources().getColor(R.color.colorWhite)));
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            // Tints the back arrow the same grey as the title text set below.
            upArrow.setColorFilter(getResources().getColor(R.color.colorgrays), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            Spannable text = new SpannableString("Login");
            // The span runs from 0 to the full length, so the whole title is grey.
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorgrays)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(text);
            getSupportActionBar().setElevation(0);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks the up press as handled; any other item goes to the superclass.
            case android.R.id.home:
                Intent mainView = new Intent(RegisterActivity.this, MainActivity.class);
                startActivity(mainView);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        // The login check is repeated here so that returning to this screen after logging in goes
        // straight to MainActivity, once.
        if(Session.getLoggedStatus(getApplicationContext())) {
            Intent mainView = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(mainView);
            finish();
        }
        super.onResume();

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished and stays beneath
        // the MainActivity it starts.
        Intent mainView = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(mainView);
    }
    /**
     * The country code is always sent as "91", whatever the spinner shows.
     */
    private void openActivity (String phoneNumber){
        Intent intent = new Intent(this, VerificationActivity.class);
        intent.putExtra(INTENT_PHONENUMBER, phoneNumber);
        intent.putExtra(INTENT_COUNTRY_CODE, "91");
        startActivity(intent);
    }

    private void setButtonsEnabled (boolean enabled){
        mSmsButton.setEnabled(enabled);
    }

    /**
     * v is not read. The Session login counter goes up by one per press, e.g. 2 becomes 3. The
     * number is stored and passed on as the field's formatted text, separators included, not as
     * bare digits.
     */
    public void onButtonClicked (View v){

        Integer integer = Session.getLogIn(getApplicationContext());
        integer = integer + 1;
        Session.setLogIn(getApplicationContext(), integer);
        Session.setMobileIn(getApplicationContext(), mPhoneNumber.getText().toString());
        openActivity(mPhoneNumber.getText().toString());

    }

    /**
     * Replaces any earlier watcher with a new one, so the field never has more than one watcher
     * from this method.
     */
    private void resetNumberTextWatcher (){
        if (mNumberTextWatcher != null){
            mPhoneNumber.removeTextChangedListener(mNumberTextWatcher);
        }

            mNumberTextWatcher = new PhoneNumberFormattingTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                }

                @Override
                public void beforeTextChanged (CharSequence s,int start, int count, int after){
                    super.beforeTextChanged(s, start, count, after);
                }

                @Override
                public synchronized void afterTextChanged (Editable s){
                    // The superclass formats the text first, e.g. "(987) 654-3210" or
                    // "98765 43210", so only the digits are counted below.
                    super.afterTextChanged(s);
                    // The button is enabled only at exactly 10 digits; an empty, shorter or
                    // longer number turns red and disables it.
                    if (mPhoneNumber.getText().toString().replaceAll("\\D", "").length() == 10) {
                        setButtonsEnabled(true);
                        mPhoneNumber.setTextColor(Color.BLACK);
                    } else {
                        setButtonsEnabled(false);
                        mPhoneNumber.setTextColor(Color.RED);
                    }
                }
            };

        mPhoneNumber.addTextChangedListener(mNumberTextWatcher);
    }
}
