/*
 * Once the group is laid out, cancels and replaces the fragment's join show and hide animators,
 * which the fragment builds from the group's left and width. The hide animator reports completion
 * through ViewGroupAnimatorListener. The show animator is started only when both animators are
 * created; otherwise the flash enter manager is released.
 */
package com.torrovex.cmvideo.chat.activity

import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * ViewTreeObserver.OnGlobalLayoutListener for a view group.
 * Sets up show and hide animators once the group is laid out.
 */
class ViewGroupLayoutListener(
    val base: ChatFraBase,
    private val group: ViewGroup
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        group.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = group.width
        val left = group.left
        base.joinShowAnimator?.cancel()
        base.joinShowAnimator = null
        base.joinHideAnimator?.cancel()
        base.joinHideAnimator = null

        base.joinShowAnimator = base.createEnterAnimator(
                group, left, null)
        base.joinHideAnimator = base.createExitAnimator(
                group, 0, width, left, ViewGroupAnimatorListener(this))

        if (base.joinShowAnimator != null && base.joinHideAnimator != null) {
            base.joinShowAnimator?.start()
        } else {
            base.flashEnterManager?.release()
        }
    }
}
