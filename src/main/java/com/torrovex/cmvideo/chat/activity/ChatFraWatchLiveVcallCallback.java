/*
 * Turns the events of one video call into changes on the watching fragment. The room and host
 * details given at construction go out in an interact message with true when the call is ready,
 * and with false on room disconnect. The view work on ready is posted to the fragment's
 * mainHandler. When the host's video is ready, the apply dialogs close and the entries and layout
 * refresh. Video-ready, error and stats reports are sent only while videoInfo is set.
 */
package com.torrovex.cmvideo.chat.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.cm.common.util.BackgroundThread;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.VCallReporter;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveApplyListDialog;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenGroupLiveApplyListDialog;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControlJoinSoundRunnable;

import de.greenrobot.event.EventBus;

/**
 * Vcall callback for one call; the room id, host id, host nickname and host avatar are captured
 * when the call starts and reused on disconnect.
 */
final class ChatFraWatchLiveVcallCallback implements VCall.IVCallCallback {
    final String roomId;
    final String hostId;
    final String hostNick;
    final String hostHeadUrl;
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveVcallCallback(ChatFraWatchLive chatFraWatchLive, String roomId, String hostId, String hostNick, String hostHeadUrl) {
        this.fragment = chatFraWatchLive;
        this.roomId = roomId;
        this.hostId = hostId;
        this.hostNick = hostNick;
        this.hostHeadUrl = hostHeadUrl;
    }

    @Override
    public final void onReady() {
        // Records the ready time on the elapsed-realtime clock, which keeps counting through deep
        // sleep and is not moved by wall-clock changes.
        this.fragment.lastUpdateTime = SystemClock.elapsedRealtime();
        this.fragment.sendInteractMessage(true, this.roomId, this.hostId, this.hostNick, this.hostHeadUrl);
        // Prepares the views, dismisses the invite dialog and handles the connection inside one
        // runnable on mainHandler, in that order.
        this.fragment.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                ChatFraWatchLive.prepareVcallViews(fragment);
                fragment.dismissInviteDialog();
                fragment.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // videoInfo is checked for null before it is read in this branch.
                        if (fragment.bitmapCache != null && fragment.bitmapCache.size() > 0 && fragment.videoInfo != null && fragment.videoInfo.isLiveNow()) {
                            // Cached camera frames are applied 100 ms after the views are
                            // prepared, and only while the live is on. Clearing the cache
                            // afterwards keeps the same frames from being applied twice.
                            fragment.applyCameraFrames(fragment.bitmapCache.toArray(new Bitmap[0]));
                            fragment.bitmapCache.clear();
                        }
                    }
                }, 100);
                VCall.IVCallDelegate delegate = fragment.vcallDelegate;
                ChatFraWatchLive.onVcallConnected(fragment);
                if (fragment.isVcallFullscreen) {
                    fragment.setPreviewVisible(true);
                    fragment.refreshChatList();
                    fragment.onKeyboardHide();
                }
            }
        });
        // The join sound is queued only when the seven-seat control exists and has an apply list
        // dialog. It is posted to BackgroundThread, so onReady does not wait for it.
        if (!(this.fragment.sevenVcallControl == null || this.fragment.sevenVcallControl.getApplyListDialog() == null)) {
            SevenVcallAudienceControl control = this.fragment.sevenVcallControl;
            BackgroundThread.post(new SevenVcallAudienceControlJoinSoundRunnable(control));
        }
    }

    @Override
    public final void onStop(VCall.StopReason stopReason) {
        this.fragment.onVcallStop(stopReason);
    }

    @Override
    public final void onOtherVideoReady(String uid) {
        if (this.fragment.videoInfo != null) {
            // Video is reported as on unless the call is audio only, and the last argument is the
            // inverse of hostInvited. onHostVideoReady passes false in that place instead.
            VCallReporter.reportVideoReady(!this.fragment.isAudioOnly, this.fragment.videoInfo.videoId, 3, this.fragment.videoInfo.roomMode, !this.fragment.hostInvited);
        }
    }

    @Override
    public final void onHostVideoReady() {
        if (this.fragment.vcallDelegate != null) {
            this.fragment.vcallDelegate.getVideoContainer().setVisibility(View.VISIBLE);
        }
        if (this.fragment.videoInfo != null) {
            VCallReporter.reportVideoReady(!this.fragment.isAudioOnly, this.fragment.videoInfo.videoId, 3, this.fragment.videoInfo.roomMode, false);
        }
        this.fragment.updateUnionVcall(false);
        // A union apply dialog that exists goes to state 2, is marked not applying and is
        // dismissed. The seven-seat dialog gets the same state, a refresh and a dismissal. The
        // seven control then shows the viewer's own data, even when it has no dialog.
        if (!(this.fragment.unionAudienceControl == null || this.fragment.unionAudienceControl.getApplyListDialog() == null)) {
            GroupLiveApplyListDialog dialog = this.fragment.unionAudienceControl.getApplyListDialog();
            dialog.applyState = 2;
            dialog.setApplying(false);
            this.fragment.unionAudienceControl.getApplyListDialog().dismiss();
        }
        if (this.fragment.sevenVcallControl != null) {
            if (this.fragment.sevenVcallControl.getApplyListDialog() != null) {
                SevenGroupLiveApplyListDialog sevenDialog = this.fragment.sevenVcallControl.getApplyListDialog();
                sevenDialog.applyState = 2;
                sevenDialog.refresh(false);
                this.fragment.sevenVcallControl.getApplyListDialog().dismiss();
            }
            this.fragment.sevenVcallControl.showSelfData();
        }
        // The apply is over (the call is up) only when neither seven seats nor a union live hold.
        if (!this.fragment.isFollowing() && !this.fragment.isVideoMuted()) {
            this.fragment.setVcallApplying(false);
        }
        try {
            // The toast is skipped on Android 7.1 (API 25). Any exception it throws is caught, so
            // the entries and layout below still refresh.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 && (this.fragment.isVideoMuted() || this.fragment.isFollowing())) {
                CustomToast.show(this.fragment.activity, R.string.co_broadcast_apply_connected_success, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fragment.entryManager.refreshAllEntries();
        this.fragment.refreshVcallLayout();
    }

    @Override
    public final void onUserLeft(String uid) {
        // Posts a PowerInfoMessage for the uid that left, marked as mine, on the default EventBus.
        PowerInfoMessage powerInfoMessage = new PowerInfoMessage(uid, true);
        powerInfoMessage.setIsMine(true);
        EventBus.getDefault().post(powerInfoMessage);
    }

    @Override
    public final void onRoomDisconnect(int errorCode, String disconnectedRoomId) {
        // The player's room type is reset only while playerActivity exists and is not destroyed,
        // and the fragment is still added.
        if (!(this.fragment.playerActivity == null || this.fragment.playerActivity.isDestroyed() || !this.fragment.isAdded())) {
            this.fragment.playerActivity.playerController.switchRoomType(0);
        }
        // Sends the same captured room and host values as onReady, now with false. It then sets
        // the call state back to IDLE and hides the preview.
        this.fragment.sendInteractMessage(false, this.roomId, this.hostId, this.hostNick, this.hostHeadUrl);
        this.fragment.setVcallState(ChatFraWatchLive.VCallState.IDLE);
        this.fragment.setPreviewVisible(false);
    }

    @Override
    public final void onError(int errorCode, Exception exception) {
        // The delegate hears the error first. The report code is 1005 when hasCheckInShown is set
        // and 1006 otherwise, and the SDK's errorCode goes with it.
        this.fragment.vcallDelegate.onError(errorCode, exception);
        if (this.fragment.videoInfo != null) {
            VCallReporter.reportError(AccountManager.getInstance().getAccountId(), this.fragment.liveId, this.fragment.videoInfo.publisherId, this.fragment.videoInfo.roomMode, this.fragment.hasCheckInShown ? 1005 : 1006, errorCode);
        }
        this.fragment.updateUnionVcall(false);
    }

    @Override
    public final void onAudioVolume(String uid, int status, int level) {
        ChatFraWatchLive.updateSevenVcallSeat(this.fragment, uid, status, level);
    }

    @Override
    public final void onPlayingTick(String uid, String streamId, Double videoKbps) {
    }

    @Override
    public final void onStats(int evtType, String uid, String role, long diffMs, long waterMs, long avaBandwidth) {
        if (this.fragment.videoInfo != null) {
            // Delay, water level and bandwidth are cast from long to int before reporting.
            LiveCommonReport.reportRoomQuality((int) diffMs, (int) waterMs, (int) avaBandwidth, this.fragment.liveId, this.fragment.videoInfo.publisherId, this.fragment.videoInfo.roomMode, this.fragment.videoInfo.sdkType);
        }
    }
}
