/*
 * Click handler that acts only when fragment.canOperate(true) allows it. It calls showShareDialog
 * if shareShowing is set, then posts statistics code 1615 either way. A refused check does
 * nothing.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.cm.util.PostALGDataUtil;

class ChatFraAudioUpliveRechargeClick implements View.OnClickListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveRechargeClick(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.canOperate(true)) {
            if (this.fragment.shareShowing) {
                this.fragment.showShareDialog();
            }
            PostALGDataUtil.postData(1615);
        }
    }
}
