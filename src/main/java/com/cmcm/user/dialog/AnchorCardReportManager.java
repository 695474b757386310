package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cm.common.util.StringUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.util.BlacklistManager;
import com.cmcm.letter.util.BlockadeDialog;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.admin.AdminManager;
import com.cmcm.user.admin.dialog.AdminManageDialog;
import com.cmcm.user.dialog.report.ReportAndAppealDialog;
import com.torrovex.cmvideo.chat.msgcontent.ForbidSpeakMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ManagerMsgContent;

import de.greenrobot.event.EventBus;

/**
 * Holds the state of one user card and carries out its report, admin, mute and block actions.
 */
public class AnchorCardReportManager {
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
    boolean useOwnerId;
    CallBack callback;
    AnchorBaseDialog.OnLiveRoomCallBack liveRoomCallBack;
    AdminManageDialog adminDialog;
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
        // A null cardType throws here.
        this.isAnchor = cardType.equals(AnchorBaseDialog.AnchorDialogType.BOZHU);
    }

    public interface CallBack {

        public void onFinish();

    }




    /**
     * Does nothing when the host activity is finishing or destroyed, or when its fragment state is
     * already saved. Showing a fragment after state is saved throws.
     */
    final void showReportDialog() {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing() || activity.isDestroyed() || activity.destroyed) {
                return;
            }
        }

        int reportType;
        String extend = "";
        // Report types: 2 for admins or followers, 5 for users the room marks forbidden, otherwise
        // 1, which also carries the user note.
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
            videoId = liveRoomCallBack.getVideoId(userId);
        }
        ReportAndAppealDialog newInstance = new ReportAndAppealDialog(context);
        AccountInfo accountInfo = this.accountInfo;
        boolean anchor = isAnchor;
        // Falls back to the constructor's videoId when the room callback returns an empty id.
        String videoId2 = StringUtil.isEmpty(videoId) ? this.videoId : videoId;
        newInstance.accountInfo = accountInfo;
        newInstance.isAnchor = anchor;
        newInstance.videoId = videoId2;
        newInstance.userId = userId;
        newInstance.reportType = reportType;
        newInstance.extend = extend;
        newInstance.videoInfo = videoInfo;
        newInstance.reportSource = DialogSdkUtil.codeTwo;
        if (context instanceof AppCompatActivity) {
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                newInstance.show(fragmentManager, ReportAndAppealDialog.class.getName());
            }
        }
    }

    /**
     * Opens the management of the card's user: set or cancel admin (super admin from level
     * minAdminLevel), block from broadcasting (the blacklist), mute, report.
     */
    public void showManageDialog(int minAdminLevel) {
        AdminManageDialog.TYPE type = isAnchor ? AdminManageDialog.TYPE.ANCHOR : AdminManageDialog.TYPE.ADMIN;
        adminDialog = new AdminManageDialog(context, type, isAdmin, false, isMuted, isBlocked, minAdminLevel,
                new AnchorCardReportManager$1(this));
        adminDialog.show();
    }

    /** A click on the card's manage entry: which entry, the room, where from, the action and the card's user. */
    public static void reportCardClick(int clickType, String liveId, int source, int act, String userId) {
        BaseTracer tracer = DualTracerImpl.create("kewl_liveroom_card").setString("userid2", AccountManager.getInstance().getAccountId());
        tracer.setInt("clicktype", clickType);
        tracer = tracer.setString("liveid2", liveId);
        tracer.setInt("source", source);
        tracer.setInt("act", act);
        tracer.setString("f_userid", userId).report();
    }

    public static void traceForbidden(int userType, String liveId, int clickType, int act, String userId) {
        BaseTracer safeTracer = DualTracerImpl.create("kewl_liveroom_forbbiden").setString("userid2", AccountManager.getInstance().getAccountId());
        safeTracer.setInt("role", userType);
        safeTracer = safeTracer.setString("liveid2", liveId);
        safeTracer.setInt("clicktype", clickType);
        safeTracer.setInt("act", act);
        safeTracer.setString("f_userid", userId).report();
    }

    void setAdmin(boolean addAdmin) {
        // When dialog is non-null, a confirmation is already open, and this call does nothing.
        if (!isAnchorRole && addAdmin) {
            // adding an admin is confirmed in a dialog first
            if (dialog == null) {
                // The cast assumes context is an Activity; any other Context throws
                // ClassCastException.
                dialog = DialogSdkUtil.createAddSuperAdminDialog((Activity) context, new AnchorCardReportManager$4(this, addAdmin));
                // The cancel and dismiss listeners both clear the field, so a later call can open
                // a new dialog.
                dialog.setOnCancelListener(new AnchorCardReportManager$5(this));
                dialog.setOnDismissListener(new AnchorCardReportManager$6(this));
                dialog.show();
                return;
            }
        } else {
            ManagerMsgContent content = new ManagerMsgContent(AccountManager.getInstance().getAccountId(), "", userId, "",
                    videoId, addAdmin, isAnchorRole ? 2 : 1);
            content.setIsMine(true);
            EventBus.getDefault().e(content);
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
            // With useOwnerId set, the block list belongs to the room owner; otherwise it belongs
            // to the current account.
            BlacklistManager.removeFromBlacklist(userId, useOwnerId ? ownerId : AccountManager.getInstance().getAccountId(),
                    new AnchorCardReportManager$7(this));
            return;
        }
        BlacklistManager.getInstance();
        BlacklistManager.addToBlacklist(userId, useOwnerId ? ownerId : AccountManager.getInstance().getAccountId(),
                new AnchorCardReportManager$8(this));
    }

    void showBlockadeDialog() {
        BlockadeDialog blockadeDialog = new BlockadeDialog(context, BlockadeDialog.DEFAULT_TYPE);
        blockadeDialog.confirmInterface = new AnchorCardReportManager$2(this);
        blockadeDialog.show();
        BlockadeDialog.report(5, 0, 1);
    }

    void toggleMute() {
        // The mute call toggles the state: 2 when the user is already muted, 1 when not.
        if (isMuted) {
            PostALGDataUtil.postEvent(1912);
        } else {
            PostALGDataUtil.postEvent(1911);
        }
        AdminManager.getInstance();
        AdminManager.forbidSpeak(userId, videoId, isMuted ? 2 : 1, new AnchorCardReportManager$3(this));
    }

    void postForbidSpeakMsg() {
        int anchor = isAnchor ? 1 : 0;
        // An anchor forbids as ownerId; anyone else forbids as the current account.
        ForbidSpeakMsgContent content = new ForbidSpeakMsgContent(userName, "", userId, videoId, 1, anchor,
                anchor != 0 ? ownerId : AccountManager.getInstance().getAccountId(), AccountManager.getInstance().getCurrentInfo().nickname);
        content.setIsMine(true);
        content.setCheckedByServer(1);
        EventBus.getDefault().e(content);
    }
}
