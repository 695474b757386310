/*
 * Syncs counters: viewers become the larger of the extracted viewer count and the room tier, e.g.
 * 40 versus 55 gives 55; coins likewise never drop below the current coin count.
 */
package com.torrovex.cmvideo.chat.activity

import com.ralviria.recordlib.service.util.KewlLiveLogger

import de.greenrobot.event.EventBus
import kotlin.math.max

class HeartSyncRunnable(private val base: ChatFraBase,
                        private val extractedViewerCount: Long,
                        private val extractedMoneyCount: Long) : Runnable {
    override fun run() {
        val roomTier = base.getRoomTier()
        val viewers = max(extractedViewerCount, roomTier.toLong()).toInt()
        // The Long-to-Int conversion keeps only the low 32 bits, so counts above Int.MAX_VALUE
        // wrap.
        val currentIndex = max(extractedMoneyCount, base.getCoinCount().toLong()).toInt()

        base.setViewers(viewers)
        EventBus.getDefault().post(IMStateMachine.ResetCounterNotification(viewers, 1))
        KewlLiveLogger.log("heart sync:money = $currentIndex (was ${base.getCoinCount()})")
        base.coinCount = currentIndex.toLong()
        EventBus.getDefault().post(IMStateMachine.ResetCounterNotification(currentIndex, 3))
    }
}
