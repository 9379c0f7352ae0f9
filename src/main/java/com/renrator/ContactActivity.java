package com.renrator;

import androidx.appcompat.app.AppCompatActivity;

/** A bare screen, titled by its manifest label. */
public class ContactActivity extends AppCompatActivity {
}
