/*
 * Sends a world message unless the word checker flags its content for the host. Flagged content
 * only posts the bad-comment toast to the fragment handler and logs, and no request is sent.
 * Otherwise a WorldMessage request carrying name, content, live id and host id is queued with
 * HttpManager, and WorldMessageResultCallback passes its result back to the handler.
 */
package com.torrovex.cmvideo.chat.activity

import com.cm.common.http.HttpManager
import com.cmcm.user.account.AccountManager
import com.ralviria.recordlib.service.util.KewlLiveLogger
import com.torrovex.cmvideo.chat.wordcheck.WordChecker
import com.torrovex.money.util.WorldMessage

class WorldMessageRunnable(val base: ChatFraBase,
                           private val content: String, private val name: String) : Runnable {
    override fun run() {
        val isBadContent: Boolean = WordChecker.getInstance().containsBadWord(content, base.getHostId())
        if (isBadContent) {
            base.handler.post(BadCommentToastRunnable(this))
            KewlLiveLogger.log("WorldMsg badContent: ${isBadContent} uid: ${AccountManager.getInstance().accountId} vid: ${base.getLiveId()} ${content}")
            return
        }

        HttpManager.getInstance()
        HttpManager.addRequest(WorldMessage(name, content, base.getLiveId(), base.getHostId(),
                WorldMessageResultCallback(this)))
        KewlLiveLogger.log("WorldMsg badContent: ${isBadContent} uid: ${AccountManager.getInstance().accountId} vid: ${base.getLiveId()} ${content}")
    }
}
