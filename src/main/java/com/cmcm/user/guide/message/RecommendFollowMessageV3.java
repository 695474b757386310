package com.cmcm.user.guide.message;

import com.cm.common.common.AsyncActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** The users the follow guide page recommends (its third form); the result is a List of AnchorFriend. */
public class RecommendFollowMessageV3 extends GuideMessage {

    public RecommendFollowMessageV3(AsyncActionCallback callback) {
        super("/recommend/followV3", callback);
    }

    @Override
    Object parse(JSONObject json) throws JSONException {
        return users(json);
    }
}
