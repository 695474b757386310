/*
 * Lays out four equal-width text buttons in a centred row. Each click passes its button's index to
 * onButtonClick, which maps it to one listener method. With no listener set, clicks are dropped.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of other ways to log in under the phone forms: Facebook, Twitter, Google and more.
 */
public class ThirdLoginLayout extends LinearLayout {

    public interface OnLoginListener {
        void onFacebookLogin();

        void onTwitterLogin();

        void onGoogleLogin();

        void onMoreClick();
    }

    private OnLoginListener listener;

    public ThirdLoginLayout(Context context) {
        this(context, null);
    }

    public ThirdLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The order must match the cases in onButtonClick: 0 Facebook, 1 Twitter, 2 Google, 3
        // More.
        String[] names = {"Facebook", "Twitter", "Google", "More"};
        for (int i = 0; i < names.length; i++) {
            // A final copy is taken, because the click listener cannot capture the changing loop
            // variable i.
            final int index = i;
            TextView button = new TextView(context);
            button.setText(names[i]);
            button.setGravity(Gravity.CENTER);
            // Raw pixels, not dp.
            button.setPadding(16, 16, 16, 16);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
            // Width 0 with weight 1 gives every button an equal share of the row.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    final void onButtonClick(int index) {
        if (listener == null) {
            return;
        }
        switch (index) {
            case 0:
                listener.onFacebookLogin();
                break;
            case 1:
                listener.onTwitterLogin();
                break;
            case 2:
                listener.onGoogleLogin();
                break;
            // Index 3 (More) and any other index land here.
            default:
                listener.onMoreClick();
                break;
        }
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.listener = listener;
    }
}
