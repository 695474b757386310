/*
 * Hands the charge stage to base.callBack, if set, and only then recycles the base fragment.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.user.guardin.GuardStage

class ChargeStageRunnable(private val base: ChatFraBase, private val chargeStage: GuardStage.ChargeStage) : Runnable {
    override fun run() {
        base.callBack?.onChargeStage(chargeStage)
        base.onRecycle()
    }
}
