package com.zenrario.iphoto.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrario.iphoto.data.DatabaseHelper;

/**
 * The tags of the post being written, kept in the tags table of DatabaseHelper so that they
 * survive leaving the tag screen. One instance per application.
 */
public class TagsManager {
    private static TagsManager sInstance;

    private final Context mContext;
    private final DatabaseHelper mHelper;

    private TagsManager(Context context) {
        mContext = context;
        mHelper = new DatabaseHelper(context);
    }

    public static synchronized TagsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TagsManager(app);
        }
        return sInstance;
    }

    /**
     * The stored tags in the order they were given; an empty array when there are none.
     */
    public String[] getTags() {
        Cursor cursor = mHelper.getReadableDatabase()
                .query("tags", new String[]{"tag"}, null, null, null, null, "_id");
        try {
            String[] tags = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                tags[i] = cursor.getString(0);
            }
            return tags;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the stored tags with these.
     */
    public void updateTags(String[] tags) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tags", null, null);
            for (String tag : tags) {
                ContentValues values = new ContentValues();
                values.put("tag", tag);
                db.insert("tags", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearTags() {
        mHelper.getWritableDatabase().delete("tags", null, null);
    }
}
