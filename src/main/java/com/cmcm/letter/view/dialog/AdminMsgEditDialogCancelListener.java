/*
 * When an AdminMsgEditDialog is cancelled, notifies its callback (if any) that it was dismissed,
 * then sets the owner's dialog field back to null.
 */
package com.cmcm.letter.view.dialog;

import android.content.DialogInterface;

public final class AdminMsgEditDialogCancelListener implements DialogInterface.OnCancelListener {
   final AdminMsgEditDialog owner;

   public AdminMsgEditDialogCancelListener(AdminMsgEditDialog dialog) {
      super();
      this.owner = dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      if (owner.callBack != null) {
         owner.callBack.onDismissed();
      }
      owner.dialog = null;
   }
}
