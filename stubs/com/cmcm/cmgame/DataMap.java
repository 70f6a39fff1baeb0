package com.cmcm.cmgame;

import java.util.Map;
import java.util.Set;

/** Stand-in for the cmgame SDK's map wrapper. */
public class DataMap {
    private final Map<String, Object> map;

    private DataMap(Map<String, Object> map) {
        this.map = map;
    }

    public static DataMap wrap(Map<String, Object> map) {
        return new DataMap(map);
    }

    public Set<Map.Entry<String, Object>> valueSet() {
        return map.entrySet();
    }
}
