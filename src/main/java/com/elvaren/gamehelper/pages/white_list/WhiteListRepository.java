/*
 * Reads the white list from the app database as an RxJava Observable. The DAO query runs on the io
 * scheduler, and the list is delivered on the Android main thread. Each subscription performs one
 * read and emits one list. The emitter never calls onComplete, so the stream stays open after that
 * emission.
 */
package com.elvaren.gamehelper.pages.white_list;

import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.base.BaseRepository;
import com.elvaren.gamehelper.orm.dao.WhiteListDao;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class WhiteListRepository extends BaseRepository {

    private static final String TAG = "WhiteListRepository";

    private WhiteListDao mWhiteListDao;

    {
        // The instance initializer fetches the DAO when the repository is constructed, so
        // BaseApp's database must already be available by then.
        mWhiteListDao = BaseApp.getAppDatabase().whiteListDao();
    }

    public Observable<List<WhiteListEntity>> getWhiteList() {
        return Observable.create(new ObservableOnSubscribe<List<WhiteListEntity>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<WhiteListEntity>> emitter) throws Throwable {
                // The query runs at subscribe time, so every subscriber triggers its own read. An
                // exception from the DAO reaches the subscriber's onError.
                emitter.onNext(mWhiteListDao.readWhiteList());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
