/*
 * Shows a progress dialog for short-video export that the back key and outside touches cannot
 * close. create builds it untitled without showing it, and show creates and shows it at once.
 * onCreate stretches the window to full width, centres it on a transparent background, and binds
 * the progress bar, title and close icon. Callers move the bar with updateProgress. Tapping the
 * close icon hands control to the Callback and then resets the bar to 0.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.live.R;
import com.cmcm.view.LoadingProgressView;
import com.keniu.security.util.MemoryDialog;

public class ShortDownLoadDialog extends MemoryDialog implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private LoadingProgressView progressView;
    private TextView titleView;
    private ImageView closeButton;

    public ShortDownLoadDialog(@NonNull Context context) {
        super(context);
        // With the back key disabled here and outside touches disabled in create, the dialog stays
        // up until code dismisses it.
        setCancelable(false);
    }

    public static ShortDownLoadDialog show(Context context) {
        ShortDownLoadDialog dialog = create(context);
        dialog.show();
        return dialog;
    }

    /** The dialog ready to be shown, not shown yet. */
    public static ShortDownLoadDialog create(Context context) {
        ShortDownLoadDialog dialog = new ShortDownLoadDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // A window feature must be requested before the content view is set, and that happens in
        // onCreate on the first show. So it is requested here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_short_download);
        final Window win = getWindow();
        WindowManager.LayoutParams lp = null;
        if (win != null) {
            lp = win.getAttributes();
            win.setGravity(Gravity.CENTER);
            win.setBackgroundDrawableResource(R.drawable.transparent_drawable);
            lp.x = 0;
            lp.y = 0;

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }


        rootLayout = findViewById(R.id.rl_root);
        progressView = findViewById(R.id.widget_progress);
        titleView = findViewById(R.id.tv_CW);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        titleView.setText(getContext().getString(R.string.short_video_export_text));
    }
    /**
     * progressView is assigned only in onCreate, so this works only once the dialog has been
     * created by showing it.
     */
    public final void updateProgress(int progress) {
        progressView.setProgress(progress);
    }
    public Callback callback;

    @Override
    public void onClick(final View view) {
        // With no callback set, a tap changes nothing. Otherwise the callback runs first and the
        // bar then restarts at 0.
        if (callback != null) {
            callback.onConfirm();
            updateProgress(0);
        }
    }

    public interface Callback {
        void onConfirm();
    }
}
