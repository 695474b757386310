/*
 * When the lack-of-balance dialog asks for its page, opens the H5 dialog with id 1001 through the
 * base fragment.
 */
package com.torrovex.cmvideo.chat.activity

import com.cmcm.game.monsterfighting.MonsterLackOfBalanceDialog

class LackOfBalanceCallback(private val owner: MonsterOperationListener) : MonsterLackOfBalanceDialog.DialogInterface {
    override fun onShowPage() {
        val base = owner.base
        base.showH5DialogById(1001)
    }
}
