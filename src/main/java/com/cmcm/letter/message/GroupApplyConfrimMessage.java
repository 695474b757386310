/*
 * Answers a join request through the group service. putParams posts source, target and gid to
 * /group/applyConfirm, and GroupBaseMessage signs the request and gives back the answer's text.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Accepts or refuses a request to join a group.
 */
public class GroupApplyConfrimMessage extends GroupBaseMessage {
    private final String sourceId;
    private final String targetId;
    private final String gid;
    private final boolean confirm;

    public GroupApplyConfrimMessage(String sourceId, String targetId, String gid, boolean confirm, AsyncActionCallback callback) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.gid = gid;
        this.confirm = confirm;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/applyConfirm";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("source", text(sourceId));
        params.put("target", text(targetId));
        params.put("gid", text(gid));
        // The flag goes as "1" to accept and "0" to refuse.
        params.put("confirm", confirm ? "1" : "0");
    }
}
