package com.torrovex.cmvideo.chat.whisper.view;

import com.cmcm.user.fra.BaseFra;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;

/**
 * Base for conversation-list fragments; convListener stays null until setConvListener is called,
 * so subclasses must check it before use.
 */
public abstract class ConvBaseFra extends BaseFra implements WhisperContracts.ConvView {
    protected WhisperContracts.OnConvListener convListener;

    public final void setConvListener(WhisperContracts.OnConvListener onConvListener) {
        this.convListener = onConvListener;
    }

    /** A conversation's unread count changed: its row is drawn again. */
    public void update(int value) {
        updateUnreadCount(value);
    }

    /** The list changed: it is drawn again. */
    public void refresh() {
        reloadData();
    }
}
