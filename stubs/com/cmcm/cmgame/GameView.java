package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.cmgame.activity.BaseGameJs;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

/**
 * Stand-in for the cmgame SDK's game view: a list of the games (see {@link GameManager}); a click
 * goes to the game-click callback and opens the game's page in a WebView of this view, where
 * {@link BaseGameJs} answers the page's calls as "GameJs".
 */
public class GameView extends FrameLayout {
    private final ListView listView;
    private final WebView webView;
    private final Adapter adapter = new Adapter();

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GameInfo info = adapter.games.get(position);
            if (a_2.sClickListener != null) {
                a_2.sClickListener.a(info.getName(), info.getGameId());
            }
            GameManager.openGame(info.getGameId());
        });
        addView(listView);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BaseGameJs(), "GameJs");
        webView.setVisibility(GONE);
        addView(webView);
    }

    /** Shows the game list in this view. */
    public void a(Activity activity) {
        showList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GameManager.sShownView = this;
        showList();
    }

    void showList() {
        adapter.games = GameManager.getGameList();
        adapter.notifyDataSetChanged();
    }

    void showGame(GameInfo info) {
        listView.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
        webView.loadUrl(info.getUrl());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (GameManager.sShownView == this) {
            GameManager.sShownView = null;
        }
    }

    private class Adapter extends BaseAdapter {
        List<GameInfo> games = GameManager.getGameList();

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
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setPadding(24, 16, 24, 16);
                ImageView icon = new ImageView(getContext());
                row.addView(icon, new LinearLayout.LayoutParams(96, 96));
                TextView name = new TextView(getContext());
                name.setTextColor(Color.BLACK);
                name.setTextSize(18);
                name.setPadding(24, 0, 0, 0);
                row.addView(name);
            }
            GameInfo info = games.get(position);
            ((TextView) row.getChildAt(1)).setText(info.getName());
            if (a_2.sImageLoader != null) {
                a_2.sImageLoader.loadImage(getContext(), info.getIconUrl(), (ImageView) row.getChildAt(0),
                        android.R.drawable.sym_def_app_icon);
            }
            return row;
        }
    }
}
