/*
 * Reads one game by id and saves edits through the app database's game DAO. The read runs on an io
 * thread and delivers on the main thread. It emits either the entity or an error when no row
 * exists, and never completes. updateGame runs synchronously, so the caller chooses the thread.
 */
package com.elvaren.gamehelper.pages.game_launch;

import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.base.BaseRepository;
import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.entity.GameEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GameLaunchRepository extends BaseRepository {
    private static final String TAG = "GameLaunchRepository";
    private GameDao mGameDao;

    public GameLaunchRepository() {
        mGameDao = BaseApp.getAppDatabase().gameDao();
    }

    public Observable<GameEntity> getGameById(long id) {
        return Observable
                .create(new ObservableOnSubscribe<GameEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<GameEntity> emitter) throws Throwable {
                        // The lookup runs once per subscription, on the io thread chosen by
                        // subscribeOn below.
                        GameEntity cur = mGameDao.readById(id);

                        if (cur != null) {
                            emitter.onNext(cur);
                        } else {
                            // An error carries the id in its message; the view model turns it into
                            // a null value.
                            emitter.onError(new IllegalStateException("无法读取数据: " + id));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is applied here; GameLaunchVM calls this from a Completable on Schedulers.io().
     */
    public void updateGame(GameEntity data) {
        mGameDao.update(data);
    }
}
