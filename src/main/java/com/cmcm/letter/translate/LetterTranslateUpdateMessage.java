package com.cmcm.letter.translate;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Turns the automatic translation of received letters off (state 1, it was on) or on (state 0).
 */
public class LetterTranslateUpdateMessage extends LetterTranslateBaseMessage {

    private final int state;

    public LetterTranslateUpdateMessage(int state, AsyncActionCallback callback) {
        this.state = state;
        setCallback(callback);
        build();
    }

    @Override
    String path() {
        return "/letter/translateSwitch";
    }

    @Override
    void putParams(HashMap<String, String> params) {
        params.put("open", state == 1 ? "0" : "1");
    }
}
