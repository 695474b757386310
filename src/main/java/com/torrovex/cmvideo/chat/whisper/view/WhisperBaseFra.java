package com.torrovex.cmvideo.chat.whisper.view;

import com.cmcm.view.RTLDialogFragment;

/**
 * The whisper (private letter) panel a room opens over itself: the viewer's conversations with the
 * broadcaster, or the broadcaster's with the audience. The room dismisses it and makes a new one
 * for each account; the back key and the room's release go through the methods below.
 */
public abstract class WhisperBaseFra extends RTLDialogFragment {

    /** Hides the panel, as the back key does while it shows. */
    public abstract void hide();

    /** Hides the panel from the host's side. */
    public abstract void hideDialog();

    /** Steps back: from a chat to the conversation list, from the list out of the panel. */
    public abstract void goBack();

    /** Releases what the panel holds when the room is left. */
    public abstract void release();
}
