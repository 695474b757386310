/*
 * Base of the viewer's chat room over a played video: it builds the chat machine for the room,
 * keeps the follow icon, follow hint and follow layout in step with whether the viewer follows the
 * host, and passes room events on to callbacks the SDK sets. Follow state reaches
 * updateFollowState from three places (the server query in refreshFollowState, FollowItemValue
 * events and the result of toggleFollow), which stores it in cmPlayerReady and redraws the views
 * on uiHandler. onCreate adds the room as a letter receiver and onDestroy removes it; onDestroy
 * also ends the slide animator, drops both queued hide runnables and releases the chat machine.
 * initChatMachine needs videoInfo set first and builds only one machine.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.LetterReceiver;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.PushTipManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.fansTag.FansGroupGuideBoard;
import com.cmcm.view.PressAlphaImageView;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardUtil;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.util.VideoTopicUtil;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;

import de.greenrobot.event.EventBus;

/**
 * Abstract; a subclass that is a ChatFraWatchLive also gets showFollowGuide and postFollowSuccess
 * calls through instanceof checks in the follow code below.
 */
public abstract class ChatFraCM extends ChatFraAudioBase implements IShowEndLiveInterface, IShowPlayerLoadingInterface,
        LetterReceiver, IConnectInterface {
    /** Hears the player's controls go and come back (a feed video's room follows them). */
    public interface ControlsCallback {
        void onHide();

        void onShow();
    }

    /**
     * Set through setCmCallBack; stopLive reports onPlayComplete to it and does nothing while it
     * is null.
     */
    protected ChatFraSdk.ChatFraCMCallBack cmCallBack;
    protected ChatFraSdk.ChatFraCMForwardIntent forwardIntent;
    /**
     * Set through setMsgListener; queueJoinMessage hands it joins only when it is not null.
     */
    protected ChatFraSdk.ChatRoomMsgListener roomMsgListener;
    private PushTipManager pushTipManager;

    protected PressAlphaImageView followIcon;
    protected PressAlphaImageView followHintIcon;
    protected TextView followTextView;
    /**
     * Each is cleared after the first follow (or unfollow) result is posted as a
     * FollowBoZhuNotication, so later results of that kind post nothing unless the flag is set
     * back to true.
     */
    protected boolean followNotifyPending = true;
    protected boolean unfollowNotifyPending = true;

    /**
     * When true, the next toggleFollow skips reportFollowSource once and resets the flag, so only
     * that one toggle goes unreported.
     */
    public boolean skipFollowReport = false;

    /**
     * At most one slide runs at a time: slideView ends a running one before making a new one, and
     * onDestroy ends it.
     */
    protected ValueAnimator slideOutAnimator;

    private FansGroupGuideBoard fansGroupBoard;

    // Hides the follow text and the follow icon unless they are to be kept
    private Runnable hideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of this runnable, so posting it twice does not hide the
            // views twice.
            uiHandler.removeCallbacks(hideViewsRunnable);
            if (shouldKeepViews()) {
                return;
            }
            hideView(followTextView);
            if (followIcon != null) {
                hideView(followIcon);
            }
        }
    };

    /** The viewer's chat machine: it joins the live's chat room and hands the room what it receives. */
    IMStateMachine imStateMachine;

    /**
     * Makes the viewer's chat machine once the video info is there; a live's joins the chat room,
     * a replay's only loads the recorded chat. Like the host's (UpLiveActivity), it is given the
     * sender's own name and face, which the viewer's own lines carry. A live's viewer is counted in
     * (NetVideoStatUtils.sendVideoCount), whose answer (RequestChatForbid.GlobalForbidden) tells the
     * machine, which holds a viewer's lines back until then, what the viewer may say. The room is
     * the machine's IConnectInterface, as UpLiveActivity is the host's: a seat message reaches its
     * onGroupAudioOper.
     */
    final void initChatMachine(boolean live) {
        // Builds at most one machine; with no videoInfo there is no vid or host to give it, so it
        // returns and can be called again once the info arrives.
        if (imStateMachine != null || videoInfo == null) {
            return;
        }
        AccountInfo me = AccountManager.getInstance().getCurrentInfo();
        imStateMachine = new IMStateMachine(getActivity(), this, this, live, false, true);
        imStateMachine.initChatroom(AccountManager.getInstance().getAccountId(), videoInfo.vid, me.nickname, me.face, videoInfo.hostUid, videoInfo.hostName, videoInfo.vtype, false, 0);
        imStateMachine.registerEventBus();
        if (live) {
            imStateMachine.joinChatroom();
            // The third argument is "1" in nearby mode and "0" otherwise.
            NetVideoStatUtils.sendVideoCount(AccountManager.getInstance().getAccountId(), videoInfo.vid, CommonsSDK.isNearbyMode() ? "1" : "0", 0, 0, "", null, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        pushTipManager = new PushTipManager(2);
        // The watching rooms hear the user's letters while they live.
        ChatSDKUtil.getInstance().letterManager.addReceiver(this);
    }

    /**
     * Resets the label to the follow text, then asks the server for the viewer's relation to
     * hostId and applies it with shouldFadeIn true, so a not-followed answer can bring up the
     * watch-live follow guide; a failed query leaves the current state unchanged.
     */
    protected final void refreshFollowState() {
        if (followTextView != null) {
            followTextView.setText(R.string.follow);
        }
        if (anchorDialogQuery != null) {
            anchorDialogQuery.queryUserInfoAlternate(hostId, new AnchorDialogQueryManager.UserInfoCallBack() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null && data instanceof AnchorFriend) {
                        AnchorFriend friend = (AnchorFriend) data;
                        // ship 1 is treated as following; any other value as not
                        // following.
                        boolean isFriend = friend.ship == 1;
                        updateFollowState(isFriend, true);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * EventBus calls this on the main thread for follow changes made anywhere in the app; only a
     * change for this room's host is applied, and without the follow guide.
     */
    public void onEventMainThread(FollowItemValue fiv) {
        if (null != fiv) {
            if (!TextUtils.isEmpty(hostId) && TextUtils.equals(hostId, fiv.userId)) {
                updateFollowState(fiv.followed, false);
            }
        }
    }

    @Override
    protected void setupAnchorDialogData(AnchorDialogData data) {
        super.setupAnchorDialogData(data);
        anchorCardData.avatarUrl = hostId;
        anchorCardData.tag = adminMsgIndex;
        anchorCardData.commonData = isAdmin;
        anchorCardData.checked = hasRoomManagerPermission;
        anchorCardData.extraFlag = false;
    }

    @Override
    protected final void onAnnouncement(final String content) {
        if (isVideoReady()) {
            hidePanels();
        }
        if (isAudioLive() || hasVideoStream()) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // A board already on screen is dismissed before a new one replaces the field, so at most
        // one shows.
        if (fansGroupBoard != null && fansGroupBoard.isShowing()) {
            fansGroupBoard.dismiss();
        }
        // The host face is passed as "" when there is no video info yet.
        fansGroupBoard = FansGroupGuideBoard.create(getContext(), hostId, videoInfo != null ? videoInfo.hostFace : "", anchorName, getRoomVideoId(), getPageSource());
        fansGroupBoard.callBack = new FansGroupGuideBoard.CallBack() {
            @Override
            public void onOpen(String url, boolean isClosePage, boolean hasRefer) {
                // hasRefer adds jump parameters; isClosePage picks showClosePageH5Dialog instead of
                // showH5Dialog.
                if (hasRefer) {
                    url = LeaderBoardUtil.appendJumpParam(url, isAnchorMode(), isLandscape());
                }
                if (isClosePage) {
                    showClosePageH5Dialog(url, true);
                } else {
                    showH5Dialog(url, true);
                }
            }

            @Override
            public void onJoin() {
                showGiftPanel(true);
                onHostEnter();
            }
        };
        fansGroupBoard.show();
    }

    @Override
    public final void setCmCallBack(ChatFraSdk.ChatFraCMCallBack callBack) {
        cmCallBack = callBack;
    }

    @Override
    public final void setMsgListener(ChatFraSdk.ChatRoomMsgListener listener) {
        roomMsgListener = listener;
    }

    @Override
    public final void setForwardIntent(ChatFraSdk.ChatFraCMForwardIntent intent) {
        forwardIntent = intent;
    }

    @Override
    public void onPositionResult(int position, GetPositionMessage.Result result) {
        
    }

    /** A system message to the room or to this viewer shows as a line of its chat. */
    @Override
    public void onSystemMessage(SystemMsgContent content) {
        onRongMessage(content);
    }

    @Override
    public void onLiveStateChanged(final boolean visible, boolean animated) {
        super.onLiveStateChanged(visible, animated);
        uiHandler.post(new Runnable() {
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }
                if (videoInfo != null && followHintIcon != null) {
                    if (isSelfLive() || isAudioLive()) {
                        followHintIcon.setVisibility(View.GONE);
                    } else if (cmPlayerReady && !TextUtils.equals(videoInfo.userId, AccountManager.getInstance().getAccountId())) {
                        followHintIcon.setVisibility(View.VISIBLE);
                    } else {
                        followHintIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected final void onViewsReady() {
        super.onViewsReady();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }
                if (videoInfo != null && followHintIcon != null) {
                    if (isSelfLive() || isAudioLive()) {
                        followHintIcon.setVisibility(View.GONE);
                    } else if (cmPlayerReady && !TextUtils.equals(videoInfo.userId, AccountManager.getInstance().getAccountId())) {
                        followHintIcon.setVisibility(View.VISIBLE);
                    } else {
                        followHintIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * All work is posted to uiHandler, so it may be called from network callbacks; the new state
     * is stored in cmPlayerReady before any view reads it.
     */
    protected final void updateFollowState(final boolean isFriend, final boolean shouldFadeIn) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }

                if (cmPlayerReady != isFriend) {
                    cmPlayerReady = isFriend;
                }

                // Not following plus a fade-in request (refreshFollowState asks for it, the other
                // callers do not) shows the follow guide in a watch-live room, but not for a
                // replay.
                if (!cmPlayerReady) {
                    if (ChatFraCM.this instanceof ChatFraWatchLive && shouldFadeIn) {
                        if (videoInfo != null && !videoInfo.isReplay()) {
                            ((ChatFraWatchLive) ChatFraCM.this).showFollowGuide();
                        }
                    }
                }

                // Without video info the stored state is kept but no view is redrawn.
                if (videoInfo == null) {
                    return;
                }

                if (videoInfo != null && followHintIcon != null) {
                    if (isSelfLive() || isAudioLive()) {
                        followHintIcon.setVisibility(View.GONE);
                    } else if (cmPlayerReady && !TextUtils.equals(videoInfo.userId, AccountManager.getInstance().getAccountId())) {
                        followHintIcon.setVisibility(View.VISIBLE);
                    } else {
                        followHintIcon.setVisibility(View.GONE);
                    }
                }

                // In a video room (not the viewer's own live, not audio) the follow icon shows the
                // add image only when not following and the video is not the viewer's own, and the
                // method stops here, so the guest view and follow layout are only touched in the
                // other cases.
                if (followIcon != null && !isSelfLive() && !isAudioLive()) {
                    if (!cmPlayerReady && !TextUtils.equals(videoInfo.userId, AccountManager.getInstance().getAccountId())) {
                        followIcon.setImageResource(R.drawable.follow_add_ico);
                        followIcon.setVisibility(View.VISIBLE);
                    } else {
                        followIcon.setVisibility(View.GONE);
                    }
                    return;
                }
                if (isAudioLive() && guestFollowView != null) {
                    // The guest follow view tracks the state only when the audio room's owner is
                    // this host, compared ignoring case; it shows while not following.
                    if (audioRoomInfo != null && audioRoomInfo.ownerUid.equalsIgnoreCase(hostId)) {
                        guestFollowView.setVisibility(cmPlayerReady ? View.GONE : View.VISIBLE);
                    }
                }
                // The follow layout shows while not following and hides once followed.
                if (followLayout != null) {
                    followLayout.setVisibility(cmPlayerReady ? View.GONE : View.VISIBLE);
                } else {
                    StringBuilder followViewNull = new StringBuilder(" ");
                    followViewNull.append(cmPlayerReady);
                }
            }
        });
    }

    /**
     * Not logged in opens the login page and changes nothing; otherwise it asks for the opposite
     * of the current state: an unfollow post when cmPlayerReady is true, a follow post otherwise,
     * then FollowCommonManager.follow with !cmPlayerReady. The views change only when onResult
     * arrives.
     */
    protected void toggleFollow() {
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            ApplicationDelegate.getHost().openLogin(ApplicationDelegate.getAppContext(), 2, 4);
        } else {
            // The impression type sent with the report is "0" without video info, otherwise
            // impType as text (e.g. 3 becomes "3").
            String imp = "0";
            if (videoInfo != null) {
                imp = videoInfo.impType + "";
                if (cmPlayerReady) {
                    new PostALGDataUtil().postUnfollow(videoInfo.videoId, videoInfo.userId);
                } else {
                    new PostALGDataUtil().postFollow(videoInfo.videoId, videoInfo.userId);
                }
            }

            if (skipFollowReport) {
                skipFollowReport = false;
            } else {
                AccountReportUtil.reportFollowSource(1, hostId, imp);
            }

            FollowCommonManager.follow(hostId, !cmPlayerReady, 0, 1, liveId, new FollowCommonManager.FollowCommonCallBack() {
                @Override
                public void onFollowChanged(boolean status) {

                }

                @Override
                public void onResult(Object result, boolean status) {
                    // status is the follow state after the call; it is redrawn without the guide,
                    // then at most one follow and one unfollow notice goes to the chat machine per
                    // pending flag while the session is active, and a successful follow is passed
                    // on to a watch-live room.
                    updateFollowState(status, false);

                    if (isSessionActive() && status && followNotifyPending) {
                        EventBus.getDefault().post(new IMStateMachine.FollowBoZhuNotication(status, hostId, anchorName));
                        followNotifyPending = false;
                    }

                    if (isSessionActive() && !status && unfollowNotifyPending) {
                        EventBus.getDefault().post(new IMStateMachine.FollowBoZhuNotication(status, hostId, anchorName));
                        unfollowNotifyPending = false;
                    }
                    if (status) {
                        if (ChatFraCM.this instanceof ChatFraWatchLive) {
                            ((ChatFraWatchLive) ChatFraCM.this).postFollowSuccess();
                        }
                    }
                }
            });
        }
    }

    protected void refreshTopicView() {
        // Returns when the fragment is not attached, there is no topic view or extraParam1 is
        // empty, so an empty topic never overwrites the text already shown.
        if (isDetached() || !isAdded() || topicView == null || TextUtils.isEmpty(extraParam1)) {
            return;
        }
        topicView.setText(extraParam1);
        topicView.setBackground(VideoTopicUtil.getTopicColor(extraParam2));
    }

    protected HideViewRunnable hideRunnable = new HideViewRunnable();
    /**
     * Holds the view to slide for one run; targetView is cleared afterwards, so a later run with
     * no new target slides topicView, slideView's fallback for null.
     */
    final class HideViewRunnable implements Runnable {
        public View targetView;

        @Override
        public void run() {
            slideView(targetView);
            targetView = null;
        }
    }

    /**
     * Slides the view by translationX over 800 ms up to its measured width (a 300 px wide view
     * ends shifted 300 px) and then sets it GONE; a null view falls back to topicView.
     */
    protected final void slideView(View view) {
        final View target = view == null ? topicView : view;
        final boolean delayHide = false;
        // Ending a running slide fires its end listener first, so that slide's view reaches its
        // final state before the new slide starts.
        if (slideOutAnimator != null) {
            slideOutAnimator.end();
            slideOutAnimator = null;
        }

        slideOutAnimator = new ValueAnimator();
        slideOutAnimator.setDuration(800);
        slideOutAnimator.setIntValues(target.getMeasuredWidth());
        slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                boolean isRtlLayout = false;
                if (isRtlLayout) {
                    target.setTranslationX(target.getMeasuredWidth() - value);
                } else {
                    target.setTranslationX(value);
                }
            }
        });
        slideOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start, so one that was GONE is seen while it
                // slides.
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (delayHide) {
                    hideRunnable.targetView = target;
                    uiHandler.postDelayed(hideRunnable, 8000);
                } else {
                    target.setVisibility(View.GONE);
                }
                // Listeners are removed at the end so the finished animator no longer holds the
                // target view.
                slideOutAnimator.removeAllListeners();
                slideOutAnimator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideOutAnimator.start();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's receiver registration and stops everything that could still touch
        // views after the fragment dies: the slide animator, both hide runnables and the chat
        // machine.
        super.onDestroy();
        ChatSDKUtil.getInstance().letterManager.removeReceiver(this);
        if (slideOutAnimator != null) {
            slideOutAnimator.end();
            slideOutAnimator = null;
        }
        uiHandler.removeCallbacks(hideRunnable);
        uiHandler.removeCallbacks(hideViewsRunnable);
        if (imStateMachine != null) {
            imStateMachine.release();
            imStateMachine = null;
        }
    }

    @Override
    protected final void queueJoinMessage(JoinChatroomMsgContent join, boolean blasterOn, boolean isUniverse) {
        // After the base queues the join line, the SDK listener hears the join only when blasterOn
        // is true and isUniverse is false.
        super.queueJoinMessage(join, blasterOn, isUniverse);
        if (roomMsgListener != null && blasterOn && !isUniverse) {
            roomMsgListener.onJoinChatroom(join);
        }
    }

    @Override
    public final void onPauseChat() {
        // Pausing the chat only refreshes whether the whisper entry is shown.
        updateWhisperEntryVisibility();
    }

    @Override
    protected final AccountInfo getSelfAccountInfo() {
        if (!isActivityAlive()) {
            return null;
        }
        if (attachedActivity instanceof CMVideoPlayerActivity && ((CMVideoPlayerActivity) attachedActivity).currentFragment != null) {
            return ((CMVideoPlayerActivity) attachedActivity).currentFragment.accountInfo;
        }
        return null;
    }

    @Override
    public void onEnterRoom() {
    }

    @Override
    public boolean canSendGift() {
        // Every viewer room here allows gifts; a subclass can override this.
        return true;
    }

    @Override
    public void setControlsVisible(boolean visible) {

    }

    @Override
    public void setPlayerDelegate(ChatFraSdk.CMVideoPlayerFraDelegate pd){
    }

    @Override
    public boolean isSpeakerOn() {
        // Always reports the speaker as on.
        return true;
    }

    @Override
    public void onGroupAudioOper(GroupAudioOperMsgContent content) {

    }

    /** The host stopped the live (its stop message), or this viewer was put out of it: the page shows the live's end. */
    @Override
    public void stopLive(int reason, String stopType, int reportType) {
        // reason, stopType and reportType are not read: every stop ends the same way, with
        // onPlayComplete on the callback when one is set.
        if (cmCallBack != null) {
            cmCallBack.onPlayComplete();
        }
    }

    interface ConfirmCallback {
        void onCancel();

        void onConfirm();
    }
}
