/*
 * Once the view is laid out, replaces the fragment's slide and scale animators with a fresh pair
 * that move the view by translationX only. The first runs 800 ms from the screen's right edge,
 * overshooting 5 dp left before settling at 0; its end starts the second, which waits 3000 ms and
 * then pushes the view off the left over 500 ms. Ending or cancelling the second hides the view
 * and releases the flash enter manager.
 */
package com.torrovex.cmvideo.chat.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator

import com.cmcm.live.utils.DimenUtils

/**
 * ViewTreeObserver.OnGlobalLayoutListener that sets up two translation animators
 * for a view. The first slides the view in from the screen's right edge; after a
 * delay the second pushes it off-screen to the left and hides it.
 */
class MarqueeLayoutListener(
    val base: ChatFraBase,
    private val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the setup runs once per registration.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = view.width
        val left = view.left

        // Cancelling an old scale animator fires its cancel listener, which hides that earlier
        // view and releases the flash enter manager.
        base.slideAnimator?.cancel()
        base.slideAnimator = null
        base.scaleAnimator?.cancel()
        base.scaleAnimator = null

        // Offset from the view's left to the screen's right edge, e.g. screen 1080 and left 30
        // give 1050, so the view starts just off-screen.
        val slideDistance = (DimenUtils.getScreenWidth() - left).toFloat()

        base.slideAnimator = ValueAnimator().apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 800L
            setFloatValues(slideDistance, -DimenUtils.dpToPx(5.0f).toFloat(), 0.0f)
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    val x = animation!!.animatedValue as Float
                    view?.translationX = x
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    base.scaleAnimator?.start()
                }
            })
        }

        base.scaleAnimator = ValueAnimator().apply {
            startDelay = 3000L
            duration = 500L
            // Ends at -(width + left), e.g. width 400 and left 30 give -430, which puts the right
            // edge at 0.
            setFloatValues(0.0f, -(width + left).toFloat())
            interpolator = AccelerateInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    val x = animation!!.animatedValue as Float
                    view?.translationX = x
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    view?.visibility = View.GONE
                    base.flashEnterManager?.release()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    view?.visibility = View.GONE
                    base.flashEnterManager?.release()
                }
            })
        }

        base.slideAnimator?.start()
    }
}
