package com.renrator;

/** The profile screen under the name that Settings and the profile's back button open. */
public class ProfileViewActivity extends MainProfileActivity {
}
