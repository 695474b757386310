package com.cmcm.user.guide.message;

import com.cm.common.common.AsyncActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** The users who follow the user and whom the user does not follow back; the result is a List of AnchorFriend. */
public class ReverseRelationMessage extends GuideMessage {

    public ReverseRelationMessage(AsyncActionCallback callback) {
        super("/follow/reverseRelation", callback);
    }

    @Override
    Object parse(JSONObject json) throws JSONException {
        return users(json);
    }
}
