/*
 * Shows the user's contacts as a vertical list and refreshes it on every resume. Initial checks
 * the login session, asks for READ_CONTACTS, wires the bottom tabs and the search box, builds a
 * new adapter over contactsList, then posts a ContactsTask 500 ms later. The task parses cached
 * "::"-joined rows into Contacts off the main thread, importing the address book into the cache
 * first when it is empty. onPostExecute swaps the result into contactsList. contactsList is the
 * one list shared by every adapter, the search listener and the task's result, and it is always
 * refilled in place, never replaced.
 */
package com.renrator;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrator.Database.PostsDatabaseHelper;
import com.renrator.contact.Contacts;
import com.renrator.contact.ContactsAdapter;
import com.renrator.json.Session;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list screen. Contacts come from the cache in PostsDatabaseHelper, and the device address
 * book is imported whenever that cache is empty and READ_CONTACTS is granted. A search box queries
 * the same cache.
 */
public class DialActivity extends AppCompatActivity {

    /**
     * Single list instance handed to each new ContactsAdapter; search and onPostExecute clear and
     * refill it in place, so notifyDataSetChanged is all the adapter needs to redraw.
     */
    private List<Contacts> contactsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ContactsAdapter mAdapter;
    private Handler handler = new Handler();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
     * sides must use this same constant.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1000;
    PostsDatabaseHelper postsDatabaseHelper;
    /**
     * Raw rows from getAllPosts(query), reused by each search; ContactsTask reads into its own
     * local list of the same name instead.
     */
    List postList = new ArrayList();
    private EditText searchEditText;
    /**
     * Holds the latest task; onPostExecute and onCancelled set it back to null. Initial assigns a
     * new task on each run without looking at this field first.
     */
    private ContactsTask contactsTask = null;
    ProgressBar progressBar;
    LinearLayout menuOneLayout, menuTwoLayout, menuTheLayout;
    TextView tabOneText, tabTwoText, tabTheText, titleText;
    ImageView menuIcon, searchIcon;
    SearchView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The default action bar is hidden because the layout carries its own R.id.toolbar, which
        // Initial looks up.
        getSupportActionBar().hide();
        // Only the layout is set here; every view lookup and listener lives in Initial so it is
        // redone on each resume.
        setContentView(R.layout.activity_dial);
    }

    /**
     * Initial runs on every resume, the first start included, and once a permission answer
     * comes back. Each run rebinds the views and listeners, builds a new adapter over the same
     * list and schedules another ContactsTask.
     */
    @Override
    public void onResume() {
        Initial();
        super.onResume();
    }

    void Initial() {
        progressBar = (ProgressBar) findViewById(R.id.loading);
        // The bar is hidden only in ContactsTask.onPostExecute. When the user is not logged in, it
        // stays visible.
        progressBar.setVisibility(View.VISIBLE);
        // The session check gates all setup below, including the permission request and the
        // contact load.
        if (Session.getLoggedStatus(getApplicationContext())) {
            Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
            myToolbar.setNavigationIcon(null);
            menuIcon = (ImageView) findViewById(R.id.Menu);
            // Runs before the cache helper and adapter exist. The request is asynchronous, so the
            // task posted later in this same run may still find READ_CONTACTS missing and skip the
            // import.
            showContacts();

            // A new helper on each run; callSearch and ContactsTask read it through this field, so
            // it must be set before the task is posted below.
            postsDatabaseHelper = new PostsDatabaseHelper(DialActivity.this);
            menuOneLayout = (LinearLayout) findViewById(R.id.menu_one);
            menuTwoLayout = (LinearLayout) findViewById(R.id.menu_two);
            menuTheLayout = (LinearLayout) findViewById(R.id.menu_the);
            tabOneText = (TextView) findViewById(R.id.tt_one);
            tabTwoText = (TextView) findViewById(R.id.tt_two);
            tabTheText = (TextView) findViewById(R.id.tt_the);
            menuIcon = (ImageView) findViewById(R.id.Menu);
            searchIcon = (ImageView) findViewById(R.id.searchi);
            titleText = (TextView) findViewById(R.id.tit);
            titleText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchView = (SearchView) findViewById(R.id.search);
            // The search box starts hidden and only the searchIcon click swaps it in for the
            // title.
            searchView.setVisibility(View.GONE);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DialActivity.this, MainActivity.class);
                    startActivity(i);
                }
            });
            // Both submit and every text change rerun the query, so the list follows the text as
            // it is typed.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    callSearch(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    callSearch(newText);
                    return true;
                }

                // Replaces contactsList with the cached rows matching query, on the UI thread
                // where the listener is called. Part 0 of each row is ignored, 1 is no, 2 is nam,
                // 3 is pho, and 4 to 6 are extra numbers. Example: "x::7::Ann::p" splits into 4
                // parts and gives no "7", nam "Ann", pho "p", with the three extra numbers empty.
                public void callSearch(String query) {
                    postList = postsDatabaseHelper.getAllPosts(query);
                    int cnt = postList.size();
                    contactsList.clear();
                    for (int i = 0; i < cnt; i++) {
                        // pho1 to pho3 are declared inside the loop and start empty for each row,
                        // so a shorter row leaves its extra numbers blank.
                        String no, nam, pho, pho1 = "", pho2 = "", pho3 = "";
                        String posts = postList.get(i).toString();
                        String arr[] = posts.split("::");
                        if (arr.length == 4) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                        } else if (arr.length == 5) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = arr[4].toString();
                        } else if (arr.length == 6) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = arr[4].toString();
                            pho2 = arr[5].toString();
                        } else if (arr.length == 7) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = arr[4].toString();
                            pho2 = arr[5].toString();
                            pho3 = arr[6].toString();
                        } else {
                            // Any other part count still adds an entry, with every field empty.
                            no = "";
                            nam = "";
                            pho = "";
                        }
                        Contacts contact = new Contacts();
                        contact.setNo(no);
                        contact.setNam(nam);
                        contact.setPho(pho);
                        contact.setPho1(pho1);
                        contact.setPho2(pho2);
                        contact.setPho3(pho3);
                        contactsList.add(contact);
                    }

                    // mAdapter is read when the listener fires, so it is the adapter set by the
                    // latest Initial run.
                    mAdapter.notifyDataSetChanged();
                }


            });
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                    // titleText and searchIcon stay hidden after this until the next Initial run
                    // makes them visible again.
                    searchView.setFocusable(true);
                    searchView.requestFocusFromTouch();
                }
            });
            // Marks the third tab as the current one.
            menuTheLayout.setBackgroundResource(R.drawable.menubordertop);
            tabTheText.setTextColor(getResources().getColor(R.color.colorgrays));
            menuOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DialActivity.this, CallsActivity.class);
                    startActivity(i);
                }
            });
            menuTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DialActivity.this, ContactActivity.class);
                    startActivity(i);
                }
            });
            menuTheLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a new instance of this same activity in place of the current one.
                    Intent i = new Intent(DialActivity.this, DialActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // A new adapter over the same contactsList on each run, so rows already in the list
            // show at once, before the new task finishes.
            mAdapter = new ContactsAdapter(this, contactsList, "1");
            recyclerView.setHasFixedSize(true);
            // Keeps up to 200 off-screen item views ready without rebinding them.
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // One vertical span gives a plain vertical list.
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    contactsTask = new ContactsTask();
                    // Each Initial run starts its own task. Whichever finishes last fills
                    // contactsList last.
                    contactsTask.execute((Void) null);
                }
            };
            // The load starts 500 ms later on the main looper. ContactsTask then does its work off
            // the main thread.
            new Handler().postDelayed(runnable, 500);
        } else {
            // The not-logged-in path opens registration in place of this activity.
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any other request code falls out of the switch with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // The result is checked but no action is taken on it.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    /**
     * Requests the READ_CONTACTS permission when it is not yet granted
     * and no rationale has to be shown.
     */
    private void showContacts() {
        // When a rationale should be shown, no request is made here. Without an earlier grant,
        // ContactsTask then cannot import, and only cached rows appear.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_CONTACTS)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Reads the contacts in the background, from the cache or from a fresh address book import.
     * onPostExecute then puts them in contactsList and refreshes the list on the UI thread.
     */
    public class ContactsTask extends AsyncTask<Void, Void, String> {
        String name;
        String uid;
        /**
         * Built in doInBackground and read in onPostExecute. It stays null when no rows could be
         * parsed, which tells onPostExecute to keep the current contactsList.
         */
        List<Contacts> loaded;

        @Override
        protected String doInBackground(Void... params) {
            String no, nam, pho, pho1 = "", pho2 = "", pho3;
            // Reads every cached row, unfiltered, unlike the query overload used by search.
            List postList = postsDatabaseHelper.getAllPosts();
            // cnt is the last index, so the cache is used whenever it holds a row. For example, a
            // single row gives cnt 0 and is shown without importing again.
            int cnt = postList.size() - 1;
            if (cnt >= 0) {
                loaded = new ArrayList<>();
                for (int i = 0; i <= cnt; i++) {
                    String posts = postList.get(i).toString();
                    // Same "::" layout and part counts as callSearch. Here the number variables
                    // are shared across iterations, so every branch resets the extra numbers to
                    // keep one row's values from leaking into the next.
                    String arr[] = posts.split("::");
                    if (arr.length == 4) {
                        no = arr[1].toString();
                        nam = arr[2].toString();
                        pho = arr[3].toString();
                        pho1 = "";
                        pho2 = "";
                        pho3 = "";
                    } else if (arr.length == 5) {
                        no = arr[1].toString();
                        nam = arr[2].toString();
                        pho = arr[3].toString();
                        pho1 = arr[4].toString();
                        pho2 = "";
                        pho3 = "";
                    } else if (arr.length == 6) {
                        no = arr[1].toString();
                        nam = arr[2].toString();
                        pho = arr[3].toString();
                        pho1 = arr[4].toString();
                        pho2 = arr[5].toString();
                        pho3 = "";
                    } else if (arr.length == 7) {
                        no = arr[1].toString();
                        nam = arr[2].toString();
                        pho = arr[3].toString();
                        pho1 = arr[4].toString();
                        pho2 = arr[5].toString();
                        pho3 = arr[6].toString();
                    } else {
                        no = "";
                        nam = "";
                        pho = "";
                        pho1 = "";
                        pho2 = "";
                        pho3 = "";
                    }
                    Contacts contact = new Contacts();
                    contact.setNo(no);
                    contact.setNam(nam);
                    contact.setPho(pho);
                    contact.setPho1(pho1);
                    contact.setPho2(pho2);
                    contact.setPho3(pho3);
                    loaded.add(contact);
                }
            } else if (ContextCompat.checkSelfPermission(DialActivity.this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                // Without READ_CONTACTS the address book query throws; a later resume tries again.
                postsDatabaseHelper.onNew();
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                String _ID = ContactsContract.Contacts._ID;
                String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
                String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

                Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
                String PhoneNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;

                ContentResolver contentResolver = getContentResolver();
                // Contacts sorted by display name; the selection keeps only contacts whose
                // phone-number flag is nonzero.
                Cursor cursor = contentResolver.query(uri, null, "HAS_PHONE_NUMBER <> 0", null, DISPLAY_NAME);
                // One libphonenumber parser, shared by every number in the import.
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                String id, name;
                Log.e("JANEDOE", String.valueOf(cursor.getCount()));

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // cNumber starts anew for each contact, so a number equal to the last one
                        // kept is skipped only within the same contact.
                        String cNumber = "0";
                        // id keys the per-contact phone query below and becomes the id stored with
                        // the cached row.
                        id = cursor.getString(cursor.getColumnIndex(_ID)).trim();
                        name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)).trim();
                        // The flag is checked again for each row before any phone query is made.
                        int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            // Phone numbers of this contact
                            Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + "=?", new String[]{id}, null);
                            try {
                                // Any exception from this read is logged and ignored; the stored
                                // values come only from the loop after moveToFirst.
                                phoneCursor.getString(phoneCursor.getColumnIndex(PhoneNumber));
                            } catch (Exception ex) {
                                Log.e("NumberParseException", ex.toString());
                            }
                            phoneCursor.moveToFirst();
                            int cn = 0;
                            // f1, f2 and f3 take the first three kept numbers and f takes the
                            // fourth, matching the argument order passed to addPost.
                            String f = "", f1 = "", f2 = "", f3 = "";
                            while (!phoneCursor.isAfterLast()) {
                                String sdrow = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                try {
                                    // Numbers without a country code are read as Indian ("IN").
                                    // The national number drops the country code, so "+91 98765
                                    // 43210" gives 9876543210.
                                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(sdrow, "IN");
                                    long num = numberProto.getNationalNumber();
                                    String phoneNum = Long.toString(num);
                                    // Only ten-digit numbers differing from the last stored one are kept, up to four per contact
                                    if (phoneNum.length() == 10 && !phoneNum.equals(cNumber)) {
                                        cNumber = phoneNum;
                                        // The stored form is always "+91" plus the ten digits,
                                        // whatever country the number parsed as; for example
                                        // 9876543210 becomes +919876543210.
                                        phoneNum = "+91" + phoneNum;
                                        cn++;
                                        // cn picks the slot. Numbers past the fourth still raise
                                        // cn but match no branch and are dropped.
                                        if (cn == 1) {
                                            f1 = phoneNum;
                                        }else if (cn == 2) {
                                            f2 = phoneNum;
                                        }else if (cn == 3) {
                                            f3 = phoneNum;
                                        }else if (cn == 4) {
                                            f = phoneNum;
                                        }
                                    }
                                } catch (NumberParseException e) {
                                    // A number the parser rejects is skipped and the loop moves on
                                    // to the next phone row.
                                    Log.e("NumberParseException", e.toString());
                                }
                                phoneCursor.moveToNext();
                            }
                            // A contact is cached only when at least one slot was filled.
                            if (f1 != "" || f2 != "" || f != "" || f3 != "") {
                                // Slots are written in fill order, with the fourth number last.
                                postsDatabaseHelper.addPost(id, name, f1, f2, f3, f);
                            }
                            phoneCursor.close();
                        }
                    }

                }
                cursor.close();

                // The cache is re-read after the import. When it is still empty, contactsList is
                // left as it was.
                postList = postsDatabaseHelper.getAllPosts();
                cnt = postList.size() - 1;
                if (cnt >= 0) {
                    loaded = new ArrayList<>();
                    for (int i = 0; i <= cnt; i++) {
                        String posts = postList.get(i).toString();
                        String arr[] = posts.split("::");
                        if (arr.length == 4) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = "";
                            pho2 = "";
                            pho3 = "";
                        } else if (arr.length == 5) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = arr[4].toString();
                            pho2 = "";
                            pho3 = "";
                        } else if (arr.length == 6) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = arr[4].toString();
                            pho2 = arr[5].toString();
                            pho3 = "";
                        } else if (arr.length == 7) {
                            no = arr[1].toString();
                            nam = arr[2].toString();
                            pho = arr[3].toString();
                            pho1 = arr[4].toString();
                            pho2 = arr[5].toString();
                            pho3 = arr[6].toString();
                        } else {
                            no = "";
                            nam = "";
                            pho = "";
                            pho1 = "";
                            pho2 = "";
                            pho3 = "";
                        }
                        Contacts contact = new Contacts();
                        contact.setNo(no);
                        contact.setNam(nam);
                        contact.setPho(pho);
                        contact.setPho1(pho1);
                        contact.setPho2(pho2);
                        contact.setPho3(pho3);
                        loaded.add(contact);
                    }
                }
            }
            // onPostExecute ignores this value; the results travel through loaded.
            return "";
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Runs on the UI thread: clears the task reference, puts the loaded contacts in the
            // adapter's list, refreshes the adapter and hides the progress bar.
            contactsTask = null;
            // loaded is also null when the cache was empty and READ_CONTACTS was not granted, so
            // the rows already shown are kept.
            if (loaded != null) {
                contactsList.clear();
                contactsList.addAll(loaded);
            }
            mAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the progress bar stays visible.
            contactsTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity without finishing this one, so this screen stays on the back
        // stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
