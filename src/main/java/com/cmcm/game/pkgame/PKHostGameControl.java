/*
 * Tracks one two-host PK game for the local host: the two player slots, the game info and its
 * status, and the video call that joins both streams. updateGameInfo sets status 3 for a quick
 * match or 1 otherwise, then switches the recorder into call mode. startGame fills both slots and
 * sets status 2, and the constructor's callback sends one ready message once the mixed stream is
 * up. handleEndMessage copies results into the slots, and endGame notifies the server, clears
 * state, stops the call and restores default push settings.
 */
package com.cmcm.game.pkgame;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.LiveConfig;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.net.PKGameEndGameMessage;
import com.cmcm.game.pkgame.net.PKGameGetReadyMessage;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PKHostGameControl {
    private final int userSlots = 2;     // 用户最大数量
    /**
     * Slot 0 holds the local account's player and slot 1 the opponent in users.
     */
    private final int selfSlot = 0;
    private final int opponentSlot = 1;
    public PKGameUserData[] users = new PKGameUserData[userSlots];
    public PKGameInfoData gameInfo = null;
    public KsyRecordClient recordClient = null;
    public IPKGameCallBack callBack = null;
    public PkGameVcallQavControl vcallControl = null;

    // 是否已经发送 ready 的通知.
    public AtomicBoolean readySent = new AtomicBoolean(false);

    /**
     * Bound to the main looper; endGame drops every callback and message queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public long createdTime = SystemClock.currentThreadTimeMillis();
    public long matchStartTime = SystemClock.currentThreadTimeMillis();
    private String liveId;

    public final boolean isInGame() {
        return gameInfo != null && (gameInfo.status == 2 || gameInfo.status == 4);
    }

    /**
     * Does nothing, not even the call-mode switch, unless the callback and its video info are
     * present.
     */
    public final void updateGameInfo(int matchType, PKGameInfoData info) {
        if (callBack == null) {
            return;
        }

        IPKGameCallBack cb = callBack;
        VideoDataInfo videoInfo = cb.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        matchStartTime = SystemClock.currentThreadTimeMillis();
        // Match type 1 is a quick match. The passed info must be non-null because its fields are
        // set directly, and the second report always sends match type 1 because isQuickMatch was
        // just set to true.
        if (matchType == 1) {
            PKGameReportControl.reportMatching(0, 1, callBack.getVideoInfo().liveId, "",
                    callBack.getViewerCount(),
                    callBack.getDiamondCount(), 0, "");
            IPKGameCallBack callBack = this.callBack;
            if (callBack != null) {
                callBack.onGameStarted();
            }
            gameInfo = info;
            gameInfo.isQuickMatch = true;
            gameInfo.status = 3;
            IPKGameCallBack callBack2 = this.callBack;
            if (callBack2 != null && callBack2.getVideoInfo() != null) {
                PKGameReportControl.reportMatching(1, info.isQuickMatch ? 1 : 2, callBack2.getVideoInfo().liveId, "",
                        callBack2.getViewerCount(),
                        callBack2.getDiamondCount(), (int) ((SystemClock.currentThreadTimeMillis() - matchStartTime) / 1000), "");
            }
        } else {
            // Any other match type starts from empty game info with status 1 and ignores info.
            gameInfo = new PKGameInfoData();
            gameInfo.isQuickMatch = false;
            gameInfo.status = 1;
        }
        // Saves the recorder's room type so leaving the call can restore it, then switches the SDK
        // type.
        vcallControl.enterVcallMode();
    }

    /**
     * Returns 1 when status is 2 or 4, -10 when gameInfo is null and 0 otherwise, e.g. status 1 or
     * 3 gives 0; the second half of the else-if holds only when gameInfo is null as well.
     */
    private int getGameStatus() {
        int result = 0;
        if (gameInfo != null && (gameInfo.status == 2 || gameInfo.status == 4)) {
            result = 1;
        } else if (gameInfo == null || !(gameInfo.status == 1 || gameInfo.status == 3) &&
                gameInfo == null) {
            result = -10;
        }

        return result;
    }

    public final void endGame(boolean notifyServer) {
        if (callBack == null) {
            return;
        }

        IPKGameCallBack cb = callBack;
        VideoDataInfo videoInfo = cb.getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        int status = getGameStatus();
        // The server hears of the end only when notifyServer is set and a game exists, and it
        // receives status 1 or 0 from getGameStatus.
        if (status >= 0 && notifyServer) {
            if (gameInfo != null) {
                PKGameEndGameMessage gameEnd = new PKGameEndGameMessage(callBack.getVideoInfo().liveId,
                        gameInfo.pkId,
                        status,
                        new AsyncActionCallback() {
                            @Override
                            public void onResult(int code, Object data) {
                            }
                        });
                HttpManager.getInstance().sendHttpRequest(gameEnd);
            }
        }

        // The opponent is read before users is replaced, so its uid can still close the remote
        // video.
        PKGameUserData opponentUser = null;
        if (users != null && users.length > opponentSlot) {
            opponentUser = users[opponentSlot];
        }
        users = new PKGameUserData[2];
        gameInfo = null;
        // Cleared so the next game's mixed-stream callback can send its ready message again.
        readySent.set(false);
        if (vcallControl != null) {
            vcallControl.stopVcall(opponentUser == null ? "" : opponentUser.uid);
        }
        applyLiveConfig(0);
        recordClient.setBeamType(0);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up the push settings for a beam type and hands the recorder the mix bitrate and size,
     * role, encode size, bitrates, frame rate and output size; nothing happens if either the
     * recorder or the settings are missing.
     */
    public final void applyLiveConfig(int beamType) {
        LiveConfig.LivePushConfigData livePushConfig = LiveConfig.getInstance().getLiveConfigForBeamType(beamType, true, false);

        if (recordClient != null && livePushConfig != null) {
            KewlLiveLogger.log("PKHostControl:  sdkType:  " + beamType + "   config :  " + livePushConfig);
            recordClient.setMixBitrate(livePushConfig.mixBitrate,
                    livePushConfig.getMixWidth(),
                    livePushConfig.getMixHeight());
            recordClient.setQAVRoleName(livePushConfig.role);
            recordClient.setEncodeParams(livePushConfig.recWidth, livePushConfig.recHeight,
                    livePushConfig.recWidth, livePushConfig.recHeight,
                    livePushConfig.recVbr,
                    livePushConfig.getPushFrameRate(),
                    livePushConfig.recVbrMin);
            recordClient.changeOutputResolution(livePushConfig.recWidth, livePushConfig.recHeight);
        }
    }

    /**
     * May return null before startGame has filled the slots or after endGame has cleared them.
     */
    public final PKGameUserData getUser(boolean current) {
        if (current) {
            return users[selfSlot];
        }

        return users[opponentSlot];
    }

    public final void setUserScores(int selfMark, int oppnentMark) {
        if (users != null && users[opponentSlot] != null) {
            users[opponentSlot].mark = oppnentMark;
        }

        if (users != null && users[selfSlot] != null) {
            users[selfSlot].mark = selfMark;
        }
    }

    /**
     * Entries whose uid matches the account id, ignoring case, update slot 0, and all others
     * update slot 1, so with more than two entries the last non-matching one wins. Slots that are
     * still null are skipped.
     */
    public final void handleEndMessage(PKGameEndMsgContent message) {
        for (int i = 0; i < message.getmPkListData().size(); i++) {
            if (AccountManager.getInstance().getAccountId().equalsIgnoreCase(message.getmPkListData().get(i).uid)) {
                if (users[selfSlot] != null) {
                    users[selfSlot].win = message.getmPkListData().get(i).win;
                    users[selfSlot].mark = message.getmPkListData().get(i).mark;
                    users[selfSlot].winStreakCount = message.getmPkListData().get(i).winStreakCount;
                    users[selfSlot].bestSupporter = message.getmPkListData().get(i).bestSupporter;
                    users[selfSlot].diamonds = message.getmPkListData().get(i).diamonds;
                }
            } else if (users[opponentSlot] != null) {
                users[opponentSlot].win = message.getmPkListData().get(i).win;
                users[opponentSlot].mark = message.getmPkListData().get(i).mark;
                users[opponentSlot].winStreakCount = message.getmPkListData().get(i).winStreakCount;
                users[opponentSlot].bestSupporter = message.getmPkListData().get(i).bestSupporter;
                users[opponentSlot].diamonds = message.getmPkListData().get(i).diamonds;
            }
        }
        // retrytime arrives in seconds and is stored in ms, e.g. 5 becomes 5000; the long factor
        // keeps large values from overflowing int. gameInfo and callBack must be non-null here.
        gameInfo.retryTime = message.getRetrytime() * 1000L;
        callBack.onGameInfoUpdated(gameInfo);
    }

    /**
     * The PK is set up (the success message's positions): each host takes its slot (the account's
     * row slot 0, the other slot 1), the game runs in state 2 with the message's info, and the
     * callback lays it out. Positions without both hosts are left.
     */
    public final void startGame(PKGamePositionData position) {
        if (position == null || callBack == null) {
            return;
        }
        // Built in a local array, so users and gameInfo change only when both hosts are found; a
        // repeated uid overwrites its slot.
        PKGameUserData[] slots = new PKGameUserData[userSlots];
        for (PKGameUserData user : position.userList) {
            slots[AccountManager.getInstance().getAccountId().equalsIgnoreCase(user.uid) ? selfSlot : opponentSlot] = user;
        }
        if (slots[selfSlot] == null || slots[opponentSlot] == null) {
            return;
        }
        users = slots;
        gameInfo = position.infoData;
        // Sets the status on the position's own info object, which gameInfo now shares.
        gameInfo.status = 2;
        // The opponent is passed first and the local host second.
        callBack.onPlayersUpdated(gameInfo, users[opponentSlot], users[selfSlot]);
    }

    public interface IPKGameCallBack {
        void onGameStarted();

        void onRoomDisconnected(int code, String msg);

        void onGameInfoUpdated(PKGameInfoData gameInfo);

        void onPlayersUpdated(PKGameInfoData gameInfo, PKGameUserData user1, PKGameUserData user2);

        void onUserUpdated(PKGameUserData user);

        void onGameCleared();

        VideoDataInfo getVideoInfo();

        ImageView getVideoView();

        int getViewerCount();

        int getDiamondCount();
    }

    public PKHostGameControl(IPKGameCallBack cb, String liveId, KsyRecordClient client) {
        super();
        callBack = cb;
        recordClient = client;
        this.liveId = liveId;

        // The call control is created here, so vcallControl is non-null by the time updateGameInfo
        // runs; its disconnects are forwarded unchanged to the game callback.
        vcallControl = new PkGameVcallQavControl(client, new PkGameVcallQavControl.VcallQavCallBack() {
            @Override
            public void onRoomDisconnected(int code, String msg) {
                if (callBack != null) {
                    callBack.onRoomDisconnected(code, msg);
                }
            }

            @Override
            public void onMixStreamReady() {
			// 合流成功. 给服务端发 ready 消息.
                if (!readySent.get() && callBack != null && gameInfo != null) {
                    readySent.compareAndSet(false, true);
                PKGameGetReadyMessage rm = new PKGameGetReadyMessage(liveId, gameInfo.pkId, gameInfo, users[1],
                        new AsyncActionCallback() {
                            @Override
                            public void onResult(int code, Object data) {
                            }
                        });
                HttpManager.getInstance().sendHttpRequest(rm);
                }
            }
        });
    }
}
