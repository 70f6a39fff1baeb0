/*
 * Lists the recommended games from RecommendManager by name. A tap queues a download of the tapped
 * game through DownloadHelper and confirms it with a toast. The list is read once, when the view
 * is built, and the adapter rows are added in the same order, so a row's position is also its
 * index into items.
 */
package com.fenrorio.gamebooster.module.recommend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.module.download.DownloadHelper;
import com.fenrorio.gamebooster.module.recommend.RecommendItem;
import com.fenrorio.gamebooster.module.recommend.RecommendManager;

import java.util.List;

/**
 * The recommended games; a tap downloads the game (see the download centre).
 */
public class RecommendGameFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Taken from RecommendManager in onCreateView and kept so onItemClick can map a row position
     * back to its item.
     */
    private List<RecommendItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        items = RecommendManager.getInstance(getActivity()).getGameList();
        ListView list = view.findViewById(R.id.app_list);
        // When there are no recommended games, the empty view shows in place of the list.
        list.setEmptyView(view.findViewById(R.id.app_list_empty));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.recommend_game_item, R.id.app_name);
        for (RecommendItem item : items) {
            adapter.add(item.name);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendItem item = items.get(position);
        // The task is filled from the tapped item, set to the app's download directory, and then
        // queued.
        com.d.a.b_2 task = new com.d.a.b_2();
        task.a = "game";
        task.b = item.packageName;
        task.c = item.name;
        task.g = item.url;
        task.h = item.iconUrl;
        task.j = AppConstants.DOWNLOAD_DIR;
        DownloadHelper.enqueue(DownloadHelper.getDownloadManager(getActivity()), task, null);
        Toast.makeText(getActivity(), getString(R.string.download_started, item.name), Toast.LENGTH_SHORT).show();
    }
}
