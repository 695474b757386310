/*
 * Passes a countdown view's visibility changes to the manager's animation image: it is shown with
 * an animation loaded from the given URL, or hidden.
 */
package com.cmcm.game.notice

import android.net.Uri
import android.view.View
import com.torrovex.cmvideo.chat.bonus.LimitedTimeCountdownView

class NoticeBoardCountdownListener(private val manager: NoticeBoardManager) :
    LimitedTimeCountdownView.CountdownTimerListener {
    override fun onVisibilityChange(visible: Boolean, url: String?) {
        if (visible) {
            manager.animationImage?.visibility = View.VISIBLE
            // Uri.parse needs a non-null string, so a missing URL is passed on as a null Uri.
            val uri: Uri? = if (url != null) Uri.parse(url) else null
            manager.animationImage?.setAnimationController(uri, null)
        } else {
            manager.animationImage?.visibility = View.GONE
        }
    }

}
