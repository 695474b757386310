/*
 * Runs the manage menu on a live-room user card. It keeps the card user's state (muted, blocked,
 * admin), opens a management dialog whose clicks come back through ManageClickListener, and turns
 * each choice into an admin change, a blacklist toggle, a mute toggle or a report dialog. Server
 * replies arrive through AsyncActionCallback classes that update isBlocked or show a toast. Mute
 * and block replies are moved to the main thread through handler; the unblock reply is handled on
 * whatever thread delivers it. Admin and forbid-speak changes go to the rest of the app as message
 * objects on the default EventBus.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.util.BlacklistManager;
import com.cmcm.letter.util.BlockadeConfirmInterface;
import com.cmcm.letter.util.BlockadeDialog;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.admin.AdminManager;
import com.cmcm.user.admin.dialog.AdminManageDialog;
import com.cmcm.user.dialog.report.ReportAndAppealDialog;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.msgcontent.ForbidSpeakMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ManagerMsgContent;

import de.greenrobot.event.EventBus;

public class AnchorCardReportManager {
    /**
     * The constructor does not set these state flags, so they stay false until assigned. They set
     * the manage dialog's labels and choose between the add and remove paths; only isBlocked is
     * updated in this class, by the blacklist callbacks.
     */
    boolean isMuted;
    boolean isBlocked;
    boolean isAdmin;
    VideoDataInfo videoInfo;
    Context context;
    String userId;
    boolean isMuteAction;
    boolean isFollower;
    String videoId;
    Handler handler;
    AccountInfo accountInfo;
    String userName;
    boolean isAnchorRole;
    String ownerId;
    boolean isAnchor;
    /**
     * Picks ownerId instead of the current account as the owner of the blacklist entry.
     */
    boolean useOwnerId;
    CallBack callback;
    AnchorBaseDialog.OnLiveRoomCallBack liveRoomCallBack;
    AdminManageDialog adminDialog;
    /**
     * Holds the add-admin confirmation while it is open; the cancel and dismiss listeners reset it
     * to null so that a later setAdmin can build a new one.
     */
    Dialog dialog;

    private AnchorBaseDialog.AnchorDialogType cardType = AnchorBaseDialog.AnchorDialogType.UNKNOWN;
    private AnchorBaseDialog.AnchorDialogType defaultCardType = AnchorBaseDialog.AnchorDialogType.UNKNOWN;

    public AnchorCardReportManager(Context context, String userId, String ownerId, String videoId, AnchorBaseDialog.AnchorDialogType cardType, CallBack callback) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.userId = userId;
        this.videoId = videoId;
        this.ownerId = ownerId;
        this.callback = callback;
        this.cardType = cardType;
        // isAnchor is true only for the BOZHU card type; cardType must not be null, because equals
        // is called on it.
        this.isAnchor = cardType.equals(AnchorBaseDialog.AnchorDialogType.BOZHU);
    }

    public interface CallBack {

        public void onFinish();

    }




    final void showReportDialog() {
        // Returns early for a BaseActivity that is finishing or destroyed, so no dialog is
        // attached to a dead window.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing() || activity.isDestroyed() || activity.destroyed) {
                return;
            }
        }

        int reportType;
        String extend = "";
        // Report type 2 is used for an admin or a follower. Otherwise it is 5 when the room says
        // the user is forbidden, and 1 otherwise, with the room's user note as extend. Without a
        // room callback, a user who is neither admin nor follower gets 1 and an empty extend.
        if (isAdmin || isFollower) {
            reportType = 2;
        } else {
            if (liveRoomCallBack != null && liveRoomCallBack.isUserForbidden(userId)) {
                reportType = 5;
            } else {
                reportType = 1;
                extend = liveRoomCallBack != null ? liveRoomCallBack.getUserNote(userId) : extend;
            }
        }
        String videoId = this.videoId;
        if (liveRoomCallBack != null) {
            // The room's video id for this user takes priority; if it comes back empty,
            // reportVideoId falls back to the manager's own videoId.
            videoId = liveRoomCallBack.getVideoId(userId);
        }
        ReportAndAppealDialog reportDialog = new ReportAndAppealDialog(context);
        String reportVideoId = StringUtil.isEmpty(videoId) ? this.videoId : videoId;
        reportDialog.accountInfo = accountInfo;
        reportDialog.isAnchor = isAnchor;
        reportDialog.videoId = reportVideoId;
        reportDialog.userId = userId;
        reportDialog.reportType = reportType;
        reportDialog.extend = extend;
        reportDialog.videoInfo = videoInfo;
        reportDialog.reportSource = DialogSdkUtil.codeTwo;
        if (context instanceof AppCompatActivity) {
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            // The dialog appears only from an AppCompatActivity whose fragment state is not yet
            // saved, because committing a fragment after state is saved throws; in every other
            // case nothing is shown.
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                reportDialog.show(fragmentManager, ReportAndAppealDialog.class.getName());
            }
        }
    }

    /**
     * Opens the management of the card's user: set or cancel admin (super admin from level
     * minAdminLevel), block from broadcasting (the blacklist), mute, report.
     */
    public void showManageDialog(int minAdminLevel) {
        // Anchor cards get the ANCHOR variant and all other cards the ADMIN one; the flags as they
        // stand now fix the dialog's labels.
        AdminManageDialog.TYPE type = isAnchor ? AdminManageDialog.TYPE.ANCHOR : AdminManageDialog.TYPE.ADMIN;
        adminDialog = new AdminManageDialog(context, type, isAdmin, false, isMuted, isBlocked, minAdminLevel,
                new ManageClickListener(this));
        adminDialog.show();
    }

    /** A click on the card's manage entry: which entry, the room, where from, the action and the card's user. */
    public static void reportCardClick(int clickType, String liveId, int source, int act, String userId) {
        // Reports the card user in f_userid and the viewer in userid2, together with the room,
        // entry, source and action codes.
        BaseTracer tracer = DualTracerImpl.create("kewl_liveroom_card").setString("userid2", AccountManager.getInstance().getAccountId());
        tracer.setInt("clicktype", clickType);
        tracer = tracer.setString("liveid2", liveId);
        tracer.setInt("source", source);
        tracer.setInt("act", act);
        tracer.setString("f_userid", userId).report();
    }

    /**
     * Same shape as reportCardClick but on the forbid event, with the caller's role in place of
     * source.
     */
    public static void traceForbidden(int userType, String liveId, int clickType, int act, String userId) {
        BaseTracer safeTracer = DualTracerImpl.create("kewl_liveroom_forbbiden").setString("userid2", AccountManager.getInstance().getAccountId());
        safeTracer.setInt("role", userType);
        safeTracer = safeTracer.setString("liveid2", liveId);
        safeTracer.setInt("clicktype", clickType);
        safeTracer.setInt("act", act);
        safeTracer.setString("f_userid", userId).report();
    }

    void setAdmin(boolean addAdmin) {
        // Adding an admin without the anchor role needs confirmation first, and the message is
        // posted later from AddAdminConfirmCallback. While a confirmation is open, dialog is
        // non-null and a repeat call does nothing. A removal, or any change with isAnchorRole,
        // posts ManagerMsgContent at once, with role code 2 for the anchor role and 1 otherwise.
        if (!isAnchorRole && addAdmin) {
            // adding an admin is confirmed in a dialog first
            if (dialog == null) {
                dialog = DialogSdkUtil.createAddSuperAdminDialog((Activity) context, new AddAdminConfirmCallback(this, addAdmin));
                dialog.setOnCancelListener(new AdminDialogCancelListener(this));
                dialog.setOnDismissListener(new AdminDialogDismissListener(this));
                dialog.show();
                return;
            }
        } else {
            ManagerMsgContent content = new ManagerMsgContent(AccountManager.getInstance().getAccountId(), "", userId, "",
                    videoId, addAdmin, isAnchorRole ? 2 : 1);
            content.setIsMine(true);
            EventBus.getDefault().post(content);
        }
    }

    void notifyCallBack() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    void toggleBlacklist() {
        if (isBlocked) {
            BlacklistManager.getInstance();
            // Unblocking removes the entry owned by ownerId when useOwnerId is set, otherwise the
            // entry owned by the current account; addToBlacklist below uses the same choice.
            BlacklistManager.removeFromBlacklist(userId, useOwnerId ? ownerId : AccountManager.getInstance().getAccountId(),
                    new UnblockResultCallback(this));
            return;
        }
        BlacklistManager.getInstance();
        BlacklistManager.addToBlacklist(userId, useOwnerId ? ownerId : AccountManager.getInstance().getAccountId(),
                new BlockResultCallback(this));
    }

    void showBlockadeDialog() {
        BlockadeDialog blockadeDialog = new BlockadeDialog(context, BlockadeDialog.DEFAULT_TYPE);
        blockadeDialog.confirmInterface = new BlockConfirmListener(this);
        blockadeDialog.show();
        BlockadeDialog.report(5, 0, 1);
    }

    void toggleMute() {
        if (isMuted) {
            // The event id depends on the state before the toggle, and the request asks 2 when
            // already muted and 1 otherwise; isMuted itself is left unchanged here and in
            // MuteResultCallback.
            PostALGDataUtil.postEvent(1912);
        } else {
            PostALGDataUtil.postEvent(1911);
        }
        AdminManager.getInstance();
        AdminManager.forbidSpeak(userId, videoId, isMuted ? 2 : 1, new MuteResultCallback(this));
    }

    void postForbidSpeakMsg() {
        int anchor = isAnchor ? 1 : 0;
        // The sender id is ownerId on an anchor card and the current account otherwise; the
        // nickname is always the current account's.
        ForbidSpeakMsgContent content = new ForbidSpeakMsgContent(userName, "", userId, videoId, 1, anchor,
                anchor != 0 ? ownerId : AccountManager.getInstance().getAccountId(), AccountManager.getInstance().getCurrentInfo().nickname);
        content.setIsMine(true);
        content.setCheckedByServer(1);
        EventBus.getDefault().post(content);
    }

    static final class ManageClickListener implements AdminManageDialog.OnComponentClickListener {
        final AnchorCardReportManager manager;

        ManageClickListener(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onAdminClick(boolean addAdmin) {
            manager.setAdmin(addAdmin);
            manager.notifyCallBack();
        }

        @Override
        public final void onBlockClick() {
            // A blocked user is unblocked at once; otherwise a blockade confirmation is shown, and
            // blocking waits for its confirm.
            if (manager.isBlocked) {
                PostALGDataUtil.postEvent(1910);
                manager.toggleBlacklist();
                return;
            }
            PostALGDataUtil.postEvent(1909);
            manager.showBlockadeDialog();
        }

        @Override
        public final void onForbidClick() {
            manager.toggleMute();
            manager.notifyCallBack();
            AnchorCardReportManager.traceForbidden(1, manager.videoId, 5, 2, manager.userId);
        }

        @Override
        public final void onReportClick() {
            manager.showReportDialog();
        }

        @Override
        public final void onCancelClick() {
            manager.notifyCallBack();
            AnchorCardReportManager.traceForbidden(1, manager.videoId, 7, 2, manager.userId);
        }
    }

    static final class BlockConfirmListener implements BlockadeConfirmInterface {
        final AnchorCardReportManager manager;

        BlockConfirmListener(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onConfirm() {
            BaseTracer tracer = new BaseTracerImpl("kewl_block_cl");
            tracer.setInt("kid", 2);
            tracer.setInt("click", 1);
            // isBlocked is still false at this point, so toggleBlacklist takes the add path.
            manager.toggleBlacklist();
            BlockadeDialog.report(5, 0, 2);
        }

        @Override
        public final void onCancel() {
        }
    }

    static final class MuteResultCallback implements AsyncActionCallback {
        final AnchorCardReportManager manager;

        MuteResultCallback(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onResult(final int result, Object errorMsg) {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any result other than 1 is a failure and shows the no-permission toast; a
                    // success shows nothing.
                    if (result != 1) {
                        ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.admin_no_have_pre_mute, 0);
                    }
                }
            });
        }
    }

    static final class AddAdminConfirmCallback implements DialogSdkUtil.AdminAddDialogCallBack {
        final AnchorCardReportManager manager;
        final boolean addAdmin;

        AddAdminConfirmCallback(AnchorCardReportManager manager, boolean addAdmin) {
            this.manager = manager;
            this.addAdmin = addAdmin;
        }


        @Override
        public final void onConfirm() {
            ManagerMsgContent managerMsgContent = new ManagerMsgContent(AccountManager.getInstance().getAccountId(), "", this.manager.userId, "", this.manager.videoId, this.addAdmin, this.manager.isAnchorRole ? 2 : 1);
            managerMsgContent.setIsMine(true);
            EventBus.getDefault().post(managerMsgContent);
            // Dismissing fires AdminDialogDismissListener, which clears manager.dialog.
            this.manager.dialog.dismiss();
        }
    }

    static final class AdminDialogCancelListener implements DialogInterface.OnCancelListener {
        final AnchorCardReportManager manager;

        AdminDialogCancelListener(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            // Clearing the field lets the next setAdmin build a fresh confirmation;
            // AdminDialogDismissListener does the same on dismiss.
            this.manager.dialog = null;
        }
    }

    static final class AdminDialogDismissListener implements DialogInterface.OnDismissListener {
        final AnchorCardReportManager manager;

        AdminDialogDismissListener(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            this.manager.dialog = null;
        }
    }

    static final class UnblockResultCallback implements AsyncActionCallback {
        final AnchorCardReportManager manager;

        UnblockResultCallback(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onResult(int result, Object errorMsg) {
            // Runs on the thread that delivers the reply, with no handler post, unlike
            // BlockResultCallback; the log line is written for both success and failure.
            if (result == 1) {
                this.manager.isBlocked = false;
            } else {
                ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.admin_no_have_pre_block, 0);
            }
            KewlLiveLogger.log("AnchorDialog removeFromBlacklist, result:" + result + ", errorMsg:" + errorMsg + ", uid:" + this.manager.userId + ", name:" + this.manager.userName + ", videoId:" + this.manager.videoId);
        }
    }

    static final class BlockResultCallback implements AsyncActionCallback {
        final AnchorCardReportManager manager;

        BlockResultCallback(AnchorCardReportManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onResult(final int result, Object errorMsg) {
            this.manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    // On success the block is also announced as a forbid-speak message; on failure
                    // the toast is shown and isBlocked stays false.
                    if (result == 1) {
                        manager.isBlocked = true;
                        manager.postForbidSpeakMsg();
                        return;
                    }
                    ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.added_block_failed, 0);
                }
            });
        }

    }
}
