/*
 * Supplies the boost page's figures: a RAM percentage picked from fixed tables or read from the
 * system, free data-partition storage, CPU load sampled from /proc/stat, a ping result, and
 * today's manual-clean records. The DAO-backed and ping streams do their work on the io scheduler
 * and deliver on the main thread, each emitting one value. recordManualClean writes in the
 * background and returns nothing. Cleans are stored and queried by a date string built with the
 * same pattern, which ties recordManualClean to getManualCleanCnt. The mLastNumber field is the
 * only state kept between calls.
 */
package com.elvaren.gamehelper.pages.main_boost;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.base.BaseRepository;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.dao.ManualCleanDao;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.orm.entity.ManualCleanEntity;
import com.elvaren.gamehelper.sp.SPManager;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;

public class MainBoostRepository extends BaseRepository {
    private static final String TAG = "MainBoostRepository";
    /**
     * Candidate results for getAvailRAMFake: STATUS_GOOD within ten minutes of the last clear,
     * STATUS_BAD after that; nextInt(10) always indexes within these ten entries.
     */
    private int[] STATUS_GOOD = {92, 90, 89, 87, 86, 85, 84, 83, 82, 80};
    private int[] STATUS_BAD = {38, 36, 35, 34, 33, 32, 31, 30, 29, 27};

    private GameDao mGameDao;
    private ManualCleanDao mCleanDao;

    /**
     * -1 means no STATUS_GOOD value has been chosen yet; once set, it is kept for the life of this
     * repository and never reset.
     */
    private int mLastNumber = -1;

    public MainBoostRepository() {
        mGameDao = BaseApp.getAppDatabase().gameDao();
        mCleanDao = BaseApp.getAppDatabase().manualCleanDao();
    }

    public Observable<List<GameEntity>> getGames() {
        return Observable.create(new ObservableOnSubscribe<List<GameEntity>>() {
            public void subscribe(ObservableEmitter<List<GameEntity>> emitter) throws Throwable {
                List<GameEntity> games = mGameDao.readSelected();
                emitter.onNext(games);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Integer getAvailRAMFake() {
        long timeMillis = System.currentTimeMillis();

        // Ten minutes is 600000 ms. Example: a last clear 4 minutes ago gives 240000, so the
        // STATUS_GOOD branch runs; 12 minutes ago gives 720000, and a STATUS_BAD entry is drawn
        // afresh on every call because nothing is cached on this path.
        if (timeMillis - SPManager.INSTANCE.getLastClearTime() > 10 * 60 * 1000) {
            int available = new Random(timeMillis).nextInt(10);
            return STATUS_BAD[available];
        }else {
            // The first good value is reused on later calls so the figure stays steady, even if
            // the window lapsed and restarted in between.
            if (mLastNumber != -1) {
                return mLastNumber;
            }else {
                int available = new Random(timeMillis).nextInt(10);
                mLastNumber = STATUS_GOOD[available];
                return mLastNumber;
            }
        }

    }

    /**
     * 可用内存 百分比
     */
    public Integer getAvailRAM() {
        Context context = Utils.getApp();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        long availableSize = memoryInfo.availMem;
        long totalSize = memoryInfo.totalMem;
        // The float cast avoids integer division, which would give 0, and the int cast then
        // truncates. Example: 1.5 GB free of 4 GB gives 37.5, returned as 37.
        int percent = (int) ((availableSize / (float)totalSize) * 100);
        Log.d(TAG, "getAvailableRAM: percent: " + percent + " avail: " + availableSize + " total: " + totalSize);

        return percent;
    }

    /**
     * 可用 ROM 百分比
     */
    public Integer getAvailROM() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long totalROM = stat.getBlockCountLong();
        long availROM = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();

        // blockSize cancels out, so this equals free blocks over total blocks;
        // getAvailableBlocksLong counts only the blocks available to apps. Example: 25000 of
        // 100000 blocks gives 25.
        int percent = (int) ((availROM * blockSize / (float)(totalROM * blockSize)) * 100);

        Log.d(TAG, "getAvailROM: " + "availROM: " + availROM * blockSize + " totalROM: " + totalROM * blockSize + " percent: " + percent);
        return percent;
    }

    public Observable<PingResult> ping() {
        return Observable.create(new ObservableOnSubscribe<PingResult>() {
            public void subscribe(ObservableEmitter<PingResult> emitter) throws Throwable {
                // Both the lookup and the ping block, which is why they run inside subscribe on
                // the io scheduler. The ping is set to 10 tries with a 1000 ms timeout, and the
                // single result from doPing is emitted as is.
                emitter.onNext(Ping.onAddress(getInetAddress("www.qq.com"))
                        .setTimeOutMillis(1000)
                        .setTimes(10)
                        .doPing());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    private String getInetAddress(String hostname) throws UnknownHostException {
        // A failed lookup reaches the subscriber as an error, not as an empty address to ping.
        InetAddress address = InetAddress.getByName(hostname);
        // Returns the numeric address text that Ping.onAddress is given.
        return address.getHostAddress();
    }

    /**
     * Stores one manual clean, now, under today's date.
     */
    public void recordManualClean() {
        ManualCleanEntity entity = new ManualCleanEntity();
        entity.timeStamp = System.currentTimeMillis();
        // Uses the same pattern as the lookup in getManualCleanCnt, so this row counts toward
        // today's total there.
        entity.formattedDate = new DateTime(entity.timeStamp).toString(GlobalConstants.MANUAL_CLEAN_DATE_FORMAT);
        // Fire and forget: the insert runs on the io scheduler, and with no observeOn both
        // callbacks also run there and only log the new id or the error message.
        Observable.fromCallable(() -> mCleanDao.insert(entity))
                .subscribeOn(Schedulers.io())
                .subscribe(id -> Log.d(TAG, "recordManualClean: " + id),
                        e -> Log.d(TAG, "recordManualClean: " + e.getLocalizedMessage()));
    }

    /**
     * 获取今日的清理次数
     */
    public Observable<List<ManualCleanEntity>> getManualCleanCnt() {
        DateTime dateTime = new DateTime();
        // The date is fixed when this method is called, not when the stream is subscribed, so a
        // later subscription after midnight still queries the earlier day.
        String today = dateTime.toString(GlobalConstants.MANUAL_CLEAN_DATE_FORMAT);

        return Observable.create(new ObservableOnSubscribe<List<ManualCleanEntity>>() {
            public void subscribe(ObservableEmitter<List<ManualCleanEntity>> emitter) throws Throwable {
                List<ManualCleanEntity> entities = mCleanDao.queryDate(today);

                emitter.onNext(entities);

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static float getCpuUsed() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            // The first line of /proc/stat reads "cpu  user nice system idle iowait irq softirq
            // ...". The double space after "cpu" yields an empty token at index 1, so index 2 is
            // user and 5 is idle, and indexes 2–4 plus 6–8 add up the busy time.
            String[] toks = reader.readLine().split(" ");

            long idle1 = Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                // Both samples are cumulative counters, so only their difference over this 360 ms
                // pause measures load; the pause also blocks the calling thread for that long.
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rewinds to re-read the first line for the second sample.
            reader.seek(0);
            String load = reader.readLine();
            reader.close();
            toks = load.split(" ");

            long idle2 = Long.parseLong(toks[5]);
            long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Busy delta over total delta gives a fraction from 0 to 1, not a percentage. Example:
            // busy rising by 90 and idle by 270 gives 90 / 360 = 0.25. A total delta of zero gives
            // NaN from the float division.
            return (float)(cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Reached only after an IOException; a malformed line throws an unchecked exception
        // instead.
        return 0;
    }
}
