package com.torrovex.cmvideo.chat.activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cm.imageloader.AsyncImageView;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.message.GuardFansInfo;
import com.cmcm.user.guide.NewUserGuideManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.util.UserUtils;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.VCallAudienceView;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallControlPositionMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallSwitchJoinTypeMsgContent;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;

import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Field;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
	private static String TAG = "ChatFraWatchLive";

    protected RelativeLayout rootLayout2;

	/************************************** view *********************************************/
	protected CMVideoPlayerActivity playerActivity;
    protected SurfaceView surfaceView;
	ViewGroup mainContainer;
	Rect vcallRect;
	private boolean anchorLoadingForced;
	private boolean hostInVcall;
	private AsyncImageView anchorAvatar;
	private View anchorLoadingMask;
	private ImageView loadingSpinner;
	private ImageView closeButton5;
	private ImageView anchorLoadingIcon;
	private ViewGroup anchorLoadingLayer;
	private AudienceGuest currentInfo;
	private AudienceGuest pendingInfo;
    private ViewGroup firstFanContainer;
    private TextView firstFanName;
    private ViewGroup officialContainer;
	private ImageView fansGroupIcon;
    private TextView officialText;
    private ImageView officialIcon;
	SevenVcallAudienceControl sevenVcallControl;
	private RotateAnimation loadingRotateAnim;
	private NewUserGuideManager newUserGuideManager;
    private PKAudienceControl pkAudienceControl;

    interface IntCallback {
		void onResult5(int result);
	}

	/**
	 * Shows or hides the anchor-leave overlay; the show field picks which.
	 */
	final class ShowAnchorLeaveLoadingRunnable implements Runnable {
		public boolean show = false;

		ShowAnchorLeaveLoadingRunnable(boolean s) {
			this.show = s;
		}

		@Override
		public final void run() {
			new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(this.show);
			if (getAnchorLeaveView() == null) {
				return;
			}

			// Before the overlay is shown, the cover image borrows the preview drawable if the
			// cover is still empty.
			if (this.show && playerActivity != null) {
				CMVideoPlayerFragment currentFragment = playerActivity.currentFragment;
				if (currentFragment != null) {
					ImageView imageView = currentFragment.coverImageView;
					if (imageView.getDrawable() == null && currentFragment.previewImageView != null) {
						imageView.setImageDrawable(currentFragment.previewImageView.getDrawable());
					}
				}
			}

			// 0 is View.VISIBLE and 8 is View.GONE.
			getAnchorLeaveView().setVisibility(this.show ? 0 : 8);
		}
	}

	@Override
	public final void onPkRankChange(PKGameRankChangeMsgContent pkGameRankChangeMsgContent) {
		PKAudienceControl pkAudienceControl = this.pkAudienceControl;
		if (pkAudienceControl != null && pkGameRankChangeMsgContent.getmPkListData() != null && pkAudienceControl.pkView != null) {
			// The pending timeout is cancelled before the scores are compared, so even an update
			// that is rejected below stops it.
			pkAudienceControl.handler.removeCallbacks(pkAudienceControl.timeoutRunnable);
			int score = 0;
			int rivalScore = 0;
			int streak = 0;
			int rivalStreak = 0;
			// The entry whose uid matches the host, ignoring case, supplies our score. Every other
			// entry overwrites the rival values, so with more than two entries the last non-host
			// entry wins. Uids that are absent leave their values at 0.
			for (int i = 0; i < pkGameRankChangeMsgContent.getmPkListData().size(); ++i) {
				if (pkAudienceControl.hostUid.equalsIgnoreCase(((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).uid)) {
					score = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).score;
					streak = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).winStreak;
				} else {
					rivalScore = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).score;
					rivalStreak = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).winStreak;
				}
			}
			// only apply scores that do not go backwards
			if (pkAudienceControl.selfScore <= score && pkAudienceControl.otherScore <= rivalScore) {
				pkAudienceControl.selfScore = score;
				pkAudienceControl.otherScore = rivalScore;
				pkAudienceControl.pkView.setWinStreaks(streak, rivalStreak);
				pkAudienceControl.pkView.setScores(score, rivalScore);
				pkAudienceControl.pkView.updateProgress(score, rivalScore, true);
			}
		}
	}

	@Override
	public final void onPkHostRank(PKGameHostRankContent pkGameHostRankContent) {
		super.onPkHostRank(pkGameHostRankContent);

		PKAudienceControl pkAudienceControl = this.pkAudienceControl;
		if (pkAudienceControl != null) {
			pkAudienceControl.showHostRank(pkGameHostRankContent);
		}
	}

	@Override
	public final void onRongMessage(MessageContent messageContent) {
		super.onRongMessage(messageContent);

		if (!(messageContent instanceof ChatMsgContent)) {
			return;
		}
		ChatMsgContent chatMsgContent = (ChatMsgContent) messageContent;
		if (!chatMsgContent.getIsMine()) {
			return;
		}

		if (this.newUserGuideManager != null) {
			this.newUserGuideManager.sendLevelUpMessage();
		}
	}

	@Override
	public final void onFansInfo(GuardFansInfo paramGuardFansInfo) {
		// Fan info is ignored in full screen, so the base class never handles it there.
		if (isFullScreen3()) {
			return;
		}
		super.onFansInfo(paramGuardFansInfo);
	}

	@Override
	protected final void resetTopFans() {
		if (this.firstRechargeManager == null) {
			return;
		}

		this.firstRechargeManager.hide();
	}

	@Override
	public final void onNineSwitchJoinType(NineVcallSwitchJoinTypeMsgContent nineVcallSwitchJoinTypeMsgContent) {
		super.onNineSwitchJoinType(nineVcallSwitchJoinTypeMsgContent);
		if (!isSevenVcallMode() || this.sevenVcallControl == null) {
			return;
		}
		this.sevenVcallControl.switchJoinType(nineVcallSwitchJoinTypeMsgContent.getJointype(), null, false);
	}

	@Override
	public final void onNineControlPosition(NineVcallControlPositionMsgContent nineVcallControlPositionMsgContent) {
		super.onNineControlPosition(nineVcallControlPositionMsgContent);
		if (!isSevenVcallMode() || this.sevenVcallControl == null) {
			return;
		}
		this.sevenVcallControl.controlPosition(nineVcallControlPositionMsgContent.getIndex(), nineVcallControlPositionMsgContent.getClose(), nineVcallControlPositionMsgContent.getJointype());
	}

	@Override
	protected final boolean checkVideoInfo() {
		boolean result = super.checkVideoInfo();
		LogHelper.d(TAG, "checkVideoInfo = ".concat(String.valueOf(result)));
		return result;
	}

	@Override
	protected final String getVideoId() {
		if (videoInfo == null) {
			return "";
		}
		return videoInfo.videoId;
	}

	@Override
	protected final String getHostUid() {
		if (videoInfo == null) {
			return "";
		}
		return videoInfo.hostUid;
	}

	@Override
	public final ChatGiftFragmentV2 getGiftFragment() {
		return giftFragment;
	}

	@Override
	public final void setCountry(String country) {
		if (!canShowToast()) {
			return;
		}
		if (officialToast != null) {
			officialToast.cancel();
		}
		// Any toast that is still showing is cancelled first, so only one official toast is on
		// screen at a time.
		officialToast = buildOfficialToast(country);
		try {
			officialToast.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// Where the account has the privilege, the login guide opens and the click is
					// neither reported nor passed on to onUserClick.
					if (AccountManager.getInstance().hasPrivilege()) {
						LoginGuideDialog.open(playerActivity, "");
						return;
					}
					LiveCommonReport.reportSingleClick(36, 1, liveId, 0);
					onUserClick();
				}
			});
            // Reaches through reflection into the toast's private "mTN" holder and its "mParams"
            // window params. If either field is missing, the catch below swallows the error and
            // the toast still shows, only without the new flags.
            Object mTN = getDeclaredFieldValue(officialToast, "mTN");
			if (mTN != null) {
                Object mParams = getDeclaredFieldValue(mTN, "mParams");
				if ((mParams != null) && ((mParams instanceof WindowManager.LayoutParams))) {
					((WindowManager.LayoutParams) mParams).flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		officialToast.show();
	}

	/**
	 * Uses getDeclaredField, which finds only fields declared on the object's own runtime class,
	 * not inherited ones. A missing name throws NoSuchFieldException rather than returning null,
	 * so the null branch below is never reached.
	 */
	private static Object getDeclaredFieldValue(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
		Field declaredField = obj.getClass().getDeclaredField(name);
		if (declaredField != null) {
			declaredField.setAccessible(true);
			return declaredField.get(obj);
		}
		return null;
	}

	@Override
	public final void clickCloseButton() {
		if (this.closeButton5 == null) {
			return;
		}
		this.closeButton5.performClick();
	}

	private void setCloseButtonVisible(boolean show) {
		if (this.closeButton5 == null) {
			return;
		}
		this.closeButton5.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setAnchorLoadingVisible(boolean show) {
		if (this.mainContainer == null) {
			return;
		}

		// Only a multi-vcall control or liveMode 2 skips the show/hide logic: every loading view
		// is hidden and anchorLoadingForced stays as it was. This branch null-checks each view;
		// the branches below do not, so they assume all views were bound.
		if (this.multiVcallControl != null || videoInfo.liveMode == 2) {
			if (this.anchorAvatar != null) {
				this.anchorAvatar.setVisibility(View.GONE);
			}
			if (this.anchorLoadingMask != null) {
				this.anchorLoadingMask.setVisibility(View.GONE);
			}
			if (this.loadingSpinner != null) {
				this.loadingSpinner.clearAnimation();
			}
			if (this.loadingSpinner != null) {
				this.loadingSpinner.setVisibility(View.GONE);
			}
			if (this.anchorLoadingLayer != null) {
				this.anchorLoadingLayer.setVisibility(View.GONE);
			}
			if (this.anchorLoadingIcon != null) {
				this.anchorLoadingIcon.setVisibility(View.GONE);
			}
			return;
		}
		// Any explicit show or hide clears the forced-loading flag.
		this.anchorLoadingForced = false;
		if (show) {
			this.anchorAvatar.setVisibility(View.VISIBLE);
			this.anchorLoadingMask.setVisibility(View.VISIBLE);
			this.loadingSpinner.setVisibility(View.VISIBLE);
			loadingSpinner.startAnimation(loadingRotateAnim);
			closeButton5.setVisibility(View.VISIBLE);
			// The avatar comes from the signed-in account, not from the host in videoInfo.
			anchorAvatar.displayImage(AccountManager.getInstance().getCurrentInfo().avatarUrl, R.drawable.default_icon);
			this.anchorLoadingLayer.setVisibility(View.GONE);
			this.anchorLoadingIcon.setVisibility(View.GONE);
			mainContainer.setClickable(false);
		} else {
			this.anchorAvatar.setVisibility(View.GONE);
			this.anchorLoadingMask.setVisibility(View.GONE);
			this.loadingSpinner.clearAnimation();
			this.loadingSpinner.setVisibility(View.GONE);
			closeButton5.setVisibility(View.VISIBLE);
			anchorLoadingLayer.setVisibility(View.GONE);
			anchorLoadingIcon.setVisibility(View.GONE);
			mainContainer.setClickable(true);
		}
	}

	@Override
	public final void onPrepareEnter() {
		if (videoInfo != null) {
			updateVcallState(true, true, 0, 0, "", 0, videoInfo.hostUid, videoInfo.hostName, videoInfo.hostFace, (int) videoInfo.hostNumericId, 0);
			refreshVcallLayout();
			showFanCards(false, 0);
		}
	}

	private void hideFanCards() {
		if (this.firstFanContainer != null) {
			this.firstFanContainer.setVisibility(View.GONE);
		}
		if (this.officialContainer != null) {
			this.officialContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onVcallEnd() {
		if (videoInfo != null && videoInfo.isLiving()) {
			// An active vcall of our own keeps the current state, and the seats are not cleared.
			if (isVcallActive()) {
				return;
			}
			if (hostInVcall) {
				stopVCall(VCall.StopReason.HOST_QUIT);
				if (isUnionVcallMode()) {
					resumeUnionVcall();
				}
			}
			if (isUnionVcallMode() || isSevenVcallMode()) {
				stopVCallUnion("", true);
			}
			currentInfo = null;
			pendingInfo = null;
		}
	}

	@Override
	public final void onVCallAudienceLeave(String uid) {
		if (videoInfo != null && videoInfo.isLiving()) {
			if (multiVcallControl != null) {
				return;
			}
			// Our own account leaving while the host is in a vcall ends our call. Union and seven
			// modes then hand off to stopVCallUnion; otherwise the container is hidden.
			if (hostInVcall && uid.equals(AccountManager.getInstance().getAccountId())) {
				stopVCall(VCall.StopReason.HOST_QUIT);
				vcallRect = null;
				if (isUnionVcallMode()) {
					resumeUnionVcall();
					stopVCallUnion(uid, false);
					return;
				}
				if (isSevenVcallMode()) {
					stopVCallUnion(uid, false);
					return;
				}
				mainContainer.setVisibility(View.GONE);
				return;
			}
			// Two-seat mode: the first seat is currentInfo and the second is pendingInfo. The
			// cards are hidden, the seats are updated, and the cards are shown again.
			if (!isUnionVcallMode() && !isSevenVcallMode()) {
				AudienceGuest first = this.currentInfo;
				if (first != null && uid.equals(first.uid)) {
					showFanCards(false, 0);
					AudienceGuest second = this.pendingInfo;
					// the second seat moves up into the first one
					if (second != null) {
						this.currentInfo = second;
						this.pendingInfo = null;
					} else {
						this.currentInfo = null;
					}
					showFanCards(true, 0);
					refreshSeatViews(false);
				} else {
					AudienceGuest second = this.pendingInfo;
					if (second != null && uid.equals(second.uid)) {
						showFanCards(false, 0);
						this.pendingInfo = null;
						showFanCards(true, 0);
					}
				}
				// The container is laid out again for the non-full-screen self view after either
				// seat changes, even when the uid matched neither seat.
				layoutVcallContainer(false);
				return;
			}
			stopVCallUnion(uid, false);
		}
	}

	/**
	 * Seat descriptor that holds only the values given to its constructor.
	 */
	final class VcallSeatInfo {
		int type;
		String name;
		int start;
		int end;
		String avatarUrl;
		String avatarUrl2;
		String extra;

		public VcallSeatInfo(final int type, final String name, final int start, final int end, final String avatarUrl, final String avatarUrl2, final String extra) {
			this.name = name;
			this.start = start;
			this.end = end;
			this.type = type;
			this.avatarUrl = avatarUrl;
			this.avatarUrl2 = avatarUrl2;
			this.extra = extra;
		}
	}

	private void showVcallAudience(final int index, final int top, final int left, final int width, final int height, final int videoWidth, final int videoHeight, final String uid, final String nick, final int level) {
		KewlLiveLogger.log(TAG, "onVCallAudienceCome :: showVCallUnion() params: index  : " + index + "  top = [" + top + "], left = [" + left + "], width = [" + width + "], height = [" + height + "], videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "], uid = [" + uid + "], nick = [" + nick + "], level = [" + level + "] thread = " + Thread.currentThread().getName());
		new StringBuilder("setVCallAudienceData: ").append(Log.getStackTraceString(new Throwable()));

		// Falls back to the screen size when no callback supplies the video size. A non-positive
		// size aborts the call, and no guest is recorded.
		int modifyTop = DimenUtils.getScreenHeight();
		int modifyLeft = DimenUtils.getScreenWidth();

		if (callBack3 != null) {
			modifyTop = callBack3.getVideoHeight();
			modifyLeft = callBack3.getVideoWidth();
		}

		if ((modifyLeft <= 0) || (modifyTop <= 0)) {
			return;
		}
		Rect rect;
		// The first seat is used when it is empty or already held by this uid. Any other uid takes
		// the second seat and replaces any previous second guest.
		if ((this.currentInfo == null) || (this.currentInfo.uid.equals(uid))) {
			if (isVcallPlayerReady()) {
				rect = VcallDimensUtils.getLayoutRect(false);
				VCallAudienceView.getInstance().firstSeatRect = rect;
			} else {
				VCallAudienceView.getInstance().computeSeatRect(0, top, left, width, height, videoWidth, videoHeight, modifyLeft, modifyTop);
				rect = VCallAudienceView.getInstance().firstSeatRect;
			}
		} else {
			if (isVcallPlayerReady()) {
				rect = VcallDimensUtils.getLayoutRect(true);
				VCallAudienceView.getInstance().secondSeatRect = rect;
			} else {
				VCallAudienceView.getInstance().computeSeatRect(1, top, left, width, height, videoWidth, videoHeight, modifyLeft, modifyTop);
				rect = VCallAudienceView.getInstance().secondSeatRect;
			}
		}

		AudienceGuest g = new AudienceGuest();
		g.videoWidth = videoWidth;
		g.videoHeight = videoHeight;
		g.left = left;
		g.top = top;
		g.width = width;
		g.height = height;
		g.uid = uid;
		g.nick = nick;
		g.level = level;
		// With no rect, the seat geometry falls back to 0, which produces a zero-size card.
		g.seatLeft = rect != null ? rect.left : 0;
		g.seatTop = rect != null ? rect.top : 0;
		g.seatWidth = rect != null ? rect.width() : 0;
		g.seatHeight = rect != null ? rect.height() : 0;

		if (this.currentInfo != null && !this.currentInfo.uid.equals(g.uid)) {
			this.pendingInfo = g;
		} else {
			this.currentInfo = g;
		}

		stopCountdownLoading(uid);
	}

	/**
	 * Holds one vcall guest: the stream geometry as received and the seat rect chosen for the
	 * card.
	 */
	static final class AudienceGuest {
		public String uid;
		public String nick;
		public int level;

		public int videoWidth;
		public int videoHeight;
		public int width;
		public int height;

		public int left;
		public int top;

		int seatWidth;
		int seatHeight;
		int seatLeft;
		int seatTop;

		private AudienceGuest() {}
	}

	@Override
	public final void updateLiveStatus(int index, int top, int left, int width, int height, int videoWidth, int videoHeight, String uid, String nick, int level, String paramString) {
		// Our own account in a plain vcall only repositions the first card with type 1. Type 1
		// places the card at the top of the non-full-screen layout rect.
		if ((AccountManager.getInstance().getAccountId().equals(uid)) && (!isUnionVcallMode()) && (!isSevenVcallMode())) {
			showFanCards(true, 1);
		} else if ((hostInVcall) && (mainContainer.getVisibility() == View.VISIBLE) && (!isUnionVcallMode()) && (!isSevenVcallMode())) {
			showVcallAudience(index, top, left, width, height, videoWidth, videoHeight, uid, nick, level);
			showFanCards(true, 2);
		} else {
			showOrHideAnchorLeaveLoading(false, 0L);
			showVcallAudience(index, top, left, width, height, videoWidth, videoHeight, uid, nick, level);
			if ((isUnionVcallMode()) || (isSevenVcallMode())) {
				// Union mode picks seat 1 when no union audience is present and seat 2 otherwise.
				// Seven mode keeps the incoming index.
				showVcall(isUnionVcallMode() ? (getUnionAudienceCount() <= 0) ? 1 : 2 : index, top, left, width, height, videoWidth, videoHeight, uid, nick, level, paramString, false);
			} else {
				showFanCards(true, 0);
			}
            // This relies on currentInfo being set by showVcallAudience. That call returns early
            // when the video size is non-positive, which leaves currentInfo possibly null.
            super.setVcallRightMargin(DimenUtils.getScreenWidth() - currentInfo.seatLeft);
		}
	}

	private void showFanCards(final boolean display, final int type) {
		if (this.videoInfo == null || !this.videoInfo.isLiving() || !isAdded()) {
			return;
		}
		if (videoInfo.isAudioLive() || videoInfo.isGameLive()) {
			return;
		}
		// Card updates are skipped while a vcall of our own is active.
		if (isVcallActive()) {
			return;
		}

        boolean shouldDisplayVcall = display && this.currentInfo != null;
        if (this.firstFanContainer == null) {
            return;
        }

        // The shared view's isShowing flag is updated before the early hide, so it also reflects
        // the hidden state.
        VCallAudienceView.getInstance().isShowing = shouldDisplayVcall;
		if (!shouldDisplayVcall) {
			this.firstFanContainer.setVisibility(View.GONE);
			this.officialContainer.setVisibility(View.GONE);
			return;
		}

		FrameLayout.LayoutParams params = null;
		// Type 0 uses the stored seat rect of the first guest. Types 1 and 2 copy the container's
		// params and move only topMargin to the layout rect. Types 1 and 2 build params only on
		// SDK 19 and later, so params stays null below that.
		if (type == 0) {
			params = new FrameLayout.LayoutParams(this.currentInfo.seatWidth, this.currentInfo.seatHeight);
			params.leftMargin = this.currentInfo.seatLeft;
			params.topMargin = this.currentInfo.seatTop;
			this.firstFanContainer.setLayoutParams(params);

			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setSeatMode(this.currentInfo.uid, 1);
			}
        } else if (type == 1) {
            FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) this.mainContainer.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 19) {
                params = new FrameLayout.LayoutParams(params0);
            }
            params.topMargin = VcallDimensUtils.getLayoutRect(false).top;
            firstFanContainer.setLayoutParams(params);
        } else if (type == 2) {
            FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) this.mainContainer.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 19) {
                params = new FrameLayout.LayoutParams(params0);
            }
            params.topMargin = VcallDimensUtils.getLayoutRect(true).top;
            firstFanContainer.setLayoutParams(params);

            if (getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().setSeatMode(this.currentInfo.uid, 2);
            }
        }
        firstFanName.setText(this.currentInfo.nick + "");
		fansGroupIcon.setImageBitmap(UserUtils.createBadgeBitmap(currentInfo.level));
		this.firstFanContainer.setVisibility(View.VISIBLE);

		// The second card is shown only for a pending guest with a non-empty uid. If there is
		// none, the second card keeps its previous visibility.
		if (this.pendingInfo != null && !TextUtils.isEmpty(this.pendingInfo.uid)) {
            FrameLayout.LayoutParams pendingParams = new FrameLayout.LayoutParams(this.pendingInfo.seatWidth, this.pendingInfo.seatHeight);
            pendingParams.leftMargin = this.pendingInfo.seatLeft;
            pendingParams.topMargin = this.pendingInfo.seatTop;
			this.officialContainer.setLayoutParams(pendingParams);

			this.officialText.setText(this.pendingInfo.nick + "");
            officialIcon.setImageBitmap(UserUtils.createBadgeBitmap(pendingInfo.level));
            officialContainer.setVisibility(View.VISIBLE);

			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setSeatMode(this.pendingInfo.uid, 2);
			}
		}

		// Every visible display is reported as fanclick 1; a card tap is reported as fanclick 2.
		BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanclick");
        tracer.putInt("fanclick", 1);
		BaseTracer liveTracer = tracer.putString("liveid2", videoInfo.videoId);
		liveTracer.putInt("sdk_type", 2);
		liveTracer.report();
	}

	public final void onFanCardClick(int cardType) {
		// Card type 0 is the first seat; any other value means the second seat.
		if (cardType == 0) {
			if (this.currentInfo != null) {
				showUserPopup(this.currentInfo.uid, this.currentInfo.nick);
				BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanclick");
				tracer.putInt("fanclick", 2);
				BaseTracer liveTracer = tracer.putString("liveid2", videoInfo.videoId);
				liveTracer.putInt("sdk_type", 2);
				liveTracer.report();
			}
        } else if (this.pendingInfo != null) {
			showUserPopup(this.pendingInfo.uid, this.pendingInfo.nick);
            BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanclick");
            tracer.putInt("fanclick", 2);
            BaseTracer liveTracer = tracer.putString("liveid2", videoInfo.videoId);
            liveTracer.putInt("sdk_type", 2);
            liveTracer.report();
        }
	}

	private void layoutVcallContainer(boolean isSelfViewFullScreen) {
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();

		final Rect rect = VcallDimensUtils.getLayoutRect(isSelfViewFullScreen);
		float left = rect.left;
		// The width is clipped so the container never runs past the right edge of the screen.
		if (rect.right > DimenUtils.getScreenWidth()) {
			params.width = DimenUtils.getScreenWidth() - (int) left;
		} else {
			params.width = rect.width();
		}
		// The height gets one extra pixel. In full-screen self view the top is also raised by one
		// pixel, so the container overlaps its neighbour by a pixel.
		params.height = rect.height() + 1;
		if (isSelfViewFullScreen) {
			params.setMargins((int) left, (int) rect.top - 1, 0, 0);
			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setSeatMode(AccountManager.getInstance().getAccountId(), 2);
			}
		} else {
			params.setMargins((int) left, (int) rect.top, 0, 0);
			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setSeatMode(AccountManager.getInstance().getAccountId(), 1);
			}
		}
		mainContainer.setLayoutParams(params);

		// The one-shot listener removes itself and records the laid-out bounds in vcallRect after
		// the next layout pass.
		mainContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mainContainer.removeOnLayoutChangeListener(this);
				Rect r = new Rect(mainContainer.getLeft(), mainContainer.getTop(), mainContainer.getRight(), mainContainer.getBottom());
				vcallRect = r;
			}
		});
	}

	@Override
	public final void setVcallRightMargin(int left) {
		super.setVcallRightMargin(left);
	}

}
