/*
 * Holds app-wide game state. The game list is seeded from a package-name file, installed apps that
 * match are written through GameDao on background threads, and a polling stream reports whether
 * the current game is in the foreground. readGamePkgList supplies the list that scanAndAddGames
 * filters installed apps against, and each match goes to insertGameToDB. setCurrentGame chooses
 * which package gameForegroundTask checks; each poll result is broadcast as a DoNotDisturbEvent
 * through EventBus, and onCleared stops the poll.
 */
package com.elvaren.gamehelper;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.event.DoNotDisturbEvent;
import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.utils.old.OldUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * app全局的viewModel
 */
public class AppViewModel extends AndroidViewModel {
    private static final String TAG = "AppViewModel";
    private GameDao mGameDao;
    /**
     * Read from the polling thread on every tick; when it is null the poll reports false rather
     * than skipping the tick.
     */
    private GameEntity mCurrentGame;
    /**
     * Handle of the running foreground poll, replaced on each gameForegroundTask call and disposed
     * in onCleared.
     */
    private Disposable mForegroundTask;

    public GameEntity getCurrentGame() {
        return mCurrentGame;
    }

    public void setCurrentGame(GameEntity data) {
        mCurrentGame = data;
    }

    public AppViewModel(@NonNull Application application) {
        super(application);
        mGameDao = BaseApp.getAppDatabase().gameDao();
    }

    /**
     * 读取游戏的包名列表；文件不存在时先从assets中拷贝
     */
    public List<String> readGamePkgList() {
        File file = new File(Utils.getApp().getFilesDir(), "gamepkglist");
        // The copy happens only once; afterwards the file in app storage is read as-is, so later
        // changes to the asset are not picked up.
        if (!file.exists()) {
            OldUtils.extraFromAssets(Utils.getApp(), "gamepkglist", file);
        }
        List<String> stringList = OldUtils.readLineFromFile(file);
        Log.d(TAG, "readGamePkgList: " + stringList.size());
        return stringList;
    }

    /**
     * 扫描手机上所有已安装的游戏，并将包名在列表中的游戏插入数据库
     *
     * @param pkgList 游戏包名列表
     */
    public void scanAndAddGames(@NonNull List<String> pkgList) {
        Log.e("aabb", "扫描所有已安装的游戏");
        // observeOn moves the package scan off the calling thread and onto the io scheduler.
        Observable.just(pkgList)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Throwable {
                        List<AppUtils.AppInfo> appsInfo = AppUtils.getAppsInfo();

                        for (AppUtils.AppInfo appInfo : appsInfo) {
                            String pkg = appInfo.getPackageName();
                            // List.contains is a linear search, so the scan costs roughly
                            // installed apps times list length comparisons.
                            if (pkgList.contains(pkg)) {
                                // Each match starts its own insert stream, so inserts run
                                // independently and one failed insert does not stop the scan.
                                insertGameToDB(appInfo);
                            }
                        }
                    }
                });


    }

    /**
     * 将游戏插入到数据库中；如果游戏已存在于db中，则不做操作
     *
     * @param appInfo 游戏信息
     */
    public void insertGameToDB(AppUtils.AppInfo appInfo) {
        Observable.create(new ObservableOnSubscribe<GameEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<GameEntity> emitter) throws Throwable {
                        // Both the app name and the package are passed to readByName; a non-null
                        // result means the game is already stored.
                        GameEntity readEntity = mGameDao.readByName(appInfo.getName(), appInfo.getPackageName());
                        if (readEntity == null) {
                            GameEntity gameEntity = new GameEntity();
                            gameEntity.pkg = appInfo.getPackageName();
                            gameEntity.name = appInfo.getName();
                            // New games start selected with zero launches.
                            gameEntity.selected = true;
                            gameEntity.launchCnt = 0;
                            emitter.onNext(gameEntity);
                            emitter.onComplete();
                        } else {
                            // The duplicate case ends the stream with an error, so map is skipped
                            // and the second subscribe consumer only logs the message.
                            emitter.onError(new IllegalStateException("游戏已存在于db: " + appInfo.toString()));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<GameEntity, Long>() {
                    @Override
                    public Long apply(GameEntity gameEntity) throws Throwable {
                        // Runs on the io thread chosen by subscribeOn above; the returned long is
                        // only logged.
                        long insert = mGameDao.insert(gameEntity);
                        Log.d(TAG, "apply: 已插入db: " + insert);
                        return insert;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        Log.d(TAG, "accept: " + aLong);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d(TAG, "accept: " + throwable.getLocalizedMessage());
                    }
                });

    }

    /**
     * 游戏前台任务；每2秒钟检测一次当前app是否处于前台状态；检测的对象是 mCurrentGame
     */
    public void gameForegroundTask() {
        // interval emits 0, 1, 2 and so on every 2000 ms, with the first tick coming 2 seconds
        // after subscribing rather than immediately.
        Observable.interval(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Throwable {
                        if (mCurrentGame == null) return false;
                        return AppUtils.isAppForeground(mCurrentGame.pkg);
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // A new call replaces the running poll; onCleared ends it.
                        if (mForegroundTask != null) mForegroundTask.dispose();
                        mForegroundTask = d;
                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // An event is posted on every tick, true or false, even when the state has
                        // not changed, so subscribers receive a steady 2-second stream.
                        if (aBoolean) {
                            EventBus.getDefault().post(DoNotDisturbEvent.newInstance(true));
                        } else {
                            EventBus.getDefault().post(DoNotDisturbEvent.newInstance(false));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCleared() {
        // Stops the poll when the ViewModel is discarded; without this the interval would keep
        // posting events.
        if (mForegroundTask != null) mForegroundTask.dispose();
    }
}
