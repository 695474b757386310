package com.cmcm.game.constellation

import android.os.Handler
import android.os.Looper
import com.cm.common.common.AsyncActionCallback
import com.cmcm.game.monsterfighting.InfoResult
import com.cmcm.game.monsterfighting.Weapon

/**
 * The server's answer to a viewer's weapon, handled on the main thread: the progress ends, and a
 * weapon the server took (code 1) starts the fight with it against the manager's monster.
 */
class ChooseWeaponCallback(private val manager: MonsterManager, private val weapon: Weapon?, private val info: InfoResult) : AsyncActionCallback {
    override fun onResult(result: Int, obj: Any?) {
        Handler(Looper.getMainLooper()).post {
            manager.listener?.onStateChanged(false)
            if (result == 1) {
                manager.listener?.onWeaponSelected(manager.monsterId, weapon, info)
            }
        }
    }
}
