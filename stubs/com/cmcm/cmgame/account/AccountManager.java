package com.cmcm.cmgame.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cmgame.utils.GameEnv;

import java.util.UUID;

/**
 * Stand-in for the cmgame SDK's account: with no account server, the device gets a guest token
 * once, kept in the preferences file "cmgame".
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        SharedPreferences prefs = GameEnv.app().getSharedPreferences("cmgame", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
