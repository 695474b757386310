/*
 * Single no-argument callback, invoked when a whisper message is received.
 */
package com.cmcm.letter.Presenter;

public interface OnWhisperReceiveListener {

    /**
     * 收到悄悄话时回调
     */
    void onWhisperReceived();

}
