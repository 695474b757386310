/*
 * Handles the prepare dialog: choosing a weapon either ends in the lack-of-balance or login guide
 * dialog, or sends a MonsterChooseWeaponMessage whose reply goes to ChooseWeaponCallback. The page
 * and url callbacks open H5 dialogs on the base fragment.
 */
package com.torrovex.cmvideo.chat.activity

import com.cm.common.http.HttpManager
import com.cmcm.game.constellation.ChooseWeaponCallback
import com.cmcm.game.monsterfighting.InfoResult
import com.cmcm.game.monsterfighting.MonsterChooseWeaponMessage
import com.cmcm.game.monsterfighting.MonsterPrepareDialog
import com.cmcm.game.monsterfighting.Weapon
import com.cmcm.user.account.AccountManager
import com.cmcm.user.login.view.dialog.LoginGuideDialog

class PrepareDialogCallback(private val owner: MonsterOperationListener) : MonsterPrepareDialog.DialogInterface {
    override fun onChooseWeapon(weapon: Weapon?, info: InfoResult) {
        val base = owner.base
        val manager = base.monsterManager
        // Nothing happens while base.monsterManager is null.
        manager?.let { mgr ->
            val activity = base.hostActivity
            val tag = base.instanceTag
            val weaponCost = weapon?.cost
            // No weapon, or a weapon with no cost, skips the coin check; goldCount 40 against cost
            // 50 calls onDismissed, which shows the lack-of-balance dialog, and stops.
            if (weaponCost != null) {
                val currentCoins = AccountManager.getInstance().currentInfo.goldCount
                if (currentCoins < weaponCost.toInt()) {
                    mgr.listener?.onDismissed()
                    return
                }
            }
            // When hasPrivilege is true the login guide opens and no message is sent.
            if (AccountManager.getInstance().hasPrivilege()) {
                LoginGuideDialog.open(activity, "")
                return
            }
            // Progress is shown before the request goes out.
            mgr.listener?.onStateChanged(true)
            val monsterId = mgr.monsterId
            val infoId = info.infoId
            val accountId = AccountManager.getInstance().accountId
            val weaponId = weapon?.weaponId
            val extraInfo = info.extraInfo
            val callback = ChooseWeaponCallback(mgr, weapon, info)
            val message = MonsterChooseWeaponMessage(monsterId, infoId, accountId, weaponId, extraInfo, callback)
            // The tag is set from base.instanceTag before sending.
            message.setTag(tag)
            HttpManager.getInstance()
            HttpManager.send(message)
        }
    }

    override fun onShowPage() {
        owner.base.showH5DialogById(1001)
    }

    override fun onShowUrl(url: String?) {
        owner.base.showH5DialogSimple(url)
    }
}
