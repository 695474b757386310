/*
 * Swaps in the posted list as base.adminMsgItems only when actionId is 1 and data is a non-empty
 * list; null or empty results leave the old list in place.
 */
package com.torrovex.cmvideo.chat.activity

class AdminMsgListUpdateRunnable(private val callback: AdminMsgListCallback, private val actionId: Int, private val data: Any?) : Runnable {
    override fun run() {
        if (actionId == 1) {
            val dataList = data as MutableList<Any>?
            if (dataList != null && dataList.size > 0) {
                // Clearing first empties the old list object, so anyone still holding it sees it
                // empty.
                callback.base.adminMsgItems.clear()
                callback.base.adminMsgItems = dataList
            }
        }
    }
}
