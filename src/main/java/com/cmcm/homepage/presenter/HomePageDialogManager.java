/*
 * Fetches the home page dialog from the server and, on the given handler's thread, turns it into a
 * dialog or a listener call chosen by the result type. Type 2 shows the first recharge reminder.
 * Types 8 and 3 pass fields read from the JSON dataStr to the listener. Type 7 passes an image
 * link and a detail link when the cloud check is on, unless this account's stored show date is
 * today. markFirstRechargeShown writes that date. SingleImageDialog shows one remote image at 80
 * percent of screen width and opens its jump link when tapped.
 */
package com.cmcm.homepage.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.homepage.R;
import com.cmcm.homepage.dialog.FirstRechargeRemindDialog;
import com.cmcm.homepage.message.HomePageDialogMessage;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.FrescoImageWarpper;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;

import java.util.Calendar;

import org.json.JSONObject;

public class HomePageDialogManager {
    /**
     * Set through the public listener field. Every call site checks it for null, so with no
     * listener the action is silently dropped.
     */
    public interface DialogOperationListener {
        void onRemindConfirmed();

        void onImageAction(String imgUrl, String detailUrl);

        void onOpenPage(String pageUrl);

        void onUserDialogAction(String name, String headUrl, String pageUrl, String content, String confirmButtonCont);
    }

    /**
     * Used as the host when the type 2 reminder dialog is created.
     */
    private FragmentActivity activity;
    public DialogOperationListener listener;

    public HomePageDialogManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void requestDialog(final Handler handler) {
        AsyncActionCallback callback = new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object var) {
                // All handling is posted to handler, so the dialog is built and the listener is
                // called on that handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Anything other than code 1 with a HomePageDialogMessage.Result is
                        // ignored.
                        if (resultCode != 1 || var == null || !(var instanceof HomePageDialogMessage.Result)) {
                            return;
                        }
                        HomePageDialogMessage.Result result = (HomePageDialogMessage.Result) var;
                        // An empty dataStr drops the response even for type 2, whose dialog never
                        // reads it.
                        if (result == null || TextUtils.isEmpty(result.data)) {
                            return;
                        }
                        // Types other than 2, 3, 7 and 8 do nothing, including the 0 that a
                        // missing type produces.
                        switch (result.type) {
                            case 2:
                                FirstRechargeRemindDialog dlg = FirstRechargeRemindDialog.create(activity);
                                // The confirm click is only relayed to the listener, and nothing
                                // else reacts to it here.
                                dlg.confirmListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onRemindConfirmed();
                                        }
                                    }
                                };
                                dlg.show();
                                break;
                            case 8:
                                // If dataStr is not valid JSON, the exception is swallowed and the
                                // listener still gets all nulls. A missing key gives an empty
                                // string from optString instead.
                                String name = null, headUrl = null, pageUrl = null, content =
                                        null, confirmButtonCont = null;
                                try {
                                    JSONObject json = new JSONObject(result.data);
                                    name = json.optString("name");
                                    headUrl = json.optString("headUrl");
                                    pageUrl = json.optString("pageUrl");
                                    content = json.optString("content");
                                    confirmButtonCont = json.optString("confirmCont");
                                } catch (Exception e) {
                                }
                                if (listener != null) {
                                    listener.onUserDialogAction(name, headUrl, pageUrl, content, confirmButtonCont);
                                }
                                break;
                            case 3:
                                String pageUrl1 = null;
                                try {
                                    JSONObject json1 = new JSONObject(result.data);
                                    // pageUrl1 stays null on bad JSON and is empty for a missing
                                    // key, and in both cases no page is opened.
                                    pageUrl1 = json1.optString("pageUrl");

                                } catch (Exception er) {

                                }
                                if (!TextUtils.isEmpty(pageUrl1)) {
                                    if (listener != null) {
                                        listener.onOpenPage(pageUrl1);
                                    }
                                }
                                break;
                            case 7:
                                // The whole type 7 branch, report included, is skipped while the
                                // cloud check is off.
                                if (CloudConfigDefine.isCheckShown()) {
                                    Calendar c = Calendar.getInstance();
                                    // Year and day of year are joined with no separator, so day 45
                                    // appends "45" to the four year digits.
                                    String today = "" + c.get(Calendar.YEAR) + c.get(Calendar.DAY_OF_YEAR);
                                    // 当天已展示过则不再弹出
                                    String shown = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString
                                            ("firstrecharge_dialog_showdate_"+ AccountManager.getInstance().getAccountId(),"");

                                    // This branch only reads the date, so repeats on the same day
                                    // are blocked only after a caller records a show through
                                    // markFirstRechargeShown.
                                    if (!TextUtils.equals(shown,today)) {
                                        String imgUrl = null, detailUrl = null;
                                        try {
                                            JSONObject json2 = new JSONObject(result.data);
                                            imgUrl = json2.optString("imgUrl");
                                            detailUrl = json2.optString("detailUrl");
                                        } catch (Exception er) {
                                        }
                                        // A missing detailUrl skips the listener, but the report
                                        // below is still sent.
                                        if (!TextUtils.isEmpty(detailUrl)) {
                                            if (listener != null) {
                                                listener.onImageAction(imgUrl,detailUrl);
                                            }
                                        }
                                        FirstRechargeReport.reportFirstCharge("","",11,1,"");
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        };
        // The extra argument is always the empty string here.
        HomePageDialogMessage homePageDialogMessage = new HomePageDialogMessage(callback,"");
        HttpManager.getInstance().sendRequest(homePageDialogMessage);
    }
    /**
     * Writes today's key in the same year and day-of-year form, under the same per-account key,
     * that the type 7 branch compares against, so the two must stay in step.
     */
    public static void markFirstRechargeShown(){
        Calendar c = Calendar.getInstance();
        String today = "" + c.get(Calendar.YEAR) + c.get(Calendar.DAY_OF_YEAR);

        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString
                ("firstrecharge_dialog_showdate_"+ AccountManager.getInstance().getAccountId(),today);
    }

    /**
     * Shows one remote image in a transparent dialog. Tapping the image opens jumpUrl through
     * ActivityAct and closes the dialog, while the close button only dismisses it.
     */
    public static class SingleImageDialog extends MemoryDialog {
        private String imageUrl = "";
        String jumpUrl = "";
        FrescoImageWarpper imageView;
        View progressView;
        int dialogWidth;

        public SingleImageDialog(Context context, String url, String jump) {
            super(context, R.style.TransparentBgDialog);
            imageUrl = url;
            jumpUrl = jump;
            // Integer 80 percent of screen width, so a 1080-pixel-wide screen gives 864.
            dialogWidth = DimenUtils.getScreenWidth() * 80 / 100;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_single_image);

            View closeBtn = findViewById(R.id.closeImgButton);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            progressView = findViewById(R.id.progress);
            imageView = (FrescoImageWarpper) findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no jump link, taps on the image do nothing and the dialog stays open.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        ActivityAct.launch(getContext(), jumpUrl, false);
                        dismiss();
                    }
                }
            });
            // The placeholder drawable shows until the image loads, and the listener below updates
            // the views when it does.
            imageView.displayImage(imageUrl, R.drawable.bg_letter_reminder, new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo,
                        Animatable anim) {

                    // Once the final image is set, the progress view hides and the image view is
                    // shown.
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Only static bitmaps resize the view, so an animated image keeps the square
                    // size set in onCreate.
                    if (imageInfo != null && imageInfo instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap staticBitmap = (CloseableStaticBitmap) imageInfo;
                        Bitmap bitmap = staticBitmap.getUnderlyingBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int bw, bh;
                            bw = bitmap.getWidth();
                            bh = bitmap.getHeight();
                            // A zero width would make the division below fail, so the square size
                            // is kept.
                            if (bw == 0) {
                                return;
                            }

                            // The height keeps the bitmap's aspect ratio at dialog width, so a
                            // 400x300 bitmap in an 864-wide dialog gives 300*864/400 = 648.
                            setImageSize(dialogWidth, bh * dialogWidth / bw);
                        }
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // On failure only the progress view hides, and the image view keeps the
                    // placeholder.
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRelease(String id) {

                }
            });

            Window win = this.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            // The window wraps its content, so its size follows the image view's minimum width and
            // height.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            // Starts as a dialogWidth square until the loaded bitmap's size is known.
            setImageSize(dialogWidth, dialogWidth);

            setCancelable(true);
        }

        /**
         * Sets minimums only, so the view can still grow. A call made before onCreate assigns
         * imageView does nothing.
         */
        void setImageSize(int width, int height) {
            if (imageView != null) {
                imageView.setMinimumHeight(height);
                imageView.setMinimumWidth(width);
            }
        }
    }
}
