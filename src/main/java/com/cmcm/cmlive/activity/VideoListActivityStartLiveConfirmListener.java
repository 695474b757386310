/*
 * Confirm-button listener that requests a new video record for the current account. On click, it
 * builds a CreateVideoInfoRequest with a callback, sends it through HttpManager and dismisses the
 * dialog without waiting for the reply. The reply is handled later on the activity's main handler:
 * it either starts UpLiveActivity or shows a timeout toast. The click runs inside a join point
 * reported to DialogOnClickAspectj.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class VideoListActivityStartLiveConfirmListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final VideoListActivity activity;

    VideoListActivityStartLiveConfirmListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, dialog, Conversions.intObject(which));
            try {
                CreateVideoInfoRequest request = new CreateVideoInfoRequest(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                    public final void onResult(final int resultCode, Object data) {
                        // Posting to mainHandler moves the reply onto that handler's thread.
                        // There, the activity is checked for finishing or destroyed before
                        // anything is started or shown.
                        VideoListActivityStartLiveConfirmListener.this.activity.mainHandler.post(new Runnable() {
                            public final void run() {
                                if (!VideoListActivityStartLiveConfirmListener.this.activity.isFinishing() && !VideoListActivityStartLiveConfirmListener.this.activity.isDestroyed()) {
                                    // Result code 1 starts the live-up screen with the arguments
                                    // null, 7, 1 and true. Any other code shows the
                                    // reconnect-timeout string as a toast.
                                    if (resultCode == 1) {
                                        UpLiveActivity.startUpLive(VideoListActivityStartLiveConfirmListener.this.activity, null, 7, 1, true);
                                    } else {
                                        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.uplive_re_contect_timeout, 1);
                                    }
                                }
                            }
                        });
                    }
                });
                HttpManager.send(request);
                // The dialog closes right after sending, so it is already gone when the reply
                // arrives.
                dialog.dismiss();
            } finally {
                // Runs even if building, sending or dismissing throws, so the aspect sees every
                // click.
                DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked Throwable from the click advice without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("VideoListActivity.java", VideoListActivityStartLiveConfirmListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.VideoListActivityStartLiveConfirmListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 1483);
    }
}
