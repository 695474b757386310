/*
 * Writes each animated Float to the flash enter container's alpha; a non-Float value makes the
 * cast throw, and a null container is skipped.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.ValueAnimator

/**
 * Animates flash enter container alpha only.
 */
class FlashEnterAlphaUpdateListener(val base: ChatFraBase) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation!!.animatedValue as Float
        base.flashEnterContainer?.alpha = value
    }
}
