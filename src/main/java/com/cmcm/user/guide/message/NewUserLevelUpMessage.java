package com.cmcm.user.guide.message;

import com.cm.common.common.AsyncActionCallback;

import org.json.JSONObject;

/**
 * Asks the server to raise a new user from level 1 after the guide; the result is the reply's
 * "data" object (the new level's fields), or an empty object.
 */
public class NewUserLevelUpMessage extends GuideMessage {

    public NewUserLevelUpMessage(AsyncActionCallback callback) {
        super("/user/newUserLevelUp", callback);
    }

    @Override
    Object parse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
