package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * One source of a game's package: its url, the net-disk drive it lies on (id), a backup url and
 * whether the url must be resolved through that drive (parse).
 */
public class DownloadPaths implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private int id;
	private String backup;
	private boolean parse;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	public boolean isParse() {
		return parse;
	}

	public void setParse(boolean parse) {
		this.parse = parse;
	}
}
