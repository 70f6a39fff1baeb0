package com.cmcm.cmgame.gamedata.bean;

/** Stand-in for a cmgame game entry. */
public class GameInfo {
    private final String gameId;
    private final String name;
    private final String url;
    private final String iconUrl;

    public GameInfo(String gameId, String name, String url, String iconUrl) {
        this.gameId = gameId;
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
