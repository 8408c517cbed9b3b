/*
 * Opens or creates a SQLite database holding one table of tags, where each row is an integer key
 * and a text tag.
 */
package com.zenrario.iphoto.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers on
     * existing databases.
     */
    private static final int VERSION = 1;
    private static final String DB_NAME = "anonymous_tag.db";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; an INTEGER PRIMARY KEY column aliases
        // SQLite's rowid.
        db.execSQL("CREATE TABLE tags(_id INTEGER PRIMARY KEY,tag TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
