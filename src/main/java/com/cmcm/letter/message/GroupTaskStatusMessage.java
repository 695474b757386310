package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * The state of a user's group tasks; the result is the answer's text.
 */
public class GroupTaskStatusMessage extends GroupBaseMessage {
    private final String userId;

    public GroupTaskStatusMessage(String userId, AsyncActionCallback callback) {
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/taskStatus";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("target", text(userId));
    }
}
