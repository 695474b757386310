/*
 * Writes each animated Float to the given view's alpha, so a 1 to 0 animator fades it out; a null
 * view is ignored.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.ValueAnimator
import android.view.View

/**
 * Applies the animated value as the view's alpha.
 */
class ViewAlphaUpdateListener(val base: ChatFraBase, private val view: View?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
        val alpha = valueAnimator!!.animatedValue as Float
        view?.alpha = alpha
    }
}
