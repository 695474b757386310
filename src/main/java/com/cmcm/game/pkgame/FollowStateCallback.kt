/*
 * Forwards a follow result to the controller, posting it through its handler so the views are
 * changed on that handler's thread.
 */
package com.cmcm.game.pkgame

import com.cmcm.user.dialog.FollowCommonManager

class FollowStateCallback(private val controller: PkFollowController) : FollowCommonManager.FollowCommonCallBack {
    override fun onFollowChanged(isFollow: Boolean) {

    }

    override fun onResult(errCode: Any?, isFollow: Boolean) {

        controller.handler.post {
            controller.applyFollowState(isFollow)
        }
    }

}
