/*
 * Lists the groups a user created. The user goes under "target" to the created-groups path, and
 * the base class's groupsOf turns the answer's data into the result.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The groups that a user created; the result is their list.
 */
public class UserCreateGroupListMessage extends GroupBaseMessage {
    private final String userId;

    public UserCreateGroupListMessage(String userId, AsyncActionCallback callback) {
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/created";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("target", text(userId));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // The same groupsOf conversion serves the joined and recommended lists.
        return groupsOf(data);
    }
}
