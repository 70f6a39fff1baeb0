/*
 * Grid of the user's games, rebuilt on every resume from GameManager's package list. Packages that
 * AppInfoManager cannot find are filtered out. The fragment and its inner adapter share the games
 * list, so the grid and the empty message always reflect the last rebuild. A tap hands the tapped
 * package to AppHelper.start with boost on.
 */
package com.fenrorio.gamebooster.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppHelper;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.game.GameManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's games; a tap boosts and starts the game.
 */
public class GamesFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Shared with GameAdapter. It is refilled only in onResume and read by the grid and by clicks.
     */
    private final List<AppInfo> games = new ArrayList<>();
    private GameAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games, container, false);
        GridView grid = view.findViewById(R.id.games_grid);
        emptyView = view.findViewById(R.id.games_empty);
        adapter = new GameAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first, so each resume rebuilds the list instead of adding duplicates. Installs
        // and removals made while away show up on return.
        games.clear();
        AppInfoManager apps = AppInfoManager.getInstance(getActivity());
        for (String pkg : GameManager.getInstance(getActivity()).getGames()) {
            AppInfo app = apps.getAppInfo(pkg);
            // A game that is no longer installed gets null from getAppInfo and is skipped.
            if (app != null) {
                games.add(app);
            }
        }
        // Notified once after the rebuild, so the grid never reads a half-filled list.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Boost on sends the game through the boost page before it starts, and records the boost
        // as manual.
        AppHelper.start(getActivity(), games.get(position).getPackageName(), true);
    }

    /**
     * Inner, not static, because it reads the fragment's games list directly.
     */
    private class GameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_grid_item, parent, false);
            }
            AppInfo app = games.get(position);
            ((ImageView) convertView.findViewById(R.id.game_icon)).setImageDrawable(app.getIcon());
            ((TextView) convertView.findViewById(R.id.game_name)).setText(app.getName());
            return convertView;
        }
    }
}
