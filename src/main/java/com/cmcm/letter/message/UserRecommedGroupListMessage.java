/*
 * Lists the groups recommended from a source user, who is sent to the recommend path.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The groups recommended for a user; the result is their list.
 */
public class UserRecommedGroupListMessage extends GroupBaseMessage {
    private final String sourceId;

    public UserRecommedGroupListMessage(String sourceId, AsyncActionCallback callback) {
        this.sourceId = sourceId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/recommend";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        // The source id is sent as "target", like the user id of the created and joined lists.
        params.put("target", text(sourceId));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // groupsOf turns the answer's data into the list, as in the created and joined lists.
        return groupsOf(data);
    }
}
