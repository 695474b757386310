package com.cmcm.letter.view.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.message.ReportSendStrangerMessage;
import com.cmcm.user.account.AccountManager;
import com.cm.common.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of one chat message: the actions it offers (LetterTipItem ids 1 copy,
 * 2 delete, 3 report) and what a tap on one does. Delete takes the message off the list and out of
 * the stored conversation; report complains about it to the server, a group's message as the
 * group's complaint, a letter as the sender's report.
 */
public class LetterTipBuilder {

    public final Context context;
    public String targetUid;
    public LetterChatInfo chatInfo;
    public final List<LetterTipItem> items = new ArrayList<>();

    public LetterTipBuilder(Context context) {
        this.context = context;
    }

    public final void setItems(List<LetterTipItem> list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
    }

    final void onTipClick(LetterTipItem item) {
        if (item == null || this.chatInfo == null) {
            return;
        }
        switch (item.id) {
            case 1:
                ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && this.chatInfo.content != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("letter", this.chatInfo.content));
                }
                break;
            case 2:
                delete();
                break;
            case 3:
                report();
                break;
            default:
                break;
        }
        if (this.context instanceof LetterChatAct) {
            ((LetterChatAct) this.context).dismissTipWindow();
        }
    }

    private void delete() {
        if (!(this.context instanceof LetterChatAct)) {
            return;
        }
        LetterChatAct act = (LetterChatAct) this.context;
        if (act.chatAdapter != null) {
            act.chatAdapter.removeChatInfo(this.chatInfo);
        }
        String targetId = this.chatInfo.senderId;
        boolean group = !TextUtils.isEmpty(this.chatInfo.groupId);
        if (!group && TextUtils.equals(this.chatInfo.senderId, AccountManager.getInstance().getAccountId())) {
            targetId = this.chatInfo.receiverId;
        }
        DataController.getInstance().requestSaveMessage(act.chatType, this.targetUid, targetId, this.chatInfo.time, this.chatInfo.content, null);
    }

    private void report() {
        // The complaint is only handed to the server; its answer changes nothing on screen.
        AsyncActionCallback callback = (result, data) -> {
        };
        if (!TextUtils.isEmpty(this.chatInfo.groupId)) {
            GroupPresenter.complainGroup(this.chatInfo.groupId, this.chatInfo.content, callback);
        } else {
            HttpManager.getInstance().send(new ReportSendStrangerMessage(this.chatInfo.senderId, callback));
        }
    }

    /** A tap on one action of a message's long-press menu, handed to its builder. */
    static final class TipClickListener implements View.OnClickListener {
        final LetterTipBuilder builder;
        final LetterTipItem item;

        TipClickListener(LetterTipBuilder letterTipBuilder, LetterTipItem letterTipItem) {
            this.builder = letterTipBuilder;
            this.item = letterTipItem;
        }

        @Override
        public final void onClick(View v) {
            this.builder.onTipClick(this.item);
        }
    }
}
