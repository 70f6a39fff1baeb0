/*
 * Adds the view to the window manager as an overlay near the top centre and removes it after a
 * delay. show may be called again while the view is visible: the shown flag keeps the view from
 * being added twice, and each call pushes the removal back by the new duration. Removal runs on
 * the main looper.
 */
package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown over other apps (needs the overlay permission) for a while, then removed.
 */
public class FloatWindow {
    private final WindowManager windowManager;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in show finds the pending hide.
     */
    private final Runnable hide = this::hide;
    private boolean shown;

    public FloatWindow(Context context, View view) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
    }

    /** Shows the view (or keeps it shown) for that many milliseconds. */
    public void show(long durationMillis) {
        if (!shown) {
            // Uses TYPE_APPLICATION_OVERLAY from Android 8.0 and TYPE_PHONE before it. The window
            // takes neither focus nor touches, so the app below keeps receiving input.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // 120 px down from the top edge.
            params.y = 120;
            windowManager.addView(view, params);
            shown = true;
        }
        // Drops any pending hide so only the newest duration counts: a 3000 ms show followed 1000
        // ms later by another 3000 ms show keeps the view up 4000 ms in all.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, durationMillis);
    }

    private void hide() {
        // Only a view that is currently attached is removed.
        if (shown) {
            windowManager.removeView(view);
            shown = false;
        }
    }
}
