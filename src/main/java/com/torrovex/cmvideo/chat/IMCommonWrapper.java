/*
 * Registers every chat message content class with the IMCommon singleton and then initializes the
 * chat room client. The classes are collected into two local lists, one passed to
 * addMessageTypeList and the other to addLayerMsgTypeList. The hand-off happens inside an
 * IMCommon.OnInitListener callback that is given to IMCommon.init, so registration runs whenever
 * IMCommon invokes onRegisterMessageType. Both lists are filled before init is called, and
 * ChatRoomClient.init runs only after IMCommon.init has returned.
 */
package com.torrovex.cmvideo.chat;

import com.cmcm.cmlive.activity.UploadCoverLiveMessage;
import com.cmcm.game.TempletRewardMsgContent;
import com.cmcm.game.breakgame.BreakGameRefreshMsgContent;
import com.cmcm.game.chestrain.ChestRainMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameBreakGameMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameChoosingLanguageMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameChoosingWordsMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameDoodlePadMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameDrawingMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameEndOfRoundMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameEndShowRankMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGamePreparingMsgContent;
import com.cmcm.game.match.message.GameMatchMessage;
import com.cmcm.game.pkgame.message.PKGameAcceptContent;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameInviteContent;
import com.cmcm.game.pkgame.message.PKGameMatchResultContent;
import com.cmcm.game.pkgame.message.PKGamePlayAgainFaildContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameSendPunishGift;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameSurpriseContent;
import com.cmcm.game.pkgame.message.PKGameThanksContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenEndMsgContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenRefreshMsgContent;
import com.cmcm.game.pkgame_nonscreen.PKNonscreenStartMsgContent;
import com.cmcm.game.trivia.message.TriviaFreeReviveContent;
import com.cmcm.game.trivia.message.TriviaGameEndContent;
import com.cmcm.game.trivia.message.TriviaGameNextQuestionContent;
import com.cmcm.game.trivia.message.TriviaGameQuestionPublishContent;
import com.cmcm.game.trivia.message.TriviaUserInviteContent;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.msg.PlateWinGiftMsgContent;
import com.cmcm.letter.message.rong.GroupTxtMsgContent;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.LetterTxtMsgContent;
import com.cmcm.letter.message.rong.notification.AdminManageMsgContent;
import com.cmcm.letter.message.rong.notification.CreateGroupMsgContent;
import com.cmcm.letter.message.rong.notification.DismissGroupMsgContent;
import com.cmcm.letter.message.rong.notification.GroupCardMsgContent;
import com.cmcm.letter.message.rong.notification.GroupInfoMsgContent;
import com.cmcm.letter.message.rong.notification.InviteJoinGroupMsgContent;
import com.cmcm.letter.message.rong.notification.InviteJoinGroupResultMsgContent;
import com.cmcm.letter.message.rong.notification.LeaveGroupMsgContent;
import com.cmcm.letter.message.rong.notification.LeavePrimeFamMsgContent;
import com.cmcm.letter.message.rong.notification.RequestJoinGroupMsgContent;
import com.cmcm.letter.message.rong.notification.RequestJoinGroupResultMsgContent;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.payment.msgcontent.RechargeDiscountMsg;
import com.cmcm.user.bag.message.BagProduceInvalidMsg;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.cmcm.user.hostTag.InteractHostTagContent;
import com.cmcm.user.share.ShareContentMessage;
import com.cmcm.user.viplevel.VipLevelUpdateContentMsg;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardChangeContentMessage;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AdminForbidMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLeaveMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnnouncectlMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AudioInteractMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusTaskMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinShopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.CardChestMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.CardGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatConfigMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatH5MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatMultiMediaMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChestKeyMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ConstelEventMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DailyTaskMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DanmakuMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameRecommendMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FansTagLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FirstGiftUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FollowActressMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FollowActressServerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ForbidSpeakMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GhostGameStartMsg;
import com.torrovex.cmvideo.chat.msgcontent.GiftWorldMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuardBuffMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuardStarMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuestCountMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.H5NoticeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.HostDiamondMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.HotValueMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSuccessMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSwitch2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSwitchMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LeaveChatroomMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveShareDoneUVMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveVideoStopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ManagerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameLockingMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameMaskMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameRewardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MonsterRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MonsterStatusChangeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.NewUserGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.NoticeCommonMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PlanetGameStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PlanetGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PlanetStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PraiseCountMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PraiseMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.RedPacketMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ShareVideoMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.TempletGameStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.TopFansRankMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.UnFollowActressMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.UserFirstFollowMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.UserRefreshSwitchMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.VidSucMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.WarGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.WarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.WorldMessageContent;
import com.torrovex.cmvideo.chat.msgcontent.layermsgcontent.PopSystemMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.layermsgcontent.TestNormalLevelMsg;
import com.torrovex.cmvideo.chat.myvoice.StarJoinChatroomBean;
import com.torrovex.cmvideo.chat.official.live.OfficialDelayRequestMsgContent;
import com.torrovex.cmvideo.chat.official.live.OfficialNextVideoMsgContent;
import com.torrovex.cmvideo.chat.official.live.OfficialReadyMsgContent;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import com.torrovex.cmvideo.chat.util.ChatRoomClient;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractNineTypeChangeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenApplyMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndUserMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenSuccessMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSwitchVcallMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineBeamSwitchCameraMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineMultiMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallControlPositionMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallSwitchJoinTypeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.PassMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import com.calvatra.immsgmodel.LiveStatMsgContent;
import com.calvatra.immsgmodel.TreasureboxMsgContent;
import com.calvatra.imutil.IMCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields or instance state; its only member is the static registerMessageTypes entry
 * point, so it serves as a one-call setup point for the messaging layer.
 */
public class IMCommonWrapper {

    /**
     * Builds fresh lists and a fresh listener on every call, so repeated calls hand IMCommon new
     * list objects and call init again; what IMCommon does on a second init depends on IMCommon,
     * not on this method. Which of the two lists a class is added to decides which IMCommon method
     * receives it; a class in neither list is never passed to IMCommon here.
     */
    public static void registerMessageTypes() {
        // message types registered through addMessageTypeList
        final List messageTypes = new ArrayList<>();
        // The plain list holds 118 entries, one per add call from here through the
        // GetFansTagMsgContent line; a new type goes in this block when it should reach
        // addMessageTypeList.
        messageTypes.add(AdminForbidMsgContent.class);
        messageTypes.add(AnchorLeaveMsgContent.class);
        messageTypes.add(AnnounceMsgContent.class);
        messageTypes.add(BonusMsgContent.class);
        messageTypes.add(BulletinMsgContent.class);
        messageTypes.add(BulletinShopMsgContent.class);
        // Classes from packages outside chat.msgcontent, such as user tags, letter notifications
        // and games, are mixed into this list, so the package a class lives in never decides its
        // list, only the add call used.
        messageTypes.add(InteractHostTagContent.class);
        messageTypes.add(DanmakuMsgContent.class);
        messageTypes.add(FollowActressMsgContent.class);
        messageTypes.add(ForbidSpeakMsgContent.class);
        messageTypes.add(GlobalForbidMsgContent.class);
        messageTypes.add(GroupLiveApplyCancelMsgContent.class);
        // These group notification contents come from the letter notification package and are all
        // registered as plain message types; their relative order here is simply the ArrayList
        // insertion order handed to IMCommon.
        messageTypes.add(InviteJoinGroupResultMsgContent.class);
        messageTypes.add(InviteJoinGroupMsgContent.class);
        messageTypes.add(RequestJoinGroupResultMsgContent.class);
        messageTypes.add(RequestJoinGroupMsgContent.class);
        messageTypes.add(GroupInfoMsgContent.class);
        messageTypes.add(CreateGroupMsgContent.class);
        messageTypes.add(LeaveGroupMsgContent.class);
        messageTypes.add(LeavePrimeFamMsgContent.class);
        messageTypes.add(DismissGroupMsgContent.class);
        messageTypes.add(GroupCardMsgContent.class);
        messageTypes.add(AdminManageMsgContent.class);
        messageTypes.add(GuestCountMsgContent.class);
        // All six mask game contents sit together in the plain list; keeping a game's messages in
        // one run makes it easier to check that none of them was left out when a game is changed.
        messageTypes.add(MaskGameGiftMsgContent.class);
        messageTypes.add(MaskGameLockingMsgContent.class);
        messageTypes.add(MaskGameMaskMsgContent.class);
        messageTypes.add(MaskGameRefreshMsgContent.class);
        messageTypes.add(MaskGameRewardMsgContent.class);
        messageTypes.add(MaskGameStartMsgContent.class);
        messageTypes.add(HotValueMsgContent.class);
        // The Interact contents here go to the plain list, while InteractNineTypeChangeMsgContent
        // further down goes to the layer list, so membership is decided class by class even within
        // one feature.
        messageTypes.add(Interact2MsgContent.class);
        messageTypes.add(InteractEndMsgContent.class);
        messageTypes.add(InteractEndUserMsgContent.class);
        messageTypes.add(InteractEntryMsgContent.class);
        messageTypes.add(InteractMsgContent.class);
        messageTypes.add(InteractPreviewMsgContent.class);
        messageTypes.add(InteractSuccessMsgContent.class);
        messageTypes.add(InteractSwitch2MsgContent.class);
        messageTypes.add(InteractSwitchMsgContent.class);
        messageTypes.add(LeaveChatroomMsgContent.class);
        // Group and letter text contents share this list with live room contents; IMCommon
        // receives them all in the same addMessageTypeList call.
        messageTypes.add(GroupTxtMsgContent.class);
        messageTypes.add(LetterTxtMsgContent.class);
        messageTypes.add(LetterSysMsgContent.class);
        messageTypes.add(LevelUpMsgContent.class);
        messageTypes.add(EatGameStatusMsgContent.class);
        messageTypes.add(LiveShareDoneUVMsgContent.class);
        // LiveStatMsgContent comes from the immsgmodel package rather than this module, and it is
        // registered as a plain type while TreasureboxMsgContent from the same package goes to the
        // layer list.
        messageTypes.add(LiveStatMsgContent.class);
        messageTypes.add(LiveVideoStopMsgContent.class);
        messageTypes.add(ManagerMsgContent.class);
        messageTypes.add(PraiseCountMsgContent.class);
        messageTypes.add(PraiseMsgContent.class);
        messageTypes.add(ShareVideoMsgContent.class);
        messageTypes.add(VidSucMsgContent.class);
        messageTypes.add(StarJoinChatroomBean.class);
        messageTypes.add(SystemMsgContent.class);
        messageTypes.add(BonusTaskMsgContent.class);
        // The level templet start, gift and star refresh contents, plus TempletRewardMsgContent
        // from the game package, are all plain types placed next to each other.
        messageTypes.add(LevelTempletStartMsgContent.class);
        messageTypes.add(LevelTempletGiftMsgContent.class);
        messageTypes.add(TempletRewardMsgContent.class);
        messageTypes.add(LevelTempletStarRefreshMsgContent.class);
        messageTypes.add(TopFansRankMsgContent.class);
        messageTypes.add(WarGiftMsgContent.class);
        messageTypes.add(WarRefreshMsgContent.class);
        messageTypes.add(ActressAskFollowerMsgContent.class);
        messageTypes.add(ChatConfigMsgContent.class);
        messageTypes.add(ChatMultiMediaMsgContent.class);
        messageTypes.add(GhostGameStartMsg.class);
        messageTypes.add(EatGameRecommendMsgContent.class);
        messageTypes.add(TempletGameStartMsgContent.class);
        messageTypes.add(PlanetGameStartMsgContent.class);
        messageTypes.add(PlanetGiftMsgContent.class);
        messageTypes.add(PlanetStarRefreshMsgContent.class);
        messageTypes.add(UnFollowActressMsgContent.class);
        // Every trivia content registered by this method, including the invite, end and free
        // revive messages added a few lines below, goes to the plain list.
        messageTypes.add(TriviaGameNextQuestionContent.class);
        messageTypes.add(TriviaGameQuestionPublishContent.class);
        messageTypes.add(GiftWorldMsgContent.class);
        messageTypes.add(BagProduceInvalidMsg.class);
        messageTypes.add(TriviaUserInviteContent.class);
        messageTypes.add(TriviaGameEndContent.class);
        messageTypes.add(AnchorLevelUpMsgContent.class);
        messageTypes.add(ChargePrizeMsgContent.class);
        messageTypes.add(CardGiftMsgContent.class);
        messageTypes.add(CardChestMsgContent.class);
        messageTypes.add(RedPacketMsgContent.class);
        messageTypes.add(TriviaFreeReviveContent.class);
        // The seven-seat call contents from the vcall sevencontrol package go to the plain list,
        // while the nine-seat contents from that same package are added to the layer list below.
        messageTypes.add(InteractSwitchVcallMsgContent.class);
        messageTypes.add(InteractSevenSuccessMsgContent.class);
        messageTypes.add(InteractSevenApplyMsgContent.class);
        messageTypes.add(InteractSevenEndUserMsgContent.class);
        messageTypes.add(InteractSevenEndContent.class);
        messageTypes.add(SevenLiveApplyCancelMsgContent.class);
        messageTypes.add(SevenUserMuteMsgContent.class);
        // Only part of the PK game message package lands here; PKGameSendPunishGift,
        // PKGameMatchResultContent, PKGameInviteContent, PKGameThanksContent and
        // PKGameAcceptContent are added to the layer list instead.
        messageTypes.add(PKGameEndMsgContent.class);
        messageTypes.add(PKGameSuccessMsgContent.class);
        messageTypes.add(PKGameRankChangeMsgContent.class);
        messageTypes.add(PKGameWinRewardContent.class);
        messageTypes.add(PKGameSurpriseContent.class);
        messageTypes.add(PKGameHostRankContent.class);
        messageTypes.add(FollowActressServerMsgContent.class);
        messageTypes.add(GameMatchMessage.class);
        messageTypes.add(PKGamePlayAgainFaildContent.class);
        messageTypes.add(GuardStarMsgContent.class);
        messageTypes.add(GuardBuffMsgContent.class);
        messageTypes.add(PKGameTopListChangeMsgContent.class);
        messageTypes.add(NewUserGiftMsgContent.class);
        messageTypes.add(HostDiamondMsgContent.class);
        messageTypes.add(FirstGiftUserMsgContent.class);
        messageTypes.add(ChestKeyMsgContent.class);
        messageTypes.add(SittingRewardMsgContent.class);
        messageTypes.add(ConstelCardMsgContent.class);
        messageTypes.add(UserFirstFollowMsgContent.class);
        messageTypes.add(UserRefreshSwitchMsgContent.class);
        messageTypes.add(H5NoticeMsgContent.class);
        messageTypes.add(FansTagLevelUpMsgContent.class);
        messageTypes.add(DailyTaskMsgContent.class);
        messageTypes.add(VipLevelUpdateContentMsg.class);
        // Last entry of the plain list; anything appended after this line but before the layer
        // list is declared still reaches addMessageTypeList.
        messageTypes.add(GetFansTagMsgContent.class);

        // message types registered through addLayerMsgTypeList
        final List layerMessageTypes = new ArrayList<>();
        // The layer list holds 47 entries, one per add call from here through the
        // NineBeamSwitchCameraMsgContent line, and is handed to addLayerMsgTypeList after the
        // plain list has been handed over.
        layerMessageTypes.add(TestNormalLevelMsg.class);
        layerMessageTypes.add(TreasureboxMsgContent.class);
        layerMessageTypes.add(NoticeCommonMsgContent.class);
        layerMessageTypes.add(PlateWinGiftMsgContent.class);
        layerMessageTypes.add(ConstelEventMsgContent.class);
        layerMessageTypes.add(MonsterRefreshMsgContent.class);
        layerMessageTypes.add(MonsterStatusChangeMsgContent.class);
        // PKGameSendPunishGift is the one PK game message class in this list that is not in the
        // later run of PK match, invite, thanks and accept contents.
        layerMessageTypes.add(PKGameSendPunishGift.class);
        layerMessageTypes.add(PowerInfoMessage.class);
        // The three official live contents are kept together and are registered only as layer
        // types.
        layerMessageTypes.add(OfficialNextVideoMsgContent.class);
        layerMessageTypes.add(OfficialReadyMsgContent.class);
        layerMessageTypes.add(OfficialDelayRequestMsgContent.class);
        layerMessageTypes.add(PlateLuckyChangeMsgContent.class);
        layerMessageTypes.add(ShareContentMessage.class);
        // The nine-seat join type and control position contents belong to the layer list; moving
        // one into the plain list would change which IMCommon method receives it.
        layerMessageTypes.add(NineVcallSwitchJoinTypeMsgContent.class);
        layerMessageTypes.add(NineVcallControlPositionMsgContent.class);
        layerMessageTypes.add(PopSystemMsgContent.class);
        layerMessageTypes.add(LeaderBoardChangeContentMessage.class);
        // The non-screen PK start, refresh and end contents are a separate set from the PK game
        // contents in the plain list and are all layer types.
        layerMessageTypes.add(PKNonscreenStartMsgContent.class);
        layerMessageTypes.add(PKNonscreenRefreshMsgContent.class);
        layerMessageTypes.add(PKNonscreenEndMsgContent.class);
        layerMessageTypes.add(NineMultiMuteContentMessage.class);
        layerMessageTypes.add(PassMuteContentMessage.class);
        layerMessageTypes.add(BreakGameRefreshMsgContent.class);
        layerMessageTypes.add(GroupAudioOperMsgContent.class);
        layerMessageTypes.add(ChatH5MsgContent.class);
        layerMessageTypes.add(RechargeDiscountMsg.class);
        // These four PK game contents share a package with the PK contents in the plain list but
        // are registered through addLayerMsgTypeList.
        layerMessageTypes.add(PKGameMatchResultContent.class);
        layerMessageTypes.add(PKGameInviteContent.class);
        layerMessageTypes.add(PKGameThanksContent.class);
        layerMessageTypes.add(PKGameAcceptContent.class);
        layerMessageTypes.add(TaskBonusMessages.class);
        layerMessageTypes.add(AnnouncectlMsgContent.class);
        layerMessageTypes.add(WorldMessageContent.class);
        layerMessageTypes.add(UploadCoverLiveMessage.class);
        layerMessageTypes.add(ChestRainMsgContent.class);
        layerMessageTypes.add(AudioInteractMsgContent.class);
        // All eight drawing game contents, including the doodle pad, are registered as layer types
        // and sit together for the same reason as the other game runs.
        layerMessageTypes.add(DrawingGameBreakGameMsgContent.class);
        layerMessageTypes.add(DrawingGameChoosingLanguageMsgContent.class);
        layerMessageTypes.add(DrawingGameChoosingWordsMsgContent.class);
        layerMessageTypes.add(DrawingGameDrawingMsgContent.class);
        layerMessageTypes.add(DrawingGameEndOfRoundMsgContent.class);
        layerMessageTypes.add(DrawingGameEndShowRankMsgContent.class);
        layerMessageTypes.add(DrawingGamePreparingMsgContent.class);
        layerMessageTypes.add(DrawingGameDoodlePadMsgContent.class);
        layerMessageTypes.add(InteractNineTypeChangeMsgContent.class);
        // Last entry of the layer list; both lists are complete before the listener below is
        // created, so whenever IMCommon calls back, during init or later, it sees the full
        // contents.
        layerMessageTypes.add(NineBeamSwitchCameraMsgContent.class);

        // The anonymous listener captures both local lists, which is why they are declared final;
        // it holds references to the same list objects, so they stay reachable for as long as
        // IMCommon keeps the listener.
        IMCommon.OnInitListener listener = new IMCommon.OnInitListener() {
            @Override
            public void onRegisterMessageType() {
                // Looks the singleton up again at callback time instead of keeping the instance
                // used at the init call below; both come from IMCommon.getInstance.
                IMCommon imCommon = IMCommon.getInstance();
                // The plain list is handed over before the layer list; this is the only place
                // either list leaves the method.
                imCommon.addMessageTypeList(messageTypes);
                // Passes the layer list built above; if a class were added to both lists it would
                // be handed to both IMCommon methods.
                imCommon.addLayerMsgTypeList(layerMessageTypes);
            }
        };
        // The listener is only stored or invoked by IMCommon from here; nothing in this method
        // calls onRegisterMessageType directly, so registration depends entirely on IMCommon
        // invoking the callback.
        IMCommon.getInstance().init(listener);
        // Runs after IMCommon.init returns, keeping the chat room client's own setup behind the
        // IMCommon initialization; moving it above the init call would reverse that order.
        ChatRoomClient.init();
    }

}
