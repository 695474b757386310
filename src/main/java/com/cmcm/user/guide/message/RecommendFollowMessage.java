package com.cmcm.user.guide.message;

import com.cm.common.common.AsyncActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** The users recommended to a new user to follow; the result is a List of AnchorFriend. */
public class RecommendFollowMessage extends GuideMessage {

    public RecommendFollowMessage(AsyncActionCallback callback) {
        super("/recommend/follow", callback);
    }

    @Override
    Object parse(JSONObject json) throws JSONException {
        return users(json);
    }
}
