package com.jaldara.lib.drive;

public class DriveUtils {

	/** The drive type of a link; 0 for a link of no known net-disk. */
	public static int getDriveType(String url) {
		return 0;
	}
}
