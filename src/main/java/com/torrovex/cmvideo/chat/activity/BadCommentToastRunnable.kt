/*
 * Toasts the bad_comment_liveroom string; WorldMessageRunnable posts this to the fragment handler
 * when the word check flags content.
 */
package com.torrovex.cmvideo.chat.activity

import com.cm.common.runtime.ApplicationDelegate
import com.cm.common.util.ToastUtils
import com.cmcm.livesdk.R

class BadCommentToastRunnable(val task: WorldMessageRunnable) : Runnable {
    override fun run() {
        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.bad_comment_liveroom, 0)
    }
}
