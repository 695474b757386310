/*
 * Drives the host's bottom-sheet dialog for starting a PK game. It offers a chooser with random,
 * friend and no-screen matching, a friend list with an invite toggle, and loading and matching
 * screens with a timeout countdown. The owner drives it through setShowType, show, setOpponentInfo
 * and the countdown and match update methods. Clicks inside the dialog send join requests through
 * HttpManager and report back through IPKGameHostDialogCallBack. Two fields are shared by every
 * path: showType picks the layout built in applyShowType, and joinMode records which kind of join
 * is running, copied to timeoutJoinMode on timeout so the retry button can repeat it. Network
 * callbacks post their view work to the supplied Handler, and show rebuilds the dialog and every
 * view on each call, so view fields are only set after the first show.
 */
package com.cmcm.game.pkgame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.game.pkgame.PKGameReportControl;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.net.PKGameGetFriendListMessage;
import com.cmcm.game.pkgame.net.PKGameGetGameInfoMessage;
import com.cmcm.game.pkgame.net.PKGameGetHeadListMessage;
import com.cmcm.game.pkgame.net.PKGameInviteManageMessage;
import com.cmcm.game.pkgame.net.PKGameJoinGameMessage;
import com.cmcm.game.pkgame.net.PKGameNoscreenJoinMessage;
import com.cmcm.game.pkgame.net.PKGameNoscreenStopJoinMessage;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendModelSwitch;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

import java.util.ArrayList;

/**
 * Acts both as the click listener for every clickable view and as the friend adapter's invite
 * callback. The instance outlives each dialog it builds, because cancelling or dismissing only
 * clears the dialog field.
 */
public class PKGameHostReadyDialog implements View.OnClickListener, PKGameDialogFriendAdapter.ListInviteCallBack {
    private ImageView backButton = null;
    LinearLayout recordLayout = null;
    TextView diamondsText = null;
    TextView winNumText = null;
    private LinearLayout matchLayout = null;
    private FrameLayout randomLayout = null;
    private FrameLayout friendLayout = null;
    FrameLayout noscreenLayout = null;
    FrescoImageWarpper noscreenIcon = null;
    TextView noscreenTitle = null;
    private TextView friendNumText = null;
    private RoundImageView applyIconOne = null;
    private RoundImageView applyIconTwo = null;
    private RoundImageView applyIconThree = null;
    private FrameLayout loadingLayout = null;
    private RoundImageView selfHead = null;
    RoundImageView opponentHead = null;
    private TextView tipsText = null;
    private LowMemImageView noPeopleImage = null;
    private TextView loadingText = null;
    private LowMemImageView loadingImage = null;
    private LowMemImageView loadingButton = null;
    private LowMemImageView onlineImage = null;

    private String opponentName = null;
    private String opponentHeadUrl = null;
    /**
     * Read by async responses to decide whether an update still belongs to the current screen; it
     * is set even while no dialog is showing, so the next show uses it.
     */
    SHOW_TYPE showType = SHOW_TYPE.CHOOSE;
    private FrameLayout friendsLayout = null;
    private PullToRefreshListView friendsList = null;
    private TextView noPeopleText = null;
    LowMemImageView inviteButton = null;
    /**
     * Page requested by loadFriendList; applyShowType sets it back to 1 after requesting the
     * friend list.
     */
    private int pageIndex = 1;
    private final int pageSize = 50;
    
    // 匹配模式：-1 未开始，1 随机或好友匹配，2 无屏pk
    public int joinMode = -1;
    // 最近一次超时时的匹配模式，用于重试
    private int timeoutJoinMode = -1;
    
    private Context context = null;
    private FrameLayout dialogView = null;
    private TextView titleText = null;
    /**
     * Null until the first show and again after the dialog is cancelled or dismissed, so every
     * method that touches it checks for null first.
     */
    public MyAlertDialog dialog = null;
    private PKGameDialogFriendAdapter friendAdapter = null;

    String gameId = null;
    private String sessionId = null;
    private String sessionToken = null;
    /**
     * Network callbacks hand their view updates to this handler with post, and the avatar and tip
     * rotation tasks reschedule themselves on it.
     */
    Handler handler;

    public IPKGameHostDialogCallBack callBack;

    boolean noscreenEnabled = true; // 无屏pk功能是否可用
    String countdownText = "";      // 倒计时文本

    /**
     * Both lists are replaced wholesale by the head-list response in the RANDOM_LOADING branch, so
     * they can become null; the rotation tasks check for that.
     */
    ArrayList<String> headUrls = new ArrayList<>();
    ArrayList<String> tipTexts = new ArrayList<>();
    /**
     * Shows a random avatar from headUrls in the opponent slot, hides the no-people placeholder,
     * then re-posts itself one second later. It keeps running only while at least 10 URLs are
     * present. The loop stops when applyShowType or the dismiss listener removes it.
     */
    Runnable headRotateTask = new Runnable() {
        @Override
        public void run() {
            if (opponentHead != null && headUrls != null && headUrls.size() >= 10) {
                int randIndex = (int) (Math.random() * (headUrls.size() - 1));
                noPeopleImage.setVisibility(View.GONE);
                opponentHead.setVisibility(View.VISIBLE);
                // The load finishes later than this run, so the callback checks opponentHead
                // again; a failed load leaves the previous avatar in place.
                CommonsSDK.loadImageAsync(headUrls.get(randIndex), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (opponentHead != null) {
                            opponentHead.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason reason) {

                    }
                });
                handler.postDelayed(headRotateTask, 1000);
            }
        }
    };

    /**
     * Puts a random tip in tipsText every 3 seconds while the tip list is non-empty; it is stopped
     * the same way as headRotateTask.
     */
    Runnable tipRotateTask = new Runnable() {
        @Override
        public void run() {
            if (tipsText != null && tipTexts != null && tipTexts.size() > 0) {
                int randIndex = (int) (Math.random() * (tipTexts.size() - 1));
                tipsText.setText(tipTexts.get(randIndex));
                handler.postDelayed(tipRotateTask, 3000);
            }
        }
    };

    /**
     * Screen states consumed by applyShowType: CHOOSE is the mode chooser, RANDOM_LOADING and
     * FRIEND_LOADING show the waiting screen with countdown text and an end/retry button, MATCHING
     * hides the back and loading buttons, and FRIENDS_LSIT shows the invitable friend list.
     */
    public enum SHOW_TYPE {
        CHOOSE, // 显示点亮了的3个选项
        MATCHING,
        RANDOM_LOADING, // 显示加载中
        FRIEND_LOADING,
        FRIENDS_LSIT, // 显示好友列表
    }

    /**
     * Owner hooks: onCountdownTick fires on every countdown second with the remaining
     * milliseconds, and onCountdownEnded fires once at timeout with the mode that was running.
     */
    public interface IPKGameHostDialogCallBack {
        void onRecordClicked();
        void onUserSelected(final PKGameUserData userData);
        void onJoinSuccess(final PKGameInfoData gameInfoData);
        /**
         * 返回或结束匹配时收到通知
         *
         * @param showType 状态
         * @param joinMode 当前模式，-1 表示未开始匹配，1 表示随机或邀请好友pk，2 表示无屏pk
         */
        void onStateChanged(SHOW_TYPE showType, int joinMode);
        void onCountdownTick(long millisUntilFinished);
        void onCountdownEnded(int joinMode);
    }

    /**
     * Only stores its arguments; no views exist until show. The context must be an Activity,
     * because show casts it.
     */
    public PKGameHostReadyDialog(Context ctx, String gameId, String sessionId, String sessionToken, Handler handler,
                                 IPKGameHostDialogCallBack callBack) {
        this.context = ctx;
        this.gameId = gameId;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        this.handler = handler;
        this.callBack = callBack;
    }

    /**
     * Called by the friend adapter when a friend is picked. The adapter's callback is cleared so
     * further picks are not forwarded until bindAdapter reattaches it, which applyShowType does
     * when the friend list is shown again. Then the user is handed to the owner.
     */
    @Override
    public void onInvite(PKGameUserData userData) {
        LiveCommonReport.reportSingleClick(13, 1, gameId, 3);
        friendAdapter.inviteCallBack = null;
        if (callBack != null) {
            callBack.onUserSelected(userData);
        }
    }

    /**
     * Builds a new MyAlertDialog from the layout and rebinds every view field to it. Cancel and
     * dismiss both null the dialog field, which is how dismiss, setShowType and setCountdownText
     * learn it is gone. Dismiss also stops both rotation tasks so they stop touching the detached
     * views.
     */
    private void initViews() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context, R.style.hostBonusDialog);
        dialogView = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_pkgame_host_ready, null);
        builder.setCustomView(dialogView).setContentView(dialogView);
        dialog = builder.create();
        dialog.applyWindowStyle();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PKGameHostReadyDialog.this.dialog = null;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PKGameHostReadyDialog.this.dialog = null;
                handler.removeCallbacks(headRotateTask);
                handler.removeCallbacks(tipRotateTask);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        titleText = (TextView)dialogView.findViewById(R.id.dialog_title);
        backButton = (ImageView) dialogView.findViewById(R.id.pkgame_dialog_back);
        recordLayout = (LinearLayout) dialogView.findViewById(R.id.pkgame_dialog_record);
        diamondsText = (TextView) dialogView.findViewById(R.id.pkgame_diamonds);
        winNumText = (TextView) dialogView.findViewById(R.id.pkgame_winnum);
        matchLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_pk_match);
        randomLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_pk_random);
        friendLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_pk_friend);
        friendNumText = (TextView)dialogView.findViewById(R.id.dialog_pk_friend_num);
        noscreenLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_pk_noscreen);
        noscreenIcon = (FrescoImageWarpper) dialogView.findViewById(R.id.noscreen_icon);
        noscreenTitle = (TextView) dialogView.findViewById(R.id.noscreen_title);
        applyIconOne = (RoundImageView)dialogView.findViewById(R.id.apply_ico_one);
        applyIconTwo = (RoundImageView)dialogView.findViewById(R.id.apply_ico_two);
        applyIconThree = (RoundImageView)dialogView.findViewById(R.id.apply_ico_three);
        applyIconOne.setBorder(1, Color.parseColor("#FFFFFFFF"));
        applyIconTwo.setBorder(1, Color.parseColor("#FFFFFFFF"));
        applyIconThree.setBorder(1, Color.parseColor("#FFFFFFFF"));
        loadingLayout = (FrameLayout)dialogView.findViewById(R.id.dialog_pk_loading);
        selfHead = (RoundImageView)dialogView.findViewById(R.id.pkgame_dialog_shead);
        selfHead.setBorder(1, ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff));
        loadingButton = (LowMemImageView)dialogView.findViewById(R.id.pk_dialog_loading_button);
        loadingText = (TextView)dialogView.findViewById(R.id.loading_tv);
        loadingImage = (LowMemImageView)dialogView.findViewById(R.id.loading_image);
        onlineImage = (LowMemImageView)dialogView.findViewById(R.id.pkgame_online);
        opponentHead = (RoundImageView)dialogView.findViewById(R.id.pkgame_dialog_ohead);
        tipsText = (TextView)dialogView.findViewById(R.id.pk_tips);
        opponentHead.setBorder(1, Color.parseColor("#FF00FDFF"));
        noPeopleImage = (LowMemImageView)dialogView.findViewById(R.id.pkgame_dialog_nopeople);
        friendsLayout = (FrameLayout)dialogView.findViewById(R.id.pkgame_friends_fra);
        friendsList = (PullToRefreshListView)dialogView.findViewById(R.id.pkgame_friends_list);
        noPeopleText = (TextView)dialogView.findViewById(R.id.list_no_people);
        inviteButton = (LowMemImageView)dialogView.findViewById(R.id.pk_dialog_invite);
        // Pulling on the list does nothing; its content comes only from loadFriendList responses.
        friendsList.setMode(PullToRefreshBase.Mode.DISABLED);
        // A new adapter is made with every dialog and gets this instance as its invite callback
        // right away.
        friendAdapter = new PKGameDialogFriendAdapter(context);
        bindAdapter();
        friendsList.setAdapter(friendAdapter);

        // All clickable views route to onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        randomLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        noscreenLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        loadingButton.setOnClickListener(this);
    }

    /**
     * First resets every view to a baseline: only the placeholder and the back button are shown,
     * and the no-screen entry follows noscreenEnabled. It then stops both rotation tasks, puts the
     * loading button in end mode, and turns on the views for the given type. Branches that send
     * requests send them again on every call, because nothing here remembers an earlier request.
     */
    private void applyShowType(SHOW_TYPE type) {
        loadingLayout.setVisibility(View.GONE);
        noPeopleImage.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
        matchLayout.setVisibility(View.GONE);
        opponentHead.setVisibility(View.GONE);
        friendsLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        onlineImage.setVisibility(View.GONE);
        noscreenLayout.setVisibility(noscreenEnabled ? View.VISIBLE : View.GONE);
        noscreenLayout.setEnabled(false);  // 设置为不可点击，等查询无屏按钮状态的请求完成后，再改为true
        applyIconOne.setVisibility(View.GONE);
        applyIconTwo.setVisibility(View.GONE);
        applyIconThree.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        handler.removeCallbacks(headRotateTask);
        handler.removeCallbacks(tipRotateTask);

        // The tag drives the loading button: true means a press ends the wait, false means it
        // retries. Every screen starts in end mode, and updateLoadingState switches it on timeout.
        loadingButton.setTag(true);

        // The chooser loads the friend preview and the game info (diamonds, win count, no-screen
        // entry) each time it is built.
        if (type == SHOW_TYPE.CHOOSE) {
            matchLayout.setVisibility(View.VISIBLE);
            loadFriendList();
            PKGameGetGameInfoMessage message = new PKGameGetGameInfoMessage(gameId, new AsyncActionCallback() {
                @Override
                public void onResult(final int resultCode, final Object data) {
                    if (resultCode == 1
                                && data != null
                                && data instanceof PKGameGetGameInfoMessage.Result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The response can arrive after the user has moved to another
                                // screen, so it updates the chooser only if showType is still
                                // CHOOSE.
                                if (showType == SHOW_TYPE.CHOOSE) {
                                    final PKGameGetGameInfoMessage.Result result = (PKGameGetGameInfoMessage.Result)data;
                                    if (!GiftSendModelSwitch.isNewSendEnabled()) {
                                        recordLayout.setVisibility(View.VISIBLE);
                                    }
                                    diamondsText.setText("" + result.diamonds);
                                    // Example: a winNum of 3 gives the text " x3".
                                    String winString = " x" + result.winNum;
                                    winNumText.setText(String.valueOf(winString));
                                    // noscreenEnabled is kept so the next applyShowType reset
                                    // shows or hides the entry to match the server's last answer;
                                    // only this success path enables it for clicks.
                                    if (result.noscreenEnabled) {
                                        noscreenIcon.displayImage(result.noscreenIcon, R.drawable.bg_pkgame_item_dialog);
                                        noscreenTitle.setText(result.noscreenTitle);
                                        noscreenLayout.setVisibility(View.VISIBLE);
                                        noscreenLayout.setEnabled(true);
                                        noscreenEnabled = true;
                                        LiveCommonReport.reportSingleClick(34, 0, gameId, 0);
                                    } else {
                                        noscreenLayout.setVisibility(View.GONE);
                                        noscreenEnabled = false;
                                    }
                                }
                            }
                        });
                    }
                }
            });
            HttpManager.send(message);

            // Returning to the chooser stops any running countdown and clears joinMode before the
            // title is picked below, so the chooser always gets the default title.
            cancelCountDown();
            joinMode = -1;
        } else if (type == SHOW_TYPE.RANDOM_LOADING) {
            // Shows the host's own avatar and the countdown text saved by setCountdownText; the
            // opponent slot keeps the placeholder until the avatar rotation starts.
            noPeopleImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingButton.setVisibility(View.VISIBLE);
            loadingText.setText(countdownText);
            loadingButton.setImageResource(R.drawable.pk_dialog_end);
            selfHead.displayImage(AccountManager.getInstance().
                    getCurrentInfo().face, R.drawable.default_icon);
            opponentHead.setVisibility(View.GONE);

            //请求一个头像列表
            PKGameGetHeadListMessage message = new PKGameGetHeadListMessage(new AsyncActionCallback() {
                @Override
                public void onResult(final int resultCode, final Object data) {
                    if (resultCode == 1
                            && data != null
                            && data instanceof PKGameGetHeadListMessage.Result) {
                        final PKGameGetHeadListMessage.Result result = (PKGameGetHeadListMessage.Result) data;
                        headUrls  = result.headList;
                        tipTexts = result.tipList;

                        // With fewer than 10 avatars, neither rotation starts and the placeholder
                        // stays.
                        if (headUrls != null && headUrls.size() >=10) {

                            handler.removeCallbacks(headRotateTask);
                            handler.removeCallbacks(tipRotateTask);

                            handler.post(headRotateTask);
                            handler.post(tipRotateTask);
                        }
                    }
                }
            });
            HttpManager.send(message);
        } else if (type == SHOW_TYPE.FRIEND_LOADING) {
            loadingLayout.setVisibility(View.VISIBLE);
            opponentHead.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingButton.setVisibility(View.VISIBLE);

            noPeopleImage.setVisibility(View.GONE);
            loadingText.setText(countdownText);

            selfHead.displayImage(AccountManager.getInstance().
                    getCurrentInfo().face, R.drawable.default_icon);
            if (!TextUtils.isEmpty(opponentHeadUrl)) {
                opponentHead.displayImage(opponentHeadUrl, R.drawable.default_icon);
            }
        } else if (type == SHOW_TYPE.MATCHING) {
            // While a match is being made, the back and loading buttons are hidden so the user
            // cannot leave or stop, and the countdown is cancelled.
            loadingLayout.setVisibility(View.VISIBLE);
            opponentHead.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);

            noPeopleImage.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            loadingButton.setVisibility(View.GONE);

            selfHead.displayImage(AccountManager.getInstance().getCurrentInfo().face, R.drawable.default_icon);
            if (!TextUtils.isEmpty(opponentHeadUrl)) {
                opponentHead.displayImage(opponentHeadUrl, R.drawable.default_icon);
            }
            cancelCountDown();
        } else if (type == SHOW_TYPE.FRIENDS_LSIT){
            friendsLayout.setVisibility(View.VISIBLE);
            bindAdapter();
            loadFriendList();
            pageIndex = 1;
            cancelCountDown();
        }
        // joinMode 2 picks the no-screen title; every other value uses the default host title.
        titleText.setText(joinMode == 2 ?
                R.string.pk_nonscreen_dialog_title : R.string.pkgame_host_dialog_title);
    }

    public final void bindAdapter() {
        if (friendAdapter != null) {
            friendAdapter.inviteCallBack = this;
        }
    }

    /**
     * Views are updated only while the dialog is showing, because they do not exist before the
     * first show. CHOOSE also resets joinMode here, which covers the case where the dialog is not
     * showing and applyShowType is not reached.
     */
    public final void setShowType(SHOW_TYPE type, boolean showDialog) {
        showType = type;

        if (dialog != null && dialog.isShowing()) {
            applyShowType(showType);
        }

        if (type == SHOW_TYPE.CHOOSE) {
            joinMode = -1;
        }
        if (showDialog) {
            show();
        }
    }

    /**
     * Only stores the values. applyShowType draws the head URL when it next builds FRIEND_LOADING
     * or MATCHING, so call this before setShowType.
     */
    public final void setOpponentInfo(String headUrl, String name) {
        opponentHeadUrl = headUrl;
        opponentName = name;
    }

    /**
     * Returns early when the activity is finishing or destroyed, or when the dialog is already up.
     * That is why setShowType can pass showDialog true while the dialog is showing: the layout has
     * already been reapplied there.
     */
    public final void show() {
        if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed() ||
                (dialog != null && dialog.isShowing())) {
            return;
        }

        // A friend-list screen is not restored on reopen; it falls back to the chooser.
        if (showType == SHOW_TYPE.FRIENDS_LSIT) {
            showType = SHOW_TYPE.CHOOSE;
            applyShowType(showType);
        }

        if (showType == SHOW_TYPE.CHOOSE) {
            LiveCommonReport.reportSingleClick(2, 0, gameId, 0);
        } else {
            LiveCommonReport.reportSingleClick(3, 0, gameId, 0);
        }

        // A fresh dialog and set of views is built on every show, then the stored showType is
        // applied to them.
        initViews();
        applyShowType(showType);
        if (dialog != null) {
            dialog.show();
            // Sizes the window to the full screen width, anchors it to the bottom and applies the
            // dialog animation.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
            window.setWindowAnimations(R.style.bonus_dialog_anim);
        }
    }

    public final void setCountdownText(String text) {
        // 无条件保存以下
        countdownText = text;

        if (dialog != null && dialog.isShowing()
                && loadingText != null) {
            loadingText.setText(text);
        }
    }

    /**
     * Called with true on every countdown tick and with false once at timeout. True keeps the end
     * icon and a true tag. False shows the timeout icon and puts the placeholder back. The tag
     * then makes random loading retry on a press (false) and friend loading end instead (true).
     * Calls in MATCHING are ignored, because the button is hidden there.
     */
    public final void updateLoadingState(boolean isLoading) {
        if (showType == SHOW_TYPE.MATCHING) { // 匹配状态下中断
            return;
        }
        if (loadingButton != null) {
            loadingButton.setVisibility(View.VISIBLE);
            if (isLoading) {
                loadingButton.setTag(true);
                loadingButton.setImageResource(R.drawable.pk_dialog_end);
            } else {
                noPeopleImage.setVisibility(View.VISIBLE);
                opponentHead.setVisibility(View.GONE);

                loadingButton.setTag(showType == SHOW_TYPE.FRIEND_LOADING);
                loadingButton.setImageResource(R.drawable.pk_dialog_timeout);
            }
        }
    }

    /**
     * Called by the owner with the result of a match search. Both branches leave the loading
     * button in end mode, so a press goes to onStateChanged rather than a retry. When nothing is
     * found, the online image is shown and the countdown is cancelled, so onCountdownEnded does
     * not fire for that search.
     */
    public final void updateMatchState(boolean found) {
        if (found) {
            loadingButton.setTag(true);
            loadingButton.setImageResource(R.drawable.pk_dialog_end);
            onlineImage.setVisibility(View.GONE);
        } else {
            loadingButton.setTag(true);
            loadingButton.setImageResource(R.drawable.pk_dialog_timeout);
            onlineImage.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    /**
     * Does nothing when no dialog exists. Otherwise the dismiss listener clears the dialog field
     * and stops the rotation tasks.
     */
    public final void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Requests the current page of the friend list. The invite toggle stays disabled until the
     * response is handled, so it cannot be pressed while its state is unknown. One response fills
     * the chooser preview (friend count and avatars), the invite toggle and the list screen
     * together, so the same call serves both CHOOSE and FRIENDS_LSIT.
     */
    private void loadFriendList() {
        if (inviteButton != null) {
            inviteButton.setEnabled(false);
        }
        PKGameGetFriendListMessage message = new PKGameGetFriendListMessage(gameId, pageIndex, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object data) {
                if (resultCode == 1
                        && data != null
                        && data instanceof PKGameGetFriendListMessage.Result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final PKGameGetFriendListMessage.Result result = (PKGameGetFriendListMessage.Result) data;
                            final String friendInviteInfo = ApplicationDelegate.getContext()
                                            .getString(R.string.pkgame_live_friend_num, "" + result.friendNum);
                            friendNumText.setText(friendInviteInfo);
                            LiveCommonReport.reportSingleClick(13, 0, gameId, result.friendNum);
                            // The first friends are placed in reverse order: with friends A, B, C,
                            // D the icons show C, B, A, and with A, B they show B, A; friends past
                            // the third are not previewed.
                            if (result.friendList.size() >= 3) {
                                applyIconOne.setVisibility(View.VISIBLE);
                                applyIconTwo.setVisibility(View.VISIBLE);
                                applyIconThree.setVisibility(View.VISIBLE);
                                applyIconOne.displayImage(result.friendList.get(2).headUrl, R.drawable.default_icon);
                                applyIconTwo.displayImage(result.friendList.get(1).headUrl, R.drawable.default_icon);
                                applyIconThree.displayImage(result.friendList.get(0).headUrl, R.drawable.default_icon);
                            } else if (result.friendList.size() == 2) {
                                applyIconOne.setVisibility(View.VISIBLE);
                                applyIconTwo.setVisibility(View.VISIBLE);
                                applyIconOne.displayImage(result.friendList.get(1).headUrl, R.drawable.default_icon);
                                applyIconTwo.displayImage(result.friendList.get(0).headUrl, R.drawable.default_icon);
                            } else if (result.friendList.size() == 1) {
                                applyIconOne.setVisibility(View.VISIBLE);
                                applyIconOne.displayImage(result.friendList.get(0).headUrl, R.drawable.default_icon);
                            }

                            // The server's invite state is cached in ConfigManager, and the invite
                            // click reads it to decide which way to toggle.
                            ConfigManager.getInstance();
                            ConfigManager.setPkGameInvite(result.inviteState == 1);
                            if (inviteButton != null) {
                                if (result.inviteState == 1) {
                                    inviteButton.setImageResource(R.drawable.check_on_blue);
                                } else {
                                    inviteButton.setImageResource(R.drawable.check_off);
                                }
                                inviteButton.setEnabled(true);
                            }

                            // An empty list hides the list view and shows the no-people text
                            // instead.
                            if (result.friendList != null && result.friendList.size() > 0) {
                                noPeopleText.setVisibility(View.GONE);
                                friendsList.setVisibility(View.VISIBLE);
                                friendAdapter.setData(result.friendList);
                            } else {
                                friendsList.setVisibility(View.GONE);
                                noPeopleText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
        HttpManager.send(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back stops the countdown and any no-screen join, then hands navigation to the owner
        // through onStateChanged with the screen and mode being left; the dialog does not change
        // screens here.
        if (id == R.id.pkgame_dialog_back) {
            if (showType == SHOW_TYPE.CHOOSE) {
                LiveCommonReport.reportSingleClick(2, 1, gameId, 3);
            } else if (showType == SHOW_TYPE.FRIENDS_LSIT) {
                LiveCommonReport.reportSingleClick(13, 1, gameId, 4);
            } else {
                LiveCommonReport.reportSingleClick(3, 1, gameId, 1);
            }
            cancelCountDown();
            if (joinMode == 2) {
                stopNoscreenJoin();
            }
            if (callBack != null) {
                callBack.onStateChanged(showType, joinMode);
            }
        } else if (id == R.id.pkgame_dialog_record) {
            LiveCommonReport.reportSingleClick(2, 1, gameId, 2);
            if (callBack != null) {
                callBack.onRecordClicked();
            }
        } else if (id == R.id.dialog_pk_friend) {
            LiveCommonReport.reportSingleClick(2, 1, gameId, 4);
            // Switches to the friend list without calling show; views are rebuilt only if the
            // dialog is showing.
            setShowType(SHOW_TYPE.FRIENDS_LSIT, false);
            joinMode = 1;
        } else if (id == R.id.dialog_pk_random) {
            startRandomJoin();
        } else if (id == R.id.dialog_pk_noscreen) {
            LiveCommonReport.reportSingleClick(34, 1, gameId, 0);
            startNoscreenJoin();
        } else if (id == R.id.pk_dialog_invite) {
            if (inviteButton != null) {
                inviteButton.setEnabled(false);
            }
            // The requested state is the opposite of the cached one: cached on sends invited
            // false, cached off sends true.
            boolean invited = false;
            if (ConfigManager.getInstance().isPkGameInvite()) {
                LiveCommonReport.reportSingleClick(13, 1, gameId, 1);
            } else {
                LiveCommonReport.reportSingleClick(13, 1, gameId, 2);
                invited = true;
            }
            PKGameInviteManageMessage message = new PKGameInviteManageMessage(
                    gameId, invited, new AsyncActionCallback() {
                @Override
                public void onResult(final int resultCode, final Object data) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (inviteButton != null) {
                                inviteButton.setEnabled(true);
                            }
                            // The cached flag and the icon flip only on resultCode 1, so a failed
                            // request leaves both as they were while still re-enabling the button.
                            if (resultCode == 1) {
                                ConfigManager.getInstance();
                                ConfigManager.setPkGameInvite(!ConfigManager.getInstance().isPkGameInvite());

                                if (ConfigManager.getInstance().isPkGameInvite()) {
                                    inviteButton.setImageResource(R.drawable.check_on_blue);
                                } else {
                                    inviteButton.setImageResource(R.drawable.check_off);
                                }
                            }
                        }
                    });
                }
            });
            HttpManager.send(message);
            joinMode = 1;
        } else if (id == R.id.pk_dialog_loading_button) {
            // Ignored in MATCHING. The countdown is cancelled before the callBack check, so any
            // press past this point stops it.
            if (showType == SHOW_TYPE.MATCHING) {
                return;
            }
            cancelCountDown();
            if (this.callBack == null) {
                return;
            }
            // A false tag means random loading has timed out, so the press retries the join that
            // timed out. It uses timeoutJoinMode, because joinMode was already reset to -1 at the
            // timeout. A true tag ends the wait: a running no-screen join is stopped first, then
            // control goes to the owner.
            if (!(boolean)loadingButton.getTag()) {
                if (timeoutJoinMode == 2) {
                    startNoscreenJoin();
                } else {
                    LiveCommonReport.reportSingleClick(3, 1, gameId, 2);
                    startRandomJoin();
                }
            } else {
                if (joinMode == 2) {
                    stopNoscreenJoin();
                }
                LiveCommonReport.reportSingleClick(3, 1, gameId, 3);
                callBack.onStateChanged(showType, joinMode);
            }
            return;
        }
    }

    /**
     * joinMode is set before setShowType so the loading screen gets the no-screen title, and the
     * countdown text is reset to zero before the layout reads it. The wait length comes from the
     * server: a waitSeconds of 30 starts a 30000 ms countdown that ticks every second. Any failure
     * or unexpected result returns to the chooser and shows it.
     */
    private void startNoscreenJoin() {
        joinMode = 2;
        setCountdownText("" + MyCountDownTimer.formatTime(0L));
        setShowType(SHOW_TYPE.RANDOM_LOADING, true);
        PKGameReportControl.reportMatching(0, 3, gameId, "", 0, 0, 60, "");
        PKGameNoscreenJoinMessage message = new PKGameNoscreenJoinMessage(
                gameId, sessionId, sessionToken, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1
                                && data != null
                                && data instanceof PKGameNoscreenJoinMessage.Result) {
                            final PKGameNoscreenJoinMessage.Result result = (PKGameNoscreenJoinMessage.Result) data;
                            startCountDownFor(result.waitSeconds * 1000L);
                            if (titleText != null) {
                                titleText.setText(R.string.pk_nonscreen_dialog_title);
                            }
                            PKGameReportControl.reportMatching(1, 3, gameId, "", 0, 0, result.waitSeconds, "");
                            return;
                        }
                        setShowType(SHOW_TYPE.CHOOSE, true);
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    /**
     * Set while a stop request is in flight, so repeated back or end presses send only one. It is
     * cleared on the handler when the response arrives, whatever its result code.
     */
    private boolean stopJoinSent = false;
    public final void stopNoscreenJoin() {
        if (!stopJoinSent) {
            stopJoinSent = true;
            PKGameReportControl.reportMatching(3, 3, gameId, "", 0, 0, 60, "");
            PKGameNoscreenStopJoinMessage message = new PKGameNoscreenStopJoinMessage(
                    gameId, new AsyncActionCallback() {
                @Override
                public void onResult(final int resultCode, final Object data) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopJoinSent = false;
                        }
                    });
                }
            });
            HttpManager.send(message);
        }
    }

    /**
     * Sets joinMode 1 and shows the random loading screen before the request returns. On success
     * the game data is tagged with match type 3 and as host before the owner receives it. Then a
     * 60000 ms countdown starts (20 * 3 * 1000). Any failure returns to the chooser.
     */
    private void startRandomJoin() {
        LiveCommonReport.reportSingleClick(2, 1, gameId, 1);
        joinMode = 1;
        setShowType(SHOW_TYPE.RANDOM_LOADING, true);
        PKGameJoinGameMessage  message = new PKGameJoinGameMessage(gameId, sessionId, sessionToken, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1
                                && data != null
                                && data instanceof PKGameInfoData) {
                            PKGameInfoData gameInfoData = (PKGameInfoData) data;
                            gameInfoData.mMatchType = 3;
                            gameInfoData.mIsHost = true;

                            if (callBack != null) {
                                callBack.onJoinSuccess(gameInfoData);
                            }
                            startCountDownFor(20 * 3 * 1000L);
                        } else {
                            setShowType(SHOW_TYPE.CHOOSE, true);
                        }
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    /**
     * The single active timeout timer; startCountDown replaces it and cancelCountDown clears it.
     */
    private MyCountDownTimer preparingTimer = null;
    // 无论匹配/无屏时，都增加这个倒计时，用于超时
    private void startCountDown(Long startTime, MyCountDownTimer.CountDownLitener countListerner) {
        // Cancelling first keeps just one timer, and the old timer's listener is detached so its
        // callbacks no longer reach this dialog.
        cancelCountDown();
        preparingTimer = new MyCountDownTimer(startTime, 1000L/*每秒更新一次*/);
        preparingTimer.listener = countListerner;
        preparingTimer.start();
    }

    /**
     * Clears the listener before cancelling, then drops the timer; does nothing when no timer is
     * running.
     */
    public final void cancelCountDown() {
        if (preparingTimer != null) {
            preparingTimer.listener = null;
            preparingTimer.cancel();
            preparingTimer = null;
        }
    }

    /**
     * period is in milliseconds, and the listener gets a tick every second until it runs out.
     */
    public final void startCountDownFor(Long period) {
        startCountDown(period, new MyCountDownTimer.CountDownLitener() {
            @Override
            public void onFinish() {
                // Order matters here. The owner first receives the mode that timed out. Then
                // timeoutJoinMode keeps that mode for the retry button, and joinMode drops to -1.
                // After that, a back press reports no active join and sends no no-screen stop.
                setCountdownText("" + MyCountDownTimer.formatTime(0L));
                updateLoadingState(false);
                if (callBack != null) {
                    callBack.onCountdownEnded(joinMode);
                }
                timeoutJoinMode = joinMode;
                joinMode = -1;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // 无条件更新以下
                if (callBack != null) {
                    // Each tick forwards the remaining time, refreshes the label and re-asserts
                    // the loading button's end state through updateLoadingState(true).
                    callBack.onCountdownTick(millisUntilFinished);
                }
                setCountdownText("" + MyCountDownTimer.formatTime(millisUntilFinished));
                updateLoadingState(true);
            }
        });
    }
}
