package com.jaldara.lib.drive;

import com.jaldara.lib.datainterface.domain.DownloadPath;

import org.apache.http.client.HttpClient;

/**
 * A net-disk service that turns a share link into the file's direct url.
 */
public interface Drive {

	String getSecondUrl(HttpClient client, String url, String realurl, DownloadPath data);
}
