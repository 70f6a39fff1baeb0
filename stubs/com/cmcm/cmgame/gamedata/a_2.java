package com.cmcm.cmgame.gamedata;

/** Stand-in for the cmgame SDK's settings (obfuscated): app id, game host, ad slots, reward flag. */
public class a_2 {
    public String appId;
    public String host;
    public boolean reward;
    public d ui;

    public void a(String appId) {
        this.appId = appId;
    }

    public void b(String host) {
        this.host = host;
    }

    public void a(d ui) {
        this.ui = ui;
    }

    public void a(boolean reward) {
        this.reward = reward;
    }

    /** ad slot ids of the game pages */
    public static class d {
        public final String[] slots = new String[6];

        public void a(String id) {
            slots[0] = id;
        }

        public void b(String id) {
            slots[1] = id;
        }

        public void c(String id) {
            slots[2] = id;
        }

        public void d(String id) {
            slots[3] = id;
        }

        public void e(String id) {
            slots[4] = id;
        }

        public void f(String id) {
            slots[5] = id;
        }
    }
}
