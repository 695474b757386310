/*
 * Opens a conversation from the intent's UserInfo, resolves its id and kind, and wires a
 * LetterChatMessageHandler and a LetterChatAdapter together so that messages from LetterDispatcher
 * reach the list. History is read page by page through DataController: loadHistory asks for
 * PAGE_SIZE rows from historyOffset, and HistoryCallback posts the answer to the main-thread
 * handler. There onHistoryLoaded builds the rows, advances the offset and decides whether paging
 * has ended. Sent text is added to the list at once and then dispatched through the message
 * handler. onDestroy unregisters the receiver and drops pending handler work, so no late result
 * touches the screen.
 */
package com.cmcm.letter.view.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.util.MessageConst;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterUtil;
import com.cmcm.live.R;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.letter.message.rong.notification.AdminManageMsgContent;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat screen: one conversation (a letter chat, a group or a system account) with its stored
 * history, paged in from the newest end by a pull on the list, the messages that arrive while it
 * is open, and the input panel that sends text. The chat comes in the intent as a UserInfo
 * ("chat_user"); where the screen was opened from ("chat_from") and the page that opened it
 * ("chat_source") travel with it for the reports.
 */
public class LetterChatAct extends BaseActivity implements LetterChatAdapter.ILetterChatAdapterCallBack, LetterChatKeyboardView.ILetterChatKeyboardViewCallBack {

    /** The official account that answers the app's customer service. */
    public static final String SERVICE_UID = "1";
    /**
     * A page that yields fewer built rows than this is taken as the end of the history.
     */
    static final int PAGE_SIZE = 20;

    public UserInfo chatInfo;
    /**
     * 1 for a letter chat unless onCreate sets 2 for a system account or 4 for a group.
     */
    public int chatType = 1;
    public String targetUid;
    public LetterChatAdapter chatAdapter;
    public LetterChatMessageHandler messageHandler;
    /**
     * Runs on the main thread and consumes every message through onHandlerMessage; history results
     * are also posted here, and onDestroy clears it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        onHandlerMessage(msg);
        return true;
    });
    public View contentView;
    public View loadingView;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    public LetterChatRecyclerView recyclerView;
    public LetterChatKeyboardView inputPanel;
    /** The banner that points at a message mentioning this account, and its sender's picture. */
    public View atMeBanner;
    public LowMemImageView atMeAvatar;
    /** Set when a jump to the mention waits for an older page to arrive. */
    public boolean jumpToAtMe;
    /** The group's level icon in the title. */
    public ServerFrescoImage imageLoader;
    public TextView titleView;
    public PopupWindow tipPopupWindow;
    public int tipWindowWidth;
    public LevelUpDialogsManager levelUpHandler;
    public AudioLiveVcallControl audioVcallControl;
    /**
     * Cleared by stopAudioVcall; refreshVcall restarts the call only while this is set.
     */
    public boolean vcallActive;
    public boolean kingdomChat;
    public boolean keepAlive;
    /** 1 after a live message was shown, 2 after a replay was opened from one. */
    public int liveMsgState;
    public boolean refreshable = true;
    /**
     * Guards loadHistory so that only one page request is in flight at a time; onHistoryLoaded
     * resets it.
     */
    public boolean historyLoading;
    /** Rows already read from the store, the offset of the next older page. */
    int historyOffset;
    /**
     * Set once a short page arrives; after that loadHistory does nothing.
     */
    boolean historyEnd;
    /**
     * Shared with the adapter as its userInfoMap and also used when history rows are built, so the
     * screen and the rows look up senders in one map.
     */
    final HashMap<String, UserInfo> userCache = new HashMap<>();

    /**
     * With no chat given, the customer service chat opens.
     */
    public static void start(Activity activity, int from) {
        startServiceChat(activity, from);
    }

    public static void start(Activity activity, int from, UserInfo userInfo) {
        start(activity, from, userInfo, 0);
    }

    /**
     * A null activity or user opens nothing.
     */
    public static void start(Activity activity, int from, UserInfo userInfo, int source) {
        if (activity != null && userInfo != null) {
            activity.startActivity(createIntent(activity, from, userInfo, source));
        }
    }

    /**
     * The account's relation is copied as followStatus, so the chat starts with the follow state
     * already set.
     */
    public static void start(Activity activity, int from, AccountInfo accountInfo, int source) {
        UserInfo userInfo = UserInfo.fromAccountInfo(accountInfo);
        if (accountInfo != null) {
            userInfo.followStatus = accountInfo.isRelation;
        }
        start(activity, from, userInfo, source);
    }

    public static void startChat(Activity activity, int from, UserInfo userInfo, int source) {
        start(activity, from, userInfo, source);
    }

    public static void startChat(Activity activity, int from, AccountInfo accountInfo, int source) {
        start(activity, from, accountInfo, source);
    }

    /**
     * Marking the info as type 4 is what makes onCreate treat the chat as a group.
     */
    public static void startGroupChat(Activity activity, int from, UserInfo groupInfo, int source) {
        if (groupInfo != null) {
            groupInfo.type = 4;
        }
        start(activity, from, groupInfo, source);
    }

    public static void launch(Activity activity) {
        startServiceChat(activity, 0);
    }

    public static void launch(Activity activity, int from) {
        startServiceChat(activity, from);
    }

    public static void launch(Activity activity, int from, UserInfo userInfo, int source) {
        start(activity, from, userInfo, source);
    }

    /** first marks a group that was just made: its chat opens with the creation header. */
    public static void launch(Activity activity, int from, UserInfo userInfo, int source, boolean first) {
        if (activity != null && userInfo != null) {
            Intent intent = createIntent(activity, from, userInfo, source);
            intent.putExtra("msg_chat_first", first);
            activity.startActivity(intent);
        }
    }

    public static void launchForResult(Activity activity, int from, UserInfo userInfo, int source) {
        startForResult(activity, from, userInfo, source);
    }

    public static void startForResult(Activity activity, int requestCode, UserInfo userInfo) {
        startForResult(activity, requestCode, userInfo, 0);
    }

    /**
     * The request code also travels as chat_from.
     */
    public static void startForResult(Activity activity, int requestCode, UserInfo userInfo, int source) {
        if (activity != null && userInfo != null) {
            activity.startActivityForResult(createIntent(activity, requestCode, userInfo, source), requestCode);
        }
    }

    public static void startServiceChat(Activity activity) {
        startServiceChat(activity, 0);
    }

    /**
     * The service chat carries only the service uid, so initViews takes its title from
     * MessageConst.getTitle.
     */
    static void startServiceChat(Activity activity, int from) {
        UserInfo service = new UserInfo();
        service.uid = SERVICE_UID;
        start(activity, from, service, 0);
    }

    static Intent createIntent(Activity activity, int from, UserInfo userInfo, int source) {
        Intent intent = new Intent(activity, LetterChatAct.class);
        intent.putExtra("chat_user", userInfo);
        intent.putExtra("chat_from", from);
        intent.putExtra("chat_source", source);
        return intent;
    }

    /** The chat's kind in the reports: 1 a system account, 2 any other. */
    public static int getChatKind(String uid) {
        return LetterSysMsgContent.SYSTEM_IDS.contains(uid) ? 1 : 2;
    }

    /** A notification's chat kind: 1 a system account, 3 a group, 4 a stranger's letter, 2 a friend's. */
    public static int getReportKid(int type, String uid, int letterFlag) {
        // System accounts win over the other tests, so a group notification from a system id still
        // reports 1. Otherwise a group (type 4) gives 3, a letter with letterFlag 1 gives 4, and
        // anything else gives 2.
        if (LetterSysMsgContent.SYSTEM_IDS.contains(uid)) {
            return 1;
        }
        if (type == 4) {
            return 3;
        }
        return letterFlag == 1 ? 4 : 2;
    }

    public static int getTraceKid(UserInfo userInfo) {
        if (userInfo == null) {
            return 2;
        }
        // A null user counts as an ordinary chat; groups report 3 before any system check is made.
        return userInfo.type == 4 ? 3 : getChatKind(userInfo.uid);
    }

    public static void reportTipShow(int kind, int action, int shown) {
        // Each call sends one event with the kind, the action, the shown flag and the current
        // account id.
        BaseTracerImpl tracer = new BaseTracerImpl("kewl_pmessage_tip");
        tracer.putInt("kid", kind);
        tracer.putInt("act", action);
        tracer.putInt("show", shown);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.report();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.chatInfo = getIntent().getParcelableExtra("chat_user");
        // A chat without a uid or groupId cannot be loaded, so the screen closes before any view
        // or receiver is set up.
        if (this.chatInfo == null || TextUtils.isEmpty(chatId(this.chatInfo))) {
            finish();
            return;
        }
        this.targetUid = chatId(this.chatInfo);
        // The group's id is copied to groupId, so later code finds it there whether the intent
        // gave it as uid or as groupId.
        if (this.chatInfo.type == 4) {
            this.chatType = 4;
            this.chatInfo.groupId = this.targetUid;
        } else if (LetterSysMsgContent.SYSTEM_IDS.contains(this.targetUid)) {
            this.chatType = 2;
        }
        // The adapter reads the chat by its id, name, picture and kind.
        this.chatInfo.uid = this.targetUid;
        this.chatInfo.chatType = this.chatType;
        // groupType 2 marks a kingdom chat; updateChatMode can change this later.
        this.kingdomChat = this.chatInfo.groupType == 2;
        setContentView(R.layout.letter_chat_act);
        // The views must exist before the adapter, which is handed the list view.
        initViews();
        this.messageHandler = new LetterChatMessageHandler(this.handler);
        this.messageHandler.setUserInfo(this.chatInfo);
        if (this.chatType == 4) {
            this.messageHandler.groupId = this.targetUid;
        }
        this.chatAdapter = new LetterChatAdapter(this, this.chatType, this.targetUid, this.messageHandler, this.recyclerView);
        this.chatAdapter.setChatUser(this.chatInfo);
        // The rows read their senders from the chat's users: this account and the peer.
        LetterUtil.cacheUsers(this.userCache, this.chatInfo);
        this.chatAdapter.userInfoMap = this.userCache;
        this.chatAdapter.callback = this;
        this.chatAdapter.contentClickListener = new LetterChatActContentLongClickListener(this);
        // The adapter was given the handler in its constructor, and the handler now delivers to
        // the adapter, so each holds the other.
        this.messageHandler.msgHandler = this.chatAdapter;
        this.messageHandler.levelUpListener = new LetterChatActLevelUpListener(this);
        this.messageHandler.groupUpdateListener = new LetterChatActGroupUpdateListener(this);
        this.recyclerView.setAdapter(this.chatAdapter);
        this.levelUpHandler = new LevelUpDialogsManager(this, null, null);
        // onDestroy removes this receiver again.
        LetterDispatcher.getInstance().addReceiver(this.messageHandler, true);
        // The first page starts at offset 0, so onHistoryLoaded treats it as the first and scrolls
        // to the newest message.
        loadHistory();
        // The opened chat is read, as its letters that come while it is open are.
        MsgPresenter.getInstance().updateReadState(this.targetUid);
        if (this.chatType == 4) {
            showFamilyGuide();
        }
    }

    /** A family's chat shows its guide once, the first time the account opens it. */
    final void showFamilyGuide() {
        android.content.SharedPreferences prefs = getSharedPreferences("letter_family_guide", MODE_PRIVATE);
        // The flag is kept per account and family: account 10 in family 20 uses key 10_20, so a
        // different account or family sees the guide again.
        String key = AccountManager.getInstance().getAccountId() + "_" + this.targetUid;
        if (!prefs.getBoolean(key, false)) {
            // The flag is written before the dialog opens, so the guide counts as shown as soon as
            // it appears.
            prefs.edit().putBoolean(key, true).apply();
            new com.cmcm.letter.view.ui.FamilyGuideDialog(this, this.chatInfo.groupLevel, new LetterChatActFamilyGuideCallback(this)).show();
        }
    }

    static String chatId(UserInfo userInfo) {
        // The uid wins over groupId; an empty uid falls back to groupId, which may itself be null.
        if (!TextUtils.isEmpty(userInfo.uid)) {
            return userInfo.uid;
        }
        return userInfo.groupId;
    }

    private void initViews() {
        this.contentView = findViewById(R.id.letter_chat_content);
        this.loadingView = findViewById(R.id.letter_chat_loading);
        this.titleView = (TextView) findViewById(R.id.letter_chat_title);
        this.imageLoader = (ServerFrescoImage) findViewById(R.id.letter_chat_level_icon);
        this.atMeBanner = findViewById(R.id.letter_chat_at_me);
        this.atMeAvatar = (LowMemImageView) findViewById(R.id.letter_chat_at_me_avatar);
        this.swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.letter_chat_refresh);
        this.recyclerView = (LetterChatRecyclerView) findViewById(R.id.letter_chat_list);
        this.inputPanel = (LetterChatKeyboardView) findViewById(R.id.letter_chat_keyboard);
        // Without a name, the title comes from MessageConst by the chat id.
        this.titleView.setText(TextUtils.isEmpty(this.chatInfo.name) ? MessageConst.getTitle(this.chatInfo.uid) : this.chatInfo.name);
        findViewById(R.id.letter_chat_back).setOnClickListener(new LetterChatActBackClickListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout puts position 0 at the bottom edge, so the list fills from the bottom up.
        layoutManager.setReverseLayout(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new LetterChatActListScrollListener(this));
        this.recyclerView.setOnTouchEventCallBack(new LetterChatActTouchDownCallback(this));
        this.recyclerView.setOnTouchListener(new LetterChatActListTouchListener(this));
        this.swipeRefreshLayout.setOnRefreshListener(new LetterChatActHistoryRefreshListener(this));
        // Tapping the mention banner hides it and scrolls to the newest end.
        this.atMeBanner.setOnClickListener(v -> {
            this.atMeBanner.setVisibility(View.GONE);
            this.chatAdapter.scrollToBottom();
        });
        this.inputPanel.callBack = this;
        // Half the screen width, kept for the tip popup.
        this.tipWindowWidth = getResources().getDisplayMetrics().widthPixels / 2;
    }

    public final boolean canLoadHistory() {
        // False before the adapter exists and after the history has ended.
        return !this.historyEnd && this.chatAdapter != null;
    }

    /** Reads the next older page of the stored conversation into the list. */
    public final void loadHistory() {
        // A request already in flight or an ended history makes this a no-op, so repeated pulls do
        // not stack requests.
        if (this.historyLoading || !canLoadHistory()) {
            return;
        }
        this.historyLoading = true;
        // Captured now because historyOffset moves when the page arrives.
        final boolean first = this.historyOffset == 0;
        DataController.getInstance().requestMessageRecords(this.chatType, this.targetUid, PAGE_SIZE, this.historyOffset, new HistoryCallback(this, first));
    }

    /** Hands a page of the stored conversation to the screen's thread. */
    static final class HistoryCallback extends DataControllCb {
        final LetterChatAct activity;
        final boolean first;

        HistoryCallback(LetterChatAct activity, boolean first) {
            this.activity = activity;
            this.first = first;
        }

        @Override
        public void onMessageRecordLoaded(int mode, MessageRecord record) {
            // Posting moves the result onto the main thread before any view or paging state is
            // touched.
            this.activity.handler.post(() -> this.activity.onHistoryLoaded(record, this.first));
        }
    }

    final void onHistoryLoaded(MessageRecord record, boolean first) {
        // Cleared before the destroyed check so the flag is reset on every answer.
        this.historyLoading = false;
        // A page that arrives after the screen is destroyed is dropped.
        if (this.destroyed || this.chatAdapter == null) {
            return;
        }
        this.swipeRefreshLayout.setRefreshing(false);
        this.loadingView.setVisibility(View.GONE);
        List<LetterChatInfo> page = new ArrayList<>();
        if (record != null && record.messages != null) {
            AccountInfo self = AccountManager.getInstance().getCurrentInfo();
            for (BaseMessage message : record.messages) {
                // Messages that buildChatInfo cannot turn into rows are skipped.
                LetterChatInfo info = LetterUtil.buildChatInfo(message, this.chatInfo, this.userCache, self);
                if (info != null) {
                    page.add(info);
                }
            }
            // The offset advances by the messages read, not the rows built, so skipped messages
            // are not read again.
            this.historyOffset += record.messages.size();
        }
        // The test counts built rows: 20 messages read with 2 skipped give 18 rows, which is below
        // PAGE_SIZE and so sets historyEnd.
        if (page.size() < PAGE_SIZE) {
            this.historyEnd = true;
        }
        // A pending jump to the mention is applied with this page and then cleared.
        this.chatAdapter.addHistoryMessages(page, first, this.jumpToAtMe);
        this.jumpToAtMe = false;
        if (first) {
            this.chatAdapter.scrollToBottom();
        }
    }

    @Override
    public void onSendText(String text) {
        AccountInfo self = AccountManager.getInstance().getCurrentInfo();
        // Groups use their own message type code; every other chat uses 1.
        int msgType = this.chatType == 4 ? 1048577 : 1;
        LetterChatInfo info = LetterUtil.buildLocalChatInfo(text, null, msgType, System.currentTimeMillis(), this.chatInfo, self, this.chatType, this.targetUid);
        info.senderId = self.uid;
        info.receiverId = this.targetUid;
        info.userName = self.nickname;
        if (this.chatType == 4) {
            info.groupId = this.targetUid;
        }
        // The row is shown before dispatch, so the sender sees it at once.
        this.chatAdapter.onChatInfoAdded(info);
        if (this.chatType == 1) {
            // A letter is stored as sending, under its local time, which its send result retimes.
            LetterChatMessageHandler.buildLetterMsg(info, this.chatInfo).onSendPrepared(this.chatInfo, true);
        }
        // Every chat type is dispatched through the handler; only letters were stored first,
        // above.
        this.messageHandler.dispatchChatInfo(info);
        this.chatAdapter.scrollToBottom();
    }

    final void onHandlerMessage(Message msg) {
        // Messages still queued after destroy are ignored.
        if (this.destroyed) {
            return;
        }
        // Only these three codes refresh the list; any other message is dropped.
        if (msg.what == 103 || msg.what == 105 || msg.what == 106) {
            refreshGroupInfo();
        }
    }

    public final void hidePanels(boolean hideKeyboard) {
        if (this.inputPanel != null && hideKeyboard) {
            this.inputPanel.hideKeyboard();
        }
    }

    public final void dismissTipWindow() {
        // The field is nulled even when the window was not showing, so the next tip starts fresh.
        if (this.tipPopupWindow != null && this.tipPopupWindow.isShowing()) {
            this.tipPopupWindow.dismiss();
        }
        this.tipPopupWindow = null;
    }

    public final void handleBackClick() {
        hidePanels(true);
        // The OK result is set on every back, for callers that started the chat for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackClick();
    }

    public final void refreshGroupInfo() {
        if (this.chatAdapter != null) {
            // A full rebind; group updates, role and blockade changes, follows and mode switches
            // all end up here.
            this.chatAdapter.notifyDataSetChanged();
        }
    }

    /** The group was left or dismissed: the chat closes. */
    final void onGroupExit() {
        // Guarded so that a repeated exit does not call finish a second time.
        if (!isFinishing()) {
            finish();
        }
    }

    final void onAdminChanged(AdminManageMsgContent content) {
        if (this.audioVcallControl != null) {
            this.audioVcallControl.onAdminManageMsg(content);
        }
    }

    final void onRoleChanged(int role) {
        refreshGroupInfo();
    }

    /** The open family reached a new level: its upgrade dialog is shown. */
    final void showFamilyUpgrade(int level) {
        // Skipped once the screen is closing, since the dialog needs a live window.
        if (!this.destroyed && !isFinishing()) {
            new com.cmcm.letter.view.ui.FamilyUpgradeDialog(this, this.targetUid, level, this::refreshGroupInfo).show();
        }
    }

    final void onBlockadeChanged() {
        refreshGroupInfo();
    }

    public final void updateChatMode(boolean kingdom) {
        this.kingdomChat = kingdom;
        refreshGroupInfo();
    }

    public final void stopAudioVcall() {
        // The flag is cleared first, so refreshVcall cannot restart a call that is being torn
        // down.
        this.vcallActive = false;
        if (this.audioVcallControl != null) {
            this.audioVcallControl.destroyVcall();
        }
    }

    public final void refreshVcall() {
        if (this.audioVcallControl != null && this.vcallActive) {
            this.audioVcallControl.initVcall();
        }
    }

    @Override
    public void onFollowClicked() {
        refreshGroupInfo();
    }

    @Override
    public void onChatStateChanged() {
        refreshGroupInfo();
    }

    @Override
    public void onMessageSent() {
        this.chatAdapter.scrollToBottom();
    }

    @Override
    public void onAvatarClick(LetterChatInfo letterChatInfo) {
        hidePanels(true);
    }

    @Override
    public void onGiftSelected(GiftV2 giftV2) {
    }

    @Override
    public void onAvatarLongClick(LetterChatInfo letterChatInfo) {
    }

    @Override
    public void onAudioPlayStateChanged(boolean playing) {
    }

    @Override
    public void onChatInfoClick(LetterChatInfo letterChatInfo) {
        onAvatarClick(letterChatInfo);
    }

    @Override
    public void onStrangerGiftClick(GiftV2 giftV2) {
        onGiftSelected(giftV2);
    }

    @Override
    public void refresh() {
        refreshGroupInfo();
    }

    @Override
    public void onDestroy() {
        // The call and the popup are released before the receiver is removed.
        stopAudioVcall();
        dismissTipWindow();
        if (this.messageHandler != null) {
            LetterDispatcher.getInstance().removeReceiver(this.messageHandler);
        }
        // Drops queued messages and posted history results, so none of them run after destroy.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Read by onHistoryLoaded, onHandlerMessage and showFamilyUpgrade so that they ignore late
        // work.
        this.destroyed = true;
    }
}
