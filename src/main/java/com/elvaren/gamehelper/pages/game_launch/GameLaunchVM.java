/*
 * Connects the launch screen to the repository. getGameById subscribes to one read, pushes the
 * entity or null into one shared LiveData and returns that LiveData at once. recordLaunch bumps
 * the count and saves it in the background. Because gameData is reused, a second lookup overwrites
 * the first, and observers see whichever result arrives last.
 */
package com.elvaren.gamehelper.pages.game_launch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaren.gamehelper.base.BaseViewModel;
import com.elvaren.gamehelper.orm.entity.GameEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class GameLaunchVM extends BaseViewModel {
    private static final String TAG = "GameLaunchVM";
    private GameLaunchRepository mRepository;
    /**
     * One holder serves every getGameById call, so repeated calls return the same LiveData object.
     */
    private MutableLiveData<GameEntity> gameData = new MutableLiveData<>();

    public GameLaunchVM() {
        mRepository = new GameLaunchRepository();
    }

    public LiveData<GameEntity> getGameById(long uid) {
        mRepository.getGameById(uid)
                .subscribe(new Observer<GameEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GameEntity gameEntity) {
                        // setValue must run on the main thread; that holds here because the
                        // repository observes on AndroidSchedulers.mainThread().
                        gameData.setValue(gameEntity);
                    }

                    // An id with no row is handed on as null.
                    @Override
                    public void onError(Throwable e) {
                        gameData.setValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return gameData;
    }

    /**
     * Mutates the caller's entity before writing it (on io), so the caller's object holds the new
     * count.
     */
    public void recordLaunch(GameEntity data) {
        data.launchCnt++;
        // The write is started and not awaited; the caller finishes right after calling this.
        Completable.fromAction(() -> mRepository.updateGame(data)).subscribeOn(Schedulers.io()).subscribe();
    }
}
