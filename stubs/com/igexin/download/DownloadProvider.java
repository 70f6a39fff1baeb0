package com.igexin.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the Getui push SDK's download provider: the download rows in SQLite (table
 * "download"), at content://AUTHORITY/download and .../download/ID. Every change is announced, so
 * the running {@link DownloadService} picks it up.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "download";
    private SQLiteOpenHelper helper;

    /** the rows' authority (the service's default: "downloads." + the package) */
    public static void a(String authority) {
        Downloads.a = Uri.parse("content://" + authority + "/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "push_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder data = new StringBuilder();
                for (int i = 1; i <= 9; i++) {
                    data.append(", data_").append(i).append(" TEXT");
                }
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                        + " no_integrity INTEGER DEFAULT 0, hint TEXT, _data TEXT, mimetype TEXT,"
                        + " destination INTEGER DEFAULT 0, visibility INTEGER DEFAULT 0, control INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT 190, numfailed INTEGER DEFAULT 0, method INTEGER DEFAULT 0,"
                        + " lastmod INTEGER DEFAULT 0, createmod INTEGER DEFAULT 0, extras TEXT, cookiedata TEXT,"
                        + " useragent TEXT, referer TEXT, total_bytes INTEGER DEFAULT -1,"
                        + " current_bytes INTEGER DEFAULT 0, etag TEXT" + data
                        + ", data_10 INTEGER DEFAULT 0, iswebicon INTEGER DEFAULT 0, scanned INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** the selection, narrowed to the row when the uri names one (its id the first argument) */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("createmod")) {
            row.put("createmod", System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
