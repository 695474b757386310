/*
 * Shows a PK between two hosts to the viewers of one room: server position data becomes an
 * inflated overlay run by a PKGameUIControl, with a countdown, strike display, score bars, top
 * lists and ranks. The first on-screen position passed to onPositionData builds the overlay and
 * starts the timers, and later calls only refresh the stored data and, when asked, the ranks.
 * Network answers and EventBus messages (thanks, and the start, refresh and end of a non-screen
 * PK, which go to PKNonSrceenManager) are handled on the main looper. Fields such as gameStarted,
 * the masks and gameUiControl are shared by all these paths. endGame and stop tear the state down.
 */
package com.cmcm.game.pkgame.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.device.DeviceUtils;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.game.pkgame.IPkController;
import com.cmcm.game.pkgame.PKGameUIControl;
import com.cmcm.game.pkgame.PkSupportUtils;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.data.PKStrikeInfoData;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameThanksContent;
import com.cmcm.game.pkgame.message.PKMsgSendGiftContent;
import com.cmcm.game.pkgame.net.PKGameGetRankMessage;
import com.cmcm.game.pkgame_nonscreen.PKNonSrceenManager;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenEndMsgContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenRefreshMsgContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenStartMsgContent;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.dimensutils.PkDimensUtils;
import com.keniu.security.util.MemoryDialog;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.PkgameSendGiftReport;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PKAudienceControl implements IPkController {
    /**
     * Static and mutable: the constructor writes it again, and it prefixes every KewlLiveLogger
     * line this class writes.
     */
    public static String TAG = "PKAudienceControl";
    public Context context;
    public PKGameUIControl gameUiControl;
    public IPKGameCallBack callBack;
    /**
     * True from the first on-screen position until endGame. While it is set, onPositionData skips
     * building the overlay, and setControlVisible and isPkActive both read it.
     */
    public boolean gameStarted = false;
    public String vid;
    public String myUid;
    /**
     * Bound to the main looper. Every network callback posts its work here, so fields and views
     * are touched on one thread, and endGame and stop clear everything still queued on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copied from gameInfo on every on-screen position and put into each gift target. Until the
     * first one arrives it is the empty string.
     */
    private String pkId = "";
    public PKGameInfoData gameInfo = new PKGameInfoData();
    /**
     * Set just before startCountDown: from durationSeconds in the fight phase or from duration in
     * the punishment phase. For example, 180 s becomes 180000 ms.
     */
    public long durationMillis = 0;
    /**
     * Filled by buildGiftTarget just before callBack.onSendGiftClick fires, so it holds the
     * recipient chosen by the last gift click.
     */
    public SendGiftTargetInfo sendGiftTarget;
    /** The PK's (or the punishment's) countdown; the room cancels it when it goes away. */
    public MyCountDownTimer pkTimer;
    /**
     * The side whose uid equals myUid, ignoring case. otherUser takes any list entry whose uid
     * differs, so with more than two entries the last such entry wins.
     */
    PKGameUserData myUser = new PKGameUserData();
    public PKGameUserData otherUser = new PKGameUserData();
    private String myFace;
    private String myNickname;
    /**
     * The marks last shown on the score bar. They are seeded from the first position, reset to 0
     * by endGame, and raised only when requestRunnable finds neither side lower.
     */
    public long myMask;
    public long otherMask;
    /**
     * "0" at start, in resetPkState and in endGame. showStrike replaces it with the strike's ratio
     * string.
     */
    public String pkResult = "";

    private ViewGroup container;
    private MemoryDialog memoryDialog = null;
    private PKGameThanksDialog thanksDialog;
    /**
     * The last rank content, kept so that a rank arriving before the overlay exists can be applied
     * once onPositionData builds it. endGame clears it.
     */
    private PKGameHostRankContent hostRank = null;
    public boolean pkEnded = false;
    /**
     * True once the overlay is built and false after endGame. setControlVisible shows the
     * container only when both this and the caller's flag are true.
     */
    public boolean controlVisible = false;
    private PKGamePositionData positionData;
    MemoryDialog.OpenH5BtnCallBack openH5Callback;
    public String tag;
    /**
     * At most one top-three dialog is open at a time. Taps on either list are ignored while this
     * is non-null, and each dialog's onDismiss2 clears it.
     */
    PKGameTopListDialog topListDialog;
    /**
     * Assigned from outside. While it is null, status-2 positions and all non-screen messages are
     * dropped.
     */
    public PKNonSrceenManager nonScreenManager;
    /** Set when the room goes away: no request, position or timeout acts after it. */
    public boolean destroyed = false;
    /** The uid of the room's host, whose side this room's viewers support (the constructor's myUid). */
    public final String hostUid;
    /** The scores the room's rank-change messages last showed; they only move forward. */
    public int selfScore;
    public int otherScore;
    /** The PK overlay while a PK is on screen, else null. */
    public PKGameUIControl pkView;
    /**
     * Asks for the scores when no rank-change message came within 5 s of the PK showing; the
     * room cancels it when one comes, and the messages then keep the scores.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Both flags are read when the delay ends, because the PK may have finished or the
            // room gone away during the 5 s.
            if (!destroyed && gameStarted) {
                handler.post(requestRunnable);
            }
        }
    };

    /**
     * 拉取双方分数, 只在分数不减少时更新界面
     */
    public Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            // The host view's size goes into the request. It falls back to 0 by 0 when there is no
            // callback.
            int viewWidth = callBack == null ? 0 : callBack.getViewWidth();
            int viewHeight = callBack != null ? callBack.getViewHeight() : 0;
            GetPositionMessage msg = new GetPositionMessage(vid, viewWidth, viewHeight,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object result) {
                        // The HTTP answer may arrive on another thread. Posting moves the parsing
                        // and the score-bar update onto the main looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only result code 1 with a GetPositionMessage.Result counts.
                                // Anything else is dropped without a retry, so the bar keeps its
                                // values.
                                if (resultCode != 1 || result == null
                                    || !(result instanceof GetPositionMessage.Result)) {
                                    return;
                                }
                                GetPositionMessage.Result positionResult = (GetPositionMessage.Result) result;
                                Object data = positionResult.positionData;
                                // Only room type 6 carrying PKGamePositionData is treated as a PK
                                // position. Other types leave the scores untouched.
                                if (data == null || positionResult.roomType != 6
                                    || !(data instanceof PKGamePositionData)) {
                                    return;
                                }
                                PKGamePositionData position = (PKGamePositionData) data;
                                // With no overlay there is nothing to update.
                                if (gameUiControl == null || position == null) {
                                    return;
                                }
                                int myMark = 0;
                                int otherMark = 0;
                                int myVotes = 0;
                                int otherVotes = 0;
                                // The same split as in onPositionData: the entry whose uid equals
                                // myUid is our side and any other entry is the opponent. Both
                                // marks start at 0, so a side missing from the list reads as 0.
                                for (int i = 0; i < position.userList.size(); i++) {
                                    if (myUid.equalsIgnoreCase(position.userList.get(i).uid)) {
                                        myMark = position.userList.get(i).mark;
                                        myVotes = position.userList.get(i).votes;
                                    } else {
                                        otherMark = position.userList.get(i).mark;
                                        otherVotes = position.userList.get(i).votes;
                                    }
                                }
                                // Both sides must be at least what is shown. With masks 50/40, an
                                // answer of 60/40 updates the bar, while 60/35 is dropped whole
                                // and the bar stays at 50/40, so a stale answer cannot move it
                                // backwards.
                                if (myMask <= myMark && otherMask <= otherMark) {
                                    myMask = myMark;
                                    otherMask = otherMark;
                                    gameUiControl.updateMask(myMark, otherMark);
                                }
                            }
                        });
                    }
                });
            // The room's tag goes onto this request, as it does on every request this class sends.
            msg.setTag(tag);
            HttpManager.init().send(msg);
        }
    };

    /**
     * myUid is also stored as hostUid, so the "my" side everywhere in this class is the room's own
     * host.
     */
    public PKAudienceControl(Context context, String vid, String myUid, String myFace,
                             String myNickname, IPKGameCallBack callBack, ViewGroup container,
                             MemoryDialog.OpenH5BtnCallBack openH5Callback, String tag) {
        this.context = context;
        this.myFace = myFace;
        this.myNickname = myNickname;
        this.container = container;
        this.vid = vid;
        TAG = "PKAudienceControl";
        this.myUid = myUid;
        this.hostUid = myUid;
        this.callBack = callBack;
        this.openH5Callback = openH5Callback;
        this.tag = tag;
        // From here on, EventBus delivers PKGameThanksContent and the three non-screen message
        // types to the onEventMainThread overloads on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Entry point for PK positions from the room and from PositionCallback. The first accepted
     * call builds the overlay and starts the timers. Every accepted call updates the stored data
     * and, when hasRank is true, fetches ranks.
     */
    public final void onPositionData(PKGamePositionData positionData, boolean hasRank) {
        // Once either flag is set, every position is ignored, including non-screen ones.
        if (pkEnded || destroyed) {
            return;
        }

        if (positionData == null || positionData.infoData == null) {
            return;
        }

        // Status 2 never touches the on-screen PK state: positionData, gameInfo and pkId stay as
        // they were, and the method returns even when nonScreenManager is null.
        if (positionData.infoData.status == 2) {
            // status 2 is handled by the non-screen manager
            if (nonScreenManager != null
                && positionData != null && positionData.infoData != null && positionData.infoData.status == 2) {
                if (positionData.infoData.status == 2) {
                    startNonscreen(positionData.userList, positionData.infoData);
                }
            }
            return;
        }

        // Stored before the gameStarted branch, so repeated calls refresh the data that
        // updateLayout, the countdown's strike check and buildGiftTarget read, even when the views
        // stay as they are.
        this.positionData = positionData;
        gameInfo = this.positionData.infoData;
        pkId = gameInfo.pkId;

        final List<PKGameUserData> userList = positionData.userList;

        //开始
        if (!gameStarted) {
            KewlLiveLogger.log(TAG + "Audience: gameStart");
            // pkResult and both visibility flags are set before any view exists, so a failure
            // while inflating still leaves the PK marked as started.
            pkResult = "0";
            gameStarted = true;
            controlVisible = true;
            // The marks seed both the masks and the scores, so the first fetched position is
            // compared against the starting marks rather than against 0.
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).uid.equalsIgnoreCase(myUid)) {
                    myUser = userList.get(i);
                    if (myUser != null) {
                        myMask = myUser.mark;
                        selfScore = myUser.mark;
                    }
                } else {
                    otherUser = userList.get(i);
                    if (otherUser != null) {
                        otherMask = otherUser.mark;
                        otherScore = otherUser.mark;
                    }
                }
            }

            KewlLiveLogger.log(TAG + "yUser: " + otherUser.streamId + "uid  :  " + otherUser.uid);

            // context must be an Activity. Any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
            RelativeLayout layout = (RelativeLayout) mInflater.inflate
                (R.layout.vcall_pk_uplive_layout, null);
            // The container receives the whole overlay. endGame later removes every child of the
            // container, not only this layout.
            container.addView(layout);

            // When onPkTouch returns true, the listener returns false and the touch passes to the
            // views underneath. When onPkTouch returns false, the overlay consumes the touch. So
            // the room decides which touches pass through.
            layout.findViewById(R.id.fullScreenTouchView).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent
                        motionEvent) {

                        return !callBack.onPkTouch(motionEvent);
                    }
                });


            // One listener handles every overlay view by id. Each branch reads otherUser, myUser
            // and gameInfo at click time, so it sees the latest values rather than those present
            // when the overlay was built.
            gameUiControl = new PKGameUIControl(false, layout, context, handler, new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.pk_yuserinfo_neam) {       //敌人昵称
                            if (otherUser == null) {
                                return;
                            }
                            // Tapping the opponent's name opens their profile through the room's
                            // onHeadIconClick, with videoId as the badge.
                            HeadIcon headIcon = new HeadIcon(otherUser.uid, otherUser
                                .nickname, otherUser.headUrl, null, 2, 0, 1);
                            headIcon.verified = true;
                            headIcon.badge = otherUser.videoId;
                            if (callBack != null) {
                                callBack.onHeadIconClick(headIcon);
                            }
                        } else if (viewId == R.id.pk_suserinfo_displayer) {//自己礼物
                            if (callBack != null) {
                                PkgameSendGiftReport.INSTANCE.reportClick(4);
                                // A gift for the room's own host: the target is stored in
                                // sendGiftTarget before onSendGiftClick fires.
                                sendGiftTarget = buildGiftTarget(false);
                                callBack.onSendGiftClick();
                            }
                        } else if (viewId == R.id.pk_yuserinfo_displayer) {//敌人礼物

                            // When PK support is disabled, tapping the opponent's gift area opens
                            // their profile instead of a gift panel aimed at them.
                            if (PkSupportUtils.isPkSupportDisabled()) {
                                HeadIcon headIcon = new HeadIcon(otherUser.uid, otherUser
                                    .nickname, otherUser.headUrl, null, 2,
                                    0, 1);
                                headIcon.verified = true;
                                headIcon.badge = otherUser.videoId;
                                if (callBack != null) {
                                    callBack.onHeadIconClick(headIcon);
                                }
                            } else {
                                if (callBack != null) {
                                    PkgameSendGiftReport.INSTANCE.reportClick(4);
                                    sendGiftTarget = buildGiftTarget(true);
                                    callBack.onSendGiftClick();
                                }
                            }
                        } else if (viewId == R.id.pk_rank_left || viewId == R.id
                            .pk_rank_right) {//榜单点击
                            // Rank items carry their PKGameHostRankContent.Info in the view tag. A
                            // null tag or any other kind of tag is ignored.
                            Object tag = v.getTag();
                            if (tag == null || !(tag instanceof PKGameHostRankContent
                                .Info)) {
                                return;
                            }
                            // Clicked host rank item.
                            if (openH5Callback != null) {
                                PKGameHostRankContent.Info info = (PKGameHostRankContent
                                    .Info) tag;
                                // Both url and uid must be non-empty. The uid is appended with
                                // "&", so a url of "…?a=1" and uid "42" opens "…?a=1&uid=42".
                                if (TextUtils.isEmpty(info.url) || TextUtils
                                    .isEmpty(info.uid)) {
                                    return;
                                }

                                openH5Callback.onOpenH5(info.url + "&uid=" + info.uid);
                            }
                        } else if (viewId == R.id.layout_audience_first_guide) {//观众指引送礼
                            // The first-time guide opens the same gift panel as the own-side gift
                            // area, aimed at the room's host, with its own click report.
                            if (callBack != null) {
                                PkgameSendGiftReport.INSTANCE.reportClick(2);
                                sendGiftTarget = buildGiftTarget(false);
                                callBack.onSendGiftClick();
                                LiveCommonReport.reportSingleClick(16, 1, vid, 0);
                            }
                        } else if (viewId == R.id.stoplist_top3 || viewId == R.id
                            .stoplist_top2 || viewId == R.id.stoplist_top1) {//自己前三
                            // A second tap while a list is open does nothing, as does a tap before
                            // the users or the info exist.
                            if (topListDialog != null || myUser == null || gameInfo == null) {
                                return;
                            }
                            LiveCommonReport.reportSingleClick(27, 1, vid, 1);
                            // The own side's list is keyed by this room's vid and the host's uid.
                            // Closing the dialog clears the field so the next tap can open a new
                            // one.
                            topListDialog = new PKGameTopListDialog(context, vid,
                                gameInfo.pkId, myUser.uid, false, new PKGameTopListDialog
                                .IDialogCallBack() {
                                @Override
                                public void onDismiss2() {
                                    topListDialog = null;
                                }

                                @Override
                                public void onHeadIconClick(HeadIcon headIcon) {
                                    if (headIcon != null) {
                                        // Only the uid, name and avatar of the clicked entry are
                                        // kept. They are re-wrapped with fixed extra arguments
                                        // before reaching the room.
                                        HeadIcon headIcon1 = new HeadIcon(headIcon
                                            .uid, headIcon.userName, headIcon
                                            .avatarUrl, null,
                                            2, 0, 2);
                                        if (callBack != null) {
                                            callBack.onHeadIconClick
                                                (headIcon1);
                                        }
                                    }
                                }
                            });
                            topListDialog.show();
                        } else if (viewId == R.id.ytoplist_top3 || viewId == R.id
                            .ytoplist_top2 || viewId == R.id.ytoplist_top1) {//敌人前三
                            if (topListDialog != null || otherUser == null || gameInfo == null) {
                                return;
                            }
                            // The opponent's list is keyed by their videoId, while one's own list
                            // uses vid.
                            LiveCommonReport.reportSingleClick(27, 1, otherUser
                                .videoId + "", 1);
                            topListDialog = new PKGameTopListDialog(context, otherUser
                                .videoId + "", gameInfo.pkId, otherUser
                                .uid, false, new PKGameTopListDialog.IDialogCallBack() {
                                @Override
                                public void onDismiss2() {
                                    topListDialog = null;
                                }

                                @Override
                                public void onHeadIconClick(HeadIcon headIcon) {
                                    if (headIcon != null) {
                                        HeadIcon headIcon1 = new HeadIcon(headIcon
                                            .uid, headIcon.userName, headIcon
                                            .avatarUrl, null,
                                            2, 0, 2);
                                        if (callBack != null) {
                                            callBack.onHeadIconClick
                                                (headIcon1);
                                        }
                                    }
                                }
                            });
                            topListDialog.show();
                        } else if (viewId == R.id.pk_sendgift_fra) {//惩罚礼物
                            if (callBack != null) {
                                // Forwards the punishment gift's fields to the room. Nothing
                                // happens when gameInfo or its punishGift is null.
                                if (gameInfo != null && gameInfo.punishGift != null) {
                                    callBack.onPkInfoUpdated(
                                        gameInfo.punishGift.swfUrl,
                                        gameInfo.punishGift.gifUrl,
                                        gameInfo.punishGift.giftName,
                                        gameInfo.punishGift.giftSex,
                                        gameInfo.punishGift.giftId);
                                }
                            }
                        } else if (viewId == R.id.pk_yuserinfo_invite) {
                            // Following the opponent: the follow is reported first, then sent
                            // through FollowCommonManager.
                            AccountReportUtil.reportFollowWithSn(2, 20,
                                otherUser.uid,
                                AccountManager.getInstance().getAccountId(), 0);

                            FollowCommonManager.follow(otherUser.uid, true,
                                new FollowCommonManager.FollowCommonCallBack() {
                                    @Override
                                    public void onFollowChanged(boolean isFollow) {
                                        // Both callbacks hide the invite button on the main
                                        // thread. A successful result also posts
                                        // FollowOtherNotication on EventBus.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (gameUiControl != null) {
                                                    gameUiControl.setInviteVisible(false);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResult(Object errorReason, final boolean
                                        isSuccess) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (gameUiControl != null) {
                                                    gameUiControl.setInviteVisible(false);
                                                }
                                                if (isSuccess) {
                                                    IMStateMachine.FollowOtherNotication notication = new
                                                        IMStateMachine.FollowOtherNotication(isSuccess,
                                                        otherUser.uid, otherUser
                                                        .nickname);
                                                    EventBus.getDefault().post(notication);
                                                }
                                            }
                                        });
                                    }

                                });
                        }
                    }
                });

            // findViews runs before any other call on the new control.
            gameUiControl.findViews();

            final int screenWidth;
            int screenHeight;
            // With a callback, the host view's own size is used. Without one, the screen width and
            // the navigation-bar height are used, minus the action-button minimum height when
            // DeviceUtils' device check matches.
            if (this.callBack != null) {
                screenWidth = this.callBack.getViewWidth();
                screenHeight = this.callBack.getViewHeight();
            } else {
                screenWidth = DimenUtils.getScreenWidth();
                screenHeight = DimenUtils.getNavigationBarHeight();
                if (DeviceUtils.isMeizu()) {
                    screenHeight -= DimenUtils.getActionButtonMinHeight(context);
                }
            }

            // The third argument tells showPkUsers whether the fight phase is running, that is,
            // whether durationSeconds is above 0.
            gameUiControl.showPkUsers(userList, myUid, gameInfo.durationSeconds > 0,
                screenWidth, screenHeight, this.callBack.isPkEnabled());

            // Each side's top three goes to its own slot. true marks the room's own host.
            gameUiControl.updateTopList(myUser.topThreeList, true);
            gameUiControl.updateTopList(otherUser.topThreeList, false);
            container.setVisibility(View.VISIBLE);

            gameStarted = true;
            // pkView points to the same control as gameUiControl; endGame nulls it.
            pkView = gameUiControl;
            // timeoutRunnable fires 5000 ms after the overlay appears. endGame and stop remove it
            // along with the handler's other callbacks.
            handler.postDelayed(timeoutRunnable, 5000L);

            // durationSeconds > 0 means the fight phase is running. Otherwise the stream joined
            // during the punishment phase, and the timer runs for the punishment's duration instead.
            if (gameInfo.durationSeconds > 0) {
                if (callBack != null) {
                    // In the fight phase a PKMsgSendGiftContent carrying myNickname is sent
                    // through the room, followed by a message-action report.
                    PKMsgSendGiftContent pkMsg = new PKMsgSendGiftContent(myNickname);
                    callBack.sendMessage(pkMsg);
                    FirstRechargeReport.reportMsgAct(vid, 9, 1, 2);
                }
                // pk mode
                durationMillis = gameInfo.durationSeconds * 1000L;
                gameUiControl.setStageTitle(ApplicationDelegate.getApplication().getString(R
                    .string.pk_live_pk_type), false);
                // 开始倒计时
                startCountDown(true);
                //开始连胜场景
                startStrike();
            } else {
                // punish mode
                resetPkState();
                durationMillis = gameInfo.duration * 1000L;
                //开始倒计时
                startCountDown(false);
                boolean isWon = false;
                boolean isFailed = false;
                // The result comes from the starting marks alone. For example, 300 against 200
                // sets isWon and 150 against 200 sets isFailed, while equal marks leave both
                // false, which is a draw.
                if (myUser.mark != otherUser.mark) {
                    if (myUser.mark > otherUser.mark) {
                        isWon = true;
                        isFailed = false;
                    } else if (myUser.mark < otherUser.mark) {
                        isFailed = true;
                        isWon = false;
                    }
                }
                gameUiControl.showResult(isWon, isFailed, 0, otherUser.winStreakCount);
                gameUiControl.setStageTitle(ApplicationDelegate.getApplication().getString(R
                    .string.pk_live_punish_type), false);
                //显示惩罚礼物
                if (!isWon && isFailed) {
                    gameUiControl.showPunishProgress(gameInfo.punishValueA, gameInfo.punishValueB, gameInfo.punishGift);
                }
            }

            // The overlay's offsetY goes to the room. updateLayout reports it again after
            // recomputing.
            callBack.setPkHeight(gameUiControl.getOffsetY());

            if (callBack != null) {
                // The opponent goes into the muteUid slot and the room's own host into the
                // unmuteUid slot, each with its stream id.
                callBack.onPkUsersShown(otherUser.uid, myUser.uid, otherUser.streamId, myUser
                    .streamId);
            }


            if (callBack != null && callBack.getAudiencePlayer() != null &&
                callBack.isPkEnabled()) {
                final AudienceVcallPlayer audiencePlayer = callBack.getAudiencePlayer();
                // A snapshot of playedUserList: the checks below read it once, and later changes
                // arrive through onVideoReady.
                final List<String> playedList = new ArrayList<>();
                playedList.addAll(audiencePlayer.playedUserList);

                // A true first argument means the opponent's side. A side shows its loading state
                // until its uid appears in playedUserList or onVideoReady reports it.
                if (!playedList.contains(otherUser.uid)) {//还没有连麦成功
                    gameUiControl.setLoadingVisible(true, true);
                } else {
                    gameUiControl.setLoadingVisible(true, false);
                }

                if (!playedList.contains(myUser.uid)) {
                    gameUiControl.setLoadingVisible(false, true);
                } else {
                    gameUiControl.setLoadingVisible(false, false);
                }
                // This replaces any callback the player already had. endGame sets it back to null.
                callBack.getAudiencePlayer().remoteVideoCallBack = new AudienceVcallPlayer
                    .RemoteVideoPlayCallBack() {

                    @Override
                    public void onVideoReady(String uid) {
                        if (gameUiControl != null) {
                            if (uid.equalsIgnoreCase(otherUser.uid)) {
                                gameUiControl.setLoadingVisible(true, false);
                            }
                            if (uid.equalsIgnoreCase(myUser.uid)) {
                                gameUiControl.setLoadingVisible(false, false);
                            }
                        }
                    }

                };
            } else {
                // Without a player, or with PK video disabled, no side shows a loading state.
                gameUiControl.hideLoading();
            }

            // A rank that arrived before the views existed was cached by showHostRank and is
            // applied now.
            if (hostRank != null) {
                showHostRank(hostRank);
            }
        }
        // Checked on every accepted call, not only the first, so each position passed with hasRank
        // true fetches the ranks again.
        if (hasRank) {
            // The pkId at send time is captured. This local hides the field of the same name.
            final String pkId = gameInfo.pkId;
            final PKGameGetRankMessage msg = new PKGameGetRankMessage(pkId, myUid, new
                AsyncActionCallback() {
                    @Override
                    public void onResult(final int errCode, final Object errMsg) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 1 with a Result counts. Its hosts and type are copied
                                // into new content and handed to showHostRank, which also caches
                                // it.
                                if (errCode == 1 && errMsg
                                    != null && errMsg instanceof PKGameGetRankMessage.Result) {
                                    final PKGameGetRankMessage.Result rankResult = (PKGameGetRankMessage.Result) errMsg;
                                    if (rankResult != null) {
                                        PKGameHostRankContent content = new
                                            PKGameHostRankContent();
                                        content.hosts = rankResult.hosts;
                                        content.type = rankResult.type;
                                        showHostRank(content);
                                    }
                                }
                            }
                        });
                    }
                });
            msg.setTag(tag);
            HttpManager.init().send(msg);
        }
    }

    /**
     * @param targetIsEnemy  true: enemy,   false: me
     */
    public final SendGiftTargetInfo buildGiftTarget(boolean targetIsEnemy) {
        SendGiftTargetInfo sendGiftTarget;
        if (targetIsEnemy) {
            sendGiftTarget = new SendGiftTargetInfo(otherUser.uid, otherUser
                .videoId, otherUser.headUrl, otherUser.nickname, pkId, myUser.uid,
                CommonsSDK.GiftType.PKGAME);
            sendGiftTarget.anchorLevel = otherUser.anchorLevel;
            sendGiftTarget.verified = otherUser.isVerified;
            sendGiftTarget.level = otherUser.level;
        } else {
            sendGiftTarget = new SendGiftTargetInfo(myUser.uid, myUser.videoId,
                myUser.headUrl,
                myUser.nickname, pkId, myUser.uid,
                CommonsSDK.GiftType.PKGAME);
            sendGiftTarget.anchorLevel = myUser.anchorLevel;
            sendGiftTarget.verified = myUser.isVerified;
            sendGiftTarget.level = myUser.level;
        }
        return sendGiftTarget;
    }

    public final void showHostRank(PKGameHostRankContent rank) {
        // The rank is cached before it is shown, so that onPositionData can apply it once the
        // overlay exists. Without an overlay nothing else happens.
        hostRank = rank;
        final PKGameUIControl uiControl = this.gameUiControl;
        if (uiControl != null) {
            uiControl.showRankList(rank, myUid);
        }

    }

    /**
     * Shows a thanks dialog only to the account named in the message, and only for this room's
     * vid.
     */
    public void onEventMainThread(PKGameThanksContent content) {
        if (content == null) {
            return;
        }
        // The target is compared with the signed-in account, not with myUid.
        if (!content.getToUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
            return;
        }

        if (CommonConflict.DEBUG) {
            ToastUtils.show(context, "PKGameThanksContent", Toast.LENGTH_SHORT);
        }
        LogHelper.d("pk", "thanks " + content.toString());


        if (!TextUtils.equals(content.getVid(), vid)) {
            return;
        }


        // A new dialog replaces the field only when none is showing. A thanks message arriving
        // while one is open is dropped.
        if (thanksDialog == null || !thanksDialog.isShowing()) { //只在未显示时重建
            thanksDialog = new PKGameThanksDialog(context, content.getHeadurl(), handler);
            thanksDialog.show();
        }

    }

    /**
     * Returns to the state before any PK, so the next on-screen position builds a fresh overlay.
     * The overlay is reset, the timer cancelled and the container emptied and hidden. Scores and
     * masks go to 0 and queued work is cleared before the room is told the opponent changed.
     */
    public final void endGame() {
        KewlLiveLogger.log(TAG + "Audience:  gameEnd");
        if (gameUiControl != null) {
            gameUiControl.reset();
        }
        if (topListDialog != null) {
            topListDialog.dismiss();
        }
        pkResult = "0";
        hostRank = null;
        controlVisible = false;
        cancelTimer();
        gameStarted = false;
        container.removeAllViews();
        container.setVisibility(View.GONE);
        gameStarted = false;
        myMask = 0;
        otherMask = 0;
        selfScore = 0;
        otherScore = 0;
        pkView = null;
        // Clearing every callback also drops answers already posted but not yet run, so a late
        // position or rank answer cannot reach the reset overlay.
        handler.removeCallbacksAndMessages(null);
        if (memoryDialog != null) {
            memoryDialog.dismiss();
            memoryDialog = null;
        }
        if (callBack != null) {
            // otherUser is not cleared here, so the room gets the finished PK's opponent uid and
            // stream id.
            callBack.onPkUserChanged(otherUser.uid, otherUser.streamId);
        }
        if (callBack != null && callBack.getAudiencePlayer() != null && callBack.isPkEnabled()) {
            callBack.getAudiencePlayer().remoteVideoCallBack = null;
        }
    }

    /**
     * @param supportStrike need support strike
     */
    public final void startCountDown(final boolean supportStrike) {
        cancelTimer();
        pkTimer = new MyCountDownTimer(durationMillis, 1000);
        pkTimer.listener = new MyCountDownTimer.CountDownLitener() {

            @Override
            public void onTick(long millisUntilFinished) {
                gameUiControl.updateCountDown(millisUntilFinished, false);
                if (supportStrike && gameStarted) {
                    for (int i = 0; i < gameInfo.strikeList.size(); i++) {
                        PKStrikeInfoData pkStrikeInfoData = gameInfo.strikeList.get(i);
                        // Elapsed seconds are pkTime minus the remaining whole seconds. With
                        // pkTime 300 and 240500 ms left, 240 s remain and 60 have elapsed, so a
                        // strike whose startTime is 60 is shown. Only a tick that lands on exactly
                        // that second triggers it, and only the first match per tick is used.
                        if (pkStrikeInfoData.startTime == positionData.pkTime - millisUntilFinished /
                            1000) {
                            showStrike(pkStrikeInfoData.duration, pkStrikeInfoData.ratio,
                                pkStrikeInfoData.ratio);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };

        pkTimer.start();
    }

    /**
     * Does nothing when no timer exists. Otherwise it cancels the timer, detaches its listener and
     * clears the field, so startCountDown keeps one timer at a time.
     */
    public final void cancelTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer.listener = null;
            pkTimer = null;
        }
    }

    /**
     * Before a PK starts this does nothing, not even hide. Afterwards the container is visible
     * only when both the caller's flag and controlVisible are true.
     */
    public final void setControlVisible(boolean visible) {
        if (container == null) {
            return;
        }

        if (!gameStarted) {
            return;
        }

        if (!visible || !controlVisible) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * At build time the elapsed time is pkTime minus durationSeconds. A strike starting exactly
     * then runs its full duration, and one already under way runs for the rest of it. Example:
     * pkTime 300 and durationSeconds 250 give 50 s elapsed, and a strike at 40 lasting 20 shows
     * for 40+20−50 = 10 s. The first match ends the search.
     */
    private void startStrike() {
        for (int i = 0; i < gameInfo.strikeList.size(); i++) {
            PKStrikeInfoData pkStrikeInfoData = gameInfo.strikeList.get(i);
            if (positionData.pkTime - gameInfo.durationSeconds == pkStrikeInfoData.startTime) {
                showStrike(pkStrikeInfoData.duration, pkStrikeInfoData.ratio,
                    pkStrikeInfoData.ratio);
                break;
            } else if (positionData.pkTime - gameInfo.durationSeconds > pkStrikeInfoData.startTime && positionData.pkTime - gameInfo.durationSeconds < (pkStrikeInfoData.startTime + pkStrikeInfoData.duration)) {
                showStrike(pkStrikeInfoData.startTime + pkStrikeInfoData.duration - (positionData.pkTime - gameInfo.durationSeconds), pkStrikeInfoData.ratio,
                    pkStrikeInfoData.ratio);
                break;
            }
        }
    }

    /**
     * The duration in seconds becomes milliseconds for startPk. Without an overlay, neither
     * pkResult nor the report is touched.
     */
    private void showStrike(long duration, String text, String result) {
        if (gameUiControl != null) {
            pkResult = result;
            LiveCommonReport.reportSingleClick(26, 0, vid, 0);
            gameUiControl.startPk(duration * 1000, text);
        }
    }

    /**
     * 重置pk状态
     */
    public final void resetPkState() {
        pkResult = "0";
        if (gameUiControl != null) {
            gameUiControl.endPk();
        }
    }

    /**
     * 接收到pk开始非中控消息
     */
    public void onEventMainThread(PKNonscreenStartMsgContent msgContent) {
        if (msgContent == null) {
            return;
        }

        PKGameInfoData gameInfoData = new PKGameInfoData();
        gameInfoData.pkId = msgContent.getPkid();
        gameInfoData.durationSeconds = msgContent.getPktime();
        gameInfoData.pkTime = msgContent.getPktime();
        gameInfoData.backUrl = msgContent.getBackUrl();
        gameInfoData.strikeList = msgContent.getStrikeInfoList();

        List<PKGameUserData> pkGameUserDataList = new ArrayList<>();
        PKGameUserData meInfo = new PKGameUserData();
        PKGameUserData otherInfo = new PKGameUserData();
        pkGameUserDataList.add(meInfo);
        pkGameUserDataList.add(otherInfo);
        meInfo.videoId = vid;
        meInfo.uid = myUid;
        meInfo.nickname = myNickname;
        meInfo.headUrl = myFace;

        otherInfo.videoId = msgContent.getVid();
        otherInfo.uid = msgContent.getUid();
        otherInfo.nickname = msgContent.getNickname();
        otherInfo.sex = msgContent.getSex();
        otherInfo.headUrl = msgContent.getFace();
        startNonscreen(pkGameUserDataList, gameInfoData);
    }

    /**
     * Does nothing unless the manager, the info and the list are all present. After the manager
     * starts, a PKMsgSendGiftContent with myNickname goes through the room and a report follows.
     */
    private void startNonscreen(List<PKGameUserData> userDataList, PKGameInfoData
        pkGameInfoData) {
        if (nonScreenManager != null && pkGameInfoData != null && userDataList != null) {
            nonScreenManager.start(userDataList, pkGameInfoData);
            if (callBack != null) {
                PKMsgSendGiftContent pkMsg = new PKMsgSendGiftContent(myNickname);
                SystemMsgContent systemMsg = new SystemMsgContent(ApplicationDelegate
                    .getApplication().getString(R.string
                    .pk_nonsrceen_audience_start_marqueue, myNickname), null, null);
                callBack.sendMessage(pkMsg);
                FirstRechargeReport.reportMsgAct(vid, 9, 1, 2);
            }
        }
    }

    /**
     * 接收到pk结束非中控消息
     */
    public void onEventMainThread(PKNonscreenEndMsgContent msgContent) {

        // The end message is acted on only while a non-screen PK is running.
        if (msgContent == null || nonScreenManager == null || !nonScreenManager.isActive()) {
            return;
        }

        PKGameUserData audienceInfo = null;
        PKGameUserData hostInfo = null;

        // The entry matching myUid fills audienceInfo and any other entry fills hostInfo. If
        // either side is missing, nothing is sent and the manager keeps running.
        for (int i = 0; i < msgContent.getmPkUserList().size(); i++) {
            if (TextUtils.equals(myUid, msgContent.getmPkUserList().get(i).uid)) {
                audienceInfo = msgContent.getmPkUserList().get(i);
            } else {
                hostInfo = msgContent.getmPkUserList().get(i);
            }
        }

        if (audienceInfo == null || hostInfo == null) {
            return;
        }

        int audienceIsWinner;
        // Equal isWinner flags on both sides count as a draw, coded 2. audienceInfo alone winning
        // gives 1, and anything else gives 0.
        if (audienceInfo.isWinner() == hostInfo.isWinner()) {
            audienceIsWinner = 2;
        } else if (audienceInfo.isWinner() && !hostInfo.isWinner()) {
            audienceIsWinner = 1;
        } else {
            audienceIsWinner = 0;
        }

        if (callBack != null) {
            String resultText = ApplicationDelegate.getApplication().getResources().getString(R.string.pkgame_live_toast_pk_audience_pkend_success);
            if (audienceIsWinner == 2) {
                resultText = ApplicationDelegate.getApplication().getResources().getString(R.string.pkgame_live_toast_pk_audience_pkend_draw);
            } else if (audienceIsWinner == 1) {
                // On a win, the text depends on whether bestSupporter is empty and whether
                // winStreakCount is 1. For example, a streak of 3 with supporter "A" fills the
                // streak template with "3" and "A".
                String strikeSupporter = audienceInfo.bestSupporter;
                int winStreakCount = audienceInfo.winStreakCount;

                if (TextUtils.isEmpty(strikeSupporter)) {
                    resultText = winStreakCount == 1 ?
                        ApplicationDelegate.getApplication().getString(R.string.pkgame_live_pk_audience_pkend_success_normal_no) :
                        ApplicationDelegate.getApplication().getString(R.string.pkgame_live_pk_audience_pkend_success_streak_no, String.valueOf(winStreakCount));
                } else {
                    resultText = winStreakCount == 1 ?
                        ApplicationDelegate.getApplication().getString(R.string.pkgame_live_pk_audience_pkend_success_normal, strikeSupporter) :
                        ApplicationDelegate.getApplication().getString(R.string.pkgame_live_pk_audience_pkend_success_streak, String.valueOf(winStreakCount), strikeSupporter);

                    SystemMsgContent systemMsg = new SystemMsgContent(ApplicationDelegate.getApplication().getString(R.string.pkgame_live_pk_host_marquee_support,
                        strikeSupporter), null, null);
                }
            } else if (audienceIsWinner == 0) {
                resultText = ApplicationDelegate.getApplication().getResources().getString(R.string.pkgame_live_toast_pk_audience_pkend_faild);
            }

            // The result goes out as a SystemMsgContent through the room.
            callBack.sendMessage(new SystemMsgContent(resultText));
        }

        // The manager stops even when there is no callback to send the result.
        nonScreenManager.stop();
    }

    /**
     * 接收到pk刷数据非中控消息
     */
    public void onEventMainThread(PKNonscreenRefreshMsgContent msgContent) {
        if (msgContent == null || nonScreenManager == null || !nonScreenManager.isActive()) {
            return;
        }

        // Refresh data reaches the manager only while a non-screen PK is running.
        nonScreenManager.refresh(msgContent);
    }

    /**
     * 根据主播流尺寸更新布局
     */
    public final void updateLayout() {
        if (gameUiControl == null) {
            return;
        }

        // 重新计算布局
        int screenWidth;
        int realYOffset;
        if (callBack != null) {
            screenWidth = callBack.getViewWidth();
            realYOffset = callBack.getViewHeight();
        } else {
            screenWidth = DimenUtils.getScreenWidth();
            realYOffset = DimenUtils.getNavigationBarHeight();
            if (DeviceUtils.isMeizu()) {
                realYOffset -= DimenUtils.getActionButtonMinHeight(context);
            }
        }

        final PKGameUIControl uiControl = gameUiControl;
        List<PKGameUserData> users = positionData.userList;
        String myUid = this.myUid;
        FrameLayout.LayoutParams lparam;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).uid.equalsIgnoreCase(myUid)) {
                PKGameUserData user = users.get(i);

                Rect myRect = PkDimensUtils.computeScaledRect(user.interviewY,
                    user.interviewX, user.interviewWidth, user.interviewHeight,
                    user.streamWidth, user.streamHeight, screenWidth, realYOffset);
                lparam = (FrameLayout.LayoutParams) uiControl.selfUserInfo.getLayoutParams();
                lparam.height = myRect.height();
                // The width is half of the device screen width, even when the rect itself was
                // scaled to the callback's view width.
                lparam.width = DimenUtils.getScreenWidth()/2;
                lparam.setMargins(0, myRect.top, 0, 0);
                lparam.setMarginStart(0);
                lparam.setMarginEnd(0);
                uiControl.selfUserInfo.setLayoutParams(lparam);
                // offsetY becomes the bottom of the own rect. For example, top 200 plus height 400
                // gives 600, which setPkHeight reports below.
                uiControl.offsetY = myRect.top + myRect.height();
            } else {
                PKGameUserData user = users.get(i);
                Rect yRect = PkDimensUtils.computeScaledRect(
                    user.interviewY, user.interviewX,
                    user.interviewWidth, user.interviewHeight,
                    user.streamWidth, user.streamHeight, screenWidth, realYOffset);

                lparam = (FrameLayout.LayoutParams) uiControl.otherUserInfo.getLayoutParams();
                lparam.height = yRect.height();
                lparam.width = DimenUtils.getScreenWidth()/2;
                // The left margin and the start margin are both half the screen width, which
                // places the opponent's panel on the right half in either layout direction.
                lparam.setMargins(DimenUtils.getScreenWidth() / 2, yRect.top, 0, 0);
                lparam.setMarginStart(DimenUtils.getScreenWidth() / 2);
                lparam.setMarginEnd(0);
                uiControl.otherUserInfo.setLayoutParams(lparam);
            }
        }

        uiControl.hideLoading();

        if (callBack != null) {
            callBack.setPkHeight(gameUiControl.getOffsetY());
        }
    }

    /**
     * Only the opponent's uid toggles the invite button, shown when mark is true. An open top-list
     * dialog gets the opposite of mark as the follow state for any uid.
     */
    public final void setUserMuted(String uid, boolean mark) {
        if (otherUser == null) {
            return;
        }

        if (gameUiControl != null) {
            if (uid.equalsIgnoreCase(otherUser.uid)) {
                gameUiControl.setInviteVisible(mark);
            }
        }


        if (topListDialog != null) {
            topListDialog.updateFollowState(uid, !mark);
        }
    }

    /**
     * Returns "" only when otherUser is null. Otherwise it returns otherUser's uid as it stands.
     */
    public final String getOtherUid() {
        if (otherUser != null) {
            return otherUser.uid;
        } else {
            return "";
        }
    }


    @Override
    public final boolean isPkActive() {
        return gameStarted;
    }

    /**
     * Stops everything the PK runs while the room goes away: the countdown, the strike timer,
     * every pending request and timeout, the open dialogs and a running non-screen PK.
     */
    public final void stop() {
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        if (gameUiControl != null) {
            gameUiControl.reset();
        }
        if (topListDialog != null) {
            topListDialog.dismiss();
            topListDialog = null;
        }
        if (thanksDialog != null && thanksDialog.isShowing()) {
            thanksDialog.dismiss();
        }
        if (memoryDialog != null) {
            memoryDialog.dismiss();
            memoryDialog = null;
        }
        if (nonScreenManager != null && nonScreenManager.isActive()) {
            nonScreenManager.stop();
        }
    }

    /**
     * The answer to a position request made when a PK succeeded without its position: a PK
     * position (room type 6) shows the PK, on the main thread, and its ranks are fetched.
     */
    public static final class PositionCallback implements AsyncActionCallback {
        private final PKAudienceControl control;

        public PositionCallback(PKAudienceControl control) {
            this.control = control;
        }

        @Override
        public void onResult(final int resultCode, final Object result) {
            // Posting onto the control's handler runs onPositionData on the main looper. endGame
            // and stop drop the post if it is still queued.
            control.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultCode != 1 || !(result instanceof GetPositionMessage.Result)) {
                        return;
                    }
                    GetPositionMessage.Result positionResult = (GetPositionMessage.Result) result;
                    if (positionResult.roomType == 6 && positionResult.positionData instanceof PKGamePositionData) {
                        // hasRank is true, so an accepted position also fetches the ranks.
                        control.onPositionData((PKGamePositionData) positionResult.positionData, true);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the room that owns this control. The control calls it for profile and gift
     * clicks, messages, touch routing, view size and the overlay's height.
     */
    public interface IPKGameCallBack {
        void onHeadIconClick(HeadIcon headIcon);

        void sendMessage(MessageContent msgContent);

        void onSendGiftClick();

        void onPanelClose();

        /**
         * Receives the opponent first as muteUid and the room's own host second as unmuteUid, each
         * with its stream id.
         */
        void onPkUsersShown(String muteUid, String unmuteUid, String otherStreamId, String
            streamId);

        //显示swf 惩罚礼物
        void onPkInfoUpdated(String swfUrl, String gifUrl, String
            giftName, int giftGiftSex, int giftGiftId);

        AudienceVcallPlayer getAudiencePlayer();

        void onPkUserChanged(String uid, String streamId);

        boolean onPkTouch(MotionEvent event);

        boolean isPkEnabled();

        int getViewWidth();

        int getViewHeight();

        /**
         * Receives the bottom edge of the own user's rect in the overlay, as computed in
         * updateLayout or returned by getOffsetY.
         */
        void setPkHeight(int offsetY);
    }
}
