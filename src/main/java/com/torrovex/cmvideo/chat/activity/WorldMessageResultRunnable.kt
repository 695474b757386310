/*
 * Clears the message input hint when code is 1 and the result is a WorldMessage.Result with status
 * 1, or when code is 688; anything else changes nothing.
 */
package com.torrovex.cmvideo.chat.activity

import com.torrovex.money.util.WorldMessage

class WorldMessageResultRunnable(private val callback: WorldMessageResultCallback,
                                 private val code: Int,
                                 private val result: Any?) : Runnable {
    override fun run() {
        if (code == 1) {
            val result = result as? WorldMessage.Result
            if (result?.status == 1) {
                callback.task.base.getMsgInputFragment().setHint("")
            }
        } else if (code == 688) {
            callback.task.base.getMsgInputFragment().setHint("")
        }
    }
}
