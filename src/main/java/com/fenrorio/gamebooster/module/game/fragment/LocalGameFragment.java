/*
 * Lists the user's installed apps by name, ignoring case; each row has an icon, a name and a
 * checkbox showing whether GameManager holds the app as a game. A tap on a row flips that
 * membership, which GameManager saves at once, then redraws the list so the checkbox follows. The
 * checkbox is only set, never read, so the stored set alone decides the ticked state.
 */
package com.fenrorio.gamebooster.module.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.game.GameManager;

import java.util.List;

/**
 * The installed apps; ticking one makes it one of the user's games, unticking removes it.
 */
public class LocalGameFragment extends Fragment implements AdapterView.OnItemClickListener {
    private List<AppInfo> apps;
    private GameManager gameManager;
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        gameManager = GameManager.getInstance(getActivity());
        apps = AppInfoManager.getInstance(getActivity()).getUserApps();
        // Sorted once at creation; both the adapter and the click handler rely on this order to
        // map a position to an app.
        apps.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        ListView list = view.findViewById(R.id.app_list);
        // The list shows this view in place of rows when there are no apps.
        list.setEmptyView(view.findViewById(R.id.app_list_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_game_item, parent, false);
                }
                AppInfo app = apps.get(position);
                ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
                ((TextView) convertView.findViewById(R.id.app_name)).setText(app.getName());
                ((CheckBox) convertView.findViewById(R.id.app_checked)).setChecked(gameManager.isGame(app.getPackageName()));
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes apps directly, because no header rows are added to the list.
        String pkg = apps.get(position).getPackageName();
        if (gameManager.isGame(pkg)) {
            gameManager.removeGame(pkg);
        } else {
            gameManager.addGame(pkg);
        }
        // Redraws all rows so the tapped row's checkbox matches its new membership.
        adapter.notifyDataSetChanged();
    }
}
