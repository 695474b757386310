package com.torrovex.cmvideo.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvatra.immsgmodel.GiftMsgContent;
import com.cm.show.pages.photo.camera.face.FaceLayer;
import com.cm.show.pages.photo.camera.face.StickerBean;
import com.cm.show.pages.photo.camera.face.StickerManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.fragment.EatGameShareFragment;
import com.cmcm.cmlive.activity.fragment.ShareDialogFragment;
import com.cmcm.CheckGameStateMessage;
import com.cmcm.game.LiveGame;
import com.cmcm.game.LiveGameStateManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.eat.EatDataController;
import com.cmcm.game.eat.EatGameManager;
import com.cmcm.game.eat.dialog.BaseGameEndDialogFragment;
import com.cmcm.game.eat.message.EatGameShareMessage;
import com.cmcm.letter.view.dialog.BlockListDialog;
import com.cmcm.game.eat.message.EatGameOverMessage;
import com.cmcm.game.pkgame.PKHostControl;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameInviteContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameSurpriseContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.game.leveltemplet.LevelTempletGame;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.game.leveltemplet.dialog.LevelTempletDialogManager;
import com.cmcm.user.account.AccountManager;
import com.cm.common.http.HttpManager;
import com.cmcm.live.R;
import com.cmcm.live.utils.IShareDelegate;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.ShareUtils;
import com.cmcm.user.anchor.level.AnchorLevelDialogManager;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.cmcm.user.guardin.GuardStage;
import com.torrovex.cmvideo.chat.FirstGuideInARManager;
import com.torrovex.cmvideo.chat.bulletin.BulletinInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinShopInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinView;
import com.torrovex.cmvideo.chat.gift.GiftShowItemBean;
import com.torrovex.cmvideo.chat.gift.GrabAllBonusesResult;
import com.torrovex.cmvideo.chat.gift.HostBonusDialog;
import com.torrovex.cmvideo.chat.giftanim.GiftAnimator;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardRankView;
import com.torrovex.cmvideo.chat.leaderboard.NewLearerBoardRankView;
import com.torrovex.cmvideo.chat.livedetails.NewUpLiveDetailsDialog;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.EntryFactory;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryLayout;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintDialog;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallListDialog;
import com.torrovex.cmvideo.chat.vcall.host.HostVcallDialogCallbackImpl;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.NineVcallBaseControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.VcallUpDataTypeMessage;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallHostControl;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;

import io.rong.imlib.model.MessageContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broadcaster's room over the camera (the video live; ChatFraAudioUplive is the audio one):
 * the bottom panel, the bulletin board, danmaku sent by the host, the gifts and diamonds the host
 * receives, the level-up and first-gift guide, and the live data that switches the room's entries.
 * UpLiveActivity holds it and answers it through ChatFraUpliveCallBack.
 */
public class ChatFraUplive extends ChatFraUpliveBase implements GiftAnimator.GiftAnimatorInterface,
        BaseVcallControl.IVcallUpLiveCallBack, HostVCallListDialog.IVcallDialogCallBack, HostVCallHintManage.HostVcallCallback {

    /** What the broadcaster's room asks of and tells its live activity. */
    public interface ChatFraUpliveCallBack {
        String getAnchorName();

        int getChargeStage();

        int getGuardLevel();

        void setChargeStage(GuardStage.ChargeStage stage);

        CMIMNetworkHelper.CMIMNetworkInfo getLastNetworkInfo();

        boolean canShowTip(String accid);

        void setTextEnabled(String accid, boolean isAdmin);

        void onPrivateRoomOpen();

        void onEndRequested();

        void selectSticker(StickerBean sticker);

        void setViewerBase(int viewerCount);

        void addViewerCount(int addCount);

        void setPreviewScale(float scale);

        void setFaceShowCallback(FaceLayer.FaceShowCallback callback);

        void restoreRecord();

        boolean hasBeautyLevel();

        void onPreviewStop();

        void onLiveTipsShown();

        void onCameraSwitch();

        void onUserAction(int action, String uid, int extra);

        void onUserEvent(String uid, int event, String extra);

        void onSystemMessage(String msg);

        void onMuteChanged(boolean isOn);

        Activity getActivity();

        void onChatReady();

        /** The host's gift total changed. */
        default void updateGiftCount(long giftCount) {
        }

        /** The host received coins. */
        default void addCoins(long coins) {
        }

        /** The host's close button: the live is asked to end. */
        default void onCloseClick() {
            onEndRequested();
        }

        default void onInviteClick() {
        }

        /** The room's connection is lost: the host hears it as a system message. */
        default void onRoomDisconnect() {
            onSystemMessage("disconnect");
        }
    }

    /** Dims the room around the bulletin board while it is being placed; touches inside it pass. */
    static final class BulletinGuideView extends View {
        private final Paint paint = new Paint();
        private final Rect passRect = new Rect();

        BulletinGuideView(Context context) {
            super(context);
            paint.setColor(0x99000000);
        }

        void setPassRect(Rect rect) {
            passRect.set(rect == null ? new Rect() : rect);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, passRect.top, paint);
            canvas.drawRect(0, passRect.bottom, w, h, paint);
            canvas.drawRect(0, passRect.top, passRect.left, passRect.bottom, paint);
            canvas.drawRect(passRect.right, passRect.top, w, passRect.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (passRect.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            setVisibility(View.GONE);
            return true;
        }
    }

    /** Shares a picture of the room through the share service, when one is there. */
    final class ShareHelper {
        void shareImage(String path) {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            IShareDelegate delegate = ShareUtils.createDelegate();
            if (delegate != null && delegate.isAvailable()) {
                delegate.shareImage(ChatFraUplive.this, path, Uri.fromFile(new File(path)), null);
            }
        }
    }

    /** Whether the bottom panel (gifts, share, input) is open over the chat. */
    boolean panelShown;
    View hintView;
    View slideView;
    View bottomBeamView;
    NewLearerBoardRankView topRankView;
    LeaderBoardRankView rankView;
    TextView inputBar;
    /** Danmaku the host has paid for and not sent yet. */
    int pendingCost;
    boolean levelEnabled = true;
    AnchorLevelUpData levelInfo;
    AnchorLevelDialogManager levelDialogManager;
    FirstGuideInARManager firstGuideManager;
    /** The room's layout state (the guide changes it; defaultState is the live's own). */
    int defaultState;
    int state;
    BulletinGuideView bulletinGuide;
    final ShareHelper shareHelper = new ShareHelper();
    /** The live's latest data by key, as LiveDataManager brings it (to ChatFraUpliveLiveDataCallback, which shows the bottom beam). */
    final HashMap<String, JSONObject> liveKeyData = new HashMap<>();
    LiveDataManager liveDataManager;
    int liveDataInterval;
    /** Whether the bottom entry's dialog is up over the room (its dismissal is told back). */
    boolean bottomEntryDialogShowing;
    /** Whether the panel toggle (entry 8) and the mic entry (19) may be used. */
    boolean panelToggleEnabled = true;
    boolean micEntryEnabled = true;
    /** Whether the server lets the eat game start in this live (its state check answers 0). */
    final AtomicBoolean eatGameAvailable = new AtomicBoolean(false);
    /** The seats of a nine-beam live, which the host runs. */
    SevenVcallHostControl beamController;
    /** The live's beam index once its push runs (-1 before): the seats wait for it and the live's info. */
    int pushBeamIndex = -1;
    /** The host's call list (the viewers who ask for a call) and the bottom beam's button that opens it. */
    HostVCallListDialog vcallListDialog;
    UnionOrNormalLiveApplyView applyView;
    /** The stickers the host may wear (entry 2 is offered once some are loaded). */
    final StickerManager stickerManager = StickerManager.getInstance();
    /** The host's microphone is off (the mute entry turns it). */
    boolean micMuted;
    /** The eat game's round: [0] its game-over reply came, [1] its video was generated. */
    final boolean[] eatGameFlags = new boolean[2];
    /** The states of the room's games; a finished eat game is set back to 0. */
    final LiveGameStateManager gameStateManager = new LiveGameStateManager();
    /** The eat game's end dialog while it shows. */
    BaseGameEndDialogFragment gameEndDialog;
    /** The eat game's views over the room, and the hint shown while no face is found. */
    View eatGameTopView;
    View eatGameBottomView;
    ViewStub faceDetectStub;
    View faceDetectView;
    /** When the running round started (0 when none has). */
    long eatGameStartMs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_fra_uplive, container, false);
        contentView = rootView;
        topRankView = (NewLearerBoardRankView) rootView.findViewById(R.id.uplive_top_rank);
        rankView = (LeaderBoardRankView) rootView.findViewById(R.id.view_leader_board);
        bulletinView = (BulletinView) rootView.findViewById(R.id.bulletin_layout);
        chatMsgLayout = (ChatMsgRelativeLayout) rootView.findViewById(R.id.chat_fra_scroll);
        initMessageList();
        messageListController.attachView(chatMsgLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.scrollView_linearlayout);
        hintView = rootView.findViewById(R.id.uplive_hint);
        bottomBeamView = rootView.findViewById(R.id.uplive_bottom_beam);
        // The host's call-request button sits on the bottom beam (ChatFraUpliveApplyClickCallback takes its taps).
        applyView = new UnionOrNormalLiveApplyView(inflater.getContext());
        applyView.setIsBoZhu(true);
        applyView.setClickCallBack(new ChatFraUpliveApplyClickCallback(this));
        ((ViewGroup) bottomBeamView).addView(applyView);
        inputBar = (TextView) rootView.findViewById(R.id.uplive_input);
        eatGameTopView = rootView.findViewById(R.id.uplive_eat_game_top);
        // The live page asks the room for its link users, room type, beam state and cover.
        if (getActivity() instanceof UpLiveActivity) {
            ((UpLiveActivity) getActivity()).callBack = new UpLiveCallbackAdapter(this);
        }
        eatGameBottomView = rootView.findViewById(R.id.uplive_eat_game_bottom);
        // The room's bottom entries ask it what each entry may do.
        if (entryManager != null) {
            entryManager.opCallback = new EntryOpCallback(this);
            initBottomEntries();
        }
        if (inputBar != null) {
            inputBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftInput();
                }
            });
        }
        // The gifts the host receives play over the room.
        giftAnimatorHelper = new GiftAnimator(getActivity(), this, (FrameLayout) rootView.findViewById(R.id.engine_anim_container));
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (giftAnimatorHelper != null) {
            giftAnimatorHelper.release();
            giftAnimatorHelper = null;
        }
        // The seats' call ends with the room: the control tears it down and tells the server.
        if (beamController != null) {
            beamController.setVcallFlag();
        }
        // The room ends: a PK on (or an invite waiting) is stopped, and the control hears no more messages.
        if (pkHostControl != null) {
            if (pkHostControl.isPkActive()) {
                pkHostControl.stopPk(false, true, false);
            }
            EventBus.getDefault().unregister(pkHostControl);
        }
        if (liveDataManager != null) {
            liveDataManager.release();
        }
        // A requester's preview counting down ends with the room.
        uiHandler.removeCallbacks(previewTick);
        super.onDestroy();
    }

    // ---- panels and dialogs ----

    final void closePanel() {
        panelShown = false;
        hidePanels();
        hideSoftInput();
    }

    /** The host's input opens the keyboard; its answer comes back through UpliveResultReceiver. */
    final void showSoftInput() {
        if (inputBar == null || activity == null) {
            return;
        }
        inputBar.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputBar, 0, new UpliveResultReceiver(this));
        }
    }

    /** The keyboard answered: it is up, so the room's entries step aside. */
    final void handleResultReceived() {
        keyboardVisible = true;
        updateLiveControls(vCallSuspended);
    }

    final void setBottomEntryDialogShowing(boolean showing) {
        bottomEntryDialogShowing = showing;
        if (!showing) {
            restoreAfterDialog();
        }
    }

    /** The official channel list's popup closes. */
    final void hideOfficialChannelPanel() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        restoreAfterPopup();
    }

    // ---- the bottom entries ----

    final boolean isMultiLive() {
        return videoInfo != null && videoInfo.isMultiLive();
    }

    final boolean isMultiBeamMode() {
        return videoInfo != null && videoInfo.isNineBeam();
    }

    final boolean isInVcall() {
        return hostVCallHintManage != null && hostVCallHintManage.isInVcall();
    }

    /** The camera entry (and the host's seat dialog, HostVcallCallback): the live turns its camera. */
    @Override
    public final void switchCamera() {
        if (upliveCallBack != null) {
            upliveCallBack.onCameraSwitch();
        }
    }

    final boolean canShowGiftEntry() {
        return giftFragment != null && canShowGift();
    }

    /** Whether the host's live is being shared from its share entry (10); hiding the entry ends it. */
    boolean modeOn;
    /** The invite panel of a multi-guest live (entry 17), made once the live's info is in. */
    VcallInviteManager vcallInviteController;
    /** The host's bonus panel (entry 9) and the room's banned list (entry 18). */
    HostBonusDialog toolPanel;
    BlockListDialog extraPanel;

    @Override
    public void onVideoInfo(VideoDataInfo info) {
        super.onVideoInfo(info);
        if (vcallInviteController == null && info != null && activity != null && isAdded()) {
            vcallInviteController = new VcallInviteManager(activity, info, getChildFragmentManager());
        }
        // The server says whether the eat game may start in this live; GameStateCheckCallback offers its entry (14).
        if (info != null && !eatGameAvailable.get()) {
            HttpManager.send(new CheckGameStateMessage(info.vid, LiveGame.EAT.ordinal(), new GameStateCheckCallback(this)));
        }
        // The host's PK runs over the live's record client; its view goes into the room's call holder.
        if (pkHostControl == null && info != null && recordClient != null && activity != null && rootView != null) {
            pkHostControl = new PKHostControl(liveId, activity, recordClient, url -> showH5Dialog(url, false));
            pkHostControl.upLiveCallBack = this;
            pkHostControl.initPkViews((ViewGroup) rootView.findViewById(R.id.vcall_union_viewstub));
            pkHostControl.initGameControl();
        }
        if (liveDataManager == null && info != null) {
            liveDataManager = new LiveDataManager(info.vid, true, AccountManager.getInstance().getAccountId(), new ChatFraUpliveLiveDataCallback(this));
            liveDataManager.load(true, 0);
        }
        // The live's hint manager (UpLiveActivity's) gets the call list, its hint dialog and the room as its callback.
        if (vcallListDialog == null && info != null && hostVCallHintManage != null && activity != null) {
            vcallListDialog = new HostVCallListDialog(activity, (int) AccountManager.getInstance().getCurrentInfo().level, 0,
                    String.valueOf(info.roomType), info.videoId, uiHandler, this, info.vcallType, hostVCallHintManage, 0, 0, false);
            hostVCallHintManage.onCreate(activity, new HostVCallHintDialog(activity, hostVCallHintManage),
                    new HostVcallDialogCallbackImpl(vcallListDialog), info.videoId, this, recordClient, null, null, null);
        }
        // The live's info comes after its push runs (UpLiveActivity asks for it then): the seats are made now, and
        // their call control, made last, takes the guests' streams from the record client.
        if (pushBeamIndex >= 0) {
            onVCallStatus(pushBeamIndex);
        }
    }

    /** The live's data may switch an entry off by its id; an entry it does not name is allowed. */
    final boolean isEntryAllowed(int id) {
        JSONObject data = liveKeyData.get(String.valueOf(id));
        return data == null || LiveDataManager.isEnabled(data);
    }

    /**
     * The host's bottom entries (EntryFactory's live type 0) are made and bound to the room's bar
     * once, as the view is made; EntryOpCallback takes their taps. The fold entry's build (which
     * only a bound bar can start) finds them set up.
     */
    final void initBottomEntries() {
        if (bottomEntryPresenter == null && entryManager != null && rootView != null) {
            bottomEntryPresenter = new LiveBottomEntryPresenter(activity, (LiveBottomEntryLayout) rootView.findViewById(R.id.layout_bottom_entry));
            EntryFactory.addEntries(0, entryManager, videoInfo != null && videoInfo.isShortVideo());
            bottomEntryPresenter.bind(entryManager);
        }
    }

    static void afterEntryBuilt(ChatFraUplive fragment) {
        fragment.refreshPanel();
    }

    /** The chat entry (5): the host's input opens; the keyboard or the input panel closes it. */
    final void showOptionPanel() {
        showSoftInput();
    }

    final boolean isOptionPanelShown() {
        return keyboardVisible;
    }

    final void hideOptionPanel() {
        hideSoftInput();
    }

    final boolean isOptionDialogShown() {
        return isMsgInputShown();
    }

    final void hideOptionDialog() {
        msgInputFragment.setPanelVisibility(View.GONE);
    }

    /** The sticker entry (7) opens the effect dialog; hiding it gives the entries back. */
    final void showFeaturePanel() {
        showEffectDialog();
    }

    final void hideFeaturePanel() {
        restoreAfterDialog();
    }

    /** The bonus entry (9): the host's bonus panel. */
    final void showToolPanel() {
        if (toolPanel == null) {
            toolPanel = new HostBonusDialog(activity, null, new java.util.ArrayList<GrabAllBonusesResult.BonusUser>());
        }
        toolPanel.showPanel();
    }

    static void onBonusEntryHidden(ChatFraUplive fragment) {
        if (fragment.toolPanel != null) {
            fragment.toolPanel.hidePanel();
        }
    }

    /** The call entry (11) is hidden: the room's controls follow the call's state again. */
    static void onCallEntryHidden(ChatFraUplive fragment) {
        fragment.updateLiveControls(fragment.vCallSuspended);
    }

    /** The share entry (10) turns sharing on (the share sheet opens) or off (its panel closes). */
    final void toggleMode() {
        modeOn = !modeOn;
        if (modeOn) {
            shareVideo(videoInfo);
        } else {
            closeSharePanel();
        }
    }

    /** The bulletin entry (2) is hidden: the entries come back. */
    static void hideEntryPanel(ChatFraUplive fragment) {
        fragment.restoreAfterDialog();
    }

    /** The eat game of the room: what becomes of a round's recorded video (the share screen hands it on). */
    EatGameManager eatGameManager;

    /** The eat game entry (14): a round starts, its views over the room, and ends after its time. */
    final void openEatGame() {
        if (!eatGameAvailable.get()) {
            return;
        }
        if (eatGameManager == null) {
            eatGameManager = new EatGameManager(new EatGameListener(this));
        }
        eatGameStartMs = System.currentTimeMillis();
        if (eatGameTopView != null) {
            eatGameTopView.setVisibility(View.VISIBLE);
        }
        if (eatGameBottomView != null) {
            eatGameBottomView.setVisibility(View.VISIBLE);
        }
        if (entryManager != null) {
            entryManager.collapseAll();
        }
        sendGameStatus(1, "0");
        eatGameManager.startGame();
    }

    /** The share page's confirm: the round's video page is shared. */
    final void shareEatGameVideo() {
        EatGameShareMessage.Result result = EatDataController.getInstance().shareResult;
        if (result == null || TextUtils.isEmpty(result.shareUrl) || getActivity() == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, result.shareUrl);
        startActivity(Intent.createChooser(send, null));
    }

    final void setVcallInvitePanelVisible(boolean visible) {
        if (vcallInviteController == null) {
            return;
        }
        if (visible) {
            vcallInviteController.show();
        } else {
            vcallInviteController.hide();
        }
    }

    /** The banned entry (18): the room's banned list. */
    final void setExtraPanelVisible(boolean visible) {
        if (visible && extraPanel == null && isAdded()) {
            extraPanel = BlockListDialog.newInstance(getActivity(), liveId, hostId);
            extraPanel.show(getChildFragmentManager(), "banned");
        } else if (!visible && extraPanel != null) {
            extraPanel.dismissAllowingStateLoss();
            extraPanel = null;
        }
    }

    /** The mirror entry (20): the front camera's output mirror is turned and kept. */
    static void openSettings(ChatFraUplive fragment) {
        ServiceConfigManager config = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
        boolean disabled = !config.isMirrorDisabled();
        config.setBoolean("uplive_mirror_disabled", disabled);
        if (fragment.recordClient != null) {
            fragment.recordClient.setOutputMirror(!disabled);
        }
    }

    /** The live data entry (22, item_anchor_live_detail_data, offered with config_live_details_test_ab): the live's details. */
    static void openMusicPanel(ChatFraUplive fragment) {
        if (fragment.activity != null && fragment.videoInfo != null) {
            new NewUpLiveDetailsDialog(fragment.activity, fragment.liveId, fragment.hostId, fragment.videoInfo.title,
                    new ChatFraUpliveNewDetailsCallback(fragment)).show();
        }
    }

    /** The users on the host's call, as the live's stat reports them: [{"uid":..}]. */
    final String getLinkUsersJson() {
        JSONArray users = new JSONArray();
        if (hostVCallHintManage != null) {
            for (VCallUser user : new VCallUser[]{hostVCallHintManage.firstUser, hostVCallHintManage.secondUser}) {
                if (user != null) {
                    try {
                        users.put(new JSONObject().put("uid", user.uid).put("nickname", user.nickname));
                    } catch (JSONException e) {
                        // a name that JSON refuses leaves the user out
                    }
                }
            }
        }
        return users.toString();
    }

    static void openGiftPanel(ChatFraUplive fragment) {
        fragment.panelShown = true;
        fragment.showGiftPanel();
    }

    /** The panel entry opens the bottom panel; hiding the entry closes it. */
    static void togglePanel(ChatFraUplive fragment, boolean hide) {
        if (hide) {
            fragment.closePanel();
        } else {
            fragment.panelShown = true;
            fragment.refreshPanel();
        }
    }

    static void onPanelEntryHidden(ChatFraUplive fragment) {
        togglePanel(fragment, true);
    }

    /** The beauty entry is offered when the live's camera has beauty levels. */
    static boolean canShowBeautyEntry(ChatFraUplive fragment) {
        return fragment.upliveCallBack != null && fragment.upliveCallBack.hasBeautyLevel();
    }

    /** The sticker and beauty entries open the live's effect dialog (its tabs). */
    static void openStickerPanel(ChatFraUplive fragment) {
        fragment.showEffectDialog();
    }

    static void openBeautyPanel(ChatFraUplive fragment) {
        fragment.showEffectDialog();
    }

    /** The mute entry (13, item_anchor_silent) turns the host's microphone off or on again. */
    static void openFilterPanel(ChatFraUplive fragment) {
        fragment.micMuted = !fragment.micMuted;
        if (fragment.upliveCallBack != null) {
            fragment.upliveCallBack.onMuteChanged(fragment.micMuted);
        }
    }

    /** Opened in the live (source 2; 1 is the page before it); the entries step aside while it shows. */
    private void showEffectDialog() {
        if (!(getActivity() instanceof UpLiveActivity) || mAfterOnSave) {
            return;
        }
        ((UpLiveActivity) getActivity()).showStickerDialog(2, getChildFragmentManager(),
                new UpLiveActivity.UpLiveEffectDialogFragmentCallBack() {
                    @Override
                    public void onDialogShow() {
                        if (entryManager != null) {
                            entryManager.setEntriesVisible(false);
                        }
                    }

                    @Override
                    public void onDialogDismiss() {
                        restoreAfterDialog();
                    }
                });
    }

    /** A host's daily task step was done (a follow, beauty, a sticker): the server marks the task ready. */
    public void onEventMainThread(com.torrovex.cmvideo.chat.dailytask.DailyTaskEvent event) {
        if (com.torrovex.cmvideo.chat.dailytask.DailyTaskEntity.DAILY_TASK_STATUS_READY.equals(event.status)) {
            com.torrovex.cmvideo.chat.dailytask.DailyTaskDataPresenter.requestDailyTask(event.taskName, null);
        }
    }

    /** The daily task entry (19, item_anchor_daily_task): the host's task page. */
    static void openMicPanel(ChatFraUplive fragment) {
        fragment.showH5Dialog(ServerAddressUtils.getAnchorTaskUrl(), false);
    }

    /** The share entry: the host's live is shared (type 519, the host's own live, as the prepare page shares it). */
    static void openShare(ChatFraUplive fragment) {
        if (fragment.videoInfo == null || !fragment.isActivityAlive() || fragment.mAfterOnSave) {
            return;
        }
        ShareDialogFragment.newInstance(519, fragment.videoInfo, 0, 0)
                .show(fragment.getChildFragmentManager(), "ChatFraUplive-ShareDialogFragment");
    }

    /** A bottom entry used by the host, reported with the live. */
    final void reportEntryClick(String entry, String value) {
        BaseTracerImpl tracer = new BaseTracerImpl("kewl_uplive_entry_click");
        tracer.putString("liveid2", videoInfo != null ? videoInfo.videoId : "");
        tracer.putString("entry", entry);
        tracer.putString("value", value);
        tracer.report();
    }

    /** A share ended: the panel it came from closes. */
    final void resetShareState() {
        closePanel();
    }

    /** A dialog over the room closed: the room's entries show again. */
    final void restoreAfterDialog() {
        if (entryManager != null) {
            entryManager.setEntriesVisible(true);
        }
    }

    final void restoreAfterDetails() {
        restoreAfterDialog();
        refreshPanel();
    }

    final void resetDetails() {
        restoreAfterDetails();
    }

    final void restoreAfterPopup() {
        popupWindow = null;
        restoreAfterDialog();
    }

    final void applyState(int newState) {
        state = newState;
        restoreAfterDialog();
    }

    /** A gifter picked in the live's details: the user's card opens. */
    final void addGifterIcon(HeadIcon icon) {
        if (icon != null && !TextUtils.isEmpty(icon.uid)) {
            onShowUserCard(icon.uid, icon.userName, icon.avatarUrl);
        }
    }

    /** The host's own chat line. */
    final void appendMessage(ChatMsgContent msg) {
        addMessage(msg);
    }

    /** What a sent chat line is reported with: the live's type. */
    final Object getChatParam() {
        return getLiveType();
    }

    /** The host lacks gold for a paid danmaku: the gift panel opens on its recharge. */
    final void showCoinDialog(int source, String from) {
        showGiftPanel();
    }

    // ---- the eat game ----

    /** The server lets the eat game start: the entries are drawn again with it. */
    final void onEatGameAvailable() {
        refreshPanel();
    }

    /**
     * A round ended (finished or aborted): its views go, and the server is told its score and
     * time; GameOverCallback takes the reply.
     */
    static void onEatGameEnded(ChatFraUplive fragment, int score, boolean hasRecVideo) {
        fragment.uiHandler.post(new HideViewsRunnable(fragment, score, hasRecVideo));
        long gameTime = fragment.eatGameStartMs > 0 ? System.currentTimeMillis() - fragment.eatGameStartMs : 0;
        fragment.eatGameStartMs = 0;
        HttpManager.send(new EatGameOverMessage(fragment.videoId, score, gameTime,
                new GameOverCallback(fragment, hasRecVideo, score, gameTime)));
    }

    /** After a round: nothing has come back yet; with a video the host waits for it to be made. */
    static void updateGameViews(ChatFraUplive fragment, int score, boolean hasRecVideo) {
        fragment.eatGameFlags[0] = false;
        fragment.eatGameFlags[1] = false;
        if (hasRecVideo) {
            fragment.showLoadingDialog();
        }
    }

    /** A round's reply is in: the flags of the last round start over. */
    static void clearGameOverFlags(ChatFraUplive fragment) {
        fragment.eatGameFlags[0] = false;
    }

    /** The game's status (2: over, with the score) goes to the room as the host's message. */
    final void sendGameStatus(int status, String score) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("score", TextUtils.isEmpty(score) ? 0 : Integer.parseInt(score));
        } catch (JSONException | NumberFormatException e) {
            return;
        }
        EatGameStatusMsgContent content = new EatGameStatusMsgContent(json.toString().getBytes());
        content.setIsMine(true);
        EventBus.getDefault().post(content);
    }

    /** The round's video is ready to share: the share page opens over the room. */
    final void showEatGameShare() {
        if (!isActivityAlive() || mAfterOnSave) {
            return;
        }
        EatGameShareFragment share = new EatGameShareFragment();
        share.listener = new GameShareListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.uplive_eat_game_share, share)
                .commitAllowingStateLoss();
    }

    /** The round's score, time, reward and rank are reported. */
    static void reportGameOver(ChatFraUplive fragment, int score, long gameTime, int reward, String rank) {
        BaseTracerImpl tracer = new BaseTracerImpl("kewl_eat_game_over");
        tracer.putString("liveid2", fragment.videoInfo != null ? fragment.videoInfo.videoId : "");
        tracer.putInt("score", score);
        tracer.putLong("time", gameTime);
        tracer.putInt("reward", reward);
        tracer.putString("rank", rank);
        tracer.report();
    }

    // ---- gifts and level ----

    /** A gift reached the host: the diamonds grow by its gold (the server's total when it sends one). */
    final void playGiftAnimation(int animationType, String gold, String totalDiamond) {
        long add = parseLong(gold);
        long total = parseLong(totalDiamond);
        coinCount = total > 0 ? total : coinCount + add;
        giftCount += add;
        if (upliveCallBack != null) {
            upliveCallBack.updateGiftCount(giftCount);
            upliveCallBack.addCoins(add);
        }
    }

    /** IMStateMachine's call for a gift to this host. */
    @Override
    public final void showDialog(int animationType, String gold, String totalDiamond) {
        playGiftAnimation(animationType, gold, totalDiamond);
    }

    /** The gift shows over the room. */
    final void handleGift(GiftMsgContent msg) {
        if (giftAnimatorHelper == null) {
            return;
        }
        GiftShowItemBean item = new GiftShowItemBean();
        item.userId = msg.getUid();
        item.userName = msg.getName();
        item.userLogo = msg.getLogo();
        item.giftId = msg.getGiftId();
        item.giftIcon = msg.getGiftImage();
        item.animationType = msg.getAnimationType();
        item.quantity = Math.max(1, msg.getGiftCount());
        item.itemGold = (int) parseLong(msg.getGold());
        item.receiverId = msg.getrUid();
        item.receiverName = msg.getrName();
        giftAnimatorHelper.show(item);
    }

    final void onLevelConfirm() {
        if (levelDialogManager != null && levelDialogManager.newLevelDialog != null) {
            levelDialogManager.newLevelDialog.dismiss();
        }
        levelInfo = null;
    }

    final void onLevelDismiss() {
        levelInfo = null;
    }

    static void refreshLevelBadge(ChatFraUplive fragment) {
        fragment.refreshPanel();
    }

    static void refreshRankView(ChatFraUplive fragment) {
        if (fragment.rankView != null) {
            fragment.rankView.setVisibility(View.VISIBLE);
        }
    }

    /** The first-gift guide ended: its views go and the room's layout comes back. */
    static void resetGuideUi(ChatFraUplive fragment) {
        if (fragment.hintView != null) {
            fragment.hintView.setVisibility(View.GONE);
        }
        fragment.firstGuideManager = null;
    }

    // ---- the level game ----

    /**
     * The room's level game, moved by its messages as the audio host room's is: a start, or a step
     * reached while no level is played, offers the host the step's dialog in a programme's live.
     */
    final LevelTempletGame levelTempletGame = new LevelTempletGame(this);
    private LevelTempletDialogManager levelTempletDialogManager;

    @Override
    public final void onLevelTempletStart(LevelTempletStartMsgContent content) {
        levelTempletGame.onStart(content);
    }

    @Override
    public final void onLevelTempletGift(LevelTempletGiftMsgContent content) {
        levelTempletGame.onGift(content);
    }

    @Override
    public final void onLevelTempletStarRefresh(LevelTempletStarRefreshMsgContent content) {
        levelTempletGame.onStarRefresh(content);
    }

    @Override
    public final void onTempletStart(int mode, int step, int state, int max, LevelTempletGame.StarInfo starInfo,
                                     int score, int row, String rewardType) {
        super.onTempletStart(mode, step, state, max, starInfo, score, row, rewardType);
        showLevelStep(step);
    }

    @Override
    public final void onLevelTempletProgress(int step) {
        super.onLevelTempletProgress(step);
        if (levelTempletGame.state == 0) {
            showLevelStep(step);
        }
    }

    private void showLevelStep(int step) {
        String configKey = "config_three_step_" + LevelTempletSrcManager.getInstance().getString("activevid");
        int maxStep = LevelTempletSrcManager.getInstance().getInt("levels");
        if (levelTempletDialogManager == null) {
            levelTempletDialogManager = new LevelTempletDialogManager(getActivity());
        }
        if (videoInfo != null && videoInfo.isSpecialLive() && levelTempletDialogManager.canShow(step, maxStep, configKey)) {
            levelTempletDialogManager.show(step, maxStep, configKey, null);
        }
    }

    // ---- live data ----

    static void handleLiveData(ChatFraUplive fragment, HashMap<String, JSONObject> infoMap, int checkInterval) {
        fragment.liveKeyData.putAll(infoMap);
        fragment.liveDataInterval = checkInterval;
    }

    /** The bottom beam's call-request button: the host's call list opens. */
    static void onApplyViewClick(ChatFraUplive fragment) {
        if (fragment.vcallListDialog != null) {
            fragment.vcallListDialog.setDialogVisible(true);
        }
    }

    // ---- the bulletin board ----

    /** Before a bulletin is placed: the keyboard and panels close and the room dims around it. */
    static void prepareBulletin(ChatFraUplive fragment) {
        fragment.closePanel();
        if (fragment.bulletinGuide == null && fragment.rootView instanceof ViewGroup) {
            fragment.bulletinGuide = new BulletinGuideView(fragment.rootView.getContext());
            ((ViewGroup) fragment.rootView).addView(fragment.bulletinGuide,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (fragment.bulletinGuide != null) {
            fragment.bulletinGuide.setVisibility(View.VISIBLE);
        }
    }

    static void clearBulletin(ChatFraUplive fragment) {
        if (fragment.bulletinGuide != null) {
            fragment.bulletinGuide.setVisibility(View.GONE);
        }
        if (fragment.bulletinView != null) {
            fragment.bulletinView.setBulletinInfo(null);
        }
    }

    static void showBulletinInfo(ChatFraUplive fragment, BulletinInfo info) {
        BulletinView view = fragment.bulletinView;
        if (view != null) {
            view.setBulletinInfo(info);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A shop bulletin opens its page over the room. */
    static void showBulletinShop(ChatFraUplive fragment, BulletinShopInfo shopInfo) {
        BulletinView view = fragment.bulletinView;
        if (view == null || shopInfo == null) {
            return;
        }
        Rect scope = view.getScopeRect();
        BulletinView.showBulletinPopup(fragment.videoId, 4, shopInfo.id, scope, scope.centerX(), scope.centerY());
    }

    /** The bulletin can't be set now: the board closes. */
    static void showBulletinUnable(ChatFraUplive fragment) {
        clearBulletin(fragment);
        if (fragment.bulletinView != null) {
            fragment.bulletinView.setVisibility(View.GONE);
        }
    }

    // ---- the seats and the PK: what their host controls tell the room (IVcallUpLiveCallBack) ----

    /** The seats' state as their control tells it: taken seats, layout, when the call began, its network. */
    int vcallSeatCount;
    int vcallLayout;
    long vcallStartMs;
    int vcallNetworkQuality;
    boolean speakerOn = true;
    /** The room's link state (3: the seats' call ended, 4: the PK ended). */
    int beamStatus;
    /** The PK as its control tells it: matching, its button, the opponent, the height it takes. */
    boolean pkMatching;
    boolean pkRunning;
    boolean nonScreenPk;
    boolean pkButtonEnabled = true;
    String pkButtonText = "";
    String pkOpponentName = "";
    String pkOpponentUid = "";
    boolean pkOpponentFollowed;
    int pkLayoutHeight;
    /** The host's PK control (made with the live's info), which the room's PK messages go to. */
    PKHostControl pkHostControl;

    /**
     * The live's push runs (status is the live's beam index, 1 for a voice nine-beam live): a
     * nine-beam live's seats are made, and the room is what they call back.
     */
    @Override
    public void onVCallStatus(int status) {
        super.onVCallStatus(status);
        pushBeamIndex = status;
        if (beamController == null && isMultiBeamMode() && activity instanceof UpLiveActivity) {
            beamController = new SevenVcallHostControl(activity, videoInfo.vcallId, 0,
                    ((UpLiveActivity) activity).nineBeamMode,
                    this);
            beamController.nineType = status == 1 ? BaseVcallControl.VCALL_NINE_TYPE.VOICE
                    : BaseVcallControl.VCALL_NINE_TYPE.NORMAL;
            beamController.upLiveCallBack = this;
            beamController.setRecordClient(recordClient);
            beamController.setHintManage(hostVCallHintManage);
            beamController.onGroupReady((ViewGroup) rootView);
            beamController.onReset();
        }
    }

    @Override
    public void onMicStateChanged(boolean enabled) {
        micMuted = !enabled;
        if (upliveCallBack != null) {
            upliveCallBack.onMuteChanged(micMuted);
        }
    }

    /** The host's camera on the seats is off: the camera's entries (beauty, stickers) step aside. */
    @Override
    public void onCameraStateChanged(boolean enabled) {
        cameraDisabled = !enabled;
        refreshPanel();
    }

    @Override
    public void onSpeakerStateChanged(boolean enabled) {
        speakerOn = enabled;
    }

    @Override
    public void onSeatCountChanged(int count) {
        vcallSeatCount = count;
        refreshPanel();
    }

    @Override
    public int getSeatCount() {
        return vcallSeatCount;
    }

    @Override
    public void onLayoutChanged(int layout) {
        vcallLayout = layout;
        refreshPanel();
    }

    /** The seats' layout changed (mode 8 video, 9 voice): the layout entries are drawn again. */
    @Override
    public void onNineBeamModeChanged(int mode, Beam9DimensUtils.NineBeamMode reason) {
        refreshPanel();
    }

    @Override
    public void onMessageReceived(MessageContent messageContent) {
        addMessage(messageContent);
    }

    /** A guest's seat is to get a gift: the gift panel opens on that guest, its seats answering for it. */
    @Override
    public boolean sendGiftToUser(SevenVcallData vcallData, BaseVcallControl.GiftVcallHostCallback giftVcallHostCallback) {
        if (giftFragment == null || vcallData == null || vcallData.vCallUser == null) {
            return false;
        }
        handleVCallChange(false, vcallData.vCallUser);
        giftFragment.setVcallCallback(giftVcallHostCallback);
        openGiftPanel(this);
        return true;
    }

    /** An invite that failed tells the host why on the room's system line. */
    @Override
    public void onInviteResult(String path, boolean success, String reason) {
        if (!success && !TextUtils.isEmpty(reason)) {
            addMessage(new SystemMsgContent(reason));
        }
        refreshPanel();
    }

    /** The seats' mute request answers on its own thread: the panel is redrawn on the UI thread. */
    @Override
    public void onUserMuteChanged(boolean isMute, String vcallUserId) {
        uiHandler.post(this::refreshPanel);
    }

    @Override
    public void onSeatMuteChanged() {
        refreshPanel();
    }

    /** A touch on the seats closes the panel or keyboard that is up, and is then taken. */
    @Override
    public boolean onTouchDown(MotionEvent event) {
        return closeOpenPanel();
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        return closeOpenPanel();
    }

    private boolean closeOpenPanel() {
        if (!panelShown && !keyboardVisible) {
            return false;
        }
        closePanel();
        return true;
    }

    @Override
    public void onShowHint() {
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideHint() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    /** How long the seats' call has run (0 when none runs). */
    @Override
    public long getDuration() {
        return vcallStartMs > 0 ? System.currentTimeMillis() - vcallStartMs : 0;
    }

    /** A seat's or the PK opponent's head: the user's card opens. */
    @Override
    public void onHeadIconUpdated(HeadIcon headIcon) {
        addGifterIcon(headIcon);
    }

    @Override
    public VideoDataInfo getVideoDataInfo() {
        return videoInfo;
    }

    @Override
    public void onVcallStart() {
        vcallStartMs = System.currentTimeMillis();
        handleVCallChange(true, null);
    }

    @Override
    public void onVcallStop() {
        vcallStartMs = 0;
        handleVCallChange(false, null);
    }

    @Override
    public void onVcallPause() {
        vCallSuspended = true;
        updateLiveControls(true);
    }

    @Override
    public void onVcallResume() {
        vCallSuspended = false;
        updateLiveControls(false);
    }

    @Override
    public void onNetworkQuality(int quality) {
        vcallNetworkQuality = quality;
    }

    @Override
    public void hideSoftInput() {
        super.hideSoftInput();
    }

    @Override
    public void refreshBottomBar() {
        refreshPanel();
    }

    /** The voice seats are up: the room takes its voice-only look. */
    @Override
    public void setVoiceBeamMode(boolean voice) {
        audioOnly = voice;
        refreshPanel();
    }

    /** The seats are laid out: the room's top views go below the seats' top bar. */
    @Override
    public void onVcallLayoutReady(int topBarOffset) {
        placeTopViews(topBarOffset);
    }

    private void placeTopViews(int offset) {
        for (View view : new View[]{topRankView, rankView}) {
            if (view != null) {
                view.setTranslationY(offset);
            }
        }
    }

    // ---- the host's call list (IVcallDialogCallBack) and the call's hint manager (HostVcallCallback) ----

    /** A nine-seat applicant is let in from the list: the seats take the guest. */
    @Override
    public boolean canApplyUser(GroupLiveApplyOrCancelData.ApplyUserInfo applyUserInfo) {
        return beamController != null && beamController.canApplyUser(applyUserInfo);
    }

    @Override
    public void onDialogCancel() {
        restoreAfterDialog();
    }

    @Override
    public void onDialogRefresh() {
        refreshPanel();
    }

    @Override
    public void onHeadIconSelected(HeadIcon headIcon) {
        addGifterIcon(headIcon);
    }

    /** The list's free-seat switch: the seats ask the server to change how guests join. */
    @Override
    public void onNineSwitchResult(int mode, NineVcallBaseControl.SwitchJoinResult result) {
        if (beamController != null) {
            beamController.setVcallState(mode, result, false);
        }
    }

    /** The list switched the live's call type: the live's info takes it and the entries follow. */
    @Override
    public void onVcallTypeUpdated(int type, VcallUpDataTypeMessage.Result result, boolean switched) {
        if (switched && videoInfo != null) {
            videoInfo.vcallType = type;
        }
        refreshPanel();
    }

    @Override
    public boolean isVcalling() {
        return isInVcall();
    }

    /** The room runs no switch of its own (the list's connecting flag covers its requests). */
    @Override
    public boolean isSwitching() {
        return false;
    }

    /** A guest joined or left the call, or a preview was answered: the entries that follow the call are drawn again. */
    @Override
    public void onUserChanged(boolean buildBreak, String userId) {
        refreshPanel();
    }

    @Override
    public void onPreviewResult(boolean accepted, String uid) {
        refreshPanel();
    }

    /** Viewers wait for a call (showTwo): the bottom beam's button shows the asker's face, else its plain icon. */
    @Override
    public void onLayoutChanged(boolean showTwo, boolean isHost, String userId, String face) {
        if (applyView != null && showTwo) {
            applyView.setData(face);
        } else if (applyView != null) {
            applyView.showNonUnionApply();
        }
    }

    /** The seven seats run the call: the hint manager steps back. */
    @Override
    public boolean isBlocked() {
        return beamController != null;
    }

    @Override
    public void setAudioOn(boolean on) {
        onMicStateChanged(on);
    }

    @Override
    public void onRoomDisconnected() {
        refreshPanel();
    }

    // The record client lays out the call's picture and preview itself: the room has nothing to add.
    @Override
    public void onMixturePictureParam(CommonIMLive.MixturePictureParam param) {
    }

    /** A requester's preview (vcall_preview_uplive_layout, as the seats' host shows a joining guest's): his picture, its countdown, close and agree. */
    View previewLayout;
    int previewCountdown = 10;
    final Runnable previewTick = this::updatePreviewCountdown;

    /** The previewed requester's stream came (or went): his preview shows, counting down, until the host answers it. */
    @Override
    public void onRemotePreviewChanged(boolean receivedStream) {
        if (previewLayout != null) {
            uiHandler.removeCallbacks(previewTick);
            previewCountdown = 10;
            previewLayout.setVisibility(receivedStream ? View.VISIBLE : View.GONE);
            if (receivedStream) {
                updatePreviewCountdown();
            }
        }
    }

    @Override
    public void onViewStateChanged(boolean viewsHidden) {
    }

    /** A requester waits for the host: the record client draws his stream into the preview's picture. */
    @Override
    public void onPreviewStart() {
        if (previewLayout == null && rootView instanceof ViewGroup) {
            previewLayout = LayoutInflater.from(activity).inflate(R.layout.vcall_preview_uplive_layout, (ViewGroup) rootView, false);
            ((ViewGroup) rootView).addView(previewLayout);
            previewLayout.findViewById(R.id.vcall_preview_close).setOnClickListener(v -> answerPreview(false));
            previewLayout.findViewById(R.id.vcall_preview_agree).setOnClickListener(v -> answerPreview(true));
        }
        if (previewLayout != null && recordClient != null) {
            recordClient.setRemoteView(previewLayout.findViewById(R.id.vcall_preview_img));
        }
    }

    /** Agree, or the preview's end, seats the requester (startPreview); close hangs up. */
    final void answerPreview(boolean agree) {
        uiHandler.removeCallbacks(previewTick);
        previewLayout.setVisibility(View.GONE);
        if (agree) {
            hostVCallHintManage.startPreview();
        } else {
            hostVCallHintManage.handleHintType(HostVCallHintManage.HostVCallHintType.SQ_HOST_APPLY_HANGP);
        }
    }

    /** Shows Preview 10s down to 0s, a second each, as the seats' host counts its preview. */
    private void updatePreviewCountdown() {
        ((TextView) previewLayout.findViewById(R.id.vcall_preview_time)).setText(getString(R.string.live_preview_title) + " " + previewCountdown + "s");
        if (previewCountdown-- > 0) {
            uiHandler.postDelayed(previewTick, 1000L);
        } else {
            answerPreview(true);
        }
    }

    @Override
    public void onVcallReset() {
    }

    @Override
    public void onAcceptStateChanged(boolean acceptEnabled) {
    }

    @Override
    public void setBeamStatus(int status) {
        beamStatus = status;
        refreshPanel();
    }

    @Override
    public void setPkMatching(boolean matching) {
        pkMatching = matching;
        refreshPanel();
    }

    @Override
    public void updatePkButton(boolean enabled, String text) {
        pkButtonEnabled = enabled;
        pkButtonText = text == null ? "" : text;
        refreshPanel();
    }

    @Override
    public void setPkInfo(String nickname, boolean followed, String uid) {
        pkOpponentName = nickname == null ? "" : nickname;
        pkOpponentFollowed = followed;
        pkOpponentUid = uid == null ? "" : uid;
    }

    /** The PK's view takes the top of the room: the room's top views go below it. */
    @Override
    public void setPkLayoutHeight(int height) {
        pkLayoutHeight = height;
        placeTopViews(height);
    }

    @Override
    public void onPkStart() {
        pkRunning = true;
        refreshPanel();
    }

    @Override
    public void onPkEnd() {
        pkRunning = false;
        pkLayoutHeight = 0;
        placeTopViews(0);
        refreshPanel();
    }

    /** The PK's connection is lost: the host hears it as the room's disconnection. */
    @Override
    public void onPkDisconnected() {
        if (upliveCallBack != null) {
            upliveCallBack.onRoomDisconnect();
        }
    }

    @Override
    public void setNonScreenPk(boolean nonScreen) {
        nonScreenPk = nonScreen;
        refreshPanel();
    }

    /** Another host invites this one to a PK (the chat machine hands on only invites to this host). */
    @Override
    public void onPkInvite(PKGameInviteContent content) {
        if (pkHostControl != null) {
            pkHostControl.onInvite(content);
        }
    }

    @Override
    public void onPkSuccess(PKGameSuccessMsgContent content) {
        if (pkHostControl != null) {
            pkHostControl.onGameSuccess(content);
        }
    }

    @Override
    public void onPkGameEnd(PKGameEndMsgContent content) {
        if (pkHostControl != null) {
            pkHostControl.onGameEnd(content);
        }
    }

    /** A surprise to this host, or the host's win reward: its diamonds show on the PK. */
    @Override
    public void onPkSurprise(PKGameSurpriseContent content) {
        if (pkHostControl != null && AccountManager.getInstance().getAccountId().equalsIgnoreCase(content.uid)) {
            pkHostControl.showDiamonds(content.diamonds);
        }
    }

    @Override
    public void onPkWinReward(PKGameWinRewardContent content) {
        if (pkHostControl != null) {
            pkHostControl.showDiamonds(content.diamonds);
        }
    }

    @Override
    public void onPkRankChange(PKGameRankChangeMsgContent content) {
        if (pkHostControl != null) {
            pkHostControl.onRankChange(content);
        }
    }

    @Override
    public void onPkTopListChange(PKGameTopListChangeMsgContent content) {
        if (pkHostControl != null) {
            pkHostControl.onTopListChange(content);
        }
    }

    @Override
    public void onPkHostRank(PKGameHostRankContent content) {
        if (pkHostControl != null) {
            pkHostControl.showHostRank(content);
        }
    }

    /** The live's viewers now, as the live's heartbeat brings them. */
    @Override
    public int getViewerCount() {
        return activity instanceof UpLiveActivity ? ((UpLiveActivity) activity).viewerCount : 0;
    }

    /** The diamonds the host received in this live. */
    @Override
    public int getDiamondCount() {
        return (int) coinCount;
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
