/*
 * Posts a new group's name, description and member ids to /group/create. resultOf turns the
 * answer's data into a GroupDetailBo.
 */
package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Creates a group of this account with a name, a description and the first members; the result is the new group.
 */
public class GroupCreateMessage extends GroupBaseMessage {
    private final String name;
    private final String desc;
    private final List<String> users;

    public GroupCreateMessage(String name, String desc, List<String> users, AsyncActionCallback callback) {
        this.name = name;
        this.desc = desc;
        this.users = users;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/create";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("name", text(name));
        params.put("desc", text(desc));
        // Member ids are joined with commas, e.g. ["3", "5"] gives "3,5"; a null list sends an
        // empty value.
        params.put("users", users == null ? "" : TextUtils.join(",", users));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // Without a data object the raw answer text is the result, so callers may receive either a
        // String or a GroupDetailBo.
        return data == null ? raw : GroupDetailBo.fromJson(data);
    }
}
