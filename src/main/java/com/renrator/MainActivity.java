/*
 * Wires the four menu views to their screens. Each time the menu comes to the foreground it sends
 * a user with no stored login to RegisterActivity and finishes the menu, so Back does not lead
 * back to it.
 */
package com.renrator;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrator.json.Session;

/**
 * The launcher and the app's menu: People, Contacts, My business and Settings. Without a login it
 * opens RegisterActivity.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Entry(R.id.menu_people, PeopleActivity.class);
        Entry(R.id.menu_contacts, DialActivity.class);
        Entry(R.id.menu_business, MyBusinessActivity.class);
        Entry(R.id.menu_settings, SetingsActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this check covers the first start as well as
        // every return to this screen.
        if (!Session.getLoggedStatus(getApplicationContext())) {
            startActivity(new Intent(MainActivity.this, RegisterActivity.class));
            finish();
        }
    }

    /**
     * Each click starts a new instance of the given screen on top of the menu.
     */
    void Entry(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, screen)));
    }
}
