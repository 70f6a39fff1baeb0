package com.elvaren.gamehelper.domain;

/**
 * The wish service's answer: wishstate 1 when the wish was taken, and the game's wish count.
 */
public class GameWish {

	private String packagename;
	private int wishstate;
	private int wishcount;

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int getWishstate() {
		return wishstate;
	}

	public void setWishstate(int wishstate) {
		this.wishstate = wishstate;
	}

	public int getWishcount() {
		return wishcount;
	}

	public void setWishcount(int wishcount) {
		this.wishcount = wishcount;
	}
}
