/*
 * Shows or hides a follow button based on a follow relation that comes from callbacks or from an
 * EventBus event posted by notifyFollowChanged. followView, followIcon and handler are lateinit
 * and must be set before any state arrives.
 */
package com.cmcm.game.pkgame

import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.cmcm.livesdk.R
import com.torrovex.cmvideo.chat.util.LiveCommonReport
import de.greenrobot.event.EventBus

class PkFollowController {
    companion object {
        @JvmStatic
        fun notifyFollowChanged(relation: Boolean) {
            EventBus.getDefault().post(PkFollowEvent(relation))
        }
    }

    lateinit var followView: View
    lateinit var followIcon: ImageView
    private var followed = false
    lateinit var handler: Handler

    class PkFollowEvent(val followed: Boolean)

    /**
     * EventBus delivers this on the main thread to instances registered with it.
     */
    fun onEventMainThread(event: PkFollowEvent) {
        applyFollowState(event.followed)
    }


    internal fun applyFollowState(relation: Boolean) {
        followed = relation
        if (!relation) {
            followIcon.setImageResource(R.drawable.follow_add_ico)
            followView.visibility = View.VISIBLE


            LiveCommonReport.reportSingleClick(19, 0, "", 0)
        } else if (followView.visibility == View.VISIBLE) {
            followIcon.setImageResource(R.drawable.ic_pk_followed)

            handler.postDelayed({ followView.visibility = View.GONE }, 1000)
        }
    }

}
