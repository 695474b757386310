package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONObject;

/**
 * In the talk-in-order mode, the member (uid) of the call (vid) whose turn to speak has passed.
 */
@CMMessageTag("calvatra:passmutecontent")
@SuppressLint("ParcelCreator")
public class PassMuteContentMessage extends CMBaseMsgContent {

    private String uid = "";
    private String vid = "";

    public PassMuteContentMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            uid = json.optString("uid", "");
            vid = json.optString("vid", "");
        } catch (Exception e) {
        }
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }
}
