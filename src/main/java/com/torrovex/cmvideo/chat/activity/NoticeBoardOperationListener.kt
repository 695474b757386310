/*
 * Reports each notice board operation through AppActivityReport and passes it to
 * base.gameToGiftManager: one overload sends a GiftActivityInfo carrying hasType, the other sends
 * an activity event with the giftId.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.GiftActivityInfo
import com.cmcm.game.notice.NoticeBoardManager
import com.cmcm.report.AppActivityReport

class NoticeBoardOperationListener(private val base: ChatFraBase) : NoticeBoardManager.OnOperationListener {
    override fun onOperation(url: String?, activityId: String?, hasType: Boolean) {
        AppActivityReport.report(url, activityId, 4, 1, "", "")
        val gift = GiftActivityInfo(4, url, activityId, hasType)
        base.gameToGiftManager?.onActivityInfo(gift)
    }

    override fun onOperation(url: String?, giftId: String?) {
        AppActivityReport.report(url, giftId, 4, 2, "", "")
        base.gameToGiftManager?.onActivityEvent(4, giftId)
    }
}
