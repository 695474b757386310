/*
 * Handles the reply to a guild sign accept or reject request. On code 1 it rewrites the message's
 * guild content with the decided state, hands the chat info to DataController and redraws the
 * list. On code 2 it shows the server's message or a generic failure toast. Every path except an
 * unparsable message on code 1 ends by clearing the adapter's guild sign message.
 */
package com.cmcm.letter.view.chat;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.live.R;

final class LetterChatAdapterGuildSignCallback implements AsyncActionCallback {
    final LetterChatAdapter adapter;
    final LetterChatInfo chatInfo;
    final boolean accepted;

    LetterChatAdapterGuildSignCallback(LetterChatAdapter adapter, LetterChatInfo letterChatInfo, boolean accepted) {
        this.adapter = adapter;
        this.chatInfo = letterChatInfo;
        this.accepted = accepted;
    }

    @Override
    public final void onResult(final int code, final Object e) {
        // All work runs in a posted runnable, so the adapter and the toasts are touched on the
        // main thread.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 1) {
                    MessageTools.GuildMsg guildMsg = MessageTools.parseGuildMsg(LetterChatAdapterGuildSignCallback.this.chatInfo.content);
                    if (guildMsg == null) {
                        // Returning here also skips clearGuildSignMessage, so the pending sign
                        // message stays set when the content can't be parsed.
                        return;
                    }
                    // accepted true stores state 1 and false stores state 2. The message is then
                    // re-encoded into content so the row shows the decision.
                    if (LetterChatAdapterGuildSignCallback.this.accepted) {
                        guildMsg.state = 1;
                    } else {
                        guildMsg.state = 2;
                    }
                    LetterChatAdapterGuildSignCallback.this.chatInfo.content = MessageTools.toGuildMsgContent(guildMsg);
                    DataController.getInstance().requestCustomType(LetterChatAdapterGuildSignCallback.this.chatInfo, 69);
                    LetterChatAdapterGuildSignCallback.this.adapter.notifyDataSetChanged();
                } else if (code == 2) {
                    String str = "";
                    // A non-String error object leaves the text empty before parsing.
                    if (e instanceof String) {
                        str = (String) e;
                    }
                    MessageTools.GuildOptResult guildOptResult = MessageTools.parseGuildOptResult(str);
                    // No parsed result gives the generic operate_failed toast, while a parsed
                    // result with an empty msg shows no toast at all.
                    if (guildOptResult == null) {
                        ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.operate_failed, 0);
                    } else if (TextUtils.isEmpty(guildOptResult.msg)) {
                        new StringBuilder("Guild opt failure status=").append(guildOptResult.status);
                    } else {
                        ToastUtils.show(BloodEyeApplication.getAppContext(), guildOptResult.msg, 0);
                    }
                }
                // Reached for code 1 after a successful update, for code 2, and for any other
                // code.
                LetterChatAdapter.clearGuildSignMessage(LetterChatAdapterGuildSignCallback.this.adapter);
            }
        });
    }
}
