/*
 * Posts both of this account's preference values for one group to the prefs update path in one
 * request, with no answer parsing overridden.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

/**
 * Sets this account's push switch and main-group choice of a group.
 */
public class GroupPrefUpdateMessage extends GroupBaseMessage {
    private final String gid;
    private final int pushSwitch;
    private final int isMain;

    public GroupPrefUpdateMessage(String gid, int pushSwitch, int isMain, AsyncActionCallback callback) {
        this.gid = gid;
        this.pushSwitch = pushSwitch;
        this.isMain = isMain;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/prefsUpdate";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        // Both values are always sent, as decimal text, even when the caller means to change only
        // one of them.
        params.put("pushswitch", String.valueOf(pushSwitch));
        params.put("ismain", String.valueOf(isMain));
    }
}
