/*
 * Forwards the horizontal scroll view's activity callbacks to the chat fragment: add, lookup and
 * clear calls go to base.activityDataView, and isNineOrPk reads two flags on base. Each forward is
 * skipped while activityDataView is null, and the lookup then returns null.
 */
package com.torrovex.cmvideo.chat.activity

import android.view.View
import com.cmcm.view.HorizontalScrollView

class ActivityScrollCallbackOne(private val base: ChatFraBase) : HorizontalScrollView.ViewCallBack {
    override fun isNineOrPk(): Boolean {
        // True when the mic is on or the live has seven (nine) seats.
        return base.isMicOn || base.isFollowing
    }

    /**
     * Data passed while activityDataView is null is dropped, not kept for later.
     */
    override fun addActivityData(data: HorizontalScrollView.ActivityData) {
        base.activityDataView?.addData(data)
    }

    override fun getViewByType(type: Int): List<View>? {
        return base.activityDataView?.getViewByType(type)
    }

    override fun clearDataByType(type: Int) {
        base.activityDataView?.clearDataByType(type)
    }

    override fun clearDataByActivityId(id: String?) {
        base.activityDataView?.clearDataByActivityId(id)
    }
}
