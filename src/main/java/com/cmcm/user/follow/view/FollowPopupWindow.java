/*
 * Builds the banner's row in code and wraps it in a full-width PopupWindow. The row has a 36dp
 * avatar, the name filling the rest, and 10dp padding on a translucent black background. The
 * constructor only creates the window. Placing and showing it is left to whoever holds the public
 * window field, and dismiss() is the one closing path this class uses itself.
 */
package com.cmcm.user.follow.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.view.LowMemImageView;

/**
 * The banner that tells the host a viewer followed them: the follower's avatar and name across the
 * top of the screen. A tap closes it; the remind manager closes it after a while.
 */
public class FollowPopupWindow {
    public final PopupWindow window;
    public final String uid;

    public FollowPopupWindow(Activity activity, String faceUrl, String name, String uid) {
        this.uid = uid;
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.parseColor("#CC000000"));

        LowMemImageView avatar = new LowMemImageView(activity);
        int size = (int) (36 * density);
        content.addView(avatar, new LinearLayout.LayoutParams(size, size));
        avatar.displayImage(faceUrl, R.drawable.default_icon);

        TextView nameView = new TextView(activity);
        nameView.setText(name);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(14.0f);
        // Kept to one line, so a long name never grows the banner's height.
        nameView.setSingleLine(true);
        // Width 0 with weight 1 gives the name all the space left after the avatar and its margin.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        nameParams.leftMargin = pad;
        content.addView(nameView, nameParams);

        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the row's own background color shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the banner pass through without closing it. Only a tap on the row or a
        // call to dismiss() closes it.
        window.setOutsideTouchable(false);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final boolean isShowing() {
        return window.isShowing();
    }

    public final void dismiss() {
        // Checking isShowing makes dismiss a no-op on a closed banner, so a tap and a later timed
        // close can both call it.
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
