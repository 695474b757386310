/*
 * Drives the host side of a PK battle between two live streams: finding an opponent by random
 * match, friend invite or incoming invite, running the timed PK view, offering a rematch, and
 * running the non-screen PK variant. The host-ready dialog and the invite handlers feed the game
 * controller through updateGameInfo, and the controller answers through gameCallback. Its
 * onPlayersUpdated lays out the PK view and starts the game clock, and its onGameInfoUpdated opens
 * the play-again prompt. Incoming messages arrive through the public on... methods and the
 * EventBus onEventMainThread handlers, which only fire after initGameControl registers this
 * object. The invite, game and play-again phases share one MyCountDownTimer, so starting one phase
 * cancels the others, and resetPkState also drops every runnable posted on mainHandler.
 */
package com.cmcm.game.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.WebViewFragmentEventCallback;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.data.PKStrikeInfoData;
import com.cmcm.game.pkgame.message.PKGameAcceptContent;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameInviteContent;
import com.cmcm.game.pkgame.message.PKGamePlayAgainFaildContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKMsgPlayAgainContent;
import com.cmcm.game.pkgame.net.PKGameAcceptMessage;
import com.cmcm.game.pkgame.net.PKGameInviteMessage;
import com.cmcm.game.pkgame.net.PKGamePlayAgainMessage;
import com.cmcm.game.pkgame.ui.PKGameEndDialog;
import com.cmcm.game.pkgame.ui.PKGameHostReadyDialog;
import com.cmcm.game.pkgame.ui.PKGameInviteDialog;
import com.cmcm.game.pkgame.ui.PKGamePlayAgainDialog;
import com.cmcm.game.pkgame.ui.PKGameTopListDialog;
import com.cmcm.game.pkgame.ui.PKWebViewDialog;
import com.cmcm.game.pkgame_nonscreen.PKNonSrceenManager;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenEndMsgContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenRefreshMsgContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenStartMsgContent;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.bag.view.LevelHeadView;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.util.UserUtils;
import com.cmcm.vcall.dimensutils.PkDimensUtils;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RoundRectWebView;
import com.keniu.security.util.MemoryDialog;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PKHostControl extends BaseVcallControl implements View.OnClickListener, IPkController {
	/**
	 * Set once the current PK's result has been reported, so the stop confirmation, the game
	 * timer's finish and finishPk report it at most once between them; onPlayersUpdated clears it
	 * when a new game starts.
	 */
	boolean endReported;
	/**
	 * True once the host has answered the play-again prompt, whether by agree, disagree, timeout
	 * or a failure message; the prompt's onDismiss sends a refusal only while this is still false.
	 */
	private boolean playAgainConfirmed;
	private MemoryDialog.OpenH5BtnCallBack h5Callback;
	private String roomId;
	private ViewGroup contentContainer;
	public Context context;
	PKWebViewDialog webViewDialog;
	public PKHostGameControl gameControl;
	/**
	 * Whether the PK view is laid out and live: set at the end of onPlayersUpdated and cleared by
	 * stopPk. It differs from isGameRunning(), which asks the game controller instead.
	 */
	public boolean gameRunning;
	public PKGameEndDialog endDialog;
	public PKGameUIControl uiControl;
	public MemoryDialog confirmDialog;
	private PKGameTopListDialog topListDialog;
	public PKGameUserData opponentUser;
	public PKGameHostReadyDialog hostReadyDialog;
	/**
	 * The host whose incoming invite still awaits an answer. While it is non-null,
	 * hasPendingInvite and isPkActive report true; acceptInvite clears it.
	 */
	public PKGameUserData pendingInviteUser;
	public PKGameInviteDialog inviteDialog;
	public Handler mainHandler;
	public long gameStartTime;
	public long gameBaseTime;
	public boolean inMatch;
	public PKGameInfoData gameInfo;
	public PKNonSrceenManager nonScreenManager;
	private PKGamePlayAgainDialog playAgainDialog;
	/**
	 * The single countdown shared by the invite, game and play-again phases; startCountDown
	 * replaces it and cancelCountDown drops it.
	 */
	private MyCountDownTimer countDownTimer;
	/**
	 * Game clock length in milliseconds. It defaults to 60000, becomes pkTime * 1000 when a game
	 * starts, and resetPkState sets it to 0.
	 */
	public long gameDuration;
	private PKHostGameControl.IPKGameCallBack gameCallback;
	/**
	 * Plain int codes compared against states, join modes and result types below.
	 */
	private final int constZero = 0;
	private final int constOne = 1;
	private final int constTwo = 2;
	private final int constThree = 3;

	/**
	 * Only stores its arguments and builds gameCallback. The views come later from initPkViews,
	 * and the game controller that receives gameCallback comes from initGameControl.
	 */
	public PKHostControl(String roomId, Context context, KsyRecordClient recordClient, MemoryDialog.OpenH5BtnCallBack h5Callback) {
		gameRunning = false;
		gameControl = null;
		mainHandler = new Handler(Looper.getMainLooper());
		inMatch = false;
		endReported = false;
		playAgainConfirmed = false;
		gameDuration = 60000L;
		hostReadyDialog = null;
		pendingInviteUser = null;
		this.gameCallback = new PKHostGameControl.IPKGameCallBack() {
			@Override
			public final void onGameStarted() {
				KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("onJoinGameSuccess ").toString());
				// The matching flag is raised only while the ready dialog exists.
				if(hostReadyDialog != null) {
					upLiveCallBack.setPkMatching(true);
				}
			}

			@Override
			public final void onUserUpdated(PKGameUserData userData) {
				KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("onMatchGameSuccess ").toString());
				// An opponent was found, so earlier countdowns and posted tasks are dropped first;
				// this leaves the 45 s give-up task posted below as the only pending one.
				resetPkState();
				if(PKHostControl.this.upLiveCallBack != null) {
					upLiveCallBack.updatePkButton(true, "");
					upLiveCallBack.setPkMatching(true);
				}
				if(PKHostControl.this.hostReadyDialog != null) {
					PKHostControl.this.hostReadyDialog.setOpponentInfo(userData.headUrl, userData.nickname);
					PKHostControl.this.hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.MATCHING, true);
				}
				// If the game has not started within 45 s, this task stops the PK, closes the
				// ready dialog, reports matching action 4 and shows a toast. The resetPkState call
				// in onPlayersUpdated removes the task when the game starts in time.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						PKHostControl.this.stopPk(true, true, false);
						if(PKHostControl.this.upLiveCallBack != null) {
							upLiveCallBack.setPkMatching(false);
						}
						if(PKHostControl.this.hostReadyDialog != null) {
							hostReadyDialog.dismiss();
						}
						if(PKHostControl.this.upLiveCallBack != null) {
							// Match type 1 is a friend match and 2 a random one.
							PKGameReportControl.reportMatching(4, PKHostControl.this.isFriendMatch() ? 1 : 2, PKHostControl.this.getVcallId(), "", upLiveCallBack.getViewerCount(), upLiveCallBack.getDiamondCount(), 0, "");
						}
						ToastUtils.showToast(PKHostControl.this.context, R.string.pkgame_live_toast_pk_friend_end, Toast.LENGTH_LONG);
					}
				}, 45000L);
				upLiveCallBack.onMessageReceived(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.pkgame_live_toast_match_start)));
			}

			@Override
			public final void onGameCleared() {
				KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("onMatchGameFaild ").toString());
				// Matching failed: the ready dialog returns to the choose screen without animation
				// so the host can try again.
				upLiveCallBack.setPkMatching(false);
				ToastUtils.showToast(PKHostControl.this.context, R.string.pkgame_host_match_faild, Toast.LENGTH_LONG);
				resetPkState();
				if(PKHostControl.this.hostReadyDialog != null) {
					hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.CHOOSE, false);
				}
			}

			@Override
			public final void onPlayersUpdated(PKGameInfoData gameInfoData, PKGameUserData opponentData, PKGameUserData selfData) {
				// A new game clears the once-only report flag, and resetPkState cancels the 45 s
				// match timeout posted in onUserUpdated.
				endReported = false;
				inMatch = false;
				resetPkState();
				if(PKHostControl.this.hostReadyDialog != null) {
					hostReadyDialog.dismiss();
					hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.CHOOSE, false);
				}
				// pkTime is in seconds, so 180 becomes 180000 ms. gameInfoData is dereferenced
				// here before the null check below, so a null game info throws at this line.
				gameDuration = 1000L * (long)gameInfoData.pkTime;
				if(gameInfoData != null) {
					KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("onGameStart    pkGameInfoData:").append(gameInfoData.pkId).toString());
				}
				gameStartTime = 0L;
				gameBaseTime = 0L;
				gameInfo = gameInfoData;
				opponentUser = opponentData;
				// The container is emptied before the root view is added, so a second game does
				// not add the view twice.
				contentContainer.removeAllViews();
				uiControl.reset();
				contentContainer.setVisibility(View.VISIBLE);
				contentContainer.addView(uiControl.rootView);
				PKGameUIControl control = uiControl;
				new StringBuilder().append(gameInfoData.gameType);
				int winStreak = opponentData.winStreakCount;
				control.pkStarted = false;
				control.otherResult.setVisibility(View.GONE);
				control.updateMask(0, 0);
				control.setStageTitle(ApplicationDelegate.getContext().getString(R.string.pk_live_pk_type), false);
				control.yUserName.setText("" + opponentData.nickname);
				control.selfResult.setVisibility(View.GONE);
				control.winCountText.setVisibility(View.GONE);
				control.resetGiftProgress();
				// The self panel uses PK rect 0 and the opponent panel rect 1 from PkDimensUtils,
				// for size, top margin and start margin; offsetY is the self panel's bottom edge.
				FrameLayout.LayoutParams selfParams = (FrameLayout.LayoutParams) control.selfUserInfo.getLayoutParams();
				selfParams.height = PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).height();
				selfParams.width = PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).width();
				selfParams.setMargins(PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).left,
						PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).top, 0, 0);
				selfParams.setMarginStart(PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).left);
				selfParams.setMarginEnd(0);
				control.selfUserInfo.setLayoutParams(selfParams);
				FrameLayout.LayoutParams opponentParams = (FrameLayout.LayoutParams) control.otherUserInfo.getLayoutParams();
				opponentParams.height = PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).height();
				opponentParams.width = PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).width();
				opponentParams.setMargins(PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).left,
						PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).top, 0, 0);
				opponentParams.setMarginStart(PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).left);
				opponentParams.setMarginEnd(0);
				control.otherUserInfo.setLayoutParams(opponentParams);
				control.offsetY = PkDimensUtils.getPkRect(0, ApplicationDelegate.getContext()).bottom;
				control.rootView.setVisibility(View.VISIBLE);
				// A streak of 0 or less hides the number and shows the zero icon. For example, a
				// winStreakCount of 3 shows "3" beside the opponent's streak icon; the self side
				// below follows the same rule.
				if(winStreak <= 0) {
					control.otherWinText.setVisibility(View.GONE);
					control.otherWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
				} else {
					control.otherWinText.setVisibility(View.VISIBLE);
					control.otherWinImage.setImageResource(R.drawable.pk_winnumber_ohter_ico);
					control.otherWinText.setText(String.valueOf(winStreak));
				}
				if(selfData.winStreakCount <= 0) {
					control.selfWinText.setVisibility(View.GONE);
					control.selfWinImage.setImageResource(R.drawable.pk_winnumber_zero_ico);
				} else {
					control.selfWinText.setVisibility(View.VISIBLE);
					control.selfWinImage.setImageResource(R.drawable.pk_winnumber_my_ico);
					control.selfWinText.setText("" + selfData.winStreakCount);
				}
				// Fetches the opponent's profile asynchronously, and AnchorInviteCallback receives
				// the result along with this UI control.
				new AnchorDialogQueryManager().queryUserInfo(opponentData.uid, new AnchorInviteCallback(control));
				// Reserves height for the PK area: 86 dp plus the opponent panel's top offset and
				// its height.
				upLiveCallBack.setPkLayoutHeight(DimenUtils.dp2px(86.0F) + PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).top
						+ PkDimensUtils.getPkRect(1, ApplicationDelegate.getContext()).height());
				gameRunning = true;
				if(upLiveCallBack != null) {
					upLiveCallBack.onPkStart();
					upLiveCallBack.onMessageReceived(new SystemMsgContent(ApplicationDelegate.getContext().getResources()
							.getString(R.string.pkgame_live_toast_game_start, "" + opponentUser.nickname)));
				}
				// The game clock starts only after the view is ready, using the gameDuration set
				// above; for example, a pkTime of 180 runs 180000 ms.
				startGameCountDown();
			}

			@Override
			public final void onGameInfoUpdated(PKGameInfoData gameInfoData) {
				if(playAgainDialog != null) {
					return;
				}
				if(upLiveCallBack != null) {
					upLiveCallBack.updatePkButton(false, "");
				}
				// Cleared so that dismissing the new prompt without an answer still sends a
				// refusal.
				playAgainConfirmed = false;
				uiControl.updateCountDown(0L, false);
				uiControl.setStageTitle(ApplicationDelegate.getContext().getString(R.string.pk_live_playagain_type), false);
				// retryTime, in the milliseconds that startCountDown takes, bounds the prompt.
				// When it expires the host counts as refusing. Each tick rewrites the disagree
				// label with whole seconds left, so 9500 ms shows 9.
				PKHostControl.this.startCountDown(Long.valueOf(gameInfoData.retryTime), new MyCountDownTimer.CountDownLitener() {
					
					@Override
					public final void onFinish() {
						// Marked as answered before the dismiss below, so the prompt's onDismiss,
						// if it runs, sends no second refusal.
						playAgainConfirmed = true;
						sendPlayAgainRequest(false);
						if(playAgainDialog != null) {
							playAgainDialog.dismiss();
						}
					}

					@Override
					public final void onTick(long millisUntilFinished) {
						if(playAgainDialog != null) {
							PKGamePlayAgainDialog dialog = playAgainDialog;
							long seconds = millisUntilFinished / 1000L;
							if(dialog.disagreeButton != null) {
								dialog.disagreeButton.setText(ApplicationDelegate.getContext()
										.getString(R.string.pk_live_playagain_disagain, String.valueOf(seconds)));
							}
						}
					}
				});
				if(upLiveCallBack != null) {
					upLiveCallBack.onPkEnd();
				}
				if(confirmDialog != null) {
					confirmDialog.dismiss();
				}
				// Agree sends true and disagree sends false, each reported with click code 17. A
				// dismiss with no answer recorded sends false.
				playAgainDialog = new PKGamePlayAgainDialog(context, getVcallId(), recordClient.getStreamID(), new PKGamePlayAgainDialog.IDialogCallBack() {
					@Override
					public final void onDismiss() {
						playAgainDialog = null;
						if(!playAgainConfirmed) {
							sendPlayAgainRequest(false);
						}
					}

					@Override
					public final void onDisagree() {
						playAgainConfirmed = true;
						LiveCommonReport.reportSingleClick(17, 1, getVcallId(), 2);
						sendPlayAgainRequest(false);
					}

					@Override
					public final void onAgree() {
						playAgainConfirmed = true;
						LiveCommonReport.reportSingleClick(17, 1, getVcallId(), 1);
						sendPlayAgainRequest(true);
					}
				});
				PKGamePlayAgainDialog againDialog = playAgainDialog;
				// Built only once: full screen width, bottom gravity (80 is Gravity.BOTTOM), and
				// not cancelled by outside touches. Both buttons use the dialog itself as their
				// click listener.
				if(againDialog.dialog == null) {
					MyAlertDialog.Builder builder = new MyAlertDialog.Builder(againDialog.context, R.style.hostBonusDialog);
					FrameLayout layout = (FrameLayout) LayoutInflater.from(againDialog.context)
							.inflate(R.layout.dialog_pkgame_playagain, null);
					builder.setView(layout).setCustomView(layout);
					againDialog.dialog = builder.create();
					againDialog.dialog.initWindow();
					againDialog.dialog.setCanceledOnTouchOutside(false);
					againDialog.dialog.setOnDismissListener(new PKGamePlayAgainDialog.CloseOnDismissListener(againDialog));
					againDialog.dialog.setOnCancelListener(new PKGamePlayAgainDialog.DismissOnCancelListener(againDialog));
					againDialog.dialog.show();
					Window window = againDialog.dialog.getWindow();
					WindowManager.LayoutParams attributes = window.getAttributes();
					attributes.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
					window.setGravity(80);
					window.setAttributes(attributes);
					window.setWindowAnimations(R.style.bonus_dialog_anim);
					againDialog.disagreeButton = (TextView) againDialog.dialog.findViewById(R.id.disagree);
					againDialog.againButton = (TextView) againDialog.dialog.findViewById(R.id.again);
					againDialog.disagreeButton.setOnClickListener(againDialog);
					againDialog.againButton.setOnClickListener(againDialog);
				}
				LiveCommonReport.reportSingleClick(17, 0, getVcallId(), 0);
			}

			@Override
			public final VideoDataInfo getVideoInfo() {
				return PKHostControl.this.getVideoDataInfo();
			}

			@Override
			public final ImageView getVideoView() {
				return uiControl.previewImage;
			}

			@Override
			public final int getViewerCount() {
				if(upLiveCallBack != null) {
					return upLiveCallBack.getViewerCount();
				} else {
					return 0;
				}
			}

			@Override
			public final int getDiamondCount() {
				if(upLiveCallBack != null) {
					return upLiveCallBack.getDiamondCount();
				} else {
					return 0;
				}
			}

			@Override
			public final void onRoomDisconnected(int reason, String message) {
				if(PKHostControl.this.upLiveCallBack != null) {
					upLiveCallBack.onPkDisconnected();
				}
			}
		};
		this.context = context;
		this.roomId = roomId;
		this.recordClient = recordClient;
		this.h5Callback = h5Callback;
	}

	public final boolean isWebViewShowing() {
		// True only while the record web dialog exists and is showing.
		return webViewDialog != null && webViewDialog.dialog != null && webViewDialog.dialog.isShowing();
	}

	public final boolean isGameRunning() {
		return gameControl != null && gameControl.isInGame();
	}

	/**
	 * Busy when the controller's game info has status 1 or 3, or the ready dialog's join mode is
	 * 2. Because && binds tighter than ||, the dialog check stands on its own even with no game
	 * controller.
	 */
	public final boolean isPkBusy() {
		boolean flag = false;
		if(gameControl != null && (gameControl.gameInfo != null && (gameControl.gameInfo.status == constOne || gameControl.gameInfo.status == constThree)) || hostReadyDialog != null && hostReadyDialog.joinMode == constTwo)
			flag = true;
		return flag;
	}

	@Override
	public final boolean isPkActive() {
		// A busy match, a running game or an unanswered invite each count as an active PK.
		return this.isPkBusy() || this.isGameRunning() || this.hasPendingInvite();
	}

	/**
	 * Must run before a game starts, since stopPk and the game callbacks use uiControl and
	 * contentContainer directly. The context must be an Activity to inflate the layout. The ready
	 * dialog's callbacks drive matching, friend invites and the record page.
	 */
	public final void initPkViews(ViewGroup viewgroup) {
		contentContainer = viewgroup;
		uiControl = new PKGameUIControl(true, (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.vcall_pk_uplive_layout, null), context, mainHandler, this);
		uiControl.findViews();
		hostReadyDialog = new PKGameHostReadyDialog(context, getVcallId(), roomId, recordClient.getStreamID(), mainHandler, new PKGameHostReadyDialog.IPKGameHostDialogCallBack() {
			@Override
			public final void onJoinSuccess(PKGameInfoData gameInfoData) {
				// A random match join is passed to the controller as state 1, unless a game is
				// already running.
				if(gameControl != null && !gameControl.isInGame()) {
					gameControl.updateGameInfo(constOne, gameInfoData);
				}
			}

			@Override
			public final void onStateChanged(PKGameHostReadyDialog.SHOW_TYPE showtype, int state) {
				// State 1 outside the friends list stops the PK. After that, the choose screen
				// closes the dialog; from any other screen the dialog shows the friends list when
				// this is not a friend match, and the choose screen when it is.
				if(showtype != PKGameHostReadyDialog.SHOW_TYPE.FRIENDS_LSIT && state == constOne) {
					stopPk(true, true, false);
				}
				upLiveCallBack.setPkMatching(false);
				if(showtype == PKGameHostReadyDialog.SHOW_TYPE.CHOOSE) {
					hostReadyDialog.dismiss();
				} else if(!isFriendMatch()) {
					hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.FRIENDS_LSIT, false);
				} else {
					hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.CHOOSE, false);
				}
			}

			@Override
			public final void onRecordClicked() {
				hostReadyDialog.dismiss();
				// Builds the record page URL from the web host, the account's area and its id,
				// ending in the #/record fragment.
				StringBuilder urlBuilder = new StringBuilder(ServerAddressUtils.getWebHost() + "/app/broadcaster-pk/dist/?");
				urlBuilder.append((new StringBuilder("area=")).append(AccountManager.getInstance().getCurrentInfo().area).toString());
				urlBuilder.append((new StringBuilder("&userId=")).append(AccountManager.getInstance().getAccountId()).toString());
				urlBuilder.append("#/record");
				webViewDialog = new PKWebViewDialog(context, urlBuilder.toString(), new WebViewFragmentEventCallback() {
					@Override
					public final void onClose() {
						dismissWebView();
					}
				});
				PKWebViewDialog webDialog = webViewDialog;
				// Built only once: a bottom-aligned 340x480 dp window with no dimming that closes
				// on an outside touch. requestWindowFeature(1), Window.FEATURE_NO_TITLE, has to
				// come before setContentView.
				if(webDialog.dialog == null) {
					webDialog.dialog = new MemoryDialog(webDialog.context, R.style.cashDialogStyle);
					webDialog.dialog.setCanceledOnTouchOutside(true);
					webDialog.dialog.requestWindowFeature(1);
					webDialog.dialog.setContentView(R.layout.fragment_webview_new);
					Window window = webDialog.dialog.getWindow();
					WindowManager.LayoutParams attributes = window.getAttributes();
					window.setGravity(80);
					attributes.width = DimenUtils.dp2px(340.0F);
					attributes.height = DimenUtils.dp2px(480.0F);
					attributes.dimAmount = 0.0F;
					window.setAttributes(attributes);
					webDialog.dialog.setOnDismissListener(new PKWebViewDialog.ReleaseOnDismissListener(webDialog));
					webDialog.dialog.setCanceledOnTouchOutside(true);
					webDialog.dialog.setOnCancelListener(new PKWebViewDialog.CloseOnCancelListener(webDialog));
					webDialog.titleLayout = webDialog.dialog.findViewById(R.id.layout_title);
					webDialog.backButton = webDialog.dialog.findViewById(R.id.img_back);
					webDialog.webView = (RoundRectWebView) webDialog.dialog.findViewById(R.id.webview);
					webDialog.backButton.setOnClickListener(new PKWebViewDialog.BackClickListener(webDialog));
					webDialog.initWebView();
					webDialog.webView.loadUrl(webDialog.url);
					webDialog.webView.setBackgroundResource(R.drawable.bg_dialog_webview_bottom);
					webDialog.dialog.show();
				}
			}

			@Override
			public final void onUserSelected(final PKGameUserData userData) {
				// The invite reply is handled on the main thread. Only result 1, with the ready
				// dialog still present, moves on to the friend-loading screen; any other reply
				// shows a toast and rebinds the friend list.
				AsyncActionCallback callback = new AsyncActionCallback() {
					@Override
					public final void onResult(final int result, Object obj) {
						mainHandler.post(new Runnable() {
							@Override
							public final void run() {
								if(hostReadyDialog == null || result != constOne) {
									ToastUtils.showToast(PKHostControl.this.context, R.string.pkgame_live_toast_pk_friend_initiative_end, Toast.LENGTH_LONG);
									if(PKHostControl.this.hostReadyDialog != null) {
										hostReadyDialog.bindAdapter();
									}
									return;
								}
								if(gameControl != null && !gameControl.isInGame()) {
									// State 2 marks the controller as joining by invite, and the
									// 60 s countdown below bounds the wait for the friend's
									// answer.
									gameControl.updateGameInfo(constTwo, null);
								}
								upLiveCallBack.setPkMatching(true);
								hostReadyDialog.setOpponentInfo(userData.headUrl, userData.nickname);
								hostReadyDialog.updateLoadingState(true);
								hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.FRIEND_LOADING, true);
								hostReadyDialog.startCountDownFor(Long.valueOf(60000L));
							}
						});
					}

				};
				PKGameInviteMessage inviteMessage = new PKGameInviteMessage(userData.uid, recordClient.getStreamID(), callback);
				HttpManager.sendRequest(inviteMessage);
			}

			@Override
			public final void onCountdownTick(long countdown) {
				// Ticks under one second are skipped, so the button never shows 0; 59400 ms shows
				// 59.
				if(countdown < 1000L) {
					return;
				}
				if(PKHostControl.this.upLiveCallBack != null) {
					upLiveCallBack.updatePkButton(true, (new StringBuilder()).append(countdown / 1000L).toString());
				}
			}

			@Override
			public final void onCountdownEnded(int state) {
				// On timeout the PK stops without resetting the ready dialog, and matching action
				// 2 is reported with 60 s waited. Ready-dialog state 2 reports match type 3;
				// otherwise the type is 1 for a friend match and 2 for a random one.
				ToastUtils.showToast(PKHostControl.this.context, R.string.pkgame_host_match_timeout, Toast.LENGTH_LONG);
				stopPk(false, true, false);
				if(PKHostControl.this.upLiveCallBack != null) {
					int matchType = 0;
					if(!isFriendMatch()) {
						matchType = 2;
					} else {
						matchType = 1;
					}
					PKGameReportControl.reportMatching(2, state == 2 ? 3 : matchType, getVcallId(), "", upLiveCallBack.getViewerCount(), upLiveCallBack.getDiamondCount(), 60, "");
				}
			}

		}
		);
		gameRunning = false;
	}

	/**
	 * Each call creates a new controller. The isRegistered check avoids a second EventBus
	 * registration, which greenrobot EventBus rejects with an exception.
	 */
	public final void initGameControl() {
		gameControl = new PKHostGameControl(gameCallback, roomId, recordClient);
		if(EventBus.getDefault().isRegistered(this)) {
			return;
		} else {
			EventBus.getDefault().register(this);
			return;
		}
	}

	/**
	 * Acts only while the controller reports a game. It shows the PK view when flag is set and
	 * gameRunning is true, and hides it otherwise.
	 */
	public final void setContentVisible(boolean flag) {
		if(contentContainer == null) {
			return;
		}
		if(!isGameRunning()) {
			return;
		}
		if(flag && gameRunning) {
			contentContainer.setVisibility(View.VISIBLE);
		} else {
			contentContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * With flag false the dialog closes. With flag true it either switches to the choose screen
	 * with animation (flag1) or is simply shown.
	 */
	public final void updateReadyDialog(boolean flag, boolean flag1) {
		if(hostReadyDialog == null) {
			return;
		}
		if(flag) {
			if(flag1) {
				hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.CHOOSE, true);
			} else {
				hostReadyDialog.show();
			}
		} else {
			hostReadyDialog.dismiss();
		}
	}

	/**
	 * With no game info yet, a match counts as a friend match.
	 */
	public final boolean isFriendMatch() {
		if(gameControl != null && gameControl.gameInfo != null) {
			return gameControl.gameInfo.friendMatch;
		} else {
			return true;
		}
	}

	@Override
	public final void stopVcall() {
	}

	/**
	 * Sends the answer for the current opponent. A refusal also ends the PK locally through
	 * finishPk with result 2 when both winner flags are equal, 1 when getUser(true) won and
	 * getUser(false) did not, and 0 otherwise.
	 */
	public final void sendPlayAgainRequest(boolean flag) {
		if(opponentUser != null && recordClient != null) {
			PKGamePlayAgainMessage playAgainMessage = new PKGamePlayAgainMessage(opponentUser.uid, recordClient.getStreamID(), flag);
			HttpManager.sendRequest(playAgainMessage);
		}
		if(!flag && gameControl.getUser(true) != null) {
			int i;
			if(gameControl.getUser(true).isWinner() == gameControl.getUser(false).isWinner()) {
				i = 2;
			} else if(gameControl.getUser(true).isWinner() && !gameControl.getUser(false).isWinner()) {
				i = 1;
			} else {
				i = 0;
			}
			finishPk(gameControl.getUser(true), gameControl.getUser(false), i);
		}
	}

	/**
	 * Another host invites this one (its uid and live, as the invite message names them): the
	 * inviter is looked up and shown in the invite dialog. The invite is declined by itself when
	 * its 60 s run out (PKHostControlInviteCountDown), as the inviter's side waits 60 s for the answer.
	 */
	public final void onInvite(PKGameInviteContent content) {
		final PKGameUserData inviter = new PKGameUserData();
		inviter.uid = content.getUid();
		inviter.videoId = content.getVid();
		pendingInviteUser = inviter;
		// Replaces whatever countdown was running, so an invite that arrives mid-phase cancels
		// that phase's timer.
		startCountDown(Long.valueOf(60000L), new PKHostControlInviteCountDown(this));
		new AnchorDialogQueryManager().queryUserInfo(inviter.uid, new AnchorDialogQueryManager.UserInfoCallBack() {
			@Override
			public final void onSuccess(Object data) {
				// Profile fields are copied only when the result carries an account; the call to
				// onFailure then shows the dialog in either case.
				if(data instanceof AnchorFriend && ((AnchorFriend) data).account != null) {
					AccountInfo account = ((AnchorFriend) data).account;
					inviter.nickname = account.nickname;
					inviter.headUrl = account.face;
					inviter.sex = account.sex;
					inviter.level = (int) account.level;
					inviter.anchorLevel = account.anchorLevel;
				}
				onFailure();
			}

			@Override
			public final void onFailure() {
				// Shown only while this invite is still the pending one (not answered or timed out).
				if(pendingInviteUser == inviter) {
					showInviteDialog();
				}
			}
		});
	}

	/** The PK this host joined (an accepted invite or a match) is set up: the game starts with its positions. */
	public final void onGameSuccess(PKGameSuccessMsgContent content) {
		// Starts the game only when game info exists from a join and no game is running yet.
		if(gameControl != null && gameControl.gameInfo != null && !gameControl.isInGame()) {
			gameControl.startGame(content.getPkGamePositionData());
		}
	}

	/** The PK's time is up: the end message's scores and streaks are taken, and the play-again prompt asks the host. */
	public final void onGameEnd(PKGameEndMsgContent content) {
		// Ignored unless the controller reports a game in progress.
		if(isGameRunning()) {
			gameControl.handleEndMessage(content);
		}
	}

	/**
	 * The running PK's scores changed (the account's row is this host's, any other the
	 * opponent's): the game keeps them and the PK view's bars move to them.
	 */
	public final void onRankChange(PKGameRankChangeMsgContent content) {
		if(!isGameRunning() || content.getmPkListData() == null) {
			return;
		}
		// Any row whose uid is not this account's overwrites otherMark, so with more than two rows
		// the last one is used; a missing side stays at 0.
		int selfMark = 0;
		int otherMark = 0;
		for(PKGameUserData user : content.getmPkListData()) {
			if(AccountManager.getInstance().getAccountId().equalsIgnoreCase(user.uid)) {
				selfMark = user.mark;
			} else {
				otherMark = user.mark;
			}
		}
		gameControl.setUserScores(selfMark, otherMark);
		uiControl.updateProgress(selfMark, otherMark, true);
	}

	/** The hosts' top supporters changed: each row's top three show on its side of the running PK. */
	public final void onTopListChange(PKGameTopListChangeMsgContent content) {
		if(!gameRunning || content.getmPkListData() == null) {
			return;
		}
		for(PKGameUserData user : content.getmPkListData()) {
			// The second argument tells updateTopList whether the row belongs to this host.
			uiControl.updateTopList(user.topThreeList, AccountManager.getInstance().getAccountId().equalsIgnoreCase(user.uid));
		}
	}

	/** Diamonds this host won in the running PK (a surprise or a win reward) fly over its PK view. */
	public final void showDiamonds(int diamonds) {
		if(gameRunning) {
			uiControl.showDiamonds(diamonds);
		}
	}

	/** The two hosts' places on the PK ranking, shown on the running PK's view. */
	public final void showHostRank(PKGameHostRankContent content) {
		if(gameRunning) {
			uiControl.showRankList(content, AccountManager.getInstance().getAccountId());
		}
	}

	public final boolean hasPendingInvite() {
		return pendingInviteUser != null;
	}

	/**
	 * With flag2 set, this only asks for confirmation; the Yes button then calls back with flag2
	 * false. Otherwise flag resets the ready dialog to the choose screen and flag1 is passed to
	 * the controller's endGame.
	 */
	public final void stopPk(boolean flag, boolean flag1, boolean flag2) {
		if(flag2) {
			// The confirmation appears only on a running, unpaused BaseActivity, and only one at a
			// time.
			if(confirmDialog == null && !((BaseActivity)context).paused && !((BaseActivity)context).isDestroyed() && !((BaseActivity)context).isFinishing() && confirmDialog == null) {
				// With status 2 and an endCount of 0 the host gets the pk_end_notime toast and no
				// dialog. With endCount 2 the message is pk_end_time filled with "2".
				if(gameInfo != null && gameInfo.endCount == 0 && gameInfo.status == 2) {
					ToastUtils.showToast(context, R.string.pk_end_notime, Toast.LENGTH_LONG);
					return;
				}
				com.keniu.security.util.MyAlertDialog.Builder builder = new com.keniu.security.util.MyAlertDialog.Builder(context);
				String message = context.getString(R.string.pkgame_end_dialog);
				if(gameInfo != null && gameInfo.endCount > 0 && gameInfo.status == 2) {
					message = context.getString(R.string.pk_end_time, (new StringBuilder()).append(gameInfo.endCount).toString());
				}
				builder.setMessage(message);
				builder.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						confirmDialog = null;
						// The match type is read before stopping. The result is then reported
						// once, with action 2 when status is 2 and 5 otherwise, plus the seconds
						// since matchStartTime.
						int matchType = !isFriendMatch() ? 2 : 1;
						stopPk(true, true, false);
						if(upLiveCallBack != null && gameControl != null && gameInfo != null && opponentUser != null && !endReported) {
							endReported = true;
							int action;
							if(gameInfo.status == 2) {
								action = 2;
							} else {
								action = 5;
							}
							PKGameReportControl.reportPlaying(action, matchType, getVcallId(), gameInfo.pkId, upLiveCallBack.getViewerCount(), upLiveCallBack.getDiamondCount(), (int)((SystemClock.currentThreadTimeMillis() - gameControl.matchStartTime) / 1000L), opponentUser.uid, gameInfo.pkTitle, gameInfo.punish, gameInfo.pkTime, gameInfo.extraTime);
						}
					}

				}
				);
				builder.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						confirmDialog = null;
					}

				}
				);
				confirmDialog = builder.create();
				// Every way out of the dialog clears confirmDialog, so the next request can show a
				// new one.
				confirmDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(DialogInterface d) {
						confirmDialog = null;
					}

				}
				);
				confirmDialog.setCanceledOnTouchOutside(true);
				confirmDialog.show();
			}
			return;
		}
		// Teardown runs in this order: live-screen PK button and info, timers and posted tasks,
		// the controller, the ready dialog, the PK view, then any open dialogs. Beam status 4 is
		// sent last.
		inMatch = false;
		if(upLiveCallBack != null) {
			upLiveCallBack.updatePkButton(true, "");
		}
		if(upLiveCallBack != null) {
			upLiveCallBack.setPkInfo("", false, "");
		}
		resetPkState();
		if(gameControl != null) {
			gameControl.endGame(flag1);
		}
		if(hostReadyDialog != null && flag) {
			hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.CHOOSE, false);
		}
		uiControl.reset();
		contentContainer.removeAllViews();
		gameRunning = false;
		if(confirmDialog != null) {
			confirmDialog.dismiss();
		}
		if(topListDialog != null) {
			topListDialog.dismiss();
		}
		if(upLiveCallBack != null) {
			upLiveCallBack.setBeamStatus(4);
		}
	}

	public final void dismissWebView() {
		if(webViewDialog != null) {
			if(webViewDialog.dialog != null) {
				webViewDialog.dialog.dismiss();
			}
			webViewDialog = null;
		}
	}

	/**
	 * resultType 0 picks the lose strings, 1 the win strings, 2 the draw strings, and any other
	 * value returns an empty string. mode 2 selects the non-screen strings, filled with the
	 * opponent's name and this host's score.
	 */
	public final String buildEndMessage(int resultType, PKGameUserData selfInfo, PKGameUserData opponentInfo, int mode, int openId) {
		if(resultType == constZero) {
			if(mode == constTwo) {
				return ApplicationDelegate.getContext().getString(R.string.pk_nonscreen_host_end_lose, opponentInfo.nickname, "" + selfInfo.mark);
			}
			if(isFriendMatch()) {
				return ApplicationDelegate.getContext().getString(R.string.pkgame_live_toast_pk_end_score_lose, opponentInfo.nickname, "" + selfInfo.mark, String.valueOf(openId));
			}
			return ApplicationDelegate.getContext().getString(R.string.pkgame_live_toast_pk_over_lose);
		} else if(resultType == constOne) {
			if(mode == constTwo) {
				return ApplicationDelegate.getContext().getString(R.string.pk_nonscreen_host_end_win, opponentInfo.nickname, "" + selfInfo.mark);
			}
			String strUserID = selfInfo.bestSupporter;
			int streak = selfInfo.winStreakCount;
			// For a win with no best supporter, the streak chooses the text: a streak of 1 gives
			// the normal string, and a streak of 4 gives the streak string filled with "4".
			if(TextUtils.isEmpty(strUserID)) {
				if(streak == constOne) {
					return ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_host_pkend_success_normal_no);
				}
				return ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_host_pkend_success_streak_no, String.valueOf(streak));
			}
			// With a best supporter, a first win names them. Longer streaks use the friend-match
			// score text (openId first) in a friend match and the streak text otherwise.
			if(streak == constOne) {
				return ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_host_pkend_success_normal, strUserID);
			}
			if(isFriendMatch()) {
				return ApplicationDelegate.getContext().getString(R.string.pkgame_live_toast_pk_end_score_win, String.valueOf(openId), strUserID);
			}
			return ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_host_pkend_success_streak, String.valueOf(streak), strUserID);
		} else if(resultType == constTwo) {
			if(mode == constTwo) {
				return ApplicationDelegate.getContext().getString(R.string.pk_nonscreen_host_end_draw, opponentInfo.nickname, "" + selfInfo.mark);
			}
			if(isFriendMatch()) {
				return ApplicationDelegate.getContext().getString(R.string.pkgame_live_toast_pk_end_score_draw, opponentInfo.nickname, "" + selfInfo.mark, String.valueOf(openId));
			}
			return ApplicationDelegate.getContext().getString(R.string.pkgame_live_toast_pk_draw);
		}
		return "";
	}

	/**
	 * Reports the result once, with action 4 at status 2 and 5 otherwise. It then tears the PK
	 * down with flag1 false for the controller's endGame, posts the play-again message to the chat
	 * and opens the end dialog for the current pk id.
	 */
	public final void finishPk(PKGameUserData opponent, PKGameUserData self, int resultType) {
		if(gameControl != null && opponentUser != null && !endReported) {
			endReported = true;
			int action;
			if(gameInfo.status == 2) {
				action = 4;
			} else {
				action = 5;
			}
			PKGameReportControl.reportPlaying(action, !isFriendMatch() ? 2 : 1, getVcallId(), gameInfo.pkId, upLiveCallBack.getViewerCount(), upLiveCallBack.getDiamondCount(), (int)((SystemClock.currentThreadTimeMillis() - gameControl.matchStartTime) / 1000L), opponentUser.uid, gameInfo.pkTitle, gameInfo.punish, gameInfo.pkTime, gameInfo.extraTime);
		}
		stopPk(true, false, false);
		upLiveCallBack.onMessageReceived(new PKMsgPlayAgainContent());
		String gameId = "";
		if(gameInfo != null) {
			gameId = gameInfo.pkId;
		}
		// finishPk and showEndDialog name their first two parameters in opposite order, so the
		// first user passed to finishPk becomes the self user PKGameEndDialog receives.
		showEndDialog(self, opponent, resultType, gameId);
	}

	private void showEndDialog(PKGameUserData opponent, PKGameUserData self, int resultType, String gameId) {
		// The end dialog opens only when none is open, both users are present and the game id is
		// non-empty; its onDismiss clears the field.
		if(this.endDialog == null && self != null && opponent != null && !TextUtils.isEmpty(gameId)) {
			this.endDialog = new PKGameEndDialog(context, this.getVcallId(), gameId, self, opponent, resultType, new PKGameEndDialog.IDialogCallBack() {
				@Override
				public final void onDismiss() {
					if(endDialog != null) {
						endDialog = null;
					}
				}

				@Override
				public final void onHeadClick(HeadIcon icon) {
					if(icon != null) {
						// A tapped head is forwarded as a new HeadIcon built with codes 2, 0, 2,
						// the same form used for the opponent's head and the top-list heads.
						HeadIcon oldheadicon = new HeadIcon(icon.uid, icon.userName, icon.avatarUrl, null, constTwo, 0, constTwo);
						if(upLiveCallBack != null) {
							upLiveCallBack.onHeadIconUpdated(oldheadicon);
						}
					}
				}
			});
			this.endDialog.show();
		}
	}

	/**
	 * The listener is cleared before cancelling, which cuts the old phase's callbacks off from the
	 * timer.
	 */
	private void cancelCountDown() {
		if(countDownTimer != null) {
			countDownTimer.listener = null;
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Ticks once per second. Any earlier timer is cancelled first, so only one phase's countdown
	 * runs at a time.
	 */
	public final void startCountDown(Long millis, MyCountDownTimer.CountDownLitener callBack) {
		cancelCountDown();
		countDownTimer = new MyCountDownTimer(millis, 1000L);
		MyCountDownTimer timer = countDownTimer;
		timer.listener = callBack;
		timer.start();
	}

	/**
	 * Each tick updates the on-screen clock. While status is 2, a tick also starts any strike
	 * whose startTime equals the elapsed whole seconds.
	 */
	public final void startGameCountDown() {
		new StringBuilder("startGameCutDown:   ").append(this.gameDuration);
		this.startCountDown(Long.valueOf(this.gameDuration), new MyCountDownTimer.CountDownLitener() {
			@Override
			public final void onTick(long millisUntilFinished) {
				uiControl.updateCountDown(millisUntilFinished, false);
				if(!isGameRunning() || gameInfo == null || gameInfo.status != 2) {
					return;
				}
				int index = 0;
				while(index < gameInfo.strikeList.size()) {
					PKStrikeInfoData strikeinfodata = gameInfo.strikeList.get(index);
					new StringBuilder("Strike :    getStarttime:  ").append(strikeinfodata.startTime).append("   nowTime:   ").append((gameDuration - millisUntilFinished) / 1000L);
					// Elapsed seconds are (gameDuration - remaining) / 1000. With a 60000 ms
					// duration and 45000 ms left that is 15, so a strike with startTime 15 begins;
					// it lasts duration * 1000 ms and shows its ratio. Pending handler tasks are
					// dropped first, and only the first matching strike runs.
					if(strikeinfodata.startTime == (gameDuration - millisUntilFinished) / 1000L) {
						mainHandler.removeCallbacksAndMessages(null);
						LiveCommonReport.reportSingleClick(26, 0, getVcallId(), 0);
						uiControl.startPk(strikeinfodata.duration * 1000L, (new StringBuilder()).append(strikeinfodata.ratio).toString());
						return;
					}
					index++;
				}

			}

			@Override
			public final void onFinish() {
				if(gameInfo != null && upLiveCallBack != null && gameControl != null && opponentUser != null && !endReported) {
					int currentTime, fm = 0;
					if(!isFriendMatch()) {
						fm = 2;
					} else {
						fm = 1;
					}
					endReported = true;
					currentTime = (int)((SystemClock.currentThreadTimeMillis() - gameControl.matchStartTime) / 1000L);
					PKGameReportControl.reportPlaying(5, fm, getVcallId(), gameInfo.pkId, upLiveCallBack.getViewerCount(), upLiveCallBack.getDiamondCount(), currentTime, opponentUser.uid, gameInfo.pkTitle, gameInfo.punish, gameInfo.pkTime, gameInfo.extraTime);
				}
				mainHandler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						stopPk(true, true, false);
					}

				}
				, 10000L);
			}

		}
		);
	}

	/**
	 * Drops the game length, the shared countdown and every task posted on mainHandler, including
	 * the 45 s match timeout and the delayed end-of-game stop.
	 */
	public final void resetPkState() {
		this.gameDuration = 0L;
		this.cancelCountDown();
		this.mainHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Handles clicks from the PK view. The opponent's name or display opens their profile card, a
	 * rank badge opens its page, either side's top-list slots open that host's supporter list, and
	 * the invite button follows the opponent.
	 */
	@Override
	public void onClick(View view) {
		int i = view.getId();
		if(i == R.id.pk_yuserinfo_neam || i == R.id.pk_yuserinfo_displayer) {
			if(opponentUser == null) {
				return;
			}
			HeadIcon headicon = new HeadIcon(opponentUser.uid, opponentUser.nickname, opponentUser.headUrl, null, constTwo, 0, constTwo);
			headicon.verified = true;
			if(upLiveCallBack != null) {
				upLiveCallBack.onHeadIconUpdated(headicon);
			}
		} else if(i == R.id.pk_rank_left || i == R.id.pk_rank_right) {
			Object tag = view.getTag();
			// The tag must be a PKGameHostRankContent.Info with both a url and a uid; url x?k=v
			// with uid 7 opens x?k=v&uid=7.
			if(tag != null && tag instanceof PKGameHostRankContent.Info && h5Callback != null) {
				PKGameHostRankContent.Info info = (PKGameHostRankContent.Info) tag;
				if(!TextUtils.isEmpty(info.url) && !TextUtils.isEmpty(info.uid)) {
					h5Callback.onOpenH5((new StringBuilder()).append(info.url).append("&uid=").append(info.uid).toString());
				}
			}
		} else if(i == R.id.stoplist_top3 || i == R.id.stoplist_top2 || i == R.id.stoplist_top1) {
			LiveCommonReport.reportSingleClick(27, constOne, getVcallId(), constOne);
			// Only one top-list dialog at a time. This branch lists this host's supporters for the
			// current PK; the next branch lists the opponent's, keyed by the opponent's video id.
			if(topListDialog == null && gameInfo != null) {
				topListDialog = new PKGameTopListDialog(context, getVcallId(), gameInfo.pkId, AccountManager.getInstance().getAccountId(), true, new PKGameTopListDialog.IDialogCallBack() {
					@Override
					public final void onDismiss2() {
						topListDialog = null;
					}

					@Override
					public final void onHeadIconClick(HeadIcon icon) {
						if(icon != null) {
							HeadIcon oldheadicon = new HeadIcon(icon.uid, icon.userName, icon.avatarUrl, null, constTwo, 0, constTwo);
							if(upLiveCallBack != null) {
								upLiveCallBack.onHeadIconUpdated(oldheadicon);
							}
						}
					}
				}
				);
				topListDialog.show();
			}
		} else if(i == R.id.ytoplist_top3 || i == R.id.ytoplist_top2 || i == R.id.ytoplist_top1) {
			LiveCommonReport.reportSingleClick(27, constOne, getVcallId(), constOne);
			if(topListDialog == null && gameInfo != null && opponentUser != null) {
				topListDialog = new PKGameTopListDialog(context, (new StringBuilder()).append(opponentUser.videoId).toString(), gameInfo.pkId, opponentUser.uid, true, new PKGameTopListDialog.IDialogCallBack() {
					@Override
					public final void onDismiss2() {
						topListDialog = null;
					}

					@Override
					public final void onHeadIconClick(HeadIcon icon) {
						if(icon != null) {
							HeadIcon headicon = new HeadIcon(icon.uid, icon.userName, icon.avatarUrl, null, constTwo, 0, constTwo);
							if(upLiveCallBack != null) {
								upLiveCallBack.onHeadIconUpdated(headicon);
							}
						}
					}

				}
				);
				topListDialog.show();
			}
		} else if(i == R.id.pk_yuserinfo_invite) {
			// Both follow callbacks hide the follow button on the main thread, and a completed
			// follow is also posted on EventBus.
			AccountReportUtil.reportFollowWithSn(2, 20, opponentUser.uid, AccountManager.getInstance().getAccountId(), 0);
			FollowCommonManager.follow(opponentUser.uid, true, new FollowCommonManager.FollowCommonCallBack() {
				@Override
				public final void onFollowChanged(final boolean isFollow) {
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							if(uiControl != null) {
								uiControl.setInviteVisible(false);
							}
						}

					}
					);
				}

				@Override
				public final void onResult(Object obj, final boolean isFollow) {
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							if(uiControl != null) {
								uiControl.setInviteVisible(false);
							}
							if(isFollow) {
								EventBus.getDefault().post(new IMStateMachine.FollowOtherNotication(isFollow, opponentUser.uid, opponentUser.nickname));
							}
						}

					}
					);
				}

			}
			);
		}
	}

	/**
	 * Handles only refusals addressed to this account; null messages, accepts and replies for
	 * other users are ignored. The PK stops, the ready dialog reopens unless an invite dialog is
	 * showing, and rejectres -1 selects a different toast.
	 */
	public void onEventMainThread(PKGameAcceptContent content) {
		if(content == null || content.getAccept() || !content.getToUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) return;
		KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("PKGameAcceptContent      ").append(content.toString()).toString());
		new StringBuilder("PKGameAcceptContent      ").append(content.toString());
		stopPk(false, false, false);
		if(upLiveCallBack != null) {
			upLiveCallBack.onPkEnd();
		}
		if(hostReadyDialog != null) {
			if(inviteDialog == null || !inviteDialog.isShowing()) {
				hostReadyDialog.show();
			}
			hostReadyDialog.updateLoadingState(false);
		}
		if(content.getRejectres() == -1) {
			ToastUtils.showToast(context, R.string.pkgame_live_toast_pk_friend_end, Toast.LENGTH_LONG);
		} else {
			ToastUtils.showToast(context, R.string.pkgame_live_toast_pk_friend_initiative_end, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Closes an open play-again prompt as answered. If a game is still running, it then shows a
	 * toast and sends a refusal, which also ends the PK through finishPk.
	 */
	public void onEventMainThread(PKGamePlayAgainFaildContent content) {
		if(content == null) return;
		if(playAgainDialog != null && playAgainDialog.dialog != null && playAgainDialog.dialog.isShowing()) {
			playAgainConfirmed = true;
			playAgainDialog.dismiss();
		}
		if(isGameRunning()) {
			KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("PKGamePlayAgainMessage      ").append(content.toString()).toString());
			new StringBuilder("PKGamePlayAgainMessage      ").append(content.toString());
			ToastUtils.showToast(context, R.string.pk_live_playagain_faild, Toast.LENGTH_LONG);
			sendPlayAgainRequest(false);
		}
	}

	/**
	 * Stops the shared countdown and posted tasks, and marks the controller as joining by invite
	 * (state 2) when accepted. It then sends the answer with its reason and block flag and clears
	 * the pending invite. Callers here pass reason 0 for accept, -2 for a refusal and -1 for a
	 * timeout.
	 */
	public final void acceptInvite(boolean accept, int reason, boolean block) {
		KewlLiveLogger.log((new StringBuilder("PKHostControl")).append("acceptInvite    type:").append(reason).toString());
		upLiveCallBack.setPkMatching(false);
		resetPkState();
		if(accept && gameControl != null) {
			gameControl.updateGameInfo(constTwo, null);
		}
		if(pendingInviteUser != null) {
			// The server's reply is not used.
			PKGameAcceptMessage acceptMessage = new PKGameAcceptMessage(pendingInviteUser.uid, recordClient.getStreamID(), accept, block, reason, new AsyncActionCallback() {
				@Override
				public final void onResult(int result, Object obj) {
				}

			}
			);
			HttpManager.sendRequest(acceptMessage);
		}
		pendingInviteUser = null;
	}

	/**
	 * Closes the ready dialog and opens the invite prompt, unless one is already showing. The
	 * prompt is built only while pendingInviteUser is still set, and is filled from it.
	 */
	public final void showInviteDialog() {
		if(hostReadyDialog != null) {
			hostReadyDialog.dismiss();
		}
		if(inviteDialog == null || !inviteDialog.isShowing()) {
			inviteDialog = new PKGameInviteDialog(context, getVcallId(), recordClient.getStreamID(), new PKGameInviteDialog.IDialogCallBack() {
				@Override
				public final void onRefuse(boolean block) {
					acceptInvite(false, -2, block);
				}

				@Override
				public final void onAccept() {
					acceptInvite(true, 0, false);
				}

			}
			);
			PKGameInviteDialog invite = inviteDialog;
			PKGameUserData user = pendingInviteUser;
			// Built only once: a full-width bottom sheet that cancels on an outside touch, with
			// its cancel and dismiss listeners attached before show.
			if(invite.dialog == null && user != null && invite.context != null) {
				invite.user = user;
				MyAlertDialog.Builder builder = new MyAlertDialog.Builder(invite.context, R.style.hostBonusDialog);
				FrameLayout layout = (FrameLayout) LayoutInflater.from(invite.context).inflate(R.layout.dialog_pkgame_invite, null);
				builder.setView(layout).setCustomView(layout);
				invite.dialog = builder.create();
				invite.dialog.initWindow();
				invite.dialog.setCanceledOnTouchOutside(true);
				LiveCommonReport.reportSingleClick(14, 0, invite.vid, 0);
				invite.dialog.setOnDismissListener(new PKGameInviteDialog.ForgetOnDismissListener(invite));
				invite.dialog.setCanceledOnTouchOutside(true);
				invite.dialog.setOnCancelListener(new PKGameInviteDialog.RefuseOnCancelListener(invite));
				invite.dialog.show();
				Window window = invite.dialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
				window.setGravity(80);
				window.setAttributes(attributes);
				window.setWindowAnimations(R.style.bonus_dialog_anim);
				invite.headView = (LevelHeadView) invite.dialog.findViewById(R.id.head);
				invite.countDownText = (TextView) invite.dialog.findViewById(R.id.cutdown);
				invite.closeButton = (LowMemImageView) invite.dialog.findViewById(R.id.close);
				invite.nicknameText = (TextView) invite.dialog.findViewById(R.id.nickname);
				invite.disagreeButton = (TextView) invite.dialog.findViewById(R.id.disagree);
				invite.agreeButton = (TextView) invite.dialog.findViewById(R.id.agree);
				invite.hintText = (TextView) invite.dialog.findViewById(R.id.text_name);
				invite.verifiedIcon = (LowMemImageView) invite.dialog.findViewById(R.id.verified);
				invite.verifiedIcon.setVisibility(View.GONE);
				invite.blockCheckBox = (CheckBox) invite.dialog.findViewById(R.id.block_checkbt);
				invite.sexIcon = (LowMemImageView) invite.dialog.findViewById(R.id.sex);
				invite.classBgView = invite.dialog.findViewById(R.id.personal_class_bg);
				invite.classIcon = (ImageView) invite.dialog.findViewById(R.id.personal_class_img);
				invite.classNameText = (TextView) invite.dialog.findViewById(R.id.personal_class_name_tv);
				invite.levelIcon = (ImageView) invite.dialog.findViewById(R.id.levelRl);
				invite.closeButton.setOnClickListener(invite);
				invite.disagreeButton.setOnClickListener(invite);
				invite.agreeButton.setOnClickListener(invite);
				// The countdown text starts hidden; PKHostControlInviteCountDown updates it
				// through setCountDownText.
				invite.countDownText.setVisibility(View.GONE);
				invite.headView.displayHead(invite.user.headUrl, R.drawable.default_icon, false, invite.user.maskUrl);
				invite.nicknameText.setText("" + invite.user.nickname);
				invite.hintText.setText(ApplicationDelegate.getContext().getString(R.string.pkgame_live_invite_dialog_hint, "" + invite.user.nickname));
				// The gender icon is shown only when getGenderIcon returns a resource rather than
				// -1.
				if(AccountInfo.getGenderIcon(invite.user.sex, 4) != -1) {
					invite.sexIcon.setVisibility(View.VISIBLE);
					invite.sexIcon.setImageResource(AccountInfo.getGenderIcon(invite.user.sex, 4));
				} else {
					invite.sexIcon.setVisibility(View.GONE);
				}
				// The class badge and level bitmap follow the anchorLevel and level that onInvite
				// copied from the inviter's profile.
				invite.classBgView.setBackgroundResource(UserUtils.getClassBgRes(invite.user.anchorLevel));
				invite.classIcon.setImageResource(UserUtils.getClassIconRes(invite.user.anchorLevel));
				invite.classNameText.setText(UserUtils.getClassName(invite.user.anchorLevel));
				invite.levelIcon.setImageBitmap(UserUtils.getLevelBitmap(invite.user.level));
			}
		}
	}

	/**
	 * Creates the non-screen manager only once; later calls keep the first container and room. Its
	 * start and end callbacks are moved to the main thread before they touch the live screen.
	 */
	public final void initNonScreen(ViewGroup container, String roomId, ViewGroup animContainer) {
		if(nonScreenManager == null) {
			nonScreenManager = new PKNonSrceenManager(container, context, true, roomId, animContainer);
			nonScreenManager.listener = new PKNonSrceenManager.PkNonSrceenListener() {
				@Override
				public final void onStart() {
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							if(upLiveCallBack != null) {
								// Starting a non-screen PK stops the ready dialog's countdown.
								hostReadyDialog.cancelCountDown();
								upLiveCallBack.setNonScreenPk(true);
							}
						}

					}
					);
				}

				@Override
				public final void onEnd() {
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							if(upLiveCallBack != null) {
								upLiveCallBack.updatePkButton(true, "");
								upLiveCallBack.setNonScreenPk(false);
							}
						}

					}
					);
				}

			}
			;
		}
	}

	/**
	 * Builds game info and a two-entry user list, this account first and then the opponent from
	 * the message, and starts the non-screen PK. Both matching reports use match type 3: action 5
	 * with the pk id, or action 4 when the id is empty.
	 */
	public void onEventMainThread(PKNonscreenStartMsgContent content) {
		if(content == null) {
			return;
		}
		PKGameInfoData info = new PKGameInfoData();
		info.pkId = content.getPkid();
		info.pkTime = content.getPktime();
		info.totalTime = content.getPktime();
		info.backUrl = content.getBackUrl();
		info.strikeList = content.getStrikeInfoList();
		ArrayList<PKGameUserData> userList = new ArrayList<PKGameUserData>();
		PKGameUserData selfInfo = new PKGameUserData();
		PKGameUserData opInfo = new PKGameUserData();
		userList.add(selfInfo);
		userList.add(opInfo);
		
		AccountInfo account = AccountManager.getInstance().getCurrentInfo();
		if(account != null) {
			selfInfo.videoId = this.vcallId;
			selfInfo.uid = account.uid;
			selfInfo.nickname = account.nickname;
			selfInfo.sex = account.sex;
			selfInfo.headUrl = account.face;
		}

		opInfo.videoId = content.getVid();
		opInfo.uid = content.getUid();
		opInfo.nickname = content.getNickname();
		opInfo.sex = content.getSex();
		opInfo.headUrl = content.getFace();

		// userList always holds two entries here, so the pk id alone decides which report is sent.
		if(!userList.isEmpty() && !TextUtils.isEmpty(content.getPkid())) {
			PKGameReportControl.reportMatching(5, 3, this.getVcallId(), content.getPkid(), this.upLiveCallBack.getViewerCount(), this.upLiveCallBack.getDiamondCount(), 60, content.getUid());
		} else {
			PKGameReportControl.reportMatching(4, 3, this.getVcallId(), "", this.upLiveCallBack.getViewerCount(), this.upLiveCallBack.getDiamondCount(), 60, "");
		}

		// The live-screen changes, the start and the playing report happen only after
		// initNonScreen has run.
		if(this.nonScreenManager != null) {
			String otherUid;
			if(this.upLiveCallBack != null) {
				this.upLiveCallBack.updatePkButton(false, "");
				this.upLiveCallBack.onMessageReceived(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.pk_nonsrceen_host_start)));
			}

			if(this.hostReadyDialog != null) {
				this.hostReadyDialog.setShowType(PKGameHostReadyDialog.SHOW_TYPE.CHOOSE, false);
				this.hostReadyDialog.dismiss();
			}

			this.nonScreenManager.start(userList, info);

			// The opponent is the second entry, so its uid goes into the playing report.
			if(userList.size() >= 2) {
				PKGameUserData opponent = userList.get(1);
				if(opponent != null) {
					otherUid = opponent.uid;
				} else {
					otherUid = "";
				}
			} else {
				otherUid = "";
			}

			PKGameReportControl.reportPlaying(0, 3, this.getVcallId(), info.pkId, this.upLiveCallBack.getViewerCount(), this.upLiveCallBack.getDiamondCount(), 0, otherUid, info.pkTitle, info.punish, info.pkTime, info.extraTime);
		}
		for(int ix = 0; ix < userList.size(); ix++) {
			userList.get(ix);
		}
	}

	/**
	 * Ends a running non-screen PK. Users are split by this account's id, and the result is 2 when
	 * both winner flags are equal, 1 for a win and 0 otherwise. It shows the end dialog and chat
	 * summary, stops the manager and reports action 1; without both users it does nothing.
	 */
	public void onEventMainThread(PKNonscreenEndMsgContent content) {
		if(content != null) {
			if(this.nonScreenManager == null || !this.nonScreenManager.isRunning()) {
				return;
			}

			PKGameUserData selfInfo = null;
			PKGameUserData opInfo = null;
			int i;
			for(i = 0; i < content.getmPkUserList().size(); i++) {
				if(AccountManager.getInstance().getAccountId().equalsIgnoreCase(content.getmPkUserList().get(i).uid)) {
					selfInfo = content.getmPkUserList().get(i);
				} else {
					opInfo = content.getmPkUserList().get(i);
				}
			}

			if(selfInfo != null && opInfo != null) {
				if(selfInfo.isWinner() == opInfo.isWinner()) {
					i = 2;
				} else if(selfInfo.isWinner() && !opInfo.isWinner()) {
					i = 1;
				} else {
					i = 0;
				}

				this.showEndDialog(opInfo, selfInfo, i, content.getGameid());
				SystemMsgContent endMessage = new SystemMsgContent(this.buildEndMessage(i, selfInfo, opInfo, 2, 0));

				if(!TextUtils.isEmpty(selfInfo.bestSupporter) && 1 == i) {
					new SystemMsgContent(ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_host_marquee_support, selfInfo.bestSupporter), null, null);
				}
				this.upLiveCallBack.onMessageReceived(endMessage);
				this.nonScreenManager.stop();

				PKGameReportControl.reportPlaying(1, 3, this.getVcallId(), content.getGameid(), this.upLiveCallBack.getViewerCount(), this.upLiveCallBack.getDiamondCount(), 0, opInfo.uid, "", "", 0, 0);
			} else {
				return;
			}
		}
	}

	/**
	 * Forwarded only while the non-screen PK is running.
	 */
	public void onEventMainThread(PKNonscreenRefreshMsgContent content) {
		if(content != null) {
			if(this.nonScreenManager == null || !this.nonScreenManager.isRunning()) {
				return;
			}

			this.nonScreenManager.refresh(content);
		} else {
			return;
		}
	}

	public final boolean isNonScreenRunning() {
		if(this.nonScreenManager == null) {
			return false;
		}

		return this.nonScreenManager.isRunning();
	}

	/**
	 * For the opponent's uid, state sets the follow button's visibility. An open top-list dialog
	 * receives !state as that user's follow state.
	 */
	public final void setUserMuted(String userId, boolean state) {
		if(this.opponentUser == null) {
			return;
		}

		if(uiControl != null && userId.equalsIgnoreCase(this.opponentUser.uid)) {
			uiControl.setInviteVisible(state);
		}

		if(this.topListDialog != null) {
			this.topListDialog.updateFollowState(userId, !state);
		}
	}

	/**
	 * Returns an empty string when no opponent is known.
	 */
	public final String getOpponentUid() {
		if(this.opponentUser != null) {
			return this.opponentUser.uid;
		}

		return "";
	}
}
