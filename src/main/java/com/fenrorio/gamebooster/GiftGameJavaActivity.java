/*
 * Shows activity_gift_game_java_layout, which holds a GameView, under a title bar whose back
 * button finishes the activity. onCreate passes this activity to the GameView's a() and to
 * com.cmcm.cmgame.a_2.a(). As a b_2 implementation, its a(gameName, gameDevName) logs the name and
 * records a GameCenterClick analytics event.
 */
package com.fenrorio.gamebooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.b_2;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.util.Logger;
import com.fenrorio.gamebooster.view.TitleBar;

public class GiftGameJavaActivity extends Activity implements View.OnClickListener, b_2 {

    private TitleBar mTitleBar;
    private ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_game_java_layout);

        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.play_game_online);
        mBackButton = mTitleBar.showLeftButton(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        GameView view = findViewById(R.id.gameView);
        view.a(this);

        com.cmcm.cmgame.a_2.a(this);
        // The entry event is recorded on every onCreate, including each recreation of the
        // activity.
        Analytics.onEvent(this, "GameCenterEntry");
        Logger.d("GiftGameJavaActivity", "onCreate");
    }


    @Override
    public void onClick(View v) {

        if (v == mBackButton) {
            finish();
        }
    }

    @Override
    public void a(String gameName, String gameDevName) {
        Logger.d("GiftGameJavaActivity", "gameClickCallback:" + gameName);
        // 游戏中心点击事件的回调
        Analytics.onEvent(this, "GameCenterClick", gameName);
    }
}
