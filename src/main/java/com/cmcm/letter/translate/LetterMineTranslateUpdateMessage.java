/*
 * Builds a signed POST to the translation service's per-conversation switch, sending the peer uid
 * as target and the open flag; the base class adds the account uid and turns the answer into 1 or
 * 2.
 */
package com.cmcm.letter.translate;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Turns the translation of one conversation's letters on (open 1) or off (0).
 */
public class LetterMineTranslateUpdateMessage extends LetterTranslateBaseMessage {

    private final String targetUid;
    private final int open;

    public LetterMineTranslateUpdateMessage(String targetUid, int open, AsyncActionCallback callback) {
        this.targetUid = targetUid;
        this.open = open;
        setCallback(callback);
        build();
    }

    @Override
    String path() {
        return "/letter/translateUserSwitch";
    }

    @Override
    void putParams(HashMap<String, String> params) {
        // A null uid is sent as an empty target instead of a null map value.
        params.put("target", targetUid == null ? "" : targetUid);
        params.put("open", String.valueOf(open));
    }
}
