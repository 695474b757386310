package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupIconList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The badges that a group may take when it becomes a family, each with its price and whether it
 * is the one the group holds; the result is a GroupIconList (empty when the answer has none).
 */
public class GroupIconListMessage extends GroupBaseMessage {
    private final String gid;
    private final String userId;

    public GroupIconListMessage(String gid, String userId, AsyncActionCallback callback) {
        this.gid = gid;
        this.userId = userId;
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/icons";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        params.put("gid", text(gid));
        params.put("uid", text(userId));
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        GroupIconList list = new GroupIconList();
        JSONArray array = data == null ? null : data.optJSONArray("icons");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    GroupIconList.Icon icon = new GroupIconList.Icon();
                    icon.id = item.optInt("id");
                    icon.url = item.optString("url");
                    icon.price = item.optString("price");
                    icon.selected = item.optInt("selected");
                    list.icons.add(icon);
                }
            }
        }
        return list;
    }
}
