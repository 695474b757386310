/*
 * Builds the report dialog and also answers, in skipUpload, whether a chosen reason is one it
 * offers. create styles the window as a full-width sheet anchored to the bottom, then calls
 * addReason once per entry of REASONS, and once more for infringement when asked. Each row carries
 * its own displayed text, and that text is what the callback receives. skipUpload compares a
 * reason against the same array and the infringement string, so the rows shown and the reasons
 * that upload evidence stay in step only through REASONS.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

/**
 * Asks why a user, a video or a group is reported: the reasons, infringement among them for a
 * video. The chosen reason goes to the callback as (1, reason); cancelling closes it unasked.
 */
public class ReportDialog {

    /**
     * Row order follows this array, and skipUpload matches against it, so a reason added here is
     * both shown and treated as uploadable.
     */
    private static final int[] REASONS = {R.string.pornography, R.string.harassment, R.string.report_firearms,
            R.string.report_suicide, R.string.report_child_bullying, R.string.report_severe_violence,
            R.string.advertisement, R.string.scam};

    /**
     * The dialog of the report scene (DialogSdkUtil's codes); withInfringement adds the
     * infringement reason.
     */
    public static Dialog create(Context context, int scene, boolean withInfringement, final AsyncActionCallback callback) {
        final Dialog dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        // An outside tap closes the dialog without calling the callback, because only a reason row
        // calls it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Width, height and gravity are applied only when a window exists; without one the dialog
        // keeps its style's layout.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        LinearLayout list = dialog.findViewById(R.id.report_reason_list);
        for (int reasonRes : REASONS) {
            addReason(context, list, context.getString(reasonRes), dialog, callback);
        }
        // Infringement is appended after the eight fixed rows, so when present it is always the
        // last reason.
        if (withInfringement) {
            addReason(context, list, context.getString(R.string.infringement), dialog, callback);
        }
        dialog.findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static void addReason(Context context, LinearLayout list, final String reason, final Dialog dialog,
                                  final AsyncActionCallback callback) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        // The minimum height is 48 density-independent units in pixels, truncated by the cast, for
        // example 1.5 × 48 = 72 px.
        item.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        item.setTextColor(0xFF333333);
        item.setText(reason);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the callback runs, and a null callback still lets
                // the row close the dialog.
                if (callback != null) {
                    callback.onResult(1, reason);
                }
            }
        });
        list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** No evidence is uploaded for a reason that is none of the dialog's reasons. */
    public static boolean skipUpload(String reason) {
        // A null or empty reason always skips the upload.
        if (TextUtils.isEmpty(reason)) {
            return true;
        }
        Context context = ApplicationDelegate.getContext();
        for (int reasonRes : REASONS) {
            // The match uses localized strings from the application context, so it works only on
            // text produced under the same locale.
            if (reason.equals(context.getString(reasonRes))) {
                return false;
            }
        }
        // Infringement counts as uploadable even though the dialog shows it only when
        // withInfringement is true.
        return !reason.equals(context.getString(R.string.infringement));
    }
}
