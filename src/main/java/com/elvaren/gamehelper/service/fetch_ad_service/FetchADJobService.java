package com.elvaren.gamehelper.service.fetch_ad_service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.elvaren.gamehelper.service.fetch_ad_service.bo.FetchADBO;
import com.elvaren.gamehelper.sp.SPManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Fetches the remote config once per enqueued job. It stores this app's gamehelper value through
 * SPManager.setFetchADTime.
 */
public class FetchADJobService extends JobIntentService {
    private static final String TAG = "FetchADJobService";

    /**
     * Every enqueueWork call for this class must use this same ID.
     */
    public static final int JOB_ID = 1;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FetchADJobService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "onHandleWork: ");
        // The answer is handled before onHandleWork returns, so the job ends only after it.
        requestApi();
    }

    private void requestApi() {
        // Retrofit requires the base URL to end in "/", so the relative path in
        // FetchADConfigService resolves beneath it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://pdotools.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        FetchADConfigService service = retrofit.create(FetchADConfigService.class);
        // The network call runs on the io scheduler, and the callbacks run on the job's thread.
        service.getADConfig().subscribeOn(Schedulers.io())
                .blockingSubscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // The int is widened to long. If the JSON lacks the key, Gson leaves it at
                        // 0 and 0 is stored; an answer without data keeps the stored value.
                        if (fetchADBO.getData() != null) SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getGamehelper());
                        stopSelf();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        // The service is stopped on both success and failure.
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private interface FetchADConfigService {
        /**
         * Relative path, so the request goes to the base URL plus json/conf.json.
         */
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
