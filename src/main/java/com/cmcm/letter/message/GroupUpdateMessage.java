package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns a user's group into a family with an icon, a name and a description; the result is the id
 * of the red packet that the upgrade gives.
 */
public class GroupUpdateMessage extends GroupBaseMessage {
    private final String gid;
    private final String userId;
    private final String iconId;
    private final String name;
    private final String desc;

    public GroupUpdateMessage(String gid, String userId, String iconId, String name, String desc,
                              AsyncActionCallback callback) {
        this.gid = gid;
        this.userId = userId;
        this.iconId = iconId;
        this.name = name;
        this.desc = desc;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/upgrade";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        params.put("target", text(userId));
        params.put("icon", text(iconId));
        params.put("name", text(name));
        params.put("desc", text(desc));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        return data == null ? "" : data.optString("redpacket_id");
    }
}
