/*
 * The download states a manager record shows, STOPED by default.
 */
package com.jaldara.lib.manager;

public enum DownloadStatus {
	WAIT, STARTING, STARTED, STOPED, ERROR
}
