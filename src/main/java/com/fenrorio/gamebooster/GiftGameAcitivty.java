/*
 * Inflates activity_gift_game_layout and then calls com.cmcm.cmgame.a_2.b() on each creation; it
 * does nothing else.
 */
package com.fenrorio.gamebooster;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public final class GiftGameAcitivty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_game_layout);

        com.cmcm.cmgame.a_2.b();
    }
}
