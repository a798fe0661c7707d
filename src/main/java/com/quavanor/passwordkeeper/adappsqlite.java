/*
 * SQLite store of saved logins, a single table in database version 1. Inserts take a map keyed by
 * column name. Reads return one map per row with the same keys, ordered by appid. Delete and
 * update match rows by package name. Each method opens the database and closes it before
 * returning, so no connection stays open between calls.
 */
package com.quavanor.passwordkeeper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stored logins: one row per app, with its name, username, password, package name and icon
 * (a Base64 PNG).
 */
public class adappsqlite extends SQLiteOpenHelper {

    private static final String TABLE = "apps";
    /**
     * The order matters: query reads cursor columns by index in this order. insertUser copies
     * exactly these keys, which leaves appid for SQLite to assign.
     */
    private static final String[] COLUMNS = {"appname", "appusername", "apppassword", "apppackgename", "appicon"};

    public adappsqlite(Context applicationcontext) {
        super(applicationcontext, "passwordkeeper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // An INTEGER PRIMARY KEY column aliases the rowid, so each insert gets its own id without
        // one being supplied; query sorts by this id.
        database.execSQL("CREATE TABLE " + TABLE + " (appid INTEGER PRIMARY KEY, appname TEXT, appusername TEXT,"
                + " apppassword TEXT, apppackgename TEXT, appicon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // Any version change drops all stored logins and recreates an empty table.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(database);
    }

    public void insertUser(HashMap<String, String> queryValues) {
        ContentValues values = new ContentValues();
        for (String column : COLUMNS) {
            // A key missing from the map is stored as null in that column.
            values.put(column, queryValues.get(column));
        }
        SQLiteDatabase database = getWritableDatabase();
        database.insert(TABLE, null, values);
        database.close();
    }

    public ArrayList<HashMap<String, String>> getAllUsers() {
        // A null selection matches every row.
        return query(null, null);
    }

    /** Returns the rows of that package. */
    public ArrayList<HashMap<String, String>> getUsers(String packgename) {
        // The package name is bound as an argument rather than spliced into the SQL text.
        return query("apppackgename = ?", new String[]{packgename});
    }

    public void deleteUser(String packgename) {
        SQLiteDatabase database = getWritableDatabase();
        // Deletes every row with that package name, not just the first.
        database.delete(TABLE, "apppackgename = ?", new String[]{packgename});
        database.close();
    }

    public void updateUser(String packgename, String username, String password) {
        ContentValues values = new ContentValues();
        values.put("appusername", username);
        values.put("apppassword", password);
        SQLiteDatabase database = getWritableDatabase();
        database.update(TABLE, values, "apppackgename = ?", new String[]{packgename});
        database.close();
    }

    private ArrayList<HashMap<String, String>> query(String selection, String[] selectionArgs) {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = getReadableDatabase();
        // Ordering by appid returns rows in insertion order. Storing Mail and then Shop gives Mail
        // at index 0 and Shop at index 1.
        Cursor cursor = database.query(TABLE, COLUMNS, selection, selectionArgs, null, null, "appid");
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < COLUMNS.length; i++) {
                // getString(i) lines up with COLUMNS[i] because the same array was passed as the
                // projection.
                map.put(COLUMNS[i], cursor.getString(i));
            }
            wordList.add(map);
        }
        cursor.close();
        database.close();
        return wordList;
    }
}
