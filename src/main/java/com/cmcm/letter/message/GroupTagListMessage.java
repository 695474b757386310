/*
 * Lists the tags a group can take, from the tags path, as an ArrayList of GroupTagInfo; the
 * message adds no parameters of its own.
 */
package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupTagInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tags that a group may take; the result is their list.
 */
public class GroupTagListMessage extends GroupBaseMessage {

    public GroupTagListMessage(AsyncActionCallback callback) {
        setCallback(callback);
        build();
    }

    @Override
    protected String path() {
        return "/group/tags";
    }

    @Override
    protected void putParams(HashMap<String, String> params) {
        // The account's uid is all that the tags are asked by.
    }

    @Override
    protected Object resultOf(JSONObject data, String raw) {
        // The result is always a list, empty when the answer has no data or no "tags" array.
        // Entries that are not objects are skipped, and missing fields become 0 or "". For
        // example, tags [{"tagid":3,"tagname":"x"},5] yield one GroupTagInfo with tagId 3, tagName
        // "x" and avatar "".
        ArrayList<GroupTagInfo> tags = new ArrayList<>();
        JSONArray array = data == null ? null : data.optJSONArray("tags");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject tag = array.optJSONObject(i);
                if (tag != null) {
                    GroupTagInfo info = new GroupTagInfo();
                    info.tagId = tag.optInt("tagid");
                    info.tagName = tag.optString("tagname");
                    info.avatar = tag.optString("avatar");
                    tags.add(info);
                }
            }
        }
        return tags;
    }
}
