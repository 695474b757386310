/*
 * Builds a confirm dialog for deleting a feed's video but does not show it. The positive button
 * closes the dialog and calls deleteVideo. Its reply goes to the caller's callback with the code
 * reduced to 1 or 2 and the feed as the result. The cancel button only closes the dialog.
 */
package com.cmcm.dynamic.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.R;
import com.cmcm.user.account.AccountActionUtil;

/**
 * Asks the owner of a short video whether to delete it; on yes the video is deleted on the
 * server and the callback told the answer (1 deleted, 2 not).
 */
public class DeleteDialog {

    public static Dialog create(Activity activity, final FeedBO feed, final AsyncActionCallback callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.confirm_delete_video_text)
                .setPositiveButton(R.string.letter_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // vid is preferred, with videoId used when vid is null. A null feed sends
                        // a null id.
                        String videoId = feed == null ? null : (feed.vid != null ? feed.vid : feed.videoId);
                        AccountActionUtil.deleteVideo(videoId, new AsyncActionCallback() {
                            @Override
                            public void onResult(int code, Object result) {
                                if (callback != null) {
                                    // Any code other than 1 counts as failure, so 0 and 3 both
                                    // become 2. The callback gets the feed back, not the server's
                                    // result.
                                    callback.onResult(code == 1 ? 1 : 2, feed);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
