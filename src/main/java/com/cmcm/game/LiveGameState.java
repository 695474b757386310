package com.cmcm.game;

import java.util.Locale;

/**
 * The state of one game in a live room: its type as the server names it ("eat") and its status
 * (1 while it runs, 0 when it is over).
 */
public class LiveGameState {

    public String type;
    public int status;

    /** A state for the game of the given name (a LiveGame name such as EAT), not running. */
    public static LiveGameState create(String name) {
        LiveGameState state = new LiveGameState();
        state.type = name == null ? "" : name.toLowerCase(Locale.US);
        state.status = 0;
        return state;
    }
}
