package com.cmcm.user.share;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONObject;

/**
 * The room message that invites the viewers to share the live; the room list shows it with a share
 * button. It carries only the common message fields.
 */
@CMMessageTag("calvatra:sharecontentmsg")
@SuppressLint("ParcelCreator")
public class ShareContentMessage extends CMBaseMsgContent {

    public ShareContentMessage(String data) {
        try {
            getCUUIDFromJson(new JSONObject(data));
        } catch (Exception e) {
        }
    }
}
