package com.download.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the download library's provider: the app subclasses it, registers it in the
 * manifest under the authority getReceiverProviderName() gives, and the library keeps its task
 * rows there (table "downloads", content://AUTHORITY/downloads).
 */
public abstract class DownloadProviderBase extends ContentProvider {
    static final String TABLE = "downloads";
    private SQLiteOpenHelper helper;

    public abstract DownloadProfile getDownloadProfile();

    public abstract String getReceiverProviderName();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT,"
                        + " package TEXT, name TEXT, url TEXT, icon_url TEXT, dir TEXT, path TEXT,"
                        + " version_name TEXT, status INTEGER, control INTEGER DEFAULT 0, total INTEGER DEFAULT 0,"
                        + " current INTEGER DEFAULT 0, finish_time INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
