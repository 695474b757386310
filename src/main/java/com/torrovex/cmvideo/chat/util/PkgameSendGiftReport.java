package com.torrovex.cmvideo.chat.util;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports the gift sending of a PK game: where the gift panel was opened from (report) and which
 * of its buttons was clicked (reportClick).
 */
public class PkgameSendGiftReport {
    public static final PkgameSendGiftReport INSTANCE = new PkgameSendGiftReport();

    private static void put(String kind, int value) {
        new BaseTracerImpl("kewl_pkgame_sendgift").put(kind, value).report();
    }

    public static void report(int source) {
        put("source", source);
    }

    public void reportClick(int click) {
        put("click", click);
    }
}
