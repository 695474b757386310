package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.torrovex.cmvideo.chat.livedetails.NewUpLiveDetailsDialog;

/**
 * Callbacks from the new live details dialog.
 */
final class ChatFraUpliveNewDetailsCallback implements NewUpLiveDetailsDialog.UpLiveDetailsCallBack {
    final ChatFraUplive this$0;

    ChatFraUpliveNewDetailsCallback(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onClose() {
        this.this$0.resetDetails();
    }

    /**
     * @param newName    the new name
     * @param isAlerting the is alerting
     */
    @Override
    public final void onTitleChanged(String newName, boolean isAlerting) {
        // Same rule as the older dialog: only an alerting change on an UpLiveActivity host updates
        // the title and room info.
        if (isAlerting && this.this$0.hostActivity != null && (this.this$0.hostActivity instanceof UpLiveActivity)) {
            ((UpLiveActivity) this.this$0.hostActivity).updateTitle(newName);
            this.this$0.videoInfo.props.access_title(newName, 2);
            this.this$0.videoInfo.notifyShareChanged();
        }
    }
}
