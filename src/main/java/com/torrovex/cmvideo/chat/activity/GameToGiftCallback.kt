/*
 * Adapts the chat fragment to GameToGiftManager's interface, with each method a single read of, or
 * call on, base. isGiftEnabled always passes true to base.isGiftEnabled, and onScrollStop is
 * dropped while activityDataView is null.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.GameToGiftManager
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2

class GameToGiftCallback(private val base: ChatFraBase) : GameToGiftManager.GameToGiftInterface {
    override fun onGiftAction(type: Int, activityId: String?) {
        base.handleGiftAction(type, activityId)
    }

    override fun getGiftFragment(): ChatGiftFragmentV2? {
        return base.giftFragment
    }

    override fun isGiftEnabled(): Boolean {
        return base.isGiftEnabled(true)
    }

    override fun restartGame() {
        base.restartMonsterFight()
    }

    override fun isRecording(): Boolean {
        return base.isRecording
    }

    override fun onScrollStop() {
        base.activityDataView?.onScrollStop()
    }
}
