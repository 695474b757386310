package com.torrovex.cmvideo.chat.activity

import android.content.DialogInterface

/**
 * Releases the dialog lock and clears the dialog reference when the dialog is dismissed.
 */
class ChangeableDialogDismissListener(private val base: ChatFraBase) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // The lock is released first so that another dialog may take it once this one is gone.
        base.releaseDialogLock(base.changeableDialogLockId)
        base.setChangeableDialog(null)
    }
}
