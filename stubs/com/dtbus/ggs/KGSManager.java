package com.dtbus.ggs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the remote-switch client (no registry serves it). The switches are read from the
 * app's own preferences file "kgs_switches" (key = switch name, default off); initSwitchState
 * answers on the main thread with onSucess and onResult, as the client does once its fetch is done.
 */
public class KGSManager {
    public static final Companion Companion = new Companion();
    static final String PREFS = "kgs_switches";

    public KGSManager(Context context, String pkg, String channel, int versionCode) {
    }

    public void initSwitchState(Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSucess();
            listener.onResult();
        });
    }

    public interface Listener {
        void onSucess();

        void onFailure();

        void onResult();
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean getKGStatus(String key, Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
        }

        public String getCLEAN() {
            return "CLEAN";
        }

        public String getGame() {
            return "Game";
        }

        public String getKP() {
            return "KP";
        }

        public String getGIFT() {
            return "GIFT";
        }

        public String getXXL() {
            return "XXL";
        }
    }
}
