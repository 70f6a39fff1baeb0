/*
 * Gson maps the config response onto these plain fields by name: a result code, a message, and a
 * data object that holds per-app integers plus a last-update string. Keys missing from the JSON
 * leave ints at 0 and references at null. The fetch services read only getData().getGamehelper(),
 * and they log the whole object through toString.
 */
package com.elvaren.gamehelper.service.fetch_ad_service.bo;

public class FetchADBO {
    private int code;
    private String msg;
    /**
     * Null when the response has no data key, so callers check for null before they read from it.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Used by the onNext log; it nests DataBean's own toString, or prints null when data is
     * absent.
     */
    @Override
    public String toString() {
        return "FetchADBO{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Every field name must equal its JSON key, because no serialized-name annotations are used;
     * renaming a field silently drops that value.
     */
    public static class DataBean {
        /**
         * Kept as a raw string; nothing here parses it.
         */
        private String last_update;
        private int prompter;
        private int weathercamera;
        private int timer;
        private int moodiary;
        private int dbmeter;
        private int petdiary;
        /**
         * Capitalised to match the key exactly, because Gson's default field mapping is
         * case-sensitive.
         */
        private int ScreenRecording;
        private int tongxuetimer;
        private int metronome;
        /**
         * The one counter the fetch services store, through SPManager.setFetchADTime; if the key
         * is absent, 0 is stored.
         */
        private int gamehelper;

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public int getPrompter() {
            return prompter;
        }

        public void setPrompter(int prompter) {
            this.prompter = prompter;
        }

        public int getWeathercamera() {
            return weathercamera;
        }

        public void setWeathercamera(int weathercamera) {
            this.weathercamera = weathercamera;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getMoodiary() {
            return moodiary;
        }

        public void setMoodiary(int moodiary) {
            this.moodiary = moodiary;
        }

        public int getDbmeter() {
            return dbmeter;
        }

        public void setDbmeter(int dbmeter) {
            this.dbmeter = dbmeter;
        }

        public int getPetdiary() {
            return petdiary;
        }

        public void setPetdiary(int petdiary) {
            this.petdiary = petdiary;
        }

        public int getScreenRecording() {
            return ScreenRecording;
        }

        public void setScreenRecording(int ScreenRecording) {
            this.ScreenRecording = ScreenRecording;
        }

        public int getTongxuetimer() {
            return tongxuetimer;
        }

        public void setTongxuetimer(int tongxuetimer) {
            this.tongxuetimer = tongxuetimer;
        }

        public int getMetronome() {
            return metronome;
        }

        public void setMetronome(int metronome) {
            this.metronome = metronome;
        }

        public int getGamehelper() {
            return gamehelper;
        }

        public void setGamehelper(int gamehelper) {
            this.gamehelper = gamehelper;
        }

        /**
         * Prints every field so the logged response shows the whole data object.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "last_update='" + last_update + '\'' +
                    ", prompter=" + prompter +
                    ", weathercamera=" + weathercamera +
                    ", timer=" + timer +
                    ", moodiary=" + moodiary +
                    ", dbmeter=" + dbmeter +
                    ", petdiary=" + petdiary +
                    ", ScreenRecording=" + ScreenRecording +
                    ", tongxuetimer=" + tongxuetimer +
                    ", metronome=" + metronome +
                    ", gamehelper=" + gamehelper +
                    '}';
        }
    }
}
