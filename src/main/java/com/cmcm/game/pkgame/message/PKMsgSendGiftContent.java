package com.cmcm.game.pkgame.message;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;

/**
 * A chat row that a viewer's room adds itself when a PK starts: the call to send the host
 * (hostName) a gift.
 */
@SuppressLint("ParcelCreator")
public class PKMsgSendGiftContent extends CMBaseMsgContent {

    public String hostName;

    public PKMsgSendGiftContent(String hostName) {
        this.hostName = hostName;
    }
}
