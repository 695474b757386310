package com.torrovex.cmvideo.chat.msgcontent.layermsgcontent;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that pops a system notice for one user in one live: JSON keys msg, type, uid
 * and vid, with the sender's common data.
 */
@CMMessageTag("calvatra:popsystemmsgcontent")
public class PopSystemMsgContent extends CMBaseMsgContent {
    private String msg = "";
    private int type;
    private String uid = "";
    private String vid = "";

    public PopSystemMsgContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            msg = json.optString("msg");
            type = json.optInt("type");
            uid = json.optString("uid");
            vid = json.optString("vid");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }
}
