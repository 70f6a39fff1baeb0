/*
 * Holds one LiveData that carries the white-list entries to the activity. Each getWhiteList call
 * subscribes to a new repository read and returns that same LiveData at once. The list is set
 * later, on the main thread, when the read finishes. A failed read is only logged, so observers
 * keep whatever value the LiveData already had.
 */
package com.elvaren.gamehelper.pages.white_list;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaren.gamehelper.base.BaseViewModel;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class WhiteListVM extends BaseViewModel {

    private static final String TAG = "WhiteListVM";

    private MutableLiveData<List<WhiteListEntity>> whiteListData;

    private WhiteListRepository mRepository;

    {
        // The LiveData is created once per view model, so repeated getWhiteList calls all push
        // into the same holder.
        whiteListData = new MutableLiveData<>();
        mRepository = new WhiteListRepository();
    }

    public LiveData<List<WhiteListEntity>> getWhiteList() {
        mRepository.getWhiteList().subscribe(new Observer<List<WhiteListEntity>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<WhiteListEntity> whiteListEntities) {
                Log.d(TAG, "onNext: " + whiteListEntities);
                // setValue must run on the main thread. The repository's observeOn(mainThread)
                // provides this.
                whiteListData.setValue(whiteListEntities);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors are only logged, so a failed read leaves the displayed list unchanged.
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });

        // Returned before the read finishes. On the first call observers see no value until onNext
        // sets one.
        return whiteListData;
    }
}
