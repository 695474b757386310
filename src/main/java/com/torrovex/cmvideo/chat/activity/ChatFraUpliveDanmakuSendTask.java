/*
 * Sends a danmaku message typed by the host. It checks the text against the word filter, asks the
 * fragment's danmaku manager to send it with the current account's details and the fragment's
 * pendingCost, and then reports the send. The manager answers through one of four callbacks. Each
 * callback posts its UI work to the fragment's uiHandler, so pendingCost and the input bar are
 * only changed there.
 */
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

final class ChatFraUpliveDanmakuSendTask implements Runnable {
    final ChatFraUplive fragment;

    final String text;

    ChatFraUpliveDanmakuSendTask(ChatFraUplive fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        // The filter check runs even when danmakuManager is null; its result travels with the send
        // as isBad.
        boolean isBad = WordChecker.getInstance().check(this.text, this.fragment.hostId);
        // With no danmaku manager nothing is sent, but the attempt is still reported below.
        if (this.fragment.danmakuManager != null) {
            AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
            this.fragment.danmakuManager.sendDanmaku(this.text, accountInfo.uid,
                    accountInfo.nickname, accountInfo.face, this.fragment.videoId, this.fragment.hostId, this.fragment.pendingCost, isBad,
                    new DanmakuManager.IDanmakuPayCallback() {
                        @Override
                        public final void onPaySuccess(DanmakuMsgContent msg, final int left, int consumed) {
                            // The message is marked as the user's own and posted on the EventBus
                            // on the thread that invokes the callback, not through uiHandler.
                            msg.setIsMine(true);
                            EventBus.getDefault().post(msg);
                            ChatFraUpliveDanmakuSendTask.this.fragment.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // pendingCost is reset only when left drops to zero or below:
                                    // left 2 keeps it, left 0 clears it. The input is cleared
                                    // either way.
                                    if (left <= 0) {
                                        ChatFraUpliveDanmakuSendTask.this.fragment.pendingCost = 0;
                                    }
                                    ChatFraUpliveDanmakuSendTask.this.fragment.inputBar.setText("");
                                }
                            });
                        }

                        @Override
                        public final void onBalanceNotEnough() {
                            ChatFraUpliveDanmakuSendTask.this.fragment.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // If the fragment is no longer active, nothing happens:
                                    // pendingCost stays as it is and neither the toast nor the
                                    // coin dialog appears.
                                    if (ChatFraUpliveDanmakuSendTask.this.fragment.isActive()) {
                                        ChatFraUpliveDanmakuSendTask.this.fragment.pendingCost = 0;
                                        CustomToast.show(ChatFraUpliveDanmakuSendTask.this.fragment.getActivity(),
                                                ChatFraUpliveDanmakuSendTask.this.fragment.getString(R.string.danmaku_no_money), 1000);
                                        ChatFraUpliveDanmakuSendTask.this.fragment.showCoinDialog(101, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onSendFailed() {
                            ChatFraUpliveDanmakuSendTask.this.fragment.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // On failure the cost is reset and the input cleared without
                                    // an active check before the toast.
                                    ChatFraUpliveDanmakuSendTask.this.fragment.pendingCost = 0;
                                    ChatFraUpliveDanmakuSendTask.this.fragment.inputBar.setText("");
                                    CustomToast.show(ChatFraUpliveDanmakuSendTask.this.fragment.getActivity(),
                                            ChatFraUpliveDanmakuSendTask.this.fragment.getString(R.string.danmaku_send_failure), 1000);
                                }
                            });
                        }

                        @Override
                        public final void onBadWord() {
                            ChatFraUpliveDanmakuSendTask.this.fragment.uiHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // A message rejected as a bad word is still shown locally. A
                                    // toast warns, then a ChatMsgContent built from the current
                                    // account and the text is appended as the user's own, and the
                                    // input is cleared.
                                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.bad_comment_liveroom, 0);
                                    ChatMsgContent msg = new ChatMsgContent(AccountManager.getInstance().getCurrentInfo().nickname,
                                            AccountManager.getInstance().getCurrentInfo().face,
                                            text, AccountManager.getInstance().getAccountId());
                                    msg.setIsMine(true);
                                    ChatFraUpliveDanmakuSendTask.this.fragment.appendMessage(msg);
                                    ChatFraUpliveDanmakuSendTask.this.fragment.inputBar.setText("");
                                }
                            });
                        }
                    });
        }
        // Runs as soon as the send is started, not after its result, so every attempt is reported.
        ChatInfocUtil.reportSend(this.fragment.videoId, this.fragment.getChatParam());
    }
}
