package com.torrovex.cmvideo.chat.activity

import android.widget.PopupWindow

/**
 * PopupWindow.OnDismissListener that notifies the fragment of the dismissal.
 */
class PopupDismissListener(val base: ChatFraBase) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Every popup dismissal is forwarded to the fragment.
        base.onPopupDismissed()
    }
}
