/*
 * Shows one chat's messages in a RecyclerView. The messages sit in a LinkedList in time order,
 * with an end-marker item as the last element, and adapter positions count back from that end, so
 * position 0 is the marker. The handler callbacks bring in new, historical, locally composed and
 * status-changed messages. They insert items or find existing ones, set send status, and redraw
 * only a holder whose tag still matches the item. getItemViewType turns direction, message type
 * and chat type into a layout code, onCreateViewHolder inflates that layout, and onBindViewHolder
 * fills it and wires taps to players, the gallery, skip pages, game invites, guild sign-up and
 * follow requests. Several pieces of state are shared across these paths: a per-sender profile
 * cache, the current voice playback, pending game ids and the last stranger gift.
 */
package com.cmcm.letter.view.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.crash.Env;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.LetterSysGotoAdapter;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.match.GameMatchReporter;
import com.cmcm.game.match.api.GameFriendConfirmRequest;
import com.cmcm.letter.Presenter.util.MessageConst;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.util.AudioPlyerUtil;
import com.cmcm.letter.util.AudioPlyerUtilCompletionListener;
import com.cmcm.letter.util.AudioPlyerUtilErrorListener;
import com.cmcm.letter.util.AudioPlyerUtilPreparedListener;
import com.cmcm.letter.util.DateUtil;
import com.cmcm.letter.util.BlacklistManager;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterSender;
import com.cmcm.letter.util.LetterUtil;
import com.cmcm.letter.util.LetterVersionUtil;
import com.cmcm.letter.view.BO.FamilyActBo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.gallery.LetterGalleryActivity;
import com.cmcm.letter.view.gallery.LetterImageBrowser;
import com.cmcm.letter.view.gallery.model.ImageBrowserConfig;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.letter.view.ui.MoreRoundView;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.live.utils.ImageSize;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.live.utils.UTCTimeHelper;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.GroupReport;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.fansTag.MyFansTagActivity;
import com.cmcm.user.guild.GuildSignMessage;
import com.cmcm.user.personal.activity.LiveRecordActivity;
import com.cmcm.user.view.FollowButton;
import com.cmcm.util.AccountUtil;
import com.cmcm.util.LocationUtil;
import com.cmcm.util.LogUtils;
import com.cmcm.util.UIUtil;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.view.ServerImageUtils;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LetterChatMessageHandler.IHandlerMsg so the handler can push added, updated and
 * status-changed messages straight into this adapter's list.
 */
public class LetterChatAdapter extends RecyclerView.Adapter implements LetterChatMessageHandler.IHandlerMsg {
    /**
     * Receives long presses on a message's bubble or text. Its boolean becomes the long-click
     * result. While it is null, every long-press handler here returns false and does not consume
     * the press.
     */
    public OnLetterContentClickListener contentClickListener;
    /**
     * Playback state of the single voice message in use. playAudio creates it lazily on the first
     * tap and reuses it afterwards. The player listener callbacks read it without a null check.
     */
    private AudioLetterChatInfo audioChatInfo;
    /**
     * Filled from the rank_day field when a daily report row binds. Only the value from the last
     * bound report is kept.
     */
    String rankDay;
    /**
     * The message resendPendingMessage removes and sends again. It is only acted on while
     * pendingItemIndex and pendingItemPosition are both set as well.
     */
    LetterChatInfo pendingInfo;
    /**
     * While true, playAudio and playNextAudio return at once, so no voice item starts playing in
     * selection mode.
     */
    private boolean selectMode;
    /**
     * Profile of the other party or group, set by setChatUser. Many bind paths dereference it
     * without checking, so it has to be set before rows that use it are bound.
     */
    UserInfo chatUser;
    /** The group description that the upgrade screen opens with: the text of the kingdom's creation letter. */
    String updateExtra;
    /** Set once a request of the screen's succeeded. */
    boolean requestSucceeded;
    /**
     * Account drawn on profile cards. bindUserCard builds it once for the other user and reuses
     * it, and it points at selfAccount after an own card is bound.
     */
    AccountInfo peerAccount;
    /**
     * Maps sender id to profile. onChatInfoAdded creates and updates the entries. Avatar, badge
     * and bubble drawing read from here, so a sender not yet seen keeps default looks.
     */
    Map<String, UserInfo> userInfoMap = new HashMap<>();
    /**
     * Entries where the user was mentioned. scrollToAtMe only ever looks at the first one.
     */
    List<GroupDetailBo.AtMeInfo> atMeList;
    String chatTitle;
    ChatBlockadeInterface blockadeCallback;
    /**
     * Gift parsed from the most recently bound stranger-gift row (view type 270). sendGiftGuide
     * needs it to be non-null before it inserts the guide.
     */
    GiftV2 strangerGift;
    BonusReceiveTaskDialog bonusDialog;
    /**
     * Host hooks for avatar taps, follow, sent messages and audio state. Every call site in this
     * adapter checks it for null first.
     */
    public ILetterChatAdapterCallBack callback;
    /**
     * Set from outside. addHistoryMessages adds the number of new items to it, so the user keeps
     * their place after older messages are put in front.
     */
    public int lastVisiblePosition;
    // Items are stored newest-last; adapter positions are reversed against this list.
    LinkedList<LetterChatInfo> chatInfos = new LinkedList<>();
    /**
     * Raised by onChatInfoAdded for each added message, and by onSendResult and onMsgStatusChanged
     * for each status 262.
     */
    int msgCount = 0;
    /**
     * While false, scrollToLatest does not scroll right away; it waits for the list's next layout
     * pass.
     */
    boolean layoutReady = false;
    /**
     * Outgoing messages to this chat that ChatLetterSender copies here together with their
     * dispatcher status. This adapter only ever appends to it.
     */
    public List<LetterChatInfo> sendingList = new ArrayList<>();
    boolean isMale = false;
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    /**
     * Shared by the game-invite and video-call taps. A tap within 1000 ms of the last accepted one
     * is dropped.
     */
    private long lastClickTime = 0L;
    /**
     * Game ids of own open invites whose timers are running. Each tick adds the id, the timer's
     * finish or an expired bind removes it, and a matched invite clears the whole set.
     */
    HashSet<String> pendingGameIds = new HashSet<>();
    /**
     * Once true, running timers on own invites cancel themselves on their next tick and stop
     * adding their game id.
     */
    public boolean inviteCancelled = false;
    /**
     * The received invite the user has just confirmed. Its row shows the waiting text, and
     * expireGameInvites expires it together with own invites.
     */
    LetterChatInfo currentGameInfo = null;
    /**
     * Must be true for sendGiftGuide to insert anything. It is cleared right after the guide is
     * inserted, so one set yields at most one guide.
     */
    boolean giftGuidePending = false;
    /**
     * List index of the row resendPendingMessage will remove; -1 means not recorded.
     */
    int pendingItemIndex = -1;
    /**
     * Adapter position of that same row, used for notifyItemRemoved; -1 means not recorded.
     */
    int pendingItemPosition = -1;
    /**
     * Shared click handler for system cards. Every card view carries its LetterChatInfo as its
     * tag, and msgType picks the target: 3 opens the level page, 4 the verification page, 5 and 39
     * use imageTextMsg's skip, 6 and 7 their rect or round skip. Type 13 opens the fans-tag page
     * only when its first image-full-text entry has type 102.
     */
    private View.OnClickListener sysItemClickListener = (view) -> {
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof LetterChatInfo) {
                    LetterChatInfo letterChatInfo = (LetterChatInfo) tag;
                    if (letterChatInfo.msgType == 3) {
                        LevelActivity.launch(LetterChatAdapter.this.context);
                    } else if (letterChatInfo.msgType == 4) {
                        ActivityAct.launch(LetterChatAdapter.this.context, ActivityAct.verifiedCriteriaUrl, false);
                    } else if (letterChatInfo.msgType == 5 || letterChatInfo.msgType == 39) {
                        // Types 5 and 39 both keep their skip inside imageTextMsg. The argument 1
                        // is the link number that onSkipClicked reports as url.
                        LetterChatAdapter.this.onSkipClicked(letterChatInfo, letterChatInfo.imageTextMsg.skip, 1, letterChatInfo.time);
                    } else if (letterChatInfo.msgType == 6) {
                        LetterChatAdapter.this.onSkipClicked(letterChatInfo, letterChatInfo.rectImageAndText.skip, 1, letterChatInfo.time);
                    } else if (letterChatInfo.msgType == 7) {
                        LetterChatAdapter.this.onSkipClicked(letterChatInfo, letterChatInfo.roundImageAndText.skip, 1, letterChatInfo.time);
                    } else if (letterChatInfo.msgType == 13 && letterChatInfo.imageFullText != null && !letterChatInfo.imageFullText.isEmpty()
                            && letterChatInfo.imageFullText.get(0).type == 102) {
                        MyFansTagActivity.startWithTip(LetterChatAdapter.this.context);
                    }
                }
            }
        };
    /**
     * Added to LetterDispatcher in the constructor, so every outgoing message the dispatcher
     * handles passes through this sender first.
     */
    LetterSender letterSender = new ChatLetterSender();

    /** Mirrors this chat's outgoing letters and group messages into the list as they are sent. */
    final class ChatLetterSender implements LetterSender {
        /**
         * Group messages addressed to this chat are converted with groupMsgToChatInfo, given the
         * dispatcher's status and appended to sendingList. Messages for other chats are ignored.
         * chatUser must already be set.
         */
        @Override
        public final void sendGroupMsg(GroupMsg groupMsg, int i) {
            if (groupMsg.rid.equals(LetterChatAdapter.this.chatUser.uid)) {
                LetterChatInfo groupMsgToChatInfo = LetterChatMessageHandler.groupMsgToChatInfo(groupMsg);
                // The copy carries the dispatcher's status, so sendingList tells which entries are
                // still sending.
                groupMsgToChatInfo.sendStatus = i;
                if (LetterChatAdapter.this.sendingList != null) {
                    LetterChatAdapter.this.sendingList.add(groupMsgToChatInfo);
                }
            }
        }

        /**
         * Same as sendGroupMsg for one-to-one letters: only letters whose receiver is this chat
         * are converted, given a status and appended.
         */
        @Override
        public final void sendLetterMsg(LetterMsg letterMsg, int i) {
            if (letterMsg.rid.equals(LetterChatAdapter.this.chatUser.uid)) {
                LetterChatInfo letterMsgToChatInfo = LetterChatMessageHandler.letterMsgToChatInfo(letterMsg);
                letterMsgToChatInfo.sendStatus = i;
                if (LetterChatAdapter.this.sendingList != null) {
                    LetterChatAdapter.this.sendingList.add(letterMsgToChatInfo);
                }
            }
        }

        /**
         * Routes the dispatcher's number into onMsgStatusChanged as the progress argument, with
         * status 0. There, -1 is the final-status branch and 0..99 drive the upload overlay and
         * bar.
         */
        @Override
        public final void sendMsg(BaseMsg baseMsg, int i) {
            new StringBuilder().append(i);
            if (baseMsg.rid.equals(LetterChatAdapter.this.chatUser.uid)) {
                LetterChatAdapter.this.onMsgStatusChanged(0, baseMsg, i);
            }
        }
    }
    /**
     * Items bound in group chats, at most one per timestamp, collected by addRecentMessage.
     */
    List<LetterChatInfo> recentInfos = new ArrayList<>();
    /**
     * One listener instance is handed to the player in playAudio and reused for every voice
     * message.
     */
    private AudioPlyerUtil.AudioPlayListener audioListener = new ChatAudioListener();

    /** Follows the voice player: marks the playing message and goes on to the next unheard one. */
    final class ChatAudioListener implements AudioPlyerUtil.AudioPlayListener {
        /**
         * Reports playback start to the host through callback.onAudioPlayStateChanged(true).
         */
        @Override
        public final void onStart() {
            notifyAudioPlaying(LetterChatAdapter.this, true);
        }

        /**
         * onStop matches the current voice URI by suffix, while onComplete and onError need an
         * exact match. A stop for any other path still tells the host that nothing is playing.
         */
        @Override
        public final void onStop(String path) {
            if (path != null && path.endsWith(LetterChatAdapter.this.audioChatInfo.voiceMsg.uri)) {
                LetterChatAdapter.this.audioChatInfo.playing = false;
                LetterChatAdapter.this.notifyDataSetChanged();
            }
            notifyAudioPlaying(LetterChatAdapter.this, false);
        }

        /**
         * When the finished path is the current message, its row redraws as stopped. Auto-advance
         * follows only if playAudio had set autoPlayNext, which it does for unread received voice
         * messages.
         */
        @Override
        public final void onComplete(String path) {
            if (path != null && path.equals(LetterChatAdapter.this.audioChatInfo.voiceMsg.uri)) {
                LetterChatAdapter.this.audioChatInfo.playing = false;
                LetterChatAdapter.this.notifyDataSetChanged();
                if (LetterChatAdapter.this.audioChatInfo.autoPlayNext) {
                    playNextAudio(LetterChatAdapter.this);
                }
            }
            notifyAudioPlaying(LetterChatAdapter.this, false);
        }

        /**
         * Playback errors on the current message redraw it as stopped, without trying the next
         * message.
         */
        @Override
        public final void onError(String path) {
            if (path != null && path.equals(LetterChatAdapter.this.audioChatInfo.voiceMsg.uri)) {
                LetterChatAdapter.this.audioChatInfo.playing = false;
                LetterChatAdapter.this.notifyDataSetChanged();
            }
            notifyAudioPlaying(LetterChatAdapter.this, false);
        }
    }
    /**
     * Set by onEvent whenever a message the user is composing is echoed into the list.
     */
    boolean hasPendingSend = false;
    /**
     * Guild sign request in flight. While it is non-null, signGuild drops new taps;
     * clearGuildSignMessage resets it.
     */
    GuildSignMessage guildSignMsg = null;
    /**
     * Expected to be a LetterChatAct. The constructor, bindLiveMsg, the live tap handler and the
     * at-me code all cast it to that type.
     */
    Context context;
    AccountInfo selfAccount;
    String selfUid;
    String chatUid;
    /**
     * Chat type 2 is the group case here: group items get group layouts, bound items are recorded
     * in recentInfos, and skip link lists are built only in that case.
     */
    int chatType;
    private LetterChatMessageHandler messageHandler;
    RecyclerView recyclerView;
    /**
     * Handler from Commons.getHandler. Status callbacks post their view work through it, and the
     * spinner and gift-guide delays are scheduled on it.
     */
    Handler handler;

    /**
     * Hooks the host supplies through the callback field; this adapter calls them from its tap and
     * send-status paths.
     */
    public interface ILetterChatAdapterCallBack {
        void onFollowClicked();

        void onChatStateChanged();

        void onMessageSent();

        void onAvatarClick(LetterChatInfo letterChatInfo);

        void onGiftSelected(GiftV2 giftV2);

        void onAvatarLongClick(LetterChatInfo letterChatInfo);

        void onAudioPlayStateChanged(boolean playing);

        void onChatInfoClick(LetterChatInfo letterChatInfo);

        void onStrangerGiftClick(GiftV2 giftV2);

        void refresh();
    }

    /**
     * Gets the pressed anchor view and the item. Returning true consumes the long press.
     */
    public interface OnLetterContentClickListener {
        boolean onContentLongClick(View view, LetterChatInfo letterChatInfo);
    }

    /**
     * Type 39 shows only the card area. Every other type shows plain text with the skip links and
     * cards hidden. Null holder or item changes nothing.
     */
    private static void bindSysFooter(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder != null && letterChatInfo != null) {
            if (letterChatInfo.msgType == 39) {
                letterChatViewHolder.text.setVisibility(View.GONE);
                letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                letterChatViewHolder.sysCards.setVisibility(View.VISIBLE);
                return;
            }
            letterChatViewHolder.text.setVisibility(View.VISIBLE);
            letterChatViewHolder.skipLinks.setVisibility(View.GONE);
            letterChatViewHolder.sysCards.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the value Commons keeps under the app's package name. onSkipClicked calls this when
     * a skip type falls outside 1..110.
     */
    static void initCommons() {
        Commons.removeValue(BloodEyeApplication.getInstance(), Env.getPackageName2());
    }

    /**
     * Reads the current account immediately, so an account must be present. The context is cast to
     * LetterChatAct to read the launching intent. Ends by appending the end marker and registering
     * letterSender with the dispatcher.
     */
    public LetterChatAdapter(Context context, int chatType, String chatUid, LetterChatMessageHandler messageHandler, RecyclerView recyclerView) {
        this.context = context;
        this.selfAccount = AccountManager.getInstance().getCurrentInfo();
        this.selfUid = this.selfAccount.uid;
        this.isMale = this.selfAccount.blockState == 1;
        this.chatUid = chatUid;
        this.chatType = chatType;
        this.messageHandler = messageHandler;
        this.recyclerView = recyclerView;
        this.handler = Commons.getHandler(context);
        // When the launching intent has msg_chat_first, a type-769 card goes to index 0. That
        // makes it the highest adapter position, the oldest end of the chat.
        if (((LetterChatAct) this.context).getIntent().getBooleanExtra("msg_chat_first", false)) {
            LetterChatInfo letterChatInfo = new LetterChatInfo();
            letterChatInfo.direction = 1;
            letterChatInfo.msgType = 769;
            this.chatInfos.add(0, letterChatInfo);
        }
        // The end marker has to be the last element. Inserts go to size - 1 so they land before
        // it, and adapter position 0 always maps to it.
        addEndMarker();
        LetterDispatcher.getInstance().addSender(this.letterSender);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LogUtils.log();
    }

    /**
     * Direction 3 makes getItemViewType return 3, which inflates the footer layout.
     */
    final void addEndMarker() {
        LetterChatInfo letterChatInfo = new LetterChatInfo();
        letterChatInfo.direction = 3;
        this.chatInfos.addLast(letterChatInfo);
    }

    /**
     * Stores the user and takes its uid as the chat id. A one-to-one chat (type 1) where
     * followStatus fails the following test gets the header item at index 0; otherwise a header
     * already there is removed. The same test decides FOLLOWING in the header bind. chatUser must
     * be non-null for that check. Ends with a full refresh.
     */
    public final void setChatUser(UserInfo userInfo) {
        this.chatUser = userInfo;
        UserInfo userInfo2 = this.chatUser;
        if (userInfo2 != null) {
            this.chatUid = userInfo2.uid;
        }
        if (this.chatUser.chatType == 1 && !AccountInfo.isErrorCode50001Or50008(this.chatUser.followStatus)) {
            addFirstHint();
        } else if (this.chatInfos != null && this.chatInfos.size() > 0) {
            LetterChatInfo letterChatInfo = this.chatInfos.get(0);
            // Only a direction-2 item is the header. A real message at index 0 stays where it is.
            if (letterChatInfo != null && letterChatInfo.direction == 2) {
                this.chatInfos.remove(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only when the item, its index and its position were all recorded. It removes the old
     * row, then sends the stored receiver, sender, extra, content and original localTime again
     * through saveLetter.
     */
    public final void resendPendingMessage() {
        if (this.chatInfos == null) {
            return;
        }
        if (this.pendingInfo == null) {
            return;
        }
        if (this.pendingItemIndex == -1) {
            return;
        }
        if (this.pendingItemPosition == -1) {
            return;
        }
        // Remove and notify use separate stored values: the index addresses chatInfos, while the
        // position addresses the RecyclerView, which counts in the reverse direction.
        this.chatInfos.remove(this.pendingItemIndex);
        notifyItemRemoved(this.pendingItemPosition);
        saveLetter(this.pendingInfo.receiverId, this.pendingInfo.senderId, this.pendingInfo.extra, this.pendingInfo.content, this.pendingInfo.localTime);
        // Clearing all three fields keeps a second call from removing some other row that now sits
        // at the old index.
        this.pendingInfo = null;
        this.pendingItemIndex = -1;
        this.pendingItemPosition = -1;
    }

    /**
     * Builds a LetterMsg and hands it to DataController. If receiver, sender or extra is empty,
     * the send is dropped without notice; empty content is still allowed.
     */
    private static void saveLetter(String receiverId, String senderId, String extra, String content, long localTime) {
        if (TextUtils.isEmpty(receiverId)) {
            return;
        }
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        LetterMsg letterMsg = new LetterMsg();
        letterMsg.rid = receiverId;
        letterMsg.sid = senderId;
        letterMsg.content = content;
        letterMsg.localTime = localTime;
        letterMsg.extra = extra;
        DataController.getInstance().requestSendBaseMsg(letterMsg);
    }

    /**
     * Inserts the first-gift guide (type 42) just above the end marker. The cloud switch
     * section_first_gift_guide defaults to 1, so only an explicit 0 turns it off. Receiver and
     * sender must be non-empty, giftGuidePending must be true and strangerGift must be set.
     */
    public final void sendGiftGuide(String receiverId, String senderId, String content, String time) {
        Integer.valueOf(2);
        if (CloudConfigExtra.getInt("section_first_gift_guide", "key_first_gift_guide", 1) == 0) {
            return;
        }
        if (TextUtils.isEmpty(receiverId)) {
            return;
        }
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        if (!this.giftGuidePending) {
            return;
        }
        GiftV2 gift = this.strangerGift;
        if (gift == null) {
            return;
        }
        try {
            // The gift goes into the item's extra in the same JSON form that parseGift reads back
            // when the 270 row binds.
            String json = giftToJson(gift);
            LetterChatInfo letterChatInfo = new LetterChatInfo();
            letterChatInfo.receiverId = receiverId;
            letterChatInfo.senderId = senderId;
            letterChatInfo.msgType = 42;
            letterChatInfo.content = content;
            letterChatInfo.extra = json;
            // time arrives as text. A value like "12345" parses. An empty or non-numeric value
            // ends in the catch, and nothing is inserted.
            letterChatInfo.time = Long.parseLong(time);
            letterChatInfo.localTime = System.currentTimeMillis();
            LetterMsg letterMsg = new LetterMsg();
            letterMsg.sid = senderId;
            letterMsg.rid = receiverId;
            letterMsg.content = content;
            letterMsg.type = 42;
            letterMsg.localTime = System.currentTimeMillis();
            letterMsg.time = String.valueOf(time);
            letterMsg.extra = json;
            letterMsg.applyUserInfo(this.chatUser, false);
            // size - 1 keeps the end marker last. A full refresh follows, because the new item's
            // position is not worked out here.
            this.chatInfos.add(this.chatInfos.size() - 1, letterChatInfo);
            notifyDataSetChanged();
            scrollToLatest();
            // Cleared only after a successful insert, so a failed parse leaves the guide pending
            // for the next successful send.
            this.giftGuidePending = false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses giftToJson. gold and diamondAdd come back through Integer.parseInt of their
     * optString text, and expAdd through Double.parseDouble. A JSON syntax error returns an empty
     * GiftV2, never null, because a new GiftV2 is assigned before parsing starts.
     */
    private static GiftV2 parseGift(String str) {
        GiftV2 giftV2 = null;
        try {
            giftV2 = new GiftV2();
            JSONObject jSONObject = new JSONObject(str);
            giftV2 = new GiftV2();
            giftV2.id = jSONObject.optString("id");
            // A gift written with gold 10 is stored as the string "10" and read back here as 10.
            giftV2.gold = Integer.parseInt(jSONObject.optString("gold"));
            giftV2.name = jSONObject.optString("name");
            giftV2.imageUrl = jSONObject.optString("img");
            giftV2.expAdd = Double.parseDouble(jSONObject.optString("expAdd"));
            giftV2.diamondAdd = Integer.parseInt(jSONObject.optString("diamondAdd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return giftV2;
    }

    /**
     * Writes the fields parseGift reads. gold is written as a string, while expAdd and diamondAdd
     * are written as numbers; parseGift still reads them as text, so expAdd 1.5 goes out as 1.5
     * and comes back via "1.5" as 1.5.
     */
    private static String giftToJson(GiftV2 giftV2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", giftV2.id);
            jSONObject.put("gold", String.valueOf(giftV2.gold));
            jSONObject.put("name", giftV2.name);
            jSONObject.put("img", giftV2.imageUrl);
            jSONObject.put("expAdd", giftV2.expAdd);
            jSONObject.put("diamondAdd", giftV2.diamondAdd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Fills an activity card from the JSON in extra1. When FamilyActBo.fromJson returns null
     * nothing is written, so a recycled holder keeps the previous card's texts.
     */
    private void bindFamilyActivity(final LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        final FamilyActBo fromJson = FamilyActBo.fromJson(letterChatInfo.extra1);
        if (fromJson != null) {
            letterChatViewHolder.T.setText(fromJson.title);
            letterChatViewHolder.av.setText(fromJson.startDate);
            letterChatViewHolder.aw.setText(fromJson.startTime);
            letterChatViewHolder.ax.setText(fromJson.endDate);
            letterChatViewHolder.ay.setText(fromJson.endTime);
            letterChatViewHolder.text.setText(R.string.family_activity);
            // The @group label shows only when chatUser is a group (chatType 2) and the holder has
            // that view. The sender name is hidden in groups and shown otherwise.
            if (letterChatViewHolder.aA != null && this.chatUser.chatType == 2) {
                letterChatViewHolder.aA.setVisibility(View.VISIBLE);
                letterChatViewHolder.aA.setText("@" + fromJson.groupName);
            }
            if (letterChatViewHolder.senderName != null) {
                if (this.chatUser.chatType == 2) {
                    letterChatViewHolder.senderName.setVisibility(View.GONE);
                } else {
                    letterChatViewHolder.senderName.setVisibility(View.VISIBLE);
                }
            }
            // The background image loads through Commons.loadImage, and the callback is handed
            // this holder to apply it.
            Commons.loadImage(fromJson.bgImageUrl, new LetterChatAdapterFamilyActBackgroundCallback(this, letterChatViewHolder));
            // The activity page is looked up by group id in group chats and by the user's uid
            // otherwise. The tap is reported as a group event in groups, or as message act 40 with
            // action 2.
            letterChatViewHolder.a.setOnClickListener((view) -> {
                    String activeViewUrl = FamilyPrivilegeConfig.getActiveViewUrl(LetterChatAdapter.this.chatUser.chatType == 2 ? fromJson.groupId : LetterChatAdapter.this.chatUser.uid, fromJson.actId);
                    ActivityAct.launchSingleBack(LetterChatAdapter.this.context, activeViewUrl);
                    if (LetterChatAdapter.this.chatUser.chatType == 2) {
                        GroupReport.reportFamChat(LetterChatAdapter.this.chatUser.uid, AccountManager.getInstance().getAccountId(), LetterChatAdapter.this.chatUser.role, 13, 2, 0, 0);
                    } else {
                        LetterChatAdapter.this.trackMessageAct(40, 2, 0);
                    }
                });
        }
    }

    /**
     * Drives an invite card through three states: 1 is open with a per-second countdown, 0 is
     * expired, 2 is matched. An own invite (direction 0) keeps its game id in pendingGameIds while
     * its timer runs.
     */
    private void bindGameInvite(final LetterChatViewHolder letterChatViewHolder, final LetterChatInfo letterChatInfo) {
        final MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
        // Holders are recycled, so a timer left over from a previous invite is cancelled before
        // this item's state is applied.
        if (letterChatViewHolder.inviteCountDown != null) {
            letterChatViewHolder.inviteCountDown.cancel();
        }
        if (invite.state == 1) {
            // Received open invites get the tap handler, which calls confirmGameInvite for view
            // type 522, plus the theme's selectable background. Long press is not wired for them.
            if (letterChatInfo.direction == 1) {
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                TypedValue typedValue = new TypedValue();
                this.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                letterChatViewHolder.bubble.setBackgroundResource(typedValue.resourceId);
            }
            // The deadline is compared with the current wall-clock time in milliseconds.
            long currentTimeMillis = System.currentTimeMillis();
            // An invite whose deadline has already passed is expired and saved immediately,
            // without starting a timer.
            if (invite.deadline < currentTimeMillis) {
                invite.state = 0;
                letterChatInfo.extra1 = MessageTools.toGameInviteExtra(invite);
                // Writes the changed extra1 back through requestCustomType, with the same 69
                // argument every extra1 update in this adapter uses.
                DataController.getInstance().requestCustomType(letterChatInfo, 69);
            } else {
                // Declared locally so each tick can reach this bind's holder, item and parsed
                // invite.
                final class InviteCountDown extends CountDownTimer {
                    InviteCountDown(long millisInFuture) {
                        // One tick per second. The first tick fires as soon as the timer starts.
                        super(millisInFuture, 1000L);
                    }

                    @Override
                    public final void onTick(long j) {
                        // Only own invites touch pendingGameIds and react to inviteCancelled;
                        // received ones only count down.
                        if (letterChatInfo.direction == 0) {
                            if (!LetterChatAdapter.this.pendingGameIds.contains(invite.gameId) && !LetterChatAdapter.this.inviteCancelled) {
                                LetterChatAdapter.this.pendingGameIds.add(invite.gameId);
                            }
                            if (LetterChatAdapter.this.inviteCancelled) {
                                letterChatViewHolder.inviteCountDown.cancel();
                            }
                        }
                        // Shows whole seconds left, rounded down: with 29,500 ms left the text
                        // reads "29S".
                        letterChatViewHolder.inviteCountDownText.setText(j / 1000L + "S");
                    }

                    @Override
                    public final void onFinish() {
                        // Parses extra1 again instead of reusing the captured invite, because the
                        // expire methods may have rewritten it since this bind.
                        MessageTools.GameInviteMsg latest = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
                        if (letterChatInfo.direction == 0 && LetterChatAdapter.this.pendingGameIds.contains(latest.gameId)) {
                            LetterChatAdapter.this.pendingGameIds.remove(latest.gameId);
                        }
                        // Only an invite that is still open is expired, reported, saved and
                        // redrawn. One already matched or expired stays as it is.
                        if (latest.state == 1) {
                            latest.state = 0;
                            letterChatInfo.extra1 = MessageTools.toGameInviteExtra(latest);
                            GameMatchReporter.report((byte) 9, 5, latest.gameId);
                            DataController.getInstance().requestCustomType(letterChatInfo, 69);
                            LetterChatAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
                // Duration is the time left to the deadline. A deadline 60,000 ms ahead starts the
                // display at "60S".
                letterChatViewHolder.inviteCountDown = new InviteCountDown(invite.deadline - currentTimeMillis).start();
            }
            letterChatViewHolder.inviteCountDownText.setVisibility(View.VISIBLE);
            letterChatViewHolder.Y.setVisibility(View.GONE);
            // Own invites show the waiting text in the normal tab color. Received ones show the
            // accept text in white.
            if (letterChatInfo.direction == 0) {
                letterChatViewHolder.Z.setTextColor(this.context.getResources().getColor(R.color.topic_tab_text_color_normal));
                letterChatViewHolder.Z.setText(R.string.message_game_wait);
            } else {
                letterChatViewHolder.Z.setTextColor(this.context.getResources().getColor(R.color.white));
                letterChatViewHolder.Z.setText(R.string.message_game_accept);
            }
            // An invite the user has already confirmed shows the waiting-for-rival text instead.
            if (isCurrentGame(letterChatInfo)) {
                letterChatViewHolder.Z.setText(R.string.match_dlg_result_wait_rival);
            }
        } else if (invite.state == 0) {
            if (letterChatViewHolder.inviteCountDown != null) {
                letterChatViewHolder.inviteCountDown.cancel();
            }
            // An expired invite drops its own game id from the pending set.
            this.pendingGameIds.remove(invite.gameId);
            letterChatViewHolder.inviteCountDownText.setVisibility(View.GONE);
            letterChatViewHolder.Y.setVisibility(View.VISIBLE);
            letterChatViewHolder.Z.setText(R.string.message_game_invalid);
        } else if (invite.state == 2) {
            if (letterChatViewHolder.inviteCountDown != null) {
                letterChatViewHolder.inviteCountDown.cancel();
            }
            // A matched invite clears every pending id, not only its own.
            this.pendingGameIds.clear();
            letterChatViewHolder.Z.setText(R.string.message_game_matched);
            letterChatViewHolder.Y.setVisibility(View.VISIBLE);
            letterChatViewHolder.inviteCountDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a profile card from the card JSON in extra plus peerAccount. A missing or unparsable
     * card becomes an empty CardMsg, so counts show defaults.
     */
    private void bindUserCard(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo, boolean fromSelf) {
        MessageTools.CardMsg card = MessageTools.parseCardMsg(letterChatInfo.extra);
        if (card == null) {
            card = new MessageTools.CardMsg();
        }
        // peerAccount is rebuilt only while it is null or still points at selfAccount. Once it is
        // built for the other user, later cards reuse it, and an own card switches it back to
        // selfAccount.
        if (fromSelf) {
            this.peerAccount = this.selfAccount;
        } else if (this.peerAccount == null || this.peerAccount == this.selfAccount) {
            // Uses chatUser first; if that is null, falls back to the cached profile of the item's
            // sender.
            UserInfo userInfo = this.chatUser;
            if (userInfo == null) {
                userInfo = this.userInfoMap.get(letterChatInfo.senderId);
            }
            if (userInfo == null) {
                // With no known profile at all, the card is left unbound.
                return;
            }
            this.peerAccount = new AccountInfo();
            this.peerAccount.cover = userInfo.avatar;
            this.peerAccount.uid = userInfo.uid;
            this.peerAccount.nickname = userInfo.name;
            this.peerAccount.level = userInfo.level;
            // sex and age are kept as text, so sex 1 becomes "1".
            this.peerAccount.sex = "" + userInfo.sex;
            this.peerAccount.age = "" + userInfo.age;
            this.peerAccount.showDistance = false;
        }
        letterChatViewHolder.avatar.displayImage(this.peerAccount.cover, R.drawable.chat_msg_head_default);
        letterChatViewHolder.text.setText(this.context.getResources().getString(R.string.view_his_page));
        letterChatViewHolder.nameText.setText(this.peerAccount.nickname);
        // A gender icon of -1 means none, and the icon view is hidden.
        int genderIcon = AccountInfo.getGenderIcon(this.peerAccount.sex, 3);
        if (genderIcon != -1) {
            letterChatViewHolder.genderView.setVisibility(View.VISIBLE);
            letterChatViewHolder.genderView.setImageResource(genderIcon);
        } else {
            letterChatViewHolder.genderView.setVisibility(View.GONE);
        }
        UIUtil.setGenderView(letterChatViewHolder.H, this.peerAccount.sex);
        // An empty age leaves the text the holder already had.
        if (this.peerAccount.age != null && !TextUtils.isEmpty(this.peerAccount.age)) {
            letterChatViewHolder.ageText.setText(this.peerAccount.age);
        }
        letterChatViewHolder.K.setVisibility(View.VISIBLE);
        letterChatViewHolder.K.setBackground(new BitmapDrawable(Commons.getAvatarBitmap((int) this.peerAccount.level)));
        letterChatViewHolder.K.setText("");
        letterChatViewHolder.fansText.setText("" + card.fansCount);
        letterChatViewHolder.followText.setText("" + card.followCount);
        // Accounts built here set showDistance to false, so the other user's card takes the
        // address branch.
        if (this.peerAccount.showDistance) {
            letterChatViewHolder.L.setVisibility(View.VISIBLE);
            letterChatViewHolder.locationText.setText(this.context.getString(R.string.nearby_header_location_unknown));
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            if (card.address != null && !TextUtils.isEmpty(card.address)) {
                // Keeps the text after the first comma only if the comma is past index 0.
                // "Region,City" gives "City", while ",City" or "City" give an empty string.
                int indexOf = card.address.indexOf(",");
                String substring = (indexOf > 0 && card.address.length() > indexOf) ? card.address.substring(card.address.indexOf(",") + 1) : "";
                String address = "";
                if (substring != null) {
                    address = substring;
                }
                // Longer than 15 characters is cut to the first 15 plus "...".
                if (address.length() > 15) {
                    stringBuffer.append(address.substring(0, 15) + "...");
                } else {
                    stringBuffer.append(address);
                }
                // A value of 0 or 404 in either coordinate counts as no position, and the whole
                // text is replaced with the unknown-location string.
                if (card.latitude != 0.0d && card.latitude != 404.0d && card.longitude != 0.0d && card.longitude != 404.0d) {
                    // An own card shows "0km" without measuring anything.
                    if (this.peerAccount.uid != null && this.peerAccount.uid.equals(AccountManager.getInstance().getAccountId())) {
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append(", ");
                        }
                        stringBuffer.append("0km");
                    } else {
                        Location location = LocationUtil.getInstance().lastLocation;
                        if (location != null) {
                            // Measured against LocationUtil's last location. Without one, the
                            // distance is left off and only the address shows.
                            double distance = LocationUtil.distanceKm(card.longitude, card.latitude, location.getLongitude(), location.getLatitude());
                            if (stringBuffer.length() > 0) {
                                stringBuffer.append(", ");
                            }
                            stringBuffer.append(distance + "km");
                        }
                    }
                } else {
                    stringBuffer = new StringBuffer(this.context.getString(R.string.nearby_header_location_unknown));
                }
            } else {
                stringBuffer.append(this.context.getString(R.string.nearby_header_location_unknown));
            }
            // The location row appears only when some text was built; with none, it keeps its
            // previous visibility.
            if (stringBuffer.length() > 0) {
                letterChatViewHolder.L.setVisibility(View.VISIBLE);
                letterChatViewHolder.locationText.setText(stringBuffer);
            }
        }
        // The uid is captured now, so the tap opens the profile this card shows, even if
        // peerAccount changes later.
        final String str = this.peerAccount.uid;
        letterChatViewHolder.text.setOnClickListener((view) -> {
                AnchorAct.startWithVideo(LetterChatAdapter.this.context, str, null, 0, true);
            });
    }

    /**
     * Styles a shared live, replay or video card by message type. 1048585 and 1048589 get the live
     * style, 1048587 and 1048588 the replay style, 1048597 the plain video style. Any other type
     * returns untouched.
     */
    private void bindLiveMsg(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo, MessageTools.LiveMsg liveMsg) {
        if (letterChatViewHolder == null || letterChatInfo == null) {
            return;
        }
        if (letterChatInfo.msgType != 1048585 && letterChatInfo.msgType != 1048589) {
            if (letterChatInfo.msgType == 1048587 || letterChatInfo.msgType == 1048588) {
                letterChatViewHolder.liveFlag.setTextColor(Color.rgb(51, 51, 51));
                letterChatViewHolder.liveFlag.setText(R.string.video_replay_flag);
                letterChatViewHolder.liveFlag.setBackgroundResource(R.drawable.bg_item_replay);
                letterChatViewHolder.bubble.setBackgroundResource(R.drawable.chat_msg_left_normal_bg);
                letterChatViewHolder.text.setTextColor(Color.BLACK);
                letterChatViewHolder.liveDesc.setTextColor(this.context.getResources().getColor(R.color.letter_chat_time_color));
                letterChatViewHolder.liveTime.setTextColor(this.context.getResources().getColor(R.color.letter_chat_time_color));
                if (liveMsg != null) {
                    letterChatViewHolder.liveDesc.setText(liveMsg.desc);
                    if (!TextUtils.isEmpty(liveMsg.time)) {
                        // liveMsg.time must be a numeric millisecond string; it is shown as a
                        // relative date.
                        letterChatViewHolder.liveTime.setText(UTCTimeHelper.formatRelativeDate(Long.parseLong(liveMsg.time)));
                    }
                }
                letterChatViewHolder.liveTime.setVisibility(View.VISIBLE);
                return;
            } else if (letterChatInfo.msgType == 1048597) {
                letterChatViewHolder.liveFlag.setVisibility(View.GONE);
                letterChatViewHolder.bubble.setBackgroundResource(R.drawable.chat_msg_left_normal_bg);
                letterChatViewHolder.text.setTextColor(Color.BLACK);
                letterChatViewHolder.liveDesc.setTextColor(this.context.getResources().getColor(R.color.letter_chat_time_color));
                letterChatViewHolder.liveTime.setTextColor(this.context.getResources().getColor(R.color.letter_chat_time_color));
                if (liveMsg != null) {
                    letterChatViewHolder.liveDesc.setText(liveMsg.desc);
                    if (!TextUtils.isEmpty(liveMsg.time)) {
                        letterChatViewHolder.liveTime.setText(UTCTimeHelper.formatRelativeDate(Long.parseLong(liveMsg.time)));
                    }
                }
                letterChatViewHolder.liveTime.setVisibility(View.VISIBLE);
                return;
            } else {
                return;
            }
        }
        letterChatViewHolder.liveFlag.setTextColor(Color.WHITE);
        letterChatViewHolder.liveFlag.setText(R.string.video_live_flag);
        letterChatViewHolder.liveFlag.setBackgroundResource(R.drawable.bg_anchor_live);
        letterChatViewHolder.bubble.setBackgroundResource(R.drawable.chat_msg_left_share_bg);
        letterChatViewHolder.text.setTextColor(Color.WHITE);
        letterChatViewHolder.liveDesc.setTextColor(Color.WHITE);
        if (liveMsg != null) {
            letterChatViewHolder.liveDesc.setText(liveMsg.desc);
        }
        letterChatViewHolder.liveTime.setVisibility(View.GONE);
        letterChatViewHolder.liveDesc.setVisibility(View.GONE);
        ((LetterChatAct) this.context).liveMsgState = 1;
    }

    /**
     * The received-row part shared by most layouts: sender name, avatar tap handlers, then the
     * cached avatar and badge.
     */
    private void bindCommonViews(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder != null && letterChatInfo != null) {
            bindSenderName(letterChatViewHolder, letterChatInfo);
            bindAvatarClicks(letterChatViewHolder, letterChatInfo);
            bindAvatar(letterChatViewHolder, letterChatInfo);
        }
    }

    /**
     * Sizes the upload overlay to the picture's measured size, each side capped at 145 dp. Returns
     * true only when both sides are positive, which is not the case before the picture has been
     * laid out.
     */
    final boolean resizeImageHolder(LetterChatViewHolder letterChatViewHolder) {
        if (letterChatViewHolder != null && letterChatViewHolder.picture != null && letterChatViewHolder.uploadOverlay != null) {
            int measuredWidth = letterChatViewHolder.picture.getMeasuredWidth();
            int measuredHeight = letterChatViewHolder.picture.getMeasuredHeight();
            int maxSize = com.cm.common.common.DimenUtils.dpToPx(this.context, 145.0f);
            if (measuredWidth > maxSize) {
                measuredWidth = maxSize;
            }
            if (measuredHeight > maxSize) {
                measuredHeight = maxSize;
            }
            letterChatViewHolder.uploadOverlay.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));
            if (measuredWidth > 0 && measuredHeight > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes taps on a message's content by view type and message type. Picture rows (258, 514)
     * always open the gallery. Long press is wired only when longClickable is true, and it
     * forwards to contentClickListener.
     */
    private void setContentListeners(final int viewType, final RelativeLayout relativeLayout, final LetterChatInfo letterChatInfo, boolean longClickable) {
        relativeLayout.setOnClickListener((view) -> {
                if (viewType != 258 && viewType != 514) {
                    // Live and replay types with a video id open the player. 1048587 is handled
                    // first and opens the sender's record list, and 1048597 plays the short video;
                    // the remaining view types are checked after that.
                    if (letterChatInfo.msgType != 1048585 && letterChatInfo.msgType != 1048589 && letterChatInfo.msgType != 1048588) {
                        if (letterChatInfo.msgType == 1048587) {
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.uid = letterChatInfo.senderId;
                            accountInfo.nickname = letterChatInfo.userName;
                            if (accountInfo.nickname == null) {
                                AccountInfo.clearPrerogative();
                            }
                            LiveRecordActivity.start(LetterChatAdapter.this.context, 2, accountInfo);
                        } else if (letterChatInfo.msgType == 1048597) {
                            VideoDataInfo videoDataInfo = new VideoDataInfo("");
                            videoDataInfo.aE.access_vid(letterChatInfo.videoId, 2);
                            videoDataInfo.aE.access_videocapture(letterChatInfo.avatar, 2);
                            videoDataInfo.aE.access_videosource(letterChatInfo.videoSource, 2);
                            videoDataInfo.aE.access_uface(letterChatInfo.avatar, 2);
                            Intent intent = new Intent();
                            intent.putExtra("extra_dynamic_comment_like", 0);
                            CMVideoPlayerFragment.startPlayerWithSourceExtra(LetterChatAdapter.this.context, intent, videoDataInfo, null, null, 0, "0", (byte) 7, (byte) 7);
                        } else if (viewType == 259) {
                            // An own video opens in the gallery only if its local file path is
                            // known. The same tap also reports playing state to the host.
                            VidInfo vidInfo = MessageTools.parseVideoInfo(letterChatInfo.extra1);
                            if (vidInfo != null && !TextUtils.isEmpty(vidInfo.localPath)) {
                                openImageBrowser(LetterChatAdapter.this, letterChatInfo, relativeLayout);
                                notifyAudioPlaying(LetterChatAdapter.this, true);
                            }
                        } else if (viewType == 515) {
                            // A received video opens only once a remote video URL is known.
                            VidInfo vidInfo2 = MessageTools.parseVideoInfo(letterChatInfo.extra1);
                            if (vidInfo2 != null && !TextUtils.isEmpty(vidInfo2.videoUrl)) {
                                openImageBrowser(LetterChatAdapter.this, letterChatInfo, relativeLayout);
                                notifyAudioPlaying(LetterChatAdapter.this, true);
                            }
                        } else if (viewType == 260 || viewType == 516) {
                            // Voice rows start or stop playback. A manual tap passes autoPlay
                            // false, which also resets the range playNextAudio searches.
                            LetterChatAdapter.this.playAudio(viewType, letterChatInfo, false);
                        } else if (viewType == 518) {
                            AnchorAct.startWithVideo(LetterChatAdapter.this.context, letterChatInfo.senderId, null, 0, true);
                        } else if (viewType == 272 || viewType == 528) {
                            // Thanks messages of type 1 or 2 that carry a video id open that
                            // video; other thanks messages do nothing on tap.
                            MessageTools.ThanksMsg thanksMsg = MessageTools.parseThanksMsg(letterChatInfo.extra);
                            if (thanksMsg != null && (thanksMsg.type == 1 || thanksMsg.type == 2) && !TextUtils.isEmpty(thanksMsg.videoId)) {
                                VideoDataInfo videoDataInfo2 = new VideoDataInfo("");
                                videoDataInfo2.aE.access_vid(thanksMsg.videoId, 2);
                                Intent intent2 = new Intent();
                                CMVideoPlayerFragment.startPlayerWithSourceExtra(LetterChatAdapter.this.context, intent2, videoDataInfo2, null, null, 0, "0", (byte) 7, (byte) 7);
                            }
                        } else if (viewType == 522) {
                            // Ignore repeated taps within one second.
                            if (System.currentTimeMillis() - LetterChatAdapter.this.lastClickTime >= 1000L) {
                                LetterChatAdapter.this.lastClickTime = System.currentTimeMillis();
                                confirmGameInvite(LetterChatAdapter.this, letterChatInfo);
                            }
                        } else if (viewType == 529 && System.currentTimeMillis() - LetterChatAdapter.this.lastClickTime >= 1000L) {
                            String vid = MessageTools.getExtraVid(letterChatInfo.extra);
                            int source = MessageTools.getExtraSource(letterChatInfo.extra);
                            InviteVcallReport.reportInvite(letterChatInfo.senderId, vid, AccountManager.getInstance().getAccountId(), 0, 0, 0, 0, 7, 1, source);
                            LetterChatAdapter.this.lastClickTime = System.currentTimeMillis();
                            if (letterChatInfo.videoId != null) {
                                VideoDataInfo videoDataInfo3 = new VideoDataInfo("");
                                videoDataInfo3.aE.access_vid(letterChatInfo.videoId, 2);
                                CMVideoPlayerFragment.startPlayer(LetterChatAdapter.this.context, videoDataInfo3, null, null, 0, -1, (byte) 7, (byte) 7);
                            }
                        }
                    } else if (letterChatInfo.videoId != null) {
                        VideoDataInfo videoDataInfo4 = new VideoDataInfo("");
                        videoDataInfo4.aE.access_vid(letterChatInfo.videoId, 2);
                        // Type 1048588 also sets status 1 on the player's data before launch.
                        if (letterChatInfo.msgType == 1048588) {
                            videoDataInfo4.aE.access_status(1, 2);
                        }
                        CMVideoPlayerFragment.startPlayer(LetterChatAdapter.this.context, videoDataInfo4, null, null, 0, -1, (byte) 7, (byte) 7);
                        ((LetterChatAct) LetterChatAdapter.this.context).liveMsgState = 2;
                    }
                } else {
                    openImageBrowser(LetterChatAdapter.this, letterChatInfo, relativeLayout);
                }
            });
        // The long-click branch is skipped when the container view is null.
        if (relativeLayout != null && longClickable) {
            relativeLayout.setOnLongClickListener((view) -> {
                    return LetterChatAdapter.this.contentClickListener != null ? LetterChatAdapter.this.contentClickListener.onContentLongClick(relativeLayout, letterChatInfo) : false;
                });
        }
    }

    /**
     * Binds a system message in two steps: first choose which of text, skip links and cards is
     * visible, then fill that part. The choice is made only for a new enough version and a type
     * valid for the sender; otherwise the holder keeps whatever visibility it had.
     */
    private void bindSysContent(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder == null || letterChatInfo == null) {
            return;
        }
        bindSenderName(letterChatViewHolder, letterChatInfo);
        if (letterChatViewHolder != null && letterChatInfo != null && LetterVersionUtil.isChatVersionAdvance(letterChatInfo.miniVersion) && LetterVersionUtil.isValidMsgType(letterChatInfo.senderId, letterChatInfo.msgType)) {
            if (letterChatInfo.msgType == 1) {
                letterChatViewHolder.text.setVisibility(View.VISIBLE);
                letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                letterChatViewHolder.sysCards.setVisibility(View.GONE);
            } else if (letterChatInfo.msgType == 2) {
                letterChatViewHolder.text.setVisibility(View.VISIBLE);
                letterChatViewHolder.skipLinks.setVisibility(View.VISIBLE);
                letterChatViewHolder.sysCards.setVisibility(View.GONE);
            } else if (isSpecialType(letterChatInfo.msgType)) {
                letterChatViewHolder.text.setVisibility(View.GONE);
                letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                letterChatViewHolder.sysCards.setVisibility(View.VISIBLE);
            } else if (letterChatInfo.msgType == 5) {
                // Image-text types fall back to plain text when their payload is missing or its
                // image type is not supported.
                if (letterChatInfo.imageTextMsg == null || !LetterVersionUtil.isImageTextType(letterChatInfo.imageTextMsg.imageType)) {
                    letterChatViewHolder.text.setVisibility(View.VISIBLE);
                    letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                    letterChatViewHolder.sysCards.setVisibility(View.GONE);
                } else {
                    letterChatViewHolder.text.setVisibility(View.GONE);
                    letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                    letterChatViewHolder.sysCards.setVisibility(View.VISIBLE);
                }
            } else if (letterChatInfo.msgType == 6) {
                if (letterChatInfo.rectImageAndText == null || !LetterVersionUtil.isRectImageTextType(letterChatInfo.rectImageAndText.imageType)) {
                    letterChatViewHolder.text.setVisibility(View.VISIBLE);
                    letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                    letterChatViewHolder.sysCards.setVisibility(View.GONE);
                } else {
                    letterChatViewHolder.text.setVisibility(View.GONE);
                    letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                    letterChatViewHolder.sysCards.setVisibility(View.VISIBLE);
                }
            } else if (letterChatInfo.msgType == 7) {
                if (letterChatInfo.roundImageAndText == null || !LetterVersionUtil.isRoundImageTextType(letterChatInfo.roundImageAndText.imageType)) {
                    letterChatViewHolder.text.setVisibility(View.VISIBLE);
                    letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                    letterChatViewHolder.sysCards.setVisibility(View.GONE);
                } else {
                    letterChatViewHolder.text.setVisibility(View.GONE);
                    letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                    letterChatViewHolder.sysCards.setVisibility(View.VISIBLE);
                }
            } else {
                letterChatViewHolder.text.setVisibility(View.VISIBLE);
                letterChatViewHolder.skipLinks.setVisibility(View.GONE);
                letterChatViewHolder.sysCards.setVisibility(View.GONE);
            }
        }
        // Avatar taps are wired here too, so system rows forward taps to the host like other rows.
        bindAvatarClicks(letterChatViewHolder, letterChatInfo);
        letterChatViewHolder.avatar.setVirefiedType(3);
        // System senders get a fixed avatar resource chosen by senderId, with verified type 3.
        letterChatViewHolder.avatar.displayImage(MessageConst.getAvatarRes(letterChatInfo.senderId));
        if (letterChatViewHolder != null && letterChatInfo != null) {
            // The text view carries the item as its tag, so its click listener can read it.
            letterChatViewHolder.text.setTag(letterChatInfo);
            letterChatViewHolder.text.setOnClickListener(new LetterChatAdapterNewerVersionClickListener(this));
            // Unsupported messages show a placeholder text and are logged with their full
            // toString.
            if (!LetterVersionUtil.isMessageSupported(letterChatInfo)) {
                letterChatViewHolder.text.setText(this.context.getString(R.string.letter_unsupport_msg_type));
                LogHelper.d("Letter", "NotSupportLetter : " + (letterChatInfo != null ? letterChatInfo.toString() : ""));
            } else if (letterChatInfo.msgType == 1 || letterChatInfo.msgType == 12) {
                letterChatViewHolder.text.setText(letterChatInfo.content);
            } else if (letterChatInfo.msgType == 2) {
                letterChatViewHolder.text.setText(letterChatInfo.content);
                // Type 2 adds skip links under the text; setSkipList builds them only in group
                // chats.
                setSkipList(letterChatViewHolder.skipLinks, letterChatInfo, letterChatInfo.time);
            } else if (isSpecialType(letterChatInfo.msgType)) {
                ViewGroup viewGroup = letterChatViewHolder.sysCards;
                if (viewGroup != null && letterChatInfo != null) {
                    if (letterChatInfo.msgType == 3) {
                        if (viewGroup != null && letterChatInfo != null) {
                            LetterChatInfo.LevelMsg levelMsg = letterChatInfo.levelMsg;
                            if (levelMsg != null) {
                                // Clearing first stops a recycled holder from stacking a second
                                // card.
                                viewGroup.removeAllViews();
                                View inflate = LayoutInflater.from(this.context).inflate(R.layout.letter_sys_level, null);
                                ((ServerFrescoImage) inflate.findViewById(R.id.letter_sys_level_icon)).displayImageByTag(AccountInfo.getLevelIcon(levelMsg.level));
                                ((TextView) inflate.findViewById(R.id.letter_sys_level_tv)).setText("" + levelMsg.level);
                                inflate.findViewById(R.id.letter_sys_details);
                                ((TextView) inflate.findViewById(R.id.letter_sys_details_text)).setText(this.context.getString(R.string.letter_sys_skip_detail));
                                inflate.setTag(letterChatInfo);
                                inflate.setOnClickListener(this.sysItemClickListener);
                                viewGroup.addView(inflate);
                            }
                        }
                    } else if (letterChatInfo.msgType == 4) {
                        if (viewGroup != null && letterChatInfo != null) {
                            LetterChatInfo.VerifiedMsg verifiedMsg = letterChatInfo.verifiedMsg;
                            if (verifiedMsg != null) {
                                viewGroup.removeAllViews();
                                View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.letter_sys_verified, null);
                                ImageView imageView = (ImageView) inflate2.findViewById(R.id.letter_sys_verified_icon);
                                // The badge icon shows only for special statuses; otherwise the
                                // icon view is hidden.
                                if (AccountInfo.isSpecialBadge(verifiedMsg.status)) {
                                    imageView.setImageResource(AccountInfo.getBadgeIcon(verifiedMsg.status));
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                                inflate2.findViewById(R.id.letter_sys_details);
                                ((TextView) inflate2.findViewById(R.id.letter_sys_details_text)).setText(this.context.getString(R.string.letter_sys_skip_detail));
                                inflate2.setTag(letterChatInfo);
                                inflate2.setOnClickListener(this.sysItemClickListener);
                                viewGroup.addView(inflate2);
                            }
                        }
                    } else if (letterChatInfo.msgType == 13) {
                        // Only the first image-full-text entry is shown.
                        if (viewGroup != null && letterChatInfo != null && letterChatInfo.imageFullText != null && !letterChatInfo.imageFullText.isEmpty()) {
                            LetterChatInfo.ImageFullTextInfo imageFullTextInfo = letterChatInfo.imageFullText.get(0);
                            String str = imageFullTextInfo.text;
                            String str2 = imageFullTextInfo.image;
                            viewGroup.removeAllViews();
                            View inflate3 = LayoutInflater.from(this.context).inflate(R.layout.letter_sys_image_full_text, null);
                            ((FrescoImageWarpper) inflate3.findViewById(R.id.bgImage)).displayImage(str2, 0);
                            ((TextView) inflate3.findViewById(com.vk.sdk.R.id.title)).setText(str);
                            ((TextView) inflate3.findViewById(R.id.letter_sys_details_text)).setText(this.context.getString(R.string.letter_sys_skip_detail));
                            inflate3.setTag(letterChatInfo);
                            inflate3.setOnClickListener(this.sysItemClickListener);
                            viewGroup.addView(inflate3);
                        }
                    }
                }
            } else if (letterChatInfo.msgType == 5) {
                // Types 5, 6 and 7 each have a builder that clears the card area and adds one
                // inflated card.
                bindImageText(letterChatViewHolder.sysCards, letterChatInfo);
            } else if (letterChatInfo.msgType == 6) {
                bindRectImageText(letterChatViewHolder.sysCards, letterChatInfo);
            } else if (letterChatInfo.msgType == 7) {
                bindRoundImageText(letterChatViewHolder.sysCards, letterChatInfo);
            } else {
                if (letterChatViewHolder.text != null) {
                    letterChatViewHolder.text.setText(this.context.getString(R.string.letter_unsupport_msg_type));
                }
                LogHelper.d("Letter", "NotSupportLetter : " + (letterChatInfo != null ? letterChatInfo.toString() : ""));
            }
        }
    }

    /**
     * Only received items (direction 1) get a name. Group chats and message types 1, 5, 14 and 20
     * hide it.
     */
    private void bindSenderName(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder == null || letterChatInfo == null) {
            return;
        }
        int msgType = letterChatInfo.msgType;
        int direction = letterChatInfo.direction;
        if (letterChatViewHolder.senderName != null && direction == 1) {
            if (this.chatType == 2 || msgType == 1 || msgType == 5 || msgType == 14 || msgType == 20) {
                letterChatViewHolder.senderName.setVisibility(View.GONE);
                return;
            }
            if (TextUtils.isEmpty(letterChatInfo.userName)) {
                letterChatViewHolder.senderName.setVisibility(View.GONE);
            }
            letterChatViewHolder.senderName.setText(letterChatInfo.userName);
        }
    }

    /**
     * Sets the verified badge to 12 dp and forwards taps and long presses to the host callback.
     * Long presses are always consumed, even when no callback is set.
     */
    private void bindAvatarClicks(LetterChatViewHolder letterChatViewHolder, final LetterChatInfo letterChatInfo) {
        int size = DimenUtils.dpToPx(12.0f);
        letterChatViewHolder.avatar.setVerifiedImgSize(size, size);
        letterChatViewHolder.avatar.setOnClickListener((view) -> {
                if (LetterChatAdapter.this.callback != null) {
                    LetterChatAdapter.this.callback.onAvatarClick(letterChatInfo);
                }
            });
        letterChatViewHolder.avatar.setOnLongClickListener((view) -> {
                if (LetterChatAdapter.this.callback != null) {
                    LetterChatAdapter.this.callback.onAvatarLongClick(letterChatInfo);
                }
                return true;
            });
    }

    /**
     * Draws the sender's cached avatar and badge. With no cache entry, the holder keeps whatever
     * avatar it showed last.
     */
    private void bindAvatar(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder != null && letterChatInfo != null) {
            UserInfo userInfo = this.userInfoMap.get(letterChatInfo.senderId);
            if (userInfo != null) {
                letterChatViewHolder.avatar.displayImage(userInfo.avatar, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVirefiedImg(userInfo.wornBadge);
            }
        }
    }

    /**
     * Builds a 250 dp wide image-text card. Height follows the image's aspect ratio when both
     * sides are known, e.g. 500x300 gives 250 × 300 / 500 = 150 dp; otherwise it is 120 dp.
     */
    private void bindImageText(ViewGroup viewGroup, LetterChatInfo letterChatInfo) {
        if (viewGroup == null || letterChatInfo == null) {
            return;
        }
        LetterChatInfo.ImageTextMsg imageTextMsg = letterChatInfo.imageTextMsg;
        if (imageTextMsg == null) {
            return;
        }
        viewGroup.removeAllViews();
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.letter_sys_img_text, null);
        // The tag is what sysItemClickListener reads to find the item.
        inflate.setTag(letterChatInfo);
        viewGroup.addView(inflate);
        // The view was inflated without a parent, so its layout params exist only after addView;
        // the width is therefore set after adding.
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = DimenUtils.dpToPx(250.0f);
        inflate.setLayoutParams(layoutParams);
        TextView textView = (TextView) inflate.findViewById(R.id.letter_sys_img_text_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.letter_sys_img_text_time);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.letter_sys_img_text_bg);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams2.width = DimenUtils.dpToPx(250.0f);
        if (imageTextMsg.width > 0 && imageTextMsg.height > 0) {
            layoutParams2.height = (int) (layoutParams2.width * 1.0f / imageTextMsg.width * imageTextMsg.height);
        } else {
            layoutParams2.height = DimenUtils.dpToPx(120.0f);
        }
        imageView.setLayoutParams(layoutParams2);
        TextView textView3 = (TextView) inflate.findViewById(R.id.letter_sys_img_text_content);
        View findViewById = inflate.findViewById(R.id.letter_sys_details);
        setSkipText((TextView) inflate.findViewById(R.id.letter_sys_details_text), imageTextMsg.skip);
        // A card with no skip, or with skip type -1, gets no click handler and hides its details
        // row.
        if (imageTextMsg.skip != null && imageTextMsg.skip.skipType != -1) {
            inflate.setOnClickListener(this.sysItemClickListener);
        } else {
            findViewById.setVisibility(View.GONE);
        }
        textView.setText(imageTextMsg.title);
        // time is formatted with DateUtil.shortDateFormat.
        textView2.setText(DateUtil.shortDateFormat.format(Long.valueOf(letterChatInfo.time)));
        // Image type 2 neither loads the image nor sets the body text, whether extra is empty or
        // not.
        if (imageTextMsg.imageType == 2) {
            if (!TextUtils.isEmpty(imageTextMsg.extra)) {
                return;
            }
        } else {
            // The image is requested at the computed box size; CardImageCallback sets the bitmap
            // when it arrives.
            Commons.loadImageSized(imageTextMsg.image, new ImageSize(layoutParams2.width, layoutParams2.height), new CardImageCallback(imageView));
            textView3.setText(imageTextMsg.text);
        }
    }

    /**
     * Image type 1 shows the level badge from the level in extra. Type 2 hides the image frame.
     * Types 4, 5 and 6 hide the frame and load the card image. Other types keep the layout's
     * defaults. The whole card opens its skip target.
     */
    private void bindRectImageText(ViewGroup viewGroup, LetterChatInfo letterChatInfo) {
        if (viewGroup == null || letterChatInfo == null) {
            return;
        }
        LetterChatInfo.RectImageAndText rectImageAndText = letterChatInfo.rectImageAndText;
        if (rectImageAndText == null) {
            return;
        }
        viewGroup.removeAllViews();
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.letter_sys_rect_image_and_text, null);
        LowMemImageView lowMemImageView = (LowMemImageView) inflate.findViewById(R.id.sys_rect_image_and_text_img);
        ((TextView) inflate.findViewById(R.id.sys_rect_image_and_text_content)).setText(letterChatInfo.content);
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.sys_rect_image_and_text_img_container);
        inflate.findViewById(R.id.letter_sys_details);
        setSkipText((TextView) inflate.findViewById(R.id.letter_sys_details_text), rectImageAndText.skip);
        inflate.setTag(letterChatInfo);
        inflate.setOnClickListener(this.sysItemClickListener);
        viewGroup.addView(inflate);
        if (rectImageAndText.imageType == 1) {
            frameLayout.setVisibility(View.VISIBLE);
            lowMemImageView.setImageResource(R.drawable.letter_sys_exp_bg);
            // The level container is attached inside the frame, so the badge views are looked up
            // in the frame.
            LayoutInflater.from(this.context).inflate(R.layout.letter_sys_point_container, frameLayout, true);
            ServerFrescoImage serverFrescoImage = (ServerFrescoImage) frameLayout.findViewById(R.id.letter_sys_level_icon);
            if (!TextUtils.isEmpty(rectImageAndText.extra)) {
                try {
                    // A missing level key reads as 0. Broken JSON is printed, and the badge stays
                    // unset.
                    long optLong = new JSONObject(rectImageAndText.extra).optLong("level");
                    serverFrescoImage.displayImageByTag(AccountInfo.getLevelIcon(optLong));
                    ((TextView) frameLayout.findViewById(R.id.letter_sys_level_tv)).setText(String.valueOf(optLong));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
        if (rectImageAndText.imageType == 2) {
            frameLayout.setVisibility(View.GONE);
        } else if (rectImageAndText.imageType == 4 || rectImageAndText.imageType == 5 || rectImageAndText.imageType == 6) {
            frameLayout.setVisibility(View.GONE);
            // An empty image URL keeps the layout's default picture.
            if (!TextUtils.isEmpty(rectImageAndText.image)) {
                lowMemImageView.displayImage(rectImageAndText.image, R.drawable.chat_pic_bg);
            }
        }
    }

    /**
     * Shows the given users' avatars and the content text. The whole card opens its skip target
     * through sysItemClickListener.
     */
    private void bindRoundImageText(ViewGroup viewGroup, LetterChatInfo letterChatInfo) {
        if (viewGroup == null || letterChatInfo == null) {
            return;
        }
        LetterChatInfo.RoundImageAndText roundImageAndText = letterChatInfo.roundImageAndText;
        if (roundImageAndText == null) {
            return;
        }
        viewGroup.removeAllViews();
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.letter_sys_round_image_and_text, null);
        TextView textView = (TextView) inflate.findViewById(R.id.sys_round_image_and_text_content);
        ((MoreRoundView) inflate.findViewById(R.id.sys_rect_image_and_text_img_more_round)).setUsers(roundImageAndText.users);
        if (!TextUtils.isEmpty(roundImageAndText.extra)) {
            try {
                new JSONObject(roundImageAndText.extra).optInt("count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        textView.setText(letterChatInfo.content);
        inflate.findViewById(R.id.letter_sys_details);
        setSkipText((TextView) inflate.findViewById(R.id.letter_sys_details_text), roundImageAndText.skip);
        inflate.setTag(letterChatInfo);
        inflate.setOnClickListener(this.sysItemClickListener);
        viewGroup.addView(inflate);
    }

    /**
     * Maps each view type to its layout. 512 and 540, 523 and 526, and 541 and 771 share layouts.
     * An unknown type leaves the view null and still builds a LetterChatViewHolder with it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        switch (i) {
            // Types 2, 3 and 4 are direction values that getItemViewType passes through: header,
            // end marker and first-media tip.
            case 2:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_user, null);
                break;
            case 3:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_last, null);
                break;
            case 4:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_first_media_tip, null);
                break;
            case 272:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_tannks_gift, null);
                break;
            case 273:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_invite_vcall, null);
                break;
            case 257:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_text, null);
                break;
            case 258:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_pic, null);
                break;
            case 259:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_video, null);
                break;
            case 260:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_audio, null);
                break;
            case 261:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_share, null);
                break;
            case 262:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_greet, null);
                break;
            case 263:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_postcard, null);
                break;
            case 264:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_gift, null);
                break;
            case 266:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_right_game_invite, null);
                break;
            case 267:
                view = View.inflate(this.context, R.layout.letter_chat_item_right_bonus, null);
                break;
            case 268:
                view = View.inflate(this.context, R.layout.letter_chat_item_activity_start_me, null);
                break;
            case 269:
                view = View.inflate(this.context, R.layout.letter_chat_item_activity_end_me, null);
                break;
            case 270:
                view = View.inflate(this.context, R.layout.letter_chat_item_stranger_first_gift, null);
                break;
            case 512:
            case 540:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_sys, null);
                break;
            case 513:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_text, null);
                break;
            case 514:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_pic, null);
                break;
            case 515:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_video, null);
                break;
            case 516:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_audio, null);
                break;
            case 517:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_share, null);
                break;
            case 518:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_greet, null);
                break;
            case 519:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_new_msg_tip, null);
                break;
            case 520:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_postcard, null);
                break;
            case 521:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_gift, null);
                break;
            case 522:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_game_invite, null);
                break;
            case 523:
            case 526:
                view = View.inflate(this.context, R.layout.letter_chat_item_update, null);
                break;
            case 524:
                view = View.inflate(this.context, R.layout.letter_chat_item_group_upgrade_success, null);
                break;
            case 525:
                view = View.inflate(this.context, R.layout.letter_chat_item_bonus, null);
                break;
            case 527:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_translate_off_tip, null);
                break;
            case 528:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_thanks_gift, null);
                break;
            case 529:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_left_invite_vcall, null);
                break;
            case 538:
                view = View.inflate(this.context, R.layout.letter_chat_item_upgrade, null);
                break;
            case 539:
                view = View.inflate(this.context, R.layout.letter_chat_item_daily_report, null);
                break;
            case 541:
            case 771:
                view = View.inflate(this.context, R.layout.letter_chat_item_activity_start_other, null);
                break;
            case 542:
                view = View.inflate(this.context, R.layout.letter_chat_item_activity_end_other, null);
                break;
            case 768:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_sys_notice, null);
                break;
            case 769:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_create_sucess, null);
                break;
            case 770:
                view = View.inflate(this.context, R.layout.letter_chat_item_list_sys_left_video, null);
                break;
            case 772:
                view = View.inflate(this.context, R.layout.letter_chat_item_sys_activity_end_other, null);
                break;
            case 773:
                view = View.inflate(this.context, R.layout.letter_chat_item_sys_guild_notification, null);
                break;
            default:
                break;
        }
        return new LetterChatViewHolder(view, i);
    }

    /**
     * The count includes the end marker and any header, so an otherwise empty chat still has one
     * item.
     */
    @Override
    public int getItemCount() {
        return this.chatInfos.size();
    }

    /**
     * Reverses the position into a list index, then picks a layout code: 257-273 for own messages,
     * 512-542 for received ones, 768-773 for system layouts, and raw directions 2, 3 and 4. With 5
     * items, position 0 reads index 4, the end marker, and returns 3.
     */
    @Override
    public int getItemViewType(int i) {
        int index = (this.chatInfos.size() - 1) - i;
        int direction = this.chatInfos.get(index).direction;
        int msgType = this.chatInfos.get(index).msgType;
        if (direction == 3) {
            return this.chatInfos.get(index).direction;
        }
        // In group chats every item except the end marker gets a system layout: rect cards with
        // image type 3 get 770, types 10, 11 and 12 get 771-773, and everything else 512.
        if (this.chatType == 2) {
            LetterChatInfo letterChatInfo = this.chatInfos.get(index);
            if (letterChatInfo != null && letterChatInfo.rectImageAndText != null && letterChatInfo.rectImageAndText.imageType == 3) {
                return 770;
            }
            if (letterChatInfo != null && letterChatInfo.msgType == 10) {
                return 771;
            }
            if (letterChatInfo != null && letterChatInfo.msgType == 11) {
                return 772;
            }
            if (letterChatInfo != null && letterChatInfo.msgType == 12) {
                return 773;
            }
            return 512;
        }
        // Directions other than 0 and 1 are returned unchanged as the view type, which is how the
        // header (2) and first-media tip (4) get their layouts.
        if (direction != 0) {
            if (direction != 1) {
                return this.chatInfos.get(index).direction;
            }
            if (msgType == 1 || msgType == 1048577) {
                return 513;
            }
            if (msgType == 5 || msgType == 1048581 || msgType == 1048592 || msgType == 1048595) {
                return 514;
            }
            if (msgType == 14 || msgType == 1048590 || msgType == 1048593) {
                return 515;
            }
            if (msgType == 20 || msgType == 1048596) {
                return 516;
            }
            if (msgType == 1048584 || msgType == 1048586) {
                return 768;
            }
            if (msgType == 769) {
                return 769;
            }
            if (msgType == 1048585 || msgType == 1048587 || msgType == 1048588 || msgType == 1048589 || msgType == 1048597) {
                return 517;
            }
            if (msgType == 1048578) {
                // A greeting whose sender is the current account uses the own greeting layout,
                // even though it arrived as a received item.
                if (AccountManager.getInstance().getAccountId().equals(this.chatInfos.get(index).senderId)) {
                    return 262;
                }
                return 518;
            }
            if (msgType == 18) {
                return 519;
            }
            if (msgType == 21) {
                return 520;
            }
            if (msgType == 24) {
                return 521;
            }
            if (msgType == 26) {
                // Thanks messages use the video-style layout only when their extra type is 1 or 2;
                // otherwise they fall back to plain text.
                int thanksType = MessageTools.getExtraType(this.chatInfos.get(index).extra);
                if (thanksType != 1 && thanksType != 2) {
                    return 513;
                }
                return 528;
            }
            if (msgType == 27) {
                return 522;
            }
            if (msgType == 28) {
                return 529;
            }
            if (msgType == 1048608) {
                return 523;
            }
            if (msgType == 1048609) {
                return 524;
            }
            if (msgType == 1048610) {
                return 525;
            }
            if (msgType == 1048611) {
                return 526;
            }
            if (msgType == 36) {
                return 527;
            }
            if (msgType == 1048613) {
                return 538;
            }
            if (msgType == 1048614) {
                return 539;
            }
            if (msgType == 1048616) {
                return 541;
            }
            if (msgType == 1048617) {
                return 542;
            }
            if (msgType == 39) {
                return 540;
            }
            // Type 43 uses the first-media tip layout. Any other unknown received type falls back
            // to text.
            return msgType == 43 ? 4 : 513;
        }
        if (msgType == 1 || msgType == 1048577) {
            return 257;
        }
        if (msgType == 5 || msgType == 1048581 || msgType == 1048592 || msgType == 1048595) {
            return 258;
        }
        if (msgType == 14 || msgType == 1048590 || msgType == 1048593) {
            return 259;
        }
        if (msgType == 20 || msgType == 1048596) {
            return 260;
        }
        if (msgType == 1048585 || msgType == 1048587 || msgType == 1048588 || msgType == 1048589 || msgType == 1048597) {
            return 261;
        }
        if (msgType == 1048578) {
            return 262;
        }
        if (msgType == 24) {
            return 264;
        }
        if (msgType == 26) {
            int thanksType = MessageTools.getExtraType(this.chatInfos.get(index).extra);
            if (thanksType != 1 && thanksType != 2) {
                return 257;
            }
            return 272;
        }
        if (msgType == 27) {
            return 266;
        }
        if (msgType == 28) {
            return 273;
        }
        if (msgType == 1048610) {
            return 267;
        }
        if (msgType == 1048616) {
            return 268;
        }
        if (msgType == 1048617) {
            return 269;
        }
        // Unknown own types, like unknown received ones, fall back to the text layout.
        return msgType == 42 ? 270 : 257;
    }

    /**
     * Finds the item by reversing the position, tags the holder with it, and fills the holder
     * according to its view type. In group chats each bound item is also passed to
     * addRecentMessage.
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LetterChatViewHolder letterChatViewHolder = (LetterChatViewHolder) viewHolder;
        int chatIndex = (this.chatInfos.size() - 1) - i;
        LetterChatInfo letterChatInfo = this.chatInfos.get(chatIndex);
        // The tag is set before the null check, so a null item also clears the old tag. The status
        // and update handlers compare this tag before changing a holder they found by position.
        letterChatViewHolder.a.setTag(letterChatInfo);
        if (letterChatInfo == null) {
            return;
        }
        // 16 dp badge size, reused by most own-message branches below.
        int a2 = DimenUtils.dpToPx(16.0f);
        String imageUrl = null;
        switch (letterChatViewHolder.viewType) {
            case 2: {
                int a3 = DimenUtils.dpToPx(16.0f);
                letterChatViewHolder.avatar.setVerifiedImgSize(a3, a3);
                letterChatViewHolder.avatar.setVirefiedImg(this.chatUser.wornBadge);
                letterChatViewHolder.avatar.setOnClickListener(new LetterChatAdapterAvatarClickListener(this, letterChatInfo));
                letterChatViewHolder.avatar.displayImage(this.chatUser.avatar, R.drawable.default_icon);
                letterChatViewHolder.aT.setImageBitmap(Commons.getAvatarBitmap(this.chatUser.level));
                letterChatViewHolder.aU.setText("");
                letterChatViewHolder.aR.setText(letterChatInfo.userName);
                int genderIcon = AccountInfo.getGenderIcon(letterChatInfo.sex, 3);
                if (genderIcon != -1) {
                    letterChatViewHolder.aS.setVisibility(View.VISIBLE);
                    letterChatViewHolder.aS.setImageResource(genderIcon);
                } else {
                    letterChatViewHolder.aS.setVisibility(View.GONE);
                }
                FollowButton followButton = letterChatViewHolder.aV;
                if (followButton != null && letterChatInfo != null) {
                    FollowButton.FollowStatus followStatus;
                    // Relations that pass isErrorCode50001Or50008 show FOLLOWING, the rest
                    // NOT_FOLLOW. toggleFollow flips the same value.
                    if (AccountInfo.isErrorCode50001Or50008(letterChatInfo.relation)) {
                        followStatus = FollowButton.FollowStatus.FOLLOWING;
                    } else {
                        followStatus = FollowButton.FollowStatus.NOT_FOLLOW;
                    }
                    followButton.setTag(followStatus);
                    followButton.setPageType(FollowButton.PageType.LETTER_CHAT);
                    followButton.setFollowStatus(followStatus);
                    followButton.setOnFollowButtonListener(new LetterChatAdapterFollowButtonListener(this, followButton, letterChatInfo));
                }
                break;
            }
            case 257: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                CharSequence text = letterChatViewHolder.text.getText();
                // The text is replaced only when it differs, so rebinding an unchanged message
                // does not set the same text again.
                if (text != null && !TextUtils.equals(text.toString(), letterChatInfo.content)) {
                    letterChatViewHolder.text.setText(letterChatInfo.content);
                }
                letterChatViewHolder.text.setOnClickListener(new LetterChatAdapterSelfContentClickListener(this));
                View view = letterChatViewHolder.bubble;
                ImageView imageView = letterChatViewHolder.V;
                // Own bubble style comes from effect entry "12". 5000 gets its own background and
                // crown. 5001 gets another, but only inside the user's own family group. Any other
                // value gets the default selector with the crown hidden.
                int bubbleId = EffectListManager.getInstance().getEffectId("12");
                if (bubbleId == 5000) {
                    view.setBackgroundResource(R.drawable.chat_msg_bubble_bg);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.chat_bubble_crown_right_ico);
                    }
                } else if (bubbleId == 5001 && this.chatUser != null && LetterDispatcher.getInstance().isMyFamilyGroup(this.chatUser.uid)) {
                    view.setBackgroundResource(R.drawable.chat_msg_bubble_top_bg);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.crown_right);
                    }
                } else {
                    view.setBackgroundResource(R.drawable.chat_to_bg_selector);
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                }
                // The long-press, status, time and quote steps run for every own text row, after
                // the bubble is styled.
                setLongClickListeners(letterChatViewHolder.bubble, letterChatViewHolder.text, letterChatInfo);
                updateSendStatus(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                bindQuoteText(letterChatViewHolder, letterChatInfo);
                break;
            }
            case 258: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                // The upload overlay starts hidden; the progress updates in onMsgStatusChanged
                // show it.
                letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                MessageTools.ImgMsg img = MessageTools.parseImgMsg(letterChatInfo.extra1);
                if (img != null) {
                    // Own pictures are drawn from their local file path, not a remote URL.
                    imageUrl = img.localPath;
                    new StringBuilder().append(img.width).append("  ").append(img.height);
                }
                new StringBuilder("22222211111 XRoundRectImageView.this= ").append(letterChatViewHolder.picture.hashCode());
                // Box rule: the longer side stays between 90 dp and 145 dp, and the other side
                // follows the aspect ratio. At density 2 (180 and 290 px), a 1000x500 image gets
                // 290x145 and a 100x400 image gets 72x290.
                if (img != null && img.width > 0 && img.height > 0) {
                    int maxSize = DimenUtils.dpToPx(145.0f);
                    int minSize = DimenUtils.dpToPx(90.0f);
                    float width;
                    float height;
                    if (img.width > img.height) {
                        width = img.width <= maxSize ? img.width : maxSize;
                        if (width < minSize) {
                            width = minSize;
                        }
                        height = (float) img.height / img.width * width;
                    } else {
                        float limited = img.height <= maxSize ? img.height : maxSize;
                        height = minSize;
                        if (!(limited < height)) {
                            height = limited;
                        }
                        width = (float) img.width / img.height * height;
                    }
                    letterChatViewHolder.picture.resetScaleType(ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
                    letterChatViewHolder.picture.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) height), true);
                }
                // With no image payload, imageUrl stays null and the placeholder drawable shows.
                letterChatViewHolder.picture.displayImage(imageUrl, R.drawable.chat_pic_bg, new LetterChatAdapterPictureCallback(this, letterChatViewHolder), false);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, true);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 259: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                VidInfo video = MessageTools.parseVideoInfo(letterChatInfo.extra1);
                if (video != null) {
                    imageUrl = "file://" + video.localCover;
                    // Duration is shown as minutes and seconds.
                    letterChatViewHolder.durationText.setText("" + UTCTimeHelper.formatMinutesSeconds(video.duration));
                }
                letterChatViewHolder.picture.resetScaleType(ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
                letterChatViewHolder.picture.displayImage(imageUrl, R.drawable.chat_pic_bg, new LetterChatAdapterVideoThumbCallback(this, video, letterChatViewHolder), false);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, true);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 260: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                StringBuilder sb = new StringBuilder().append(i).append(" isplay:");
                AudioLetterChatInfo playingInfo = this.audioChatInfo;
                sb.append(playingInfo != null && playingInfo.chatInfo == letterChatInfo && this.audioChatInfo.playing);
                int bubbleId = EffectListManager.getInstance().getEffectId("12");
                AudioLetterChatInfo currentInfo = this.audioChatInfo;
                // The playing state is drawn only for the item that is both the current playback
                // item and still playing.
                if (currentInfo != null && currentInfo.chatInfo == letterChatInfo && this.audioChatInfo.playing) {
                    letterChatViewHolder.audioView.bind(letterChatInfo, true, bubbleId);
                } else {
                    letterChatViewHolder.audioView.bind(letterChatInfo, false, bubbleId);
                }
                // Voice rows wire taps on a different container than the bubble other rows use.
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.F, letterChatInfo, true);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 261: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                MessageTools.LiveMsg live = MessageTools.parseLiveMsg(letterChatInfo.extra1);
                if (live != null) {
                    // Parsed live data is written into the item, so the tap handler and
                    // bindLiveMsg read videoId, title and source from it.
                    letterChatInfo.videoId = live.videoId;
                    letterChatInfo.content = live.title;
                    letterChatInfo.videoSource = live.videoSource;
                    imageUrl = live.cover;
                }
                letterChatViewHolder.e.displayImage(imageUrl, R.drawable.chat_msg_head_default);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindLiveMsg(letterChatViewHolder, letterChatInfo, live);
                letterChatViewHolder.text.setText(letterChatInfo.content);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 262: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                UserInfo userInfo = this.userInfoMap.get(letterChatInfo.senderId);
                if (userInfo != null) {
                    letterChatViewHolder.e.displayImage(userInfo.avatar, R.drawable.chat_msg_head_default);
                }
                // The greeting formats the sender's name into the chat_greet string.
                letterChatViewHolder.r.setText(String.format(this.context.getResources().getString(R.string.chat_greet), letterChatInfo.userName));
                letterChatViewHolder.text.setVisibility(View.GONE);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 263:
                // fromSelf true switches peerAccount to the own account before the avatar is
                // drawn.
                bindUserCard(letterChatViewHolder, letterChatInfo, true);
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                break;
            case 264: {
                MessageTools.ChatGiftMsg giftMsg = MessageTools.parseGiftMsg(letterChatInfo.extra);
                if (giftMsg != null && giftMsg.gift != null) {
                    letterChatViewHolder.giftCount.setText("+" + giftMsg.giftCount);
                    // Uses the icon URL when the gift has no image URL.
                    letterChatViewHolder.giftImage.displayImage(TextUtils.isEmpty(giftMsg.gift.imageUrl) ? giftMsg.gift.iconUrl : giftMsg.gift.imageUrl, R.drawable.chat_gift);
                    letterChatViewHolder.giftName.setText(giftMsg.gift.name);
                }
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, true);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 266: {
                MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
                if (invite != null) {
                    letterChatViewHolder.T.setText(invite.gameName);
                    letterChatViewHolder.gameIcon.setImageURI(invite.gameIcon);
                }
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                bindGameInvite(letterChatViewHolder, letterChatInfo);
                break;
            }
            case 267:
            case 525:
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                letterChatViewHolder.bonusButton.setOnClickListener(new LetterChatAdapterBonusClickListener(this, letterChatInfo));
                break;
            case 268:
            case 541:
                // Reported on every bind, including rebinds while scrolling.
                GroupReport.reportFamChat(this.chatUser.uid, AccountManager.getInstance().getAccountId(), this.chatUser.role, 13, 1, 0, 0);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                bindFamilyActivity(letterChatViewHolder, letterChatInfo);
                break;
            case 269:
            case 542: {
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                FamilyActBo fromJson = FamilyActBo.fromJson(letterChatInfo.extra1);
                if (fromJson != null) {
                    letterChatViewHolder.T.setText(fromJson.title);
                    letterChatViewHolder.av.setText(fromJson.startDate);
                    letterChatViewHolder.aw.setText(fromJson.startTime);
                    letterChatViewHolder.ax.setText(fromJson.endDate);
                    letterChatViewHolder.ay.setText(fromJson.endTime);
                    letterChatViewHolder.aB.displayImage(fromJson.headImg1, R.drawable.default_icon);
                    letterChatViewHolder.aC.displayImage(fromJson.headImg2, R.drawable.default_icon);
                    letterChatViewHolder.aD.displayImage(fromJson.headImg3, R.drawable.default_icon);
                    letterChatViewHolder.text.setText(R.string.family_activity);
                    Commons.loadImage(fromJson.bgImageUrl, new LetterChatAdapterFamilyActBackgroundCallback(this, letterChatViewHolder));
                    GroupReport.reportFamChat(this.chatUser.uid, AccountManager.getInstance().getAccountId(), this.chatUser.role, 14, 1, 0, 0);
                    letterChatViewHolder.a.setOnClickListener(new LetterChatAdapterFamilyActViewClickListener(this, fromJson));
                }
                break;
            }
            case 270:
                // Full-width params make the gift offer span the whole row.
                letterChatViewHolder.a.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                trackMessageAct(letterChatInfo.msgType, 1, 0);
                // Each bind replaces strangerGift, so sendGiftGuide uses the most recently bound
                // offer.
                this.strangerGift = parseGift(letterChatInfo.extra);
                if (this.strangerGift != null) {
                    letterChatViewHolder.strangerGiftImage.displayImage(this.strangerGift.imageUrl, 0);
                    letterChatViewHolder.strangerGiftGuide.setText(this.context.getString(R.string.stranger_gift_guide, this.strangerGift.getName2()));
                    letterChatViewHolder.strangerGiftPrice.setText(this.strangerGift.getGoldText());
                    // The button listener receives both the list index and the adapter position of
                    // this row.
                    letterChatViewHolder.strangerGiftButton.setOnClickListener(new LetterChatAdapterStrangerGiftClickListener(this, letterChatInfo, chatIndex, i));
                }
                break;
            case 272: {
                MessageTools.ThanksMsg thanks = MessageTools.parseThanksMsg(letterChatInfo.extra);
                if (thanks != null && thanks.type == 2) {
                    letterChatViewHolder.q.setTextSize(0.0f);
                    letterChatViewHolder.q.setVisibility(View.INVISIBLE);
                } else {
                    letterChatViewHolder.q.setTextSize(14.0f);
                    letterChatViewHolder.q.setVisibility(View.VISIBLE);
                }
                // Without a thanks payload the cover falls back to imageUrl, which is still null
                // in this branch.
                String cover = thanks != null ? thanks.cover : imageUrl;
                letterChatViewHolder.e.displayImage(cover, R.drawable.chat_pic_bg);
                if (TextUtils.isEmpty(letterChatInfo.content)) {
                    letterChatInfo.content = "";
                }
                letterChatViewHolder.text.setText(letterChatInfo.content);
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                updateStatusButtons(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 273: {
                // videoId is read from extra on every bind, so the tap handler can open the video.
                letterChatInfo.videoId = MessageTools.getExtraVid(letterChatInfo.extra);
                String face = letterChatInfo.avatar;
                letterChatViewHolder.e.displayImage(face, R.drawable.chat_pic_bg);
                letterChatViewHolder.text.setText(letterChatInfo.content);
                if (TextUtils.isEmpty(letterChatInfo.content)) {
                    letterChatInfo.content = "";
                }
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 512:
                // Group and system rows are filled by bindSysContent after long press is wired.
                setLongClickListeners(letterChatViewHolder.bubble, letterChatViewHolder.text, letterChatInfo);
                bindSysContent(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            case 513: {
                View view2 = letterChatViewHolder.bubble;
                ImageView imageView2 = letterChatViewHolder.V;
                TextView textView = letterChatViewHolder.text;
                UserInfo userInfo2 = this.userInfoMap.get(letterChatInfo.senderId);
                int bubbleId;
                // Received bubble style comes from the sender's cached inBubble. 5000 always
                // applies. 5001 applies only when the sender's family id equals this item's group
                // id. The text color follows the chosen bubble.
                if (userInfo2 != null) {
                    bubbleId = userInfo2.inBubble;
                } else {
                    bubbleId = 0;
                }
                if (bubbleId == 5000) {
                    view2.setBackgroundResource(R.drawable.chat_msg_bubble_bg);
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageResource(R.drawable.chat_bubble_crown_left_ico);
                    }
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                    }
                } else if (bubbleId == 5001 && !TextUtils.isEmpty(userInfo2.familyId) && TextUtils.equals(userInfo2.familyId, letterChatInfo.groupId)) {
                    view2.setBackgroundResource(R.drawable.chat_msg_bubble_top_bg);
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageResource(R.drawable.crown_left);
                    }
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                    }
                } else {
                    view2.setBackgroundResource(R.drawable.chat_from_bg_selector);
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor("#FF333333"));
                    }
                }
                setLongClickListeners(letterChatViewHolder.bubble, letterChatViewHolder.text, letterChatInfo);
                if (letterChatViewHolder != null && letterChatInfo != null) {
                    bindSenderName(letterChatViewHolder, letterChatInfo);
                    bindSysFooter(letterChatViewHolder, letterChatInfo);
                    bindAvatarClicks(letterChatViewHolder, letterChatInfo);
                    bindAvatar(letterChatViewHolder, letterChatInfo);
                    TextView contentView = letterChatViewHolder.text;
                    if (contentView != null && letterChatInfo != null) {
                        contentView.setTag(letterChatInfo);
                        contentView.setOnClickListener(new LetterChatAdapterUnsupportedMsgClickListener(this));
                        // Content shows only for a new enough version and a type allowed in this
                        // chat type. Types 1, 1048577 and 2 show their content; anything else
                        // shows the unsupported placeholder.
                        if (LetterVersionUtil.isLetterVersionAdvance(letterChatInfo.miniVersion) && LetterVersionUtil.isMsgTypeSupported(this.chatType, letterChatInfo.msgType)) {
                            if (letterChatInfo.msgType != 1 && letterChatInfo.msgType != 1048577) {
                                if (letterChatInfo.msgType == 2) {
                                    contentView.setText(letterChatInfo.content);
                                } else {
                                    contentView.setText(this.context.getString(R.string.letter_unsupport_msg_type));
                                    LogHelper.d("Letter", "NotSupportLetter : " + (letterChatInfo != null ? letterChatInfo.toString() : ""));
                                }
                            } else {
                                contentView.setText(letterChatInfo.content);
                            }
                        } else {
                            contentView.setText(this.context.getString(R.string.letter_unsupport_msg_type));
                            LogHelper.d("Letter", "NotSupportLetter : " + (letterChatInfo != null ? letterChatInfo.toString() : ""));
                        }
                    }
                }
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                bindQuoteText(letterChatViewHolder, letterChatInfo);
                break;
            }
            case 514: {
                MessageTools.ImgMsg img = MessageTools.parseImgMsg(letterChatInfo.extra1);
                if (img != null) {
                    // Received pictures show the thumbnail URL and are sized by the same 90-145 dp
                    // rule as own pictures.
                    imageUrl = img.thumbUrl;
                    if (img.width > 0 && img.height > 0) {
                        int maxSize = DimenUtils.dpToPx(145.0f);
                        int minSize = DimenUtils.dpToPx(90.0f);
                        float width;
                        float height;
                        if (img.width > img.height) {
                            width = img.width <= maxSize ? img.width : maxSize;
                            if (width < minSize) {
                                width = minSize;
                            }
                            height = (float) img.height / img.width * width;
                        } else {
                            float limited = img.height <= maxSize ? img.height : maxSize;
                            height = minSize;
                            if (!(limited < height)) {
                                height = limited;
                            }
                            width = (float) img.width / img.height * height;
                        }
                        letterChatViewHolder.picture.resetScaleType(ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
                        letterChatViewHolder.picture.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) height), true);
                    }
                }
                letterChatViewHolder.picture.displayImage(imageUrl, R.drawable.chat_pic_bg);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, true);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 515: {
                VidInfo video = MessageTools.parseVideoInfo(letterChatInfo.extra1);
                if (video != null) {
                    imageUrl = video.coverUrl;
                    // Received videos show their remote cover and the duration.
                    letterChatViewHolder.durationText.setText("" + UTCTimeHelper.formatMinutesSeconds(video.duration));
                }
                letterChatViewHolder.picture.resetScaleType(ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
                letterChatViewHolder.picture.displayImage(imageUrl, R.drawable.chat_pic_bg);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, true);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 516: {
                letterChatViewHolder.avatar.displayImage(this.selfAccount.face, R.drawable.default_icon);
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedImg(this.selfAccount.wornBadge);
                StringBuilder sb3 = new StringBuilder().append(i).append(" isplay:");
                AudioLetterChatInfo playingInfo = this.audioChatInfo;
                sb3.append(playingInfo != null && playingInfo.chatInfo == letterChatInfo && this.audioChatInfo.playing);
                UserInfo userInfo3 = this.userInfoMap.get(letterChatInfo.senderId);
                int bubbleId;
                // For voice, a 5001 bubble whose familyId does not match this item's groupId is
                // dropped to 0 (plain bubble); other bubble ids pass through unchanged.
                if (userInfo3 != null && (userInfo3.inBubble != 5001 || TextUtils.equals(userInfo3.familyId, letterChatInfo.groupId))) {
                    bubbleId = userInfo3.inBubble;
                } else {
                    bubbleId = 0;
                }
                AudioLetterChatInfo currentInfo = this.audioChatInfo;
                if (currentInfo != null && currentInfo.chatInfo == letterChatInfo && this.audioChatInfo.playing) {
                    letterChatViewHolder.audioView.bind(letterChatInfo, true, bubbleId);
                } else {
                    letterChatViewHolder.audioView.bind(letterChatInfo, false, bubbleId);
                }
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.F, letterChatInfo, true);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 517: {
                MessageTools.LiveMsg live = MessageTools.parseLiveMsg(letterChatInfo.extra1);
                if (live != null) {
                    letterChatInfo.videoId = live.videoId;
                    letterChatInfo.content = live.title;
                    letterChatInfo.videoSource = live.videoSource;
                    imageUrl = live.cover;
                }
                letterChatViewHolder.e.displayImage(imageUrl, R.drawable.chat_msg_head_default);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindLiveMsg(letterChatViewHolder, letterChatInfo, live);
                letterChatViewHolder.text.setText(letterChatInfo.content);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 518: {
                // The view-page text is set only when the sender's profile is cached.
                UserInfo userInfo4 = this.userInfoMap.get(letterChatInfo.senderId);
                if (userInfo4 != null) {
                    letterChatViewHolder.e.displayImage(userInfo4.avatar, R.drawable.chat_msg_head_default);
                    letterChatViewHolder.text.setText(this.context.getResources().getString(R.string.view_her_page));
                }
                letterChatViewHolder.r.setText(String.format(this.context.getResources().getString(R.string.chat_greet), letterChatInfo.userName));
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 519:
                if (letterChatViewHolder != null && letterChatViewHolder.D != null && letterChatInfo != null) {
                    letterChatViewHolder.D.setMovementMethod(LinkMovementMethod.getInstance());
                    String string = this.context.getResources().getString(R.string.letter_chat_tip_all);
                    String string2 = this.context.getResources().getString(R.string.letter_chat_tip_report);
                    String string3 = this.context.getResources().getString(R.string.letter_chat_tip_block);
                    // Finds the report and block phrases inside the full tip. Both must be found,
                    // or the layout's own text stays. Each phrase gets a color span and a click
                    // span over exactly its own characters; a phrase at index 10 with length 6
                    // covers 10 to 16.
                    int indexOf = string.indexOf(string2);
                    int indexOf2 = string.indexOf(string3);
                    if (indexOf != -1 && indexOf2 != -1) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef58fb")), indexOf, string2.length() + indexOf, 17);
                        spannableStringBuilder.setSpan(new LetterChatAdapterTipDialogSpan(this), indexOf, string2.length() + indexOf, 17);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef58fb")), indexOf2, string3.length() + indexOf2, 17);
                        spannableStringBuilder.setSpan(new LetterChatAdapterUserInfoSpan(this), indexOf2, string3.length() + indexOf2, 17);
                        letterChatViewHolder.D.setText(spannableStringBuilder);
                    }
                }
                break;
            case 520:
                bindUserCard(letterChatViewHolder, letterChatInfo, false);
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            case 521: {
                MessageTools.ChatGiftMsg giftMsg = MessageTools.parseGiftMsg(letterChatInfo.extra);
                if (giftMsg != null && giftMsg.gift != null) {
                    letterChatViewHolder.giftCount.setText("+" + giftMsg.giftCount);
                    letterChatViewHolder.giftImage.displayImage(TextUtils.isEmpty(giftMsg.gift.imageUrl) ? giftMsg.gift.iconUrl : giftMsg.gift.imageUrl, R.drawable.chat_gift);
                    letterChatViewHolder.giftName.setText(giftMsg.gift.name);
                }
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, true);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 522: {
                MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
                if (invite != null) {
                    letterChatViewHolder.T.setText(invite.gameName);
                    letterChatViewHolder.gameIcon.setImageURI(invite.gameIcon);
                }
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                bindGameInvite(letterChatViewHolder, letterChatInfo);
                break;
            }
            case 523: {
                String extra = letterChatInfo.extra;
                letterChatViewHolder.ae.setText(BloodEyeApplication.getInstance().getString(R.string.create_kingdom, AccountManager.getInstance().getCurrentInfo().nickname));
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                String groupId = letterChatInfo.groupId;
                // The group key, the popup status from LetterDispatcher and the group id are read
                // now and handed to the click listener.
                String groupKey = MessageTools.getExtraCode(extra);
                this.updateExtra = MessageTools.getExtraText(extra);
                Integer popupStatus = LetterDispatcher.getInstance().getPopupStatus(groupId);
                letterChatViewHolder.ac.setOnClickListener(new LetterChatAdapterGroupUpdateClickListener(this, groupId, popupStatus, groupKey));
                break;
            }
            case 524:
                letterChatViewHolder.a.setOnClickListener(new LetterChatAdapterPrivilegeClickListener(this));
                GroupReport.reportFamClick(this.chatUser.uid, 1, 9, 2);
                letterChatViewHolder.af.displayImage(this.chatUser.avatar, R.drawable.default_icon);
                letterChatViewHolder.ag.setText(BloodEyeApplication.getInstance().getString(com.cmcm.chat.R.string.create_kingdom_success, letterChatInfo.userName));
                break;
            case 526:
                // Only the user's own family group shows the letter box. Any other row shrinks to
                // 0x0, so it takes no space.
                if (LetterDispatcher.getInstance().isMyFamilyGroup(letterChatInfo.groupId)) {
                    letterChatViewHolder.a.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                    letterChatViewHolder.ae.setText(BloodEyeApplication.getInstance().getString(R.string.kingdom_letter_box_title));
                    letterChatViewHolder.ai.setText(BloodEyeApplication.getInstance().getString(R.string.kingdom_letter_box_desc));
                    letterChatViewHolder.ah.displayImageByTag("letter_chat_box.webp");
                    UserInfo user = this.chatUser;
                    if (user != null) {
                        // The letter-box view is reported only when a chat user is set.
                        SensorsTracerUtils.trackFamTask(user.uid, 2, 1);
                    }
                    letterChatViewHolder.ac.setOnClickListener(new LetterChatAdapterLetterBoxClickListener(this));
                } else {
                    letterChatViewHolder.a.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                break;
            case 527:
                if (letterChatViewHolder != null && letterChatViewHolder.al != null && letterChatInfo != null) {
                    letterChatViewHolder.al.setMovementMethod(LinkMovementMethod.getInstance());
                    letterChatViewHolder.al.setText(R.string.letter_trans_switch_off_tip_new);
                }
                break;
            case 528: {
                MessageTools.ThanksMsg thanks = MessageTools.parseThanksMsg(letterChatInfo.extra);
                if (thanks != null && thanks.type == 2) {
                    letterChatViewHolder.q.setTextSize(0.0f);
                    letterChatViewHolder.q.setVisibility(View.INVISIBLE);
                } else {
                    letterChatViewHolder.q.setTextSize(14.0f);
                    letterChatViewHolder.q.setVisibility(View.VISIBLE);
                }
                String cover = thanks != null ? thanks.cover : imageUrl;
                letterChatViewHolder.e.displayImage(cover, R.drawable.chat_pic_bg);
                letterChatViewHolder.text.setText(letterChatInfo.content);
                if (TextUtils.isEmpty(letterChatInfo.content)) {
                    letterChatInfo.content = "";
                }
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            }
            case 529: {
                letterChatInfo.videoId = MessageTools.getExtraVid(letterChatInfo.extra);
                String face = letterChatInfo.avatar;
                letterChatViewHolder.e.displayImage(face, R.drawable.chat_pic_bg);
                letterChatViewHolder.nameText.setText(letterChatInfo.userName);
                letterChatViewHolder.text.setText(letterChatInfo.content);
                if (TextUtils.isEmpty(letterChatInfo.content)) {
                    letterChatInfo.content = "";
                }
                setContentListeners(letterChatViewHolder.viewType, letterChatViewHolder.bubble, letterChatInfo, false);
                bindCommonViews(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                String vid = MessageTools.getExtraVid(letterChatInfo.extra);
                int source = MessageTools.getExtraSource(letterChatInfo.extra);
                InviteVcallReport.reportInvite(letterChatInfo.senderId, vid, AccountManager.getInstance().getAccountId(), 0, 0, 0, 0, 7, 0, source);
                break;
            }
            case 538: {
                int level = GroupMsg.getLevel(letterChatInfo.extra);
                GroupReport.reportFamClick(this.chatUser.uid, level, 1, 1);
                letterChatViewHolder.af.displayImage(ServerImageUtils.imageUrlByTag(FamilyPrivilegeConfig.getLevelIconName(level)), 0);
                String string4 = BloodEyeApplication.getInstance().getString(com.cmcm.chat.R.string.family_upgrade_msg_content);
                letterChatViewHolder.ag.setText(string4);
                // The tap listener receives the level that is also reported for this row.
                letterChatViewHolder.a.setOnClickListener(new LetterChatAdapterFamUpgradeClickListener(this, level));
                break;
            }
            case 539:
                try {
                    // extra holds rank_day and top_users. Three, two or otherwise one of the entry
                    // slots are filled. An empty array returns a null first entry, ends in the
                    // catch, and hides all three slot views.
                    JSONObject jSONObject = new JSONObject(letterChatInfo.extra);
                    this.rankDay = jSONObject.optString("rank_day");
                    JSONArray optJSONArray = jSONObject.optJSONArray("top_users");
                    if (optJSONArray != null) {
                        if (optJSONArray.length() == 3) {
                            letterChatViewHolder.at.setVisibility(View.VISIBLE);
                            letterChatViewHolder.as.setVisibility(View.VISIBLE);
                            letterChatViewHolder.au.setVisibility(View.VISIBLE);
                            String optString = optJSONArray.optJSONObject(0).optString("face");
                            String optString2 = optJSONArray.optJSONObject(1).optString("face");
                            String optString3 = optJSONArray.optJSONObject(2).optString("face");
                            String optString4 = optJSONArray.optJSONObject(0).optString("name");
                            String optString5 = optJSONArray.optJSONObject(1).optString("name");
                            String optString6 = optJSONArray.optJSONObject(2).optString("name");
                            letterChatViewHolder.am.setText(optString5);
                            letterChatViewHolder.an.setText(optString4);
                            letterChatViewHolder.ao.setText(optString6);
                            letterChatViewHolder.ap.displayImage(optString2, R.drawable.default_icon);
                            letterChatViewHolder.aq.displayImage(optString, R.drawable.default_icon);
                            letterChatViewHolder.ar.displayImage(optString3, R.drawable.default_icon);
                        } else if (optJSONArray.length() == 2) {
                            letterChatViewHolder.au.setVisibility(View.GONE);
                            letterChatViewHolder.at.setVisibility(View.VISIBLE);
                            letterChatViewHolder.as.setVisibility(View.VISIBLE);
                            String optString7 = optJSONArray.optJSONObject(0).optString("face");
                            String optString8 = optJSONArray.optJSONObject(1).optString("face");
                            String optString9 = optJSONArray.optJSONObject(0).optString("name");
                            String optString10 = optJSONArray.optJSONObject(1).optString("name");
                            letterChatViewHolder.am.setText(optString10);
                            letterChatViewHolder.an.setText(optString9);
                            letterChatViewHolder.ap.displayImage(optString8, R.drawable.default_icon);
                            letterChatViewHolder.aq.displayImage(optString7, R.drawable.default_icon);
                        } else {
                            letterChatViewHolder.as.setVisibility(View.GONE);
                            letterChatViewHolder.au.setVisibility(View.GONE);
                            letterChatViewHolder.at.setVisibility(View.VISIBLE);
                            String optString11 = optJSONArray.optJSONObject(0).optString("face");
                            String optString12 = optJSONArray.optJSONObject(0).optString("name");
                            letterChatViewHolder.an.setText(optString12);
                            letterChatViewHolder.aq.displayImage(optString11, R.drawable.default_icon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    letterChatViewHolder.at.setVisibility(View.GONE);
                    letterChatViewHolder.as.setVisibility(View.GONE);
                    letterChatViewHolder.au.setVisibility(View.GONE);
                }
                // Reported on every bind, with an empty user id argument.
                GroupReport.reportFamChat(this.chatUser.uid, "", this.chatUser.role, 9, 1, 0, 0);
                letterChatViewHolder.a.setOnClickListener(new LetterChatAdapterDailyRankClickListener(this));
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            case 540:
                if (letterChatViewHolder != null && letterChatInfo != null) {
                    bindSenderName(letterChatViewHolder, letterChatInfo);
                    bindSysFooter(letterChatViewHolder, letterChatInfo);
                    bindAvatarClicks(letterChatViewHolder, letterChatInfo);
                    bindAvatar(letterChatViewHolder, letterChatInfo);
                    bindImageText(letterChatViewHolder.sysCards, letterChatInfo);
                }
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            case 768:
                letterChatViewHolder.y.setText(letterChatInfo.content);
                break;
            case 769:
                letterChatViewHolder.C.displayImage(this.chatUser.avatar, R.drawable.chat_msg_head_default);
                letterChatViewHolder.editTip.setOnClickListener(new LetterChatAdapterEditTipClickListener(this, chatIndex, letterChatViewHolder, i));
                break;
            case 770:
                letterChatViewHolder.avatar.setVerifiedImgSize(a2, a2);
                letterChatViewHolder.avatar.setVirefiedType(3);
                letterChatViewHolder.avatar.setImageResource(MessageConst.getAvatarRes(letterChatInfo.senderId));
                // getItemViewType picks 770 only when rectImageAndText is set with image type 3,
                // and this branch relies on that.
                letterChatViewHolder.S.displayImage(letterChatInfo.rectImageAndText.image, 0, null);
                letterChatViewHolder.T.setText(letterChatInfo.rectImageAndText.title);
                letterChatViewHolder.U.setText(letterChatInfo.rectImageAndText.skip.text + " >");
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                // A tap anywhere on the row opens the card's skip target, reported as link 1.
                letterChatViewHolder.itemView.setOnClickListener(view -> onSkipClicked(letterChatInfo, letterChatInfo.rectImageAndText.skip, 1, letterChatInfo.time));
                break;
            case 771:
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                bindFamilyActivity(letterChatViewHolder, letterChatInfo);
                trackMessageAct(40, 1, 0);
                bindAvatarClicks(letterChatViewHolder, letterChatInfo);
                letterChatViewHolder.avatar.setVirefiedType(3);
                letterChatViewHolder.avatar.displayImage(MessageConst.getAvatarRes(letterChatInfo.senderId));
                break;
            case 772: {
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                // Activity-end rows show the current account's nickname in both name fields.
                letterChatViewHolder.aG.setText("@" + AccountManager.getInstance().getCurrentInfo().nickname);
                letterChatViewHolder.aF.setText(AccountManager.getInstance().getCurrentInfo().nickname);
                FamilyActBo fromRankJson = FamilyActBo.fromRankJson(letterChatInfo.extra1);
                if (fromRankJson != null) {
                    letterChatViewHolder.aE.displayImage(fromRankJson.numberIconUrl, 0);
                    // The end-of-activity text is built from the rank's top value.
                    letterChatViewHolder.aH.setText(FamilyActBo.getEndNumberText(fromRankJson.top));
                    letterChatViewHolder.T.setText(R.string.family_activity_end);
                    letterChatViewHolder.text.setText(fromRankJson.title);
                    Commons.loadImage(fromRankJson.bgImageUrl, new LetterChatAdapterRankBackgroundCallback(this, letterChatViewHolder));
                    letterChatViewHolder.a.setOnClickListener(new LetterChatAdapterFamilyActWinnerClickListener(this, fromRankJson));
                    trackMessageAct(41, 1, 0);
                }
                bindAvatarClicks(letterChatViewHolder, letterChatInfo);
                letterChatViewHolder.avatar.setVirefiedType(3);
                letterChatViewHolder.avatar.displayImage(MessageConst.getAvatarRes(letterChatInfo.senderId));
                break;
            }
            case 773:
                // Guild rows bind the invitation state first and the shared system parts second;
                // bindSysContent then sets the text view again.
                bindGuildMsg(letterChatViewHolder, letterChatInfo);
                bindSysContent(letterChatViewHolder, letterChatInfo);
                setTimeText(letterChatViewHolder.timeText, letterChatInfo);
                break;
            default:
                break;
        }
        // Group chats record every bound item in recentInfos.
        if (this.chatType == 2) {
            addRecentMessage(letterChatInfo);
        }
    }

    /**
     * Puts a page of older messages in front, skipping any already present. It then either jumps
     * to the latest message (first load) or scrolls so the user keeps their place. Returns false
     * only for an empty page.
     */
    public final boolean addHistoryMessages(List<LetterChatInfo> list, boolean isFirstLoad, boolean jumpToAtMe) {
        int size = list.size();
        boolean added = true;
        if (size > 0) {
            int count = 0;
            for (LetterChatInfo letterChatInfo : list) {
                // A video or voice item still marked sending (263) is set to 261 when the
                // dispatcher no longer tracks its key, which is time followed by content: time
                // 1000 with content "hi" is "1000hi".
                if ((letterChatInfo.msgType == 14 || letterChatInfo.msgType == 1048590 || letterChatInfo.msgType == 20 || letterChatInfo.msgType == 1048590) && letterChatInfo.sendStatus == 263) {
                    LetterDispatcher dispatcher = LetterDispatcher.getInstance();
                    String time = "" + letterChatInfo.time;
                    String content = letterChatInfo.content;
                    if (!dispatcher.sendingMsgs.containsKey(time + content)) {
                        letterChatInfo.sendStatus = 261;
                    }
                }
                if (!containsMessage(letterChatInfo)) {
                    count++;
                    // Each item goes to the front, or just after the header if one is there. A
                    // page ordered newest first therefore ends up oldest first: [m3, m2] becomes
                    // [m2, m3, ...].
                    if (this.chatInfos.size() <= 0) {
                        this.chatInfos.add(letterChatInfo);
                        continue;
                    }
                    if (this.chatInfos.get(0).direction == 2) {
                        this.chatInfos.add(1, letterChatInfo);
                        continue;
                    }
                    this.chatInfos.add(0, letterChatInfo);
                }
            }
            // A full refresh is used because items may have gone to index 0 or 1 in any number.
            notifyDataSetChanged();
            if (isFirstLoad) {
                scrollToLatest();
            } else {
                this.chatInfos.size();
                // New items push the old view down by count: last visible 5 with 10 new items
                // scrolls to 14. Targets of 1 or less are not scrolled.
                int position = this.lastVisiblePosition + count - 1;
                new StringBuilder("mLastVisiblePosition = ").append(this.lastVisiblePosition).append(" scrollPosition = ").append(position - 2)
                        .append(" newLen = ").append(list.size());
                LogUtils.log();
                if (position > 1) {
                    this.recyclerView.scrollToPosition(position);
                }
            }
            // The at-me check runs after the new items are in the list, so a freshly loaded
            // mention can be found.
            checkAtMeScroll(isFirstLoad, jumpToAtMe, false);
        } else {
            // An empty page also hides the activity's at-me banner.
            if (((LetterChatAct) this.context).atMeBanner.getVisibility() == View.VISIBLE) {
                ((LetterChatAct) this.context).atMeBanner.setVisibility(View.GONE);
            }
            added = false;
        }
        return added;
    }

    /**
     * Handles one received or synced message. It updates the sender's cached profile, decides
     * whether the message shows a time, inserts it before the end marker, and may add the
     * first-media tip.
     */
    @Override
    public final void onChatInfoAdded(LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null) {
            if (this.userInfoMap == null) {
                this.userInfoMap = new HashMap<>();
            }
            UserInfo userInfo2 = this.userInfoMap.get(letterChatInfo.senderId);
            // A new sender gets a full profile. A known sender only takes values that are
            // non-empty and changed.
            if (userInfo2 == null) {
                UserInfo userInfo3 = new UserInfo();
                userInfo3.uid = letterChatInfo.senderId;
                userInfo3.avatar = letterChatInfo.avatar;
                userInfo3.followStatus = letterChatInfo.relation;
                userInfo3.level = letterChatInfo.level;
                userInfo3.name = letterChatInfo.userName;
                if (!TextUtils.isEmpty(letterChatInfo.sex)) {
                    // sex arrives as text; "2" becomes 2.
                    userInfo3.sex = Integer.parseInt(letterChatInfo.sex);
                }
                userInfo3.verify = letterChatInfo.verified;
                userInfo3.wornBadge = letterChatInfo.wornBadge;
                userInfo3.inBubble = letterChatInfo.inBubble;
                userInfo3.familyId = letterChatInfo.primeFamilyId;
                this.userInfoMap.put(letterChatInfo.senderId, userInfo3);
            } else {
                if (!TextUtils.isEmpty(letterChatInfo.avatar) && !TextUtils.equals(letterChatInfo.avatar, userInfo2.avatar)) {
                    userInfo2.avatar = letterChatInfo.avatar;
                }
                if (!TextUtils.isEmpty(letterChatInfo.userName) && !TextUtils.equals(letterChatInfo.userName, userInfo2.name)) {
                    userInfo2.name = letterChatInfo.userName;
                }
                if (letterChatInfo.verified != userInfo2.verify) {
                    userInfo2.verify = letterChatInfo.verified;
                }
                if (letterChatInfo.level != userInfo2.level) {
                    userInfo2.level = letterChatInfo.level;
                }
                // With offOn 1, the cached badge and bubble are kept even if the message carries
                // different ones.
                if (letterChatInfo.wornBadge != userInfo2.wornBadge && letterChatInfo.offOn != 1) {
                    userInfo2.wornBadge = letterChatInfo.wornBadge;
                }
                if (letterChatInfo.inBubble != userInfo2.inBubble && letterChatInfo.offOn != 1) {
                    userInfo2.inBubble = letterChatInfo.inBubble;
                }
                if (!TextUtils.isEmpty(letterChatInfo.primeFamilyId) && !TextUtils.equals(letterChatInfo.primeFamilyId, userInfo2.familyId)) {
                    userInfo2.familyId = letterChatInfo.primeFamilyId;
                }
            }
        }
        this.msgCount++;
        // checkRecordGap sets needDisplayTime from the time and this chat's previous record.
        // setTimeText shows a time only when the value is 1.
        letterChatInfo.needDisplayTime = LetterUtil.checkRecordGap(this.chatType, this.chatUid, letterChatInfo.time);
        insertMessage(letterChatInfo);
        // The tip is added while first_media_tip_shown in the letter_chat preferences is false,
        // and only for image or video types 5, 14, 1048581 and 1048590.
        if (!this.context.getSharedPreferences("letter_chat", 0).getBoolean("first_media_tip_shown", false)
                && (letterChatInfo.msgType == 5 || letterChatInfo.msgType == 14 || letterChatInfo.msgType == 1048581 || letterChatInfo.msgType == 1048590)) {
            UserInfo userInfo = this.chatUser;
            if (userInfo != null) {
                LetterChatInfo createInfoFromUser = createInfoFromUser(userInfo);
                // Direction 4 maps to the first-media tip layout. It goes just above the end
                // marker.
                createInfoFromUser.direction = 4;
                createInfoFromUser.senderId = this.selfAccount.uid;
                this.chatInfos.add(this.chatInfos.size() - 1, createInfoFromUser);
            }
            notifyDataSetChanged();
        }
        UserInfo userInfo4 = this.chatUser;
        // The first received message marks the chat user as having written.
        if (userInfo4 != null && userInfo4.hasWritten == 0 && letterChatInfo.direction == 1) {
            this.chatUser.hasWritten = 1;
        }
    }

    /**
     * Echoes a message the user is composing into the list right away, built from the content, the
     * chat user and the own account. Nothing happens until both of those are known.
     */
    @Override
    public final void onEvent(Object content, String extra, int msgType, long localTime) {
        AccountInfo account = this.selfAccount;
        if (account != null) {
            UserInfo user = this.chatUser;
            if (user != null) {
                LetterChatInfo buildLocalChatInfo = LetterUtil.buildLocalChatInfo(content, extra, msgType, localTime, user, account, this.chatType, this.chatUid);
                new StringBuilder(" content = ").append(buildLocalChatInfo.content).append(" needDisplayTime = ").append(buildLocalChatInfo.needDisplayTime);
                LogUtils.log();
                insertMessage(buildLocalChatInfo);
                this.hasPendingSend = true;
            }
        }
    }

    /**
     * Applies a send result. Status 262 counts as sent and tells the host. The row update is
     * posted to the handler, and 500 ms later a successful send may add the gift guide.
     */
    @Override
    public final void onSendResult(final int i, final SendLetterMessage sendLetterMessage) {
        if (i == 262) {
            this.msgCount++;
            notifySent();
        }
        this.handler.post(() -> {
                LetterChatAdapter adapter = LetterChatAdapter.this;
                SendLetterMessage message = sendLetterMessage;
                int status = i;
                if (message != null) {
                    // A probe item holding the sent message's fields. indexOf finds the stored row
                    // only as far as LetterChatInfo.equals matches these fields.
                    LetterChatInfo letterChatInfo = new LetterChatInfo();
                    letterChatInfo.receiverId = message.targetId;
                    letterChatInfo.senderId = adapter.selfUid;
                    letterChatInfo.time = message.localTime;
                    letterChatInfo.localTime = message.localTime;
                    letterChatInfo.extra = null;
                    letterChatInfo.content = message.content;
                    int indexOf = adapter.chatInfos.indexOf(letterChatInfo);
                    int size = adapter.chatInfos.size();
                    // A missing row (index -1) just skips the update; the toast is skipped too.
                    if (indexOf < size && size > 0 && indexOf >= 0) {
                        adapter.chatInfos.get(indexOf).sendStatus = status;
                        // The stored time becomes the result's time, and the time-gap flag is
                        // worked out again from it.
                        adapter.chatInfos.get(indexOf).time = message.time;
                        letterChatInfo.time = message.time;
                        adapter.chatInfos.get(indexOf).needDisplayTime = LetterUtil.checkRecordGap(adapter.chatType, adapter.chatUid, message.time);
                        String string;
                        // 259 and 273 share one block text; 257, 258, 264 and 278 each have their
                        // own. Any other status shows no toast.
                        if (status == 259) {
                            string = adapter.context.getString(R.string.letter_chat_send_fail_block_others);
                        } else if (status == 258) {
                            string = adapter.context.getString(R.string.letter_chat_send_fail_block_self);
                        } else if (status == 273) {
                            string = adapter.context.getString(R.string.letter_chat_send_fail_block_others);
                        } else if (status == 257) {
                            string = adapter.context.getString(R.string.letter_chat_send_fail_network);
                        } else if (status == 264) {
                            string = adapter.context.getString(R.string.more_than_100);
                        } else if (status == 278) {
                            string = adapter.context.getString(R.string.more_strange_2);
                        } else {
                            string = "";
                        }
                        int itemCount = adapter.getItemCount();
                        // Reverses the index into a position. The holder is changed only if its
                        // tag still equals this item, since a recycled holder may be showing
                        // another message.
                        LetterChatViewHolder letterChatViewHolder = (LetterChatViewHolder) adapter.recyclerView.findViewHolderForLayoutPosition((itemCount - 1) - indexOf);
                        if (letterChatViewHolder != null && letterChatViewHolder.a != null) {
                            Object tag = letterChatViewHolder.a.getTag();
                            if (tag != null && tag instanceof LetterChatInfo && ((LetterChatInfo) tag).equals(letterChatInfo)) {
                                adapter.updateSendStatus(letterChatViewHolder, adapter.chatInfos.get(indexOf));
                                adapter.setTimeText(letterChatViewHolder.timeText, adapter.chatInfos.get(indexOf));
                            }
                        }
                        if (!TextUtils.isEmpty(string)) {
                            ToastUtils.show(adapter.context, string, 0);
                        }
                    }
                }
            });
        // The gift guide check runs 500 ms later, after the row update posted above.
        this.handler.postDelayed(() -> {
                if (i == 262) {
                    LetterChatAdapter.this.sendGiftGuide(sendLetterMessage.targetId, sendLetterMessage.senderId, sendLetterMessage.content, "" + sendLetterMessage.time);
                }
            }, 500L);
        if (i == 262) {
            UserInfo user = this.chatUser;
            // messaged flips from 0 to 1 on the first successful send.
            if (user != null && user.messaged == 0) {
                this.chatUser.messaged = 1;
            }
        }
    }

    /**
     * Two kinds of update share this callback. Progress -1 carries a final send status; any other
     * progress value drives the upload overlay and bar. The blocked error code shows the
     * disbanded-group dialog instead.
     */
    @Override
    public final void onMsgStatusChanged(final int i, final BaseMsg baseMsg, final int i2) {
        if (i == 262) {
            this.msgCount++;
            notifySent();
        }
        this.handler.post(() -> {
                // The context is cast to Activity to show the dialog. Any exception while showing
                // it is printed and dropped.
                if (i == LetterChatMessageHandler.errorCodeBlocked) {
                    try {
                        DialogUtils.showFamilyFrozenDialog((Activity) LetterChatAdapter.this.context, LetterChatAdapter.this.context.getResources().getString(R.string.group_disbanded)).show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                int progress = i2;
                if (progress == -1) {
                    LetterChatAdapter adapter = LetterChatAdapter.this;
                    BaseMsg msg = baseMsg;
                    int status = i;
                    if (msg != null) {
                        LetterChatInfo letterChatInfo = new LetterChatInfo();
                        letterChatInfo.receiverId = msg.rid;
                        letterChatInfo.senderId = adapter.selfUid;
                        letterChatInfo.localTime = msg.localTime;
                        letterChatInfo.time = msg.localTime;
                        letterChatInfo.content = msg.content;
                        letterChatInfo.wornBadge = msg.wornBadge;
                        letterChatInfo.inBubble = msg.inBubble;
                        // The probe also carries badge and bubble, so matching uses the same
                        // fields LetterChatInfo.equals compares.
                        int indexOf = adapter.chatInfos.indexOf(letterChatInfo);
                        int size = adapter.chatInfos.size();
                        if (indexOf < size && size > 0 && indexOf >= 0) {
                            LetterChatInfo letterChatInfo2 = adapter.chatInfos.get(indexOf);
                            letterChatInfo2.sendStatus = status;
                            letterChatInfo2.needDisplayTime = LetterUtil.checkRecordGap(adapter.chatType, adapter.chatUid, msg.localTime);
                            String string;
                            if (status == 259) {
                                string = adapter.context.getString(R.string.letter_chat_send_fail_block_others);
                            } else if (status == 258) {
                                string = adapter.context.getString(R.string.letter_chat_send_fail_block_self);
                            } else if (status == 273) {
                                string = adapter.context.getString(R.string.letter_chat_send_fail_block_others);
                            } else if (status == 257) {
                                string = adapter.context.getString(R.string.letter_chat_send_fail_network);
                            } else if (status == 264) {
                                string = adapter.context.getString(R.string.more_than_100);
                            } else if (status == 278) {
                                string = adapter.context.getString(R.string.more_strange_2);
                            } else {
                                string = "";
                            }
                            int itemCount = adapter.getItemCount();
                            LetterChatViewHolder letterChatViewHolder = (LetterChatViewHolder) adapter.recyclerView.findViewHolderForLayoutPosition((itemCount - 1) - indexOf);
                            if (letterChatViewHolder != null && letterChatViewHolder.a != null) {
                                Object tag = letterChatViewHolder.a.getTag();
                                if (tag != null && tag instanceof LetterChatInfo && ((LetterChatInfo) tag).equals(letterChatInfo)) {
                                    // Videos (14, 1048590) refresh their media buttons. Family
                                    // activity items (1048616, 1048617) skip the status refresh.
                                    // Other types refresh the text send-status views.
                                    if (letterChatInfo2.msgType != 14 && letterChatInfo2.msgType != 1048590) {
                                        if (letterChatInfo2.msgType != 1048616 && letterChatInfo2.msgType != 1048617) {
                                            adapter.updateSendStatus(letterChatViewHolder, letterChatInfo2);
                                        }
                                    } else {
                                        adapter.updateStatusButtons(letterChatViewHolder, letterChatInfo2);
                                    }
                                    adapter.setTimeText(letterChatViewHolder.timeText, letterChatInfo2);
                                }
                            }
                            if (!TextUtils.isEmpty(string)) {
                                ToastUtils.show(adapter.context, string, 0);
                            }
                        }
                    }
                    return;
                }
                LetterChatAdapter adapter = LetterChatAdapter.this;
                BaseMsg msg = baseMsg;
                if (msg != null) {
                    LetterChatInfo letterChatInfo3 = new LetterChatInfo();
                    letterChatInfo3.receiverId = msg.rid;
                    letterChatInfo3.senderId = adapter.selfUid;
                    letterChatInfo3.localTime = msg.localTime;
                    letterChatInfo3.time = msg.localTime;
                    letterChatInfo3.content = msg.content;
                    int indexOf2 = adapter.chatInfos.indexOf(letterChatInfo3);
                    int size2 = adapter.chatInfos.size();
                    if (indexOf2 < size2 && size2 > 0 && indexOf2 >= 0) {
                        adapter.recyclerView.getLayoutManager().getItemCount();
                        RecyclerView list = adapter.recyclerView;
                        // size - 1 - index is the same reversal onBindViewHolder uses.
                        size2--;
                        LetterChatViewHolder letterChatViewHolder2 = (LetterChatViewHolder) list.findViewHolderForLayoutPosition(size2 - indexOf2);
                        if (letterChatViewHolder2 != null && letterChatViewHolder2.a != null) {
                            Object tag2 = letterChatViewHolder2.a.getTag();
                            if (tag2 != null && tag2 instanceof LetterChatInfo && ((LetterChatInfo) tag2).equals(letterChatInfo3)) {
                                if (letterChatViewHolder2.uploadOverlay != null) {
                                    letterChatViewHolder2.uploadOverlay.setVisibility(View.GONE);
                                    // Progress 0..99 shows the overlay with a percentage such as
                                    // "42%", but only once the picture has a measured size. 100 or
                                    // more hides it.
                                    if (progress >= 0 && progress < 100) {
                                        if (adapter.resizeImageHolder(letterChatViewHolder2)) {
                                            letterChatViewHolder2.uploadOverlay.setVisibility(View.VISIBLE);
                                        }
                                        letterChatViewHolder2.progressText.setText(progress + "%");
                                    } else {
                                        letterChatViewHolder2.uploadOverlay.setVisibility(View.GONE);
                                    }
                                }
                                if (letterChatViewHolder2.uploadProgress != null) {
                                    // The progress bar shows for 0..99 and hides at 100 or more.
                                    if (progress >= 0 && progress < 100) {
                                        letterChatViewHolder2.k.setVisibility(View.GONE);
                                        letterChatViewHolder2.uploadProgress.setVisibility(View.VISIBLE);
                                        letterChatViewHolder2.uploadProgress.setProgress(progress);
                                    } else {
                                        letterChatViewHolder2.uploadProgress.setVisibility(View.GONE);
                                        letterChatViewHolder2.k.setVisibility(View.VISIBLE);
                                        letterChatViewHolder2.j.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        this.handler.postDelayed(() -> {
                if (i == 262) {
                    BaseMsg msg = baseMsg;
                    // Gift messages (type 24) never trigger the gift guide.
                    if (msg != null && msg.type != 24) {
                        LetterChatAdapter.this.sendGiftGuide(baseMsg.rid, baseMsg.sid, baseMsg.content, baseMsg.time);
                    }
                }
            }, 500L);
    }

    /**
     * Returns an empty string until setChatUser has set a chat user.
     */
    @Override
    public final String getChatId() {
        UserInfo user = this.chatUser;
        if (user != null) {
            return user.uid;
        }
        return "";
    }

    @Override
    public final int getChatType() {
        return this.chatType;
    }

    /**
     * Only extra1 is copied into the stored item, and only the quote part of a visible matching
     * row is redrawn.
     */
    @Override
    public final void onChatInfoUpdated(LetterChatInfo letterChatInfo) {
        int indexOf = this.chatInfos.indexOf(letterChatInfo);
        int size = this.chatInfos.size();
        if (indexOf < size && size > 0 && indexOf >= 0) {
            this.chatInfos.get(indexOf).extra1 = letterChatInfo.extra1;
            int itemCount = getItemCount();
            LetterChatViewHolder letterChatViewHolder = (LetterChatViewHolder) this.recyclerView.findViewHolderForLayoutPosition((itemCount - 1) - indexOf);
            if (letterChatViewHolder != null && letterChatViewHolder.a != null) {
                Object tag = letterChatViewHolder.a.getTag();
                if (tag != null && tag instanceof LetterChatInfo && ((LetterChatInfo) tag).equals(letterChatInfo)) {
                    bindQuoteText(letterChatViewHolder, letterChatInfo);
                }
            }
        }
    }

    /**
     * Puts the direction-2 header at index 0, which is the last adapter position, unless an equal
     * item is already in the list. It sends no change notice itself.
     */
    public final void addFirstHint() {
        UserInfo user = this.chatUser;
        if (user != null) {
            LetterChatInfo createInfoFromUser = createInfoFromUser(user);
            createInfoFromUser.direction = 2;
            createInfoFromUser.senderId = this.selfAccount.uid;
            if (!this.chatInfos.contains(createInfoFromUser)) {
                this.chatInfos.add(0, createInfoFromUser);
            }
        }
    }

    /**
     * Shows the send state of an own text row. 263 means sending, 262 hides every indicator, 277
     * shows the retry icon only. Anything else shows LetterString's fail text with retry, or retry
     * alone when that text is empty. A null fail text changes nothing.
     */
    final void updateSendStatus(final LetterChatViewHolder letterChatViewHolder, final LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder != null && letterChatInfo != null) {
            if (letterChatInfo.sendStatus == 263) {
                letterChatViewHolder.retryIcon.setVisibility(View.GONE);
                letterChatViewHolder.failText.setVisibility(View.GONE);
                // The spinner appears after 600 ms and only if the item is still sending then, so
                // a send that finishes within 600 ms never shows it.
                this.handler.postDelayed(() -> {
                        letterChatViewHolder.sendingSpinner.setVisibility(letterChatInfo.sendStatus == 263 ? View.VISIBLE : View.GONE);
                    }, 600L);
            } else if (letterChatInfo.sendStatus == 262) {
                letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                letterChatViewHolder.retryIcon.setVisibility(View.GONE);
                letterChatViewHolder.failText.setVisibility(View.GONE);
                if (letterChatViewHolder.uploadOverlay != null) {
                    letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                }
                if (letterChatViewHolder.sendingSpinner != null) {
                    letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                }
            } else if (letterChatInfo.sendStatus == 277) {
                letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                letterChatViewHolder.retryIcon.setVisibility(View.VISIBLE);
                letterChatViewHolder.failText.setVisibility(View.GONE);
                if (letterChatViewHolder.uploadOverlay != null) {
                    letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                }
                if (letterChatViewHolder.sendingSpinner != null) {
                    letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                }
            } else {
                String sendFailMessage = LetterString.getSendFailMessage(letterChatInfo.sendStatus);
                if (TextUtils.equals(sendFailMessage, "")) {
                    letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                    letterChatViewHolder.retryIcon.setVisibility(View.VISIBLE);
                    letterChatViewHolder.failText.setVisibility(View.GONE);
                    if (letterChatViewHolder.uploadOverlay != null) {
                        letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                    }
                    if (letterChatViewHolder.sendingSpinner != null) {
                        letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                    }
                } else if (sendFailMessage != null) {
                    letterChatViewHolder.retryIcon.setVisibility(View.VISIBLE);
                    letterChatViewHolder.failText.setVisibility(View.VISIBLE);
                    letterChatViewHolder.failText.setText(sendFailMessage);
                    if (letterChatViewHolder.uploadOverlay != null) {
                        letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                    }
                    if (letterChatViewHolder.sendingSpinner != null) {
                        letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                    }
                }
            }
            // Retry marks the item as sending again and dispatches it anew, unless the chat user's
            // group data reports it as frozen; then a toast shows instead.
            letterChatViewHolder.retryIcon.setOnClickListener((view) -> {
                    letterChatInfo.sendStatus = 263;
                    letterChatViewHolder.retryIcon.setVisibility(View.GONE);
                    letterChatViewHolder.sendingSpinner.setVisibility(View.VISIBLE);
                    GroupDetailBo groupDetailBo = new GroupDetailBo();
                    groupDetailBo.userInfo = LetterChatAdapter.this.chatUser;
                    groupDetailBo.parseExtra();
                    if (groupDetailBo.frozen == 1) {
                        ToastUtils.show(LetterChatAdapter.this.context, LetterChatAdapter.this.context.getResources().getString(R.string.group_frozen), 1);
                    } else {
                        LetterChatAdapter.this.messageHandler.dispatchChatInfo(letterChatInfo);
                    }
                });
        }
    }

    /**
     * Media counterpart of updateSendStatus. Besides showing the state, it wires the cancel and
     * retry taps.
     */
    final void updateStatusButtons(final LetterChatViewHolder letterChatViewHolder, final LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder != null && letterChatInfo != null) {
            if (letterChatInfo.sendStatus == 263) {
                letterChatViewHolder.failText.setVisibility(View.GONE);
                letterChatViewHolder.retryIcon.setVisibility(View.GONE);
                if (letterChatViewHolder.uploadOverlay != null) {
                    letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                }
                if (letterChatViewHolder.j != null) {
                    letterChatViewHolder.j.setVisibility(View.VISIBLE);
                }
                if (letterChatViewHolder.k != null) {
                    letterChatViewHolder.k.setVisibility(View.GONE);
                }
            } else if (letterChatInfo.sendStatus == 262) {
                letterChatViewHolder.failText.setVisibility(View.GONE);
                letterChatViewHolder.retryIcon.setVisibility(View.GONE);
                if (letterChatViewHolder.uploadOverlay != null) {
                    letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                }
                if (letterChatViewHolder.j != null) {
                    letterChatViewHolder.j.setVisibility(View.GONE);
                }
                if (letterChatViewHolder.uploadProgress != null) {
                    letterChatViewHolder.uploadProgress.setVisibility(View.GONE);
                }
                if (letterChatViewHolder.k != null) {
                    letterChatViewHolder.k.setVisibility(View.VISIBLE);
                }
            } else {
                String sendFailMessage = LetterString.getSendFailMessage(letterChatInfo.sendStatus);
                if (TextUtils.equals(sendFailMessage, "")) {
                    letterChatViewHolder.retryIcon.setVisibility(View.VISIBLE);
                    if (letterChatViewHolder.uploadOverlay != null) {
                        letterChatViewHolder.uploadOverlay.setVisibility(View.GONE);
                    }
                    if (letterChatViewHolder.j != null) {
                        letterChatViewHolder.j.setVisibility(View.GONE);
                    }
                } else if (sendFailMessage != null) {
                    if (letterChatViewHolder.uploadOverlay != null) {
                        letterChatViewHolder.sendingSpinner.setVisibility(View.GONE);
                    }
                    if (letterChatViewHolder.uploadProgress != null) {
                        letterChatViewHolder.uploadProgress.setVisibility(View.GONE);
                    }
                    letterChatViewHolder.retryIcon.setVisibility(View.VISIBLE);
                    letterChatViewHolder.failText.setVisibility(View.VISIBLE);
                    letterChatViewHolder.failText.setText(sendFailMessage);
                }
            }
            if (letterChatViewHolder.j != null) {
                // Cancelling stops the dispatcher's send by localTime and content, removes the
                // row, and saves the message through requestSaveMessage. The target is the
                // receiver for own messages in one-to-one chats, otherwise the sender.
                letterChatViewHolder.j.setOnClickListener((view) -> {
                        if (LetterChatAdapter.this.letterSender != null) {
                            LetterChatMessageHandler.cancelSending("" + letterChatInfo.localTime, letterChatInfo.content);
                            LetterChatAdapter.this.removeChatInfo(letterChatInfo);
                            DataController controller = DataController.getInstance();
                            int groupType = LetterChatAdapter.this.chatUser.chatType;
                            String chatId = LetterChatAdapter.this.chatUser.uid;
                            String targetId;
                            if (LetterChatAdapter.this.chatUser.chatType == 1) {
                                if (TextUtils.equals(letterChatInfo.senderId, AccountManager.getInstance().getAccountId())) {
                                    targetId = letterChatInfo.receiverId;
                                } else {
                                    targetId = letterChatInfo.senderId;
                                }
                            } else {
                                targetId = letterChatInfo.senderId;
                            }
                            controller.requestSaveMessage(groupType, chatId, targetId, letterChatInfo.time, letterChatInfo.content, null);
                        }
                    });
            }
            // Thanks messages (26) get no retry handler.
            if (letterChatInfo.msgType == 26) {
                return;
            }
            letterChatViewHolder.retryIcon.setOnClickListener((view) -> {
                    letterChatInfo.sendStatus = 263;
                    letterChatViewHolder.retryIcon.setVisibility(View.GONE);
                    // Retry shows the overlay again only if the picture already has a measured
                    // size.
                    if (letterChatViewHolder.uploadOverlay != null && LetterChatAdapter.this.resizeImageHolder(letterChatViewHolder)) {
                        letterChatViewHolder.uploadOverlay.setVisibility(View.VISIBLE);
                    }
                    if (letterChatViewHolder.j != null) {
                        letterChatViewHolder.j.setVisibility(View.VISIBLE);
                    }
                    GroupDetailBo groupDetailBo = new GroupDetailBo();
                    groupDetailBo.userInfo = LetterChatAdapter.this.chatUser;
                    groupDetailBo.parseExtra();
                    if (groupDetailBo.frozen == 1) {
                        ToastUtils.show(LetterChatAdapter.this.context, LetterChatAdapter.this.context.getResources().getString(R.string.group_frozen), 1);
                    } else {
                        LetterChatAdapter.this.messageHandler.dispatchChatInfo(letterChatInfo);
                    }
                });
        }
    }

    /**
     * Builds the link list only in group chats with at least one skip. In every other case the
     * container is hidden and emptied. Link numbers start at 1 and are reported through
     * onSkipClicked.
     */
    private void setSkipList(LinearLayout linearLayout, final LetterChatInfo letterChatInfo, final long j) {
        if (linearLayout != null && letterChatInfo != null && this.chatType == 2) {
            List<LetterChatInfo.SysSkipInfo> list = letterChatInfo.skipInfos;
            if (list != null && list.size() != 0) {
                linearLayout.removeAllViews();
                int i = 0;
                linearLayout.setVisibility(View.VISIBLE);
                int size = list.size();
                while (i < size) {
                    final int i2 = i + 1;
                    LetterChatInfo.SysSkipInfo sysSkipInfo = list.get(i);
                    if (sysSkipInfo != null) {
                        View inflate = LayoutInflater.from(this.context).inflate(R.layout.letter_chat_sys_item_skip, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = DimenUtils.dpToPx(15.0f);
                        // Only the last link also gets a 15 dp bottom margin.
                        if (i == size - 1) {
                            layoutParams.bottomMargin = DimenUtils.dpToPx(15.0f);
                        }
                        linearLayout.addView(inflate, i, layoutParams);
                        TextView textView = (TextView) inflate.findViewById(R.id.skip_text);
                        // Skip types 1..110 are valid. Type 12 uses a fixed level-page text, other
                        // valid types their own text, invalid ones the unsupported placeholder.
                        if (isValidType(sysSkipInfo.skipType)) {
                            if (sysSkipInfo.skipType == 12) {
                                textView.setText(this.context.getString(R.string.skip_to_level_page));
                            } else {
                                textView.setText(sysSkipInfo.text);
                            }
                        } else {
                            textView.setText(this.context.getString(R.string.letter_unsupport_msg_type));
                            LogHelper.d("Letter", "NotSupportLetter : " + (letterChatInfo != null ? letterChatInfo.toString() : ""));
                        }
                        textView.setTag(sysSkipInfo);
                        textView.setOnClickListener((view) -> {
                                Object tag = view.getTag();
                                if (tag != null && tag instanceof LetterChatInfo.SysSkipInfo) {
                                    LetterChatAdapter.this.onSkipClicked(letterChatInfo, (LetterChatInfo.SysSkipInfo) tag, i2, j);
                                }
                            });
                    }
                    i = i2;
                }
            }
            return;
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
            linearLayout.removeAllViews();
        }
    }

    /**
     * Reports the tap with the link number, the item's time and its message info, then opens the
     * target. An out-of-range skip type also calls initCommons.
     */
    public final void onSkipClicked(LetterChatInfo letterChatInfo, LetterChatInfo.SysSkipInfo sysSkipInfo, int i, long j) {
        if (letterChatInfo != null && sysSkipInfo != null) {
            BaseTracer tracer = new BaseTracerImpl("kewl_pmessage_url");
            tracer.put("kid", 0);
            tracer.put("url", i);
            // kid2 carries the message time passed in by the caller.
            BaseTracer tracer1 = tracer.put("kid2", j);
            tracer1.put("type1", LetterChatAct.getChatKind(this.chatUid));
            tracer1.put("type2", letterChatInfo.msgType);
            tracer1.put("type3", LetterChatInfo.getTraceType(letterChatInfo.extra1));
            BaseTracer tracer2 = tracer1.put("source", LetterChatInfo.getSource(letterChatInfo.extra1)).put("userid2", AccountManager.getInstance().getAccountId());
            tracer2.put("backstage", 0);
            tracer2.report();
            GotoUtil.getInstance();
            GotoUtil.gotoPage((Activity) this.context, new LetterSysGotoAdapter(sysSkipInfo), sysSkipInfo);
            if (!isValidType(sysSkipInfo.skipType)) {
                initCommons();
            }
        }
    }

    /**
     * Shows the text MessageTools.getTranslationText extracts from extra1 under the content. An
     * empty extra1 hides that block and clears its text, so a recycled holder shows none.
     */
    private void bindQuoteText(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder == null || letterChatViewHolder.ak == null || letterChatViewHolder.text == null) {
            return;
        }
        TextView textView = letterChatViewHolder.text;
        TextView textView2 = letterChatViewHolder.ak;
        if (letterChatInfo == null || TextUtils.isEmpty(letterChatInfo.extra1)) {
            textView2.setText("");
            letterChatViewHolder.aj.setVisibility(View.GONE);
            return;
        }
        // The divider width is measured before the colors are applied and the text is shown.
        String quote = measureQuoteWidth(letterChatViewHolder, letterChatInfo, textView, textView2);
        applyQuoteColors(letterChatViewHolder, letterChatInfo);
        letterChatViewHolder.aj.setVisibility(View.VISIBLE);
        textView2.setText(quote);
    }

    /**
     * Colors depend on two things: whether the row is an own text row (257), and whether the
     * sender's cached bubble is 5000.
     */
    private void applyQuoteColors(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null && letterChatViewHolder != null && letterChatViewHolder.ak != null && letterChatViewHolder.text != null) {
            TextView textView = letterChatViewHolder.text;
            TextView textView2 = letterChatViewHolder.ak;
            int bubbleId = 0;
            Map<String, UserInfo> users = this.userInfoMap;
            if (users != null) {
                UserInfo userInfo = users.get(letterChatInfo.senderId);
                if (userInfo != null) {
                    bubbleId = userInfo.inBubble;
                }
            }
            View findViewById = letterChatViewHolder.aj.findViewById(R.id.view_split);
            if (letterChatViewHolder.viewType == 257) {
                if (bubbleId == 5000) {
                    textView.setTextColor(-10735858);
                    textView2.setTextColor(-10735858);
                    findViewById.setBackgroundColor(872415231);
                    return;
                }
                textView.setTextColor(Color.WHITE);
                textView2.setTextColor(Color.WHITE);
                findViewById.setBackgroundColor(872415231);
                return;
            }
            if (bubbleId == 5000) {
                textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                textView2.setTextColor(Color.parseColor("#FFFFFFFF"));
                findViewById.setBackgroundColor(520093695);
                return;
            }
            textView.setTextColor(Color.parseColor("#FF666666"));
            textView2.setTextColor(Color.parseColor("#FF333333"));
            findViewById.setBackgroundColor(-1842205);
        }
    }

    // Sizes the quote divider to the wider of content and quote text, capped at 220dp.
    private static String measureQuoteWidth(LetterChatViewHolder letterChatViewHolder, LetterChatInfo letterChatInfo, TextView textView, TextView textView2) {
        String charSequence = textView.getText().toString();
        String quote = MessageTools.getTranslationText(letterChatInfo.extra1);
        float measureText = textView.getPaint().measureText(charSequence);
        float measureText2 = textView2.getPaint().measureText(quote);
        if (measureText2 > measureText) {
            measureText = measureText2;
        }
        // Content 120 px and quote 300 px at density 2 (220 dp = 440 px) give a 300 px divider; a
        // 600 px quote would be capped at 440.
        float width = measureText > DimenUtils.dpToPx(220.0f) ? DimenUtils.dpToPx(220.0f) : measureText;
        View findViewById = letterChatViewHolder.aj.findViewById(R.id.view_split);
        ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
        layoutParams.width = (int) width;
        findViewById.setLayoutParams(layoutParams);
        return quote;
    }

    /**
     * Writes a time label only for items with needDisplayTime 1, in the current account's region
     * format; everything else gets an empty, hidden label.
     */
    final void setTimeText(TextView textView, LetterChatInfo letterChatInfo) {
        if (textView != null && letterChatInfo != null) {
            String str;
            if (letterChatInfo.needDisplayTime == 1) {
                // Own messages still sending (263) show their local time, because time is only
                // replaced with the result's time in onSendResult.
                long j = letterChatInfo.sendStatus == 263 && letterChatInfo.direction == 0 ? letterChatInfo.localTime : letterChatInfo.time;
                Date date = new Date(j);
                Calendar now = Calendar.getInstance();
                Calendar msgTime = Calendar.getInstance();
                msgTime.setTime(date);
                String region = AccountManager.getInstance().getCurrentInfo().countryCode;
                int dayOfWeek = msgTime.get(Calendar.DAY_OF_WEEK);
                int msgYear = msgTime.get(Calendar.YEAR);
                int msgDay = msgTime.get(Calendar.DAY_OF_YEAR);
                int nowYear = now.get(Calendar.YEAR);
                int nowDay = now.get(Calendar.DAY_OF_YEAR);
                // Any earlier-year message gets full date and time. A message from the last day of
                // the year, viewed the next morning, shows its full date rather than yesterday.
                if (nowYear - msgYear <= 0) {
                    int dayDiff = nowDay - msgDay;
                    // Same year: a day difference of 0 or less shows the time, 1 shows yesterday,
                    // 2 to 7 the weekday, and anything more the date.
                    if (dayDiff <= 0) {
                        str = DateUtil.formatTimeForRegion(region, date);
                    } else if (dayDiff == 1) {
                        str = DateUtil.formatYesterdayForRegion(region, date);
                    } else if (dayDiff <= 7) {
                        str = DateUtil.formatWeekdayWithTime(region, date, dayOfWeek);
                    } else {
                        str = DateUtil.formatDateWithTimeForRegion(region, date);
                    }
                } else {
                    str = DateUtil.formatDateTimeForRegion(region, date);
                }
            } else {
                str = "";
            }
            textView.setText(str);
            // The label is hidden (GONE) whenever its text is empty.
            textView.setVisibility(!TextUtils.isEmpty(str) ? 0 : 8);
        }
    }

    /**
     * Copies the user's id, name, avatar, level, verification and follow relation into a new item.
     * Null in gives null out.
     */
    private static LetterChatInfo createInfoFromUser(UserInfo userInfo) {
        LetterChatInfo letterChatInfo;
        if (userInfo != null) {
            letterChatInfo = new LetterChatInfo();
            letterChatInfo.receiverId = userInfo.uid;
            letterChatInfo.userName = userInfo.name;
            letterChatInfo.avatar = userInfo.avatar;
            letterChatInfo.level = userInfo.level;
            letterChatInfo.verified = userInfo.verify;
            letterChatInfo.relation = userInfo.followStatus;
        } else {
            letterChatInfo = null;
        }
        return letterChatInfo;
    }

    /**
     * Returns the newest real message. With an empty list, or only header, end marker and tip
     * items, it returns a placeholder instead.
     */
    public final LetterChatInfo getLastInfo() {
        int size = this.chatInfos.size();
        if (this.chatInfos.size() == 0) {
            return createDefaultInfo();
        }
        // Passing size means the first check is skipped as out of range, so the walk starts at the
        // end marker, which it then passes over.
        int findLastValidIndex = findLastValidIndex(size);
        if (findLastValidIndex >= 0) {
            return this.chatInfos.get(findLastValidIndex);
        }
        return createDefaultInfo();
    }

    // Walks back from the given index to the newest real message, skipping header, footer and tip items.
    private int findLastValidIndex(int i) {
        for (; i >= 0; i--) {
            if (this.chatInfos.size() > i) {
                LetterChatInfo letterChatInfo = this.chatInfos.get(i);
                if (letterChatInfo.direction != 2 && letterChatInfo.direction != 3 && letterChatInfo.msgType != 18 && letterChatInfo.msgType != 36) {
                    return i;
                }
            }
        }
        // Returns -1 when no item qualifies.
        return i;
    }

    /**
     * Placeholder item: receiverId is this user, and groupId and senderId are the chat id.
     */
    private LetterChatInfo createDefaultInfo() {
        LetterChatInfo letterChatInfo = new LetterChatInfo();
        letterChatInfo.receiverId = this.selfUid;
        letterChatInfo.groupId = letterChatInfo.senderId = this.chatUid;
        letterChatInfo.content = null;
        return letterChatInfo;
    }

    /**
     * The position is computed from the count before removal: with 6 items, removing index 2
     * announces position 3.
     */
    public final void removeChatInfo(LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null) {
            int itemCount = getItemCount();
            int indexOf = this.chatInfos.indexOf(letterChatInfo);
            if (indexOf >= 0) {
                this.chatInfos.remove(indexOf);
                itemCount--;
                notifyItemRemoved(itemCount - indexOf);
            }
        }
    }

    /**
     * Adds a new item just above the end marker and scrolls to it. A received message whose level,
     * verification or avatar differs from chatUser refreshes every row; otherwise only position 1,
     * next to the end marker, is announced. Duplicates are skipped, yet the result is always true.
     */
    private boolean insertMessage(LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null && !containsMessage(letterChatInfo)) {
            this.chatInfos.add(this.chatInfos.size() - 1, letterChatInfo);
            if (letterChatInfo.direction == 1 && (letterChatInfo.level != this.chatUser.level || letterChatInfo.verified != this.chatUser.verify || !TextUtils.equals(letterChatInfo.avatar, this.chatUser.avatar))) {
                notifyDataSetChanged();
            } else {
                getItemCount();
                notifyItemInserted(1);
            }
            scrollToLatest();
        }
        return true;
    }

    /**
     * Linear scan using LetterChatInfo.equals, so the cost grows with the list.
     */
    private boolean containsMessage(LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null) {
            Iterator<LetterChatInfo> it = this.chatInfos.iterator();
            while (it.hasNext()) {
                LetterChatInfo next = it.next();
                if (next != null && next.equals(letterChatInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Position 0 is the end marker at the newest end. Before layoutReady the scroll waits for one
     * layout pass; after that, scrollToBottom runs at once.
     */
    private void scrollToLatest() {
        if (!this.layoutReady) {
            getItemCount();
            this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new OneLayoutPass(() -> LetterChatAdapter.this.recyclerView.scrollToPosition(0)));
            return;
        }
        scrollToBottom();
    }

    /**
     * Only chat user type 4 with pending at-me entries reacts. With immediately set the jump
     * happens now; otherwise it waits for the next layout.
     */
    public final void checkAtMeScroll(final boolean firstLoad, final boolean jumpToAtMe, boolean immediately) {
        UserInfo user = this.chatUser;
        if (user != null && user.chatType == 4) {
            List<GroupDetailBo.AtMeInfo> atMe = this.atMeList;
            if (atMe != null && atMe.size() > 0) {
                if (immediately) {
                    scrollToAtMe(firstLoad, jumpToAtMe);
                    return;
                }
                this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new OneLayoutPass(() -> LetterChatAdapter.this.scrollToAtMe(firstLoad, jumpToAtMe)));
            }
        }
    }

    /**
     * Uses the first at-me entry and matches it to an item by time and sender id.
     */
    private void scrollToAtMe(boolean firstLoad, boolean jumpToAtMe) {
        GroupDetailBo.AtMeInfo atMeInfo = this.atMeList.get(0);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int itemCount = getItemCount();
            // Without a forced jump, the banner is hidden if the at-me message is already on
            // screen, and shown with the sender's avatar (when firstLoad) if it is not.
            if (!jumpToAtMe) {
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                for (; findFirstVisibleItemPosition <= findLastVisibleItemPosition; findFirstVisibleItemPosition++) {
                    int i = (itemCount - 1) - findFirstVisibleItemPosition;
                    if (i < this.chatInfos.size()) {
                        LetterChatInfo letterChatInfo = this.chatInfos.get(i);
                        if (letterChatInfo.time == atMeInfo.timestamp && letterChatInfo.senderId.equals(atMeInfo.uid)) {
                            ((LetterChatAct) this.context).atMeBanner.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
                if (firstLoad) {
                    ((LetterChatAct) this.context).atMeBanner.setVisibility(View.VISIBLE);
                    fetchAtMeAvatar(atMeInfo);
                }
                return;
            }
            // With a forced jump, a loaded match is scrolled into view. If no match is loaded yet,
            // the activity gets jumpToAtMe set and loads older history.
            LinkedList<LetterChatInfo> linkedList = this.chatInfos;
            if (linkedList != null) {
                for (LetterChatInfo next : linkedList) {
                    if (next.time == atMeInfo.timestamp && next.senderId.equals(atMeInfo.uid)) {
                        ((LetterChatAct) this.context).atMeBanner.setVisibility(View.GONE);
                        int indexOf = this.chatInfos.indexOf(next);
                        // Only an index that maps to a real position is scrolled to.
                        if (itemCount >= indexOf + 1) {
                            this.recyclerView.scrollToPosition((itemCount - 1) - indexOf);
                        }
                        return;
                    }
                }
                LetterChatAct letterChatAct = (LetterChatAct) this.context;
                letterChatAct.jumpToAtMe = true;
                letterChatAct.loadHistory();
            }
        }
    }

    /**
     * Looks up the mentioning user's account and shows its face in the activity's banner. The view
     * update is posted to the handler, and a failed lookup leaves the banner avatar unchanged.
     */
    private void fetchAtMeAvatar(GroupDetailBo.AtMeInfo atMeInfo) {
        AccountActionUtil.queryAccountInfo(atMeInfo.uid, (i, obj) -> {
                if (i == 1 && obj != null && obj instanceof AccountInfo) {
                    final AccountInfo accountInfo = (AccountInfo) obj;
                    LetterChatAdapter.this.handler.post(() -> {
                            if (accountInfo != null) {
                                ((LetterChatAct) LetterChatAdapter.this.context).atMeAvatar.displayImage(accountInfo.face, R.drawable.default_icon);
                            }
                        });
                }
            });
    }

    /**
     * Puts position 0 flush with the list edge through LinearLayoutManager. Without a list or
     * layout manager it does nothing.
     */
    public final void scrollToBottom() {
        RecyclerView list = this.recyclerView;
        if (list != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();
            new StringBuilder("count = ").append(this.recyclerView.getChildCount());
            LogUtils.log();
            if (linearLayoutManager != null) {
                getItemCount();
                DimenUtils.getScreenWidth();
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * Expires every open own invite, plus the one being confirmed, and saves each change. It sends
     * no change notice, so it returns whether anything changed.
     */
    public final boolean expireGameInvites() {
        boolean changed = false;
        for (LetterChatInfo letterChatInfo : this.chatInfos) {
            if (letterChatInfo.msgType == 27 && (letterChatInfo.direction == 0 || isCurrentGame(letterChatInfo))) {
                MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
                if (invite.state == 1) {
                    new StringBuilder("me, timestamp:").append(invite.timestamp);
                    invite.state = 0;
                    letterChatInfo.extra1 = MessageTools.toGameInviteExtra(invite);
                    DataController.getInstance().requestCustomType(letterChatInfo, 69);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Expires every open received invite and saves each one. Like expireGameInvites, it sends no
     * change notice.
     */
    public final void expireOtherInvites() {
        for (LetterChatInfo letterChatInfo : this.chatInfos) {
            if (letterChatInfo.msgType == 27 && letterChatInfo.direction == 1) {
                MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
                if (invite.state == 1) {
                    new StringBuilder("other, timestamp:").append(invite.timestamp);
                    invite.state = 0;
                    letterChatInfo.extra1 = MessageTools.toGameInviteExtra(invite);
                    DataController.getInstance().requestCustomType(letterChatInfo, 69);
                }
            }
        }
    }

    /**
     * Settles every open invite once a match is known. timestamp must be non-null, because equals
     * is called on it.
     */
    public final void expireInvitesExcept(String timestamp) {
        for (LetterChatInfo letterChatInfo : this.chatInfos) {
            if (letterChatInfo.msgType == 27) {
                MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
                if (invite.state == 1) {
                    new StringBuilder("Except ").append(timestamp).append(" , msg timestamp:").append(invite.timestamp);
                    // The invite with this timestamp is marked matched (2); every other open invite
                    // is expired (0).
                    invite.state = timestamp.equals(invite.timestamp) ? 2 : 0;
                    letterChatInfo.extra1 = MessageTools.toGameInviteExtra(invite);
                    DataController.getInstance().requestCustomType(letterChatInfo, 69);
                }
            }
        }
    }

    /**
     * Compares hash codes, so the result follows LetterChatInfo.hashCode rather than identity.
     */
    private boolean isCurrentGame(LetterChatInfo letterChatInfo) {
        LetterChatInfo current = this.currentGameInfo;
        return current != null && letterChatInfo != null && current.hashCode() == letterChatInfo.hashCode();
    }

    /**
     * Skips the header and the end marker. An item whose time equals one already recorded is not
     * added again; two messages both at time 1000 keep only the first one bound.
     */
    private void addRecentMessage(LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null && letterChatInfo.direction != 2 && letterChatInfo.direction != 3) {
            boolean found = false;
            String str = "" + letterChatInfo.time;
            Iterator<LetterChatInfo> it = this.recentInfos.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(str, "" + it.next().time)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.recentInfos.add(letterChatInfo);
            }
        }
    }

    /**
     * Falls back to the generic details text when the skip or its text is missing.
     */
    private void setSkipText(TextView textView, LetterChatInfo.SysSkipInfo sysSkipInfo) {
        if (textView == null) {
            return;
        }
        if (sysSkipInfo != null && !TextUtils.isEmpty(sysSkipInfo.text)) {
            textView.setText(sysSkipInfo.text);
            return;
        }
        textView.setText(this.context.getString(R.string.letter_sys_skip_detail));
    }

    /**
     * The bubble and its text both pass the bubble as the anchor view, so the host always gets the
     * same view for a row.
     */
    private void setLongClickListeners(final View view, TextView textView, final LetterChatInfo letterChatInfo) {
        if (view != null) {
            view.setOnLongClickListener((view2) -> {
                    return LetterChatAdapter.this.contentClickListener != null ? LetterChatAdapter.this.contentClickListener.onContentLongClick(view, letterChatInfo) : false;
                });
        }
        if (textView != null) {
            textView.setOnLongClickListener((view2) -> {
                    return LetterChatAdapter.this.contentClickListener != null ? LetterChatAdapter.this.contentClickListener.onContentLongClick(view, letterChatInfo) : false;
                });
        }
    }

    /**
     * Tells the host a message was sent, if a callback is set.
     */
    private void notifySent() {
        ILetterChatAdapterCallBack adapterCallBack = this.callback;
        if (adapterCallBack != null) {
            adapterCallBack.onMessageSent();
        }
    }

    /**
     * Starts the tapped voice message, or stops it if it is the one playing. autoPlay true comes
     * from playNextAudio and keeps the earlier search bound; a manual tap resets it to the current
     * list size.
     */
    private void playAudio(int viewType, LetterChatInfo letterChatInfo, boolean autoPlay) {
        if (this.chatInfos != null && !this.selectMode) {
            if (this.audioChatInfo == null) {
                this.audioChatInfo = new AudioLetterChatInfo();
            }
            MessageTools.VoiceMsg voiceMsg = MessageTools.parseVoiceMsg(letterChatInfo.extra1);
            // Tapping the item that is already playing stops it.
            if (this.audioChatInfo.chatInfo == letterChatInfo && this.audioChatInfo.playing) {
                AudioPlyerUtil.getInstance().stop();
                this.audioChatInfo.playing = false;
                notifyDataSetChanged();
                return;
            }
            AudioLetterChatInfo current = this.audioChatInfo;
            current.playing = true;
            current.chatInfo = letterChatInfo;
            current.voiceMsg = voiceMsg;
            current.autoPlay = autoPlay;
            if (!autoPlay) {
                // playNextAudio only searches indexes below position - 1, that is, items present
                // at the manual tap, leaving out the end marker.
                current.position = this.chatInfos.size();
            }
            // An unread received voice message (read == 0) is marked read and saved, and it enables
            // auto-advance to the next unread one.
            if (viewType == 516 && this.audioChatInfo.voiceMsg.read == 0) {
                AudioLetterChatInfo unread = this.audioChatInfo;
                unread.autoPlayNext = true;
                unread.voiceMsg.read = 1;
                this.audioChatInfo.chatInfo.extra1 = MessageTools.toVoiceExtra(this.audioChatInfo.voiceMsg);
                DataController.getInstance().requestCustomType(this.audioChatInfo.chatInfo, 69);
            } else {
                this.audioChatInfo.autoPlayNext = false;
            }
            // All rows redraw so only the new item shows the playing state.
            notifyDataSetChanged();
            AudioPlyerUtil player = AudioPlyerUtil.getInstance();
            String path = voiceMsg.uri;
            AudioPlyerUtil.AudioPlayListener listener = this.audioListener;
            // The player restarts unless this same path is already playing. A MediaPlayer with its
            // listeners is created once; later calls reset and reuse it.
            if (path == null || !path.equals(player.path) || player.mediaPlayer == null || !player.mediaPlayer.isPlaying()) {
                if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.stop();
                }
                player.listener = listener;
                player.path = path;
                if (player.mediaPlayer == null) {
                    player.mediaPlayer = new MediaPlayer();
                    player.mediaPlayer.setOnErrorListener(new AudioPlyerUtilErrorListener(player));
                    player.mediaPlayer.setOnPreparedListener(new AudioPlyerUtilPreparedListener(player));
                    player.mediaPlayer.setOnCompletionListener(new AudioPlyerUtilCompletionListener(player));
                } else {
                    player.mediaPlayer.reset();
                }
                try {
                    // Stream type 3 is the platform's music stream, AudioManager.STREAM_MUSIC.
                    player.mediaPlayer.setAudioStreamType(3);
                    player.mediaPlayer.setDataSource(path);
                    // prepareAsync returns at once. An exception while setting up is reported to
                    // the listener as an error for this path.
                    player.mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.getMessage();
                    if (player.listener != null) {
                        player.listener.onError(path);
                    }
                }
            }
        }
    }

    /**
     * Redraws every row after the mode changes. While the mode is on, playback ignores taps.
     */
    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Reports a message action event with the message type, action, status, own id and the chat
     * user's id. Nothing is sent without a chat user.
     */
    public final void trackMessageAct(int msgType, int act, int status) {
        if (this.chatUser == null) {
            return;
        }
        BaseTracer tracer = DualTracerImpl.create("kewl_message_act").put("userid2", AccountManager.getInstance().getAccountId()).put("msg_type", String.valueOf(msgType));
        tracer.put("act", act);
        BaseTracer tracer1 = tracer.put("r_userid", this.chatUser.uid);
        tracer1.put("status", status);
        tracer1.report();
    }

    /**
     * Walks from the newest end and keeps up to 10 received items of picture, video or text types.
     * They come back oldest first, since each one is inserted at the front.
     */
    public final List<LetterChatInfo> getRecentImageMessages() {
        LinkedList<LetterChatInfo> infos = this.chatInfos;
        if (infos != null && !infos.isEmpty()) {
            List<LetterChatInfo> arrayList = new ArrayList<>();
            int size = this.chatInfos.size() - 1;
            int count = 0;
            for (; size >= 0 && count < 10; size--) {
                LetterChatInfo letterChatInfo = this.chatInfos.get(size);
                boolean matches = letterChatInfo.msgType == 5 || letterChatInfo.msgType == 1048581 || letterChatInfo.msgType == 14 || letterChatInfo.msgType == 1048590
                        || letterChatInfo.msgType == 1 || letterChatInfo.msgType == 1048577;
                if (letterChatInfo.direction == 1 && matches) {
                    arrayList.add(0, letterChatInfo);
                    count++;
                }
            }
            return arrayList;
        }
        return new ArrayList<>();
    }

    /**
     * Returns early when extra1 holds no guild payload, leaving a recycled holder's guild views as
     * they were.
     */
    private void bindGuildMsg(LetterChatViewHolder letterChatViewHolder, final LetterChatInfo letterChatInfo) {
        if (letterChatViewHolder != null && letterChatInfo != null) {
            final MessageTools.GuildMsg r = MessageTools.parseGuildMsg(letterChatInfo.extra1);
            if (r == null) {
                return;
            }
            letterChatViewHolder.text.setText(r.content);
            // State 0 is a pending invitation with accept/decline buttons; 1 and 2 show one result
            // text each.
            if (r.state == 0) {
                letterChatViewHolder.aO.setVisibility(View.VISIBLE);
                letterChatViewHolder.aP.setText(r.refuseText);
                letterChatViewHolder.aQ.setText(r.acceptText);
                letterChatViewHolder.aM.setVisibility(View.GONE);
                letterChatViewHolder.aN.setVisibility(View.GONE);
                // Accept and decline both go through signGuild with the guild id; the second
                // argument tells which choice was made.
                letterChatViewHolder.aQ.setOnClickListener((view) -> {
                        signGuild(LetterChatAdapter.this, r.guildId, true, letterChatInfo);
                    });
                letterChatViewHolder.aP.setOnClickListener((view) -> {
                        signGuild(LetterChatAdapter.this, r.guildId, false, letterChatInfo);
                    });
            } else if (r.state == 1) {
                letterChatViewHolder.aO.setVisibility(View.GONE);
                letterChatViewHolder.aM.setVisibility(View.VISIBLE);
                letterChatViewHolder.aM.setText(r.acceptedText);
                letterChatViewHolder.aN.setVisibility(View.GONE);
            } else if (r.state == 2) {
                letterChatViewHolder.aO.setVisibility(View.GONE);
                letterChatViewHolder.aM.setVisibility(View.GONE);
                letterChatViewHolder.aN.setVisibility(View.VISIBLE);
                letterChatViewHolder.aN.setText(r.refusedText);
            }
        }
    }

    /**
     * Resets the in-flight request so signGuild accepts the next tap. Always returns null.
     */
    static GuildSignMessage clearGuildSignMessage(LetterChatAdapter adapter) {
        adapter.guildSignMsg = null;
        return null;
    }

    /**
     * Falls back to role 2 when no chat user is set.
     */
    static int getChatUserRole(LetterChatAdapter adapter) {
        UserInfo user = adapter.chatUser;
        if (user != null) {
            return user.role;
        }
        return 2;
    }

    // Opens the gallery over all image and video messages, starting at the tapped one.
    static void openImageBrowser(LetterChatAdapter adapter, LetterChatInfo letterChatInfo, View view) {
        List<LetterChatInfo> media = new ArrayList<>();
        for (LetterChatInfo item : adapter.chatInfos) {
            int type = item.msgType;
            boolean isImage = type == 5 || type == 1048581 || type == 1048592 || type == 1048595;
            if (!isImage) {
                boolean isVideo = type == 14 || type == 1048590 || type == 1048593;
                if (!isVideo) {
                    continue;
                }
            }
            media.add(item);
        }
        int indexOf = media.indexOf(letterChatInfo);
        LetterImageBrowser browser = LetterImageBrowser.with(adapter.context);
        // If the tapped item is not among the media, the gallery opens at the first one.
        browser.config.startIndex = indexOf < 0 ? 0 : indexOf;
        ArrayList<LetterChatInfo> items = new ArrayList<>();
        items.addAll(media);
        browser.config.chatInfos = items;
        // An empty media list opens nothing.
        if (browser.config.chatInfos != null && browser.config.chatInfos.size() > 0) {
            if (browser.config.indicatorType == null) {
                browser.config.indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
            }
            // The config travels through a static field on the gallery activity, not through the
            // intent.
            LetterGalleryActivity.config = browser.config;
            Intent intent = new Intent(browser.context, LetterGalleryActivity.class);
            LetterImageBrowser.start(browser.context, view, intent);
        }
    }

    /**
     * Forwards the playing state to the host when a callback is set.
     */
    static void notifyAudioPlaying(LetterChatAdapter adapter, boolean playing) {
        ILetterChatAdapterCallBack adapterCallBack = adapter.callback;
        if (adapterCallBack != null) {
            adapterCallBack.onAudioPlayStateChanged(playing);
        }
    }

    /**
     * Marks the invite as the current game, redraws, reports the tap and sends the confirm
     * request. The result is applied on the handler.
     */
    static void confirmGameInvite(LetterChatAdapter adapter, LetterChatInfo letterChatInfo) {
        adapter.currentGameInfo = letterChatInfo;
        adapter.notifyDataSetChanged();
        MessageTools.GameInviteMsg invite = MessageTools.parseGameInviteMsg(letterChatInfo.extra1);
        GameMatchReporter.report((byte) 9, 3, invite.gameId);
        GameFriendConfirmRequest request = new GameFriendConfirmRequest(invite.timestamp, invite.gameId, letterChatInfo.senderId, (result, obj) -> adapter.handler.post(() -> {
            // A refused confirmation puts the invitation back; an accepted one waits for the rival.
            if (result != 1) {
                adapter.currentGameInfo = null;
            }
            adapter.notifyDataSetChanged();
        }));
        HttpManager.send(request);
    }

    /**
     * Opens the dialog for the user scene. The context must be an Activity.
     */
    static void showTipDialog(LetterChatAdapter adapter) {
        DialogUtils.showSdkDialog((Activity) adapter.context, DialogSdkUtil.SCENE_USER, new LetterChatAdapterReportCallback(adapter)).show();
    }

    /**
     * Looks up the chat user's account. On success the found uid and the chat user's uid are
     * passed to BlacklistManager with an empty callback.
     */
    static void requestChatUserInfo(LetterChatAdapter adapter) {
        AccountActionUtil.queryAccountInfo(adapter.chatUser.uid, (result, obj) -> {
            // The chat's user is blocked once the account is found.
            if (result == 1 && obj instanceof AccountInfo) {
                BlacklistManager.addToBlacklist(((AccountInfo) obj).uid, adapter.chatUser.uid, (code, data) -> {
                });
            }
        });
    }

    /**
     * Flips the stored relation first, then asks FollowCommonManager to follow or unfollow
     * according to the new value. When the new value is not following, the change is reported
     * through AccountUtil first.
     */
    static void toggleFollow(LetterChatAdapter adapter, FollowButton button, LetterChatInfo letterChatInfo) {
        if (letterChatInfo != null) {
            ILetterChatAdapterCallBack adapterCallBack = adapter.callback;
            if (adapterCallBack != null) {
                adapterCallBack.onFollowClicked();
            }
            letterChatInfo.relation = AccountInfo.invertErrorCode(letterChatInfo.relation);
            if (!AccountInfo.isErrorCode50001Or50008(letterChatInfo.relation)) {
                AccountUtil.reportAccountEvent(2, 11, letterChatInfo.receiverId, AccountManager.getInstance().getAccountId());
            }
            FollowCommonManager.follow(letterChatInfo.receiverId, AccountInfo.isErrorCode50001Or50008(letterChatInfo.relation), new LetterChatAdapterFollowCallback(adapter, button, letterChatInfo));
            new StringBuilder("doFavor letterChatInfo.isfollowed = ").append(letterChatInfo.relation);
            LogUtils.log();
        }
    }

    // Continues with the next unread voice message received after the one that just finished.
    static void playNextAudio(LetterChatAdapter adapter) {
        AudioLetterChatInfo audio = adapter.audioChatInfo;
        if (audio != null) {
            LinkedList<LetterChatInfo> infos = adapter.chatInfos;
            if (infos != null && !adapter.selectMode) {
                int indexOf = infos.indexOf(audio.chatInfo);
                // With a bound of 10, the end marker at index 9 and the finished item at index 4,
                // the search checks indexes 5 to 8.
                int end = adapter.audioChatInfo.position - 1;
                for (int index = indexOf + 1; index < end; index++) {
                    LinkedList<LetterChatInfo> current = adapter.chatInfos;
                    if (current == null || index < 0 || index >= current.size()) {
                        return;
                    }
                    LetterChatInfo next = adapter.chatInfos.get(index);
                    // The index is turned back into a position, so only received voice rows (516)
                    // are considered.
                    if (adapter.getItemViewType(adapter.chatInfos.size() - index - 1) == 516) {
                        MessageTools.VoiceMsg voiceMsg = MessageTools.parseVoiceMsg(next.extra1);
                        if (voiceMsg != null && voiceMsg.read == 0) {
                            adapter.playAudio(516, next, true);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one request at a time: while guildSignMsg is set, further taps are dropped.
     */
    static void signGuild(LetterChatAdapter adapter, String uid, boolean agree, LetterChatInfo letterChatInfo) {
        if (adapter.guildSignMsg != null) {
            new StringBuilder("Last invitation not finished: uid=").append(uid).append(", agree=").append(agree);
            return;
        }
        GuildSignMessage message = adapter.guildSignMsg = new GuildSignMessage(uid, agree, new LetterChatAdapterGuildSignCallback(adapter, letterChatInfo, agree));
        HttpManager.send(message);
    }

    /**
     * The three types bindSysContent draws with their own card layouts.
     */
    private static boolean isSpecialType(int i) {
        return i == 3 || i == 4 || i == 13;
    }

    /**
     * Skip types 1 to 110 inclusive are valid; 0, negatives and 111 upward are not.
     */
    private static boolean isValidType(int i) {
        return i > 0 && i <= 110;
    }

    /**
     * position is the list size at the last manual tap and bounds playNextAudio. autoPlayNext is
     * set only for unread received voice messages.
     */
    public class AudioLetterChatInfo {
        public LetterChatInfo chatInfo;
        public MessageTools.VoiceMsg voiceMsg;
        public boolean autoPlay;
        public int position;
        public boolean playing = false;
        public boolean autoPlayNext = false;
    }

    /** Runs its task at the list's next layout pass, once: it takes itself off after running. */
    final class OneLayoutPass implements ViewTreeObserver.OnGlobalLayoutListener {
        final Runnable task;

        OneLayoutPass(Runnable task) {
            this.task = task;
        }

        @Override
        public void onGlobalLayout() {
            this.task.run();
            // Removing itself after the run keeps the task from repeating on later layouts.
            LetterChatAdapter.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /** Shows a loaded card picture; a picture that fails to load leaves the card's frame empty. */
    static final class CardImageCallback implements ImageUtils.LoadImageCallback {
        final ImageView imageView;

        CardImageCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
        }

        @Override
        public final void onLoadingFailed(String str, View view, FailReason failReason) {
        }
    }
}
