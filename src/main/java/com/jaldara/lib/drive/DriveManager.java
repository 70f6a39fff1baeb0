package com.jaldara.lib.drive;

/**
 * The net-disk drives this program can resolve links of. It knows none, so a download that asks
 * for link resolution goes to its default url.
 */
public class DriveManager {

	private static final DriveManager INSTANCE = new DriveManager();

	public static DriveManager getInstance() {
		return INSTANCE;
	}

	public Drive getDrive(int type) {
		return null;
	}
}
