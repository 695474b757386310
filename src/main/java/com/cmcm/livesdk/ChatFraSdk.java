/*
 * Provides the base fragment for a live room's chat layer. It extends BaseFra, takes on the
 * IChatInterface and IMediaController contracts, and holds a few public state fields plus one room
 * context made per instance. Most methods are empty hooks or return a fixed default (false, 0,
 * true or null), so a concrete subclass overrides only what its room needs. The nested interfaces
 * describe callbacks that outside code hands in through setPlayerDelegate, setBaseCallBack,
 * setCmCallBack, setForwardIntent and setMsgListener, but those setters keep nothing here, so a
 * subclass must override them to store the callbacks. The abstract methods (recording, call and
 * mic state, showMessage, and the enter, leave, reconnect, link-down and ready hooks) must be
 * written by every subclass.
 */
package com.cmcm.livesdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.UploadCoverLiveMessage;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.view.widget.DynamicBottomLayout;
import com.cmcm.game.TempletRewardMsgContent;
import com.cmcm.game.breakgame.BreakGameRefreshMsgContent;
import com.cmcm.game.chestrain.ChestRainMsgContent;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameInviteContent;
import com.cmcm.game.pkgame.message.PKGameMatchResultContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameSendPunishGift;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameSurpriseContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.game.trivia.message.TriviaFreeReviveContent;
import com.cmcm.game.trivia.message.TriviaGameNextQuestionContent;
import com.cmcm.game.trivia.message.TriviaGameQuestionPublishContent;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.msg.PlateWinGiftMsgContent;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.utils.LiveQualityToastUtil;
import com.cmcm.payment.msgcontent.RechargeDiscountMsg;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.guardin.GuardStage;
import com.cmcm.user.viplevel.VipLevelUpdateContentMsg;
import com.cmcm.vcall.VCall;
import com.torrovex.cmvideo.chat.activity.IChatInterface;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.grouplive.message.ReciveUnionGiftMsgEvent;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardChangeContentMessage;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.LiveContextImpl;
import com.torrovex.cmvideo.chat.msgcontent.AnnouncectlMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusTaskMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinShopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatH5MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChestKeyMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ConstelEventMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DanmakuMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FirstGiftUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GiftWorldMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuardStarMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.HostDiamondMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameRewardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MonsterRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MonsterStatusChangeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.NoticeCommonMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.TopFansRankMsgContent;
import com.torrovex.cmvideo.chat.request.ChatRequestManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractNineTypeChangeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSwitchVcallMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineBeamSwitchCameraMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineMultiMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallControlPositionMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallSwitchJoinTypeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.PassMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.KCoinInfo;
import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.calvatra.immsgmodel.LiveTipsMsgContent;
import com.calvatra.immsgmodel.TreasureboxMsgContent;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.example.widget.media.IMediaController;

public abstract class ChatFraSdk extends BaseFra implements IChatInterface, IMediaController {

    /**
     * Created once with the fragment and never reassigned, so every caller reaching it through
     * this fragment sees the same context object for the fragment's whole life.
     */
    public final ILiveContext liveContext = new LiveContextImpl();
    /**
     * Backs isMuted directly; it starts false and nothing in this class writes it, so a subclass
     * or outside code must set it for isMuted to report true.
     */
    public boolean muted;
    public boolean keepScreenOn;
    /**
     * Returned unchanged by getState; it starts at 0 and this class never changes it.
     */
    public int state = 0;
    public boolean cmPlayerReady;
    /**
     * Starts false and no code in this class sets it, so any subclass that tests it must also set
     * it itself.
     */
    public boolean initialized = false;

    /**
     * Notifications sent from the chat side to the player, each carrying the new state as a
     * boolean; the setter setPlayerDelegate drops the delegate unless a subclass overrides it.
     */
    public interface CMVideoPlayerFraDelegate {
        void onPlayStateChanged(boolean playing);

        void onBufferingChanged(boolean buffering);

        void onMuteChanged(boolean mute);

        void onScreenModeChanged(boolean fullScreen);

        /** The room's panels opened (true) or closed (false), so the player makes room or takes it back. */
        void onShareShown(boolean shown);

        void onTaskShown(boolean shown);

        void onChatShown(boolean shown);

        void onGiftShown(boolean shown);

        /** Plays another room in place of this one. */
        void switchVideo(VideoDataInfo videoDataInfo);

        /** Leaves the room; true when the user asked for it. */
        void closeLive(boolean byUser);
    }

    /**
     * Queries the chat makes about the room and the user (live id, live type, network info, user
     * level), plus one notification for a charge stage; handed in through setBaseCallBack.
     */
    public interface ChatFraBaseCallBack {
        String getLiveId();

        int getLiveType();

        CMIMNetworkHelper.CMIMNetworkInfo getNetworkInfo();

        int getUserLevel();

        void onChargeStage(GuardStage.ChargeStage chargeStage);
    }

    /**
     * Receives join-chatroom messages; handed in through setMsgListener, which stores nothing in
     * this class.
     */
    public interface ChatRoomMsgListener {
        void onJoinChatroom(JoinChatroomMsgContent joinChatroomMsgContent);
    }

    /**
     * Mixes queries about the video (size, play position, playing, HD support) with notifications
     * back to the player; handed in through setCmCallBack.
     */
    public interface ChatFraCMCallBack {
        void onVideoDataInfo(VideoDataInfo videoDataInfo);

        void onPlayingChanged(boolean playing);

        int getVideoWidth();

        boolean isPlaying();

        int getVideoHeight();

        int getPlayPosition();

        void onStatusChanged(int status);

        void onPlayComplete();

        /** The room's gold the viewers gave, as the chat last heard it. */
        void updateContribution(long contribution);

        /** Leaves the room and closes the player; true when the user asked for it. */
        void exitRoom(boolean byUser);

        /** The room's bottom bar is laid out: the player may put its own controls in it. */
        void init();

        boolean isHdSupported();
    }

    /**
     * Declares no methods, so an object passed as this type carries nothing through it;
     * setForwardIntent accepts one and ignores it here.
     */
    public interface ChatFraCMForwardIntent {

    }

    /**
     * Reports the public state field as it stands, 0 until something assigns it.
     */
    public int getState() {
        return state;
    }

    /**
     * Single notification that the call UI changed; registered through setVcallUiListener, which
     * keeps nothing in this class.
     */
    public interface IVCallUIListener {
        void onVCallUiChanged();
    }

    /**
     * Returns false for every key, show info and id, because none of the arguments is read; only a
     * subclass override can accept a key.
     */
    public boolean checkRoomKey(String key, int showInfo, String showId) {
        return false;
    }


    /**
     * Recording, call and mic state are abstract because this class keeps no field for them; each
     * subclass must answer from its own state.
     */
    public abstract boolean isRecording();

    public abstract boolean isVcallActive();

    public abstract boolean isMicOn();


    /**
     * False by default, so calls count as disabled unless a subclass overrides this.
     */
    public boolean isVcallEnabled() {
        return false;
    }

    /**
     * Abstract: each subclass decides how to show a text message against the given view id.
     */
    public abstract void showMessage(int viewId, String msg);

    public void onWindowResize() {}

    /**
     * False by default, so a room reports no PK mode unless overridden.
     */
    public boolean isInPkMode() {
        return false;
    }


    public void resetPlayer() {}

    /**
     * Returns 0 for both width and height here, so any ratio worked out from these sizes needs a
     * zero check unless a subclass reports a real size.
     */
    public int getPlayerWidth() {
        return 0;
    }

    public int getPlayerHeight() {
        return 0;
    }

    public void refreshTheme() {}

    /**
     * The online, follower, coin and diamond counts all return 0 here; a subclass must override
     * each one it wants to show.
     */
    public int getOnlineCount() {
        return 0;
    }

    public int getFollowerCount() {
        return 0;
    }

    public int getCoinCount() {
        return 0;
    }

    public int getDiamondCount() {
        return 0;
    }


    public boolean isCaptionOn() {
        return false;
    }


    /**
     * Lifecycle hooks from here to onChatRelease are empty; calling them on a subclass that does
     * not override them changes nothing.
     */
    public void onResumeChat() {}

    public void onPauseChat() {}

    public void onStopChat() {}

    public void onRefreshView() {}

    public void onPrepareEnter() {}

    public void onRecycle() {}

    public void onPlayerRelease() {}

    public void onChatRelease() {}



    /**
     * Drops the delegate; only an override that stores it lets the player hear about share, task,
     * chat or gift panels.
     */
    public void setPlayerDelegate(CMVideoPlayerFraDelegate playerDelegate) {}

    /**
     * Protected, so only subclasses and this package can call it; empty by default.
     */
    protected void onInitUi () {}

    /**
     * True by default, so gifts may show unless a subclass says otherwise; canScroll below follows
     * the same default.
     */
    public boolean canShowGift() {
        return true;
    }

    public boolean canScroll() {
        return true;
    }

    public void onChatClosed() {}

    public boolean isFullScreen2() {
        return false;
    }

    public int getRoomTier() {
        return 0;
    }

    public boolean isLandscape() {
        return false;
    }

    public void onKeyboardShow() {}

    public void onKeyboardHide() {}

    public boolean isMessageListVisible() {
        return false;
    }

    public void refreshChatList() {}


    public boolean isAnchorOnline() {
        return false;
    }

    public void showLoading() {}

    public void hideLoading() {}

    public boolean isPlayerPlaying() {
        return false;
    }

    public boolean isChatLocked() {
        return false;
    }

    public boolean isLiveEnded() {
        return false;
    }

    public void showDialog(int dialogId, String callerId, String data) {}


    /**
     * The bottom layout, chat container, gift fragment and hint manager getters all return null
     * here, so callers must handle null unless a subclass supplies real views.
     */
    public DynamicBottomLayout getBottomLayout() {
        return null;
    }

    public FrameLayout getChatContainer() {
        return null;
    }


    public ChatGiftFragmentV2 getGiftFragment() {
        return null;
    }

    public HostVCallHintManage getVCallHintManage() {
        return null;
    }

    /** The hint manager of the room's calls, as the chat's state machine asks for it. */
    public HostVCallHintManage getHostVcallHint() {
        // Delegating keeps the two getters in step: a subclass that overrides only
        // getVCallHintManage changes both, and by default both give null.
        return getVCallHintManage();
    }

    /**
     * Reads the public muted field, so assigning that field changes this result at once.
     */
    public boolean isMuted() {
        return muted;
    }

    /** The chat's cached token, which the room's chat requests carry. */
    public String getAccessToken() {
        // Read from the ChatRequestManager singleton on each call rather than copied here, so a
        // token replaced there shows up on the next call.
        return ChatRequestManager.getInstance().accessToken;
    }


    /**
     * True by default; unlike isGiftEnabled it takes no argument.
     */
    public boolean canSendGift() {
        return true;
    }



    /**
     * This setter and the ones that follow up to setLive are empty in this class; on a subclass
     * that does not override them they have no visible effect.
     */
    public void setTitle(String title) {}


    public void setSubtitle(String title, String subtitle) {}


    public void setAvatar(String url) {}


    public void setBadge(String badge) {}


    public void onHostEnter() {}


    public void onHostLeave() {}


    public void setStars(int stars) {}


    public void setLevel(int level) {}


    public void onGuestJoin() {}


    public void onGuestLeave() {}


    public void setSeat(int seat) {}


    public void setBeamMode(int beamMode) {}


    public void setVolume(int volume) {}


    public void setHint(String hint) {}


    public void setVisible(boolean visible) {}


    public void setLocked(boolean locked) {}


    public void setFansCount(int count) {}


    public void setGold(int gold) {}


    public void setCountry(String country) {}

    public void updateGiftCount(int count, int total) {}


    public void updateRank(int rankLevel, int rankType) {}

    /**
     * Incoming and outgoing Rong messages both do nothing here, so a message sent through
     * sendRongMessage on an un-overridden fragment goes nowhere.
     */
    public void onRongMessage(MessageContent content) {}

    public void sendRongMessage(MessageContent content) {}

    public void setNetworkQuality(int quality) {}


    public void setBitrate(int bitrate) {}


    public void setFps(int fps) {}


    public void setRoomStatus(int status) {}


    public void onSeatChange() {}

    public void setViewers(int viewers) {}


    public void setHeat(int heat) {}


    public void setLiveTitle(String title) {}


    public void setLive(boolean live) {}


    /**
     * Room lifecycle hooks from here to onRoomReady are abstract, so every subclass must handle
     * entering, leaving, reconnecting, losing the link and the room becoming ready.
     */
    public abstract void onEnterRoom();


    public abstract void onLeaveRoom();


    public abstract void onReconnect();


    public abstract void onLinkDown();


    public abstract void onRoomReady();


    /**
     * Unlike the hooks above, room close and host change are optional and empty by default.
     */
    public void onRoomClosed() {}

    public void onHostChanged() {}


    /**
     * fromUser separates a loop change the user made from one the code made; both are ignored
     * here.
     */
    public void setLoopMode(boolean loop, boolean fromUser) {}


    /**
     * Takes four separate permission flags in a fixed order: chat, gift, share, call.
     */
    public void setPermissions(boolean chat, boolean gift, boolean share, boolean vcall) {}


    public void onMuteAll() {}


    public void setAudioEnabled(boolean enabled) {}


    /**
     * Callers pass eleven positional values whose order must match this signature; the base
     * version ignores them all.
     */
    public void updateVcallState(boolean enabled, boolean isHost, int type, int position, String uid, int status, String name, String avatar, String hostedLogo, int game, int isWhiteAnchor) {}


    public void updateUserInfo(String uid, String name) {}


    public void updateCountdown(int current_hour, int current_minute) {}


    public void updateNickname(String nickname, String verified_reason) {}


    /**
     * Returns true whatever showTiming is, since the argument is never read here.
     */
    public boolean isGiftEnabled(boolean showTiming) {
        return true;
    }


    public void setChatEnabled(boolean enabled) {}


    public void showTip(String tip) {}


    public void showTextWithCount(String text, int count) {}


    /**
     * Ten positional stream values are accepted and dropped here; an override must read them in
     * this same order.
     */
    public void updateStreamInfo(String url, String id, String host, boolean enabled, String type, boolean retry, int port, String key, String token, String extra) {}


    /**
     * Protected, so only subclasses and this package can push session details; empty by default.
     */
    protected void updateSessionInfo(String sessionId, String token, boolean reconnect) {}


    public void setTextEnabled(String text, boolean enabled) {}


    /**
     * Returns true while onSpeakerToggle below does nothing, so toggling never changes the
     * reported state unless a subclass overrides both.
     */
    public boolean isSpeakerOn() {
        return true;
    }


    public void onSpeakerToggle() {}


    /**
     * Returns false for any name, null included, because the argument is never read.
     */
    public boolean isValidName(String name) {
        return false;
    }

    public void setControlsVisible(boolean visible) {}

    /**
     * Receives play time, duration, a completion count, the player state and an error type; all
     * ignored here.
     */
    public void onTimeUpdate(long playSeconds, long duration, long onceCompleted, int state, int errorType) {}


    public void onVideoStart() {}


    /**
     * Returns false whatever cmPlayerReady holds, since this method does not read that field.
     */
    public boolean isVideoReady() {
        return false;
    }


    public void onVideoStop() {}


    public void onCoverUploaded(UploadCoverLiveMessage message) {}


    public void onVideoInfo(VideoDataInfo info) {}

    /**
     * Each handler from here down takes one decoded chat message and does nothing in this class; a
     * subclass overrides only the message types its room shows.
     */
    public void onChargePrize(ChargePrizeMsgContent content) {}


    public void onDanmaku(DanmakuMsgContent content) {}


    public void onEatGameStatusUpdate(EatGameStatusMsgContent content) {}


    public void onEatGameStatusChange(EatGameStatusMsgContent content) {}


    public void onGiftMessage(GiftMsgContent content) {}


    public void onJoinChatroom(JoinChatroomMsgContent content, boolean firstJoin, boolean isFamily) {}


    public void onLiveTips(LiveTipsMsgContent content) {}


    public void onTreasureBox(TreasureboxMsgContent content) {}


    public void onTextEvent(String text) {}


    public void onTempletReward(TempletRewardMsgContent content) {}


    public void onBreakGameRefresh(BreakGameRefreshMsgContent content) {}


    public void onChestRain(ChestRainMsgContent content) {}


    public void onPkGameEnd(PKGameEndMsgContent content) {}


    public void onPkHostRank(PKGameHostRankContent content) {}


    public void onPkInvite(PKGameInviteContent content) {}


    public void onPkMatchResult(PKGameMatchResultContent content) {}


    public void onPkRankChange(PKGameRankChangeMsgContent content) {}


    public void onPkPunishGift(PKGameSendPunishGift content) {}


    public void onPkSuccess(PKGameSuccessMsgContent content) {}


    public void onPkSurprise(PKGameSurpriseContent content) {}


    public void onPkTopListChange(PKGameTopListChangeMsgContent content) {}


    public void onPkWinReward(PKGameWinRewardContent content) {}


    public void onTriviaRevive(TriviaFreeReviveContent content) {}


    public void onTriviaNextQuestion(TriviaGameNextQuestionContent content) {}


    public void onTriviaQuestionPublish(TriviaGameQuestionPublishContent content) {}


    public void onPlateLuckyChange(PlateLuckyChangeMsgContent plateLuckyChangeMsgContent) {}


    public void onPlateWinGift(PlateWinGiftMsgContent content) {}


    public void onGroupAudioOper(GroupAudioOperMsgContent content) {}


    public void onQualityChange(LiveQualityToastUtil.Quality quality) {}


    /**
     * Callback setters from here to setMsgListener store nothing, so a subclass that needs the
     * callbacks must override them and keep the objects.
     */
    public void setBaseCallBack(ChatFraBaseCallBack callBack) {}


    public void setCmCallBack(ChatFraCMCallBack callBack) {}


    public void setForwardIntent(ChatFraCMForwardIntent intent) {}


    public void setMsgListener(ChatRoomMsgListener listener) {}


    public void onRechargeDiscount(RechargeDiscountMsg msg) {}


    public void onAnchorLevelUp(AnchorLevelUpData msg) {}


    /**
     * The dialog query manager is accepted and dropped here.
     */
    public void setDialogQueryManager(AnchorDialogQueryManager manager) {}


    public void onFansTag(GetFansTagMsgContent content) {}


    public void onVipLevelUpdate(VipLevelUpdateContentMsg msg) {}


    /**
     * The call delegate and the call UI listener are both dropped unless a subclass keeps them.
     */
    public void setVcallDelegate(VCall.IVCallDelegate delegate) {}


    public void setVcallUiListener(IVCallUIListener listener) {}


    public void onVcallStop(VCall.StopReason reason) {}


    public void onUnionGift(ReciveUnionGiftMsgEvent msg) {}


    public void onLeaderBoardChange(LeaderBoardChangeContentMessage message) {}


    public void onAnnouncement(AnnouncectlMsgContent content) {}


    public void onBonus(BonusMsgContent content) {}


    public void onBonusTask(BonusTaskMsgContent content) {}


    public void onBulletin(BulletinMsgContent content) {}


    public void onBulletinShop(BulletinShopMsgContent content) {}


    public void onH5Message(ChatH5MsgContent content) {}


    public void onChestKey(ChestKeyMsgContent content) {}


    public void onConstelEvent(ConstelEventMsgContent content) {}


    /**
     * Named differently from its neighbours; only the parameter type marks it as the constellation
     * card handler, so an override must match this exact name and type.
     */
    public void onEventMainThread(ConstelCardMsgContent content) {}


    public void onFirstGiftUser(FirstGiftUserMsgContent content) {}


    public void onGiftWorld(GiftWorldMsgContent content) {}


    public void onGroupLiveApplyCancel(GroupLiveApplyCancelMsgContent content) {}


    public void onGuardStar(GuardStarMsgContent content) {}


    public void onHostDiamond(HostDiamondMsgContent content) {}


    public void onInteract2(Interact2MsgContent content) {}


    public void onInteractPreview(InteractPreviewMsgContent content) {}


    public void onLevelTempletGift(LevelTempletGiftMsgContent content) {}


    public void onLevelTempletStarRefresh(LevelTempletStarRefreshMsgContent content) {}


    public void onLevelTempletStart(LevelTempletStartMsgContent content) {}


    public void onLevelUp(LevelUpMsgContent content) {}


    public void onMaskGameReward(MaskGameRewardMsgContent content) {}


    public void onMonsterRefresh(MonsterRefreshMsgContent content) {}


    public void onMonsterStatusChange(MonsterStatusChangeMsgContent content) {}


    public void onNoticeCommon(NoticeCommonMsgContent content) {}


    public void onSystemMessage(SystemMsgContent content) {}


    public void onTopFansRank(TopFansRankMsgContent content) {}


    public void onTaskBonus(TaskBonusMessages msg) {}


    public void onPowerInfo(PowerInfoMessage msg) {}


    public void onNineTypeChange(InteractNineTypeChangeMsgContent content) {}


    public void onSwitchVcall(InteractSwitchVcallMsgContent content) {}


    public void onNineSwitchCamera(NineBeamSwitchCameraMsgContent content) {}


    public void onNineControlPosition(NineVcallControlPositionMsgContent content) {}


    public void onNineSwitchJoinType(NineVcallSwitchJoinTypeMsgContent content) {}


    public void onPassMute(PassMuteContentMessage content) {}


    public void onSevenLiveApplyCancel(SevenLiveApplyCancelMsgContent content) {}


    public void onSevenUserMute(SevenUserMuteMsgContent content) {}

    /**
     * Commodity and coin info updates are empty hooks here.
     */
    public void onCommodity(Commodity commodity) {
    }
    
    public void onKCoinInfo(KCoinInfo kCoinInfo) {
    }

    /**
     * Takes the same message type as onRongMessage, but the two do not call each other, so a
     * subclass must override whichever one its caller uses.
     */
    public void onRongMessageReceived(io.rong.imlib.model.MessageContent msg){}


    /**
     * Eleven positional live-status values, ignored here; callers and overrides must agree on this
     * order.
     */
    public void updateLiveStatus(int status, int type, int mode, int level, int count, int flag, int reason, String vid, String uid, int code, String message) {}


    /**
     * Receives the manager state, a count, the muted users list and a map keyed by string to
     * booleans; nothing is read in the base version.
     */
    public void updateMuteList(int managerState, long maNumber, ArrayList<NineMultiMuteContentMessage.MuteInfo> mutedInfosList, HashMap<String, Boolean> hashMap) {}


    /**
     * from tells the override which request the position result answers; ignored here.
     */
    public void onPositionResult(int from, GetPositionMessage.Result result) {}

    /**
     * These four IMediaController methods are empty, so attaching a player or anchor view to this
     * fragment changes nothing unless a subclass overrides them.
     */
    @Override
    public void hide() {}

    @Override
    public void setAnchorView(View view) {}

    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl control) {}

}
