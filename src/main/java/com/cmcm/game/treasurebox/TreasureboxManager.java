/*
 * Shows treasure-box dialogs one at a time, guarded by the exclusive dialog lock it shares with
 * the dialogs it creates. A red-packet message is shown only if the lock is free at that moment;
 * otherwise it is dropped. A leaderboard box that arrives while the lock is held waits in
 * boxQueue, up to four of them, and showQueuedBox later shows the oldest one once the lock can be
 * taken again. Each dialog receives the lock, the handler and this manager.
 */
package com.cmcm.game.treasurebox;

import android.content.Context;
import android.os.Handler;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.CommonRedPacketDialog;
import com.cmcm.util.HandlerUtils;
import com.torrovex.cmvideo.chat.leaderboard.BoxInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardBoxGrabDialog;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardInfo;
import com.torrovex.cmvideo.chat.leaderboard.OnSupportClickListener;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.calvatra.immsgmodel.TreasureboxMsgContent;

import java.util.concurrent.LinkedBlockingQueue;

public class TreasureboxManager {
    public LeaderBoardBoxGrabDialog boxGrabDialog;
    public CommonRedPacketDialog redPacketDialog;
    /**
     * FIFO backlog of leaderboard boxes that could not be shown at once; it only grows while the
     * lock is held.
     */
    public LinkedBlockingQueue<BoxInfo> boxQueue = new LinkedBlockingQueue<>();

    private ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;

    private Context context;
    private Handler handler;
    /**
     * Board info from the most recent showLeaderBoardBox call, stored even when its box is only
     * queued, and reused by showQueuedBox.
     */
    private LeaderBoardInfo leaderBoardInfo;

    public TreasureboxManager(Context context, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock) {
        this.dialogLock = dialogLock;
        this.context = context;
        handler = HandlerUtils.getHandler(this.context);
    }

    public final void showRedPacket(TreasureboxMsgContent content, String vid, String anchorId, boolean bypass) {
        // A null message or a held lock means nothing is shown, and unlike leaderboard boxes the
        // packet is not queued.
        if (content != null && acquireLock(dialogLock, this)) {
            CommonRedPacketDialog.DisplayBean displayBean = new CommonRedPacketDialog.DisplayBean();
            displayBean.treasureTitle = content.treasureTitle;
            displayBean.treasureContent = content.treasureContent;
            displayBean.treasureType = content.treasureType;
            displayBean.treasureImg = content.treasureImg;
            displayBean.senderAvatar = content.senderAvatar;
            displayBean.senderNickName = content.senderNickName;
            displayBean.animationUrl = content.animationUrl;
            displayBean.senderShortId = content.senderShortID;
            displayBean.styleConfigButtonColor = content.styleConfigButtonColor;
            displayBean.styleConfigResultImg = content.styleConfigResultImg;
            displayBean.styleConfigRobImg = content.styleConfigRobImg;
            redPacketDialog = CommonRedPacketDialog.newInstance(context, displayBean, dialogLock, handler, content.packetId, vid, anchorId, bypass, this);
            redPacketDialog.show();
        }
    }

    /**
     * With no lock object this returns false, so no dialog is ever shown without a lock.
     */
    private static boolean acquireLock(ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock, Object holder) {
        if (dialogLock != null) {
            boolean result = dialogLock.tryLock(holder);
            return result;
        }

        return false;
    }

    public final void showLeaderBoardBox(BoxInfo box, VideoDataInfo videoDataInfo, LeaderBoardInfo boardInfo, OnSupportClickListener listener) {
        if (box == null || videoDataInfo == null) {
            return;
        }

        leaderBoardInfo = boardInfo;
        if (acquireLock(dialogLock, this)) {
            // When a backlog exists, the new box goes to the tail and the oldest is shown, keeping
            // arrival order: with queue [A, B] and C arriving, A is shown and [B, C] is left.
            if (!boxQueue.isEmpty()) {
                boxQueue.offer(box);
                box = boxQueue.poll();
            }
            boxGrabDialog = LeaderBoardBoxGrabDialog.newInstance(context, box, dialogLock, handler, videoDataInfo, listener, this, boardInfo);
            boxGrabDialog.show();
        } else {
            // The size check caps the backlog at four boxes; a box arriving when four are already
            // waiting is dropped.
            if (boxQueue.size() < 4) {
                boxQueue.offer(box);
            }
        }
    }

    public final void showQueuedBox(VideoDataInfo videoDataInfo, OnSupportClickListener listener) {
        if (videoDataInfo == null) {
            return;
        }

        // Does nothing if the queue is empty or the lock is still held, so it is safe to call
        // whenever a dialog may have closed.
        if (!boxQueue.isEmpty() && acquireLock(dialogLock, this)) {
            BoxInfo box = boxQueue.poll();
            boxGrabDialog = LeaderBoardBoxGrabDialog.newInstance(context, box, dialogLock, handler, videoDataInfo, listener, this, leaderBoardInfo);
            boxGrabDialog.show();
        }
    }
}
