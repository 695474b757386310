package com.torrovex.cmvideo.chat.vcall;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The streaming engine's power info that a call's host relays through the room to the other
 * members' engines. From the room it comes as the JSON content {"powerinfo": ...}; the host's
 * engine hands the info itself (raw).
 */
@CMMessageTag("calvatra:powerinfomessage")
@SuppressLint("ParcelCreator")
public class PowerInfoMessage extends CMBaseMsgContent {

    private String powerInfo = "";

    public PowerInfoMessage(String content) {
        this(content, false);
    }

    public PowerInfoMessage(String data, boolean isRaw) {
        if (isRaw) {
            powerInfo = data;
            return;
        }
        try {
            powerInfo = new JSONObject(data).optString("powerinfo", "");
        } catch (JSONException | NullPointerException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("powerinfo", powerInfo);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public String getPowerInfo() {
        return powerInfo;
    }
}
