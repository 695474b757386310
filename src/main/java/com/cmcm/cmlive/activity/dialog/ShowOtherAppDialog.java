/*
 * Wraps a MemoryDialog with cancel, close, detail-link and enable controls. Enable, or an
 * OnClickEvent posted on EventBus, sends a "usershareanchoroff" switch change. Result code 1
 * closes the dialog and sets the swipe-live flag for the current account; any other code shows a
 * network toast. Cancel and close dismiss the dialog and send an OtherAppUpMessage. The visible
 * progress view marks a request in flight: while it is shown, those buttons, the detail link and a
 * repeated enable are ignored. The object is subscribed to EventBus from show until dismissDialog
 * or a back-key cancel.
 */
package com.cmcm.cmlive.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.switchsetting.SwitchSettingManager;
import com.cmcm.user.switchsetting.message.OtherAppUpMessage;
import com.cmcm.view.ServerFrescoImage;
import com.keniu.security.util.MemoryDialog;

import de.greenrobot.event.EventBus;

public class ShowOtherAppDialog {

    /**
     * Built once, when the class loads, from the web host returned at that time.
     */
    private static String openApiUrl = ServerAddressUtils.getWebHost() + "/app/openapi/dist/index.html";
    private Context context;
    /**
     * Lets only the first OnClickEvent start a switch request. Tapping the detail link resets it,
     * so a later event can start another.
     */
    private boolean clicked = false;
    private View progressView;
    public Dialog dialog;
    /**
     * Bound to the constructing thread's looper, so the switch result's view updates run on that
     * thread.
     */
    private Handler handler = new Handler();

    public ShowOtherAppDialog(Context context) {
        this.context = context;
        dialog = new MemoryDialog(this.context, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_other_app);
        dialog.setCanceledOnTouchOutside(false);
        // A back-key cancel does not pass through dismissDialog, so the EventBus subscription is
        // released here instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (EventBus.getDefault().isRegistered(ShowOtherAppDialog.this)) {
                    EventBus.getDefault().unregister(ShowOtherAppDialog.this);
                }
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp;
        if (window != null) {
            lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.x = 0;
            lp.y = 0;

            lp.width = DimenUtils.dpToPx(288);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        View cancel = dialog.findViewById(R.id.cancel_tv);
        View close = dialog.findViewById(R.id.img_close);
        View openApi = dialog.findViewById(R.id.txt_other_app_detail);
        View enable = dialog.findViewById(R.id.ok_tv);
        progressView = dialog.findViewById(R.id.progress_wait);

        ServerFrescoImage otherApp = dialog.findViewById(R.id.img_other_app);
        otherApp.displayImageByTag("icon_other_app_request.png");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.report(130802);
                // Ignored while a switch request is in flight, so the dialog cannot be closed
                // before its result arrives.
                if (progressView.getVisibility() != View.VISIBLE) {
                    dismissDialog();
                    OtherAppUpMessage otherAppUpMsg = new OtherAppUpMessage(new AsyncActionCallback() {
                        @Override
                        public final void onResult(int resultCode, Object obj) {
                        }
                    });

                    HttpManager.getInstance().sendRequest(otherAppUpMsg);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.report(130803);
                // Same busy check and request as the cancel button; only the reported event code
                // differs.
                if (progressView.getVisibility() != View.VISIBLE) {
                    dismissDialog();
                    OtherAppUpMessage otherAppUpMsg = new OtherAppUpMessage(new AsyncActionCallback() {
                        @Override
                        public final void onResult(int resultCode, Object obj) {
                        }
                    });

                    HttpManager.getInstance().sendRequest(otherAppUpMsg);
                }
            }
        });
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.report(130801);
                turnOffAnchorShare();
            }
        });
        openApi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.report(130804);
                // Re-arms the OnClickEvent guard even when the page is not opened.
                clicked = false;
                if (progressView.getVisibility() != View.VISIBLE) {
                    ActivityAct.openWebPage(context,
                            openApiUrl, ApplicationDelegate.getAppContext().getString(R.string.open_api));
                }
            }
        });
    }

    /**
     * Shows the dialog and listens for its click events until dismissDialog; a second call while
     * it is showing does nothing.
     */
    public final void show() {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // Subscribes only if not already subscribed, so calling show again after a cancel
        // subscribes once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dialog.show();
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Unsubscribes only when this call actually dismissed the dialog.
            EventBus.getDefault().unregister(this);
        }
    }

    public static class OnClickEvent {
    }

    /**
     * EventBus delivers each posted OnClickEvent here on the main thread while this object is
     * subscribed.
     */
    public void onEventMainThread(OnClickEvent event) {
        if (clicked) {
            return;
        }
        clicked = true;
        turnOffAnchorShare();
    }

    private void turnOffAnchorShare() {
        // The visible progress view is the in-flight flag, so a second tap or event returns here
        // without sending another request.
        if (progressView.getVisibility() == View.VISIBLE) {
            return;
        }
        setProgressVisible(true);
        SwitchSettingManager.changeSwitch("usershareanchoroff", new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object obj) {
                    // The result is posted to handler, so the progress, dismiss and toast work
                    // runs on handler's thread whichever thread delivers it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisible(false);
                            // Only code 1 closes the dialog and stores the flag for the current
                            // account id. Any other code keeps the dialog open with the progress
                            // hidden, so the user can retry.
                            if (resultCode == 1) {
                                dismissDialog();
                                ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext())
                                        .setSwipeLiveFor(AccountManager.getInstance().getAccountId(), true);
                            } else {
                                ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.network_unstable, 0);
                            }
                        }
                    });
            }
        });
    }

    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
