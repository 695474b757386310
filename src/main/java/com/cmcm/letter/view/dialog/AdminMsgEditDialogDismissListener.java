/*
 * When an AdminMsgEditDialog is dismissed, notifies its callback (if any), then clears the owner's
 * dialog so its dismiss() stops acting.
 */
package com.cmcm.letter.view.dialog;

import android.content.DialogInterface;

public final class AdminMsgEditDialogDismissListener implements DialogInterface.OnDismissListener {
   final AdminMsgEditDialog owner;

   public AdminMsgEditDialogDismissListener(AdminMsgEditDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      if (owner.callBack != null) {
         owner.callBack.onDismissed();
      }
      owner.dialog = null;
   }
}
