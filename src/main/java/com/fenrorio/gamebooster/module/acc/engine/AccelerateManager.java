package com.fenrorio.gamebooster.module.acc.engine;

import android.content.Context;

/**
 * The boost under its second name: it is {@link com.fenrorio.gamebooster.module.acc.core.AccelerateManager}.
 */
public class AccelerateManager {
    public static com.fenrorio.gamebooster.module.acc.core.AccelerateManager getInstance(Context context) {
        return com.fenrorio.gamebooster.module.acc.core.AccelerateManager.getInstance(context);
    }
}
