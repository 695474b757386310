/*
 * Applies a live volume update message to the first activity whose id, status and level all equal
 * the message's values, then refreshes its entry view. A message that matches no activity only
 * gets logged.
 */
package com.cmcm.game.constellation

import android.text.TextUtils

import com.ralviria.recordlib.service.util.KewlLiveLogger
import com.torrovex.cmvideo.chat.msgcontent.MonsterRefreshMsgContent

/**
 * Boss攻防状态更新
 */
class MonsterManagerRefreshRunnable(private val monsterManager: MonsterManager, private val content: MonsterRefreshMsgContent) : Runnable {

    override fun run() {
        // The return inside any leaves run as soon as one activity matches. The closing log is
        // therefore reached only when none matches.
        monsterManager.infoManagers.any {
            val infoResult = it.infoResult
            if (TextUtils.equals(infoResult?.actId, content.act_id)
                    && infoResult != null
                    && infoResult.status == content.m_status
                    && infoResult.level == content.level) {
                // Status and level must already agree, so a message from another phase or level
                // cannot change the remaining volume.
                infoResult.updateVolumeLeft(content.volume_left)
                infoResult.volumeTotal = content.volume_total

                infoResult.status = content.m_status
                // 此消息不处理消息等级低的冲突
                monsterManager.refreshEnterViews(infoResult, false)
                return
            } else {
                StringBuilder("MonsterRefreshMsgContent 跟当前状态匹配不上，忽略刷新, info.status=").append(infoResult?.status).append(", msg.status=").append(content.m_status)
                        .append(", info.level=").append(infoResult?.level).append(", msg.level=").append(content.level)
            }
            false
        }
        KewlLiveLogger.log("Receive MonsterRefreshMsgContent, but No matching activity")
    }
}
