package com.jaldara.lib.manager;

/**
 * How many downloads may run at once; the others wait.
 */
public interface DownloadLimiter {

	int getLimit();
}
