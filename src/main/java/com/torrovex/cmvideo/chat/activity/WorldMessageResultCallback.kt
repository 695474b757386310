/*
 * Forwards each request result, code and payload unchanged, to the fragment handler for
 * WorldMessageResultRunnable.
 */
package com.torrovex.cmvideo.chat.activity

import com.cm.common.common.AsyncActionCallback

class WorldMessageResultCallback(val task: WorldMessageRunnable) : AsyncActionCallback {
    override fun onResult(code: Int, result: Any?) {
        task.base.handler.post(WorldMessageResultRunnable(this, code, result))
    }
}
