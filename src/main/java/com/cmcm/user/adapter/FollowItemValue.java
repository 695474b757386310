package com.cmcm.user.adapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follow state of one user in a list, handed to the follow request and posted on the event
 * bus when it changes. The lists name the user uid or userId and the state followed, isFollowed
 * or checked; followStatus is the server's follow_status after the request.
 */
public class FollowItemValue {
    public String uid;
    public String userId;
    public boolean followed;
    public boolean isFollowed;
    public boolean checked;
    public int followStatus;

    /** The value as a reply of the follow request: {"data":{"uid":..,"follow_status":..}}. */
    @Override
    public String toString() {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid != null ? uid : userId);
            data.put("follow_status", followStatus);
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
