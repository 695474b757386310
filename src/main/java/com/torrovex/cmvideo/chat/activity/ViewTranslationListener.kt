/*
 * Writes each animated Float to the given view's translationX, moving it horizontally from its
 * laid-out position; a null view is skipped.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.ValueAnimator
import android.view.View

class ViewTranslationListener(val base: ChatFraBase, private val view: View?) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation!!.animatedValue as Float
        view?.translationX = value
    }
}
