/*
 * On click, turns off the first-gift flag, closes the first-gift manager and cancels the flash
 * animation, skipping nulls.
 */
package com.torrovex.cmvideo.chat.activity

import android.view.View

class FirstGiftCloseClickListener(private val base: ChatFraBase) : View.OnClickListener {
    override fun onClick(v: View?) {
        base.isFirstGiftEnabled = false
        base.firstGiftMgr?.close()
        base.flashAnimator?.cancel()
    }
}
