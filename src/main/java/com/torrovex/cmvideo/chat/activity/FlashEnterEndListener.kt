package com.torrovex.cmvideo.chat.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * AnimatorListener for flash enter animation end/cancel.
 * Resets container visibility and releases the flash enter manager.
 */
class FlashEnterEndListener(val base: ChatFraBase) : AnimatorListenerAdapter() {
    /**
     * Cancel and end run the same cleanup: hide, clear children, release the manager.
     */
    override fun onAnimationCancel(animation: Animator?) {
        base.flashEnterContainer?.let {
            it.visibility = View.GONE
            it.removeAllViews()
        }
        base.flashEnterManager?.release()
    }

    override fun onAnimationEnd(animation: Animator?) {
        base.flashEnterContainer?.let {
            it.visibility = View.GONE
            it.removeAllViews()
        }
        base.flashEnterManager?.release()
    }
}
