/*
 * Tells the fragment the slide is finished whether the animator ends or is cancelled, reaching the
 * fragment through the owning ViewGroupLayoutListener.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ViewGroupAnimatorListener(private val listener: ViewGroupLayoutListener) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator?) {
        listener.base.onSlideFinished()
    }

    override fun onAnimationEnd(animation: Animator?) {
        listener.base.onSlideFinished()
    }
}
