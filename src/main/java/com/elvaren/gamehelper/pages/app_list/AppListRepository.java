/*
 * Reads installed apps from the package manager and saves chosen apps to the game table.
 * scanInstalledApps and getGames build Observables that query on an IO thread and deliver on the
 * main thread, and nothing runs until a caller subscribes. addGames subscribes at once, with one
 * pipeline per item, marking an existing row as selected or inserting a new one. The package
 * manager and DAO are fetched once in the constructor and shared by every method.
 */
package com.elvaren.gamehelper.pages.app_list;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.base.BaseRepository;
import com.elvaren.gamehelper.orm.bo.GameBO;
import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.entity.GameEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AppListRepository extends BaseRepository {
    private PackageManager packageManager;
    private GameDao mGameDao;

    public AppListRepository() {
        // Both handles come from application-wide objects, so building this repository depends on
        // the app and its database already being set up.
        mGameDao = BaseApp.getAppDatabase().gameDao();
        packageManager = Utils.getApp().getPackageManager();
    }

    public void addGames(List<GameBO> list) {
        // Each item gets its own pipeline on the IO pool, so writes for different items may finish
        // in any order and this method returns before any of them are done.
        for (GameBO item : list) {
            // 添加游戏到数据库
            Observable
                    .create(new ObservableOnSubscribe<GameEntity>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<GameEntity> emitter) throws Throwable {
                            // A missing row is signalled as an error so that onError below does
                            // the insert, while a found row goes to onNext for an update; for
                            // example, an app added for the first time reaches onError and is
                            // stored with a launch count of 0.
                            GameEntity data = mGameDao.readByName(item.getName(), item.getPkg());
                            if (data == null) {
                                emitter.onError(new IllegalStateException("data "));
                            } else {
                                emitter.onNext(data);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<GameEntity>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull GameEntity gameEntity) {
                            // An existing row keeps its launch count; only its selected flag
                            // changes before it is written back.
                            gameEntity.selected = true;
                            mGameDao.update(gameEntity);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // The new row is built from the item's name and package, with zero
                            // launches and marked selected.
                            GameEntity gameEntity = new GameEntity();
                            gameEntity.name = item.getName();
                            gameEntity.pkg = item.getPkg();
                            gameEntity.launchCnt = 0;
                            gameEntity.selected = true;
                            mGameDao.insert(gameEntity);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Emits the DAO's selected rows once and sends no completion, so a subscriber sees a single
     * value.
     */
    public Observable<List<GameEntity>> getGames() {
        return Observable.create(new ObservableOnSubscribe<List<GameEntity>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GameEntity>> emitter) throws Throwable {
                List<GameEntity> games = mGameDao.readSelected();
                emitter.onNext(games);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<GameBO>> scanInstalledApps() {
        return Observable.create(new ObservableOnSubscribe<List<GameBO>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GameBO>> emitter) throws Throwable {
                // Flags 0 asks for basic package info; applicationInfo is still filled and is used
                // below for the system check, label and icon.
                List<PackageInfo> packList = packageManager.getInstalledPackages(0);
                List<GameBO> list = new LinkedList<>();

                for (PackageInfo packInfo : packList) {
                    // Apps with the system flag are skipped, so preinstalled apps do not appear in
                    // the grid.
                    if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }

                    GameBO item = new GameBO();
                    item.setPkg(packInfo.packageName);
                    item.setName(getAppName(item.getPkg()));
                    item.setIcon(packInfo.applicationInfo.loadIcon(packageManager));
                    item.setSelected(false);

                    // The helper's own package is left out as well, so it cannot add itself as a
                    // game.
                    if (!item.getPkg().equals(AppUtils.getAppPackageName())) {
                        list.add(item);
                    }
                }
                // The whole list is emitted once after the loop, and it is empty when every
                // package was skipped.
                emitter.onNext(list);

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private String getAppName(String pkg) {
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        // Falls back to the label "???" when the package cannot be resolved, for example if it was
        // removed between the list call and this lookup.
        return String.valueOf(info != null ? packageManager.getApplicationLabel(info) : "???");
    }

    /**
     * Checks whether the package's APK file exists on storage; when sourceDir is null a path is
     * built from the package name under /data/app.
     */
    private boolean isAppMounted(PackageInfo item) {
        String appLoc = item.applicationInfo.sourceDir;
        if (appLoc == null) {
            appLoc = "/data/app/" + item.packageName + "-fix.apk";
        }
        File file = new File(appLoc);
        return file.exists();
    }

}
