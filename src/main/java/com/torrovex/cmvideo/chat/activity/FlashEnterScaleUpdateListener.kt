/*
 * Writes one animated Float to the container's alpha, scaleX and scaleY together, so a value of
 * 0.5 gives half opacity at half size; a null container is skipped.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.ValueAnimator

/**
 * Animates flash enter container scale + alpha.
 */
class FlashEnterScaleUpdateListener(val base: ChatFraBase) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation!!.animatedValue as Float
        base.flashEnterContainer?.let {
            it.alpha = value
            it.scaleX = value
            it.scaleY = value
        }
    }
}
