/*
 * On dismissal, releases the lock held under bonusDialogLockId, re-enables audio, then clears the
 * fragment's bonus receive task dialog reference.
 */
package com.torrovex.cmvideo.chat.activity

import android.content.DialogInterface

/**
 * DialogInterface.OnDismissListener for the bonus receive task dialog.
 */
class ExclusiveDialogDismissListener(private val base: ChatFraBase) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        base.releaseDialogLock(base.bonusDialogLockId)
        base.setAudioEnabled(true)
        base.setBonusReceiveTaskDialog(null)
    }
}
