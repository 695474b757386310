/*
 * Answers the host's call-management dialog by turning each action into a call on
 * SevenVcallHostControl: camera switch, camera on/off, kick, mute and tapping a user. Camera
 * on/off is the only action this class sends to the server itself. Its reply is posted to the
 * control's uiHandler, and only then are the head view, speaking state, video and upLiveCallBack
 * updated. A tap on a user dismisses the dialog and forwards a HeadIcon built from the matching
 * seat.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.vcall.VcallDialog;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SetNineBeamOpenOrCloseCameraMessage;

final class HostVcallCallBack implements VcallDialog.VcallDialogCallBack {
    final SevenVcallHostControl control;

    HostVcallCallBack(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onSwitch() {
        // Switching needs hintCallback to be set; the switch is reported as state 25.
        control.hintCallback.switchCamera();
        control.reportVcallState(25);
    }

    @Override
    public final void onCloseChanged(final boolean on) {
        AsyncActionCallback callback = new AsyncActionCallback() {
            @Override
            public final void onResult(final int code, final Object data) {
                control.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Any code other than 1 counts as failure, whatever direction was
                        // requested.
                        if (code != 1) {
                            ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.switch_camera_failed), 0);
                        } else if (on) {
                            if (control.hostData != null && control.hostData.hostGroupView != null) {
                                control.hostData.hostGroupView.updateHeadState(true);
                                control.setHostSpeaking(true);
                            }
                            if (control.qavControl != null) {
                                control.qavControl.openVideo();
                            }
                            if (control.upLiveCallBack != null) {
                                control.upLiveCallBack.onCameraStateChanged(true);
                            }
                        } else {
                            control.reportVcallState(8);
                            if (control.upLiveCallBack != null) {
                                control.upLiveCallBack.onCameraStateChanged(false);
                            }
                            if (control.hostData != null && control.hostData.hostGroupView != null) {
                                control.hostData.hostGroupView.updateHeadState(false);
                                control.setHostSpeaking(false);
                            }
                        }
                    }
                });
            }
        };
        // The request carries the call id and the requested state. Nothing in the views changes
        // until the reply arrives, so a refused request leaves them as they were and only shows a
        // toast.
        HttpManager.getInstance().send(new SetNineBeamOpenOrCloseCameraMessage(control.vcallId, on, callback));
    }

    @Override
    public final void onQuit(String uid) {
        control.showKickUserDialog(uid);
    }

    @Override
    public final void onMute(String uid, boolean muted) {
        control.setUserMute(uid, muted);
    }

    @Override
    public final void onUserClick(String uid) {
        // Both branches need the host's own seat data; without it a tap does nothing, even on
        // another user.
        if (control.hostData != null && control.hostData.vCallUser != null) {
            // Tapping your own uid builds the icon from the host seat instead of searching
            // seatDataList; uid must not be null, since equals is called on it.
            if (uid.equals(AccountManager.getInstance().getAccountId())) {
                control.vcallDialog.dismiss();
                HeadIcon headIcon = new HeadIcon(control.hostData.vCallUser.uid, control.hostData.vCallUser.nickname, control.hostData.vCallUser.face, null, 2, 0);
                control.upLiveCallBack.onHeadIconUpdated(headIcon);
            } else {
                int index = control.indexOfUser(uid);
                // An index of -1 is skipped, which leaves the dialog open and forwards nothing.
                if (index != -1) {
                    control.vcallDialog.dismiss();
                    HeadIcon headIcon = new HeadIcon(control.seatDataList.get(index).vCallUser.uid, control.seatDataList.get(index).vCallUser.nickname, control.seatDataList.get(index).vCallUser.face, null, 2, 0);
                    control.upLiveCallBack.onHeadIconUpdated(headIcon);
                }
            }
        }
    }
}
