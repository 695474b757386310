/*
 * Builds a role change for the group service. putParams posts the group id, the target member and
 * the role number to /group/admin. GroupBaseMessage signs the request and returns the answer's
 * text as the result.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Gives a member of a group a role (admin or member).
 */
public class GroupAdminManageMessage extends GroupBaseMessage {
    private final String gid;
    private final String userId;
    private final int role;

    public GroupAdminManageMessage(String gid, String userId, int role, AsyncActionCallback callback) {
        this.gid = gid;
        this.userId = userId;
        this.role = role;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/admin";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        params.put("target", text(userId));
        params.put("role", String.valueOf(role));
    }
}
