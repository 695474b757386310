/*
 * Turns an async account lookup into a follow state on the controller's handler; only errorCode 1
 * is acted on, and obj is then read as AccountInfo.
 */
package com.cmcm.game.pkgame

import com.cm.common.common.AsyncActionCallback
import com.cmcm.user.account.AccountInfo

class FollowActionCallback(private val controller: PkFollowController) : AsyncActionCallback {
    override fun onResult(errorCode: Int, obj: Any?) {
        controller.handler.post {
            if (errorCode == 1) {
                val temp = obj as AccountInfo
                val relation: Boolean = AccountInfo.isErrorCode50001Or50008(temp.isRelation)
                controller.applyFollowState(relation)
            }
        }
    }

}
