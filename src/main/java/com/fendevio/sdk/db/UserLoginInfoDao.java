/*
 * Saves username and password rows in SQLite through SQLiteOpenHelper, with one helper for each
 * application context. Each save inserts a new row, and reads order rows by descending _id. The
 * most recent save therefore comes first, both for getUserInfoLast and for the full list. The
 * lookup and delete methods match on the exact username.
 */
package com.fendevio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendevio.sdk.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存登录过的账号密码（SQLite），最近保存的排在最前，供快速登录和账号下拉框使用。
 */
public class UserLoginInfoDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "wancms_userlogin.db";
    private static final String TABLE = "userlogin";
    private static UserLoginInfoDao instance;
    private final Context appContext;

    private UserLoginInfoDao(Context context) {
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    public static synchronized UserLoginInfoDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Uses the application context, so activities from the same app share one helper. A
        // different application context replaces it.
        if (instance == null || instance.appContext != app) {
            instance = new UserLoginInfoDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops every saved account and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** 保存账号密码，成为"最近一次"的账号 */
    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // Always inserts without checking for an existing name. Saving "a" twice leaves two rows,
        // and the newer, larger _id sorts first.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean findUserLoginInfoByName(String username) {
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id FROM " + TABLE + " WHERE username = ?", new String[]{username});
        try {
            // moveToFirst is true only when at least one row matched, so duplicates still count
            // once.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void deleteUserLoginByName(String username) {
        // Removes every row with that name, including duplicates.
        getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
    }

    /** 最近保存的账号，没有时为 null */
    public WancmsUserInfo getUserInfoLast() {
        // The limit text is appended right after "ORDER BY _id DESC", so it needs its leading
        // space. An empty table returns an empty list, which becomes null here.
        List<WancmsUserInfo> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** 所有保存的账号，最近的在前 */
    public List<WancmsUserInfo> getUserLoginInfo() {
        return query("");
    }

    private List<WancmsUserInfo> query(String limit) {
        List<WancmsUserInfo> list = new ArrayList<WancmsUserInfo>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT username, password FROM " + TABLE + " ORDER BY _id DESC" + limit, null);
        try {
            while (c.moveToNext()) {
                WancmsUserInfo info = new WancmsUserInfo();
                info.username = c.getString(0);
                info.password = c.getString(1);
                list.add(info);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            c.close();
        }
        return list;
    }
}
