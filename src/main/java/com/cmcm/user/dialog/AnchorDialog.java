/*
 * Builds a bottom-anchored profile card for one user inside a live room and sends taps on its
 * parts to other screens or to report and manage dialogs. The constructor inflates the layout once
 * and wires the listeners. getDialog then takes an AnchorDialogData and derives role flags:
 * whether the viewer is that user, owns the room, or is looking at the room's host. It picks a
 * first dialog type and starts two async loads, one for joined groups and one for user info. When
 * the user info arrives, accountInfo is replaced, the type is recomputed with more flags, and
 * refreshUserInfo redraws the card. The reportType set in applyDialogType decides whether the top
 * button reports or manages, and onClick gates most navigation through checkActionAllowed or
 * canAct. Dismissal clears listeners and pending handler work in the helper objects, so late
 * callbacks do not reach a closed card.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.Group;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.game.pkgame.PkSupportUtils;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.bag.view.LevelHeadView;
import com.cmcm.user.hostTag.HostTagControl;
import com.cmcm.user.hostTag.HostTagListDialog;
import com.cmcm.user.hostTag.HostTagView;
import com.cmcm.user.hostTag.model.TagModel;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.view.AnchorDialogBottomView;
import com.cmcm.user.view.FamilyBadgeView;
import com.cmcm.user.view.GenderAgeView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.user.vip.VipActivity;
import com.cmcm.user.viplevel.VipLevelView;
import com.cmcm.util.ClassLevelUtil;
import com.cmcm.util.HomeUtil;
import com.cmcm.util.UIUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.FlashNameLayout;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.dailytask.DailyTaskEvent;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AnchorDialog extends AnchorBaseDialog implements View.OnClickListener {
    /**
     * Both signature colours are read once, when the class loads, from the application context.
     * refreshSignature chooses between them using accountInfo.showFont.
     */
    private static final int highLevelSignColor;
    private static final int normalSignColor;

    static {
        normalSignColor = ApplicationDelegate.getContext().getResources().getColor(R.color.color_anchor_sign_normal);
        highLevelSignColor = ApplicationDelegate.getContext().getResources().getColor(R.color.color_anchor_sign_highlevel);
    }

    Activity activity;
    Handler handler = null;
    AccountInfo accountInfo;
    /**
     * Stays false until the user-info query succeeds, so refreshManageButtons keeps the button
     * hidden for cards still showing only the data they were opened with.
     */
    boolean manageVisible = false; // 管理按钮（举报 以上的按钮是否显示）
    String anchorName;
    /**
     * Copied from accountInfo.isShowOff == 1. It gates the short id, signature, family badge,
     * guarantor row, tag area and PK entry, and canAct refuses every click it guards while this is
     * false.
     */
    boolean isShowOff = false;
    boolean canPk = false;
    /**
     * Written by the bottom view's follow callback and by the user-info success callback, and read
     * when deciding whether to post the daily-task event.
     */
    volatile boolean isFollowing = false;
    /**
     * clickCount and firstClickTime form the five-second window for the hidden name-tap gesture. A
     * zero firstClickTime means no window is open.
     */
    private int clickCount = 0;
    private long firstClickTime = 0;
    private GenderAgeView genderAgeView;
    private VipLevelView vipLevelView;
    private ImageView vipImage;
    private View headerBackground;
    private LevelHeadView headView;
    private TextView signatureText;
    private TextView shortIdText;
    private FlashNameLayout nameLayout;
    private TextView otherAppText;
    private Group addressGroup;
    private TextView locationText;
    private TextView fansNumText;
    private TextView followerNumText;
    private View fansView;
    private View followerView;
    private TextView diamondNumText;
    private View levelLayout;
    private View classLevelLayout;
    private ImageView classImage;
    private TextView classNameText;
    private ProgressBar progressBar;
    private FamilyBadgeView familyBadgeView;
    private ViewFlipper levelFlipper;
    private ViewGroup blackRoot;
    private TextView blackNameText;
    private RoundImageView blackLogo;
    private TextView reportManageText;
    private LowMemImageView reportManageImage;
    private TextView levelText;

    private View fansLayout;
    private TextView sendNumText;
    private View sendView;

    /**
     * Taken from data.enabled. When false, applyDialogType forces reportType to 0 and
     * checkActionAllowed rejects every gated click.
     */
    private boolean allowInteraction = true;

    /**
     * 0 hides the top button, 1 shows it as report with its icon, and 2 or 3 show it as manage
     * text only. See applyDialogType and refreshManageButtons.
     */
    private int reportType = 0;

    LinearLayout tagList;
    TextView tagAddText;
    LinearLayout tagListLayout;

    AnchorCardReportManager cardReportManager;
    private AnchorDialogQueryManager queryManager;
    private AnchorDialogType dialogType;

    private boolean useListener;
    private OnAnchorDialogListener dismissListener;
    private OnLiveRoomCallBack liveRoomCallBack;
    private AnchorDialogBottomView bottomView;
    private AnchorEffectManager effectManager;
    private String ownerUid;
    private String roomId;
    private boolean isAdmin;
    private boolean isSuperAdmin;
    private int adminLevel;
    private boolean isOwnRoom;
    private boolean isHostRoom;

    private boolean canManage;
    private VideoDataInfo videoInfo;

    private String anchorId;
    private boolean isMe;
    private String anchorAvatar;
    private boolean isOverRoom = false;
    /**
     * Shared fast-click timestamp for checkActionAllowed and the chat button, so taps across
     * different parts of the card are debounced together.
     */
    private long lastActionTime;
    private String pkVideoVid;
    View pkLayout;
    /**
     * Stays null until the joined-groups load posts its result. A failed or non-list result
     * becomes an empty list.
     */
    List<GroupDetailBo> groupList;

    /**
     * Portrait uses the full screen width and landscape uses a fixed 375dp. It is used below to
     * cap the location text width.
     */
    private int dialogWidth = 0;

    public AnchorDialog(Activity activity) {
        this.activity = activity;
        this.handler = Commons.getHandler(activity);

        // The window is configured before setContentView. In portrait it is full width and wraps
        // its content; in landscape it is 375dp wide and full height.
        dialog = new MemoryDialog(activity, R.style.anchorDialognew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.anchor_dialog_anim);

        dialog.setCanceledOnTouchOutside(true);

        dialogWidth = DimenUtils.isPortrait() ? DimenUtils.getScreenWidth() : DimenUtils.dp2px(375);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.isPortrait() ? ViewGroup.LayoutParams.MATCH_PARENT
                : DimenUtils.dp2px(375);
        params.height = DimenUtils.isPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
        // Re-applies the changed attributes so the width and height take effect on the window.
        dialog.onWindowAttributesChanged(params);

        // The content must be set before any findViewById call below, because those lookups search
        // this layout.
        dialog.setContentView(R.layout.dialog_anchor_type_new);
        // On dismiss, the current listener gets onConfirm once and is then dropped with the room
        // callback, so the next getDialog call must supply fresh ones. Pending posts on every
        // helper's handler are also cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 回调
                if (dismissListener != null) {
                    dismissListener.onConfirm();
                }
                dismissListener = null;
                liveRoomCallBack = null;

                if (nameLayout != null) {
                    nameLayout.destroyAnim();
                }

                if (levelFlipper != null && levelFlipper.isFlipping()) {
                    levelFlipper.stopFlipping();
                }

                // 取消Bottom悬浮按钮的延迟操作
                if (bottomView != null) {
                    // Passing null removes every pending callback and message on that handler, not
                    // only a specific one.
                    bottomView.mainHandler
                            .removeCallbacksAndMessages(null);
                    bottomView.callBack = null;
                }

                // cancel pending operations
                if (cardReportManager != null) {
                    // The report manager's callback is cleared and its queue emptied before its
                    // admin dialog is closed, so nothing it had scheduled can call onDialogReady
                    // after the dismiss.
                    cardReportManager.callback = null;
                    cardReportManager.handler.removeCallbacksAndMessages(null);
                    if (cardReportManager.adminDialog != null && cardReportManager.adminDialog.isShowing()) {
                        cardReportManager.adminDialog.dismiss();
                    }
                }

                if (effectManager != null) {
                    effectManager.mainHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        // On show, the same listener that gets onConfirm on dismiss has its onCancel invoked.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // 回调
                if (dismissListener != null) {
                    dismissListener.onCancel();
                }
            }
        });

        ////////////////////////// init views //////////////////////////
        reportManageImage = dialog.findViewById(R.id.img_report_manage);
        reportManageImage.setOnClickListener(this);
        reportManageText = dialog.findViewById(R.id.txt_report_manage);
        reportManageText.setOnClickListener(this);

        addressGroup = dialog.findViewById(R.id.group_address);
        addressGroup.setOnClickListener(this);
        locationText = dialog.findViewById(R.id.txt_location);
        // The location text is capped at half the dialog width minus 80dp. For example, on a
        // 1080px portrait screen at density 3 that is 540 - 240 = 300px.
        locationText.setMaxWidth(dialogWidth / 2 - DimenUtils.dp2px(80));
        headerBackground = dialog.findViewById(R.id.bg_header);
        headerBackground.setOnClickListener(this);

        genderAgeView = dialog.findViewById(R.id.view_gender_age);
        vipLevelView = dialog.findViewById(R.id.vip_level_tv);
        vipLevelView.setOnClickListener(this);

        headView = dialog.findViewById(R.id.layout_head);
        headView.setOnClickListener(this);

        signatureText = dialog.findViewById(R.id.user_personality_signature);
        signatureText.setOnClickListener(this);
        nameLayout = dialog.findViewById(R.id.user_name);
        // setTextSize with a bare float uses scaled pixels, so the name is 18sp bold.
        nameLayout.getTextView().setTextSize(18);
        nameLayout.getTextView().setTypeface(null, Typeface.BOLD);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 5秒内连点名字5次，提示并复制用户信息
                if (firstClickTime == 0) {
                    firstClickTime = System.currentTimeMillis();
                    clickCount++;
                } else {
                    final long l = System.currentTimeMillis() - firstClickTime;
                    if (l < 5000L) {
                        clickCount++;
                        if (clickCount >= 5) {
                            if (activity != null && accountInfo != null) {
                                String content = accountInfo.verifiedStatus + "\n" + accountInfo.uid;
                                ToastUtils.showToast(activity, content, Toast.LENGTH_SHORT);
                                ClipboardManager clipboardManager = (ClipboardManager) activity
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip carries the same text the toast showed, under the label
                                // "user_info".
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("user_info", content));
                            }
                            firstClickTime = 0;
                            clickCount = 0;
                        }
                    } else {
                        firstClickTime = 0;
                        clickCount = 0;
                    }
                }
            }
        });

        otherAppText = dialog.findViewById(R.id.txt_other_app);
        pkLayout = dialog.findViewById(R.id.layout_pk);
        // The PK entry may be absent from this layout, so it is null-checked here and where its
        // visibility is set.
        if (pkLayout != null) {
            pkLayout.setOnClickListener(this);
        }

        fansLayout = dialog.findViewById(R.id.layout_fans);
        fansLayout.setOnClickListener(this);

        fansNumText = dialog.findViewById(R.id.txt_fans_num);
        // newFansNumText is filled only for the viewer's own card, through
        // HomeUtil.showNewFollowerCount.
        newFansNumText = dialog.findViewById(R.id.txt_newfans_num);

        followerNumText = dialog.findViewById(R.id.txt_follower_num);
        followerNumText.setOnClickListener(this);

        sendNumText = dialog.findViewById(R.id.txt_send_num);
        sendNumText.setOnClickListener(this);

        diamondNumText = dialog.findViewById(R.id.txt_diamond_num);
        diamondNumText.setOnClickListener(this);

        fansView = dialog.findViewById(R.id.txt_fans);
        fansView.setOnClickListener(this);

        followerView = dialog.findViewById(R.id.txt_follower);
        followerView.setOnClickListener(this);

        sendView = dialog.findViewById(R.id.txt_send);
        sendView.setOnClickListener(this);

        diamondView = dialog.findViewById(R.id.txt_diamond);
        diamondView.setOnClickListener(this);

        levelLayout = dialog.findViewById(R.id.layout_level);
        levelLayout.setOnClickListener(this);
        levelText = dialog.findViewById(R.id.txt_level);

        vipImage = dialog.findViewById(R.id.vip_img);
        vipImage.setOnClickListener(this);

        classLevelLayout = dialog.findViewById(R.id.ll_class_level);
        classImage = dialog.findViewById(R.id.personal_class_img);
        classNameText = dialog.findViewById(R.id.personal_class_name_tv);
        classLevelLayout.setOnClickListener(this);

        tagListLayout = dialog.findViewById(R.id.user_tag_list_lin);
        tagList = dialog.findViewById(R.id.user_tag_list);
        tagAddText = dialog.findViewById(R.id.user_tag_tv);
        tagListLayout.setOnClickListener(this);

        progressBar = dialog.findViewById(R.id.progress_wait);
        // Hidden at first and toggled only by the bottom view's onFollowLoading callback.
        progressBar.setVisibility(View.GONE);

        shortIdText = dialog.findViewById(R.id.shortid_iv);
        // INVISIBLE keeps the space reserved until refreshUserInfo decides to show or remove it.
        shortIdText.setVisibility(View.INVISIBLE);

        effectManager = new AnchorEffectManager(dialog.getWindow());

        familyBadgeView = dialog.findViewById(R.id.view_family_badge);
        familyBadgeView.setOnClickListener(this);

        levelFlipper = dialog.findViewById(R.id.user_level_vf);
        // The flipper stays still until refreshBadges finds a guarantor to show.
        levelFlipper.stopFlipping();
        blackRoot = dialog.findViewById(R.id.black_root);
        blackNameText = dialog.findViewById(R.id.black_name);
        blackLogo = dialog.findViewById(R.id.black_logo);

        bottomView = dialog.findViewById(R.id.anchor_bottom_view);

        bottomView.setCallBack(new AnchorDialogBottomView.CallBack() {
            @Override
            public void onFansGroupClicked() {
                // Tells the listener the card is closing, then dismisses it through onDialogReady.
                if (dismissListener != null) {
                    dismissListener.onClose();
                }
                onDialogReady();
            }

            @Override
            public void onFollowLoading(boolean show) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFollowChanged(boolean following) {
                // Adjusts followerCount by one locally and redraws the fans number, so no reload
                // is needed. This assumes the user-info query has already set accountInfo.
                isFollowing = following;
                if (following) {
                    accountInfo.followerCount++;
                } else {
                    accountInfo.followerCount--;
                }
                fansNumText.setText(String.valueOf(accountInfo.followerCount));
            }

            @Override
            public void onFollowFinished(boolean success) {
                // Outside over-room mode, a manager's successful follow posts one of two
                // notifications. FollowBoZhu is posted when they are in someone else's room and
                // following its host; FollowOther covers the other successful cases.
                if (!isOverRoom) {
                    if (canManage && !isOwnRoom && success && isHostRoom) {
                        // 管理员在主播房间关注主播
                        EventBus.getDefault().post(new IMStateMachine.FollowBoZhuNotication(success, anchorId, anchorName));
                    } else if (canManage && success) {
                        EventBus.getDefault().post(new IMStateMachine.FollowOtherNotication(success, anchorId, anchorName));
                    }
                }
                if (dismissListener != null) {
                    dismissListener.onStateChanged(anchorId, success);
                }

                // The daily-task follow event fires only for a successful follow, as tracked by
                // onFollowChanged.
                if (success && isFollowing) {
                    EventBus.getDefault().post(new DailyTaskEvent("follow", "1"));
                }
            }

            @Override
            public void onChatClicked() {
                // Viewers for whom hasPrivilege is true are sent to the login guide instead of
                // chat.
                if (AccountManager.getInstance().hasPrivilege()) {
                    LoginGuideDialog.open(activity, "8");
                    return;
                }

                boolean allowed = false;
                // A fast repeat tap leaves allowed false without touching the timestamp. Otherwise
                // the timestamp is refreshed and chat needs interaction enabled and loaded account
                // data.
                if (!Commons.isFastClick(lastActionTime)) {
                    lastActionTime = System.currentTimeMillis();
                    allowed = allowInteraction && accountInfo != null;
                }

                if (allowed) {
                    // In listener mode the account goes to the listener and the card closes.
                    // Otherwise chat opens only when the viewer is not in a beam and not in their
                    // own room, each of which shows a warning toast instead.
                    if (useListener) {
                        if (dismissListener != null) {
                            dismissListener.onAccountSelected(accountInfo);
                            onDialogReady();
                        }
                    } else {
                        if (liveRoomCallBack != null && liveRoomCallBack.isInBeam(
                                AccountManager.getInstance().getAccountId())) {
                            ToastUtils.showToast(activity, R.string.beam_leave_warning, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (isOwnRoom) {
                            ToastUtils.showToast(activity, R.string.live_leave_warning, Toast.LENGTH_SHORT);
                            return;
                        } else {
                            LetterChatAct.startChat(activity, 202, accountInfo, 4);
                        }
                    }

                    // The analytics event is posted only after an allowed chat action that did not
                    // return early on a warning.
                    PostALGDataUtil.postAlgData(2014);
                }
            }

            @Override
            public void onGroupClicked() {
                // The analytics event is posted before the privilege and gate checks, so it is
                // counted even when the tap is rejected.
                PostALGDataUtil.postAlgData(2013);
                if (AccountManager.getInstance().hasPrivilege()) {
                    LoginGuideDialog.open(activity, "");
                    return;
                }
                if (!checkActionAllowed()) {
                    return;
                }
                FavorActivity.startWithAccount(activity, UserUtils.PageKind.KINGDOM, accountInfo, 1);
            }
        });
    }

    /**
     * Loads one card into the shared dialog: it copies room-level settings and per-user data into
     * fields and derives role flags. It then sets up the bottom view, starts the group and
     * user-info loads, and builds a new report manager. It returns the same dialog object the
     * constructor created.
     */
    @Override
    public Dialog getDialog(AnchorDialogData data) {
        queryManager = data.commonData.queryManager;
        ownerUid = data.commonData.ownerUid;
        roomId = data.commonData.roomId;
        isAdmin = data.commonData.isAdmin;
        isSuperAdmin = data.commonData.isSuperAdmin;
        adminLevel = data.commonData.adminLevel;
        canManage = data.commonData.canManage;
        useListener = data.commonData.useListener;
        videoInfo = data.commonData.roomInfo;
        dismissListener = data.commonData.dialogListener;
        liveRoomCallBack = data.commonData.liveRoomCallBack;

        anchorId = data.uid;
        anchorName = data.nickName;
        anchorAvatar = data.avatarUrl;
        allowInteraction = data.enabled;
        isOverRoom = data.checked;
        pkVideoVid = data.tag;

        // For example, a viewer A opening the card of B in a room owned by B gives isMe false,
        // isOwnRoom false and isHostRoom true.
        isMe = TextUtils.equals(AccountManager.getInstance().getAccountId(), anchorId);
        isOwnRoom = TextUtils.equals(ownerUid, AccountManager.getInstance().getAccountId());
        isHostRoom = TextUtils.equals(ownerUid, anchorId);

        // PK needs over-room mode, a non-empty PK vid, PK support not disabled, and a room that is
        // not the viewer's own. The entry is shown only once isShowOff is also true.
        canPk = isOverRoom && !TextUtils.isEmpty(pkVideoVid) && !PkSupportUtils.isPkSupportDisabled() && !isOwnRoom;

        // The first type is chosen in priority order: ME, then BOZHU for the owner, then ADMIN,
        // then AUDIENCE. The user-info callback recomputes it with more flags.
        if (isMe) {
            switchType(AnchorDialogType.ME);

            // For the viewer's own card in a live room, the cached current account fills the
            // header before the query returns.
            if (liveRoomCallBack != null) {
                accountInfo = AccountManager.getInstance().getCurrentInfo();
                isShowOff = accountInfo.isShowOff == 1;
            }
        } else if (isOwnRoom) {
            switchType(AnchorDialogType.BOZHU);
        } else if (isAdmin) {
            switchType(AnchorDialogType.ADMIN);
        } else {
            switchType(AnchorDialogType.AUDIENCE);
        }

        // The host's account comes from the live-room callback, so the host's card can render
        // before the query returns.
        if (isHostRoom) {
            if (liveRoomCallBack != null) {
                accountInfo = liveRoomCallBack.getAccountInfo();

                if (accountInfo != null) {
                    isShowOff = accountInfo.isShowOff == 1;
                }
            }
        }

        // Name and avatar from the passed data appear at once. refreshUserInfo overwrites them
        // when accountInfo is known.
        nameLayout.getTextView().setText(anchorName);

        headView.displayHead(anchorAvatar, R.drawable.default_icon, true, null);

        bottomView.setMyHost(isOwnRoom);
        bottomView.setMe(isMe);
        // An owner viewing someone else gets an immediate bottom layout. Non-owners have the
        // bottom content hidden until updateLayout runs after the query.
        if (bottomView.myHost && !bottomView.me) {
            bottomView.updateLayout();
        } else if (!bottomView.myHost) {
            bottomView.contentLayout.setVisibility(View.INVISIBLE);
        }
        bottomView.setHost(isHostRoom);
        bottomView.setRoomAndAnchor(roomId, anchorId);
        bottomView.setOverRoomType(isOverRoom ? 1 : 0);

        // The tag area shows only on the host's card in show-off mode and outside SDK mode.
        tagListLayout.setVisibility((isHostRoom && isShowOff && !CommonsSDK.isSdkMode()) ? View.VISIBLE : View.GONE);

        // This does nothing when accountInfo is still null, which is the case for a plain audience
        // card.
        refreshUserInfo();
        effectManager.switchAccount(anchorId, ownerUid);

        // The result is posted to the activity handler, so groupList is written on the same thread
        // that onClick reads it from.
        GroupPresenter.getInstance().loadJoinedGroups(anchorId, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object object) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1 && object != null && object instanceof List<?>) {
                            groupList = (List<GroupDetailBo>) object;
                        } else {
                            groupList = new ArrayList<>();
                        }
                    }
                });
            }
        });

        // 请求头部数据
        queryManager.queryUserInfo(anchorId, new AnchorDialogQueryManager.UserInfoCallBack() {
            // The result is ignored when it is not an AnchorFriend, and a failure toast is shown
            // when it has no account. In both cases the card keeps its first data.
            @Override
            public void onSuccess(Object obj) {
                if (obj == null || !(obj instanceof AnchorFriend)) {
                    return;
                }

                AnchorFriend anchorFriend = (AnchorFriend) obj;
                AccountInfo friendInfo = anchorFriend.account;

                if (friendInfo == null) {
                    ToastUtils.showToast(activity, R.string.operate_failed, Toast.LENGTH_SHORT);
                    return;
                }

                // Set before the type is recomputed so that refreshManageButtons, reached through
                // applyDialogType, can now show the button.
                manageVisible = true;

                accountInfo = anchorFriend.account;
                isShowOff = accountInfo.isShowOff == 1;
                // The follow relation is true when ship == 1, and it is also copied into
                // accountInfo.isNotice.
                isFollowing = anchorFriend.ship == 1;
                accountInfo.isNotice = isFollowing;

                // These flags come from fixed comparisons on AnchorFriend fields: score against
                // 257, and rankValue, extraFlag and visitCount against 1.
                boolean isBlocked = anchorFriend.score == 257;
                boolean isAnchorRole = anchorFriend.rankValue == 1;
                boolean isMuted = anchorFriend.extraFlag == 1;
                boolean isMuteAction = anchorFriend.visitCount == 1;

                if (isMe) {
                    // The server copy lacks the local login-type name, avatar and last-login info.
                    // They are copied from the current account before updateAccount stores it.
                    accountInfo.loginType.name = AccountManager.getInstance().getCurrentInfo().loginType.name;
                    accountInfo.loginType.avatar = AccountManager.getInstance().getCurrentInfo().loginType.avatar;
                    accountInfo.lastLoginInfo = AccountManager.getInstance().getCurrentInfo().lastLoginInfo;
                    AccountManager.getInstance().updateAccount(accountInfo);
                    switchType(AnchorDialogType.ME);
                } else if (isOwnRoom) {
                    switchType(AnchorDialogType.BOZHU);
                } else if (isAdmin | isSuperAdmin) {
                    if (isAnchorRole | isMuted) {
                        applyDialogType(AnchorDialogType.ADMIN, AnchorDialogType.ADMIN);
                    } else {
                        if (isHostRoom) {
                            applyDialogType(AnchorDialogType.ADMIN, AnchorDialogType.BOZHU);
                        } else {
                            applyDialogType(AnchorDialogType.ADMIN, AnchorDialogType.AUDIENCE);
                        }
                    }
                } else {
                    switchType(AnchorDialogType.AUDIENCE);
                }

                // The report manager receives the fresh flags. Its isAdmin gets isHostRoom and its
                // useOwnerId gets isSuperAdmin.
                if (cardReportManager != null) {
                    cardReportManager.isAdmin = isHostRoom;
                    cardReportManager.isAnchorRole = isAnchorRole;
                    cardReportManager.isMuted = isMuted;
                    cardReportManager.useOwnerId = isSuperAdmin;
                    cardReportManager.isMuteAction = isMuteAction;
                    cardReportManager.isBlocked = isBlocked;
                    cardReportManager.userName = anchorName;
                    cardReportManager.accountInfo = accountInfo;
                }

                refreshUserInfo();
                bottomView.setShowOff(isShowOff);
                bottomView.setFollow(isFollowing);
                if (pkLayout != null) {
                    // The PK entry appears only when canPk holds and the user is in show-off mode.
                    pkLayout.setVisibility(canPk && isShowOff ? View.VISIBLE : View.GONE);
                }

                // This local list shadows the tagList field, which is why the view is reached as
                // AnchorDialog.this.tagList below.
                List<TagModel> tagList = accountInfo.impressionTags;
                if (isHostRoom  && !CommonsSDK.isSdkMode()) {
                    tagAddText.setVisibility(isMe ? View.GONE : View.VISIBLE);
                    tagAddText.setText("+ " + ApplicationDelegate.getContext().getString(R.string.host_tag_anchor_add));
                    if (tagList != null && !tagList.isEmpty()) {
                        AnchorDialog.this.tagList.setVisibility(View.VISIBLE);
                        new HostTagView();
                        // The tags are laid out with the same width rule as the dialog. The cast
                        // requires impressionTags to be an ArrayList at runtime.
                        HostTagView.showTags((ArrayList<TagModel>) tagList, AnchorDialog.this.tagList, AnchorDialog.this.activity,
                                DimenUtils.isPortrait() ? DimenUtils.getScreenWidth() : DimenUtils.dp2px(375));
                    } else {
                        AnchorDialog.this.tagList.setVisibility(View.GONE);
                    }

                }

                // Runs after show-off and follow state are pushed, so the bottom layout reflects
                // both.
                bottomView.updateLayout();
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(activity, R.string.operate_failed, Toast.LENGTH_SHORT);
            }
        });


        // A new report manager is built for every getDialog call and receives the type chosen
        // synchronously above. Its onFinish closes the card.
        cardReportManager = new AnchorCardReportManager(activity, anchorId, ownerUid, roomId, dialogType,
                new AnchorCardReportManager.CallBack() {
                    @Override
                    public void onFinish() {
                        onDialogReady();
                    }
                });
        // The manager's isFollower field receives the over-room flag.
        cardReportManager.isFollower = isOverRoom;
        cardReportManager.videoInfo = videoInfo;
        cardReportManager.liveRoomCallBack = liveRoomCallBack;
        return dialog;
    }

    private View diamondView;
    private TextView newFansNumText;

    /**
     * Redraws the whole header, badges, counts and location from accountInfo. It does nothing when
     * accountInfo is null, and it runs once in getDialog and again after the query.
     */
    void refreshUserInfo() {
        if (accountInfo == null) {
            return;
        }

        headView.displayHead(accountInfo.face, R.drawable.default_icon, true, accountInfo.wornBadge);

        nameLayout.getTextView().setText(accountInfo.nickname);
        // The flash name runs only when optionalRight exists and enables it. The two colour
        // arguments are passed as they stand.
        nameLayout.setAnimatorState(accountInfo.optionalRight != null && accountInfo.optionalRight.isFlashNameEnabled(), -736143, Color.BLACK);

        // The short id and signature are shown only in show-off mode. Otherwise both are removed
        // from the layout.
        if (isShowOff) {
            shortIdText.setText(BloodEyeApplication.getApp().getString(R.string.short_id, accountInfo.shortId));
            shortIdText.setVisibility(View.VISIBLE);
            refreshSignature();
        } else {
            signatureText.setVisibility(View.GONE);
            shortIdText.setVisibility(View.GONE);
        }
        if (otherAppText != null) {
            // The other-app label appears only for users with a prime family who are not in
            // show-off mode. Its text comes from accountInfo.project.
            if (accountInfo.hasPrimeFamily() && !isShowOff) {
                otherAppText.setVisibility(View.VISIBLE);
                otherAppText.setText(UIUtil.getAppName(accountInfo.project));
            } else {
                otherAppText.setVisibility(View.GONE);
            }
        }

        refreshLocation();
        refreshBadges();
        followerNumText.setText(UserUtils.formatCount(accountInfo.followingCount));
        fansNumText.setText(UserUtils.formatCount(accountInfo.followerCount));

        // Negative diamond counts are clamped, so -5 displays as the formatted value of 0.
        int diamond = accountInfo.diamond < 0 ? 0 : accountInfo.diamond;
        diamondNumText.setText(UserUtils.formatCount(diamond));

        // The sent-gold count and its label are removed entirely unless totalGold is positive.
        if (accountInfo.totalGold > 0) {
            sendNumText.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
            sendNumText.setText(UserUtils.formatCount(accountInfo.totalGold));
        } else {
            sendNumText.setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        }

        // The new-follower count is drawn only on the viewer's own card.
        if (isMe) {
            HomeUtil.showNewFollowerCount(accountInfo, newFansNumText);
        }
    }

    private void refreshSignature() {
        signatureText.setVisibility(View.VISIBLE);
        // Falls back to the default signature string through getStringOrDefault. The colour is the
        // high-level one only when showFont == 1.
        signatureText.setText(AccountInfo.getStringOrDefault(
                accountInfo.signature, BloodEyeApplication.getApp().getString(com.cmcm.chat.R.string.sign_default)));

        if (accountInfo.showFont == 1) {
            signatureText.setTextColor(highLevelSignColor);
        } else {
            signatureText.setTextColor(normalSignColor);
        }
    }

    /**
     * Updates the badge row. Gender and age are hidden for special login types.
     */
    private void refreshBadges() {
        if (accountInfo.isLoginTypeSpecial()) {
            genderAgeView.setVisibility(View.GONE);
        } else {
            genderAgeView.setVisibility(View.VISIBLE);
            genderAgeView.setAge(accountInfo.age);
            genderAgeView.setGender(accountInfo.sex);
        }

        if (vipLevelView != null) {
            // VIP-level and user-level visibility follow the viewer's current account settings.
            // The level values themselves come from the card's user.
            if (AccountManager.getInstance().getCurrentInfo().isVisibleVip() && accountInfo.vipLevelInfo != null && accountInfo.vipLevelInfo.getVipLevel() > 0) {
                vipLevelView.setVisibility(View.VISIBLE);
                vipLevelView.setVipLevelInfo(accountInfo.vipLevelInfo);
            } else {
                vipLevelView.setVisibility(View.GONE);
            }
        }

        vipImage.setVisibility(accountInfo.isVip == 1 ? View.VISIBLE : View.GONE);

        levelLayout.setVisibility(AccountManager.getInstance().getCurrentInfo().isVisibleLevel() ? View.VISIBLE : View.GONE);
        levelLayout.setBackgroundResource(UserUtils.getLevelBackground((int) accountInfo.level));
        // A level of 120 or more switches the level text to the highlight colour, and lower levels
        // use white.
        if (accountInfo.level >= 120) {
            levelText.setTextColor(Color.parseColor("#FFFFD900"));
        } else {
            levelText.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
        levelText.setText(String.valueOf(accountInfo.level));

        classLevelLayout.setBackgroundResource(Commons.getClassLevelBackground(accountInfo.anchorLevel));
        // The class-level badge is always shown, with background, icon and name chosen by
        // anchorLevel.
        classLevelLayout.setVisibility(View.VISIBLE);
        classImage.setImageResource(Commons.getClassLevelIcon(accountInfo.anchorLevel));
        classNameText.setText(Commons.getClassLevelName(accountInfo.anchorLevel));

        String famTag = accountInfo.primeFamilyIcon;
        String famName = accountInfo.primeFamilyName;
        // The family badge is shown only in show-off mode.
        if (isShowOff) {
            familyBadgeView.setVisibility(View.VISIBLE);
            familyBadgeView.setFamily(famName, famTag);
        } else {
            familyBadgeView.setVisibility(View.GONE);
        }

        // With a guarantor and show-off mode, the guarantor row is filled and the flipper cycles
        // every 5000ms, started only if it is not already running. Otherwise flipping stops and,
        // from child 0, showNext moves to child 1 so the flipper rests there.
        if (accountInfo.hasOptionalRight() && isShowOff) {
            if (blackRoot != null) {
                blackRoot.setVisibility(View.VISIBLE);
                Resources r = BloodEyeApplication.getApp().getResources();
                blackNameText.setText(r.getString(R.string.guarantor_name, accountInfo.optionalRight.guarantor.name));
                blackLogo.displayImage(accountInfo.optionalRight.guarantor.avatar, R.drawable.default_icon);
                blackLogo.setBorder(1, Color.WHITE);

                if (!levelFlipper.isFlipping()) {
                    levelFlipper.setInAnimation(BloodEyeApplication.getApp(), R.anim.voice_vote_in);
                    levelFlipper.setOutAnimation(BloodEyeApplication.getApp(), R.anim.voice_vote_out);
                    levelFlipper.setFlipInterval(5000);
                    levelFlipper.startFlipping();
                }
            }
        } else {
            if (levelFlipper.isFlipping()) {
                levelFlipper.stopFlipping();
            }
            if (levelFlipper.getDisplayedChild() == 0) {
                levelFlipper.showNext();
            }
        }
        // The flipper is made visible in both branches.
        levelFlipper.setVisibility(View.VISIBLE);
    }

    private void refreshLocation() {
        // Shows the unknown-location string when showDistance is true or both city and province
        // are empty. Otherwise it joins province and city with a comma only when both are present,
        // e.g. "P" and "C" give "P,C" and "P" alone gives "P".
        if (accountInfo.showDistance || (TextUtils.isEmpty(accountInfo.city)
                && TextUtils.isEmpty(accountInfo.province))) {
            locationText.setText(ApplicationDelegate.getContext().getString(R.string.nearby_header_location_unknown));
        } else {
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append(accountInfo.province);
            if (!TextUtils.isEmpty(accountInfo.province)
                    && !TextUtils.isEmpty(accountInfo.city)) {
                sbBuffer.append(",");
            }
            sbBuffer.append(accountInfo.city);

            locationText.setText(sbBuffer);
        }
        // The address group is shown in every case, with either a place or the unknown text.
        addressGroup.setVisibility(View.VISIBLE);
    }

    /**
     * A plain switch uses UNKNOWN as the previous type. In the ADMIN branch that yields reportType
     * 0 unless the card user owns the room.
     */
    private void switchType(AnchorDialogType type) {
        applyDialogType(type, AnchorDialogType.UNKNOWN);
    }

    /**
     * Maps the dialog type to reportType. BOZHU sets 2 only when canManage, otherwise reportType
     * keeps its earlier value. For example, an admin viewing an ordinary user gets 0 from the
     * first switch, then 2 after the query applies ADMIN with AUDIENCE.
     */
    void applyDialogType(AnchorDialogType type, AnchorDialogType preType) {
        this.dialogType = type;

        switch (dialogType) {
            case AUDIENCE:
                reportType = 1;
                break;
            case ME:
                reportType = 0;
                break;
            case BOZHU:
                if (canManage) {
                    AnchorCardReportManager.reportCardClick(1, roomId, 1, 1, anchorId);
                    reportType = 2;
                }
                break;
            case ADMIN:
                if (preType == AnchorDialogType.BOZHU
                        || preType == AnchorDialogType.ADMIN
                        || TextUtils.equals(anchorId, ownerUid)) {
                    reportType = 1;
                } else if (preType == AnchorDialogType.AUDIENCE) {
                    reportType = 2;
                    AnchorCardReportManager.reportCardClick(2, roomId, 1, 1, anchorId);
                } else {
                    reportType = 0;
                }
                break;
            default:
                break;
        }

        // Overrides are applied after the type mapping. With interaction disabled the button is
        // hidden; for users whose isSer() is true, report (1) becomes hidden and manage (2)
        // becomes 3.
        if (!allowInteraction) {
            reportType = 0;
        } else if (accountInfo != null && accountInfo.isSer()) {
            if (reportType == 1) {
                reportType = 0;
            } else if (reportType == 2) {
                reportType = 3;
            }
        }

        refreshManageButtons();
    }

    private void refreshManageButtons() {
        // Hides both the text and icon when reportType is 0 or the user info has not loaded. Type
        // 1 shows report with its icon, and any other value shows manage text only.
        if (reportType == 0 || !manageVisible) {
            reportManageText.setVisibility(View.GONE);
            reportManageImage.setVisibility(View.GONE);
        } else if (reportType == 1) {
            reportManageText.setVisibility(View.VISIBLE);
            reportManageImage.setVisibility(View.VISIBLE);
            reportManageText.setText(R.string.report);
        } else {
            reportManageText.setVisibility(View.VISIBLE);
            reportManageImage.setVisibility(View.GONE);
            reportManageText.setText(R.string.anchor_dialog_manage);
        }
    }

    /**
     * Dispatches each tap by view id. Most branches pass a gate first: checkActionAllowed covers
     * general actions, and canAct adds the show-off requirement for stats and levels.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.img_report_manage:
            case R.id.txt_report_manage:
                // reportType 1 opens the report dialog. Any other value reaching here opens the
                // manage dialog with the viewer's admin level.
                if (reportType == 1) {
                    PostALGDataUtil.postAlgData(2002);
                    cardReportManager.showReportDialog();
                } else {
                    PostALGDataUtil.postAlgData(1906);
                    cardReportManager.showManageDialog(adminLevel);
                }
                break;
            case R.id.layout_head:
                if (!checkActionAllowed()) {
                    return;
                }
                openProfile();
                PostALGDataUtil.postAlgData(2004);
                break;
            case R.id.user_personality_signature:
                if (!checkActionAllowed()) {
                    return;
                }
                openProfile();
                break;
            case R.id.view_family_badge:
                if (AccountManager.getInstance().hasPrivilege()) {
                    LoginGuideDialog.open(activity, "");
                } else if (checkActionAllowed()) {
                    // On the viewer's own card this opens the chat of their prime family. For
                    // others, groupList is searched for that family's uid: a role of 0 or more
                    // counts as joined and opens the group chat, otherwise the group info page
                    // opens. Nothing opens while groupList is still null.
                    boolean isJoin = false;
                    GroupDetailBo detailBo = null;
                    if (isMe) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.type = 4;
                        userInfo.uid = accountInfo.primeFamilyId;
                        userInfo.name = accountInfo.primeFamilyName;
                        LetterChatAct.startGroupChat(activity, 201, userInfo, 11);
                    } else if (groupList != null) {
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getUserInfo().uid.equals(accountInfo.primeFamilyId)) {
                                isJoin = groupList.get(i).myRole >= 0;
                                detailBo = groupList.get(i);
                                break;
                            }
                        }
                        PostALGDataUtil.postAlgData(2001);

                        if (isJoin && detailBo != null) {
                            UserInfo userInfo = detailBo.getUserInfo();
                            userInfo.type = 4;
                            userInfo.role = detailBo.role;
                            userInfo.memberCount = detailBo.memberCount;
                            userInfo.groupOwnerUid = detailBo.ownerUid;
                            LetterChatAct.startGroupChat(activity, 201, userInfo, 11);
                        } else {
                            GroupInfoActivity.start(activity, accountInfo.primeFamilyId, 9);
                        }
                    }
                }
                // This analytics event is posted for every family-badge tap, whether or not
                // anything opened.
                PostALGDataUtil.postAlgData(2008);
                break;
            case R.id.layout_fans:
            case R.id.txt_fans:
                if (!canAct()) {
                    return;
                }
                // On the viewer's own card, the last-followers marker is saved before the
                // followers list opens.
                if (isMe) {
                    HomeUtil.saveLastFollowersTag();
                }
                FavorActivity.startWithAccount(activity, UserUtils.PageKind.FOLLOWERS, accountInfo, 1);
                PostALGDataUtil.postAlgData(2010);
                break;
            case R.id.user_tag_list_lin:
                // Tags can be edited only when the viewer is not the room owner. After a change
                // the host's top tags are reloaded and redrawn by the same rules as the query
                // callback.
                if (!isOwnRoom) {
                    HostTagListDialog dialog = new HostTagListDialog(activity, ownerUid, roomId, new HostTagListDialog.CallBack() {
                        @Override
                        public void onTagChanged() {
                            if ((isHostRoom) && isShowOff) {
                                HostTagControl.getInstance()
                                        .loadTopTags(ownerUid, new HostTagControl.HostTagTopCallBcak() {
                                            @Override
                                            public void onTopTagsLoaded(ArrayList<TagModel> tagModels) {
                                                if (isHostRoom && !CommonsSDK.isSdkMode()) {
                                                    tagAddText.setVisibility(isMe ? View.GONE : View.VISIBLE);
                                                    tagAddText.setText("+ " + ApplicationDelegate.getContext().getString(R.string.host_tag_anchor_add));
                                                    if (tagModels != null && !tagModels.isEmpty()) {
                                                        tagList.setVisibility(View.VISIBLE);
                                                        new HostTagView();
                                                        HostTagView.showTags(tagModels, tagList, activity,
                                                                DimenUtils.isPortrait() ? DimenUtils.getScreenWidth() : DimenUtils.dp2px(375));
                                                    } else {
                                                        tagList.setVisibility(View.GONE);
                                                    }

                                                }
                                            }
                                        });
                            }
                        }
                    });
                    dialog.show();
                    PostALGDataUtil.postAlgData(2012);
                }
                break;
            case R.id.layout_level:
                if (!canAct()) {
                    return;
                }
                LevelActivity.start(activity);
                PostALGDataUtil.postAlgData(2006);
                break;
            case R.id.ll_class_level:
                if (!canAct()) {
                    return;
                }
                ActivityAct.openWebPage(activity,
                        ClassLevelUtil.getStarIndexUrlWithUid(accountInfo.uid), "");
                PostALGDataUtil.postAlgData(2007);
                break;
            case R.id.vip_img:
                if (!canAct()) {
                    return;
                }
                VipActivity.start(activity);
                break;
            case R.id.txt_follower:
            case R.id.txt_follower_num:
                if (!canAct()) {
                    return;
                }
                FavorActivity.startWithAccount(activity, UserUtils.PageKind.FOLLOWING, accountInfo, 1);
                PostALGDataUtil.postAlgData(2009);
                break;
            case R.id.bg_header:
                // Tapping the header background closes the card.
                onDialogReady();
                break;
            case R.id.vip_level_tv:
                // Needs loaded VIP-level info for the card's user, but the page opened uses the
                // URL from the viewer's own account.
                if (!checkActionAllowed() || accountInfo == null || accountInfo.vipLevelInfo == null) {
                    return;
                }
                ActivityAct.openUrl(activity,
                        AccountManager.getInstance().getCurrentInfo().vipLevelInfo.getVipPageUrl(), true);
                break;
            case R.id.txt_diamond:
            case R.id.txt_diamond_num:
                if (!canAct()) {
                    return;
                }
                TopContributionAct.startWithDetails(activity, anchorId, accountInfo.nickname, accountInfo.face);
                PostALGDataUtil.postAlgData(2011);
                break;
            case R.id.layout_pk:
                // The PK entry has no gate. It builds a VideoDataInfo around the PK vid and opens
                // the player.
                LiveCommonReport.report(20, 1, roomId, 1);
                VideoDataInfo video = new VideoDataInfo("");
                video.accessInfo.access_vid(pkVideoVid, 2);
                video.initPlayInfo();

                CMVideoPlayerFragment.start(activity, video, null, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 是否允许使用部分资料点击操作
     */
    private boolean checkActionAllowed() {
        // The debounce check comes first and refreshes the timestamp even when a later check
        // fails. A quick second tap is therefore dropped even after a warning toast.
        if (Commons.isFastClick(lastActionTime)) {
            return false;
        }
        lastActionTime = System.currentTimeMillis();

        if (liveRoomCallBack != null && liveRoomCallBack.isInBeam(AccountManager.getInstance().getAccountId())) {
            ToastUtils.showToast(activity, R.string.beam_leave_warning, Toast.LENGTH_SHORT);
            return false;
        }
        if (isOwnRoom) {
            ToastUtils.showToast(activity, R.string.live_leave_warning, Toast.LENGTH_SHORT);
            return false;
        }
        if (!allowInteraction) {
            return false;
        }
        if (accountInfo == null) {
            return false;
        }

        return true;
    }

    /**
     * Applies every rule of checkActionAllowed, including the timestamp update, and then also
     * requires show-off mode.
     */
    private boolean canAct() {
        if (!checkActionAllowed()) {
            return false;
        }
        if (!isShowOff) {
            return false;
        }
        return true;
    }

    private void openProfile() {
        // 如果是自己则查看自己的，否则查看其他人的
        if (!TextUtils.isEmpty(anchorId)
                && TextUtils.equals(anchorId, AccountManager.getInstance().getAccountId())) {
            if (videoInfo != null && videoInfo.isLiving) {
                if (accountInfo != null) {
                    AnchorAct.startWithAccount(activity, accountInfo.uid, videoInfo, 1, false, accountInfo);
                }
            } else if (accountInfo != null) {
                AnchorAct.startWithAccount(activity, accountInfo.uid, videoInfo, 1, true, accountInfo);
            }
        } else {
            if (accountInfo != null) {
                AnchorAct.startWithAccount(activity, accountInfo.uid, videoInfo, 2, true, accountInfo);
            }
        }
    }

    /**
     * Dismisses the card, which runs the dismiss-listener cleanup, then drops the reference. Later
     * calls do nothing.
     */
    @Override
    public void onDialogReady() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
