/*
 * Screen listing two fixed downloadable tools that starts a download when a row is tapped.
 * initTools fills the shared list with hard-coded GameItem entries before initViews attaches the
 * adapter, which reads that list for its count and rows. Each row reuses the history item layout
 * with most parts hidden, and its click hands the entry to the shared download manager.
 */
package com.elvaren.gamehelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CrackToolsActivity extends BaseActivity {

	private LayoutInflater mInflater;
	/**
	 * Filled once by initTools. The adapter reads it, so it must be set before the adapter is
	 * attached.
	 */
	private List<GameItem> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crack_tools_layout);
		mInflater = getLayoutInflater();
		// initTools must run first, because setting the adapter calls getCount, which reads this
		// list.
		initTools();
		initViews();
	}

	private void initViews() {
		TextView header = (TextView) findViewById(R.id.download_item_header_downloading);
		header.setText(getString(R.string.crack_tools_header));
		ListView crack_tools_listView = (ListView) findViewById(R.id.crack_tools_listview);
		crack_tools_listView.setAdapter(new CrackToolsAdapter());
	}

	private void initTools() {
		lists = new ArrayList<GameItem>();
		GameItem bamen_item = new GameItem();
		bamen_item.setApkpath("http://203.0.113.10/apk/cn.mc1.sq.apk");
		bamen_item.setTitle(getString(R.string.bamenshenqi));
		// The category id field here carries a drawable resource id, which getView loads as the
		// row icon.
		bamen_item.setCategoryid(R.drawable.bamen_icon);
		// Each launch draws a fresh random id, so the same tool gets a different id every time the
		// screen is created.
		bamen_item.setAppid(new Random().nextLong());
		bamen_item.setPackagename("cn.mc1.sq");
		// Size and version code are fixed values stored with the entry.
		bamen_item.setSize(295936);
		bamen_item.setVersioncode(2);

		GameItem freedom_item = new GameItem();
		freedom_item.setApkpath("http://203.0.113.11/apk/cc.cz.madkite.freedom.apk");
		freedom_item.setTitle(getString(R.string.freedom));
		freedom_item.setCategoryid(R.drawable.freedom_icon);
		freedom_item.setAppid(new Random().nextLong());
		freedom_item.setPackagename("cc.cz.madkite.freedom");
		freedom_item.setSize(805104);
		freedom_item.setVersioncode(92);

		lists.add(bamen_item);
		lists.add(freedom_item);
	}

	class CrackToolsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the GameItem; code that needs the item must
			// read lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameItem item = lists.get(position);
			// A new row is inflated on every call; convertView is not reused.
			View layout = mInflater.inflate(R.layout.manager_history_item,null);
			// Hides the header, progress, size, version and install parts and shows only the
			// download control.
			layout.findViewById(R.id.download_list_item_header_layout).setVisibility(View.GONE);
			layout.findViewById(R.id.install_item_progress).setVisibility(View.GONE);
			layout.findViewById(R.id.download_history_item_size).setVisibility(View.GONE);
			layout.findViewById(R.id.download_history_item_version).setVisibility(View.GONE);
			layout.findViewById(R.id.history_item_install).setVisibility(View.GONE);
			layout.findViewById(R.id.history_item_download).setVisibility(View.VISIBLE);
			ImageView icon = (ImageView) layout.findViewById(R.id.download_history_item_icon);
			icon.setImageDrawable(getResources().getDrawable(item.getCategoryid()));
			TextView title = (TextView) layout.findViewById(R.id.download_history_item_title);
			title.setText(item.getTitle());
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toast appears before the download manager is asked to start this entry.
					Toast.makeText(getApplicationContext(), getString(R.string.download_start_), Toast.LENGTH_SHORT).show();
					DownloadManagerImpl.getInstance(CrackToolsActivity.this).start(item);
				}
			});
			return layout;
		}

	}

}
