/*
 * On each received whisper, posts a WhisperReceiveRunnable to the fragment's handler rather than
 * doing the work inside the callback.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.letter.Presenter.OnWhisperReceiveListener

/**
 * OnWhisperReceiveListener.onWhisperReceived() delegate.
 */
class WhisperReceiveListener(val base: ChatFraBase) : OnWhisperReceiveListener {
    override fun onWhisperReceived() {
        base.handler.post(WhisperReceiveRunnable(this))
    }
}
