package com.cmcm.letter.vcall.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aaalive.live.R;
import com.cmcm.letter.vcall.GroupAudioUser;

/**
 * What can be done with a seat of the group audio call: turn its microphone off or on, and (type 1
 * the own seat, 2 another's as the owner) leave or clear the seat.
 */
public class GroupAudioBeamDialog {

    public interface VcallDialogCallBack {
        void onDismiss();

        /** unmute: the seat's microphone is open now (the caller switches it). */
        void onMuteSwitch(String uid, boolean unmute);

        void onOutline(String uid);
    }

    public final String uid;

    private final AlertDialog dialog;
    private final GroupAudioUser user;

    public GroupAudioBeamDialog(Activity activity, GroupAudioUser user, int type, boolean cancelable,
                                final VcallDialogCallBack callBack) {
        this.user = user;
        this.uid = user.uid;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(user.nickname);
        builder.setCancelable(cancelable);
        builder.setMultiChoiceItems(new CharSequence[]{activity.getString(R.string.seven_host_mute)},
                new boolean[]{!user.isVoiceOpen}, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        callBack.onMuteSwitch(uid, GroupAudioBeamDialog.this.user.isVoiceOpen);
                    }
                });
        builder.setNegativeButton(type == 1 ? R.string.beam_leave_warning : R.string.admin_manage_dialog_block,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callBack.onOutline(uid);
                    }
                });
        builder.setPositiveButton(R.string.admin_manage_dialog_cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callBack.onDismiss();
            }
        });
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The seat's microphone changed while the dialog shows. */
    public void updateMuteState(int seatIndex, boolean enableSpeak) {
        user.isVoiceOpen = enableSpeak;
        if (dialog.getListView() != null) {
            dialog.getListView().setItemChecked(0, !enableSpeak);
        }
    }
}
