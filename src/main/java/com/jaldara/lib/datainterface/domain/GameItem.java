/*
 * A getter and setter record of a game's catalogue data (ids, title, size, version, crack details,
 * download sources) together with its download state: save path, resolved url, drive type, default
 * url and whether the url must be loaded first. Equality and the hash code depend only on the
 * package name, so two items with different appids but the same package are the same item;
 * DownloadManagerImpl finds its records this way. Parcelling writes the whole item as one fastjson
 * string and parses it back, so only what fastjson maps through the getters and setters crosses a
 * Parcel.
 */
package com.jaldara.lib.datainterface.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A game as the match service returns it, and the record of its download. Two items are the same
 * game when their package names are equal; the hash code names the item's file in the JSON cache.
 */
public class GameItem implements Parcelable, Serializable, DownloadPath {

	/**
	 * Version number for Java serialization through Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private long appid;
	private String title;
	private String packagename;
	private int categoryid;
	private long size;
	private int versioncode;
	private String version;
	private String money;
	private boolean online;
	private boolean hascreakversion;
	private String crackdetail;
	private int crackType;
	private int wishcount;
	/**
	 * Starts as an empty array, and the setter turns null into an empty one, so callers can loop
	 * without a null check.
	 */
	private DownloadPaths[] downloadPaths = new DownloadPaths[0];
	private String signature;
	private String apkpath;
	private String realurl;
	/**
	 * DownloadManagerImpl.start sets this to the base folder plus "<package>.apk" before building
	 * the downloader.
	 */
	private String savePath;
	private int driveType;
	/**
	 * When set, DownloadManagerImpl uses this as the downloader's default url; otherwise it uses
	 * apkpath.
	 */
	private String defaultDownloadPath;
	private boolean needLoadUrl;

	public long getAppid() {
		return appid;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	/**
	 * Boxed from the primitive field, so it is never null; it is 0 until a size is set.
	 */
	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isHascreakversion() {
		return hascreakversion;
	}

	public void setHascreakversion(boolean hascreakversion) {
		this.hascreakversion = hascreakversion;
	}

	public String getCrackdetail() {
		return crackdetail;
	}

	public void setCrackdetail(String crackdetail) {
		this.crackdetail = crackdetail;
	}

	public int getCrackType() {
		return crackType;
	}

	public void setCrackType(int crackType) {
		this.crackType = crackType;
	}

	public int getWishcount() {
		return wishcount;
	}

	public void setWishcount(int wishcount) {
		this.wishcount = wishcount;
	}

	public DownloadPaths[] getDownloadPaths() {
		return downloadPaths;
	}

	public void setDownloadPaths(DownloadPaths[] downloadPaths) {
		// Null becomes an empty array, keeping the field non-null.
		this.downloadPaths = downloadPaths == null ? new DownloadPaths[0] : downloadPaths;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getApkpath() {
		return apkpath;
	}

	public void setApkpath(String apkpath) {
		this.apkpath = apkpath;
	}

	@Override
	public String getRealurl() {
		return realurl;
	}

	public void setRealurl(String realurl) {
		this.realurl = realurl;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getDriveType() {
		return driveType;
	}

	public void setDriveType(int driveType) {
		this.driveType = driveType;
	}

	public String getDefaultDownloadPath() {
		return defaultDownloadPath;
	}

	public void setDefaultDownloadPath(String defaultDownloadPath) {
		this.defaultDownloadPath = defaultDownloadPath;
	}

	@Override
	public boolean needLoadUrl() {
		return needLoadUrl;
	}

	public boolean isNeedLoadUrl() {
		return needLoadUrl;
	}

	public void setNeedLoadUrl(boolean needLoadUrl) {
		this.needLoadUrl = needLoadUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Null and objects of other types are unequal.
		if (!(o instanceof GameItem)) {
			return false;
		}
		String other = ((GameItem) o).packagename;
		// Two items with null package names count as equal, so all items without a package match
		// one another.
		return packagename == null ? other == null : packagename.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same package gives the same hash, and a null package gives 0.
		return packagename == null ? 0 : packagename.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole item travels as a single string, so createFromParcel must read exactly that
		// one string back.
		dest.writeString(JSON.toJSONString(this));
	}

	public static final Creator<GameItem> CREATOR = new Creator<GameItem>() {

		@Override
		public GameItem createFromParcel(Parcel source) {
			// Builds a new instance from the JSON that writeToParcel wrote.
			return JSON.parseObject(source.readString(), GameItem.class);
		}

		@Override
		public GameItem[] newArray(int size) {
			return new GameItem[size];
		}
	};
}
