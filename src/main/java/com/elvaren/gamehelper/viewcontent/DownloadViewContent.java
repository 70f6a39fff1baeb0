/*
 * Shows the download list, backed by the download manager that CrackGameViewContent sets up and by
 * the install manager singleton. It builds its list and adapter in the constructor and uses the
 * adapter as the row click handler.
 */
package com.elvaren.gamehelper.viewcontent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.adapter.DownloadManagerAdapter;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.view.content.AbstractViewContent;

public class DownloadViewContent extends AbstractViewContent {
	private LayoutInflater mInflater;
	private DownloadManagerAdapter mAdapter;
	private ListView mDownloadListView;

	public DownloadViewContent(int viewId, Activity activity) {
		super(viewId, activity);
		this.mInflater = activity.getLayoutInflater();
		initView();
	}

	/**
	 * Redraws the rows from the adapter's current data.
	 */
	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(View view, Activity activity) {
	}

	private void initView() {
		mDownloadListView = (ListView) view.findViewById(R.id.crack_list);
		InstallManager manager = InstallManagerImpl.getInstance(activity);
		// CrackGameViewContent.downloadManager is assigned in that class's initDownloader; it
		// holds null until one has been constructed.
		mAdapter = new DownloadManagerAdapter(activity, mDownloadListView, CrackGameViewContent.downloadManager, manager);
		mDownloadListView.setAdapter(mAdapter);
		mDownloadListView.setOnItemClickListener(mAdapter);
	}
}
