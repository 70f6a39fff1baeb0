package com.cmcm.cmgame;

/** Stand-in for the cmgame game-click callback (obfuscated). */
public interface b_2 {
    void a(String gameName, String gameId);
}
