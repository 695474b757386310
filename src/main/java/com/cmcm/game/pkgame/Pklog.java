package com.cmcm.game.pkgame;

import com.ralviria.recordlib.service.util.KewlLiveLogger;

/** The PK game's log: each line goes to the live log, tagged with where it comes from. */
public class Pklog {

    public static void log(String tag, String msg) {
        KewlLiveLogger.log(tag, msg);
    }
}
