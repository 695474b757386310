/*
 * Inflates a full-size loading overlay and adds it on top of an activity's or a dialog's content,
 * starting hidden. The overlay holds a rotating icon, a static icon, a progress bar and a caption.
 * showText and showTextRes switch it to the rotating-icon-with-caption layout, bring it to the
 * front and start the rotation. hide makes it invisible and stops the rotation. Its touch listener
 * returns blockTouch, which both constructors set true, so touches landing on it are consumed
 * instead of reaching the views beneath. visible reflects the most recent show or hide.
 */
package com.cmcm.user.login.view.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.user.login.view.ui.FrameRotateAnimationView;
import com.cmcm.user.login.view.ui.LoginProgressBar;

public class LoadingDlgManager {
    Activity activity = null;
    private Context context;
    View rootView = null;
    FrameRotateAnimationView rotateView = null;
    ImageView iconView = null;
    LoginProgressBar progressBar = null;
    TextView titleView = null;
    public boolean visible = false;
    /**
     * Starts at 1 and is set to 1 by showText. show starts the rotation only when this is 1 or 2.
     */
    int loadingType = 1;
    /**
     * Returned from the overlay's onTouch: true consumes the event, false lets it pass through.
     */
    boolean blockTouch;
    boolean ready;

    /**
     * Attaches the overlay to the activity's own content through the private constructor.
     */
    public LoadingDlgManager(Activity activity) {
        this(activity, (byte) 0);
    }

    /**
     * The byte argument is never read; it only gives this constructor a distinct signature.
     */
    private LoadingDlgManager(Activity activity, byte ignored) {
        this.activity = activity;
        context = activity;
        blockTouch = true;
        ready = true;
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.photostrim_tag_activity_phototrim_loading, null);
        // MATCH_PARENT in both directions with a zero top margin makes the overlay cover the whole
        // content area it is added to.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        rotateView = (FrameRotateAnimationView) rootView.findViewById(R.id.img_icon1);
        iconView = (ImageView) rootView.findViewById(R.id.img_icon2);
        titleView = (TextView) rootView.findViewById(R.id.tv_under_title);
        progressBar = (LoginProgressBar) rootView.findViewById(R.id.Loading_progress_bar);
        progressBar.setProgressLayoutBg(R.drawable.photostrim_tag_loading_progress_bg);
        progressBar.setSecondaryProgressBg(R.drawable.photostrim_tag_loading_progress_fg);
        // Hidden before it is attached, so the overlay never appears and the rotation is stopped
        // until the first showText.
        hide();
        // addContentView adds the overlay alongside the existing content rather than replacing it.
        this.activity.addContentView(rootView, layoutParams);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                return blockTouch;
            }
        });
    }

    /**
     * Same setup as the private constructor, but the overlay goes into the dialog's window and
     * covers the dialog. The activity serves only as the context for inflation and string lookups.
     */
    public LoadingDlgManager(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.context = activity;
        this.blockTouch = true;
        this.ready = true;

        this.rootView = LayoutInflater.from(this.activity).inflate(
                R.layout.photostrim_tag_activity_phototrim_loading, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;

        this.rotateView = (FrameRotateAnimationView) rootView.findViewById(R.id.img_icon1);
        this.iconView = (ImageView) this.rootView.findViewById(R.id.img_icon2);
        this.titleView = (TextView) this.rootView.findViewById(R.id.tv_under_title);
        this.progressBar = (LoginProgressBar) this.rootView.findViewById(R.id.Loading_progress_bar);

        this.progressBar.setProgressLayoutBg(R.drawable.photostrim_tag_loading_progress_bg);
        this.progressBar.setSecondaryProgressBg(R.drawable.photostrim_tag_loading_progress_fg);
        this.hide();
        dialog.addContentView(this.rootView, layoutParams);
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                return blockTouch;
            }
        });
    }

    /**
     * Reached only through showText. bringToFront keeps the overlay above any views added to the
     * same parent after it.
     */
    private void show() {
        visible = true;
        rootView.bringToFront();
        rootView.setVisibility(View.VISIBLE);
        if (1 == loadingType || 2 == loadingType) {
            rotateView.start();
        }
    }

    /**
     * Resets to the rotating-icon layout by hiding the static icon and the progress bar before
     * showing.
     */
    public final void showText(String strText) {
        loadingType = 1;
        rotateView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        titleView.setText(strText);
        show();
    }

    public final void showTextRes(int resId) {
        showText(context.getString(resId));
    }

    public final void hide() {
        visible = false;
        rootView.setVisibility(View.INVISIBLE);
        rotateView.stop();
    }

    /**
     * Changes the caption only; it neither shows nor hides the overlay.
     */
    public final void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
