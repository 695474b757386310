/*
 * Handles callbacks from the live details dialog. Tapping a gifter adds that gifter's head icon to
 * the fragment. A title change with the alert flag set updates the host activity's title, stores
 * the title in the video props and signals a share change.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.torrovex.cmvideo.chat.livedetails.UpLiveDetailsDialog;
import com.torrovex.cmvideo.chat.livedetails.UpLiveDetailsGifterInfo;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

final class ChatFraUpliveDetailsCallback implements UpLiveDetailsDialog.UpLiveDetailsCallBack {
    final ChatFraUplive fragment;

    ChatFraUpliveDetailsCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    /**
     * @param info the info
     */
    @Override
    public final void onGifterClick(UpLiveDetailsGifterInfo info) {
        if (info != null) {
            // The icon takes uid, face and name from the info, with fixed trailing arguments 2 and
            // 0; a null info is ignored.
            HeadIcon gift = new HeadIcon(info.uid, info.face, info.name, null, 2, 0);
            this.fragment.addGifterIcon(gift);
        }
    }

    /**
     * @param newName    the new name
     * @param isAlerting the is alerting
     */
    @Override
    public final void onTitleChanged(String newName, boolean isAlerting) {
        // The change is dropped unless isAlerting is set and the host activity is an
        // UpLiveActivity.
        if (isAlerting && this.fragment.hostActivity != null && (this.fragment.hostActivity instanceof UpLiveActivity)) {
            ((UpLiveActivity) this.fragment.hostActivity).updateTitle(newName);
            this.fragment.videoInfo.props.access_title(newName, 2);
            this.fragment.videoInfo.notifyShareChanged();
        }
    }
}
