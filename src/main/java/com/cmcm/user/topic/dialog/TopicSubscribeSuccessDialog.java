/*
 * A short confirmation dialog whose whole layout is built in code in onCreate: a white, centered
 * panel with the collected icon above the follow text. It closes when the panel is tapped, on a
 * touch outside it, or once SHOW_TIME passes.
 */
package com.cmcm.user.topic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;

/**
 * Tells the user the topic is now among their followed topics; a tap closes it, and so does the
 * passing of two seconds.
 */
public class TopicSubscribeSuccessDialog extends Dialog {
    /**
     * The time in milliseconds before the dialog closes by itself.
     */
    private static final long SHOW_TIME = 2000L;

    public TopicSubscribeSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature before any content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (20 * density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.topic_collected_icon);
        int size = (int) (40 * density);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(R.string.topic_follow_topic);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(15.0f);
        text.setPadding(0, (int) (10 * density), 0, 0);
        content.addView(text);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setCanceledOnTouchOutside(true);
        // The close is posted on the content view, so it runs on the UI thread. The isShowing
        // check skips the dismiss when a tap or outside touch already closed the dialog.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
