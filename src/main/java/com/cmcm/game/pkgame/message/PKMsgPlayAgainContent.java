package com.cmcm.game.pkgame.message;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;

/**
 * A chat row that the PK host's room adds itself after a PK: the button to play again.
 */
@SuppressLint("ParcelCreator")
public class PKMsgPlayAgainContent extends CMBaseMsgContent {

    public PKMsgPlayAgainContent() {
    }
}
