/*
 * Listens to the monster fighting fragment: onResult closes it and looks through the manager's
 * info managers for results with the same infoId, and onFinish tells the base that the fight has
 * ended.
 */
package com.torrovex.cmvideo.chat.activity

import android.text.TextUtils
import com.cmcm.game.mons.MonsterFightingFragment
import com.cmcm.game.monsterfighting.InfoResult
import com.cmcm.util.LogUtils
import com.ralviria.recordlib.service.util.KewlLiveLogger

class MonsterFightListener(private val owner: MonsterOperationListener) : MonsterFightingFragment.Listener {
    override fun onResult(result: InfoResult?) {
        // The fragment is dismissed before the lookup, whether or not a match is found.
        owner.base.dismissMonsterFragment()
        val manager = owner.base.monsterManager
        manager?.let {
            for (info in it.infoManagers) {
                // A null result matches nothing, so the loop ends without action.
                if (result != null && info != null && info.infoResult != null && TextUtils.equals(result.infoId, info.infoResult!!.infoId)) {
                    // Only the first matching entry is handled
                    if (info.infoResult!!.type == 1) {
                        // A type 1 match reopens the weapon choice only with autoFight off, and
                        // stops the loop either way; a match of another type lets the loop go on.
                        if (!it.autoFight) {
                            LogUtils.log()
                            KewlLiveLogger.log("auto show seletc weapon dialog, ${info.infoResult}")
                            it.listener?.onActivityStart(info.infoResult!!)
                        }
                        return
                    }
                }
            }
        }
    }

    override fun onFinish() {
        LogUtils.log()
        owner.base.onMonsterFightEnded()
    }
}
