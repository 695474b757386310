/*
 * Opens the turnplate H5 dialog for the current video, built from diceAid and diceQid, only when
 * diceCount is 0, actionId is 1 and canShowVcallEntry allows it.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.turnplate.TurnplatePresenter

class DiceShowRunnable(private val callback: DiceAsyncCallback, private val actionId: Int) : Runnable {
    override fun run() {
        val base = callback.base
        if (base.diceCount == 0 && actionId == 1 && base.canShowVcallEntry()) {
            base.showH5DialogSimple(TurnplatePresenter.getUrl(base.videoInfo, base.diceAid, base.diceQid))
        }
    }
}
