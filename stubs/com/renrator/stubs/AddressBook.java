package com.renrator.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's address book: a ContentProvider for ContactsContract, registered
 * through Robolectric, holding the contacts put into it in an in-memory SQLite database. It
 * answers queries on Contacts.CONTENT_URI (_id, display_name, has_phone_number) and on
 * Phone.CONTENT_URI (contact_id, data1) with the selection and sort order asked for. Like the
 * phone's, it refuses a reader without READ_CONTACTS.
 */
public class AddressBook extends ContentProvider {
    private SQLiteDatabase db;

    public static AddressBook register() {
        return Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        return true;
    }

    /** Adds a contact with its numbers, as typed into the phone. */
    public void add(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
        long id = db.insert("contacts", null, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, number);
            db.insert("phones", null, phone);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
        }
        String table = uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Contacts are put in with add()");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
