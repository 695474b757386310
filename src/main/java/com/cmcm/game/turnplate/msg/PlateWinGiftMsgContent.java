package com.cmcm.game.turnplate.msg;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that a viewer won a gift on the room's turnplate: who (uid, nickname), the
 * gift's name, how many, and the plate's type.
 */
@CMMessageTag("calvatra:platewingiftmsgcontent")
public class PlateWinGiftMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String uid = "";
    private String nickname = "";
    private String giftName = "";
    private int giftCount;
    private int plateType;

    public PlateWinGiftMsgContent(String content) {
        try {
            json = new JSONObject(content);
            uid = json.optString("uid");
            nickname = json.optString("nickname");
            giftName = json.optString("giftname");
            giftCount = json.optInt("giftcount", 1);
            plateType = json.optInt("type");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getPlateType() {
        return plateType;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
