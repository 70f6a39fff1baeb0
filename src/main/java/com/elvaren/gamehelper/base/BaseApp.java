/*
 * Sets up the app process in onCreate: a layout-size library, the Room database, analytics, a
 * shared view model and three ad SDKs. The database and view model are then held in static fields,
 * and their getters return null until onCreate has set them. The nested AppViewModel keeps the
 * chosen current game and reads a package-list file from app storage. It stores each installed app
 * found in that list into the database on IO threads. It can also poll every two seconds whether
 * the current game is in the foreground and post a DoNotDisturbEvent over EventBus each time.
 * initLifeCycle attaches a process lifecycle observer after a one-second delay.
 */
package com.elvaren.gamehelper.base;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvivel.kslibrary.KSSDKInitUtil;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.constants.ADConstants;
import com.elvaren.gamehelper.constants.KuaiShouConstants;
import com.elvaren.gamehelper.event.DoNotDisturbEvent;
import com.elvaren.gamehelper.lifecycle.AppLifeCycleObserver;
import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.database.AppDataBase;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.utils.old.OldUtils;
import com.jaldara.lib.config.MzwConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.eventbus.EventBus;

public class BaseApp extends Application {
    private static final String TAG = "BaseApp";
    /**
     * Assigned at the very start of onCreate, so every init step below can already reach the
     * Application through it; it is null before that.
     */
    public static Application sApplication;
    public static com.elvaren.gamehelper.AppViewModel mAppViewModel;
    private static AppDataBase mAppDatabase;

    public static AppDataBase getAppDatabase() {
        return mAppDatabase;
    }

    public static com.elvaren.gamehelper.AppViewModel getAppViewModel() {
        return mAppViewModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // the crack-game screens' settings, also for a screen started without TopPagerActivity
        MzwConfig.getInstance().init(this, "elvaren");

        initAutoSize();

        initRoom();

        initUM();

        initAppViewModel();
        initAD();
    }

    private void initAppViewModel() {
        // AndroidViewModelFactory.create builds a new instance directly instead of going through a
        // ViewModelStore, so no owner ever clears it and only this static field holds it.
        mAppViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
                .create(com.elvaren.gamehelper.AppViewModel.class);
        List<String> pkgList = mAppViewModel.readGamePkgList();
        mAppViewModel.scanAndAddGames(pkgList);
    }

    /**
     * build() does not open the file; Room opens it on first DAO use and rejects main-thread
     * queries by default, which is why the DAO work below runs on IO threads.
     */
    private void initRoom() {
        // DB_NAME is the database file name. Renaming it opens a new, empty database.
        mAppDatabase = Room.databaseBuilder(getApplicationContext(),
                AppDataBase.class, AppDataBase.DB_NAME).build();
    }

    private void initAutoSize() {
        // Turns on AutoSize's per-fragment adaptation in addition to activities.
        AutoSizeConfig.getInstance()
                .setCustomFragment(true);
    }

    private void initKSDSK() {
        KsAdSDK.init(getApplicationContext(), new SdkConfig.Builder()
                .appId(KuaiShouConstants.APP_ID)
                .appName(getResources().getString(R.string.app_name))
                .showNotification(false)
                .debug(false)
                .build());
    }

    public void initUM() {
        //initialize umeng API
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // AUTO lets the analytics SDK record page views by itself, so screens need no manual page
        // calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Also reports events raised from child processes.
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * Makes initLifeCycle add the observer at most once; it is read and set only in onNext on the
     * main thread, so two calls cannot both pass the check.
     */
    private static boolean sLifeCycleAdded;

    /**
     * Adds the process lifecycle observer one second after the call, once: later calls add none.
     * observeOn(main) is required because Lifecycle.addObserver must run on the main thread.
     */
    public static void initLifeCycle() {
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (sLifeCycleAdded) return;
                        sLifeCycleAdded = true;
                        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifeCycleObserver());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the application context to each SDK, and takes the app IDs from ADConstants and
     * KuaiShouConstants.
     */
    public void initAD() {
        GDTADManager.getInstance().initWith(getApplicationContext(), ADConstants.GDT_APP_ID);
        TTManagerHolder.doInit(getApplicationContext(), ADConstants.TT_APP_ID, false);
        KSSDKInitUtil.initSDK(getApplicationContext(), KuaiShouConstants.APP_ID, getResources().getString(R.string.app_name), false);
    }

    /**
     * an application-level ViewModel
     */
    public static class AppViewModel extends AndroidViewModel {
        private GameDao mGameDao;
        /**
         * Set by the UI and read by the foreground poll on a background thread; while null, every
         * poll reports false.
         */
        private GameEntity mCurrentGame;

        public AppViewModel(@NonNull Application application) {
            super(application);
            // Throws NullPointerException if constructed before BaseApp.onCreate has run initRoom,
            // because getAppDatabase() then returns null.
            mGameDao = getAppDatabase().gameDao();
        }

        public GameEntity getCurrentGame() {
            return mCurrentGame;
        }

        public void setCurrentGame(GameEntity game) {
            mCurrentGame = game;
        }

        public List<String> readGamePkgList() {
            File gamePkgListFile = new File(Utils.getApp().getFilesDir(), "gamepkglist");
            // The asset is copied only when the file is missing, so after the first run, changes
            // to the bundled asset do not reach an existing install unless this file is deleted.
            if (!gamePkgListFile.exists()) {
                OldUtils.extraFromAssets(Utils.getApp(), "gamepkglist", gamePkgListFile);
            }
            List<String> pkgList = OldUtils.readLineFromFile(gamePkgListFile);
            Log.d(TAG, "readGamePkgList: " + pkgList.size());
            return pkgList;
        }

        private void scanAndAddGames(List<String> pkgList) {
            // just emits the list once, and observeOn moves the installed-app scan and the inserts
            // it starts off the caller's thread.
            Observable.just(pkgList)
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> list) throws Throwable {
                            List<AppUtils.AppInfo> mInstalledApps = AppUtils.getAppsInfo();
                            // Each installed app whose package name is in the list gets its own
                            // insert chain; with list [a.b, c.d] and installed a.b and x.y, only
                            // a.b is inserted. contains does a linear search for each app.
                            for (AppUtils.AppInfo appInfo : mInstalledApps) {
                                String pkg = appInfo.getPackageName();
                                if (pkgList.contains(pkg)) {
                                    insertGameToDB(appInfo);
                                }
                            }
                        }
                    });
        }

        private void insertGameToDB(AppUtils.AppInfo appInfo) {
            // Emits a new entity only when the DAO finds no row for this name and package.
            // Otherwise it errors, which skips the insert and goes to the error consumer.
            Observable.create(new ObservableOnSubscribe<GameEntity>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<GameEntity> emitter) throws Throwable {
                            GameEntity readDB = mGameDao.readByName(appInfo.getName(), appInfo.getPackageName());
                            if (readDB == null) {
                                GameEntity gameEntity = new GameEntity();
                                gameEntity.pkg = appInfo.getPackageName();
                                gameEntity.name = appInfo.getName();
                                // New games start selected, with a launch count of 0.
                                gameEntity.selected = true;
                                gameEntity.launchCnt = 0;
                                emitter.onNext(gameEntity);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new IllegalStateException("游戏已存在于db: " + appInfo.toString()));
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .map(new Function<GameEntity, Long>() {
                        @Override
                        public Long apply(@NonNull GameEntity gameEntity) throws Throwable {
                            // insert returns the new row id, which is passed on only to be logged.
                            long id = mGameDao.insert(gameEntity);
                            Log.d(TAG, "apply: 已插入db: " + id);
                            return id;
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
         * The Disposable is never kept, so each call starts another endless poll, and two calls
         * post two events per tick.
         */
        public void gameForegroundTask() {
            // polls whether the current game is in the foreground
            Observable.interval(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Long, Boolean>() {
                        @Override
                        public Boolean apply(@NonNull Long aLong) throws Throwable {
                            if (mCurrentGame == null) return false;
                            return AppUtils.isAppForeground(mCurrentGame.pkg);
                        }
                    })
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aLong) {
                            // An event is posted on every tick, not only when the value changes,
                            // so subscribers get repeated true or false events.
                            if (aLong) {
                                EventBus.getDefault().post(DoNotDisturbEvent.newInstance(true));
                            } else {
                                EventBus.getDefault().post(DoNotDisturbEvent.newInstance(false));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }
}
