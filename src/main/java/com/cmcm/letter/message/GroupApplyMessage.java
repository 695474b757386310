/*
 * Posts a join request to /group/apply in one of two shapes, set by the constructor used. The
 * first fills userId and addPara and leaves users null; the second fills only users. putParams
 * tests users to pick the shape, and GroupBaseMessage signs the request and returns the answer's
 * text.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Asks to join a group: a user for itself (with a word to the owner), or this account for the
 * users it invites.
 */
public class GroupApplyMessage extends GroupBaseMessage {
    private final String gid;
    private final String addPara;
    private final String userId;
    private final List<String> users;

    public GroupApplyMessage(String gid, String addPara, String userId, AsyncActionCallback callback) {
        this.gid = gid;
        this.addPara = addPara;
        this.userId = userId;
        this.users = null;
        setCallback(callback);
        build();
    }

    public GroupApplyMessage(String gid, List<String> users, AsyncActionCallback callback) {
        this.gid = gid;
        this.addPara = null;
        this.userId = null;
        this.users = users;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/apply";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        // A non-null users list, even an empty one, picks the invite form. Its ids are joined with
        // commas, e.g. ["7", "9"] becomes "7,9".
        if (users != null) {
            params.put("users", TextUtils.join(",", users));
        } else {
            params.put("target", text(userId));
            params.put("addpara", text(addPara));
        }
    }
}
