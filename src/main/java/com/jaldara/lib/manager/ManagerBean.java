package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.newdownload.Downloader;

/**
 * A record of the download manager (type 0 a download, 1 a finished one, 2 an update) with the
 * state its row shows. Two beans are equal when their items are.
 */
public class ManagerBean {

	private final int type;
	private final Downloader<GameItem> downloader;
	private final GameItem item;
	private Object holder;
	private DownloadStatus status = DownloadStatus.STOPED;
	private InstallStatus installStatus = InstallStatus.NULL;
	private int errorCode;
	private boolean verify = true;
	private long previousProgress;
	private long previousLen;
	private String currentLoaded;
	private String previousSpeedText;
	private String previousPercentText;
	private long speedTime;
	private long speedProgress;

	public ManagerBean(int type, Downloader<GameItem> downloader, GameItem item) {
		this.type = type;
		this.downloader = downloader;
		this.item = item;
	}

	public int getType() {
		return type;
	}

	public GameItem getItem() {
		return item;
	}

	Downloader<GameItem> getDownloader() {
		return downloader;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public InstallStatus getInstallStatus() {
		return installStatus;
	}

	void setInstallStatus(InstallStatus installStatus) {
		this.installStatus = installStatus;
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/** Whether an install first checks the package against the installed app's signature. */
	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	boolean isVerify() {
		return verify;
	}

	public long getPreviousProgress() {
		return previousProgress;
	}

	public long getPreviousLen() {
		return previousLen;
	}

	public String getCurrentLoaded() {
		return currentLoaded;
	}

	public String getPreviousSpeedText() {
		return previousSpeedText;
	}

	public String getPreviousPercentText() {
		return previousPercentText;
	}

	/** Takes a new progress and works out the texts: "loaded/total", speed per second, percent. */
	void setProgress(long progress, long len, String loaded, String speedPerSecond) {
		previousProgress = progress;
		previousLen = len;
		currentLoaded = loaded;
		previousSpeedText = speedPerSecond;
		previousPercentText = len > 0 ? (progress * 100 / len) + "%" : "";
	}

	/** Bytes per second since the last call, 0 on the first. */
	long measureSpeed(long progress, long now) {
		long speed = 0;
		if (speedTime > 0 && now > speedTime && progress >= speedProgress) {
			speed = (progress - speedProgress) * 1000 / (now - speedTime);
		}
		speedTime = now;
		speedProgress = progress;
		return speed;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ManagerBean && item.equals(((ManagerBean) o).item);
	}

	@Override
	public int hashCode() {
		return item.hashCode();
	}
}
