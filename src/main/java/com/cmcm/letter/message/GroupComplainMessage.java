/*
 * Posts a complaint to /group/complain with the group id and its text as content. GroupBaseMessage
 * signs it and returns the answer's text.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Complains about a group.
 */
public class GroupComplainMessage extends GroupBaseMessage {
    private final String gid;
    private final String text;

    public GroupComplainMessage(String gid, String text, AsyncActionCallback callback) {
        this.gid = gid;
        this.text = text;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/complain";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        // text(text) applies the null-to-empty helper to the field of the same name.
        params.put("content", text(text));
    }
}
