package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;

/**
 * The downloads of game packages and the finished ones (history), kept across starts.
 */
public interface DownloadManager {

	void setDBName(String name);

	void init(DatabaseProvider<GameItem> database, DownloadChecker checker, DownloadOptions options);

	void registerWrapListener(DownloadWraperListener listener);

	/** Adds the game's download and starts it if the checker lets it. */
	void start(GameItem item);

	/** Starts the game's download; check says whether the checker is asked first. */
	void start(GameItem item, boolean check);

	void stop(GameItem item);

	/** Drops the game's download or finished record and its file. */
	void cancel(GameItem item);

	void deleteHistory(ManagerBean bean);

	boolean isDownloadItem(GameItem item);

	boolean isHistoryItem(GameItem item);

	int getCount();

	int getDownloadCount();

	int getHistoryCount();

	ManagerBean getDownloadBeanByIndex(int index);

	ManagerBean getHistoryBeanByIndex(int index);
}
