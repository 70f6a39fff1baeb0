package com.jaldara.lib.manager.domain;

import com.jaldara.lib.manager.DownloadLimiter;
import com.jaldara.lib.manager.listener.DownloadManagerListener;

public class DownloadOptions {

	/** The folder the packages are saved in. */
	public String downloadBasePath;
	public DownloadManagerListener managerListener;
	/** No limiter: no limit on downloads at once. */
	public DownloadLimiter limiter;
	/** Keeps the CPU awake while a download runs. */
	public boolean keepWakelock;
}
