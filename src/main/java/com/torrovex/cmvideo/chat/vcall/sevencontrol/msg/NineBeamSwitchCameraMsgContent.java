/*
 * Parses a JSON payload giving a user id and that user's camera state, and exposes both through
 * getters and toString. The constructor passes the text to parse, which sets both fields once.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONObject;

@CMMessageTag("calvatra:cameraenablechangecontent")
@SuppressLint("ParcelCreator")
public class NineBeamSwitchCameraMsgContent extends CMBaseMsgContent {

    /**
     * Format：
     * uid, String, user ID
     * camera_open, Int, camera status; 1: open; 0: closed
     */

    private String uid;
    private int camera_open;

    public NineBeamSwitchCameraMsgContent(String jsonStr) {
        parse(jsonStr);
    }

    private void parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            uid = json.optString("uid", "");
            // With no fallback, a missing or non-numeric camera_open becomes 0, which the format
            // above treats as closed. If parsing throws, the exception is swallowed, uid stays
            // null and camera_open stays 0.
            camera_open = json.optInt("camera_open");
        } catch (Exception e) {
        }
    }

    public String getUid() {
        return uid;
    }

    public int getCamera_open() {
        return camera_open;
    }

    @Override
    public String toString() {
        return "NineBeamSwitchCameraMsgContent{" +
                "uid='" + uid + '\'' +
                ", camera_open=" + camera_open +
                '}';
    }
}
