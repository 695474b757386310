/*
 * Posts a DiceShowRunnable carrying the actionId to base.uiHandler; the data argument is not
 * passed on.
 */
package com.torrovex.cmvideo.chat.activity

import com.cm.common.common.AsyncActionCallback

class DiceAsyncCallback(base: ChatFraBase) : AsyncActionCallback {
    val base: ChatFraBase = base

    override fun onResult(actionId: Int, data: Any?) {
        base.uiHandler.post(DiceShowRunnable(this, actionId))
    }
}
