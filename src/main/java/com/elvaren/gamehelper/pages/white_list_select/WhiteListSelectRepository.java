/*
 * Reads the installed apps for the picker and writes picked apps into the white-list table.
 * readAllApps scans the package manager on an IO thread and emits a single list on the main
 * thread. addGames handles each picked app with its own stream, also on IO. If the lookup finds a
 * row, onNext marks it selected and updates it. If the lookup yields null, it is raised as an
 * error, so onError becomes the insert branch. The DAO and PackageManager are taken once, when the
 * repository is constructed.
 */
package com.elvaren.gamehelper.pages.white_list_select;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.base.BaseRepository;
import com.elvaren.gamehelper.orm.bo.GameBO;
import com.elvaren.gamehelper.orm.dao.WhiteListDao;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class WhiteListSelectRepository extends BaseRepository {
    private static final String TAG = "WhiteListSelectReposito";

    /**
     * Resolved when the repository is constructed, so the app database must already be available
     * from BaseApp.
     */
    private WhiteListDao mWhiteListDao = BaseApp.getAppDatabase().whiteListDao();

    private PackageManager packageManager = Utils.getApp().getPackageManager();

    public WhiteListSelectRepository() {
    }

    public Observable<List<GameBO>> readAllApps() {
        ObservableOnSubscribe<List<GameBO>> subscribe = new ObservableOnSubscribe<List<GameBO>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GameBO>> emitter) throws Throwable {
                // Flags 0 asks for no extra sections, but each PackageInfo still carries its
                // applicationInfo, whose flags are read below.
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                List<GameBO> data = new LinkedList<>();
                for (PackageInfo packageInfo : installedPackages) {
                    // With the FLAG_SYSTEM bit clear the app is user-installed. For example, with
                    // flags 0x1 (FLAG_SYSTEM), 0x1 & 0x1 != 0, so the package is skipped.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { //non-system app
                        GameBO gameBO = new GameBO();
                        gameBO.setPkg(packageInfo.packageName);
                        gameBO.setName(AppUtils.getAppName(packageInfo.packageName));
                        gameBO.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                        gameBO.setSelected(false);
                        // Leaves out this app's own package, so it cannot pick itself.
                        if (!gameBO.getPkg().equals(AppUtils.getAppPackageName())) {
                            data.add(gameBO);
                        }
                    }
                }
                // Emits once and never calls onComplete. The view model only acts on onNext.
                emitter.onNext(data);
            }
        };
        // The scan runs on IO and the result is delivered on the main thread, which the view model
        // needs in order to call setValue.
        return Observable.create(subscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns at once. Each item's lookup and write run on their own IO stream, with no ordering
     * between items. An empty list writes nothing.
     */
    public void addGames(List<GameBO> gameBOS) {
        for (GameBO item : gameBOS) {
            ObservableOnSubscribe<WhiteListEntity> subscribe = new ObservableOnSubscribe<WhiteListEntity>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<WhiteListEntity> emitter) throws Throwable {
                    WhiteListEntity entity = mWhiteListDao.readByName(item.getName(), item.getPkg());
                    if (entity == null) {
                        // A missing row is signalled as an error, so that onError below performs
                        // the insert.
                        emitter.onError(new IllegalStateException("data "));
                    } else {
                        emitter.onNext(entity);
                    }
                }
            };
            Observable.create(subscribe)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<WhiteListEntity>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull WhiteListEntity whiteListEntity) {
                            //存在 更新selected
                            whiteListEntity.selected = true;
                            // The existing row keeps its name, package and launchCnt. Only
                            // selected changes.
                            mWhiteListDao.update(whiteListEntity);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            //不存在 插入
                            WhiteListEntity entity = new WhiteListEntity();
                            entity.name = item.getName();
                            entity.pkg = item.getPkg();
                            entity.launchCnt = 0;
                            entity.selected = true;
                            mWhiteListDao.insert(entity);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

}
