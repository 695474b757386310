/*
 * Shows a one-time reminder dialog described by a JSON config held in ServiceConfigManager, and
 * reports its display and its clicks through AppActivityReport. tryShowDialog reads the config,
 * clears the stored copy when its sid matches, builds a LetterReminderDialog from the nested
 * show_window object and shows it. The dialog loads the image and, on a tap, opens the url or a
 * bag page according to jumpType. lastSid and lastType refine the report tag.
 * ReminderDismissListener clears reminderDialog and tells a VideoListActivity, so a later call can
 * show another reminder.
 */
package com.cmcm.letter.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.URLParser;
import com.cmcm.notification.ActivityAct;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.view.FrescoImageWarpper;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.keniu.security.util.MemoryDialog;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class LetterReminderDiaManager {
    /**
     * Static values passed unchanged into every AppActivityReport call made here.
     */
    public static int imageLimit = 1024;
    public static String reportExtra = "";
    /**
     * Keys read from the show_window object.
     */
    public String imageKey = "image";
    public String urlKey = "url";
    public String jumpTypeKey = "jump_type";

    private static final JoinPoint.StaticPart reminderClickJoinPoint;
    static {
        // Static description of LetterReminderDialog.onClick for the click-tracking aspect.
        Factory factory = new Factory("LetterReminderDiaManager.java", LetterReminderDialog.class);
        reminderClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.dialog.LetterReminderDiaManager$LetterReminderDialog", "android.view.View", "v", "", "void"), 204);
    }

    /**
     * Empties the stored config when its sid equals showSid, so the same reminder does not show
     * twice. An empty config returns at once, and unparsable JSON is printed and ignored.
     * optString yields "" for a missing sid, and TextUtils.equals treats two nulls as equal.
     */
    public static void clearSidIfMatch(String showSid){
        String config = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getLetterRemindDialogInfo();
        if(TextUtils.isEmpty(config)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            String sidInConfig = jsonObject.optString("sid");
            if(TextUtils.equals(showSid,sidInConfig)){
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setLetterRemindDialogInfo("");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The dialog that is showing or was last shown; tryShowDialog refuses to show another while
     * this one is showing, and ReminderDismissListener sets it back to null.
     */
    public LetterReminderDialog reminderDialog;

    /** The sid and type of the last system message that arrived; a reminder shown for it names them. */
    public static String lastSid = "";
    public static int lastType;

    /**
     * Shows the reminder that the stored system message asks for (its show_window: the image, the
     * url and the jump type), once: the stored config is cleared when it is shown. Nothing is shown
     * while a reminder is showing, or when the config has no image.
     */
    public final void tryShowDialog(Activity activity) {
        // Nothing is shown for a missing or finishing activity, or while the previous reminder is
        // still on screen.
        if (activity == null || activity.isFinishing() || (reminderDialog != null && reminderDialog.isShowing())) {
            return;
        }
        String config = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getLetterRemindDialogInfo();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            String sid = json.optString("sid");
            // The config is cleared before show_window is parsed, so a config that fails below or
            // has no image is still used up and never retried.
            clearSidIfMatch(sid);
            // show_window is a JSON string nested in the config; if it is absent, optString gives
            // "" and the JSONObject constructor throws, which the catch below prints.
            JSONObject window = new JSONObject(json.optString("show_window"));
            if (TextUtils.isEmpty(window.optString(imageKey))) {
                return;
            }
            reminderDialog = new LetterReminderDialog(activity);
            reminderDialog.imageUrl = window.optString(imageKey);
            reminderDialog.jumpUrl = window.optString(urlKey);
            reminderDialog.jumpType = window.optInt(jumpTypeKey);
            // The tag is sid_lastType when the sid matches the last message that arrived, e.g. sid
            // "a" with lastType 3 gives "a_3"; otherwise it is just the sid.
            reminderDialog.reportTag = TextUtils.equals(sid, lastSid) ? sid + "_" + lastType : sid;
            reminderDialog.show();
            // Reports action 3 once the dialog is shown; the clicks below report 6 for close and 4
            // for an opened url.
            AppActivityReport.report(reminderDialog.jumpUrl, "", "", reminderDialog.imageUrl, imageLimit, reportExtra, 3, reminderDialog.reportTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * imageUrl, jumpUrl, jumpType and reportTag must be set before show, because onCreate, which
     * runs on the first show, reads them.
     */
    public class LetterReminderDialog extends MemoryDialog implements View.OnClickListener {
        public String imageUrl = "";
        public String jumpUrl = "";
        public String reportTag = "";
        public int jumpType = 0;
        View progressView;
        public LetterReminderDialog(@NonNull Context context) {
            super(context, R.style.TransparentBgDialogNoTitle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_letter_reminder);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.letter_remind_close_img_button);
            frameLayout.setOnClickListener(this);
            progressView = findViewById(R.id.progress);
            // Without an imageUrl, no image is loaded and the image view gets no click listener.
            if (!TextUtils.isEmpty(imageUrl)) {
                FrescoImageWarpper imageView = (FrescoImageWarpper) findViewById(R.id.letter_remind_img);
                // Every final outcome (result, failure or cancel) hides the progress view, and
                // progress updates show it again.
                imageView.displayImage(imageUrl, R.drawable.bg_letter_reminder, new DataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                });
                // The image takes clicks only when there is a jump url to open.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    imageView.setOnClickListener(this);
                }
            }

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 80% of the screen and height is 4/3 of that, e.g. a 1080px screen gives 864
            // by 1152; integer division rounds down.
            int width = DimenUtils.getScreenWidth() * 80 / 100;
            int height = width*4/3;
            lp.width = width;
            lp.height = height;
            dialogWindow.setAttributes(lp);
            setCancelable(true);
        }

        @Override
        public void onClick(View v) {
            // The join point is reported in finally, whichever branch runs.
            JoinPoint point = Factory.makeJP(reminderClickJoinPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.letter_remind_close_img_button:
                        AppActivityReport.report(jumpUrl, "", "", imageUrl, imageLimit, reportExtra, 6, reportTag);
                        dismiss();
                        break;
                    case R.id.letter_remind_img:
                        if (LetterReminderDialog.this.getContext() != null) {
                            try {
                                // jumpType 0 opens the parsed url and reports action 4; 1 and 2
                                // open bag pages without a report, and any other value only closes
                                // the dialog. If opening throws, the exception is swallowed before
                                // dismiss, and the dialog stays open.
                                if (jumpType == 0) {
                                    URLParser urlParser = new URLParser(jumpUrl);
                                    ActivityAct.openUrl(getContext(),urlParser.toString(),false);
                                    AppActivityReport.report(jumpUrl, "", "", imageUrl, imageLimit, reportExtra, 4, reportTag);
                                } else if (jumpType == 1) {
                                    Context context = getContext();
                                    AccountManager.getInstance().getAccountId();
                                    MyBagActivity.startFromSource(context);
                                } else if (jumpType == 2) {
                                    Context context = getContext();
                                    AccountManager.getInstance().getAccountId();
                                    MyBagActivity.startWithMenu(context, 26);
                                }
                                dismiss();
                            } catch (Exception e) {
                            }
                        }

                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        }
    }

    /**
     * When installed on the reminder, each dismissal clears manager.reminderDialog so
     * tryShowDialog can show again, then calls back into the activity.
     */
    public static final class ReminderDismissListener implements DialogInterface.OnDismissListener {
        final LetterReminderDiaManager manager;
        final VideoListActivity activity;

        public ReminderDismissListener(LetterReminderDiaManager letterremindermanager,
                VideoListActivity videolistactivity) {
            manager = letterremindermanager;
            activity = videolistactivity;
        }

        @Override
        public final void onDismiss(DialogInterface dialoginterface) {
            manager.reminderDialog = null;
            activity.onReminderDialogDismissed();
        }
    }
}
