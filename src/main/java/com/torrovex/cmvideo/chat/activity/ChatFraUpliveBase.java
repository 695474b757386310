/*
 * Base fragment for the host's side of a live room, built on the audio room fragment. The live
 * activity fills in its state through setters: mode, lock, privacy, system text, reward
 * privileges, hot value, record client and callback. A letter receiver made in the constructor
 * posts entry refreshes to the handler for any letter whose type is not 2. Video-call changes run
 * through handleVCallChange, which sets the gift target and then hides or shows the bottom entries
 * through updateLiveControls. onVideoInfo stores the live's info and starts two async requests
 * whose results are written on the handler's thread and read by the rank and star queries.
 */
package com.torrovex.cmvideo.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.bulletin.BulletinView;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardStarInfoMessage;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardUtil;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.view.LiveStatusView;
import com.torrovex.cmvideo.chat.whisper.util.WhisperUtil;
import com.cm.common.http.HttpManager;

public abstract class ChatFraUpliveBase extends ChatFraAudioBase {
    public boolean pendingDialog;
    protected ChatFraUplive.ChatFraUpliveCallBack upliveCallBack;
    /**
     * Null until setRecordClient is called; the constructor also sets it to null.
     */
    protected KsyRecordClient recordClient;
    protected boolean pendingRefresh;
    /**
     * Written by handleVCallChange only while a gift fragment exists, so without one it keeps its
     * last value and updateLiveControls goes on using that value.
     */
    protected boolean vCallSuspended;
    /**
     * Stored by setLayoutMode; not read in this class.
     */
    protected int layoutMode;
    protected boolean enabled;
    /**
     * When true, setWhisperVisible returns at once and the parent is never told.
     */
    protected boolean audioOnly;
    protected int viewMode;
    /**
     * Starts false and is set true by each letter the receiver acts on; nothing in this class
     * clears it again.
     */
    protected boolean needRefresh;
    protected LetterReceiver letterReceiver;
    /**
     * Optional: resetLiveState resets it only when it is non-null.
     */
    protected LiveStatusView liveStatusView;
    /** The live's stream mode as the live activity starts it; 0 is the camera live. */
    public int liveMode;
    /** A screen-recorded live: the host's camera is not in use. */
    protected boolean cameraDisabled;
    /** Set while the live's settings are locked (the screen live); the settings entry is then blocked. */
    protected boolean locked;
    /** A private live is not shared: its share entry is off. */
    public boolean shareEntryEnabled = true;
    /** The text the room shows on its system line (the stream address of a PC live). */
    protected String pendingText;
    /** The host's reward privileges and the live's hot value, as the contribution info brings them. */
    protected String rewardPrivilege = "";
    protected int hotValue;
    /** The room's bottom entry panel (the more panel). */
    protected ILiveBottomEntryPresenter bottomEntryPresenter;
    /** The host's place on the boards and on the star board, asked for when the live's info comes. */
    protected LeaderBoardInfo hostRankInfo;
    protected LeaderBoardStarInfoMessage.Result hostStarInfo;

    public ChatFraUpliveBase() {
        this.needRefresh = false;
        this.pendingRefresh = false;
        this.recordClient = null;
        this.enabled = true;
        // The receiver acts only in onLetterReceived; its other callbacks do nothing, and the
        // three that return a count all answer 2.
        this.letterReceiver = new LetterReceiver() {
            @Override
            public void onLetterReceived(LetterMsg letterMsg) {
                if (letterMsg.type != 2) {
                    // The work is posted to the handler, so the entry updates and the flag write
                    // run on the handler's thread, whatever thread delivers the letter.
                    ChatFraUpliveBase.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatFraUpliveBase.this.needRefresh = true;
                            // Entries 12 and 204 are redrawn, then the whisper entry's visibility
                            // is worked out again.
                            ChatFraUpliveBase.this.entryManager.updateEntry(12);
                            ChatFraUpliveBase.this.entryManager.updateEntry(204);
                            ChatFraUpliveBase.this.updateWhisperEntryVisibility();
                        }
                    });
                }
            }

            @Override
            public void onLetterFromUser(UserInfo userInfo, SendLetterMessage sendLetterMessage) {
            }

            @Override
            public void onLetterRead(LetterMsg letterMsg) {
            }

            @Override
            public void onNotificationReceived(BaseNotificationMsgContent baseNotificationMsgContent) {
            }

            @Override
            public int onSysMsgHandled(LetterSysMsgContent letterSysMsgContent) {
                return 2;
            }

            @Override
            public int onChargePrizeReceived(ChargePrizeMsgContent chargePrizeMsgContent) {
                return 2;
            }

            @Override
            public int onSittingRewardReceived(SittingRewardMsgContent sittingRewardMsgContent) {
                return 2;
            }

            @Override
            public void onGroupLetterReceived(GroupMsg groupMsg) {
            }
        };
    }

    /** The host room's bottom entries are the room context's entry manager, as the watching room's are. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is taken from the live context only when the parent's onCreate left it
        // unset, so a manager set earlier is kept.
        if (entryManager == null) {
            entryManager = (EntryManager) liveContext.getManager(ILiveContext.MANAGER_BOTTOM_ENTRY);
        }
    }

    /**
     * Returns at once while videoInfo is null, so no gift target, call state or entry change
     * happens before the live's info arrives.
     */
    protected void handleVCallChange(boolean vcalling, VCallUser user) {
        if (this.videoInfo == null)
            return;

        if (!vcalling && giftFragment != null) {
            // When a call ends, the gift target is cleared unless the activity is in videoType 8
            // or 10 and a user is given. For example, with videoType 10, vcalling false and a user
            // present, the target becomes that user with GiftType.VCALL; with videoType 8 and a
            // null user it is cleared.
            if ((!isSpecialMode() && !hasVideoStream()) || user == null) {
                giftFragment.setTargetInfo((SendGiftTargetInfo) null);
            } else {
                SendGiftTargetInfo sendGiftTargetInfo
                        = new SendGiftTargetInfo(user.uid, this.liveId, user.face, user.nickname, "",
                        this.hostId, CommonsSDK.GiftType.VCALL);
                giftFragment.setTargetInfo(sendGiftTargetInfo);
            }
        }
        if (giftFragment != null) {
            giftFragment.setVCallState(vcalling);
            // A call in progress (vcalling true) sets this to false; an ended call sets it to
            // true, which then hides the entries.
            this.vCallSuspended = !vcalling;
        }
        updateLiveControls(this.vCallSuspended);
    }

    /**
     * The parameter shadows the field of the same name. Entries are shown only when both it and
     * the keyboard flag are false; either one being true hides them.
     */
    protected void updateLiveControls(boolean vCallSuspended) {
        boolean keyboardVisible = vCallSuspended || this.isKeyboardVisible();
        this.entryManager.setEntriesVisible(!keyboardVisible);
    }

    @Override
    public final boolean hasVideoStream() {
        if (this.activity instanceof UpLiveActivity) {
            UpLiveActivity liveActivity =
                    ((UpLiveActivity) this.activity);
            if (liveActivity.videoType == 10)
                return true;
        }
        return false;
    }

    /**
     * Same test as hasVideoStream, but for videoType 8.
     */
    protected final boolean isSpecialMode() {
        if (this.activity instanceof UpLiveActivity) {
            if (((UpLiveActivity) this.activity).videoType == 8)
                return true;
        }
        return false;
    }

    /**
     * Empty hook in this base; subclasses may override it.
     */
    public void onVCallStatus(int status) {
    }

    /**
     * The manager set here is the one onInteract2 and getLinkCount read; while it is null,
     * onInteract2 does nothing and getLinkCount returns 0.
     */
    public final void setVCallHintManage(HostVCallHintManage mgr) {
        this.hostVCallHintManage = mgr;
    }

    @Override
    public final HostVCallHintManage getHostVcallHint() {
        return hostVCallHintManage;
    }

    /** The host's own room: IMStateMachine hands it the viewers' call requests and replies. */
    @Override
    public boolean isAnchorOnline() {
        return true;
    }

    /**
     * Answers false for any tip in this base.
     */
    public boolean canShowTip(String tip) {
        return false;
    }

    public void onHostStop() {

    }

    @Override
    public final void onInteract2(Interact2MsgContent interact2) {
        // Passes the guest's agree and refuse flags to the hint manager only when a manager is set
        // and isFollowing() is false.
        if (hostVCallHintManage != null && !isFollowing()) {
            hostVCallHintManage.handleDisaccept(interact2.isGuestAgreed(), interact2.isGuestRefused());
        }
    }

    @Override
    public void onGroupAudioOper(GroupAudioOperMsgContent content) {
    }

    public final void setCallBack(ChatFraUplive.ChatFraUpliveCallBack callBack) {
        this.upliveCallBack = callBack;
    }

    /** The live activity hands its room the live and its host as it opens it, before the live's info comes. */
    @Override
    public void updateStreamInfo(String avatarUrl, String nickname, String liveId, boolean enabled, String hostId,
            boolean retry, int level, String tagTwo, String tagOne, String tag) {
        // Only the live id and host id are kept; the other arguments are ignored in this base.
        this.liveId = liveId;
        this.hostId = hostId;
    }

    public void setRecordClient(KsyRecordClient client) {
        this.recordClient = client;
    }

    /**
     * Writes the same enabled flag that the constructor starts at true.
     */
    public final void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    /**
     * Calls the reconnect hook and then the link-down hook, clears the loading bar and system
     * line, and resets the status view if one is attached.
     */
    public final void resetLiveState() {
        this.onReconnect();
        this.onLinkDown();
        this.resetStatusViews();
        if (liveStatusView != null) {
            liveStatusView.reset();
        }
    }

    /** The loading bar and the system message of the lost stream are taken down. */
    protected void resetStatusViews() {
        hideView(topProgressBar);
        hideView(sysMsgText);
    }

    public final void showBulletin() {
        // Acts only while the bulletin view exists and is visible. It reads videoInfo.videoId, so
        // it expects the live's info to be set by then.
        if (bulletinView != null && bulletinView.getVisibility() == View.VISIBLE) {
            bulletinView.getBulletinInfo();
            // The popup is centred on the view: for a bulletin left of 100 and a view width of
            // 200, centerX is 100 + 100 = 200.
            int centerX = bulletinView.getBulletinInfo().left + bulletinView.getWidth() / 2;
            int centerY = bulletinView.getBulletinInfo().top + bulletinView.getHeight() / 2;
            BulletinView.showBulletinPopup(videoInfo.videoId, 4,
                    bulletinView.getBulletinInfo().bulletin.id,
                    bulletinView.getScopeRect(), centerX, centerY);
        }
    }

    public final int getViewMode() {
        // Returns viewMode, which no method in this class writes.
        return this.viewMode;
    }

    public final void setChatMode(int mode) {
        // Sets the liveMode field; the method name and the field name differ.
        this.liveMode = mode;
    }

    public final void setPrivateRoom(boolean screenRecord) {
        // The flag given is stored as cameraDisabled, and isCameraDisabled reads it back.
        this.cameraDisabled = screenRecord;
    }

    public final boolean isCameraDisabled() {
        return cameraDisabled;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isEntryBlocked() {
        // Returns the flag that setLocked stores.
        return locked;
    }

    /** A private live turns the share entry off; onRefreshView redraws the entries. */
    public final void setPrivacyMode(boolean isPrivate) {
        this.shareEntryEnabled = !isPrivate;
    }

    @Override
    public void onRefreshView() {
        // Redrawing is handed entirely to refreshPanel.
        refreshPanel();
    }

    /** The text is shown on the room's system line (at once when the view is there). */
    public final void setPendingText(String text) {
        // The text is kept even when the view is not there yet or the text is empty. An empty or
        // null text leaves the view as it was, so text set earlier stays shown.
        this.pendingText = text;
        if (sysMsgText != null && !TextUtils.isEmpty(text)) {
            sysMsgText.setText(text);
            sysMsgText.setVisibility(View.VISIBLE);
        }
    }

    public final void setRewardPrivilege(String privilege) {
        // Null is stored as an empty string, so rewardPrivilege is never null after a set.
        this.rewardPrivilege = privilege == null ? "" : privilege;
    }

    public final void setHotValue(int value) {
        this.hotValue = value;
    }

    /** The live's stream stopped: the panels over the room close. */
    public void onRecordStopped() {
        // Only the panels are hidden; unlike onLiveFinish, the room is not marked closed.
        hidePanels();
    }

    /** The host ended the live: the room is closed and its panels go. */
    public void onLiveFinish() {
        // The room is marked closed before the panels and the bottom entry panel are hidden.
        this.isRoomClosed = true;
        hidePanels();
        if (bottomEntryPresenter != null && bottomEntryPresenter.isShowing()) {
            bottomEntryPresenter.hide();
        }
    }

    /** The presenter's isShowing() answers true while its panel is not open. */
    public final boolean isPanelShowing() {
        // Returns false when there is no presenter.
        return bottomEntryPresenter != null && !bottomEntryPresenter.isShowing();
    }

    public final ILiveBottomEntryPresenter getActivePanel() {
        // Returns the presenter only when isPanelShowing is true, and null otherwise.
        return isPanelShowing() ? bottomEntryPresenter : null;
    }

    /** Users on the host's call: the first and the second seat. */
    public int getLinkCount() {
        // The result ranges from 0 to 2. With no hint manager it is 0; with firstUser set and
        // secondUser null it is 1.
        HostVCallHintManage hint = hostVCallHintManage;
        if (hint == null) {
            return 0;
        }
        return (hint.firstUser != null ? 1 : 0) + (hint.secondUser != null ? 1 : 0);
    }

    /** The host holds a place on a board (pos_type 1 popular, 2 rising). */
    public final boolean isInRank() {
        // Both the board type and the position must be positive. A rankType of 2 with a
        // homePosition of 3 gives true here and also in isNewStar; a homePosition of 0 gives
        // false.
        return hostRankInfo != null && hostRankInfo.rankType > 0 && hostRankInfo.homePosition > 0;
    }

    /** The host is placed on the rising (new star) board. */
    public final boolean isNewStar() {
        return isInRank() && hostRankInfo.rankType == 2;
    }

    /** The host is counted on the rising board but not placed yet. */
    public final boolean isNewStarCandidate() {
        // Holds only when rankType is 2 and homePosition is 0 or less, so it can never be true at
        // the same time as isNewStar.
        return hostRankInfo != null && hostRankInfo.rankType == 2 && hostRankInfo.homePosition <= 0;
    }

    public final boolean isLeaderboardStar() {
        // True only once a star result has arrived with a position above zero.
        return hostStarInfo != null && hostStarInfo.position > 0;
    }

    /** The live's info is kept, and the host's places on the boards are asked for. */
    @Override
    public void onVideoInfo(VideoDataInfo info) {
        // videoInfo is set before the parent runs and is kept even when it is null or has an empty
        // id. In those two cases no request is sent and the board fields keep their earlier
        // values.
        this.videoInfo = info;
        super.onVideoInfo(info);
        if (info == null || TextUtils.isEmpty(info.videoId)) {
            return;
        }
        String hostUid = AccountManager.getInstance().getAccountId();
        LeaderBoardUtil.sendRankInfoRequest(info.videoId, hostUid, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object data) {
                // Only a result of 1 carrying a LeaderBoardInfo is used; any other reply leaves
                // hostRankInfo unchanged. The write is posted so the field changes on the
                // handler's thread.
                if (result == 1 && data instanceof LeaderBoardInfo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hostRankInfo = (LeaderBoardInfo) data;
                        }
                    });
                }
            }
        }, getInstanceTag());
        HttpManager.send(new LeaderBoardStarInfoMessage(info.videoId, hostUid, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object data) {
                // Same rule as the rank request: only a result of 1 with the expected type
                // replaces hostStarInfo, and the write goes through the handler.
                if (result == 1 && data instanceof LeaderBoardStarInfoMessage.Result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hostStarInfo = (LeaderBoardStarInfoMessage.Result) data;
                        }
                    });
                }
            }
        }));
    }

    @Override
    public final void setWhisperVisible(boolean visible) {
        // Both early returns skip the parent's call too, so while whisper is disabled or the room
        // is audio-only, nothing is shown or hidden.
        if (isWhisperDisabled()) {
            return;
        }

        if (this.audioOnly) {
            return;
        }

        if (visible) {
            // Before showing, any earlier whisper fragment is dismissed, with state loss allowed,
            // and dropped. A new one is then built from the current account and videoInfo, so each
            // show uses a fresh fragment.
            if (this.whisperFragment != null) {
                this.whisperFragment.dismissAllowingStateLoss();
                this.whisperFragment = null;
            }
            this.whisperFragment = CalvaTraClient.getInstance().liveInterface
                    .getWhisperFra(AccountManager.getInstance().getCurrentInfo(), this.videoInfo);
        }
        super.setWhisperVisible(visible);

    }

    @Override
    protected final void releaseResources() {
        // After the parent releases its resources, a whisper report is sent: type 101 when the red
        // dot still counts unread items, otherwise 102. The current account id goes in as both
        // ids, and the video id is empty when there is no live info.
        super.releaseResources();
        int iType = 102;
        if (redDotView.getUnreadNum() != 0) {
            iType = 101;
        }
        WhisperUtil.report(2, iType, 1, AccountManager.getInstance().getAccountId(),
                AccountManager.getInstance().getAccountId(), this.videoInfo != null ? this.videoInfo.videoId : "");
    }

    @Override
    protected final void fillAnchorData(AnchorDialogData anchorDialogData) {
        super.fillAnchorData(anchorDialogData);
        // After the parent fills the data, the card is marked as the host's own: the current
        // account id, the admin message index, follow and report hidden, and isHost set. These
        // writes go to the anchorData field.
        anchorData.userId = AccountManager.getInstance().getAccountId();
        anchorData.adminMsgIndex = this.adminMsgIndex;
        anchorData.showFollow = false;
        anchorData.showReport = false;
        anchorData.isHost = true;
    }

    @Override
    protected final AccountInfo getSelfAccountInfo() {
        // Returns the result of copy() on the current account info, not the account manager's own
        // instance.
        return AccountManager.getInstance().getCurrentInfo().copy();
    }
}
