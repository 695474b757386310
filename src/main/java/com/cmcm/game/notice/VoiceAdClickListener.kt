/*
 * On a click, reports it through the manager, then hands the link and video id to the operation
 * listener; the link is read from the shared ref at click time.
 */
package com.cmcm.game.notice

import android.view.View
import kotlin.jvm.internal.Ref

class VoiceAdClickListener(
    private val manager: NoticeBoardManager,
    private val link: Ref.ObjectRef<String>,
    private val videoId: String?,
    private val autoShow: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        manager.reportAdClick()
        if (null != link.element) {
            manager.operationListener?.onOperation(link.element, videoId)
        }
    }

}
