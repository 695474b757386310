/*
 * Turns a JSON text payload into one stream-type string that callers read back through a getter
 * and see in toString. The constructor is the only way in: it hands the text to parse, which sets
 * the field once.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONObject;

@CMMessageTag("calvatra:interactninetypechangecontent")
@SuppressLint("ParcelCreator")
public class InteractNineTypeChangeMsgContent extends CMBaseMsgContent {

    /**
     *  Format：
     *  tqavtype，String, stream solution type
     */

    private String tqavtype;

    public InteractNineTypeChangeMsgContent(String data) {
        parse(data);
    }

    private void parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing key gives the empty string. If parsing throws, the exception is swallowed
            // and tqavtype stays null.
            tqavtype = json.optString("tqavtype", "");
        } catch (Exception e) {
        }
    }

    public String getTqavtype() {
        return tqavtype;
    }

    @Override
    public String toString() {
        String result = "";
        result += " tqavtype = " + tqavtype;
        return result;
    }
}
