package com.cmcm.cmgame.utils;

import com.google.gson.Gson;

/** Stand-in for the cmgame SDK's JSON helper, over Gson. */
public class JsonHelper {
    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
