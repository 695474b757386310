/*
 * Declares the roles a user card can have, the live-room queries a card needs, and the listener
 * for card actions, plus a holder for a MemoryDialog. showDialog asks getDialog for a dialog and
 * shows it. Here getDialog ignores its data and returns the dialog field, so that field must be
 * set before showDialog is called. isDialogShowing returns false while the field is null.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;

import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountInfo;
import com.keniu.security.util.MemoryDialog;

public class AnchorBaseDialog {

    public enum AnchorDialogType {
        BOZHU, AUDIENCE, ME, ADMIN, UNKNOWN
    }

    public interface OnLiveRoomCallBack {
        AccountInfo getAccountInfo();
        String getUserNote(String useId);
        String getVideoId(String userId);

        boolean isUserForbidden(String userId);

        boolean isInBeam(String userId);
    }

    public interface OnAnchorDialogListener {
        void onAccountSelected(AccountInfo account);

        void onStateChanged(String state, boolean isSwitchOn);

        void onCancel();

        void onConfirm();

        void onClose();
    }

    protected MemoryDialog dialog;

    protected Dialog getDialog(final AnchorDialogData data) {

        return dialog;

    }

    public final void showDialog(AnchorDialogData data) {
        getDialog(data).show();

    }

    public final boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void onDialogReady() {

    }
}
