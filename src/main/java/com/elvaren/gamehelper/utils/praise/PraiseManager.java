/*
 * Decides whether the praise prompt should fire, using two times in milliseconds kept in the
 * sp_praise_data preferences. check never fires once an agree time is stored. It fires when no
 * refusal is stored yet, and otherwise only when at least 48 hours have passed since the stored
 * refusal. Callers record the user's answer with writeLastRefuseTime or writeLastAgreeTime; until
 * one of them is written, every check fires again.
 */
package com.elvaren.gamehelper.utils.praise;

import com.blankj.utilcode.util.SPUtils;
import com.elvaren.gamehelper.utils.DateTimeUtils;

public enum PraiseManager implements IPraise {
    /**
     * The single shared instance, so every caller reads and writes the same preference keys.
     */
    INSTANCE;

    private DataManager mDataManager = new DataManager();

    @Override
    public void check(CheckPraiseListener listener) {

        long refuseTime = mDataManager.readLastRefuseTime();
        long agreeTime = mDataManager.readLastAgreeTime();

        long now = System.currentTimeMillis();

        // 已赞过跳过
        if (agreeTime > 0) {
            return;
        }

        // 初始状态
        if(refuseTime == 0){
            listener.onTrigger();
            return;
        }

        // 达到48小时间隔
        long interval = DateTimeUtils.hoursBetween(refuseTime, now);
        // Below 48 the listener is not called; writing a new refusal time overwrites the old one
        // and restarts the wait.
        if(interval >= 48){
            listener.onTrigger();
            return;
        }
    }

    public void writeLastRefuseTime(long timeInMillis) {
        mDataManager.writeLastRefuseTime(timeInMillis);
    }

    public void writeLastAgreeTime(long timeInMillis) {
        mDataManager.writeLastAgreeTime(timeInMillis);
    }

    /**
     * Each read or write goes straight to the same preference file, so values survive restarts;
     * unset keys read as 0.
     */
    private static class DataManager {
        private static final String SP_PRAISE_DATA = "sp_praise_data";
        private static final String KEY_LAST_REFUSE_TIME = "key_last_refuse_time";
        private static final String KEY_LAST_AGREE_TIME = "key_last_agree_time";

        public long readLastRefuseTime() {
            return SPUtils.getInstance(SP_PRAISE_DATA).getLong(KEY_LAST_REFUSE_TIME, 0);
        }

        public long readLastAgreeTime() {
            return SPUtils.getInstance(SP_PRAISE_DATA).getLong(KEY_LAST_AGREE_TIME, 0);
        }

        public void writeLastRefuseTime(long timeInMillis) {
            SPUtils.getInstance(SP_PRAISE_DATA).put(KEY_LAST_REFUSE_TIME, timeInMillis);
        }

        public void writeLastAgreeTime(long timeInMillis) {
            SPUtils.getInstance(SP_PRAISE_DATA).put(KEY_LAST_AGREE_TIME, timeInMillis);
        }
    }
}
