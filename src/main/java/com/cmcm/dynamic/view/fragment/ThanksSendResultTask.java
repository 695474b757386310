/*
 * Applies a thank-you send result to the gift page. On code 262 it marks the matching gift notice
 * as thanked, clears the input and shows a success toast. On any other code it picks a toast for
 * the known codes and passes the ids to resetReplyState. It reaches the fragment through
 * sendCallback.owner.fra and does nothing if that fragment has no activity or adapter.
 */
package com.cmcm.dynamic.view.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.util.ToastUtils;
import com.cmcm.dynamic.view.adapter.LetterNoticeGiftAdapter;
import com.cmcm.live.R;

/**
 * Shows the outcome of sending a gift thank-you message on the UI thread.
 */
final class ThanksSendResultTask implements Runnable {
    final ThanksSendCallback sendCallback;
    /**
     * Send result code received from ThanksSendCallback.
     */
    final int code;

    ThanksSendResultTask(ThanksSendCallback thanksSendCallback, int i) {
        this.sendCallback = thanksSendCallback;
        this.code = i;
    }

    @Override
    public final void run() {
        if (this.sendCallback.owner.fra.activity != null && this.sendCallback.owner.fra.giftAdapter != null) {
            // An empty tips string means no toast; a failure code not listed below leaves it
            // empty.
            String tips = "";
            if (this.code == 262) {
                // mark the matching gift notice as thanked
                LetterNoticeGiftAdapter adapter = this.sendCallback.owner.fra.giftAdapter;
                String senderId = this.sendCallback.senderId;
                String receiverId = this.sendCallback.receiverId;
                if (adapter.items.size() > 0) {
                    // Stops at the first row whose sender uid equals senderId and whose receiver
                    // uid equals receiverId, so any later duplicate rows keep their state.
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (adapter.items.get(i).sender.uid.equals(senderId) && adapter.items.get(i).receiver.uid.equals(receiverId)) {
                            // Setting thankState to 1 marks the notice as thanked, and
                            // notifyDataSetChanged redraws the rows.
                            adapter.items.get(i).giftInfo.thankState = 1;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The input is cleared only on success, so the typed text stays in place after a
                // failure.
                this.sendCallback.owner.fra.contentEdit.setText("");
                tips = this.sendCallback.owner.fra.activity.getString(R.string.short_video_gift_thanks_success);
            } else {
                // Codes 259 and 273 show the same message.
                if (this.code == 259) {
                    tips = this.sendCallback.owner.fra.activity.getString(R.string.letter_chat_send_fail_block_others);
                } else if (this.code == 258) {
                    tips = this.sendCallback.owner.fra.activity.getString(R.string.letter_chat_send_fail_block_self);
                } else if (this.code == 273) {
                    tips = this.sendCallback.owner.fra.activity.getString(R.string.letter_chat_send_fail_block_others);
                } else if (this.code == 257) {
                    tips = this.sendCallback.owner.fra.activity.getString(R.string.letter_chat_send_fail_network);
                } else if (this.code == 276) {
                    tips = this.sendCallback.owner.fra.activity.getString(com.cmcm.chat.R.string.contain_bad_words);
                } else if (this.code == 275) {
                    tips = this.sendCallback.owner.fra.activity.getString(R.string.letter_chat_tip_rejected);
                }
                // Every non-262 code, listed or not, passes the callback's senderId and receiverId
                // to resetReplyState.
                this.sendCallback.owner.fra.giftAdapter.resetReplyState(this.sendCallback.senderId, this.sendCallback.receiverId);
            }
            if (!TextUtils.isEmpty(tips)) {
                ToastUtils.show(this.sendCallback.owner.fra.activity, tips, Toast.LENGTH_SHORT);
            }
        }
    }
}
