package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Buys more places in a user's group; the result is the answer's text.
 */
public class GroupExpansionMessage extends GroupBaseMessage {
    private final String userId;

    public GroupExpansionMessage(String userId, AsyncActionCallback callback) {
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/expand";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("target", text(userId));
    }
}
