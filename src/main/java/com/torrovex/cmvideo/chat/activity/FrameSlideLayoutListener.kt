/*
 * Runs on the fragment's first frame layout pass to play a timed entrance and exit. Using the
 * measured width, the frame slides in from one width to the left while fading in over 200 ms,
 * holds for 2600 ms, then moves half its width right while fading out over 200 ms. Ending or
 * cancelling the whole sequence clears the gift reward manager and removes the frame's children.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

/**
 * ViewTreeObserver.OnGlobalLayoutListener for the frame layout.
 * Sets up slide-in → stay → slide-out animation sequence.
 */
class FrameSlideLayoutListener(
    val base: ChatFraBase,
    private val layout: LinearLayout?
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters first so later layout passes do not rebuild and restart the sequence.
        base.frameLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = base.frameLayout!!.width
        val slideInX = ObjectAnimator.ofFloat(
                base.frameLayout, View.TRANSLATION_X, -width.toFloat(), 0.0f).apply {
            duration = 200L
        }
        val slideInAlpha = ObjectAnimator.ofFloat(
                base.frameLayout, View.ALPHA, 0.0f, 1.0f).apply {
            duration = 200L
        }
        // Moves translationX from 0 to 0, which only holds the frame still for 2600 ms.
        val stay = ObjectAnimator.ofFloat(
                base.frameLayout, View.TRANSLATION_X, 0.0f, 0.0f).apply {
            duration = 2600L
        }
        val enterSet = AnimatorSet().apply {
            play(slideInX).with(slideInAlpha).before(stay)
        }
        val slideOutX = ObjectAnimator.ofFloat(
                base.frameLayout, View.TRANSLATION_X, 0.0f, (width / 2).toFloat()).apply {
            duration = 200L
        }
        val slideOutAlpha = ObjectAnimator.ofFloat(
                base.frameLayout, View.ALPHA, 1.0f, 0.0f).apply {
            duration = 200L
        }
        val exitSet = AnimatorSet().apply {
            // Linking after enterSet makes starting exitSet play the whole 200 + 2600 + 200 = 3000
            // ms sequence.
            play(slideOutX).with(slideOutAlpha).after(enterSet)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    base.giftRewardMgr?.clear()
                    base.frameLayout?.removeAllViews()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    base.giftRewardMgr?.clear()
                    base.frameLayout?.removeAllViews()
                }

                // Fires when exitSet.start() runs, so the passed layout becomes visible as the
                // entrance begins, not at the slide-out.
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    layout?.visibility = View.VISIBLE
                }
            })
        }
        exitSet.start()
    }
}
