/*
 * Exposes MainBoostRepository's figures to the boost page as LiveData. Each getter starts a fresh
 * fetch and returns the same LiveData object every time, so an observer attached once sees every
 * later refresh. The stream-based getters subscribe to repository streams that deliver on the main
 * thread, which lets their callbacks use setValue. The RAM and ROM getters compute in place and
 * set the value on the calling thread, so they must be called from the main thread.
 */
package com.elvaren.gamehelper.pages.main_boost;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvaren.gamehelper.base.BaseViewModel;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.orm.entity.ManualCleanEntity;
import com.stealthcopter.networktools.ping.PingResult;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class MainBoostVM extends BaseViewModel {
    private static final String TAG = "MainBoostVM";

    /**
     * Each ViewModel builds its own repository, so the cached RAM value in MainBoostRepository
     * lasts only as long as this ViewModel.
     */
    private MainBoostRepository mRepository;

    private MutableLiveData<List<GameEntity>> mGamesData;
    private MutableLiveData<Integer> mAvailRamData;
    private MutableLiveData<Integer> mAvailRomData;
    private MutableLiveData<PingResult> mPingResultData;
    private MutableLiveData<List<ManualCleanEntity>> mCleanData;

    public MainBoostVM() {
        mRepository = new MainBoostRepository();
        mGamesData = new MutableLiveData<>();
        mAvailRamData = new MutableLiveData<>();
        mAvailRomData = new MutableLiveData<>();
        mPingResultData = new MutableLiveData<>();
        mCleanData = new MutableLiveData<>();
    }

    public LiveData<List<GameEntity>> readGames() {
        mRepository.getGames().subscribe(new Observer<List<GameEntity>>() {
            public void onSubscribe(Disposable d) {

            }

            public void onNext(List<GameEntity> gameEntities) {
                Log.d(TAG, "onNext: " + gameEntities);
                mGamesData.setValue(gameEntities);
            }

            // Errors are dropped, so mGamesData keeps whatever value it held, possibly none.
            public void onError(Throwable e) {

            }

            public void onComplete() {

            }
        });

        return mGamesData;
    }

    public LiveData<Integer> getAvailableRAMPercent() {
        // Uses the table-based getAvailRAMFake rather than getAvailRAM, so the figure shown
        // follows the last clear time instead of system memory.
        Integer percent = mRepository.getAvailRAMFake();
        mAvailRamData.setValue(percent);
        return mAvailRamData;
    }

    public LiveData<Integer> getAvailROMPercent() {
        Integer percent = mRepository.getAvailROM();
        mAvailRomData.setValue(percent);
        return mAvailRomData;
    }

    public LiveData<PingResult> getPingResult() {
        mRepository.ping().subscribe(new Observer<PingResult>() {
            public void onSubscribe(Disposable d) {

            }

            public void onNext(PingResult pingResult) {
                mPingResultData.setValue(pingResult);
            }

            // Errors are dropped here too; mPingResultData keeps its previous result.
            public void onError(Throwable e) {

            }

            public void onComplete() {

            }
        });

        return mPingResultData;
    }

    public LiveData<List<ManualCleanEntity>> getTodayCleanCnt() {
        mRepository.getManualCleanCnt().subscribe(new Observer<List<ManualCleanEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<ManualCleanEntity> cnt) {
                mCleanData.setValue(cnt);
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other getters, a failed query is at least logged; mCleanData keeps
                // its previous value.
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
        return mCleanData;
    }

    public void recordManualClean() {
        // The insert happens in the background, so a getTodayCleanCnt call made right after may
        // not yet see the new row.
        mRepository.recordManualClean();
    }
}
