/*
 * Handles callbacks from the newer live details dialog. Closing the dialog resets the fragment's
 * details state. A title change with the alert flag set updates the host activity's title, stores
 * the title in the video props and signals a share change.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.torrovex.cmvideo.chat.livedetails.NewUpLiveDetailsDialog;

final class ChatFraUpliveNewDetailsCallback implements NewUpLiveDetailsDialog.UpLiveDetailsCallBack {
    final ChatFraUplive fragment;

    ChatFraUpliveNewDetailsCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onClose() {
        this.fragment.resetDetails();
    }

    /**
     * @param newName    the new name
     * @param isAlerting the is alerting
     */
    @Override
    public final void onTitleChanged(String newName, boolean isAlerting) {
        // The change is ignored unless isAlerting is true and the host activity is an
        // UpLiveActivity.
        if (isAlerting && this.fragment.hostActivity != null && (this.fragment.hostActivity instanceof UpLiveActivity)) {
            ((UpLiveActivity) this.fragment.hostActivity).updateTitle(newName);
            this.fragment.videoInfo.props.access_title(newName, 2);
            this.fragment.videoInfo.notifyShareChanged();
        }
    }
}
