// Stand-in for the LeanCloud SDK's AVOSCloud (not served here): instead of reaching the cloud, it keeps
// every object in one SQLite file in the app's files dir, so data made on the device stays across restarts.
package com.avos.avoscloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AVOSCloud {

    static Context context;
    private static SQLiteDatabase db;
    private static long lastTime;

    public static void initialize(Context ctx, String appId, String appKey) {
        context = ctx;
        AVUser.current = null; // a new start reads the current user back from the store
        db = SQLiteDatabase.openOrCreateDatabase(new File(ctx.getFilesDir(), "avoscloud.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS objects (class TEXT, id TEXT, json TEXT, PRIMARY KEY (class, id))");
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }

    // The local store: one row per object, its fields as JSON.

    static synchronized JSONObject load(String className, String id) {
        Cursor c = db.rawQuery("SELECT json FROM objects WHERE class = ? AND id = ?", new String[]{className, id});
        try {
            return c.moveToFirst() ? JSON.parseObject(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    static synchronized List<JSONObject> all(String className) {
        List<JSONObject> rows = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT json FROM objects WHERE class = ? ORDER BY rowid", new String[]{className});
        while (c.moveToNext()) {
            rows.add(JSON.parseObject(c.getString(0)));
        }
        c.close();
        return rows;
    }

    static synchronized void store(String className, String id, JSONObject json) {
        ContentValues v = new ContentValues();
        v.put("json", json.toJSONString());
        if (db.update("objects", v, "class = ? AND id = ?", new String[]{className, id}) == 0) {
            v.put("class", className);
            v.put("id", id);
            db.insert("objects", null, v);
        }
    }

    static synchronized void delete(String className, String id) {
        db.delete("objects", "class = ? AND id = ?", new String[]{className, id});
    }

    /** Unique, rising timestamps, so ordering by createdAt/updatedAt is never a tie. */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    // Callbacks reach the app on the main thread, after the work, as the SDK's do.
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    interface Work {
        void run() throws AVException;
    }

    static AVException attempt(Work work) {
        try {
            work.run();
            return null;
        } catch (AVException e) {
            return e;
        }
    }
}
