package com.cmcm.game;

import java.util.HashMap;

/** The states of the games of a live room, one per game. */
public class LiveGameStateManager {

    public final HashMap<LiveGame, LiveGameState> gameStates = new HashMap<>();
}
