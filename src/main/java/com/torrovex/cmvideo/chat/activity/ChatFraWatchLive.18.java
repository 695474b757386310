package com.torrovex.cmvideo.chat.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.dialog.SittingResultDialog;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.eat.EatDataController;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.turnplate.TurnplatePresenter;
import com.cmcm.game.turnplate.TurnplateReport;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.GuardinManager;
import com.cmcm.user.guardin.NewGuardManager;
import com.cmcm.user.task.TaskListFragment;
import com.cmcm.user.vip.request.VipStateHttp;
import com.cmcm.util.CloudConfigDefine;
import com.torrovex.cmvideo.chat.broadcastguide.NewBroadcasterGuideMsgContent;
import com.torrovex.cmvideo.chat.broadcastguide.NewBroadcasterGuideReport;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.util.CaptureShare;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack
        , CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder
        .RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback
        , PraiseView.PraiseCallBack , RecordDialog.DialogRecordCallback{

    protected RelativeLayout rootLayout2;
    protected ImageView coverImage;
    protected ViewGroup contentContainer;
    protected ViewGroup anchorLeaveContainer = null;

    /**
     * Int-backed enumeration of action codes.
     */
    final static class ActionCode {
        public final static int APPLY_DIALOG = 1;
        public final static int BEAM_DUAL = 2;
        public final static int ACCEPT_DIALOG = 3;
        public final static int BEAM_UNION = 4;
        public final static int BEAM_FIVE = 5;
        public final static int BEAM_PK = 6;
        public final static int BEAM_SEVEN = 7;
        public final static int BEAM_NINE = 8;
        public final static int BEAM_NINE_ALT = 9;
        public final static int BEAM_TEN = 10;
        private final static int[] VALUES = {APPLY_DIALOG, BEAM_DUAL,
                ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};
        protected ActionCode() {
        }
        /**
         * This returns a copy, so callers cannot change VALUES.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }
    }


    final class VcallSeatInfo {
        String name;
        int start;
        int type;
        int end;
        String avatarUrl;
        String avatarUrl2;
        String extra;
        /**
         * The parameter order differs from the field order. anchorType is stored in type, and the
         * two head URLs go to avatarUrl and avatarUrl2.
         */
        public VcallSeatInfo(int anchorType, String name, int start, int end, String youtubeHeadUrl, String
                facebookHeadUrl,
                             String extraInfo) {
            this.name = name;
            this.start = start;
            this.end = end;
            this.type = anchorType;
            this.avatarUrl = youtubeHeadUrl;
            this.avatarUrl2 = facebookHeadUrl;
            this.extra = extraInfo;
        }
    }

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            String tag = TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(this.show);
            // Without an anchor leave view, this runnable does nothing.
            if (null != getAnchorLeaveView()) {
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment playerFragment = playerActivity.currentFragment;
                    // Reuse the cover image as background while the anchor is away
                    if (null != playerFragment && playerFragment.backgroundView.getDrawable() == null
                            && playerFragment.coverView != null) {
                        playerFragment.backgroundView.setImageDrawable(playerFragment.coverView.getDrawable());
                    }
                }
                // The view is shown only when show is true and is otherwise removed from layout
                // with GONE.
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int top;
        public int bottom;
        public int left;
        public int right;
        public int level;
        public int height;
        public int level2;
        int marginTop;
        int marginLeft;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {
        }
    }

    protected Handler uiHandler;
    View closeView;

    protected boolean isFullscreen2;
    protected SurfaceView surfaceView;

    protected TextView titleText;



    private WatchShareFragment shareFragment;
    protected CMVideoPlayerActivity playerActivity;

    interface IntCallback {
        void onResult5(int id);
    }

    private Runnable delayedTask;

    private VCallSimpleAlertDialogFragment alertDialog;


    IGiftFragmentOperation giftOperation;




    private ChatGiftFragmentV2.BuyGoldInterface buyGoldListener;
    private ChatGiftFragmentV2.PlateOpenInterface plateOpenListener;
    private PkSupportInterface pkSupportListener;
    private ChatGiftFragmentV2.GiftFraHideListener giftHideListener;
    private ChatGiftFragmentV2.GuideGiftInterface guideGiftListener;


    private View.OnClickListener bottomClickListener;
    LinearLayout actionLayout;




    ChatGiftFragmentV2.OnBonusClickListener bonusClickListener;

    /**
     * Listeners and ids are read from live at this moment, so any listener that is still null here
     * stays null in the child fragments.
     */
    static void initChildFragments(ChatFraWatchLive live) {
        live.msgInputFragment = new MsgInputFragment();
        // The extra input entry is turned on only for a portrait live room that is not a union
        // live, not in restrictedMode and not playback. Any one of those conditions turns it off.
        if (!live.isUnionLive() && live.currentMode != restrictedMode && !live.isPlaybackMode() && !live.isLandscape()) {
            live.msgInputFragment.extraEntryEnabled = true;
        } else {
            live.msgInputFragment.extraEntryEnabled = false;
        }
        live.msgInputFragment.hint = live.getChatHint();
        live.msgInputFragment.roomId = live.roomId;
        live.msgInputFragment.hostUid = live.hostUid;
        live.msgInputFragment.init(live, live.chatRoomId, live.sessionId);
        live.msgInputFragment.inputListener = live;
        live.msgInputFragment.keyboardCallback = live;
        live.msgInputFragment.clickListener = live.bottomClickListener;
        live.msgInputFragment.emojiListener = live.emojiListener;
        live.msgInputFragment.sendMsgCallback = live.sendMsgCallback;
        // The guide type becomes 2 only when the service config flag is set. A missing flag reads
        // as false and gives 0.
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBooleanValue("weak_chat_guide", false)) {
            live.chatGuideType = 2;
        } else {
            live.chatGuideType = 0;
        }
        live.shareFragment = new WatchShareFragment();
        live.giftFragment = new ChatGiftFragmentV2();
        live.giftFragment.giftOperation = live.giftOperation;
        live.giftFragment.hostActivity = live.hostActivity;
        live.giftFragment.setVideoId(live.videoId);
        live.giftFragment.liveType = live.videoInfo.liveType;
        // hostUid is passed both as the first and the sixth argument, with an empty string in
        // between. The gift type is COMMON.
        SendGiftTargetInfo info = new SendGiftTargetInfo(live.hostUid, live.videoId, live.hostFace, live.hostName, "",
                live.hostUid, CommonsSDK.GiftType.COMMON);
        if (live.videoInfo != null) {
            live.giftFragment.liveSource = live.videoInfo.liveSource;
            info.broadcastCount = live.videoInfo.broadcastCount;
            info.hostLevel = live.videoInfo.hostLevel;
            info.hostArea = live.videoInfo.hostArea;
            info.hostLabel = live.videoInfo.hostLabel;
            info.hostLabelIcon = live.videoInfo.hostLabelIcon;
            // followState is 1 when the viewer follows the host and 0 otherwise. It is set only
            // when videoInfo exists.
            info.followState = live.isFollowing() ? 1 : 0;
        }
        live.giftFragment.setTargetInfo(info);
        live.giftFragment.guideGiftListener = live.guideGiftListener;
        live.giftFragment.plateOpenListener = live.plateOpenListener;
        live.giftFragment.giftSendListener = live.giftSendListener;
        live.giftFragment.buyGoldListener = live.buyGoldListener;
        live.giftFragment.bonusClickListener = live.bonusClickListener;
        live.giftFragment.giftPanelListener = live.giftPanelListener;
        // When videoInfo is null, both label fields fall back to an empty string rather than null.
        live.giftFragment.hostLabel = live.videoInfo == null ? "" : live.videoInfo.hostLabel;
        live.giftFragment.hostLabelIcon = live.videoInfo != null ? live.videoInfo.hostLabelIcon : "";
        live.giftFragment.chatRoom = live.chatRoom;
        live.giftFragment.pkSupportListener = live.pkSupportListener;
        live.giftFragment.giftHideListener = live.giftHideListener;
        CMVideoPlayerActivity playerActivity = live.playerActivity;
        // Player size and orientation are copied only when both the player activity and its
        // current fragment exist. Otherwise the gift fragment keeps its own defaults.
        if (playerActivity != null) {
            CMVideoPlayerFragment playerFragment = playerActivity.currentFragment;
            if (playerFragment != null) {
                live.giftFragment.playerWidth = playerFragment.getPlayerWidth();
                live.giftFragment.playerHeight = playerFragment.getPlayerHeight();
                live.giftFragment.videoOrientation = live.videoInfo.videoOrientation;
            }
        }
        // The task list is created for the current account's user id.
        live.taskListFragment = TaskListFragment.newInstance(AccountManager.getInstance().getUserId(), 2, 0);
        live.alertDialog = new VCallSimpleAlertDialogFragment();
        // The child fragments are built either way, but they are attached only while this fragment
        // is added and not destroyed and its host activity is neither finishing nor destroyed.
        // Otherwise nothing is committed and inputViewContainer is not looked up.
        if (!live.isFragmentDestroyed() && !live.hostActivity.isFinishing() && !live.hostActivity.isDestroyed()
                && !live.destroyed && live.isAdded()) {
            // Each container gets its own transaction. replace swaps out whatever fragment already
            // sits there, so running this again leaves one fragment per container.
            // commitAllowingStateLoss lets the commit go through after the host state has been
            // saved.
            live.getChildFragmentManager().beginTransaction().replace(R.id.input_view_container, live.msgInputFragment)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.share_for_watchlive_container, live.shareFragment)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.chat_gift_container, live.giftFragment)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.vcall_simple_alert_container, live.alertDialog)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.chat_task_container, live.taskListFragment)
                    .commitAllowingStateLoss();
            // This lookup happens after the commits so the input container starts hidden until it
            // is asked for.
            live.inputViewContainer = live.rootView.findViewById(R.id.input_view_container);
            live.inputViewContainer.setVisibility(View.GONE);
        }
    }

    static void scheduleDelayedMessages(ChatFraWatchLive live) {
        // The first message is delayed by 120000 ms, which is 2 minutes.
        live.uiHandler.sendEmptyMessageDelayed(16, 120000L);
        Integer.valueOf(2);
        // When cloud config gives no value, the gift entrance message is delayed by 60000 ms,
        // which is 60 seconds.
        int entranceDelay = CloudConfigExtra.getInt("giftEntrance", "time", 60000);
        live.uiHandler.sendEmptyMessageDelayed(18, entranceDelay);
        // The task is kept in delayedTask so it can be identified on the handler later. It runs
        // after 180000 ms, which is 3 minutes.
        live.delayedTask = new ChatFraWatchLive$47(live);
        live.uiHandler.postDelayed(live.delayedTask, 180000L);
        // The follow tip is never shown for replays or audio rooms.
        if (!live.isReplay() && !isAudioRoom()) {
            live.setTipState(0);
            live.showFollowTip();
        }
        // The chat hint is shown only when one exists, and never in an audio room.
        if (live.hasChatHint() && !isAudioRoom()) {
            String hint = live.getChatHint();
            live.showChatHint(live.getChatTitle(), hint);
        }
    }

    static void initGuardManagers(ChatFraWatchLive live) {
        // The guardin manager is created at most once, and only when there is a non-empty host uid
        // and a chat room. A later call keeps the existing one.
        if (live.guardinManager == null && !TextUtils.isEmpty(live.hostUid) && live.chatRoom != null) {
            live.guardinManager = new GuardinManager(live.hostUid, 2);
            live.guardinManager.listener = live;
        }
        // Unlike the guardin manager, a new NewGuardManager replaces any previous one on every
        // call and requests guard info again.
        live.newGuardManager = new NewGuardManager();
        live.newGuardManager.listener = live;
        live.newGuardManager.requestGuardInfo(live.hostUid, live.videoId, live.getPageTag());
    }

    static void initCaptureShare(ChatFraWatchLive live) {
        // Screen capture sharing is set up only outside SDK mode. In SDK mode captureShare is left
        // untouched.
        if (!CommonsSDK.isSdkMode()) {
            live.captureShare = new CaptureShare(live.getActivity());
            live.captureCallback = new ChatFraWatchLive$50(live);
            live.captureShare.setCallback(live.captureCallback);
        }
    }

    static void initCloseView(ChatFraWatchLive live) {
        live.closeView.setOnClickListener(new ChatFraWatchLive$19(live));
        if (live.liveGuideHelper != null) {
            live.liveGuideHelper.refresh();
        }
    }

    static void requestVipState(ChatFraWatchLive live) {
        VipStateHttp.requestVipState(new ChatFraWatchLive$40(live), live.getPageTag(), false);
    }

    static void initCloseGuide(ChatFraWatchLive live) {
        live.actionLayout = (LinearLayout) live.rootView.findViewById(R.id.live_close_guide);
        live.actionLayout.setOnClickListener(new ChatFraWatchLive$32(live));
    }

    static void requestEatGameStatus(ChatFraWatchLive live) {
        EatDataController.getInstance();
        EatDataController.requestGameStatus(new ChatFraWatchLive$41(live), live.videoId, live.getPageTag());
    }

    static void requestTurnplate(ChatFraWatchLive live) {
        // The turnplate is requested only for rooms that are neither game nor union lives, with
        // known videoInfo whose plateStatus is 0.
        if (!live.isGameLive() && !live.isUnionLive() && live.videoInfo != null && live.videoInfo.plateStatus == 0) {
            // The start time is stored before the request so the report can measure the request
            // from this point.
            TurnplateReport.requestStartTime = System.currentTimeMillis();
            TurnplatePresenter.requestTurnplate(live.videoInfo.userId, live.videoInfo.vid, new ChatFraWatchLive$21(live),
                    live.getPageTag());
        }
    }

    static void scheduleGuideTasks(ChatFraWatchLive live) {
        // The guide tasks are skipped in audio rooms. The first runs after 10 seconds and only
        // when the live guide is enabled. The second always runs after 60 seconds.
        if (!isAudioRoom()) {
            if (CloudConfigDefine.isLiveGuideEnabled()) {
                live.mainHandler.postDelayed(new ChatFraWatchLive$33(live), 10000L);
            }
            live.mainHandler.postDelayed(new ChatFraWatchLive$34(live), 60000L);
        }
    }

    static void postAudioRoomTask(ChatFraWatchLive live) {
        // This runs only in audio rooms, after 5 seconds.
        if (isAudioRoom()) {
            live.mainHandler.postDelayed(new ChatFraWatchLive$35(live), 5000L);
        }
    }

    static void postAudioRoomLateTask(ChatFraWatchLive live) {
        // This runs only in audio rooms, after 30 seconds.
        if (isAudioRoom()) {
            live.mainHandler.postDelayed(new ChatFraWatchLive$37(live), 30000L);
        }
    }

    static void showNewBroadcasterGuide(ChatFraWatchLive live) {
        // The guide message shows only to a new user watching a host with fewer than 4 broadcasts,
        // that is 0 to 3. It requires videoInfo to be present.
        if (live.videoInfo != null && AccountManager.getInstance().getCurrentUser().isNewUser()
                && live.videoInfo.broadcastCount < 4L) {
            String tip = ApplicationDelegate.getContext().getString(R.string.watch_new_broadcast_message_tip, live.hostName);
            live.addChatMessage(new NewBroadcasterGuideMsgContent("watch", tip));
            // The report is sent only when the guide message was added.
            NewBroadcasterGuideReport.report(8, live.videoId, 1, 2);
        }
    }

    static void runBackgroundTask(ChatFraWatchLive live) {
        // The task runs on the background thread, not on the main handler.
        BackgroundThread.post(new ChatFraWatchLive$31(live));
    }

    static void postMessageTask(ChatFraWatchLive live, String text) {
        // The text is handed to the main handler so the message work happens on the main thread.
        live.mainHandler.post(new ChatFraWatchLive$39(live, text));
    }

    /**
     * This returns false whenever there is no player activity or current player fragment.
     */
    static boolean isPlayerPlaying(ChatFraWatchLive live) {
        CMVideoPlayerActivity playerActivity = live.playerActivity;
        if (playerActivity != null) {
            CMVideoPlayerFragment playerFragment = playerActivity.currentFragment;
            if (playerFragment != null) {
                return playerFragment.isPlaying();
            }
        }
        return false;
    }

    static void initCaptureShareDialog(ChatFraWatchLive live) {
        live.captureShareDialog = new CaptureShareDialog(live.getActivity(), live.chatRoom);
        live.captureShareDialog.shareCallback = live;
    }

    static void showSittingResultDialog(ChatFraWatchLive live, SittingRewardMsgContent content) {
        // The dialog is shown only while the fragment is alive and the content is non-null.
        // Otherwise the call does nothing.
        if (live.isFragmentAlive() && content != null) {
            SittingResultDialog dialog = SittingResultDialog.create(live.hostActivity);
            dialog.content = content;
            dialog.setOnDismissListener(new ChatFraWatchLive$73(live));
            dialog.show();
        }
    }

}
