/*
 * Releases the fragment's resources first, then refreshes its unread whisper state.
 */
package com.torrovex.cmvideo.chat.activity

class WhisperReceiveRunnable(private val listener: WhisperReceiveListener) : Runnable {
    override fun run() {
        listener.base.releaseResources()
        listener.base.updateWhisperUnread()
    }
}
