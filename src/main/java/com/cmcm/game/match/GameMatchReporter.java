package com.cmcm.game.match;

import com.cm.kinfoc.base.DualTracerImpl;

/**
 * Reports of the matched games: the page or step (1 game centre, 3 and 4 playing, 5 and 6 the
 * end, 8 an H5 invite, 9 a letter invite), what was done there, and the game.
 */
public class GameMatchReporter {

    public static final String TABLE = "kewl_game_match";

    public static void report(byte page, int action, String gameId) {
        new DualTracerImpl(TABLE).put("page", page).put("act", action)
                .put("gameid", gameId == null ? "" : gameId).report();
    }
}
