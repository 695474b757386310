package com.torrovex.cmvideo.chat.activity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DanmakuMsgContent;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import de.greenrobot.event.EventBus;

/**
 * Task that word-checks the text, sends it as a paid danmaku, then reports the send.
 */
final class ChatFraUpliveDanmakuSendTask implements Runnable {
    final ChatFraUplive this$0;

    final String text;

    ChatFraUpliveDanmakuSendTask(ChatFraUplive this$0, String text) {
        this.this$0 = this$0;
        this.text = text;
    }

    @Override
    public final void run() {
        boolean isBad = WordChecker.getInstance().check(this.text, this.this$0.hostId);
        // With no danmaku manager nothing is sent, but the send is still reported below.
        if (this.this$0.danmakuManager != null) {
            AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
            // The bad-word result is passed along; the server's answer then arrives through one of
            // the four callbacks.
            this.this$0.danmakuManager.sendDanmaku(this.text, accountInfo.uid,
                    accountInfo.nickname, accountInfo.face, this.this$0.videoId, this.this$0.hostId, this.this$0.pendingCost, isBad,
                    new DanmakuManager.IDanmakuPayCallback() {
                        @Override
                        public final void onPaySuccess(DanmakuMsgContent msg, final int left, int consumed) {
                            // The message is marked as mine before it is posted so it renders as
                            // the sender's.
                            msg.setIsMine(true);
                            EventBus.a().e(msg);
                            // Callbacks may arrive off the main thread, so UI work is posted to
                            // uiHandler.
                            ChatFraUpliveDanmakuSendTask.this.this$0.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // pendingCost is reset once no balance is left; the input
                                    // field is cleared in every case.
                                    if (left <= 0) {
                                        ChatFraUpliveDanmakuSendTask.this.this$0.pendingCost = 0;
                                    }
                                    ChatFraUpliveDanmakuSendTask.this.this$0.inputBar.setText("");
                                }
                            });
                        }

                        @Override
                        public final void onBalanceNotEnough() {
                            ChatFraUpliveDanmakuSendTask.this.this$0.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The toast and coin dialog are shown only while the fragment
                                    // is active.
                                    if (ChatFraUpliveDanmakuSendTask.this.this$0.isActive()) {
                                        ChatFraUpliveDanmakuSendTask.this.this$0.pendingCost = 0;
                                        CustomToast.show(ChatFraUpliveDanmakuSendTask.this.this$0.getActivity(),
                                                ChatFraUpliveDanmakuSendTask.this.this$0.getString(R.string.danmaku_no_money), 1000);
                                        ChatFraUpliveDanmakuSendTask.this.this$0.showCoinDialog(101, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onSendFailed() {
                            ChatFraUpliveDanmakuSendTask.this.this$0.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // A failed send clears the cost and the input, so a retry
                                    // starts fresh.
                                    ChatFraUpliveDanmakuSendTask.this.this$0.pendingCost = 0;
                                    ChatFraUpliveDanmakuSendTask.this.this$0.inputBar.setText("");
                                    CustomToast.show(ChatFraUpliveDanmakuSendTask.this.this$0.getActivity(),
                                            ChatFraUpliveDanmakuSendTask.this.this$0.getString(R.string.danmaku_send_failure), 1000);
                                }
                            });
                        }

                        @Override
                        public final void onBadWord() {
                            ChatFraUpliveDanmakuSendTask.this.this$0.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.bad_comment_liveroom, 0);
                                    // The flagged text is shown locally as the user's own plain
                                    // message, not as a danmaku.
                                    ChatMsgContent msg = new ChatMsgContent(AccountManager.getInstance().getCurrentInfo().nickname,
                                            AccountManager.getInstance().getCurrentInfo().face,
                                            text, AccountManager.getInstance().getAccountId());
                                    msg.setIsMine(true);
                                    ChatFraUpliveDanmakuSendTask.this.this$0.appendMessage(msg);
                                    ChatFraUpliveDanmakuSendTask.this.this$0.inputBar.setText("");
                                }
                            });
                        }
                    });
        }
        // The send is reported whether or not a danmaku was actually sent.
        ChatInfocUtil.reportSend(this.this$0.videoId, this.this$0.getChatParam());
    }
}
