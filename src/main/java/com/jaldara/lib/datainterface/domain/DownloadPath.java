package com.jaldara.lib.datainterface.domain;

/**
 * A download target: whether its url must first be resolved through a net-disk drive, and the
 * real url handed to that drive.
 */
public interface DownloadPath {

	boolean needLoadUrl();

	String getRealurl();
}
