package com.renrator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Holds MenuFragment, which sends the user on to RequestActivity or RegisterActivity. */
public class MenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }
}
