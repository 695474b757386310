/*
 * Applies a status-change message to the first activity whose id matches the message. It copies
 * the message's fields into that activity, refreshes the entry view, then acts by the new status:
 * status 1 starts the countdown, status 2 may pass on the config, and status 3 reports the defeat.
 * Messages whose level is lower than the activity's current level are dropped.
 */
package com.cmcm.game.constellation

import android.text.TextUtils

import com.ralviria.recordlib.service.util.KewlLiveLogger
import com.torrovex.cmvideo.chat.msgcontent.MonsterStatusChangeMsgContent

/**
 * 状态变化通知
 */
internal class MonsterManagerStatusChangeRunnable(private val monsterManager: MonsterManager, private val content: MonsterStatusChangeMsgContent) : Runnable {

    override fun run() {
            monsterManager.infoManagers
                    .filter {
                        it.infoResult != null && TextUtils.equals(it.infoResult?.actId, content.act_id)
                    }.any {
                val info = it.infoResult
                // Drops the message when the activity's level is higher than the message level.
                // The return then leaves run without logging.
                var shouldIgnore: Boolean = MonsterManager.shouldIgnoreMessage(
                        info?.level!!, info?.status!!,
                        content.level, content.m_status, "receive MonsterStatusChangeMsgContent")
                if (shouldIgnore) {
                    return
                }

                // 状态3按状态2处理
                if (content.m_status == 3) {
                    // The stored status becomes 2, so a tap on the entry opens the config URL. The
                    // when below still switches on the message's own status, so 3 reports
                    // onMonsterDefeated.
                    info?.status = 2
                } else {
                    info?.status = content.m_status
                }
                info?.actId = content.act_id
                info?.monsterId = content.m_id
                info?.updateVolumeLeft(content.volume_left)
                info?.volumeTotal = content.volume_total
                info?.leftShowTime = content.left_show_time
                info?.monsterResTag = content.monster_res_tag
                info?.level = content.level

                monsterManager.refreshEnterViews(info, false)

                when (content.m_status) {
                    1 -> {
                        // 只有在活动开始状态下，才进行倒计时
                        it.startCountDown()
                    }
                    // Forwards the config only after a tap has started a fight (fightStarted), so
                    // the fight can go on without waiting.
                    2 -> if (monsterManager.fightStarted) {
                        monsterManager.listener?.onConfigLoaded(info?.gameConfig)
                    }

                    3 -> monsterManager.listener?.onMonsterDefeated()
                }
                // Leaves run after the first matching activity, so the "no matching activity" log
                // runs only when no id matched.
                return
            }
        KewlLiveLogger.log("Receive MonsterStatusChangeMsgContent, but No matching activity")
    }
}
