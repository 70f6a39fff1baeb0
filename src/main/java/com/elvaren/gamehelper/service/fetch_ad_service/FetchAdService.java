/*
 * Deprecated started service that fetches a JSON config over HTTP on each start command and stores
 * its gamehelper value through SPManager.setFetchADTime. actionStart sends the start intent, and
 * onStartCommand fires the request without waiting for it. The observer stops the service once a
 * value or an error arrives. The class also exposes constants that name a SQLite database, its
 * games table and that table's columns at schema version 2.
 */
package com.elvaren.gamehelper.service.fetch_ad_service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvaren.gamehelper.service.fetch_ad_service.bo.FetchADBO;
import com.elvaren.gamehelper.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Configuration file fetch and update.
 *
 * @deprecated
 */
@Deprecated
public class FetchAdService extends Service {
    private static final String TAG = "FetchAdService";
    /**
     * Name of the SQLite database file; together with DB_VERSION it identifies the database that a
     * SQLiteOpenHelper opens.
     */
    public static final String DB_NAME = "game_db";
    /**
     * Table and column names must match the existing database schema, because queries refer to
     * them by these strings.
     */
    public static final String GAME_TABLE_NAME = "games";
    public static final String COLUMN_GAME_INFO = "game_info";
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_USER_SET = "u";
    public static final String COLUMN_USER_DELETED = "d";
    public static final String COLUMN_ID = "id";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database that has a lower
     * version.
     */
    public static final int DB_VERSION = 2;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchAdService.class);
        // A plain startService call; each call reaches onStartCommand again and issues one more
        // request.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns at once because the request runs asynchronously; stopSelf is called later from
        // the observer.
        requestApi();
        // The base Service implementation supplies the restart mode the system uses if the process
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    private void test() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(this, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
                Log.d(TAG, "onCreate: ");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                Log.d(TAG, "onUpgrade: ");
            }
        };
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(GAME_TABLE_NAME, new String[]{COLUMN_PKG, COLUMN_GAME_INFO}, COLUMN_USER_DELETED + " = ?", new String[]{"0"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    @SuppressLint("Range") String pkgName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
                    @SuppressLint("Range") String gameJson = cursor.getString(cursor.getColumnIndex(COLUMN_GAME_INFO));
                    list.add(pkgName);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Log.d(TAG, "test: " + list);
        }

    }

    private void requestApi() {
        // A new Retrofit instance is built on every request. Gson maps the JSON body to FetchADBO,
        // and the RxJava3 adapter lets the interface return an Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://pdotools.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        FetchADConfigService service = retrofit.create(FetchADConfigService.class);
        // The HTTP call runs on the io scheduler and the callbacks arrive on the main thread, so
        // SPManager is written from the main thread.
        service.getADConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // If the body has no data object, the stored value stays as it was; a
                        // missing gamehelper key stores 0.
                        if (fetchADBO.getData() != null) SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getGamehelper());
                        // stopSelf without a start id stops the service even if more starts
                        // arrived after this request began.
                        stopSelf();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        // A network or parsing failure leaves the stored value untouched and still
                        // stops the service.
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The path is resolved against the base URL, so the request goes to json/conf.json under that
     * host.
     */
    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
