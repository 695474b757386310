package com.torrovex.cmvideo.chat.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * AnimatorListener that starts the fade-out animator when this animation ends or is cancelled.
 */
class FlashEnterFadeOutListener(val base: ChatFraBase) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        // Fade-out starts both on end and on cancel, so a cancelled animation still fades out.
        base.flashEnterFadeOutAnimator?.start()
    }

    override fun onAnimationCancel(animation: Animator?) {
        base.flashEnterFadeOutAnimator?.start()
    }
}
