/*
 * Behaves like ViewTranslationListener: a value of -100 shifts the view 100 pixels left of its
 * laid-out spot, and null views are skipped.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.ValueAnimator
import android.view.View

/**
 * Applies the animated value as the view's translationX.
 */
class ViewTranslationListenerB(val base: ChatFraBase, private val view: View?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
        val value = valueAnimator!!.animatedValue as Float
        view?.translationX = value
    }
}
