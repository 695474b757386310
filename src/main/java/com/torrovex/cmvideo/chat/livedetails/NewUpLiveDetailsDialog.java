package com.torrovex.cmvideo.chat.livedetails;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The live's details in their newer form: the same title, status and gifters, with the room told
 * when the details close (onClose) rather than of a tapped gifter.
 */
public class NewUpLiveDetailsDialog extends UpLiveDetailsDialog {

    public interface UpLiveDetailsCallBack {
        void onClose();

        void onTitleChanged(String newName, boolean isAlerting);
    }

    private final UpLiveDetailsCallBack newCallBack;

    public NewUpLiveDetailsDialog(Context context, String vid, String hostId, String title, final UpLiveDetailsCallBack callBack) {
        super(context, vid, hostId, title, null);
        this.newCallBack = callBack;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onClose();
                }
            }
        });
    }

    @Override
    protected void onTitleChanged(String newTitle) {
        if (newCallBack != null) {
            newCallBack.onTitleChanged(newTitle, true);
        }
    }
}
