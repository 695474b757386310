/*
 * Posts a user and a group to the set-main path, so the group becomes that user's main group.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Makes a group the main group of a user.
 */
public class GroupSetMainMessage extends GroupBaseMessage {
    private final String userId;
    private final String gid;

    public GroupSetMainMessage(String userId, String gid, AsyncActionCallback callback) {
        this.userId = userId;
        this.gid = gid;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/setMain";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        // The user is sent under "target". The constructor takes the user before the group, unlike
        // most group messages here.
        params.put("target", text(userId));
        params.put("gid", text(gid));
    }
}
