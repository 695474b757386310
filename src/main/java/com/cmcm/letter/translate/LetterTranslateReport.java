package com.cmcm.letter.translate;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports the letters' translation switches: action 2 turned off, 3 turned on; uid is the
 * conversation ("0" for the switch of all letters).
 */
public class LetterTranslateReport {

    public static void report(int action, String uid) {
        new BaseTracerImpl("kewl_letter_translate").putInt("action", action).put("uid", uid == null ? "" : uid).report();
    }
}
