/*
 * Holds the picker's state in two LiveData objects: the installed-app list loaded from the
 * repository, and the pending list of apps the user has toggled on. The scan's Disposable is kept
 * in mReads and disposed in onCleared. Saving hands the pending list straight to the repository.
 */
package com.elvaren.gamehelper.pages.white_list_select;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaren.gamehelper.base.BaseViewModel;
import com.elvaren.gamehelper.orm.bo.GameBO;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class WhiteListSelectVM extends BaseViewModel {
    private static final String TAG = "WhiteListSelectVM";

    private MutableLiveData<List<GameBO>> mAppsData;
    private MutableLiveData<List<GameBO>> mTempData;

    private WhiteListSelectRepository mRepository;
    private final CompositeDisposable mReads = new CompositeDisposable();

    public WhiteListSelectVM() {
        mAppsData = new MutableLiveData<>();
        mTempData = new MutableLiveData<>();
        mRepository = new WhiteListSelectRepository();
    }

    /**
     * Each call starts a new scan but returns the same LiveData, so observers keep one source.
     */
    public LiveData<List<GameBO>> readAllApps() {
        mRepository.readAllApps().subscribe(new Observer<List<GameBO>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mReads.add(d);
            }

            @Override
            public void onNext(@NonNull List<GameBO> gameBOS) {
                // setValue is allowed here because the repository delivers results on the main
                // thread.
                mAppsData.setValue(gameBOS);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });
        return mAppsData;
    }

    public void addItem(GameBO item) {
        List<GameBO> value = mTempData.getValue();
        // The pending list is created on the first add, so getTempAddList holds null until the
        // first tap.
        if (value == null)
            value = new LinkedList<>();

        value.add(item);
        // Setting the same list again notifies observers of the change.
        mTempData.setValue(value);
    }

    public void removeItem(GameBO item) {
        List<GameBO> value = mTempData.getValue();
        // Assumes addItem ran earlier, since the activity only removes an item it selected before.
        // The item is matched with equals.
        value.remove(item);
        mTempData.setValue(value);
    }

    public LiveData<List<GameBO>> getTempAddList() {
        return mTempData;
    }

    public void addWhiteListToDB(List<GameBO> data) {
        mRepository.addGames(data);
    }

    @Override
    protected void onCleared() {
        // Disposes a scan that may still be running when the view model is cleared.
        mReads.dispose();
    }
}
