/*
 * Loads this account's preferences for a group into the caller's GroupDetailBo.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This account's preferences in a group; the result is the group with them (disturb, top).
 */
public class GroupPrefGetMessage extends GroupBaseMessage {
    private final GroupDetailBo detail;

    public GroupPrefGetMessage(GroupDetailBo detail, AsyncActionCallback callback) {
        this.detail = detail;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/prefs";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(detail.getUserInfo().uid));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // The detail is changed in place, and a key missing from the answer keeps the field's old
        // value: an answer of {"pushswitch":1} sets disturb to 1 and leaves top as it was. With no
        // data object, the same detail comes back unchanged.
        if (data != null) {
            detail.disturb = data.optInt("pushswitch", detail.disturb);
            detail.top = data.optInt("ismain", detail.top);
        }
        return detail;
    }
}
