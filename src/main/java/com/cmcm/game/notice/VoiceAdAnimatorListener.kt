/*
 * Hides the manager's ad view and clears the data for its activity id when the animation ends or
 * is cancelled, so both outcomes leave the same state.
 */
package com.cmcm.game.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class VoiceAdAnimatorListener(private val manager: NoticeBoardManager,
                              private val activityId: String?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        manager.adView?.visibility = View.GONE
        manager.viewCallback?.clearDataByActivityId(activityId)
    }

    override fun onAnimationCancel(animation: Animator) {
        manager.adView?.visibility = View.GONE
        manager.viewCallback?.clearDataByActivityId(activityId)
    }

}
