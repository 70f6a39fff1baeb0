/*
 * Holds the scanned apps and the pending apps the user picked, as LiveData for the screen. The
 * scan and the saved-games read are delegated to the repository: scan results are pushed into
 * gameBOListData, while the read made at construction only logs its result. The pending list is
 * created on the first add and changed in place, then handed to the repository when the screen
 * saves.
 */
package com.elvaren.gamehelper.pages.app_list;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaren.gamehelper.base.BaseViewModel;
import com.elvaren.gamehelper.orm.bo.GameBO;
import com.elvaren.gamehelper.orm.entity.GameEntity;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class AppListVM extends BaseViewModel {
    private static final String TAG = "AppListVM";
    private AppListRepository mRepository;
    private MutableLiveData<List<GameBO>> gameBOListData;
    private MutableLiveData<List<GameBO>> tempAddData;

    public AppListVM() {
        mRepository = new AppListRepository();
        gameBOListData = new MutableLiveData<>();
        tempAddData = new MutableLiveData<>();

        // Subscribes right away at construction; the rows read here are only logged and are not
        // exposed.
        mRepository.getGames()
                .subscribe(new Observer<List<GameEntity>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<GameEntity> gameEntities) {
                        Log.d(TAG, "读取: onNext: "+gameEntities);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public LiveData<List<GameBO>> scanInstalledApps() {
        // Each call starts a new scan but returns the same LiveData, so repeated calls refresh one
        // observed value instead of creating new streams.
        mRepository.scanInstalledApps()
                .subscribe(new Observer<List<GameBO>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<GameBO> gameBOList) {
                        Log.d(TAG, "onNext: " + gameBOList);
                        // setValue is allowed here because the repository delivers on the main
                        // thread.
                        gameBOListData.setValue(gameBOList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return gameBOListData;
    }

    public void addGameToTemp(GameBO item) {
        // The list is created on the first add, so before any tap getValue returns null, which the
        // activity treats as nothing to save.
        List<GameBO> list = tempAddData.getValue();
        if (list == null) {
            list = new LinkedList<>();
        }

        list.add(item);
        // Setting the same list object back still notifies observers of the change.
        tempAddData.setValue(list);
    }

    public void removeGame(GameBO item) {
        List<GameBO> list = tempAddData.getValue();
        // Removal relies on GameBO equality and changes the same list instance the LiveData holds.
        list.remove(item);
        tempAddData.setValue(list);
    }

    public LiveData<List<GameBO>> getTempAddList() {
        return tempAddData;
    }

    public void addGamesToDB(List<GameBO> list) {
        mRepository.addGames(list);
    }
}
