/*
 * Lets the monster fight fail dialog's retry restart the fight through the owning listener's base
 * fragment.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.monsterfighting.MonsterFightingFailDialog

class FightFailCallback(private val owner: MonsterOperationListener) : MonsterFightingFailDialog.DialogInterface {
    override fun onRetry() {
        val base = owner.base
        base.restartMonsterFight()
    }
}
