/*
 * Shows a fresh MonsterFightingFragment for the chosen weapon, running on base.uiHandler after a
 * weapon is selected.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.mons.MonsterFightingFragment
import com.cmcm.game.monsterfighting.InfoResult
import com.cmcm.game.monsterfighting.Weapon
import com.cmcm.util.LogUtils

class MonsterFightShowRunnable(private val owner: MonsterOperationListener, private val liveId: String?, private val infoResult: InfoResult?, private val weapon: Weapon?) : Runnable {
    override fun run() {
        val base = owner.base
        // A detached fragment or inactive page gets no fight fragment.
        if (!base.isAdded || !base.isPageActive) {
            return
        }
        // The earlier fight fragment is closed before base.monsterFragment is replaced, so only
        // the newest is tracked.
        base.dismissMonsterFragment()
        val fragment = MonsterFightingFragment()
        base.monsterFragment = fragment
        // monsterId takes the constructor's liveId parameter, which MonsterOperationListener fills
        // with the selected monsterId.
        fragment.monsterId = liveId
        fragment.liveId = base.liveId
        fragment.hostId = base.hostId
        fragment.infoResult = infoResult
        fragment.weapon = weapon
        val listener = MonsterFightListener(owner)
        fragment.listener = listener
        fragment.show(base.fragmentManager, "MonsterFightingFragment")
        LogUtils.log()
    }
}
