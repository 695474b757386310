package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONObject;

/**
 * The host closes (close 1) or opens (close 0) a seat of the nine-seat call: the seat's index and
 * the call's join type at that time.
 */
@CMMessageTag("calvatra:ninecontrolpositioncontent")
@SuppressLint("ParcelCreator")
public class NineVcallControlPositionMsgContent extends CMBaseMsgContent {

    private int index;
    private int close;
    private int jointype;

    public NineVcallControlPositionMsgContent(String data) {
        try {
            JSONObject json = new JSONObject(data);
            index = json.optInt("index");
            close = json.optInt("close");
            jointype = json.optInt("jointype");
        } catch (Exception e) {
        }
    }

    public int getIndex() {
        return index;
    }

    public int getClose() {
        return close;
    }

    public int getJointype() {
        return jointype;
    }
}
