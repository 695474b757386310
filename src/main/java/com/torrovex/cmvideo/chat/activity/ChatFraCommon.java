/*
 * Drives the chat overlay shown over a played video or replay. onViewCreated finds the overlay's
 * views, sends their clicks to onClick, mounts a share fragment and registers a screenshot
 * listener; later lifecycle calls pause, resume and unregister those pieces. onClick sends each
 * tapped control to profile, contribution list, follow, share, playback, comment or like handling.
 * A like changes the feed and its count at once, then LikeTask and its Runnable keep or undo that
 * change on the handler when the request answers. Coin, gold and praise counts arrive through
 * several callbacks and are pushed to the chest rain and rank views.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.user.BO.AnchorDialogData;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoEndInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.dynamic.presenter.FeedPresenter;
import com.cmcm.dynamic.presenter.LikePresenter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.util.ClickUtil;
import com.cmcm.dynamic.presenter.util.DynamicUtil;
import com.cmcm.dynamic.view.fragment.BaseCommentLikeFragment;
import com.cmcm.dynamic.view.fragment.CommentLikeFragment;
import com.cmcm.dynamic.view.widget.DynamicBottomLayout;
import com.cmcm.homepage.view.card.CustomSimpleOnGestureListener;
import com.cmcm.kewlplayer.KewlPlayerVideoSeekBar;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.GuardStarView;
import com.cmcm.user.guardin.GuardinManager;
import com.cmcm.user.guardin.NewGuardManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.view.RollingTextView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.FollowReportUtil;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.ServerImageView;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.util.CaptureShare;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.money.util.KCoinInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ChatFraCommon extends ChatFraCM implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CustomFrameLayout.CustomRelativeInterface, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack {
    TextView bulletinTextView;
    CustomFrameLayout customFrameLayout;
    /**
     * Gold tally handed to the chest rain. showDialog adds to it, onKCoinInfo keeps the larger of
     * the server and local values, and a null info resets it to 0.
     */
    int goldCount;
    /** The chest rain over the room's content, which shows the room's gold. */
    ChestRainManager chestRainManager;
    /**
     * Set by onScreenShot just before it calls onHostLeave. That call then forces the share panel
     * open, hands it video info carrying the screenshot, and clears this flag again.
     */
    boolean screenshotSharePending;

    /**
     * Set each time toggleFollow runs; nothing in this class clears it.
     */
    protected boolean inviteShown;
    protected View userTitleView;
    protected TextView titleTextView;
    public FrameLayout commentsParent;
    protected DynamicBottomLayout bottomLayout;
    protected ImageView commentsCloseButton;
    protected LikePresenter likePresenter;
    /**
     * Written by setEnabled; while it is false the playback button in onClick does nothing.
     */
    protected boolean playbackEnabled;
    /**
     * Player control given through setMediaPlayer; while it is null the playback button and
     * onTimeChanged skip their work.
     */
    protected MediaController.MediaPlayerControl mediaPlayer;
    protected ImageView playbackImageView;
    protected KewlPlayerVideoSeekBar playerSeekBar;
    protected TextView titleView;
    public TextView commentCountView;
    public TextView likeCountView;
    public ImageView commentButton;
    public ImageView likeButton;
    public FeedBO feed;
    /**
     * Read from the player activity's launch intent extra, 0 when the extra is absent.
     */
    public int commentLikeFlag;
    /**
     * Returned by canScroll. It is cleared while comments or the comment input are open and set
     * back by hideComments inside the player activity.
     */
    public boolean scrollEnabled = true;
    /**
     * Returned by canShowGift; in this class only hideComments writes it, setting it back to true.
     */
    public boolean playerEnabled = true;
    protected FeedPresenter feedPresenter;
    public ImageView likeAnimationView;
    public FrameLayout shareReplayContainer;
    public WatchShareFragment watchShareFragment;
    public View chatContentView;
    /**
     * Placed into the comment container by showComments and showCommentInput and removed by
     * hideComments; isPlayerPlaying reports whether it is currently added.
     */
    protected BaseCommentLikeFragment commentLikeFragment;
    protected boolean commentsVisible = false;

    protected int commentTotal;
    protected int likeTotal;
    /**
     * Flipped by onHostLeave on each call. While it is true, touching the comments area or hiding
     * the comments calls onHostLeave again to close the panel.
     */
    public boolean shareShowing = false;
    /**
     * Set the first time onHostLeave hands the video to watchShareFragment and installs its
     * callback, so later calls only toggle the panel.
     */
    public boolean shareInitialized = false;
    protected boolean shareFinished;
    public ImageView replayImage;
    protected boolean sharePending = false;
    protected boolean commentsRequested = false;
    private RoundImageView headImage;
    private TextView nicknameView;
    private View anchorView2;
    private FrameLayout commentLikeContainer;
    private ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;

    // a double tap likes the feed
    final GestureDetector gestureDetector = new GestureDetector(getActivity(),
            new CustomSimpleOnGestureListener(feed, new CustomSimpleOnGestureListener.EventCalllBack() {
        @Override
        public final boolean onDoubleTap(FeedBO bo) {
            // Only an unliked feed is liked here. The tap goes through likeButton's click, so it
            // takes the same onClick path as tapping the button, with its reporting, fast-click
            // guard and animation, and then reports action 11.
            if (ChatFraCommon.this.feed != null && !ChatFraCommon.this.feed.isLiked) {
                ChatFraCommon.this.likeButton.performClick();
                ChatFraCommon.this.reportClick(11);
            }
            // Returning true marks the double tap as handled.
            return true;
        }

        @Override
        public final boolean onSingleTap(FeedBO bo) {
            // Single taps are not handled, so the detector treats them as unconsumed.
            return false;
        }
    }));

    /**
     * Tracks the controls' visibility for feed videos only. Hiding the controls calls
     * setPlaybackActive(false) and showing them calls setPlaybackActive(true); for other videos,
     * or with no video info, nothing happens.
     */
    ChatFraCM.ControlsCallback controlsCallback = new ChatFraCM.ControlsCallback() {
        @Override
        public final void onHide() {
            if (ChatFraCommon.this.videoInfo != null && ChatFraCommon.this.videoInfo.isFeedVideo) {
                ChatFraCommon.this.setPlaybackActive(false);
            }
        }

        @Override
        public final void onShow() {
            if (ChatFraCommon.this.videoInfo != null && ChatFraCommon.this.videoInfo.isFeedVideo) {
                ChatFraCommon.this.setPlaybackActive(true);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chest rain is built once, and only when the content root is a ViewGroup it can
        // attach to. A later onViewCreated keeps the instance already made.
        if (this.chestRainManager == null && contentRoot instanceof ViewGroup) {
            this.chestRainManager = new ChestRainManager((ViewGroup) contentRoot);
        }
        this.chatContentView = contentRoot.findViewById(R.id.chat_fra_content);
        this.customFrameLayout = (CustomFrameLayout) contentRoot.findViewById(R.id.chat_fragment_layout);
        this.userTitleView = contentRoot.findViewById(R.id.user_title);
        this.userTitleView.setOnClickListener(this);
        this.recyclerView = (RecyclerView) contentRoot.findViewById(R.id.scrollView_linearlayout);
        // Every touch on the chat content goes to gestureDetector so a double tap can like.
        // Returning true consumes the touch, so the content view's own touch handling does not
        // run.
        this.chatContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                ChatFraCommon.this.gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        this.rollingTextView = (RollingTextView)contentRoot.findViewById(R.id.friend_count);
        this.audienceIcon = (ServerImageView) contentRoot.findViewById(R.id.live_audience);
        this.audienceIcon.setOnClickListener(this);
        // The audience icon is shown only for live video; see isAudienceIconHidden.
        this.audienceIcon.setVisibility(isAudienceIconHidden() ? View.GONE : View.VISIBLE);
        this.commentLikeContainer = (FrameLayout) this.contentRoot.findViewById(R.id.fl_comment_like_container);
        this.praiseView = (PraiseView) this.contentRoot.findViewById(R.id.chat_praise_layout);
        this.praiseView.setPraiseCallBack(this);
        this.shareReplayContainer = (FrameLayout) contentRoot.findViewById(R.id.share_for_replay_container);
        ((CustomFrameLayout) this.contentRoot).setCustomRelativeLayoutInterface(this);
        this.topicTipView = (TextView) contentRoot.findViewById(R.id.topic_tip);
        this.commentsParent = (FrameLayout) contentRoot.findViewById(R.id.ll_comments_parent);
        this.commentsCloseButton = (ImageView) contentRoot.findViewById(R.id.iv_comments_close);
        this.commentsCloseButton.setOnClickListener(this);
        this.bottomLayout = (DynamicBottomLayout) contentRoot.findViewById(R.id.layout_bottom);
        this.feedPresenter = FeedPresenter.getInstance();
        this.likeAnimationView = (ImageView) contentRoot.findViewById(R.id.iv_like_animation);
        // The bottom bar is restyled for this screen: the like icon is hidden and flagged as
        // hidden, and the share icon and input colours are replaced.
        this.bottomLayout.inputView.setBackgroundResource(R.drawable.replay_comment_edittext_bg);
        this.bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_follow_icon);
        this.bottomLayout.likeIcon.setVisibility(View.GONE);
        this.bottomLayout.likeHidden = true;
        this.bottomLayout.shareIcon.setBackgroundResource(R.drawable.feed_share_follow_icon);
        this.bottomLayout.inputView.setHintTextColor(this.getResources().getColor(R.color.border_sticker_item));
        this.bottomLayout.inputView.setTextColor(this.getResources().getColor(R.color.border_sticker_item));
        // A touch on the comments area closes an open share panel and the keyboard. In the player
        // activity it also stops the vertical pager from scrolling. Returning false lets the touch
        // still reach the views inside.
        this.commentsParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (ChatFraCommon.this.shareShowing)
                    ChatFraCommon.this.onHostLeave();
                ChatFraCommon.this.bottomLayout.hideInput(0);

                if (ChatFraCommon.this.hostActivity instanceof CMVideoPlayerActivity) {
                    if (ChatFraCommon.this.isInPlayerActivity() && ((CMVideoPlayerActivity) ChatFraCommon.this.getActivity()).verticalPager.isCanScroll) {
                        ((CMVideoPlayerActivity) ChatFraCommon.this.getActivity()).verticalPager.setIsCanScroll(false);
                    }
                }
                return false;
            }
        });
        // The comment/like flag comes from the intent only when hosted by the player activity;
        // otherwise it stays 0.
        if (isInPlayerActivity()) {
            Intent intent = this.getActivity().getIntent();
            if (intent != null) {
                this.commentLikeFlag = intent.getIntExtra("extra_dynamic_comment_like", 0);
            }
        }
        this.watchShareFragment = new WatchShareFragment();
        // A new share fragment replaces whatever is in the share container.
        // commitAllowingStateLoss lets this run even after state was saved, though the change is
        // then not kept across a state restore.
        this.getChildFragmentManager().beginTransaction().replace(R.id.share_for_replay_container, this.watchShareFragment).commitAllowingStateLoss();
        // initHeadIcons fills the header from the video info. bindViews then finds the same header
        // views again and attaches click listeners. initSubviews and initExtraViews are empty here
        // and act as hooks that run after the shared views are bound.
        initHeadIcons();
        initPraiseView();
        bindViews();
        initSubviews();
        initExtraViews();
        this.captureShare = new CaptureShare(this.getActivity());
        // A screenshot opens the capture share dialog only while isAutoScroll is set and the
        // player fragment shows no dialog of its own. isAutoScroll is then cleared, so later
        // screenshots are ignored until initPkRankBoxView or isGuardStarEnabled sets it again.
        this.screenShotListener = new CaptureShare.ScreenShotListener() {
            @Override
            public final void onScreenShot(String imagePath) {
                boolean playerBusy = false;
                if (ChatFraCommon.this.isAutoScroll && ChatFraCommon.this.hostActivity != null) {
                    // hostActivity is cast without a type check, so while isAutoScroll is set the
                    // host must be a CMVideoPlayerActivity.
                    CMVideoPlayerFragment playerFragment = ((CMVideoPlayerActivity) ChatFraCommon.this.hostActivity).playerFragment;
                    if (playerFragment != null) {
                        playerBusy = playerFragment.isDialogShowing();
                    }
                }
                if (ChatFraCommon.this.isAutoScroll && !playerBusy) {
                    ChatFraCommon.this.captureShareDialog = new CaptureShareDialog(ChatFraCommon.this.getActivity(), ChatFraCommon.this.videoInfo);
                    ChatFraCommon.this.captureShareDialog.shareCallback = ChatFraCommon.this;
                    ChatFraCommon.this.captureShareDialog.show(imagePath);
                    ChatFraCommon.this.isAutoScroll = false;
                    BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot");
                    tracer.putInt("kid", 2);
                    tracer.report();
                }
            }
        };
        // The listener is registered here and again in onStart. It is unregistered in onStop,
        // onDetach, onDestroy and onChatClosed.
        this.captureShare.register(this.screenShotListener);
        // A guard manager is made only once, and only when a host id and video info are known;
        // this fragment becomes its listener.
        if (this.guardinManager == null && !TextUtils.isEmpty(this.hostId) && this.videoInfo != null) {
            this.guardinManager = new GuardinManager(this.hostId, 3);
            this.guardinManager.listener = this;
        }
        refreshTopicView();
    }

    @Override
    public final void setPlayerDelegate(ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate) {
        this.playerDelegate = playerDelegate;
    }

    @Override
    public void setAnchorView(View v) {
        anchorView2 = v;
    }

    /** Reports a tap on the room's controls: the action, with the video and its owner. */
    protected void reportClick(int action) {
        // A missing video or host id is sent as an empty string. Actions sent from this class: 1
        // head, 2 follow, 3 close, 4 comment, 5 like, 6 share, and 11 for a double-tap like.
        BaseTracer tracer = new BaseTracerImpl("kewl_video_action")
                .putString("videoid", this.videoInfo == null ? "" : this.videoInfo.videoId);
        tracer.putInt("action", action);
        tracer.putString("fuserid", this.hostId == null ? "" : this.hostId);
        tracer.report();
    }

    /** A recorded video has no audience on air, so its audience icon stays hidden. */
    protected final boolean isAudienceIconHidden() {
        // Missing video info also counts as hidden, so the icon is shown only for known live
        // video.
        return this.videoInfo == null || !this.videoInfo.isLive();
    }

    /** The praise hearts float while the room is shown; onDestroy stops them. */
    protected final void initPraiseView() {
        // Does nothing until onViewCreated has found the praise view.
        if (this.praiseView != null) {
            this.praiseView.setActive(true);
        }
    }

    /** Every control that onClick answers hears the given listener. */
    protected static void setupClickListeners(View root, ChatFraCommon listener) {
        // Ids missing from the given layout are skipped, so one list serves layouts that carry
        // only some of these controls. bindViews sets some of the same listeners again, which is
        // harmless because a view holds a single click listener.
        int[] ids = {R.id.img_user_head, R.id.kcoin_and_praise_container, R.id.star_num, R.id.img_close,
                R.id.txt_invite, R.id.chat_share_command, R.id.share_btn, R.id.video_playback_image_view,
                R.id.promotion_img, R.id.tv_comments_num, R.id.comment_count_tv, R.id.iv_comment,
                R.id.comment_btn, R.id.tv_likes_num, R.id.like_count_tv, R.id.iv_praise, R.id.like_btn};
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public final void initChatLayout() {
        // Binds the shared header views again, then finds the message area and turns it
        // right-to-left for RTL languages (1 is View.LAYOUT_DIRECTION_RTL). The message list is
        // built before its controller is attached to that area.
        bindViews();

        chatMsgLayout = (ChatMsgRelativeLayout) contentRoot.findViewById(R.id.chat_fra_scroll);
        if (LanguageUtil.isRtlLayout()) {
            chatMsgLayout.setLayoutDirection(1);
        }
        initMessageList();
        messageListController.attachView(this.chatMsgLayout);
    }

    protected void showCommentInput() {
        // Does nothing without a feed. When the account manager reports hasPrivilege, the login
        // guide opens with source "3" and the comments stay closed.
        if (this.feed == null) {
            return;
        }
        if (AccountManager.getInstance().hasPrivilege()) {
            LoginGuideDialog.open(hostActivity, "3");
            return;
        }
        setAudioEnabled(false);
        // Audio stops at once, but the panel and fragment appear 300 ms later. Meanwhile, inside
        // the player activity, the pager, gestures and scrolling are blocked right away.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ChatFraCommon.this.commentsVisible = true;
                ChatFraCommon.this.commentsParent.setVisibility(View.VISIBLE);
                ChatFraCommon.this.getChildFragmentManager().beginTransaction().replace(R.id.fl_comment_like_container, ChatFraCommon.this.commentLikeFragment).commitAllowingStateLoss();
            }
        }, 300L);
        // The fragment's pager goes to the first tab now, before the delayed mount.
        if (this.commentLikeFragment != null && this.commentLikeFragment instanceof CommentLikeFragment) {
            if (((CommentLikeFragment)this.commentLikeFragment).viewPager != null) {
                ((CommentLikeFragment)this.commentLikeFragment).viewPager.setCurrentItem(0);
            }
        }

        if (isInPlayerActivity()) {
            ((CMVideoPlayerActivity)this.getActivity()).verticalPager.setIsCanScroll(false);
            ((CMVideoPlayerActivity)this.getActivity()).playerFragment.setGestureEnabled(false);
            this.scrollEnabled = false;
            CMVideoPlayerFragment playerFragment = ((CMVideoPlayerActivity)this.getActivity()).playerFragment;
            // When the player fragment has input disabled, the panel still opens after the delay
            // but the keyboard is not raised.
            if (playerFragment.isInputDisabled) {
                return;
            }
        }
        this.bottomLayout.setIsShowKeyBoard(true);
        this.bottomLayout.showInput(1);
    }

    /**
     * Opens the comment panel on tabIndex without the keyboard. The fragment is mounted first and
     * the tab is chosen delay ms later. For example, showComments(0, 0) from the comment count
     * selects the first tab on the handler's next turn. It does nothing without a feed.
     */
    protected final void showComments(int tabIndex, int delay) {
        if (this.feed == null) {
            return;
        }

        setPlaybackActive(false);

        if (isInPlayerActivity()) {
            ((CMVideoPlayerActivity) this.getActivity()).verticalPager.setIsCanScroll(false);
            ((CMVideoPlayerActivity) this.getActivity()).playerFragment.setGestureEnabled(false);
        }
        // Unlike showCommentInput, scrolling is disabled even outside the player activity.
        this.scrollEnabled = false;
        setAudioEnabled(false);
        this.bottomLayout.setIsShowKeyBoard(false);
        this.bottomLayout.hideInput(0);
        this.commentsParent.setVisibility(View.VISIBLE);
        this.getChildFragmentManager().beginTransaction().replace(R.id.fl_comment_like_container, this.commentLikeFragment).commitAllowingStateLoss();

        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (ChatFraCommon.this.commentLikeFragment != null && ChatFraCommon.this.commentLikeFragment instanceof CommentLikeFragment) {
                    if (((CommentLikeFragment)ChatFraCommon.this.commentLikeFragment).viewPager != null) {
                        ((CommentLikeFragment)ChatFraCommon.this.commentLikeFragment).viewPager.setCurrentItem(tabIndex);
                    }
                }
            }
        }, delay);
    }

    /**
     * Called by both onViewCreated and initChatLayout. It looks up the header views and makes this
     * fragment their click listener; the guard star view is optional in the layout.
     */
    private void bindViews() {
        this.bulletinTextView = (TextView) contentRoot.findViewById(R.id.shortid_iv);
        setupClickListeners(contentRoot, this);
        contentRoot.findViewById(R.id.img_close).setOnClickListener(this);
        this.headImage = (RoundImageView) contentRoot.findViewById(R.id.img_user_head);
        this.headImage.setOnClickListener(this);
        this.nicknameView = (TextView) contentRoot.findViewById(R.id.anchor_nickname);
        this.followTextView = (TextView) contentRoot.findViewById(R.id.txt_invite);
        this.followTextView.setOnClickListener(this);
        this.guardStarView = (GuardStarView)contentRoot.findViewById(R.id.view_guard_star);
        if (this.guardStarView != null) {
            this.guardStarView.setOnClickListener(this);
        }
    }

    @Override
    public void onVideoInfo(VideoDataInfo info) {
        super.onVideoInfo(info);
    }

    /**
     * Hook for subclasses, empty here; onClick calls it for img_report once a feed exists.
     */
    protected void onReportClick() {

    }

    protected void showReportReasonDialog() {

    }

    /**
     * Empty hook that onViewCreated calls after the shared views are bound.
     */
    public void initSubviews() {

    }

    /**
     * Empty hook that onViewCreated calls right after initSubviews.
     */
    public void initExtraViews() {

    }

    @Override
    public final void onHostLeave() {
        if (this.feed != null) {
            DynamicUtil.notifyFeedChanged(this.feed.feedId, 6);
        }
        if (CommonsSDK.isMatchProduct()) {
            shareVideo(this.videoInfo);
            return;
        }
        // The video and the share callbacks are handed over only once. Shared, dismiss, share-type
        // and like-state events then go to shareFinished and the hooks below.
        if (!this.shareInitialized && this.watchShareFragment != null && this.videoInfo != null) {
            this.watchShareFragment.setVideoInfo(this.videoInfo, 0);
            this.watchShareFragment.setOnShareCallback(new WatchShareFragment.OnShareCallback() {
                @Override
                public final void onShared() {
                    ChatFraCommon.this.shareFinished = true;
                }

                @Override
                public final void onDismiss() {
                    ChatFraCommon.this.onShareDismiss();
                }

                @Override
                public final void onShareType(int type) {
                    ChatFraCommon.this.onShareEvent(type);
                }

                @Override
                public final void onLikeStateChanged(boolean hasLike) {
                    ChatFraCommon.this.onPraiseToggle(hasLike);
                }
            });
            this.shareInitialized = true;
        }

        if (this.watchShareFragment != null && this.shareInitialized) {
            // Feed videos show the replay share and record source 23; other videos record source
            // 2.
            if (this.videoInfo != null && this.videoInfo.isFeedVideo) {
                this.watchShareFragment.showReplayShare();
                this.watchShareFragment.shareFrom = 23;
            } else {
                this.watchShareFragment.shareFrom = 2;
            }
            this.shareShowing = !this.shareShowing;
            if (screenshotSharePending) this.shareShowing = true;
            // Both branches resume playback. Only opening the panel reports it, with kid "1" when
            // the signed-in account owns the video and "2" otherwise, and source "2".
            if (this.shareShowing) {
                setPlaybackActive(true);
                this.shareReplayContainer.setVisibility(View.VISIBLE);
                // 上报分享面板显示
                if (this.videoInfo != null) {
                    String kid;
                    if (TextUtils.equals(AccountManager.getInstance().getAccountId(), this.videoInfo.userId)) {
                        kid = "1";
                    } else {
                        kid = "2";
                    }
                    new BaseTracerImpl("kewl_190003").putString("kid", kid).putString("source", "2").putString("liveid2", this.videoInfo.videoId).putString("userid2", AccountManager.getInstance().getAccountId()).report();
                }
            } else {
                setPlaybackActive(true);
                this.shareReplayContainer.setVisibility(View.GONE);
            }
            updateShareIcon(this.shareShowing);
            this.watchShareFragment.setShowing(Boolean.valueOf(this.shareShowing));
            // With a pending screenshot, the share fragment gets videoInfo.copy() carrying the
            // screenshot path in mode 1. Otherwise it gets videoInfo in mode 0. The pending flag
            // is then cleared.
            if (screenshotSharePending) {
                VideoDataInfo videoDataInfo = this.videoInfo.copy();
                videoDataInfo.shareData.access_videocapture(this.screenshotPath, 2);
                videoDataInfo.updateShareContent();
                this.watchShareFragment.setVideoInfo(videoDataInfo, 1);
            } else {
                this.watchShareFragment.setVideoInfo(this.videoInfo, 0);
            }
            screenshotSharePending = false;
        }
        // The player delegate, when set, learns the panel's new state.
        if (this.playerDelegate != null) {
            this.playerDelegate.onShareShown(this.shareShowing);
        }
    }

    /**
     * The replay icon is hidden while the share panel is shown and visible while it is closed.
     */
    public void updateShareIcon(boolean isShowing) {
        if (this.replayImage != null) {
            this.replayImage.setVisibility(isShowing ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called through the share fragment's dismiss callback; empty here.
     */
    protected void onShareDismiss() {

    }

    /**
     * Receives the share type from the share fragment's onShareType; empty here.
     */
    protected void onShareEvent(int type) {

    }

    /**
     * Receives the share fragment's like-state change; empty here.
     */
    protected void onPraiseToggle(boolean hasLike) {

    }

    @Override
    public void hide() {

    }

    /**
     * Empty here. Controls, the share panel, stop and resume, comments and time updates all call
     * this hook, so a subclass override decides what pausing and resuming do.
     */
    public void setPlaybackActive(boolean active) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the share manager first. It also goes to the share fragment itself
        // only when the upper 16 bits of requestCode are zero: 5 >> 16 is 0, so it is forwarded,
        // while 0x10005 >> 16 is 1, so it is not.
        if (this.watchShareFragment != null && this.watchShareFragment.shareManager != null) {
            this.watchShareFragment.shareManager.onActivityResult(requestCode, resultCode, data);
        }
        if ((requestCode >> 16) == 0 && this.watchShareFragment != null) {
            this.watchShareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // 用于显示视讯控件的可见性
    @Override
    public final void setControlsVisible(boolean show) {
        if (this.containerLayout != null) {
            // INVISIBLE hides the controls but keeps their space in the layout.
            this.containerLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected final void refreshList(List<Object> data) {}

    /**
     * Hook called with the feed's like count after each like tap and after each undo; empty here.
     */
    public void onLikeCountChanged(int likeCount) {

    }

    public void formatCount(int count) {

    }

    /** The host's head and name over the room, shown from the room's host. */
    private void initHeadIcons() {
        headImage = (RoundImageView) contentRoot.findViewById(R.id.img_user_head);
        nicknameView = (TextView) contentRoot.findViewById(R.id.anchor_nickname);
        // Fills the header as soon as the views are found, from whatever video info is already
        // known.
        refreshHeader();
    }

    protected final void refreshHeader() {
        // Does nothing until both views exist. The verified badge is set only for a non-empty URL.
        // The face falls back to the default icon when there is no info or no URL. The name is
        // left unchanged when anchorName is empty.
        if (headImage == null || nicknameView == null) {
            return;
        }
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.verifiedImage)) {
            headImage.setVirefiedImg(videoInfo.verifiedImage);
        }
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.hostFace)) {
            headImage.displayImage(videoInfo.hostFace, R.drawable.default_icon);
        } else {
            headImage.setImageResource(R.drawable.default_icon);
        }
        if (!TextUtils.isEmpty(this.anchorName)) {
            nicknameView.setText(this.anchorName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the screenshot listener again when the fragment becomes visible, balancing the
        // unregister in onStop.
        if (this.captureShare != null) {
            this.captureShare.register(this.screenShotListener);
        }
    }

    protected void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground also hides the input, through onLinkDown.
        onLinkDown();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.captureShare != null) {
            this.captureShare.unregister();
        }
        // Playback pauses when stopped and resumes in onResume.
        setPlaybackActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending anchor dialog is told it may show before playback resumes.
        if (this.anchorDialog != null) {
            this.anchorDialog.onDialogReady();
        }
        setPlaybackActive(true);
    }

    @Override
    public final boolean isPlayerPlaying() {
        // Answers whether the comment/like fragment is currently added, not whether media is
        // playing.
        return this.commentLikeFragment != null && this.commentLikeFragment.isAdded();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.captureShare != null) {
            this.captureShare.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // Each release is guarded by a null check, since these parts may never have been built. It
        // stops the hearts, releases the gift animator and danmaku, cancels the list's scroll
        // task, hides the input and unregisters the screenshot listener.
        super.onDestroy();
        if (this.praiseView != null)
            this.praiseView.setActive(false);
        if (this.giftAnimatorHelper != null)
            this.giftAnimatorHelper.release();
        if (this.messageListController != null)
            this.messageListController.cancelScrollTask();
        if (this.danmakuManager != null)
            this.danmakuManager.release();
        if (this.bottomLayout != null)
            this.bottomLayout.hideInput(0);
        if (this.captureShare != null) {
            this.captureShare.unregister();
        }
    }

    @Override
    public final void onLinkDown() {
        // Runs the base handling, then also hides the comment input.
        super.onLinkDown();
        if (this.bottomLayout != null) {
            this.bottomLayout.hideInput(0);
        }

    }

    @Override
    public final void onLetterReceived(LetterMsg msg) {

    }

    @Override
    public final void onGroupLetterReceived(GroupMsg msg) {

    }

    @Override
    public final void showDialog(int type, String score, String combo) {
        // Type 7000 is ignored. For other types the score is the count. Without a combo, coins and
        // gold both grow by count*goldRate; score "5" with rate 2 adds 10 to each. With a combo,
        // coins become the larger of the combo and the current coins, while gold still grows by
        // count*goldRate. A non-numeric score or combo throws NumberFormatException.
        if (type != 7000) {
            int count = Integer.valueOf(score);
            if (TextUtils.isEmpty(combo)) {
                this.coinCount += (this.goldRate * count);
                this.goldCount += count * this.goldRate;
            } else {
                this.coinCount = Math.max(Integer.valueOf(combo).intValue(), coinCount);
                this.goldCount += count * this.goldRate;
            }
            refreshCoinDisplay();
        }
    }

    /**
     * Pushes the gold tally to the chest rain and the coin count to the rank view, each only if
     * present.
     */
    private void refreshCoinDisplay() {
        if (this.chestRainManager != null) {
            this.chestRainManager.updateGold(this.goldCount);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setCoinCount("" + this.coinCount);
        }
    }

    @Override
    public final void addHostCoins(int delta) {
        // The delta is added as given, with no bound, so a negative value lowers the count.
        this.coinCount += delta;
        refreshCoinDisplay();
    }

    @Override
    public final void initPkRankBoxView() {
        this.captureShareDialog = null;
        this.isAutoScroll = true;
    }

    @Override
    public final void onKCoinInfo(KCoinInfo info) {
        // Server values can only raise coins, badge level and gold. A local 120 against a server
        // 100 stays 120. goldRate is taken as sent. A null info resets the counts to 0 and the
        // rate to 1 before the views are updated.
        if (info != null) {
            this.coinCount = Math.max(info.hostCurrencyNum, coinCount);
            this.familyBadgeLevel = Math.max(info.badgeLevel, familyBadgeLevel);
            this.goldCount = Math.max(info.gold, goldCount);
            this.goldRate = info.multiple;
        } else {
            this.coinCount = 0;
            this.familyBadgeLevel = 0;
            this.goldCount = 0;
            this.goldRate = 1;
        }
        if (this.chestRainManager != null) {
            this.chestRainManager.updateGold(this.goldCount);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setCoinCount("" + this.coinCount);
        }
        if (this.badgeView != null) {
            this.badgeView.setText(formatLargeNumber((long) this.familyBadgeLevel));
        }
    }

    @Override
    public final Rect getUserRect(String longId) {
        // No position is given for any user here.
        return null;
    }

    @Override
    public final void updatePraiseCount(long praise) {
        // The praise total is formatted before display and dropped while the rank view is absent.
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setPraiseCount(formatLargeNumber(praise));
        }
    }

    @Override
    public final void onHostEnter() {

    }

    @Override
    public final void onGuestJoin() {

    }

    @Override
    public final void onGuestLeave() {

    }

    @Override
    public final void onLetterFromUser(UserInfo fromUser, SendLetterMessage message) {

    }

    @Override
    public final void onLetterRead(LetterMsg msg) {

    }

    public final void onScreenShot(String shotPath) {
        // Works only once the share fragment exists. It flags the screenshot and stores its path,
        // so the onHostLeave call opens the share panel with that picture. It then readies any
        // anchor dialog and reports under its own event name.
        if (this.watchShareFragment != null) {
            this.screenshotSharePending = true;
            this.screenshotPath = shotPath;
            onHostLeave();
            if (this.anchorDialog != null) {
                this.anchorDialog.onDialogReady();
            }
            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot2");
            tracer.putInt("kid", 2);
            tracer.report();
        }
    }

    @Override
    public void onClick(View view) {
        // Most branches report an action through reportClick first and may return early when no
        // feed or player is available.
        int id = view.getId();
        if (id == R.id.img_user_head) {
            reportClick(1);
            this.openAnchorProfile();
            return;
        }
        if (id == R.id.user_title) {
            this.openAnchorProfile();
            return;
        }
        if (id == R.id.kcoin_and_praise_container) {
            showContributionList(1);
            return;
        } else if (id == R.id.star_num) {
            showContributionList(2);
            return;
        }
        // Close leaves through the chest rain. Without one, the tap only reports action 3.
        if (id == R.id.img_close) {
            reportClick(3);
            if (this.chestRainManager != null) {
                this.chestRainManager.exitRoom(true);
                return;
            }
        } else if (id == R.id.txt_invite) {
            reportClick(2);
            toggleFollow();
        } else if (id == R.id.chat_share_command || id == R.id.share_btn) {
            // Sharing is reported even when there is no feed, but the panel toggles only when a
            // feed exists.
            reportClick(6);
            if (this.feed == null) {
                return;
            }
            onHostLeave();
        } else if (id == R.id.friend_count) {

        } else if (id == R.id.video_playback_image_view) {
            // Works only while playback is enabled and a player is set. A player that cannot pause
            // keeps playing and keeps its icon.
            if (!this.playbackEnabled) {
                return;
            }
            if (this.mediaPlayer == null) {
                return;
            }
            if (!this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
                this.playbackImageView.setImageResource(R.drawable.replay_start);
            } else {
                if (this.mediaPlayer.canPause()) {
                    this.mediaPlayer.pause();
                    this.playbackImageView.setImageResource(R.drawable.replay_pause);
                }
            }
        } else if (id == R.id.promotion_img) {
            onShopEntryClick(view);
        } else if (id == R.id.iv_comments_close) {
            // Closing the comments also restarts the video through onVideoStart.
            hideComments();
            onVideoStart();
        } else if (id == R.id.tv_comments_num) {
            showComments(0, 0);
        } else if (id == R.id.comment_count_tv || id == R.id.iv_comment || id == R.id.comment_btn) {
            reportClick(4);
            showCommentInput();
            // The follow report marks feed videos with 4 and others with 3.
            if (this.videoInfo != null && this.videoInfo.isFeedVideo) {
                FollowReportUtil.reportFollowComment(3, (byte) 4);
            } else {
                FollowReportUtil.reportFollowComment(3, (byte) 3);
            }
        } else if (id == R.id.tv_likes_num || id == R.id.like_count_tv || id == R.id.iv_praise || id == R.id.like_btn) {
            // The like is reported before the feed and fast-click checks, so a rejected tap is
            // still counted.
            reportClick(5);
            if (this.feed == null) {
                return;
            }
            if (videoInfo != null && videoInfo.isFeedVideo) {
                FollowReportUtil.reportFollowLike(3, (byte) 4);
            } else {
                FollowReportUtil.reportFollowLike(3, (byte) 3);
            }

            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // The event listener is notified only when the tap adds a like.
            if (!this.feed.isLiked) {
                CalvaTraClient.getInstance().eventListener.onAddLiveChatEvent();
            }

            // isLike holds the state before the tap; the screen is updated before the request is
            // sent.
            boolean isLike = this.feed.isLiked;
            if (this.feed == null || this.likePresenter == null) {
                return;
            }
            onLikeChanged(!isLike);
            if (isLike) {
                // An unlike lowers the count but never below 0: 0 stays 0. A like raises it, for
                // example 7 becomes 8, and plays the heart animation.
                this.feed.likeCount = this.feed.likeCount - 1 >= 0 ? this.feed.likeCount - 1 : 0;
            } else {
                this.feed.likeCount = this.feed.likeCount + 1;

                final ImageView likeView = this.likeAnimationView;
                likeView.setVisibility(View.VISIBLE);
                // Timeline by start offset and duration: 0–200 ms grow and fade in, 200–300
                // shrink, 300–400 grow slightly, 400–500 shrink back, 500–900 fade out.
                // AnimationSet(false) lets each part keep its own interpolator.
                AnimationSet animationSet = new AnimationSet(false);

                // enlarge
                ScaleAnimation scaleEnlarge = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleEnlarge.setDuration(200);
                // alpha
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(200);
                // shrink
                ScaleAnimation scaleShrink = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleShrink.setDuration(100);
                scaleShrink.setStartOffset(200);

                ScaleAnimation shakeForward = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shakeForward.setDuration(100);
                shakeForward.setStartOffset(300);

                ScaleAnimation shakeBackward = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shakeBackward.setDuration(100);
                shakeBackward.setStartOffset(400);

                AlphaAnimation fadeOutAlpha = new AlphaAnimation(1, 0);
                fadeOutAlpha.setDuration(400);
                fadeOutAlpha.setStartOffset(500);

                animationSet.addAnimation(scaleEnlarge);
                animationSet.addAnimation(alpha);
                animationSet.addAnimation(scaleShrink);
                animationSet.addAnimation(shakeForward);
                animationSet.addAnimation(shakeBackward);
                animationSet.addAnimation(fadeOutAlpha);

                likeView.startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The heart is hidden again once the set ends, so it does not stay on
                        // screen.
                        likeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // The hook receives the new count before isLiked is flipped.
            onLikeCountChanged((int) this.feed.likeCount);
            this.feed.isLiked = !isLike;

            // The request gets the pre-tap state. LikeTask keeps that state to undo the change if
            // the request fails.
            this.likePresenter.addOrCancelLike(this.feed.resourceId, isLike, new ChatFraCommon.LikeTask(this, isLike));
        } else if (id == R.id.img_report) {
            if (this.feed == null) {
                return;
            }
            onReportClick();
        } else if (id == R.id.view_guard_star) {
            // The purchase dialog opens only in the player activity; elsewhere the tap does
            // nothing.
            if (isInPlayerActivity()) {
                NewGuardManager.showPurchaseDialog(this.hostActivity, this.hostId, this.anchorName, videoInfo.videoId, 1, this.guardPurchaseCallback);
            }
        }
    }

    /**
     * Hook told the liked state the screen should show, both on a tap and on an undo; empty here.
     */
    protected void onLikeChanged(boolean islike) {}

    @Override
    protected final void toggleFollow() {
        super.toggleFollow();
        // Records that a follow was toggled after the base class handles it.
        this.inviteShown = true;
    }

    // receives the like request result and handles it on the UI thread
    private static class LikeTask implements LikePresenter.LikeCallback {
        final ChatFraCommon chatFra;
        /**
         * The feed's liked state before the tap. It chooses the value posted on success and is
         * restored on failure.
         */
        final boolean isLike;

        LikeTask(ChatFraCommon c, boolean tLike) {
            this.chatFra = c;
            this.isLike = tLike;
        }

        @Override
        public void onResult(int resultCode, Object resultObject) {
            // The request answer is moved onto the fragment's handler before it touches the feed
            // or views.
            this.chatFra.handler.post(new LikeTaskShotHandlerCallBack(this, resultCode, resultObject));
        }
    }

    /**
     * Result code 1 keeps the change. Any other code undoes it.
     */
    private static final class LikeTaskShotHandlerCallBack implements Runnable {
        final int resultCode;
        final Object resultObject;
        final LikeTask likeTask;

        LikeTaskShotHandlerCallBack(LikeTask likeTask, int resultCode,  Object resultObject) {
            this.likeTask = likeTask;
            this.resultCode = resultCode;
            this.resultObject = resultObject;
        }

        @Override
        public final void run() {
            if (this.resultCode == 1) {
                // On success the feed is reported changed with code 4. An attached comment
                // fragment gets the feed, its header count and, when the like tab is shown, the
                // liked state.
                DynamicUtil.notifyFeedChanged(this.likeTask.chatFra.feed.feedId, 4);
                if (this.likeTask.chatFra.commentLikeFragment != null && this.likeTask.chatFra.commentLikeFragment instanceof CommentLikeFragment) {
                    CommentLikeFragment commentLikeFragment = (CommentLikeFragment)this.likeTask.chatFra.commentLikeFragment;
                    commentLikeFragment.feed = this.likeTask.chatFra.feed;
                    if (commentLikeFragment.headerView != null) {
                        commentLikeFragment.headerView.setLikeNum(commentLikeFragment.feed.likeCount);
                    }
                    if (commentLikeFragment.isLikeTabVisible() && commentLikeFragment.likeListFragment.isAdded()) {
                        commentLikeFragment.likeListFragment.setLiked(commentLikeFragment.feed.isLiked);
                    }
                }
                // The feed is also posted on the default EventBus. Video info, when present, gets
                // a like post: 0 when the tap cancelled a like, 1 when it added one.
                EventBus.getDefault().post(this.likeTask.chatFra.feed);
                if (this.likeTask.chatFra.videoInfo != null) {
                    if (this.likeTask.isLike) {
                        new PostALGDataUtil().postLike(this.likeTask.chatFra.videoInfo.algInfo, 0, true);
                    } else {
                        new PostALGDataUtil().postLike(this.likeTask.chatFra.videoInfo.algInfo, 1, true);
                    }
                }
            } else {
                // Undoes the tap. If the feed was liked at 9 and the tap dropped it to 8, adding 1
                // brings back 9. If it was unliked at 8 and rose to 9, subtracting 1 brings back
                // 8, never below 0. The hooks, the liked flag, a failure toast and a log line
                // follow.
                this.likeTask.chatFra.onLikeChanged(this.likeTask.isLike);
                this.likeTask.chatFra.feed.likeCount = this.likeTask.isLike ? this.likeTask.chatFra.feed.likeCount + 1 : this.likeTask.chatFra.feed.likeCount - 1 >= 0 ? this.likeTask.chatFra.feed.likeCount - 1 : 0;
                this.likeTask.chatFra.onLikeCountChanged((int) this.likeTask.chatFra.feed.likeCount);
                this.likeTask.chatFra.feed.isLiked = this.likeTask.isLike;
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.connect_failure, 0);
                LogHelper.d("ChatFraCommon", "addOrCancelLike isLike = " + this.likeTask.isLike + ", result = " + this.resultCode + ", objParam = " + String.valueOf(this.resultObject));
            }
        }
    }

    public void hideComments() {
        // Does nothing unless the panel is visible. Audio comes back, and the input is hidden now
        // and again 100 ms later.
        if (this.commentsParent == null || this.commentsParent.getVisibility() != View.VISIBLE) {
            return;
        }
        setAudioEnabled(true);
        this.bottomLayout.hideInput(0);
        this.commentLikeFragment.onHide();
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ChatFraCommon.this.bottomLayout.hideInput(0);
            }
        }, 100L);
        this.commentsParent.setVisibility(View.GONE);
        this.getChildFragmentManager().beginTransaction().remove(this.commentLikeFragment).commitAllowingStateLoss();
        // Only in the player activity are the pager, gestures and both flags restored, and a
        // video-end screen that waited while comments were open is shown.
        if (isInPlayerActivity()) {
            this.commentsVisible = false;
            ((CMVideoPlayerActivity)this.getActivity()).verticalPager.setIsCanScroll(true);
            ((CMVideoPlayerActivity)this.getActivity()).playerFragment.setGestureEnabled(true);
            CMVideoPlayerFragment playerFragment = ((CMVideoPlayerActivity)this.hostActivity).playerFragment;
            this.playerEnabled = true;
            this.scrollEnabled = true;
            if (playerFragment.endPending) {
                playerFragment.showVideoEnd(new VideoEndInfo(playerFragment.endUserId, playerFragment.endVideoId, 1), 0);
            }
        }
        // An open share panel is toggled closed by onHostLeave.
        if (shareShowing)
            onHostLeave();
    }

    @Override
    public final boolean closeSharePanel() {
        // Closes an open share panel and tells the caller whether anything was closed.
        if (shareShowing) {
            onHostLeave();
            return true;
        }
        return false;
    }

    @Override
    public final boolean canShowGift() {
        return this.playerEnabled;
    }

    @Override
    public final DynamicBottomLayout getBottomLayout() {
        return this.bottomLayout;
    }

    @Override
    public final FrameLayout getChatContainer() {
        return this.commentsParent;
    }

    @Override
    public int onSysMsgHandled(LetterSysMsgContent msg) {
        // Returns 2 for every system message without reading it.
        return 2;
    }

    @Override
    public final boolean canScroll() {
        return this.scrollEnabled;
    }

    @Override
    public final void dismissDialogs() {
        super.dismissDialogs();
    }

    @Override
    public void setEnabled(boolean isPlaying) {
        // The flag decides whether the playback button answers taps.
        this.playbackEnabled = isPlaying;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl controller) {
        this.mediaPlayer = controller;
    }

    @Override
    public final void isGuardStarEnabled() {
        this.captureShareDialog = null;
        this.isAutoScroll = true;
    }

    @Override
    public int onChargePrizeReceived(ChargePrizeMsgContent msg) {
        // Returns 2 for every charge prize message without reading it.
        return 2;
    }

    @Override
    public int onSittingRewardReceived(SittingRewardMsgContent msg) {
        // Returns 2 for every sitting reward message without reading it.
        return 2;
    }

    public void onTimeChanged(int curPos, int totPos) {
        if (isInPlayerActivity() && this.hostActivity instanceof CMVideoPlayerActivity) {
            // While the activity is flagged paused but media is still playing, playback is
            // paused on each time update.
            if (((CMVideoPlayerActivity)this.hostActivity).paused && this.mediaPlayer != null && mediaPlayer.isPlaying()) {
                setPlaybackActive(false);
            }
        }
    }

    protected final boolean shouldPlayerInteract() {
        if (isInPlayerActivity() && hostActivity instanceof CMVideoPlayerActivity) {
            // Inside the player activity the answer follows its paused flag; anywhere else it is
            // true.
            return ((CMVideoPlayerActivity) hostActivity).paused;
        } else {
            return true;
        }
    }

    @Override
    public final boolean isRecording() {
        // This overlay never reports recording.
        return false;
    }

    @Override
    public final boolean isMicOn() {
        // This overlay never reports the microphone as on.
        return false;
    }

    @Override
    public void onSeatChange() {
    }

    @Override
    protected final void initLayout() {

    }

    @Override
    public final boolean isFullScreen2() {
        // This overlay always reports full screen.
        return true;
    }

    @Override
    public final void onTimeUpdate(long curPos, long totPos, long receivedPos, int vw, int vh) {

    }

    @Override
    public final void onChatClosed() {
        // Closing the chat reconnects through the base class, hides the input and unregisters the
        // screenshot listener.
        onReconnect();
        onLinkDown();
        if (this.captureShare != null) {
            this.captureShare.unregister();
        }
    }

    /**
     * Messages passed here are not shown.
     */
    @Override
    public final void showMessage(int type, String msg) {

    }

    /**
     * Notifications passed here are ignored.
     */
    @Override
    public final void onNotificationReceived(BaseNotificationMsgContent msg) {
    }
}
