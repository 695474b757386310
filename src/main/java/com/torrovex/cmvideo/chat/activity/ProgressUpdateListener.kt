/*
 * Feeds each animated Int into the top progress bar; a null bar is skipped, and a non-Int value
 * throws.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.ValueAnimator

class ProgressUpdateListener(val base: ChatFraBase) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation!!.animatedValue as Int
        base.topProgressBar?.setProgress(value)
    }
}
