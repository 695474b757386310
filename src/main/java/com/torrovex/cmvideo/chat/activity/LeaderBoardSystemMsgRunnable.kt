/*
 * Checks a leaderboard system message against the base fragment's state; if it passes, a type 1
 * message hides the box view and requests rank 1.
 */
package com.torrovex.cmvideo.chat.activity

import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent
import com.ralviria.recordlib.service.util.LogHelper

class LeaderBoardSystemMsgRunnable(private val base: ChatFraBase, private val content: SystemMsgContent) : Runnable {
    override fun run() {
        if (!base.isPageActive) return
        val rankView = base.leaderBoardRankView2
        // A null rank view does not block the message; only a present, disabled one does.
        if (rankView != null && !rankView.isEnabled) return
        val currentInfo = base.leaderBoardInfo
        // With no current leaderBoardInfo the rank type check is skipped.
        if (currentInfo != null) {
            val isDefault = currentInfo.isDefaultRank
            val contentType = content.leaderBoardInfo.rankType
            // With a default board only contentType 1 passes; with a non-default board of rankType
            // 3, only contentType 3 passes.
            if ((isDefault && contentType != 1) || (!isDefault && currentInfo.rankType != contentType)) {
                LogHelper.d("ChatFraBase", "onReceiveRankSystemMsg mLeaderBoardInfo.rankType = ${currentInfo.rankType}")
                return
            }
        }
        if (content.getMsgType() == 1) {
            base.leaderBoardBoxView?.toggleVisibility(false, true)
            base.requestLeaderBoardRank(1)
        }
    }
}
