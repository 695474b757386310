/*
 * Fetches one group's details by posting its id to the group info path.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A group's details; the result is the group.
 */
public class GroupInfoMessage extends GroupBaseMessage {
    private final String gid;

    public GroupInfoMessage(String gid, AsyncActionCallback callback) {
        this.gid = gid;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/info";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // When the answer has no data object, the callback gets the raw answer text instead of a
        // GroupDetailBo, so a listener must check the result's type before casting it.
        return data == null ? raw : GroupDetailBo.fromJson(data);
    }
}
