package com.elvaren.gamehelper.pages.game_launch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaren.gamehelper.base.BaseViewModel;
import com.elvaren.gamehelper.orm.entity.GameEntity;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class GameLaunchVM extends BaseViewModel {
    private static final String TAG = "GameLaunchVM";
    private GameLaunchRepository mRepository;
    /**
     * The same instance is returned by every getGameById call, so observers keep seeing the latest
     * loaded game.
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
                        gameData.setValue(gameEntity);
                    }

                    // Errors are dropped, so gameData stays unset when the id has no row.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return gameData;
    }

    /**
     * Mutates the caller's entity before writing it, so the caller's object holds the new count.
     */
    public void recordLaunch(GameEntity data) {
        data.launchCnt++;
        mRepository.updateGame(data);
    }
}
