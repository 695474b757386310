/*
 * Handles the account lookup started by the gift page's sendThanks and turns it into an outgoing
 * thank-you letter. On code 1 it builds a type 26 letter from the typed content and the fragment's
 * reply fields. It sends the letter over HttpManager with a ThanksSendCallback attached for the
 * send result. On code 2 it shows a failure toast through the fragment's UI handler and passes the
 * reply target to resetReplyState.
 */
package com.cmcm.dynamic.view.fragment;

import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendImgTxtMessage;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.util.LetterUtil;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;

/**
 * Sends the gift thank-you message once the account info of the gift sender has been loaded.
 */
final class ThanksAccountCallback implements AsyncActionCallback {
    /**
     * The fragment's reply fields are read when onResult runs, not when this callback was created.
     */
    final LetterNoticeGiftFra fra;
    /**
     * Text that sendThanks already checked for blocked words.
     */
    final String content;

    ThanksAccountCallback(LetterNoticeGiftFra letterNoticeGiftFra, String str) {
        this.fra = letterNoticeGiftFra;
        this.content = str;
    }

    @Override
    public final void onResult(int errorCode, Object object) {
        // Codes other than 1 and 2 are ignored.
        if (errorCode == 1) {
            UserInfo userInfo = UserInfo.fromAccountInfo((AccountInfo) object);
            MessageTools.ThanksMsg msg = new MessageTools.ThanksMsg();
            msg.type = 1;
            msg.replyUid = this.fra.replyUid;
            msg.videoId = this.fra.videoId;
            msg.secVuid = this.fra.secVuid;
            final LetterMsg m = LetterUtil.createLetterMsg(26, userInfo);
            m.content = this.content;
            m.extra = MessageTools.toExtra(msg);
            m.extra1 = MessageTools.toExtra1(msg);
            ThanksSendCallback sendCallback = new ThanksSendCallback(this);
            // Throws unless the created letter has type 26, the only type this path builds.
            if (m.type != 26) {
                throw new IllegalArgumentException("type is illegal");
            }
            m.applyUserInfo(userInfo, true);
            // The ServerCallback is an inner instance of m that wraps sendCallback and userInfo.
            SendImgTxtMessage message = new SendImgTxtMessage(m.sid, m.rid, m.content, m.extra, m.extra1, m.type,
                    m.new ServerCallback(sendCallback, userInfo));
            HttpManager.getInstance().send(message);
        } else if (errorCode == 2) {
            // The work is posted to the fragment's uiHandler; the null checks skip the toast and
            // the adapter update once the fragment has no activity or adapter.
            this.fra.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fra.activity != null && fra.giftAdapter != null) {
                        ToastUtils.show(fra.activity, fra.activity.getResources().getString(R.string.short_video_gift_thanks_failed), Toast.LENGTH_SHORT);
                        fra.giftAdapter.resetReplyState(fra.replyUid, fra.senderUid);
                    }
                }
            });
        }
    }
}
