package com.torrovex.cmvideo.chat.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.RuntimeCheck;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.PermissionUtil;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendReport;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.request.param.NewTaskLiveRefreshMessage;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.VCallAudienceView;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.cmvideo.chat.view.RecordShareFragment;
import com.torrovex.money.RechargeBaseDialogFragment;
import java.util.List;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
	protected ViewGroup contentContainer;
	protected ImageView coverImage;
	protected CMVideoPlayerActivity playerActivity;
	protected boolean isLive = false;

	private long lastDeferTime;
	private boolean isPaused;
	private long lastClickTime2;
	private ServiceConfigManager serviceConfigManager;
	private FrameLayout frameContainer;

	@Override
	public final void onHostEnter() {
		if (CommonConflict.DEBUG) {
			RuntimeCheck.ensureUiThread();
		}

		VideoDataInfo videoDataInfo = videoInfo;
		if (videoDataInfo != null) {
			GiftSendReport giftSendReport = GiftSendReport.INSTANCE;
			GiftSendReport.report(1, -1, 1, 2, "", "", -1, "", "-1", -1, "", videoDataInfo.vid, videoDataInfo.userId, videoDataInfo.liveSource, videoDataInfo.liveType, videoDataInfo.area, videoDataInfo.shareUrl, videoDataInfo.topic, hasCallBackCount() ? 1 : 2, 2);
		}
		// ignore repeated clicks within 200 ms
		if (System.currentTimeMillis() - lastClickTime2 < 200) {
			return;
		}

		if (!AccountManager.getInstance().isLoggedIn()) {
			ApplicationDelegate.getHostDelegate().openLogin(ApplicationDelegate.getContext(), 2, 8);
			return;
		}

		if (giftFragment == null) {
			return;
		}

		// The click time is recorded only after the login and gift-fragment checks pass, so
		// rejected taps do not start the 200 ms window.
		lastClickTime2 = System.currentTimeMillis();
		// The chat input is closed at most once every 1500 ms, using the same lastDeferTime
		// throttle as the touch handler.
		if (isMsgInputShown() && System.currentTimeMillis() - lastDeferTime > 1500) {
			lastDeferTime = System.currentTimeMillis();
			toggleLiveChat();
		}

		// The layout follows the gift panel state read before the toggle: when the panel is shown,
		// chat and input are hidden and the seats and send target are shown.
		final boolean show = giftFragment.isPanelShown;
		setChatMsgLayoutHidden(show);
		updateSendTarget(!show, -1);
		setSeatHidden(!show);
		updateWhisperEntryVisibility();

		msgInputFragment.setInputVisibility(show ? 4 : 0);

		serviceConfigManager.setGifticonClickTime(AccountManager.getInstance().getAccountId(), lastClickTime2);
		showTip(false, "");
		ConfigManager.getInstance();
		ConfigManager.setGiftIconHas();

		new BaseTracerImpl("kewl_70020").put("liveid2", liveId).put("userid2", AccountManager.getInstance().getAccountId()).report();
	}

	/**
	 * Checks are ordered by priority: trivia in full screen, then a running PK, the eat game,
	 * audio room, following, and host in a video call; the first match wins and 1 is the fallback.
	 */
	private int resolveShareSource() {
		if (isFullScreen3()) {
			if (triviaController != null) {
				return 8;
			}
		}
		if (pkAudienceControl != null && pkAudienceControl.isPkStarted) {
			return 11;
		}
		if (eatGameStarted) {
			return 13;
		}
		if (isAudioRoom()) {
			return 2;
		}
		if (isFollowing()) {
			return 5;
		}
		if (hostInVcall) {
			return 4;
		}
		return 1;
	}

	@Override
	public final void onHostLeave() {
		dialogHelper.dismiss(101);
		onLinkDown();

		if (CommonsSDK.isMatchProduct()) {
			shareDirectly(videoInfo);
			return;
		}

		if (!isNeedRefresh) {
			prepareShareState();
		}

		if (this.shareFragment != null && this.shareFragment.isFragmentAlive() && isNeedRefresh) {
			this.shareFragment.setBonusCount(bonusCount2);
			this.shareFragment.shareSource = this.resolveShareSource();
			this.shareFragment.shareScene = 1;
			// Each call flips the share panel state, so calling this once opens it and calling it
			// again closes it; a pending capture share below forces it open regardless.
			hasPendingSwitch = !hasPendingSwitch;

			if (pendingCaptureShare) {
				hasPendingSwitch = true;
			}
			if (hasPendingSwitch) {
				frameContainer.setVisibility(View.VISIBLE);
				VideoDataInfo videoDataInfo = videoInfo;
				if (videoDataInfo != null) {
					new BaseTracerImpl("kewl_190003").put("kid", "2").put("source", "1").put("liveid2", videoDataInfo.vid).put("userid2", AccountManager.getInstance().getAccountId()).report();
				}
			} else {
				frameContainer.setVisibility(View.GONE);
			}

			if (hasPendingSwitch) {
				showTip(false, "");
			}

			// Only one share flag applies per opening; the guide and eat-game flags are one-shot
			// and are cleared once used, while the full-screen flag stays as long as full screen
			// does.
			if (isGuideShown) {
				this.shareFragment.setShareFlag(528);
				isGuideShown = false;
			} else if (eatGameReady) {
				this.shareFragment.setShareFlag(530);
				eatGameReady = false;
				this.shareFragment.shareScene = 24;
			} else if (isFullScreen3()) {
				this.shareFragment.setShareFlag(532);
			} else {
				this.shareFragment.setShareFlag(0);
			}

			// A share after recording overrides the scene set above; a later capture or trivia
			// branch may override it again.
			if (shareAfterRecord) {
				shareAfterRecord = false;
				this.shareFragment.shareScene = 6;
			}

			// A capture share takes priority over the trivia branch, and pendingCaptureShare is
			// cleared further down so the capture is shared only once.
			if (pendingCaptureShare) {
				VideoDataInfo mapped = videoInfo.copy();
				mapped.shareInfo.access_videocapture(captureImagePath, 2);
				mapped.commitShareInfo();
				this.shareFragment.setShareData(isVideoReady(), mapped, 1);
				// In the trivia full-screen case the share data is a copy of videoInfo, so the
				// trivia title, URL and capture overrides never touch videoInfo itself;
				// commitShareInfo must run before setShareData so the fragment sees them.
				this.shareFragment.shareScene = 8;
			} else if (isFullScreen3() && triviaController != null) {
				VideoDataInfo mapped = videoInfo.copy();
				String trivia = CloudConfigDefine.getTriviaShareText(triviaController.getPrizeText().replace("$", ""));
				TriviaConfigureBo config = triviaController.configure;
				// currentPage selects the trivia share text and the variant number passed to the
				// config builders: page 2 uses 1/1/1, page 3 uses 1/2/2, page 4 uses 3/3/3, and
				// any other page falls back to variant 4 with the default share URL.
				if (currentPage == 2) {
					if (TextUtils.isEmpty(trivia)) {
						trivia = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt1, triviaController.getPrizeText().replace("$", ""));
					}
					if (config != null) {
						String tt = config.buildTitle(1, trivia);
						mapped.shareInfo.access_title(tt, 2);
						String url = config.buildShareUrl(1, videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String url2 = config.buildCaptureUrl(1, videoInfo.captureUrl);
						// The capture URL is replaced only when the config yields a non-empty one,
						// so an empty result keeps the capture already in the copy.
						if (!TextUtils.isEmpty(url2)) {
							mapped.shareInfo.access_videocapture(url2, 2);
						}
					}
				} else if (currentPage == 3) {
					String share2 = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt2, new Object[]{AccountManager.getInstance().getCurrentInfo().nickName, triviaController.prizePerWinner});
					if (config != null) {
						String tt = config.buildTitle(1, share2);
						mapped.shareInfo.access_title(tt, 2);
						new StringBuilder().append(frameCount);
						String url = config.buildShareUrl(2, videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String url2 = config.buildCaptureUrl(2, videoInfo.captureUrl);
						if (!TextUtils.isEmpty(url2)) {
							mapped.shareInfo.access_videocapture(url2, 2);
						}
					}
					this.shareFragment.shareScene = 19;
				} else if (currentPage == 4) {
					String s3 = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt3, triviaController.getPrizeText());
					if (config != null) {
						String tt = config.buildTitle(3, s3);
						mapped.shareInfo.access_title(tt, 2);
						new StringBuilder().append(frameCount);
						String url = config.buildShareUrl(3, videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String url2 = config.buildCaptureUrl(3, videoInfo.captureUrl);
						if (!TextUtils.isEmpty(url2)) {
							mapped.shareInfo.access_videocapture(url2, 2);
						}
					}

					this.shareFragment.shareScene = 18;
				} else if (videoInfo != null) {
					String trivia2 = trivia;
					if (TextUtils.isEmpty(trivia2)) {
						trivia2 = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_5);
					}
					if (config != null) {
						String tt = config.buildTitle(4, trivia2);
						mapped.shareInfo.access_title(tt, 2);
						String url = config.buildDefaultShareUrl(videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String url2 = config.buildCaptureUrl(4, videoInfo.captureUrl);
						if (!TextUtils.isEmpty(url2)) {
							mapped.shareInfo.access_videocapture(url2, 2);
						}
					}
				}
				mapped.commitShareInfo();
				this.shareFragment.setShareData(isVideoReady(), mapped, 0);
				this.shareFragment.refreshShareContent();
			} else {
				this.shareFragment.setShareData(isVideoReady(), videoInfo, 0);
			}

			pendingCaptureShare = false;
			this.shareFragment.setShowing(Boolean.valueOf(hasPendingSwitch));
			setSeatHidden(!hasPendingSwitch);
			msgInputFragment.setInputVisibility(hasPendingSwitch ? 4 : 0);

			if (hasPendingSwitch && isFullScreen2()) {
				setWhisperVisible(false);
			}

			if (isBottomViewVisible()) {
				promoView.setVisibility(View.GONE);
				setChatMsgLayoutHidden(false);
			}
		}

		// The delegate is told the panel state even when the share fragment was missing or no
		// refresh was needed, so it always gets the current hasPendingSwitch value.
		if (this.playerDelegate != null) {
			this.playerDelegate.onShareVisibilityChanged(hasPendingSwitch);
		}

		// The union audience view is hidden with INVISIBLE while sharing and shown again
		// afterwards, but a view already GONE is left alone.
		if (unionAudienceControl != null && unionAudienceControl.getAudienceView() != null && unionAudienceControl.getAudienceView().getVisibility() != View.GONE) {
			unionAudienceControl.getAudienceView().setVisibility(!hasPendingSwitch ? 0 : 4);
		}
	}

	Rect vcallRect;
	private boolean isNeedRefresh = false;
	private boolean isGuideShown;
	private boolean eatGameReady;

	Runnable dismissTask;

	@Override
	protected final void handleBottomBarToggle() {
		super.handleBottomBarToggle();

		// The old listener is dropped first, so a result from an earlier wait cannot apply the
		// panel state.
		indexListener = null;
		if (promoView == null) {
			return;
		}

		// While video is playing and the bottom view is hidden, the panel state is applied only
		// once waitForBottomPanel reports a result other than 2; otherwise it is applied right
		// away.
		if (isVideoReady() && !isBottomViewVisible()) {
			indexListener = new IntCallback() {
				@Override
				public final void onResult5(int result) {
					if (result != 2) {
						applyBottomPanelState();
					}
				}
			};
			waitForBottomPanel();
		} else {
			applyBottomPanelState();
		}
	}

	private void applyBottomPanelState() {
		onLinkDown();
		boolean bottomVisible = isBottomViewVisible();
		if (!bottomVisible) {
			chatInputBox.reset();
			promoView.setVisibility(View.VISIBLE);
			promoView.requestFocus();
		} else {
			promoView.setVisibility(View.GONE);
		}
		// Visibility is read again after promoView has changed, and the rest of the method follows
		// this new value.
		boolean bottomVisible2 = isBottomViewVisible();
		if (bottomVisible2) {
			showTip(false, "");
		}
		// Opening or closing the bottom panel always closes the share panel and clears
		// hasPendingSwitch, so both never show together.
		if (shareFragment.isShowing()) {
			shareFragment.setShowing(Boolean.FALSE);
			hasPendingSwitch = false;
		}
		if (!giftFragment.isPanelShown) {
			updateSendTarget(true, -1);
		}
		if (isMessageListVisible()) {
			refreshChatList();
			onKeyboardHide();
		}
		setSeatHidden(!bottomVisible2);
		msgInputFragment.setInputVisibility(bottomVisible2 ? 4 : 0);
		setChatMsgLayoutHidden(bottomVisible2);
		if (this.playerDelegate != null) {
			playerDelegate.onBottomPanelVisibilityChanged(bottomVisible2);
		}
	}

	private void setChatMsgLayoutHidden(boolean hide) {
		if (chatMsgLayout != null) {
			chatMsgLayout.setVisibility(hide ? 4 : 0);
		}
	}

	@Override
	public final void setControlsVisible(boolean w) {
		if (containerLayout != null) {
			containerLayout.setVisibility(w ? 0 : 4);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isLive = false;

		// Only request 4660 with RESULT_OK (-1) starts screen recording and opens the record
		// dialog.
		if (requestCode != 4660) {
		} else if (resultCode == -1) {
			if (screenRecorder != null) {
				screenRecorder.setSourceView(playerActivity.currentFragment.videoView);
				screenRecorder.onProjectionResult(resultCode, data);

				recordDialog = new RecordDialog(playerActivity);
				recordDialog.callback = this;
				recordDialog.liveId = liveId;
				recordDialog.hostUid = hostUid;
				recordDialog.showDialog();
			}
		}

		// While the record share fragment is showing it takes the result by itself, and the
		// recharge, share and gift handlers are skipped.
		if (recordShareFragment != null && recordShareFragment.isShowing()) {
			recordShareFragment.onActivityResult(requestCode, resultCode, data);
			return;
		}

		if (rechargeDialog != null) {
			rechargeDialog.onActivityResult(requestCode, resultCode, data);
		}
		if (shareFragment != null) {
			// The share fragment gets only the low 16 bits of the request code.
			shareFragment.onActivityResult(requestCode & '\uffff', resultCode, data);
		}
		if (giftFragment != null) {
			giftFragment.onActivityResult(requestCode, resultCode, data);
		}
		// Request 291 without camera and microphone permission either goes on with the stored seat
		// invite in fullscreen or cancels the seat request.
		if (requestCode == 291 && !PermissionUtil.isPermissionGranted(PermissionUtil.cameraMicrophonePermissions)) {
			if (inviteInfo != null && fullscreenEnabled) {
				handleSeatInvite(inviteInfo);
			} else {
				cancelSeatApply();
			}
		}
	}

	/**
	 * Returns true when the touch is used by this fragment. Each open overlay is closed in
	 * priority order and the touch is consumed there, so one tap closes only one layer.
	 */
	protected final boolean handleTouch(MotionEvent e) {
		if (isLiveSession && !isPaused) {
			// Touches within 1000 ms of lastShowTime are ignored.
			if (System.currentTimeMillis() - lastShowTime < 1000L) {
				return false;
			}

			if (isFullScreen2()) {
				setWhisperVisible(false);
			}

			if (hasPendingSwitch) {
				onHostLeave();
				return false;
			}

			if (isMessageListVisible()) {
				refreshChatList();
				onKeyboardHide();
				return false;
			}

			if (isBottomViewVisible()) {
				handleBottomBarToggle();
				return false;
			}

			if (bonusEnabled) {
				onPauseRoom();
				return false;
			}

			dismissInviteDialog();

			// While the chat input is shown every touch is consumed, but the input is closed only
			// on up or cancel and at most once per 1500 ms.
			if (isMsgInputShown()) {
				if ((e.getAction() == 1 || e.getAction() == 3) && System.currentTimeMillis() - lastDeferTime > 1500L) {
					lastDeferTime = System.currentTimeMillis();
					toggleLiveChat();
				}

				return true;
			}

			if (isHost) {
				return false;
			}

			if (bulletinId == chestNone) {
				if (coverVisible) {
					updateCoverVisibility(false);
				} else {
					updateCoverVisibility(true);
				}

				return false;
			}

			if (hostInVcall) {
				Rect rect = vcallRect;
				if (rect != null) {
					// A down event inside the video call area is left to that view.
					if (rect.contains((int) e.getX(), (int) e.getY()) && (e.getAction() == 0)) {
						return false;
					}
				}
			}

			boolean heartVisible = false;
			new StringBuilder("watch heart on focus change listener has focus onTouch = action ").append(e.getAction());
			CRLog.log();
			switch (e.getAction()) {
				case 0:
					if (praiseView != null) {
						praiseView.setIsHeartPressed(true);
						praiseView.setHeartClickedState(true);
						praiseView.setPressedTime(System.currentTimeMillis());
						praiseView.resetHeart();
						praiseView.startHeart();
					}

					startX = e.getX();
					startY = e.getY();
					// Holding for 1000 ms without moving runs dismissTask; releasing, cancelling
					// or moving more than 40 px cancels it.
					uiHandler.postDelayed(dismissTask, 1000L);
					break;

				case 1:
				case 3:
				case 4:
					if (praiseView != null) {
						praiseView.setHeartClickedState(false);
						praiseView.setIsHeartPressed(false);
						praiseView.stopHeart();
					}

					uiHandler.removeCallbacks(dismissTask);
					break;

				case 2:
					float dx = startX;
					float dy = startY;
					float eventX = e.getX();
					float eventY = e.getY();
					float distanceX = Math.abs(dx - eventX);
					float distanceY = Math.abs(dy - eventY);
					// a move beyond 40 px cancels the long press
					if (distanceX <= 40 && distanceY <= 40) {
						heartVisible = false;
					} else {
						heartVisible = true;
					}
					if (heartVisible) {
						uiHandler.removeCallbacks(dismissTask);
						break;
					}
					break;

				default:
					uiHandler.removeCallbacks(dismissTask);
					break;
			}

			// A release inside a seat area opens the fan card for that seat, 0 for the first and 1
			// for the second; this only happens while the call view is showing and the video is
			// not muted.
			if (VCallAudienceView.getInstance().isShowing && videoInfo != null && !isVideoMuted()) {
				Rect rect = VCallAudienceView.getInstance().firstSeatRect;
				if (rect != null && rect.contains((int) e.getX(), (int) e.getY()) && e.getAction() == 1) {
					onFanCardClick(0);
				}
				rect = VCallAudienceView.getInstance().secondSeatRect;
				if (rect != null && rect.contains((int) e.getX(), (int) e.getY()) && e.getAction() == 1) {
					onFanCardClick(1);
				}

			}

			return true;
		}

		return false;
	}

	final class VcallSeatInfo {
		int end;
		int start;
		int type;
		String name;
		String extra;
		String avatarUrl;
		String avatarUrl2;

		public VcallSeatInfo(int type, String name, int start, int end, String avatarUrl, String avatarUrl2, String extra) {
			this.name = name;
			this.start = start;
			this.end = end;
			this.type = type;
			this.avatarUrl = avatarUrl;
			this.avatarUrl2 = avatarUrl2;
			this.extra = extra;
		}
	}

	final class ShowAnchorLeaveLoadingRunnable implements Runnable {
		public boolean show = false;

		ShowAnchorLeaveLoadingRunnable(boolean show) {
			this.show = show;
		}

		@Override
		public final void run() {
			String s = ChatFraWatchLive.TAG;
			new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(show);
			if (getAnchorLeaveView() != null) {
				if (show && playerActivity != null) {
					CMVideoPlayerFragment currentFragment = playerActivity.currentFragment;
					if (currentFragment != null) {
						// The cover on the leave view is filled from the fragment cover only once,
						// so an image that is already set is kept.
						if (currentFragment.anchorLeaveCover.getDrawable() == null) {
							if (currentFragment.coverImage != null) {
								currentFragment.anchorLeaveCover.setImageDrawable(currentFragment.coverImage.getDrawable());
							}
						}
					}

				}

				getAnchorLeaveView().setVisibility(show ? 0 : 8);
			}
		}
	}

	LiveDataManager liveDataManager;

	@Override
	protected final void refreshList(List<Object> list) {
		if (this.liveDataManager != null) {
			this.liveDataManager.requestFiltered(list);
		}
	}

	@Override
	protected final void initLayout() {
		if (this.liveDataManager != null) {
			this.liveDataManager.requestData(true, 0);
		}
	}

	public final void requestNewTaskRefresh() {
		if (isBlockingDialogShown()) {
			return;
		}
		NewTaskLiveRefreshMessage request = new NewTaskLiveRefreshMessage(liveId, new AsyncActionCallback() {
			@Override
			public final void onResult(int code, Object response) {
				// The response is handled on the UI thread, and only while the fragment is alive.
				if (code == 1 && response != null && response instanceof NewTaskLiveRefreshMessage.NewTaskRefreshInfo) {
					uiHandler.post(new Runnable() {
						@Override
						public final void run() {
							if (isFragmentAlive()) {
								NewTaskLiveRefreshMessage.NewTaskRefreshInfo newTaskRefreshInfo = (NewTaskLiveRefreshMessage.NewTaskRefreshInfo) response;
								ChatFraWatchLive.this.applyNewTaskInfo(newTaskRefreshInfo);
								if (newTaskRefreshInfo.status == 1) {
									if (starView != null) {
										starView.refresh();
									}
									// On status 1, message 41 is rescheduled for 5 s later; any
									// earlier one is removed first so only one is pending.
									uiHandler.removeMessages(41);
									uiHandler.sendEmptyMessageDelayed(41, 5000L);
								}

								// schedule the next refresh after the interval given in seconds
								if (newTaskRefreshInfo != null && newTaskRefreshInfo.nextInterval > 0) {
									uiHandler.removeMessages(38);
									// For example, nextInterval 30 schedules message 38 after
									// 30000 ms. Removing the old message first keeps only one
									// refresh pending.
									uiHandler.sendEmptyMessageDelayed(38, newTaskRefreshInfo.nextInterval * 1000);
								}
							}
						}
					});
				}
			}
		});
		request.setTag(getRequestTag());
		HttpManager.getInstance();
		HttpManager.send(request);
	}

	@Override
	public final void onSeatChange() {
		if (tipView != null && !TextUtils.isEmpty(anchorName)) {
			this.tipView.setText(anchorName);
		}

		if (this.avatarView != null) {
			if (videoInfo != null && !TextUtils.isEmpty(videoInfo.verifiedImage)) {
				this.avatarView.setVirefiedImg(videoInfo.verifiedImage);
			}

			if (!TextUtils.isEmpty(chatRoomId)) {
				avatarView.displayImage(chatRoomId, R.drawable.default_icon);
			} else {
				avatarView.setImageResource(R.drawable.default_icon);
			}

			if (isOfficialLive()) {
				avatarView.setVisibility(View.GONE);
			}
		}

		if (isVcallActive()) {
			applyFullscreenState(true);
		} else if (isOfficialLive()) {
			if (officialIcon != null) {
				officialIcon.setVisibility(View.VISIBLE);
				officialIcon.displayImage(R.drawable.official_live_icon);
			}

			if (officialTag != null) {
				officialTag.setVisibility(View.VISIBLE);
			}

			if (tipView != null && videoInfo != null) {
				// An official live caps the name at 13 characters and lifts the width limit; the
				// tip width plus 74 dp is saved in roomRank after layout.
				tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				tipView.setMaxWidth(2147483647);
				tipView.setTextSize(12);
				tipView.setText(videoInfo.officialName);
				tipView.post(new Runnable() {
					@Override
					public final void run() {
						roomRank = tipView.getWidth() + DimenUtils.dpToPx(74.0f);
					}
				});
			}

			if (!TextUtils.isEmpty(chatRoomId) && officialAvatar != null) {
				officialAvatar.loadImage(chatRoomId, R.drawable.default_icon);
			}

			if (!TextUtils.isEmpty(anchorName) && officialNameView != null) {
				officialNameView.setText(anchorName);
			}
		} else {
			if (officialIcon != null) {
				officialIcon.setVisibility(View.GONE);
			}

			if (officialTag != null) {
				officialTag.setVisibility(View.GONE);
			}

			if (avatarView != null) {
				avatarView.setVisibility(View.VISIBLE);
			}

			if (tipView != null) {
				tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2147483647)});
				// For a normal live, width is capped at 40% of the screen minus 83 dp. For
				// example, a 1080 px screen at 3x gives 432 - 249 = 183 px.
				tipView.setMaxWidth(DimenUtils.getScreenWidth() * 4 / 10 - DimenUtils.dpToPx(83.0f));
				tipView.setTextSize(14);
			}
		}

		refreshTopBarStyle();
	}

	private int currentPage = 0;
	private int frameCount = 0;

	interface IntCallback {
		void onResult5(int result);
	}

	private IntCallback indexListener;
	protected Handler uiHandler;

	private boolean bonusEnabled;

	private boolean coverVisible;
	protected boolean fullscreenEnabled;
	private boolean eatGameStarted;
	private boolean hostInVcall;

	private VcallSeatInfo inviteInfo;

	private RechargeBaseDialogFragment rechargeDialog = null;
	private int bonusCount2;

	private float startX = 0.0f;
	private float startY = 0.0f;

	protected TriviaLiveController triviaController = null;
	private ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;
	ScreenRecorder screenRecorder;

	private WatchShareFragment shareFragment;
	private RecordShareFragment recordShareFragment;

	private long lastShowTime = 0L;
	boolean hasPendingSwitch = false;
	private PKAudienceControl pkAudienceControl;
	private RecordDialog recordDialog;
	VcallUnionAudienceControl unionAudienceControl;

	static final class ActionCode {
		public static final int APPLY_DIALOG = 1;
		public static final int BEAM_DUAL = 2;
		public static final int ACCEPT_DIALOG = 3;
		public static final int BEAM_UNION = 4;
		public static final int BEAM_FIVE = 5;
		public static final int BEAM_PK = 6;
		public static final int BEAM_SEVEN = 7;
		public static final int BEAM_NINE = 8;
		public static final int BEAM_NINE_ALT = 9;
		public static final int BEAM_TEN = 10;

		private static final int[] VALUES;
		static {
			VALUES = new int[]{APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};
		}
		protected ActionCode() {
		}

		public static int[] copyValues() {
			int[] values = VALUES;
			// A copy is returned so callers cannot change the shared table.
			return values.clone();
		}
	}

}
