package com.cmcm.game.pkgame.message;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;

/**
 * A chat row that a host's room adds itself to show the way to start a PK.
 */
@SuppressLint("ParcelCreator")
public class PKMsgHostButtonContent extends CMBaseMsgContent {

    public PKMsgHostButtonContent() {
    }
}
