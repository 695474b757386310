package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONObject;

/**
 * The host switches how members join the nine-seat call: jointype, the new way of joining.
 */
@CMMessageTag("calvatra:nineswitchjointypecontent")
@SuppressLint("ParcelCreator")
public class NineVcallSwitchJoinTypeMsgContent extends CMBaseMsgContent {

    private int jointype;

    public NineVcallSwitchJoinTypeMsgContent(String data) {
        try {
            jointype = new JSONObject(data).optInt("jointype");
        } catch (Exception e) {
        }
    }

    public int getJointype() {
        return jointype;
    }
}
