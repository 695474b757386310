package com.calvatra.immsgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A treasure box (red packet) dropped in a live room: its packet id, title, text, picture and
 * animation, who dropped it, the colours and pictures of its dialog, and the scene it came from
 * (3: the host's level reward, at anchorLevel).
 */
@CMMessageTag("calvatra:treasurebox")
public class TreasureboxMsgContent extends CMBaseMsgContent {

    public String packetId;
    public String treasureTitle;
    public String treasureContent;
    public int treasureType;
    public String treasureImg;
    public String animationUrl;
    public String senderAvatar;
    public String senderNickName;
    public String senderShortID;
    public String styleConfigButtonColor;
    public String styleConfigResultImg;
    public String styleConfigRobImg;
    public int sceneType;
    public int anchorLevel;

    public TreasureboxMsgContent() {
    }

    public TreasureboxMsgContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            packetId = json.optString("packet_id");
            treasureTitle = json.optString("title");
            treasureContent = json.optString("content");
            treasureType = json.optInt("type");
            treasureImg = json.optString("img");
            animationUrl = json.optString("animation_url");
            senderAvatar = json.optString("sender_avatar");
            senderNickName = json.optString("sender_nickname");
            senderShortID = json.optString("sender_short_id");
            JSONObject style = json.optJSONObject("style_config");
            if (style != null) {
                styleConfigButtonColor = style.optString("button_color");
                styleConfigResultImg = style.optString("result_img");
                styleConfigRobImg = style.optString("rob_img");
            }
            sceneType = json.optInt("scene_type");
            anchorLevel = json.optInt("anchor_level");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
