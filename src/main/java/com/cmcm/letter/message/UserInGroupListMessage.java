/*
 * Lists the groups a user has joined, sending the user as "target" to the joined-groups path.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The groups that a user is in; the result is their list.
 */
public class UserInGroupListMessage extends GroupBaseMessage {
    private final String userId;

    public UserInGroupListMessage(String userId, AsyncActionCallback callback) {
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/joined";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("target", text(userId));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // Shares the groupsOf conversion with the created and recommended lists, so a change there
        // reaches all three.
        return groupsOf(data);
    }
}
