/*
 * Handles clicks from the ConstelEventManager: each click is reported through AppActivityReport
 * first, then the info click wraps the result into a GiftActivityInfo, the event click passes only
 * the activity id, and the anchor click opens an anchor page. Both gift paths stop after the
 * report when base.gameToGiftManager is null.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.GiftActivityInfo
import com.cmcm.game.constellation.ConstelEventInfoMessage
import com.cmcm.game.constellation.ConstelEventManager
import com.cmcm.livesdk.CalvaTraClient
import com.cmcm.report.AppActivityReport

class ConstelEventOperationListener(private val base: ChatFraBase) : ConstelEventManager.OnOperationListener {
    override fun onEventInfoClick(result: ConstelEventInfoMessage.Result) {
        val h5Url = result.h5Url
        val activityId = result.activityId
        AppActivityReport.report(h5Url, activityId, 6, 1, "", "")
        val gift = GiftActivityInfo(6, h5Url, activityId, null)
        base.gameToGiftManager?.onActivityInfo(gift)
    }

    override fun onEventClick(activityId: String?, h5Url: String?) {
        AppActivityReport.report(h5Url, activityId, 6, 2, "", "")
        base.gameToGiftManager?.onActivityEvent(6, activityId)
    }

    override fun onAnchorClick(activityId: String?, h5Url: String?, host: String?) {
        // Returning before the report means a click in a closed room is not reported.
        if (base.isRoomClosed) return
        AppActivityReport.report(h5Url, activityId, 7, 2, "", "")
        // The anchor page opens only when the fragment has an activity that is not finishing.
        base.activity?.takeIf { !it.isFinishing }?.let { activity ->
            CalvaTraClient.getInstance().liveInterface.openAnchorPage(activity, host, null, 0, true)
        }
    }
}
