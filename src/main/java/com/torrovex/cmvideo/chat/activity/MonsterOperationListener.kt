/*
 * Turns MonsterManager events into UI on the base fragment, which holds the fail, lack-of-balance
 * and prepare dialogs and the fight fragment. Each dialog here dismisses the one base already
 * holds before replacing it, and its callback gets this listener so it can reach base. Weapon
 * selection is posted to base.uiHandler, where MonsterFightShowRunnable opens the fight fragment.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.constellation.MonsterManager
import com.cmcm.game.monsterfighting.GameConfig
import com.cmcm.game.monsterfighting.InfoResult
import com.cmcm.game.monsterfighting.MonsterFightingFailDialog
import com.cmcm.game.monsterfighting.MonsterLackOfBalanceDialog
import com.cmcm.game.monsterfighting.MonsterPrepareDialog
import com.cmcm.game.monsterfighting.Weapon
import com.cmcm.util.LogUtils

class MonsterOperationListener(val base: ChatFraBase) : MonsterManager.OperationListener {
    override fun onStateChanged(show: Boolean) {
        if (show) {
            base.showMonsterProgress()
        } else {
            base.hideMonsterProgress()
        }
    }

    override fun onConfigLoaded(config: GameConfig?) {
        // The fight fragment and prepare dialog close before the fail dialog built from the config
        // is shown.
        base.dismissMonsterFragment()
        base.dismissMonsterPrepareDialog()
        base.monsterFailDialog?.dismiss()
        base.monsterFailDialog = MonsterFightingFailDialog(config, base.context, FightFailCallback(this))
        base.monsterFailDialog?.show()
    }

    override fun onMonsterDefeated() {
        base.dismissMonsterPrepareDialog()
        base.dismissMonsterFragment()
    }

    /**
     * PrepareDialogCallback also calls this when coins fall short, which is how the
     * lack-of-balance dialog appears.
     */
    override fun onDismissed() {
        base.monsterLackDialog?.dismiss()
        base.monsterLackDialog = MonsterLackOfBalanceDialog(base.context, LackOfBalanceCallback(this))
        base.monsterLackDialog?.show()
    }

    override fun onJumpUrl(url: String?) {
        base.showH5DialogSimple(url)
    }

    override fun onActivityStart(infoResult: InfoResult) {
        base.dismissMonsterPrepareDialog()
        base.monsterPrepareDialog = MonsterPrepareDialog(base.context, infoResult, PrepareDialogCallback(this))
        base.monsterPrepareDialog?.show()
    }

    override fun onWeaponSelected(monsterId: String?, weapon: Weapon?, infoResult: InfoResult?) {
        base.uiHandler.post(MonsterFightShowRunnable(this, monsterId, infoResult, weapon))
    }

    /**
     * Calls show on the fight fragment's dialog only when it is already showing; a hidden or
     * missing dialog is left alone.
     */
    override fun onFightPending() {
        base.monsterFragment?.takeIf {
            val dialog = it.dialog
            dialog != null && dialog.isShowing
        }?.let {
            val dialog = it.dialog
            dialog?.show()
            LogUtils.log()
        }
    }
}
