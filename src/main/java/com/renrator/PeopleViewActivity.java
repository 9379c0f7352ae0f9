package com.renrator;

/** Shows the person PeopleAdapter hands on; it sends the same keys as ContactAdapter, less the mobile. */
public class PeopleViewActivity extends ContactViewActivity {
}
