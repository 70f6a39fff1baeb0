/*
 * Maps a downloader error code to a string resource. Several codes share one text, and any code
 * not listed, such as -3012, -3013 or an unknown value, gets download_error_other.
 */
package com.jaldara.lib;

import com.elvaren.gamehelper.R;

public class DownloadTools {

	/** The text of a downloader error code (-3001 to -3013, -4001 to -4004). */
	public static int getErrorStringId(int errorCode) {
		switch (errorCode) {
		case -3001:
			return R.string.download_error_unavailable;
		case -3002:
			return R.string.download_error_server;
		case -3003:
			return R.string.download_error_redirect;
		case -3004:
		// All three of these codes show the same response text.
		case -3005:
		case -3006:
			return R.string.download_error_response;
		case -3007:
		// -3011 is shown as a network error, like -3007.
		case -3011:
			return R.string.download_error_network;
		case -3008:
			return R.string.download_error_io;
		case -3009:
			return R.string.download_error_incomplete;
		case -3010:
			return R.string.download_error_timeout;
		case -4001:
			return R.string.download_error_no_sdcard;
		case -4002:
			return R.string.download_error_no_space;
		case -4003:
		case -4004:
			return R.string.download_error_no_folder;
		default:
			return R.string.download_error_other;
		}
	}
}
