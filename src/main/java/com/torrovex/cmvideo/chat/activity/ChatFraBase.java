package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.cmcm.user.share.ShareContentMessage;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ShareVideoMsgContent;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import android.view.ViewTreeObserver;
import android.graphics.Rect;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import android.content.Intent;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.dialog.UploadCoverManager;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.notification.H5DialogFragment;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.user.BO.AnchorDialogCommonData;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.guardin.GuardStarView;
import com.cmcm.user.guardin.GuardinManager;
import com.cmcm.user.guardin.NewGuardManager;
import com.cmcm.user.task.TaskListFragment;
import com.cmcm.user.view.RollingTextView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;
import com.cmcm.game.drawinggame.DrawingGameController;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.giftanim.GiftAnimator;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.msgcontent.ChatMessageListController;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;
import com.torrovex.cmvideo.chat.bulletin.BulletinView;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagItemBeanV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusManager;
import com.torrovex.cmvideo.chat.util.CaptureShare;
import com.torrovex.cmvideo.chat.view.RedDotView;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.whisper.view.WhisperBaseFra;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import java.util.Map;
import java.util.HashMap;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;
import com.cmcm.view.ServerImageView;
import com.cmcm.user.dialog.AnchorBaseDialog;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardRankView;
import com.cmcm.user.guardin.GuardPurchaseDialog;
import com.cmcm.view.ScrollFrameLayout;

/**
 * Base of every live room chat fragment (watching, broadcasting, audio rooms, replays and short
 * videos): the room's identity (video, live id, host, chat room), the activity it is attached to,
 * the two main-thread handlers, the shared panels (gift, message input, entries, whisper, H5
 * dialogs) and the view state that the room screens and their listeners read.
 */
public abstract class ChatFraBase extends ChatFraSdk implements GiftAnimator.GiftAnimatorInterface,
        GuardinManager.GuardinInterface, ChatMessageListController.OnListClickListener {
    protected AnchorBaseDialog anchorDialog;
    protected LeaderBoardRankView leaderBoardRankView;
    protected final AtomicBoolean busyFlag = new AtomicBoolean();
    protected View containerLayout;
    /** A guard bought from the room: the bought stage is handed on (ChargeStageRunnable). */
    protected GuardPurchaseDialog.GuardPurchaseCallback guardPurchaseCallback = new GuardPurchaseDialog.GuardPurchaseCallback() {
        @Override
        public void onPurchaseResult(com.cmcm.user.guardin.GuardStage.ChargeStage stage, boolean isSuccess) {
            if (isSuccess && stage != null) {
                uiHandler.post(new ChargeStageRunnable(ChatFraBase.this, stage));
            }
        }
    };
    protected ScrollFrameLayout.ViewScrollListener scrollListener;
    protected ServerImageView audienceIcon;
    protected CaptureShare.ScreenShotListener screenShotListener;
    protected TextView topicTipView;

    /** Told of the pushed stream's bitrate by the broadcaster's activity. */
    public interface BitrateObserver {
        void onBitrateChanged(int kbps);
    }

    /** What the anchor card is opened with: the host's id, admin state and which actions show. */
    public static class AnchorCard {
        public String uid = "";
        public String userId = "";
        public String avatarUrl = "";
        public String nickName = "";
        public String tag = "";
        public String adminMsgIndex = "";
        public boolean commonData;
        public boolean checked;
        public boolean extraFlag;
        public boolean showFollow = true;
        public boolean showReport = true;
        public boolean isHost;
    }

    public VideoDataInfo videoInfo;
    /** The video info as the player last handed it on. */
    protected VideoDataInfo videoDataInfo;
    protected String videoId = "";
    protected String anchorUid = "";
    protected String hostUid = "";
    /** The audio room this fragment shows, when it is one (its owner may not be the host). */
    protected VideoDataInfo audioRoomInfo;
    public String liveId = "";
    public String hostId = "";
    public String anchorName = "";
    public String chatRoomId = "";
    public String adminMsgIndex = "";
    protected String extraParam1;
    protected String extraParam2;
    public boolean isAdmin;
    public boolean hasRoomManagerPermission;
    public boolean isPageActive;
    public boolean isRoomClosed;
    public boolean isFirstGiftEnabled = true;
    protected boolean isFullScreen;
    protected boolean keyboardVisible;
    /** The views are bound (onViewsReady): the rooms read it as viewsReady and as busyFlag. */
    protected final AtomicBoolean viewsReady = busyFlag;

    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The activity the fragment is attached to, under the names its users read. */
    public FragmentActivity activity;
    protected FragmentActivity attachedActivity;
    public FragmentActivity hostActivity;
    public FragmentManager fragmentManager;

    public ChatFraSdk.ChatFraBaseCallBack callBack;
    public BitrateObserver bitrateObserver;

    public ChatGiftFragmentV2 giftFragment;
    protected MsgInputFragment msgInputFragment;
    protected EntryManager entryManager;
    protected WhisperBaseFra whisperFragment;
    /** The unread whispers of the room's whisper entry. */
    protected RedDotView redDotView;
    protected AnchorDialogQueryManager anchorDialogQuery;
    protected HostVCallHintManage hostVCallHintManage;
    protected BulletinView bulletinView;
    protected H5DialogFragment h5DialogFragment;
    protected H5DialogFragment closePageH5DialogFragment;

    protected final AnchorCard anchorCardData = new AnchorCard();
    protected final AnchorCard anchorData = new AnchorCard();

    protected BonusReceiveTaskDialog bonusReceiveTaskDialog;
    protected LevelUpDialogsManager levelUpDialogsManager;
    protected TaskBonusManager taskBonusManager;
    protected ChestManager chestManager;
    protected CaptureShare captureShare;
    /** The dialog that offers a screenshot of the room for sharing. */
    protected CaptureShareDialog captureShareDialog;
    protected IKeyboardManager keyboardManager;
    protected InviteDialogManager inviteDialogManager;
    protected GuardinManager guardinManager;
    protected NewGuardManager newGuardManager;

    protected FirstRechargeManager firstRechargeManager;
    protected GameCenterManager gameCenterManager;
    protected PopupWindow popupWindow;
    protected DrawingGameController drawingGameController;
    protected UploadCoverManager uploadCoverManager;
    protected DanmakuManager danmakuManager;
    /** The gift animations over the room, and the room's chat list. */
    protected GiftAnimator giftAnimatorHelper;
    protected ChatMessageListController messageListController;

    /** The fragment's root view, under the names the room screens give it. */
    protected View rootView;
    protected View contentView;
    protected View fragmentView;
    protected View contentRoot;
    protected ChatMsgRelativeLayout chatMsgLayout;
    protected PraiseView praiseView;
    protected RecyclerView recyclerView;
    protected TextView badgeView;
    protected View marqueeLayout;
    protected View taskContainer;
    protected int popupWidth;
    protected View topBarView;
    protected View closeButton;
    protected RoundImageView avatarView;
    protected GuardStarView guardStarView;
    protected RollingTextView friendCountView;
    protected RollingTextView rollingTextView;
    protected ProgressBar topProgressBar;
    protected FrameLayout chestContainer;
    protected FrameLayout drawingGameContainer;
    protected ViewStub drawingGameGiftStub;
    protected TextView sysMsgText;
    protected View marqueeItem;
    protected LowMemImageView marqueeIcon;
    protected View jumpText;
    protected LowMemImageView hotRankFlash;
    protected Dialog tipDialog;
    protected TaskListFragment taskListFragment;
    /** Whether the viewer may interact with the room (chat, gifts); off for a closed room. */
    protected boolean isInteractive = true;
    /** The chat list follows new messages until the viewer scrolls it back. */
    protected boolean isAutoScroll = true;
    /** A screenshot taken for sharing, and whether the share waits on it. */
    protected String screenshotPath;
    protected boolean isScreenshotShare;
    protected TextView topicView;
    protected ViewGroup followLayout;
    protected View guestFollowView;
    public FrameLayout frameLayout;
    public ViewGroup flashEnterContainer;
    public Animator joinShowAnimator;
    public Animator joinHideAnimator;
    public ValueAnimator slideAnimator;
    public ValueAnimator scaleAnimator;
    public Animator flashAnimator;
    public Animator flashEnterFadeOutAnimator;

    protected final ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock = new ExclusiveDialogBaseManager.ExclusiveDialogLock();
    protected final ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveDialogLock = new ExclusiveDialogBaseManager.ExclusiveDialogLock();
    protected final ExclusiveDialogBaseManager.ExclusiveDialogLock changeableDialogLock = new ExclusiveDialogBaseManager.ExclusiveDialogLock();
    public int bonusDialogLockId = 1;
    public int changeableDialogLockId = 2;

    public List<Object> adminMsgItems = new ArrayList<>();
    public long coinCount;
    public long starCount;
    public long totalCoins;
    public long giftCount;
    public long hostKCoin;
    public long contribution;
    /** Set once the state was saved: no fragment or dialog may be committed until resumed. */
    protected boolean mAfterOnSave;
    protected boolean canInteract = true;
    /** Coins the host gets per gold of a gift; 1 until the room's coin info says otherwise. */
    protected int goldRate = 1;
    public int familyBadgeLevel;
    public int diceCount;
    public String diceAid;
    public String diceQid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
            attachedActivity = activity;
            hostActivity = activity;
        }
        redDotView = new RedDotView(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        anchorDialogQuery = new AnchorDialogQueryManager();
        keyboardManager = (IKeyboardManager) liveContext.getManager(ILiveContext.MANAGER_KEYBOARD);
        gameToGiftManager = new com.cmcm.game.GameToGiftManager(new GameToGiftCallback(this));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageActive = true;
        mAfterOnSave = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAfterOnSave = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPageActive = false;
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        releaseResources();
    }

    // ---- room identity ----

    /** The player hands the room its live: the room keeps it, its id and its host. */
    @Override
    public void onVideoInfo(VideoDataInfo info) {
        super.onVideoInfo(info);
        if (info == null) {
            return;
        }
        videoInfo = info;
        videoDataInfo = info;
        // A live not yet created has no id or host: the room keeps what it knows.
        if (!TextUtils.isEmpty(info.vid)) {
            videoId = info.vid;
            liveId = info.vid;
        }
        if (!TextUtils.isEmpty(info.hostUid)) {
            anchorUid = info.hostUid;
            hostUid = info.hostUid;
            hostId = info.hostUid;
        }
        if (!TextUtils.isEmpty(info.hostName)) {
            anchorName = info.hostName;
        }
        // The live's monster fight and star-sign event, once it has an id; their entrances join the activity row.
        if (monsterManager == null && !TextUtils.isEmpty(liveId)) {
            monsterManager = new com.cmcm.game.constellation.MonsterManager(liveId);
            monsterManager.setListener(new MonsterOperationListener(this));
            monsterManager.setViewCallback(new ActivityScrollCallbackTwo(this));
            constelEventManager = new com.cmcm.game.constellation.ConstelEventManager(liveId, hostId, isAnchorMode());
            constelEventManager.setOperationListener(new ConstelEventOperationListener(this));
            constelEventManager.setViewCallBack(new ActivityScrollCallbackThree(this));
            constelEventManager.inflateViews();
        }
    }

    public String getLiveId() {
        return liveId;
    }

    public String getHostId() {
        return hostId;
    }

    /** The live's id as the room's video info holds it (the viewers list's vid, reports' liveid2). */
    public String getRoomVideoId() {
        return videoInfo != null ? videoInfo.videoId : "";
    }

    public String getRoomCover() {
        return videoInfo != null ? videoInfo.imageUrl : "";
    }

    public int getLiveType() {
        return callBack != null ? callBack.getLiveType() : 0;
    }

    /** The page a board or report names as its source: "2" for the broadcaster, "1" for a viewer. */
    protected String getPageSource() {
        return isAnchorMode() ? "2" : "1";
    }

    /** True when the signed in account hosts this room. */
    protected boolean isAnchorMode() {
        return !TextUtils.isEmpty(hostId) && TextUtils.equals(hostId, AccountManager.getInstance().getAccountId());
    }

    protected boolean isSelfLive() {
        return isAnchorMode() || activity instanceof UpLiveActivity;
    }

    /** The room is on air (not a replay). */
    protected boolean isLive() {
        return videoInfo != null && videoInfo.isLive();
    }

    protected boolean isAudioRoom() {
        return isAudioLive();
    }

    /** The room plays in the viewer's player activity (not the broadcaster's). */
    protected boolean isInPlayerActivity() {
        return activity instanceof CMVideoPlayerActivity;
    }

    protected boolean isAudioLive() {
        return videoInfo != null && videoInfo.isAudioLive();
    }

    /** A plain video room carries a video stream; the broadcaster's rooms answer from their activity. */
    public boolean hasVideoStream() {
        return videoInfo != null && !videoInfo.isAudioLive();
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * A union live, the live's type 4 (which setVideoType sets as the live turns to its union call), as the
     * rooms read it (the union control, its layout and reports). The host's leaving mutes the room: isMuted().
     */
    public boolean isVideoMuted() {
        return videoInfo != null && videoInfo.vtype == 4;
    }

    public boolean isMsgInputShown() {
        return msgInputFragment != null && msgInputFragment.isInputActive();
    }

    /** A room of an official channel. */
    public boolean isOfficialLive() {
        return videoInfo != null && videoInfo.officialChannelId > 0;
    }

    protected static String formatCount(long count) {
        return CommonsSDK.formatCount(count);
    }

    protected static String formatLargeNumber(long count) {
        return CommonsSDK.formatCount(count);
    }

    /**
     * A live of seven (nine) call seats, the live's type 8, as the rooms read it (their seat layout and
     * seat controls). Whether the viewer follows the host is cmPlayerReady (ChatFraCM.updateFollowState).
     */
    public boolean isFollowing() {
        return videoInfo != null && videoInfo.isSevenVcallLive();
    }

    protected boolean isWhisperDisabled() {
        return videoInfo == null;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /** The room's session runs while the fragment is added to a living activity. */
    protected boolean isSessionActive() {
        return isActivityAlive() && !isRoomClosed;
    }

    /** Views that a pending hide should leave: kept while the message input is open. */
    protected boolean shouldKeepViews() {
        return msgInputFragment != null && msgInputFragment.isInputActive();
    }

    @Override
    public int getCoinCount() {
        return (int) coinCount;
    }

    public MsgInputFragment getMsgInputFragment() {
        return msgInputFragment;
    }

    @Override
    public ChatGiftFragmentV2 getGiftFragment() {
        return giftFragment;
    }

    public HostVCallHintManage getHostVcallHint() {
        return hostVCallHintManage;
    }

    protected AccountInfo getSelfAccountInfo() {
        return AccountManager.getInstance().getCurrentInfo();
    }

    // ---- views and panels ----

    protected static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** The views have been bound: the room's views may now be refreshed. */
    protected void onViewsReady() {
        viewsReady.set(true);
    }

    /** First load of the room's lists, once the view exists; each room loads its own. */
    protected void initLayout() {
    }

    /** New items for the room's list; each room hands them to its own list. */
    protected void refreshList(List<Object> list) {
    }

    /** Closes the room's share panel; true only when an open one was closed. */
    public boolean closeSharePanel() {
        return false;
    }

    /** Hides the room's banner; a room with controls over the banner shows them again. */
    protected void hideBanner() {
    }

    /** Releases the room's gift view manager, for rooms that hold one. */
    public void releaseGiftManager() {
    }

    /** The layer over the room that its gift animations play on. */
    protected void setEngineAnimContainer(ViewGroup container) {
        if (container instanceof FrameLayout) {
            giftAnimatorHelper = new GiftAnimator(getActivity(), this, (FrameLayout) container);
        }
    }

    /** Gift animations play (true) or wait while a dialog covers the room. */
    public void setGiftAnimEnabled(boolean enabled) {
        if (giftAnimatorHelper != null) {
            giftAnimatorHelper.setEnabled(enabled);
        }
    }

    /** A call's gift step: the seats' gift hooks reach the gift panel. */
    public void onVcallGift(boolean active, VCallUser user, BaseVcallControl.GiftVcallHostCallback callback) {
        if (giftFragment != null) {
            giftFragment.vcallCallback = callback;
        }
    }

    /** A bag item was picked outside the gift panel: its preview page opens over the room. */
    protected void onGiftBagItem(GiftBagItemBeanV2 item) {
        if (item != null && !TextUtils.isEmpty(item.previewUrl)) {
            showH5Dialog(item.previewUrl, false);
        }
    }

    /** A bag entry was used outside the gift panel: the gift panel sends its gift. */
    protected void onGiftBag(GiftBagV2 bag) {
        if (giftFragment != null) {
            giftFragment.consumeGiftBag(bag);
        }
    }

    /** The room's promotion entry: the page it links to (the entry's tag) opens over the room. */
    protected void onShopEntryClick(View entry) {
        Object link = entry == null ? null : entry.getTag();
        if (link instanceof String && !TextUtils.isEmpty((String) link)) {
            showH5Dialog((String) link, false);
        }
    }

    /** A level-up letter reached the room: the level-up dialog shows over it. */
    protected void handleLevelUpLetter(LetterSysMsgContent letter) {
        final LevelUpMsgBean levelUp = LevelUpMsgBean.parse(letter.extra);
        if (levelUp != null && levelUp.isValid() && levelUp.isLevelUp()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleLevelUp(levelUp);
                }
            });
        }
    }

    /** The viewer levelled up: the level-up dialog shows while the room is on screen. */
    protected void handleLevelUp(LevelUpMsgBean levelUp) {
        if (levelUpDialogsManager != null && isAdded()) {
            levelUpDialogsManager.showLevelUp(levelUp);
        }
    }

    /** Whether the room has the video it shows. */
    protected boolean checkVideoInfo() {
        return videoInfo != null;
    }

    /** The id of the room's video, empty without one. */
    protected String getVideoId() {
        return videoInfo == null ? "" : videoInfo.videoId;
    }

    /** The uid of the room's host, empty without a video. */
    protected String getHostUid() {
        return videoInfo == null ? "" : videoInfo.hostUid;
    }

    /** Back was pressed; true when the room consumed it (closed a panel). */
    public boolean onBackPressed() {
        return false;
    }

    /** The host's room mode changed (0 normal, 100 poor stream, 200 host away). */
    public void onRoomModeChanged(int mode) {
    }

    /** IMStateMachine's word for the host's state (its live stats, AnchorLeaveMsgContent) is the room's mode. */
    @Override
    public void setSubtitle(String title, String subtitle) {
        if ("anchor_leave".equals(title) || "streaming_poor".equals(title) || "anchor_back".equals(title) || "streaming_normal".equals(title)) {
            onRoomModeChanged("anchor_leave".equals(title) ? 200 : "streaming_poor".equals(title) ? 100 : 0);
        }
    }

    /** Gifts added coins to the host's count; each room adds them to its own display. */
    public void addHostCoins(int coins) {
    }

    /** The room's praise count changed. */
    public void updatePraiseCount(long praiseCount) {
    }

    /** The entries the live's data switches on or off, by code. */
    final void handleLiveData(HashMap<Integer, JSONObject> data) {
        if (entryManager == null || data == null) {
            return;
        }
        for (Map.Entry<Integer, JSONObject> item : data.entrySet()) {
            ConfigEntry entry = entryManager.getEntry(item.getKey());
            if (entry != null && entry.view != null) {
                entry.view.setVisibility(LiveDataManager.isEnabled(item.getValue()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The room's video type changed (a call switched between video and audio). */
    protected void setVideoType(int vtype) {
        if (videoInfo != null) {
            videoInfo.vtype = vtype;
        }
    }

    /** The live state was shown or hidden (animated or not). */
    public void onLiveStateChanged(boolean visible, boolean animated) {
        if (rootView != null && !animated) {
            rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Closes the gift panel and the message input. */
    protected void hidePanels() {
        if (giftFragment != null) {
            giftFragment.hidePanel();
        }
    }

    protected void showGiftPanel() {
        showGiftPanel(true);
    }

    /** Opens (or closes) the gift panel. */
    protected void showGiftPanel(boolean show) {
        if (giftFragment == null) {
            return;
        }
        if (show) {
            giftFragment.showPanel();
        } else {
            giftFragment.hidePanel();
        }
    }

    protected void showH5Dialog(String url, boolean hideTitle) {
        if (!isActivityAlive() || TextUtils.isEmpty(url)) {
            return;
        }
        if (h5DialogFragment != null && h5DialogFragment.isAdded()) {
            h5DialogFragment.dismissAllowingStateLoss();
        }
        h5DialogFragment = new H5DialogFragment(null);
        h5DialogFragment.setUrl(url);
        h5DialogFragment.hideTitle = hideTitle;
        h5DialogFragment.showSafely(getChildFragmentManager(), "ChatFraBase-H5DialogFragment");
    }

    /** The same page for a close-page link: a page opened this way replaces the one it opened. */
    protected void showClosePageH5Dialog(String url, boolean hideTitle) {
        if (!isActivityAlive() || TextUtils.isEmpty(url)) {
            return;
        }
        if (closePageH5DialogFragment != null && closePageH5DialogFragment.isAdded()) {
            closePageH5DialogFragment.dismissAllowingStateLoss();
        }
        closePageH5DialogFragment = new H5DialogFragment(null);
        closePageH5DialogFragment.setUrl(url);
        closePageH5DialogFragment.hideTitle = hideTitle;
        closePageH5DialogFragment.showSafely(getChildFragmentManager(), "ChatFraBase-H5DialogFragment2");
    }

    public void showH5DialogSimple(String url) {
        showH5Dialog(url, true);
    }

    /** The room's count (friend_count), as the room's count messages, the heartbeat and the gifts that add to it give it. */
    protected int roomCount;

    @Override
    public void setViewers(int viewers) {
        roomCount = viewers;
        RollingTextView countView = friendCountView != null ? friendCountView : rollingTextView;
        if (countView != null) {
            countView.setText(String.valueOf(viewers));
        }
    }

    @Override
    public int getRoomTier() {
        return roomCount;
    }

    /**
     * Whether the viewer may act in the room now (an entry, a recharge): only signed in, in a room
     * open to interaction. A signed out viewer is sent to login when asked.
     */
    protected boolean canOperate(boolean toLogin) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (toLogin) {
                ApplicationDelegate.getHost().openLogin(ApplicationDelegate.getAppContext(), 2, 4);
            }
            return false;
        }
        return isInteractive && isActivityAlive();
    }

    /** Redraws the room's entry panel after an entry was used. */
    protected void refreshPanel() {
        if (entryManager != null) {
            entryManager.refreshAllEntries();
        }
    }

    /** Closes the soft keyboard over the room. */
    protected void hideSoftInput() {
        View view = rootView != null ? rootView : getView();
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        keyboardVisible = false;
    }

    protected void hideKeyboard() {
        hideSoftInput();
    }

    // ---- whisper ----

    /** Shows or hides the whisper panel; the entry's visibility follows. */
    public void setWhisperVisible(boolean visible) {
        if (!visible && whisperFragment != null) {
            whisperFragment.hide();
        } else if (visible && whisperFragment != null && !whisperFragment.isAdded() && isAdded()) {
            whisperFragment.show(getChildFragmentManager(), "WhisperMainFra");
        }
        updateWhisperEntryVisibility();
    }

    public boolean isWhisperShowing() {
        return whisperFragment != null && whisperFragment.isAdded();
    }

    /** The whisper entry shows in rooms that allow whispers while the panel is closed. */
    protected void updateWhisperEntryVisibility() {
        if (entryManager != null) {
            if (isWhisperDisabled() || isWhisperShowing()) {
                entryManager.hideEntry(204);
            } else {
                entryManager.refreshEntry(204);
            }
        }
    }

    /** Counts the unread whispers other than the host's and redraws the whisper entry. */
    public void updateWhisperUnread() {
        if (redDotView != null) {
            redDotView.setUnreadNum(ChatSDKUtil.getInstance().chatInterface.getStatusForKey(hostId));
        }
        if (entryManager != null) {
            entryManager.refreshEntry(204);
        }
    }

    // ---- anchor card ----

    /** Fills the anchor card from the queried data. */
    protected void setupAnchorDialogData(AnchorDialogData data) {
        if (data == null) {
            return;
        }
        anchorCardData.uid = data.uid;
        anchorCardData.nickName = data.nickName;
        anchorCardData.avatarUrl = data.avatarUrl;
        anchorCardData.checked = data.checked;
        anchorCardData.tag = data.tag;
    }

    /** Fills the card that opens on the host: the host as its user, follow and report shown. */
    protected void fillAnchorData(AnchorDialogData data) {
        anchorData.userId = hostId;
        anchorData.uid = hostId;
        anchorData.nickName = anchorName;
        anchorData.adminMsgIndex = adminMsgIndex;
        anchorData.showFollow = true;
        anchorData.showReport = true;
        anchorData.isHost = false;
        if (data != null) {
            anchorData.avatarUrl = data.avatarUrl;
        }
    }

    /** Opens the user card (the app's, CalvaTraLiveInterface.getAnchorDialog) on the given user, in this room. */
    public void showAnchorDialog(AnchorDialogData data) {
        setupAnchorDialogData(data);
        if (data == null || activity == null) {
            return;
        }
        data.commonData = new AnchorDialogCommonData();
        data.commonData.queryManager = anchorDialogQuery;
        data.commonData.ownerUid = hostId;
        data.commonData.roomId = liveId;
        data.commonData.roomInfo = videoInfo;
        data.commonData.isAdmin = isAdmin;
        data.commonData.canManage = hasRoomManagerPermission;
        anchorDialog = CalvaTraClient.getInstance().liveInterface.getAnchorDialog(activity);
        anchorDialog.showDialog(data);
    }

    /** Dismisses the dialogs the room holds over itself: the screenshot share, the tip, the user card's chest result. */
    public void dismissDialogs() {
        if (captureShareDialog != null && captureShareDialog.isShowing()) {
            captureShareDialog.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (bonusReceiveTaskDialog != null && bonusReceiveTaskDialog.isShowing()) {
            bonusReceiveTaskDialog.dismiss();
        }
    }

    /** Closes what is open over the room while it records: the record dialog, the panels and the whisper. */
    protected void dismissPanels(RecordDialog recordDialog) {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        hidePanels();
        setWhisperVisible(false);
    }

    /** Takes the given dialog lock for this room; false while another dialog holds it. */
    public boolean lockExclusiveDialog(ExclusiveDialogBaseManager.ExclusiveDialogLock lock) {
        return lock != null && lock.acquire(this);
    }

    /** Lets go of the given dialog lock, if this room holds it. */
    public void unlockExclusiveDialog(ExclusiveDialogBaseManager.ExclusiveDialogLock lock) {
        if (lock != null) {
            lock.release(this);
        }
    }

    private View keyboardRoot;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Watches the soft keyboard over the given root: while it takes a quarter of the screen or
     * more it counts as shown, and each change reaches onKeyboardShow or onKeyboardHide.
     */
    protected void addKeyboardListener(final View root) {
        if (root == null || keyboardLayoutListener != null) {
            return;
        }
        keyboardRoot = root;
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean shown = height > 0 && height - visible.bottom > height / 4;
                if (shown != keyboardVisible) {
                    keyboardVisible = shown;
                    if (shown) {
                        onKeyboardShow();
                    } else {
                        onKeyboardHide();
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /** Stops watching the soft keyboard over the given root. */
    protected void removeKeyboardListener(View root) {
        if (root == null || root != keyboardRoot || keyboardLayoutListener == null) {
            return;
        }
        root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardLayoutListener = null;
        keyboardRoot = null;
    }

    /** Opens the card of the room's host. */
    protected final void openAnchorProfile() {
        if (!TextUtils.isEmpty(this.hostId)) {
            showAnchorDialog(AnchorDialogData.fromUid(this.hostId));
        }
    }

    /** Opens the host's contribution list (1 from the coins, 2 from the stars); a tap opens that giver's card. */
    protected final void showContributionList(int from) {
        if (getActivity() == null || this.videoInfo == null || TextUtils.isEmpty(this.hostId)) {
            return;
        }
        final GroupLiveContributionListDialog[] shown = new GroupLiveContributionListDialog[1];
        shown[0] = new GroupLiveContributionListDialog(getActivity(), this.videoInfo.videoId, this.hostId,
                new GroupLiveContributionListDialog.OnDialogListener() {
                    @Override
                    public void onItemClick(HeadIcon headIcon) {
                        shown[0].dialog.dismiss();
                        showAnchorDialog(AnchorDialogData.fromUid(headIcon.uid));
                    }
                });
        shown[0].dialog.show();
    }

    /** Opens the card of a user shown by a head icon (a giver, a guest, an audience head). */
    protected final void showUserCard(HeadIcon icon) {
        if (icon != null) {
            showAnchorDialog(AnchorDialogData.fromHeadIcon(icon));
        }
    }

    /** Opens the card of the user with the given id. */
    protected final void showUserCard(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            showAnchorDialog(AnchorDialogData.fromUid(uid));
        }
    }

    /** The room's chat list: a controller over the room's video, told the room it shows. */
    protected void initMessageList() {
        if (messageListController == null) {
            messageListController = new ChatMessageListController(getActivity(), videoInfo);
        }
        messageListController.setHostInfo(isSelfLive(), chatRoomId);
        messageListController.listClickListener = this;
    }

    /** A tapped chat row: a chat line opens its sender's card, the share guide the room's share (onHostLeave, as IMStateMachine's share notice). */
    @Override
    public void onMessageClick(io.rong.imlib.model.MessageContent content) {
        if (content instanceof ChatMsgContent) {
            ChatMsgContent chat = (ChatMsgContent) content;
            showAnchorDialog(AnchorDialogData.fromFields(chat.getsUid(), chat.getName(), chat.getLogo()));
        } else if (content instanceof ShareContentMessage || content instanceof ShareVideoMsgContent && ((ShareVideoMsgContent) content).getIsGuideButton()) {
            onHostLeave();
        }
    }

    @Override
    public void onMessageLongClick(io.rong.imlib.model.MessageContent content) {
    }

    /** Shares the room's video through the share sheet: its title and its share link. */
    protected void shareVideo(VideoDataInfo info) {
        if (info == null || getActivity() == null) {
            return;
        }
        String link = !TextUtils.isEmpty(info.shareUrl) ? info.shareUrl : info.shareLink;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? info.title : (TextUtils.isEmpty(info.title) ? link : info.title + " " + link));
        startActivity(Intent.createChooser(send, null));
    }

    // ---- room messages ----

    /** The room's announcement; the room screens show it. */
    protected void onAnnouncement(String content) {
    }

    /** A join message reaches the chat; the message list shows it where the blaster is on. */
    protected void queueJoinMessage(JoinChatroomMsgContent join, boolean blasterOn, boolean isUniverse) {
        if (blasterOn) {
            onJoinChatroom(join, false, isUniverse);
        }
    }

    /** The room's treasure boxes (red packets): one dialog at a time, under the room's dialog lock. */
    public com.cmcm.game.treasurebox.TreasureboxManager treasureboxManager;

    /** A treasure box dropped in the room: its line joins the chat and its red packet opens to be grabbed. */
    @Override
    public void onTreasureBox(com.calvatra.immsgmodel.TreasureboxMsgContent content) {
        onRongMessage(content);
        if (treasureboxManager == null && getActivity() != null) {
            treasureboxManager = new com.cmcm.game.treasurebox.TreasureboxManager(getActivity(), dialogLock);
        }
        if (treasureboxManager != null) {
            treasureboxManager.showRedPacket(content, videoInfo != null ? videoInfo.vid : "", hostUid, false);
        }
    }

    /** The server asks the host for a cover: the room's upload-cover dialog shows it. */
    @Override
    public void onCoverUploaded(com.cmcm.cmlive.activity.UploadCoverLiveMessage message) {
        if (uploadCoverManager != null) {
            uploadCoverManager.liveMessage = message;
            uploadCoverManager.show();
        }
    }

    /** The user got a fans tag: its line, with the way to wear it, joins the chat. */
    @Override
    public void onFansTag(com.cmcm.user.fansTag.message.GetFansTagMsgContent content) {
        onRongMessage(content);
    }

    /** The user's VIP changed: the own messages sent from now on carry the new badge. */
    @Override
    public void onVipLevelUpdate(com.cmcm.user.viplevel.VipLevelUpdateContentMsg msg) {
        com.calvatra.immsgmodel.BaseContent.VipLevelInfo info = new com.calvatra.immsgmodel.BaseContent.VipLevelInfo();
        info.setVipUrl(msg.vipUrl);
        info.setVipColorStart(msg.vipColorStart);
        info.setVipColorEnd(msg.vipColorEnd);
        info.setVipBoderColor(msg.vipBoderColor);
        info.setVipLevel(msg.vipLevel);
        info.setVipType(msg.vipType);
        info.setVipPageUrl(msg.vipPageUrl);
        AccountManager.getInstance().getCurrentInfo().vipLevelInfo = info;
    }

    /** Drops the room's panels and dialogs; called once as the fragment goes. */
    protected void releaseResources() {
        if (whisperFragment != null) {
            whisperFragment.release();
            whisperFragment = null;
        }
        if (h5DialogFragment != null && h5DialogFragment.isAdded()) {
            h5DialogFragment.dismissAllowingStateLoss();
        }
        if (closePageH5DialogFragment != null && closePageH5DialogFragment.isAdded()) {
            closePageH5DialogFragment.dismissAllowingStateLoss();
        }
        h5DialogFragment = null;
        closePageH5DialogFragment = null;
        if (captureShare != null) {
            captureShare.release();
            captureShare = null;
        }
        if (levelUpDialogsManager != null) {
            levelUpDialogsManager.release();
        }
        if (monsterManager != null) {
            monsterManager.release();
        }
        if (constelEventManager != null) {
            constelEventManager.release();
        }
        if (chestManager != null) {
            chestManager.release();
        }
    }

    /** The chest dialog on show; a new one closes the one before. */
    public void setBonusReceiveTaskDialog(BonusReceiveTaskDialog dialog) {
        if (bonusReceiveTaskDialog != null && bonusReceiveTaskDialog != dialog && bonusReceiveTaskDialog.isShowing()) {
            bonusReceiveTaskDialog.dismiss();
        }
        bonusReceiveTaskDialog = dialog;
    }

    /**
     * A viewer's chest asks for a task first (the room's ChestManager.chestCallback): the task shows
     * in the chest dialog under the bonus lock, which its dismiss (ExclusiveDialogDismissListener)
     * lets go; a task that comes while it shows replaces its text.
     */
    public final ChestManager.OnMoreActionListener chestTaskListener = new ChestManager.OnMoreActionListener() {
        @Override
        public void onMoreAction(String content, String title) {
            if (bonusReceiveTaskDialog != null && bonusReceiveTaskDialog.isShowing()) {
                bonusReceiveTaskDialog.setTaskInfo(title, content);
                return;
            }
            if (!isActivityAlive() || !lockExclusiveDialog(exclusiveDialogLock)) {
                return;
            }
            BonusReceiveTaskDialog dialog = BonusReceiveTaskDialog.create(getActivity(), null, null);
            dialog.setTaskInfo(title, content);
            dialog.setOnDismissListener(new ExclusiveDialogDismissListener(ChatFraBase.this));
            setBonusReceiveTaskDialog(dialog);
            setAudioEnabled(false);
            dialog.show();
        }
    };

    /** The room's row of activity entrances (games, events) that the activity callbacks fill. */
    public com.cmcm.view.HorizontalScrollView activityDataView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityDataView = view.findViewById(com.cmcm.live.R.id.activity_data_view);
    }

    /** The changeable dialog on show; it holds changeableDialogLockId while it shows. */
    public Dialog changeableDialog;

    public void setChangeableDialog(Dialog dialog) {
        if (changeableDialog != null && changeableDialog != dialog && changeableDialog.isShowing()) {
            changeableDialog.dismiss();
        }
        changeableDialog = dialog;
    }

    /** Entries that start a call-like page (the dice wheel) show only in an active, open room with no call on. */
    public boolean canShowVcallEntry() {
        return isPageActive && !isRoomClosed && !isVcallActive();
    }

    /** Takes the room's activity entrances (notice board, star-sign event) to the gift panel. */
    public com.cmcm.game.GameToGiftManager gameToGiftManager;

    /** Opens the gift panel on the tab that holds the activity of this place type and id, else as it is. */
    public void handleGiftAction(int type, String activityId) {
        if (giftFragment == null) {
            return;
        }
        if (giftFragment.tabs != null) {
            for (com.torrovex.cmvideo.chat.gift_v2.bean.GiftTabV2 tab : giftFragment.tabs) {
                if (tab.actPlaceType == type && TextUtils.equals(tab.actPlaceId, activityId)) {
                    giftFragment.showAtPage(tab.tabType);
                    return;
                }
            }
        }
        showGiftPanel();
    }

    /** The room's first-gift offer; its close button turns the offer off. */
    public FirstGiftManager firstGiftMgr;
    /** The gift rewards that slide through frameLayout, one at a time. */
    public GiftRewardManager giftRewardMgr;
    /** The room's flash enter effects, one at a time; an effect's animation releases it. */
    public FlashEnterManager flashEnterManager;

    /**
     * A join line slides in from the screen's right edge, 5 dp past its place, and settles (800 ms);
     * once in, the line's hide (joinHideAnimator) starts.
     */
    public Animator createEnterAnimator(View view, int left, Animator.AnimatorListener listener) {
        if (view == null) {
            return null;
        }
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                com.cmcm.live.utils.DimenUtils.getScreenWidth() - left, -com.cmcm.live.utils.DimenUtils.dpToPx(5.0f), 0.0f);
        animator.setDuration(800L);
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (joinHideAnimator != null) {
                    joinHideAnimator.start();
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /** After 3 s on screen the line leaves to the left from `from` until its right edge passes x = 0 (500 ms). */
    public Animator createExitAnimator(View view, int from, int width, int left, Animator.AnimatorListener listener) {
        if (view == null) {
            return null;
        }
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, -(width + left));
        animator.setStartDelay(3000L);
        animator.setDuration(500L);
        animator.setInterpolator(new android.view.animation.AccelerateInterpolator());
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /** The join line has left: its animators go and the next flash enter effect may play. */
    public void onSlideFinished() {
        joinShowAnimator = null;
        joinHideAnimator = null;
        if (flashEnterManager != null) {
            flashEnterManager.release();
        }
    }

    /** The room's monster fight: its manager, the fight screen, its dialogs and the progress of a weapon's choice. */
    public com.cmcm.game.constellation.MonsterManager monsterManager;
    public com.cmcm.game.mons.MonsterFightingFragment monsterFragment;
    public com.cmcm.game.monsterfighting.MonsterPrepareDialog monsterPrepareDialog;
    public com.cmcm.game.monsterfighting.MonsterFightingFailDialog monsterFailDialog;
    public com.cmcm.game.monsterfighting.MonsterLackOfBalanceDialog monsterLackDialog;
    private android.app.ProgressDialog monsterProgress;

    public void dismissMonsterFragment() {
        if (monsterFragment != null) {
            com.cmcm.game.mons.MonsterFightingFragment fragment = monsterFragment;
            monsterFragment = null;
            if (fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public void dismissMonsterPrepareDialog() {
        if (monsterPrepareDialog != null) {
            if (monsterPrepareDialog.isShowing()) {
                monsterPrepareDialog.dismiss();
            }
            monsterPrepareDialog = null;
        }
    }

    /** A weapon's choice is on its way to the server. */
    public void showMonsterProgress() {
        if (!isActivityAlive()) {
            return;
        }
        if (monsterProgress == null) {
            monsterProgress = new android.app.ProgressDialog(getActivity());
            monsterProgress.setCancelable(false);
        }
        monsterProgress.show();
    }

    public void hideMonsterProgress() {
        if (monsterProgress != null && monsterProgress.isShowing()) {
            monsterProgress.dismiss();
        }
    }

    /** The fight screen closed. */
    public void onMonsterFightEnded() {
        monsterFragment = null;
        hideMonsterProgress();
    }

    /** A lost fight's "play again": the weapons of the room's fight are offered again. */
    public void restartMonsterFight() {
        if (monsterFailDialog != null) {
            monsterFailDialog.dismiss();
            monsterFailDialog = null;
        }
        if (monsterManager != null) {
            monsterManager.restartFight();
        }
    }

    /** A monster's volume changed: the fight's entrance shows what is left. */
    @Override
    public void onMonsterRefresh(com.torrovex.cmvideo.chat.msgcontent.MonsterRefreshMsgContent content) {
        if (monsterManager != null) {
            uiHandler.post(new com.cmcm.game.constellation.MonsterManagerRefreshRunnable(monsterManager, content));
        }
    }

    /** A monster fight's status changed (1 counting down, 2 fighting, 3 defeated). */
    @Override
    public void onMonsterStatusChange(com.torrovex.cmvideo.chat.msgcontent.MonsterStatusChangeMsgContent content) {
        if (monsterManager != null) {
            uiHandler.post(new com.cmcm.game.constellation.MonsterManagerStatusChangeRunnable(monsterManager, content));
        }
    }

    /** The room's star-sign event: its entrance shows the event's stage. */
    public com.cmcm.game.constellation.ConstelEventManager constelEventManager;

    /** A star-sign event message: stage 1 shows the ranking, the diamonds and the recommended host; stage 2 the extra stage. */
    @Override
    public void onConstelEvent(com.torrovex.cmvideo.chat.msgcontent.ConstelEventMsgContent content) {
        com.cmcm.game.constellation.ConstelEventInfoMessage.Result r = com.cmcm.game.constellation.ConstelEventInfoMessage.INSTANCE
                .parseEventInfo(new String(content.encode(), java.nio.charset.StandardCharsets.UTF_8)).getSecond();
        if (constelEventManager == null || r == null) {
            return;
        }
        if (r.getStage() == 1) {
            constelEventManager.refreshStage1View(r.getBackgroundImg(), r.getRanking(), r.getValue(), r.getRecommendExist(),
                    r.getRecommendHostImg(), r.getRecommendHostName(), r.getRecommendDefaultText(), r.getRecommendHostUid(),
                    r.getActivityId(), r.getH5Url(), r.getSort(), r.getShowTime());
        } else if (r.getStage() == 2) {
            constelEventManager.showStage2View(r.getBackgroundImg(), r.getActivityId(), r.getH5Url(), r.getSort(), r.getShowTime());
        }
    }

    /** A star-sign card the viewer won: the card shows over the room. */
    @Override
    public void onEventMainThread(com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent content) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            com.cmcm.game.constellation.ConstelEventManager.Companion.showConstelRewardDialog(content, getActivity());
        }
    }

    /** Opens one of the app's pages in the room's page dialog by its id: 1001 the recharge page. */
    public void showH5DialogById(int pageId) {
        if (pageId == 1001) {
            showH5DialogSimple(com.cmcm.live.utils.ServerAddressUtils.getPayUrl());
        }
    }

    /** A popup of the room closed: it is no longer held. */
    public void onPopupDismissed() {
        popupWindow = null;
    }

    public void releaseDialogLock(int lockId) {
        if (lockId == bonusDialogLockId) {
            exclusiveDialogLock.release(this);
        } else if (lockId == changeableDialogLockId) {
            changeableDialogLock.release(this);
        } else {
            dialogLock.release(this);
        }
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isVcallActive() {
        return false;
    }

    @Override
    public boolean isMicOn() {
        return false;
    }

    @Override
    public void showMessage(int viewId, String msg) {
    }

    @Override
    public void onEnterRoom() {
    }

    @Override
    public void onLeaveRoom() {
    }

    @Override
    public void onReconnect() {
    }

    @Override
    public void onLinkDown() {
    }

    @Override
    public void onRoomReady() {
    }
}
