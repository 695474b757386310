/*
 * Posts each async result, with its actionId and data, to base.uiHandler as an
 * AdminMsgListUpdateRunnable that applies it.
 */
package com.torrovex.cmvideo.chat.activity

import com.cm.common.common.AsyncActionCallback

class AdminMsgListCallback(base: ChatFraBase) : AsyncActionCallback {
    val base: ChatFraBase = base

    override fun onResult(actionId: Int, data: Any?) {
        base.uiHandler.post(AdminMsgListUpdateRunnable(this, actionId, data))
    }
}
