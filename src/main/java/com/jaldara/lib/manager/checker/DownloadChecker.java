package com.jaldara.lib.manager.checker;

import android.content.Context;

import com.jaldara.lib.datainterface.domain.GameItem;

/**
 * Decides whether a download may start now.
 */
public interface DownloadChecker {

	boolean check(Context context, GameItem item);
}
