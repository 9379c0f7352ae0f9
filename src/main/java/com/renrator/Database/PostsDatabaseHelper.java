/*
 * Stores contacts in one SQLite table of a code, a name and up to four mobile numbers, keyed by an
 * integer id. Callers share one instance from getInstance, add rows with addPost, read them back
 * as "::"-joined strings from either getAllPosts overload, and empty the table with
 * deleteAllPostsAndUsers or onNew. Each write runs in its own transaction and catches its
 * exceptions, so a failed write leaves the table as it was and the caller gets no error.
 */
package com.renrator.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PostsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance; the public constructor can still build separate helpers over
     * the same database file.
     */
    private static PostsDatabaseHelper sInstance;
    // Database Info
    private static final String DATABASE_NAME = "amCallContact";
    /**
     * Raising this number makes onUpgrade drop and rebuild the table, discarding every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    // Table Names
    private static final String TABLE_CANT = "AmContact";
    // Column Names
    private static final String KEY_CANT_ID = "id";
    private static final String KEY_CANT_Co = "Code";
    private static final String KEY_CANT_Na = "Name";
    private static final String KEY_CANT_Mob = "Mobile";
    private static final String KEY_CANT_Mob1 = "Mobile1";
    private static final String KEY_CANT_Mob2 = "Mobile2";
    private static final String KEY_CANT_Mob3 = "Mobile3";

    /**
     * Synchronized so two threads cannot both see null and build two helpers; taking the
     * application context keeps the singleton from holding an Activity.
     */
    public static synchronized PostsDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PostsDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }
    public PostsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Runs on each connection before onCreate or onUpgrade, turning on SQLite foreign key
     * enforcement.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) { super.onConfigure(db); db.setForeignKeyConstraintsEnabled(true); }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when addPost leaves it out; every other
        // column is nullable TEXT.
        String CREATE_POSTS_TABLE = "CREATE TABLE " + TABLE_CANT +
                "("+  KEY_CANT_ID +" INTEGER PRIMARY KEY," + KEY_CANT_Co  + " TEXT," + KEY_CANT_Na + " TEXT," + KEY_CANT_Mob  + " TEXT," + KEY_CANT_Mob1  + " TEXT," + KEY_CANT_Mob2  + " TEXT," + KEY_CANT_Mob3   + " TEXT" + ")";
        db.execSQL(CREATE_POSTS_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the table through onCreate rather than migrating it, so stored contacts are
        // lost on upgrade.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CANT);
            onCreate(db);
        }
    }
    /**
     * Drops and recreates the table inside one transaction. If the table does not exist the DROP
     * throws, the error is logged, the transaction rolls back and no table is created.
     */
    public void onNew() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE " + TABLE_CANT);
            onCreate(db);
            db.setTransactionSuccessful();
            Log.e("DBHELPER11","DROP");
        } catch (Exception e){
            Log.e("DBHELPER12",e.toString());
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Any argument may be null and is stored as NULL. insertOrThrow turns a failed insert into an
     * exception, so the catch skips setTransactionSuccessful and endTransaction rolls the insert
     * back.
     */
    public void addPost(String Code, String Name, String Mobile, String Mobile1, String Mobile2, String Mobile3) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_CANT_Co, Code); values.put(KEY_CANT_Na, Name); values.put(KEY_CANT_Mob, Mobile); values.put(KEY_CANT_Mob1, Mobile1); values.put(KEY_CANT_Mob2, Mobile2);values.put(KEY_CANT_Mob3, Mobile3);
            db.insertOrThrow(TABLE_CANT, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e){

        } finally {
            db.endTransaction();
        }
    }
    /**
     * Each row becomes id::Code::Name::Mobile::Mobile1::Mobile2::Mobile3, sorted by Name. A NULL
     * column prints as "null": id 3, Code "A1", Name "Ann", Mobile "555" and nothing else gives
     * "3::A1::Ann::555::null::null::null". An empty table or a failed query gives an empty list.
     */
    public List<String> getAllPosts() {
        List<String> posts = new ArrayList<String>();
        String POSTS_SELECT_QUERY = String.format("SELECT * FROM %s ORDER BY Name", TABLE_CANT);
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(POSTS_SELECT_QUERY, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        posts.add(cursor.getString(cursor.getColumnIndex(KEY_CANT_ID)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Co)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Na)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob1)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob2)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob3)));
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e){

        }
        return posts;
    }
    /**
     * Matches the key as a substring of Name or any of the four mobile columns and formats rows
     * like getAllPosts, in no set order. The key becomes %key% and is bound as a parameter, so
     * "an" matches "Ann" or "Dan"; % or _ in the key act as wildcards, and a null key throws
     * before the query runs.
     */
    public List<String> getAllPosts(String key) {
        List<String> posts = new ArrayList<String>();
        String POSTS_SELECT_QUERY =
                "SELECT * FROM " + TABLE_CANT + " WHERE Name LIKE ? OR  Mobile LIKE ? OR  Mobile1 LIKE ? OR  Mobile2 LIKE ? OR  Mobile3 LIKE ?";
        String pattern = "%" + key.toLowerCase() + "%";
        String[] args = {pattern, pattern, pattern, pattern, pattern};
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(POSTS_SELECT_QUERY, args);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        posts.add(cursor.getString(cursor.getColumnIndex(KEY_CANT_ID)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Co)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Na)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob1)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob2)) +"::"+ cursor.getString(cursor.getColumnIndex(KEY_CANT_Mob3)));
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e){

        }
        return posts;
    }
    /**
     * Deletes every row but keeps the table, unlike onNew; a failure rolls back and is not
     * reported.
     */
    public void deleteAllPostsAndUsers() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_CANT, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e){

        } finally {
            db.endTransaction();
        }
    }
}
