package com.cmcm.letter.view.chat;

import com.cm.common.http.HttpManager;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.DataUtil;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.translate.LetterTranslateTxtMessage;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.SendResultInterface;

/**
 * Send-result callback for group letters. It builds a UserInfo for the group, queues the message
 * for storage, updates the statistics, and asks for a translation when the dispatcher allows it.
 */
final class LetterChatMessageHandler$1 implements SendResultInterface {
    final LetterChatMessageHandler handler;

    LetterChatMessageHandler$1(LetterChatMessageHandler this$0) {
        this.handler = this$0;
    }

    @Override
    public final UserInfo buildUserInfo(int code, SendLetterMessage msg) {
        UserInfo u = new UserInfo();
        // The conversation uid is groupId, not userInfo.uid.
        u.uid = this.handler.groupId;
        u.name = this.handler.userInfo.name;
        u.followStatus = this.handler.userInfo.followStatus;
        u.avatar = this.handler.userInfo.avatar;
        u.verify = this.handler.userInfo.verify;
        u.level = this.handler.userInfo.level;
        u.lastMsg = msg.content;
        u.time = msg.time;
        u.sex = this.handler.userInfo.sex;
        u.extraInfo = this.handler.userInfo.extraInfo;
        DataUtil.logUser("convertAccoutInfoToUserInfo", u);
        // Queued for every result code, including failures, with the code attached.
        DataController.getInstance().enqueueSend(new PureMsg(msg, u, code, msg.localTime));
        if (code == 262) {
            if (this.handler.msgHandler != null) {
                this.handler.msgHandler.onSendResult(262, msg);
            }
            // The first successful send starts the statistics period
            if (this.handler.firstMsgPending) {
                this.handler.lastResultCode = msg.resultCode;
                this.handler.firstMsgPending = false;
            }
            if (this.handler.lastResultCode != -1 && msg.resultCode != -1 && msg.resultCode != this.handler.lastResultCode) {
                this.handler.reportStats();
                this.handler.successCount = 0;
                this.handler.failCount = 0;
                this.handler.lastResultCode = msg.resultCode;
            }
            LetterChatMessageHandler letterChatMessageHandler = this.handler;
            letterChatMessageHandler.successCount = letterChatMessageHandler.successCount + 1;
            LetterDispatcher letterDispatcher = LetterDispatcher.getInstance();
            // Translation is requested only after a successful send.
            if (letterDispatcher.isEnabled()) {
                LetterTranslateTxtMessage message = new LetterTranslateTxtMessage(msg.uid, msg.content, 1, new LetterChatMessageHandler.SentTranslation(this.handler, msg));
                HttpManager.getInstance();
                HttpManager.send(message);
            }
        } else {
            if (this.handler.msgHandler != null) {
                this.handler.msgHandler.onSendResult(code, msg);
            }
            LetterChatMessageHandler letterChatMessageHandler = this.handler;
            letterChatMessageHandler.failCount = letterChatMessageHandler.failCount + 1;
        }
        return u;
    }
}
