package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.game.leveltemplet.LevelTempletGame;
import com.cmcm.game.turnplate.msg.PlateWinGiftMsgContent;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.live.audio.LiveRoomAudioLiveVcallControl;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.gift.GiftShowItemBean;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.msgcontent.AudioInteractMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameRewardMsgContent;

import java.util.ArrayList;

import io.rong.imlib.model.MessageContent;

/**
 * Base of the chat fragments whose room may have seats (the audio rooms, watched and hosted, and
 * the rooms built on them): holds the seats' vcall control, is its group and seat callback, keeps
 * the room's chat messages and follows the seats into the gift target and the user card.
 */
public abstract class ChatFraAudioBase extends ChatFraBase implements AudioLiveVcallControl.IGroupAudioVcallCallback,
        LiveRoomAudioLiveVcallControl.LiveAudioCallBack, LevelTempletGame.LevelGameCallback {

    /** The most messages the room keeps; the oldest go first. */
    protected static final int MAX_MESSAGES = 200;

    /** The seats of an audio room; made by the room once it knows the room. */
    protected LiveRoomAudioLiveVcallControl vcallControl;
    /** True while this account is on a seat and speaking (between beam start and stop). */
    protected boolean beaming;
    protected final ArrayList<MessageContent> messages = new ArrayList<>();

    /** A message the room receives or shows goes into its chat. */
    @Override
    public void onRongMessage(MessageContent content) {
        addMessage(content);
    }

    /** A user entering the room shows as a line of its chat. */
    @Override
    public void onJoinChatroom(JoinChatroomMsgContent content, boolean firstJoin, boolean isFamily) {
        addMessage(content);
    }

    /** A turnplate win in the room shows as a line of its chat. */
    @Override
    public void onPlateWinGift(PlateWinGiftMsgContent content) {
        addMessage(content);
    }

    /** A mask game's reward shows as a line of the room's chat. */
    @Override
    public void onMaskGameReward(MaskGameRewardMsgContent content) {
        addMessage(content);
    }

    /** A gift the room receives joins the queue of the gift animations over the room. */
    @Override
    public void sendRongMessage(MessageContent content) {
        if (!(content instanceof GiftMsgContent) || giftAnimatorHelper == null) {
            return;
        }
        GiftMsgContent gift = (GiftMsgContent) content;
        GiftShowItemBean item = new GiftShowItemBean();
        item.userId = gift.getUid();
        item.userName = gift.getName();
        item.userLogo = gift.getLogo();
        item.giftId = gift.getGiftId();
        item.giftIcon = gift.getGiftImage();
        item.animationType = gift.getAnimationType();
        item.quantity = Math.max(1, gift.getGiftCount());
        item.receiverId = gift.getrUid();
        item.receiverName = gift.getrName();
        item.mine = gift.getIsMine();
        giftAnimatorHelper.show(item);
    }

    /** Adds a message to the room's chat, and to its chat list. */
    public void addMessage(MessageContent msgContent) {
        if (msgContent == null) {
            return;
        }
        if (messageListController != null) {
            messageListController.addMessage(msgContent);
        }
        messages.add(msgContent);
        while (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
        }
    }

    /** An interaction's result in an audio room (a dice, a draw) shows as a chat line. */
    public void showInteractMessage(AudioInteractMsgContent content) {
        addMessage(content);
    }

    @Override
    public boolean isMicOn() {
        return vcallControl != null && vcallControl.isOnMic();
    }

    @Override
    public boolean isVcallActive() {
        return beaming;
    }

    // ---- AudioLiveVcallControl.IGroupAudioVcallCallback ----

    /** A seat click needs an account: a signed out viewer is sent to login and the click stops. */
    @Override
    public boolean interceptItemClick() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getHost().openLogin(ApplicationDelegate.getAppContext(), 2, 4);
            return true;
        }
        return false;
    }

    @Override
    public void onOnlineListEmpty() {
        beaming = false;
    }

    @Override
    public void onBeamStart() {
        beaming = true;
    }

    @Override
    public void onBeamStop() {
        beaming = false;
    }

    // ---- LiveRoomAudioLiveVcallControl.LiveAudioCallBack ----

    /** A picked seat's user becomes the gift target; with the seat left, gifts go to the host. */
    @Override
    public void onVcallUserChanged(boolean on, GroupAudioUser user, LiveRoomAudioLiveVcallControl control) {
        if (giftFragment == null) {
            return;
        }
        SendGiftTargetInfo target = on && control != null ? control.getGiftTarget() : null;
        giftFragment.setTargetInfo(target);
    }

    /** A seat's user card opens on that user. */
    @Override
    public void onShowUserCard(String uid, String nickname, String giftIcon) {
        AnchorDialogData data = AnchorDialogData.fromUid(uid);
        data.nickName = nickname;
        showAnchorDialog(data);
    }

    /** A drawing game is about to start in the room: its board shows. */
    public void onDrawingGamePrepare() {
        if (drawingGameContainer != null) {
            drawingGameContainer.setVisibility(View.VISIBLE);
        }
    }

    /** The room's drawing game ended: its board goes away. */
    public void onDrawingGameEnd() {
        if (drawingGameContainer != null) {
            drawingGameContainer.setVisibility(View.GONE);
        }
    }

    /** The room's level game started at a step; each room offers the step's dialog itself. */
    @Override
    public void onTempletStart(int mode, int step, int state, int max, LevelTempletGame.StarInfo starInfo,
                               int score, int row, String rewardType) {
    }

    /** The room's level game moved on to another stage; each room offers its dialog itself. */
    @Override
    public void onLevelTempletProgress(int stage) {
    }

    /** A gift of the room's level game; a room with a gift panel shows the counts. */
    @Override
    public void onLevelGameUpdate(String topName, int count, int myCount) {
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (vcallControl != null) {
            vcallControl.release();
            vcallControl = null;
        }
        messages.clear();
    }
}
