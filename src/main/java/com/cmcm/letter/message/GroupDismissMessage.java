/*
 * Posts the group id to /group/dismiss, sending a null id as an empty string. GroupBaseMessage
 * signs the request and returns the answer's text.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Dismisses a group of this account.
 */
public class GroupDismissMessage extends GroupBaseMessage {
    private final String gid;

    public GroupDismissMessage(String gid, AsyncActionCallback callback) {
        this.gid = gid;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/dismiss";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
    }
}
