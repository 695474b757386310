/*
 * Posts a group id and the member to remove to the member delete path; no answer parsing is
 * overridden.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Removes a member from a group.
 */
public class GroupMemberDeleteMessage extends GroupBaseMessage {
    private final String gid;
    private final String userId;

    public GroupMemberDeleteMessage(String gid, String userId, AsyncActionCallback callback) {
        this.gid = gid;
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/memberDelete";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        // The member's id travels under the key "target". The constructor takes the group first,
        // then the member.
        params.put("target", text(userId));
    }
}
