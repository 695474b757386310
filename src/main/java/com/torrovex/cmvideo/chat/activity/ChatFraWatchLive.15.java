package com.torrovex.cmvideo.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.UIUtils;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.UnionVCallUserQueryMessage;
import com.cmcm.cmlive.activity.VCallUserQueryMessage;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.MyRippleView;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.UnitedLiveDimensUtils;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostGetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import java.util.ArrayList;

/**
 * Watch-side chat fragment for an audience member. It switches the overlay between normal, union,
 * nine-seat, group-audio and PK layouts when a position result arrives.
 */
public class ChatFraWatchLive
        extends ChatFraCM
        implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack,
        CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
    private static String TAG = "ChatFraWatchLive";
    protected long lastUpdateTime;
    protected CMVideoPlayerActivity playerActivity;
    protected boolean isFullscreen;
    private PKAudienceControl pkAudienceControl;
    VcallUnionAudienceControl unionAudienceControl;
    private ViewGroup firstFanContainer;
    private ViewGroup officialContainer;
    private int heat;
    private View flashView;
    private MyRippleView rippleView;
    private VcallInviteManager inviteManager;
    SevenVcallAudienceControl sevenVcallControl;
    private AudienceGuest currentInfo;
    private AudienceGuest pendingInfo;
    protected boolean isLive = false;
    ArrayList<Bitmap> bitmapCache = new ArrayList<>();


    @Override
    public final void setHeat(int heat) {
        this.heat = heat;
    }

    @Override
    public final void onPositionResult(int code, GetPositionMessage.Result result) {
        super.onPositionResult(code, result);
        // Every branch below reads videoInfo or view state, so nothing runs unless the call
        // succeeded (code 1), a result exists, the view is ready and videoInfo is set.
        if ((code != 1) || (result == null) || (!this.isViewReady()) || (this.videoInfo == null)) {
            return;
        }
        KewlLiveLogger.log(TAG, "MultiBeamInit : initBeam:    CMPlayFra:  " + this + "   type: " + result.roomType);

        // Room types 8 and 9 share one layout, and unknown types are ignored. Only types 1 and 4
        // clear the previous vcall state first.
        switch (result.roomType) {
            case 1:
                // Existing union or seven-seat controls and both guest records are cleared before
                // the normal layout is rebuilt. This keeps views from an earlier room type from
                // staying attached.
                this.resetVcallState();
                this.setVideoType(1);
                // The vcall player may not exist yet. In that case only the UI switches and the
                // player keeps its current room type.
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    this.getAudienceVcallPlayer().switchRoomType(0);
                }
                KewlLiveLogger.log(TAG, "MultiBeamInit : initNormalBeam:  ");
                if ((result.positionData instanceof VCallUserQueryMessage.VCallUserInfo)) {
                    VCallUserQueryMessage.VCallUserInfo userInfo = (VCallUserQueryMessage.VCallUserInfo) result.positionData;
                    this.showVcallAudience(0, userInfo.left, userInfo.top, userInfo.width, userInfo.height, userInfo.canvasWidth, userInfo.canvasHeight, userInfo.uid, userInfo.streamId, (int) userInfo.playerType);
                    // A second guest is drawn only when the server sent a non-empty second uid.
                    // Its rectangle shares the first guest's canvas size.
                    if (!TextUtils.isEmpty(userInfo.secondUid)) {
                        this.showVcallAudience(0, userInfo.secondLeft, userInfo.secondTop, userInfo.secondWidth, userInfo.secondHeight, userInfo.canvasWidth, userInfo.canvasHeight, userInfo.secondUid, userInfo.secondStreamId, (int) userInfo.secondPlayerType);
                    }

                    showFanCards(true, 0);
                    if (this.currentInfo != null) {
                        // The offset is the space from the guest's left edge to the right edge of
                        // the screen. For example, a 1080 px screen and a 780 px left margin give
                        // 300.
                        super.setGuestOffset(DimenUtils.getScreenWidth() - this.currentInfo.leftMargin);
                    }
                }
                return;
            case 4:
                this.resetVcallState();
                this.setVideoType(4);
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    this.getAudienceVcallPlayer().switchRoomType(3);
                }
                KewlLiveLogger.log(TAG, "MultiBeamInit : initUNIONBeam:  ");
                // This builds the union control. onRoomViewClick returns early unless video is
                // muted, the view is ready and float is off, so unionAudienceControl may still be
                // null below.
                this.onRoomViewClick(this.rootView);
                if ((result.positionData instanceof UnionVCallUserQueryMessage.UnionVCallUserInfo)) {
                    UnionVCallUserQueryMessage.UnionVCallUserInfo unionInfo = (UnionVCallUserQueryMessage.UnionVCallUserInfo) result.positionData;
                    KewlLiveLogger.log("queryCurrentVCallAudience: UnionVCallUserInfo ------ result:");
                    // Each union guest is shown only when its uid is present, so zero, one or two
                    // guests can appear.
                    if (!TextUtils.isEmpty(unionInfo.uid)) {
                        showUnionVcallAudience(0, unionInfo.left, unionInfo.top, unionInfo.width, unionInfo.height, unionInfo.canvasWidth, unionInfo.canvasHeight, unionInfo.uid, unionInfo.streamId, (int) unionInfo.playerType, unionInfo.groupId, true);
                        KewlLiveLogger.log("queryCurrentVCallAudience: UnionVCallUserInfo  user1:" + unionInfo.left + " , " + unionInfo.top + " , " + unionInfo.width + " , " + unionInfo.height + " , " + unionInfo.canvasWidth + " , " + unionInfo.canvasHeight + " , " + unionInfo.uid + " , " + unionInfo.streamId + " , " + (int) unionInfo.playerType + " , " + unionInfo.groupId);
                    }
                    if (!TextUtils.isEmpty(unionInfo.secondUid)) {
                        showUnionVcallAudience(0, unionInfo.secondLeft, unionInfo.secondTop, unionInfo.secondWidth, unionInfo.secondHeight, unionInfo.canvasWidth, unionInfo.canvasHeight, unionInfo.secondUid, unionInfo.secondStreamId, (int) unionInfo.secondPlayerType, unionInfo.groupId, true);
                        KewlLiveLogger.log("queryCurrentVCallAudience: UnionVCallUserInfo  user2:" + unionInfo.secondLeft + " , " + unionInfo.secondTop + " , " + unionInfo.secondWidth + " , " + unionInfo.secondHeight + " , " + unionInfo.canvasWidth + " , " + unionInfo.canvasHeight + " , " + unionInfo.secondUid + " , " + unionInfo.secondStreamId + " , " + (int) unionInfo.secondPlayerType + " , " + unionInfo.groupId);
                    }
                    if (this.unionAudienceControl != null) {
                        this.unionAudienceControl.setUserInfo(unionInfo);
                    }
                }
                // In union mode the header, audience list and messages are hidden whether or not
                // the position data had the expected type.
                this.setHeaderVisible(false);
                this.setAudienceListVisible(false);
                this.setMessageVisible(false);
                return;
            case 8:
            case 9:
                KewlLiveLogger.log(TAG, "MultiBeamInit : initNineBeam:  ");
                // Both 8 and 9 are mapped to video type 8. The same value is set again after the
                // control is built.
                setVideoType(8);
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    this.getAudienceVcallPlayer().switchRoomType(8);
                }
                // A fresh invite manager is created on every nine-seat result, replacing any
                // earlier one.
                this.inviteManager = new VcallInviteManager(this.hostActivity, this.videoInfo, this.getChildFragmentManager());
                if (result.positionData == null || !(result.positionData instanceof SevenHostGetPositionMessage.Result)) {
                    return;
                }
                SevenHostGetPositionMessage.Result positionResult = (SevenHostGetPositionMessage.Result) result.positionData;
                final CMVideoPlayerFragment playerFragment = ((CMVideoPlayerActivity) this.hostActivity).currentFragment;
                // vcallPosition must be a seat index from 0 to 8, and the seat list must be
                // non-empty. Otherwise the layout is left unbuilt.
                if ((playerFragment == null) || (positionResult == null) || (this.videoInfo.vcallPosition < 0) || (this.videoInfo.vcallPosition >= 9) || (positionResult.vcallDataList == null) || (positionResult.vcallDataList.size() <= 0)) {
                    return;
                }
                KewlLiveLogger.log(AudienceVcallPlayer.TAG, "InIt Nine Beam :  " + this.videoInfo.vcallPosition + "  NineArrayListSize:  " + positionResult.vcallDataList.size() + " getVcallPlyeyMode: " + this.videoInfo.vcallPlayMode + "  isJoinRoom:  " + this.videoInfo.isJoinRoom() + "  exitVcall:  " + this.videoInfo.isExitVcall() + "  VcallPlayServer :  " + this.videoInfo.getVcallPlayServer() + "  IsIJKDecode : " + this.videoInfo.isIjkDecode());
                // This is computed before the field is replaced, so it tells the new control
                // whether an earlier control existed.
                boolean isNewControl = this.sevenVcallControl == null;
                Beam9DimensUtils.NineBeamMode beamMode = positionResult.beamMode;
                this.sevenVcallControl = new SevenVcallAudienceControl(this.getContext(), this.liveId, this.videoInfo, this.isVcallPlayerReady(), positionResult, beamMode, this, isNewControl);
                // This sets VOICE when video is enabled and NORMAL otherwise, exactly as the check
                // reads.
                this.sevenVcallControl.nineType = isVideoEnabled() ? BaseVcallControl.VCALL_NINE_TYPE.VOICE : BaseVcallControl.VCALL_NINE_TYPE.NORMAL;
                // Views are attached to the root first, then reset, then given the hint text. The
                // hint needs the attached views.
                this.sevenVcallControl.onGroupReady((ViewGroup) this.rootView);
                this.sevenVcallControl.onReset();
                this.sevenVcallControl.onHintText("" + this.hintValue);
                this.setVideoType(8);
                playerFragment.prepareNineBeam();
                playerFragment.setNineBeamMode(beamMode);
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    // Audio levels are polled with an interval argument of 100, and each level is
                    // posted to the UI thread before seat views are touched.
                    this.getAudienceVcallPlayer().startAudioMonitor(100, new AudienceVcallPlayer.AudioLevelCallback() {
                        @Override
                        public void onAudioLevelChanged(final String uid, final int level) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The control can be released or replaced between the audio
                                    // callback and this UI-thread run, so it is checked again
                                    // here. A uid that is not seated (index -1) is dropped.
                                    if ((ChatFraWatchLive.this.sevenVcallControl != null) && (ChatFraWatchLive.this.sevenVcallControl.getSeatDataList() != null) && (!ChatFraWatchLive.this.sevenVcallControl.getSeatDataList().isEmpty())) {
                                        int index = ChatFraWatchLive.this.sevenVcallControl.getSeatIndexByUid(uid);
                                        if (index != -1) {
                                            playerFragment.updateSeatVolume(index, level);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // The beam mode is applied to the player only when one exists. The fragment
                    // already received the same mode above.
                    this.sevenVcallControl.applyBeamMode(positionResult.beamMode, this.getAudienceVcallPlayer());
                }
                return;
            case 11:
                // Group audio needs the vcall player. positionData is cast without a type check,
                // so for room type 11 it must be a GroupAudioBeamListMessage.Result.
                if (!isVcallPlayerReady()) return;
                GroupAudioBeamListMessage.Result beamList = (GroupAudioBeamListMessage.Result) result.positionData;
                shareTitle = beamList.iheartTitle;
                musicH5Url = beamList.iheartUrl;
                refreshGroupAudio(false, false);
                // refreshGroupAudio runs before this call so that groupAudioControl is ready to
                // take the beam list.
                groupAudioControl.onBeamList(beamList);
                return;
            case 6:
                KewlLiveLogger.log(TAG, "MultiBeamInit : initPKBeam:  ");
                if ((result.positionData != null) && ((result.positionData instanceof PKGamePositionData))) {
                    PKGamePositionData pkData = (PKGamePositionData) result.positionData;
                    // Only PK type 1 switches the player to room type 6 and loads the PK
                    // background. Other PK types keep the current player layout.
                    if ((isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null) && (pkData.pkType == 1)) {
                        this.getAudienceVcallPlayer().switchRoomType(6);
                        Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), com.cmcm.livesdk.R.drawable.pkgame_bg);
                        this.getAudienceVcallPlayer().setBackground(bitmap);
                    }
                    // PK uses video type 1, the same as a normal room, while the PK control
                    // manages its own views.
                    this.setVideoType(1);
                    this.preparePkBeam();
                    if (this.pkAudienceControl != null) {
                        this.pkAudienceControl.onPositionData(pkData, true);
                    }
                }
                return;
        }
    }

    @Override
    protected final void onRoomViewClick(View v) {
        // Union mode is built only for a muted video with a ready view and float mode off. Any
        // other case leaves the existing control untouched.
        if ((this.videoInfo == null) || (!this.isVideoMuted()) || (!this.isViewReady()) || (this.floatEnabled)) {
            return;
        }
        KewlLiveLogger.log(TAG, "initGroupLive:   vtype: " + this.videoInfo.vtype);
        // The old control is released before a new one is made, so at most one union control holds
        // views and callbacks at a time.
        if (this.unionAudienceControl != null) {
            this.unionAudienceControl.release();
            this.unionAudienceControl = null;
        }
        this.unionAudienceControl = new VcallUnionAudienceControl(this.videoInfo, this.getContext(), v, this.getChildFragmentManager(), this.liveData, this.getVcallConfig());
        this.unionAudienceControl.setCallBack(this);
        this.unionAudienceControl.init();
        this.setVideoType(4);
    }

    /**
     * Returns the fragment to the idle single-host state. Controls are released and their views
     * removed, then flags, views and guest records are cleared.
     */
    private void resetVcallState() {
        if (unionAudienceControl != null) {
            unionAudienceControl.release();
            unionAudienceControl = null;
        }
        if (sevenVcallControl != null) {
            // The control is released before its views are detached from the union view stub.
            sevenVcallControl.release();
            sevenVcallControl.detachFrom((ViewGroup) this.rootView.findViewById(R.id.vcall_union_viewstub));
            sevenVcallControl = null;
        }
        hideVcallPanel();
        if (this.giftFragment != null) {
            this.giftFragment.setTargetInfo((SendGiftTargetInfo) null);
        }
        if (this.playerActivity != null && this.playerActivity.currentFragment != null) {
            this.playerActivity.currentFragment.resetPlayerLayout(true);
        }
        this.setVCallState(VCallState.IDLE);
        this.updateUnionVcall(false);
        this.setPreviewVisible(false);
        this.setSeatState(ActionCode.SIXTH, false);
        this.lastUpdateTime = 0L;
        this.clearVcallViews();
        this.resetViewsState();
        // Guest records are cleared last. Earlier steps such as clearVcallViews run while they
        // still exist.
        this.currentInfo = null;
        this.pendingInfo = null;
    }

    /**
     * Restores the normal host chrome: header, audience list, menu, messages and gifts. The badge
     * and praise views stay hidden.
     */
    private void resetViewsState() {
        if (this.entryManager != null) {
            this.entryManager.hideEntry(101);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setPraiseViewVisible(View.GONE);
        }
        if (this.badgeView != null) {
            this.badgeView.setVisibility(View.GONE);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setCoinViewVisible(View.VISIBLE);
        }
        this.setHeaderVisible(true);
        this.setAudienceListVisible(true);
        this.setMenuVisible(true);
        this.setMessageVisible(true);
        this.hideFanCards();
        this.isGiftEnabled(true);
    }

    /**
     * Hides the regular chrome for a full player layout. show only controls whether gifts stay
     * enabled.
     */
    private void setPlayerLayout(final boolean visible, boolean show) {
        if (this.entryManager != null) {
            this.entryManager.hideEntry(101);
            this.entryManager.clearEntries();
        }
        if (this.badgeView != null) {
            this.badgeView.setVisibility(View.GONE);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setCoinAndPraiseViewVisible(View.GONE);
        }
        this.setHeaderVisible(false);
        this.setAudienceListVisible(false);
        this.setMenuVisible(false);
        this.setMessageVisible(false);
        this.hideFanCards();
        this.isGiftEnabled(show);
        int msgLeftMar = UIUtils.getDimensionPixelSize(R.dimen.live_msg_nine_margin_right);
        // When not visible, 3 dp is added to the right margin of the message list.
        if (!visible) {
            msgLeftMar += DimenUtils.dpToPx(3.0F);
        }
        this.setMessageMargin(-1, msgLeftMar);
    }

    @Override
    public final boolean isValidName(String name) {
        // Matching ignores case. name must be non-null, because equalsIgnoreCase is called on it.
        if (this.isVideoMuted() && (this.unionAudienceControl != null) && (this.unionAudienceControl.userList.size() > 0)) {
            for (VCallUser user : this.unionAudienceControl.userList) {
                if ((user != null) && (name.equalsIgnoreCase(user.uid))) {
                    return true;
                }
            }
        }
        // Seat matching applies only while following, and it skips empty seats and seats without a
        // user.
        if ((isFollowing()) && (this.sevenVcallControl != null) && (this.sevenVcallControl.getSeatDataList().size() > 0)) {
            for (SevenVcallData seatData : this.sevenVcallControl.getSeatDataList()) {
                if ((seatData != null) && (seatData.user != null) && (name.equalsIgnoreCase(seatData.user.uid))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onWindowResize() {
        // An open vcall panel is closed first, since its position no longer fits the new window
        // size.
        if (isVcallActive())
            hideVcallPanel();
        FrameLayout.LayoutParams params;
        if ((this.unionAudienceControl != null) && (this.isVideoMuted())) {
            // One union guest uses oneGuestRect, and two or more use twoGuestRect. With no rect
            // stored, the containers keep their old layout.
            if (this.unionAudienceControl.userList.size() == 1 && this.unionAudienceControl.oneGuestRect != null) {
                params = new FrameLayout.LayoutParams(this.unionAudienceControl.oneGuestRect.width(), this.unionAudienceControl.oneGuestRect.height());
                params.setMarginStart(unionAudienceControl.oneGuestRect.left);
                // Rects are in screen terms while the containers sit below offsetTop. For example,
                // a top of 400 with offsetTop 150 gives a margin of 250.
                params.topMargin = (unionAudienceControl.oneGuestRect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.firstGuestContainer.setLayoutParams(params);

                Rect rect = UnitedLiveDimensUtils.getHostRect(1);
                // The host box is aligned to the guest's top and height so both tiles sit on one
                // row.
                rect.top = this.unionAudienceControl.oneGuestRect.top;
                FrameLayout.LayoutParams rectParams = new FrameLayout.LayoutParams(rect.width(), this.unionAudienceControl.oneGuestRect.height());
                rectParams.setMarginStart(rect.left);
                rectParams.topMargin = (rect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.hostContainer.setLayoutParams(rectParams);
            } else if ((this.unionAudienceControl.userList.size() > 1) && (this.unionAudienceControl.twoGuestRect != null)) {
                params = new FrameLayout.LayoutParams(this.unionAudienceControl.twoGuestRect.width(), this.unionAudienceControl.twoGuestRect.height());
                params.setMarginStart(unionAudienceControl.twoGuestRect.left);
                params.topMargin = (unionAudienceControl.twoGuestRect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.secondGuestContainer.setLayoutParams(params);

                Rect rect = UnitedLiveDimensUtils.getGuestRect(2);
                rect.top = this.unionAudienceControl.twoGuestRect.top;
                FrameLayout.LayoutParams rectParams = new FrameLayout.LayoutParams(rect.width(), this.unionAudienceControl.twoGuestRect.height());
                rectParams.setMarginStart(rect.left);
                rectParams.topMargin = (rect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.firstGuestContainer.setLayoutParams(rectParams);

                rect = UnitedLiveDimensUtils.getHostRect(2);
                rect.top = this.unionAudienceControl.twoGuestRect.top;
                rectParams = new FrameLayout.LayoutParams(rect.width(), this.unionAudienceControl.twoGuestRect.height());
                rectParams.setMarginStart(rect.left);
                rectParams.topMargin = (rect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.hostContainer.setLayoutParams(rectParams);

            }
        }
        if ((this.pkAudienceControl != null) && (this.isPkRunning())) {
            this.pkAudienceControl.updateLayout();
        }
        // The PK guest views are redrawn from the saved guest records. Slot 1 is for currentInfo
        // and slot 2 is for pendingInfo.
        if (hasPkGuest()) {
            if (currentInfo != null) {
                this.showVcallAudience(1, this.currentInfo.left, this.currentInfo.top, this.currentInfo.width, this.currentInfo.height, this.currentInfo.canvasWidth, this.currentInfo.canvasHeight, this.currentInfo.uid, this.currentInfo.streamId, this.currentInfo.playerType);
                params = new FrameLayout.LayoutParams(this.currentInfo.layoutWidth, this.currentInfo.layoutHeight);
                params.leftMargin = currentInfo.leftMargin;
                params.topMargin = currentInfo.topMargin;
                this.firstFanContainer.setLayoutParams(params);
            }
            if (this.pendingInfo != null) {
                this.showVcallAudience(2, this.pendingInfo.left, this.pendingInfo.top, this.pendingInfo.width, this.pendingInfo.height, this.pendingInfo.canvasWidth, this.pendingInfo.canvasHeight, this.pendingInfo.uid, this.pendingInfo.streamId, this.pendingInfo.playerType);
                params = new FrameLayout.LayoutParams(this.pendingInfo.layoutWidth, this.pendingInfo.layoutHeight);
                params.leftMargin = pendingInfo.leftMargin;
                params.topMargin = pendingInfo.topMargin;
                this.officialContainer.setLayoutParams(params);
            }
        }
    }

    @Override
    protected final boolean onVcallAction(final int action) {
        // A message is shown only when the base class accepted the action.
        if (!super.onVcallAction(action)) {
            return false;
        }

        showMessage(action, (String) null);
        return true;
    }

    /**
     * Integer codes from 1 to 10, used as action and seat identifiers.
     */
    static final class ActionCode {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
        public static final int FIFTH = 5;
        public static final int SIXTH = 6;
        public static final int SEVENTH = 7;
        public static final int EIGHTH = 8;
        public static final int NINTH = 9;
        public static final int TENTH = 10;
        private static final int[] ALL = {FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH};

        /**
         * Returns a copy so callers cannot change the shared array.
         */
        public static int[] values() {
            return (int[]) ALL.clone();
        }

        protected ActionCode() {
        }
    }

    /**
     * Vcall progress for this viewer. resetVcallState always returns it to IDLE.
     */
    protected enum VCallState {
        IDLE, APPLIED, ACCEPTED, INVITED, ACCEPTED_INVITE;
    }

    /**
     * Shows or hides the anchor-leave overlay. It must run on the UI thread because it changes
     * views.
     */
    final class ShowAnchorLeaveLoadingRunnable
            implements Runnable {
        public boolean show = false;


        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(this.show);
            if (ChatFraWatchLive.this.getAnchorLeaveView() != null) {
                if (this.show && playerActivity != null) {
                    CMVideoPlayerFragment playerFragment = playerActivity.currentFragment;
                    // The player's cover image is copied into the leave cover only when the leave
                    // cover is still empty, so an image already set is kept.
                    if (playerFragment != null && playerFragment.leaveCoverView.getDrawable() == null && playerFragment.coverView != null) {
                        playerFragment.leaveCoverView.setImageDrawable(playerFragment.coverView.getDrawable());
                    }
                }
                ChatFraWatchLive.this.getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }


    // Captures the flash view every 66 ms until 14 frames are collected, then hands them to the ripple view.
    private void captureFrames() {
        flashView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // bitmapCache is never emptied here. A later call that finds 14 frames already
                // stored starts playback at once without capturing. 14 frames at 66 ms take about
                // 0.9 s.
                if (bitmapCache.size() == 14) {
                    rippleView.playFrames();
                    return;
                }
                flashView.setDrawingCacheEnabled(true);
                // Measuring with UNSPECIFIED lets the view take its own content size, even if it
                // has not been laid out.
                flashView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                flashView.layout(0, 0, flashView.getMeasuredWidth(),
                        flashView.getMeasuredHeight());
                flashView.buildDrawingCache(true);
                // The drawing cache is copied before caching is turned off, because turning it off
                // lets the view drop that cache.
                Bitmap bitmap = Bitmap.createBitmap(flashView.getDrawingCache());
                flashView.setDrawingCacheEnabled(false);
                bitmapCache.add(bitmap);
                captureFrames();
            }
        }, 66L);
    }

    /**
     * Position of one PK guest. The first group of fields holds the stream rectangle inside the
     * canvas, and the last four hold the container layout used in onWindowResize.
     */
    static final class AudienceGuest {
        public String uid;
        public String streamId;
        public int playerType;
        public int canvasWidth;
        public int canvasHeight;
        public int width;
        public int height;
        public int top;
        public int left;
        int layoutWidth;
        int layoutHeight;
        int leftMargin;
        int topMargin;


        private AudienceGuest() {
        }

    }

    final class VcallSeatInfo {
        String uid;
        int width;
        int height;
        int playerType;
        String streamId;
        String url;
        String guardUrl;


        public VcallSeatInfo(int playertype, String uid, int width, int height, String streamid, String url, String guardurl) {
            this.uid = uid;
            this.width = width;
            this.height = height;
            this.playerType = playertype;
            this.streamId = streamid;
            this.url = url;
            this.guardUrl = guardurl;
        }
    }

    interface IntCallback {
        void onResult(int value);
    }
}
