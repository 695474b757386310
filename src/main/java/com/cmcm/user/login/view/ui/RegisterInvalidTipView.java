/*
 * Inflates a layout holding the tip text, styles it from XML attributes and starts GONE. Both
 * showTip overloads first set the tip type, which picks the text size and display time. They then
 * slide the banner in from above over 500 ms and post a delayed hide. Each show stamps
 * lastShownTime and hands that stamp to its own HideHandler, which hides only while the stamp is
 * still the latest. A newer show therefore restarts the countdown instead of being cut short by an
 * older timer. hideTip slides the banner up over 500 ms and sets it GONE when the slide ends.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;

/**
 * The banner of the login and register screens that slides down with what is wrong with the input
 * and slides back after a while (5 s, or 8 s for a phone verification tip).
 */
public class RegisterInvalidTipView extends LinearLayout {
    /**
     * Display time in milliseconds for NORMAL; PHONE_VERTIFY uses 8000 instead.
     */
    private static final int DEFAULT_DURATION = 5 * 1000;

    private final TextView tipTextView;
    /**
     * In pixels, defaulting to 14 sp converted. It is kept so NORMAL can restore the size after
     * PHONE_VERTIFY sets its own.
     */
    private final float textSize;
    private int displayDuration = DEFAULT_DURATION;
    private TipType tipType = TipType.NORMAL;
    private long lastShownTime;

    public enum TipType {
        NORMAL, PHONE_VERTIFY
    }

    public RegisterInvalidTipView(Context context) {
        this(context, null);
    }

    public RegisterInvalidTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterInvalidTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute is read before recycle. textSize is final, so it must be set here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegisterInvalidTipView);
        String text = typedArray.getString(R.styleable.RegisterInvalidTipView_rit_tipText);
        int textColor = typedArray.getColor(R.styleable.RegisterInvalidTipView_rit_textColor, Color.WHITE);
        textSize = typedArray.getDimension(R.styleable.RegisterInvalidTipView_rit_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F, context.getResources().getDisplayMetrics()));
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.register_invalid_tip, this);
        tipTextView = (TextView) findViewById(R.id.register_invalid_tip_tv);
        tipTextView.setTextColor(textColor);
        // COMPLEX_UNIT_PX because getDimension already returns pixels; passing it as sp would
        // scale it twice.
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (text != null) {
            tipTextView.setText(text);
        }
        findViewById(R.id.containerLayout).setBackgroundColor(Color.parseColor("#FFFF2267"));
        // Stays hidden until the first showTip.
        setVisibility(GONE);
    }

    /** The tip's text, for callers that set styled text before showTip(TipType). */
    public TextView getTipTv() {
        return tipTextView;
    }

    /** Shows the text of the string resource resId. */
    public final void showTip(int resId) {
        // Resets to NORMAL, then sets the text from the resource.
        applyTipType(TipType.NORMAL);
        tipTextView.setText(resId);
        showWithAnimation();
    }

    /** Shows the text already in getTipTv(), kept as long as the type asks. */
    public final void showTip(TipType type) {
        // Leaves the text as it is; callers set it through getTipTv first.
        applyTipType(type);
        showWithAnimation();
    }

    public final void hideTip() {
        // Does nothing while the view is GONE or INVISIBLE.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        clearAnimation();
        // Moves from its place to one full height above it.
        TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, -getHeight());
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Made GONE only at the end, so the view stays drawn while it slides away.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation with startNow runs the slide on this view.
        setAnimation(hideAnimation);
        hideAnimation.startNow();
    }

    private void applyTipType(TipType type) {
        tipType = type;
        if (tipType == TipType.PHONE_VERTIFY) {
            // The one-argument setTextSize takes sp, so this is 14 sp whatever the XML size.
            tipTextView.setTextSize(14);
            displayDuration = 8000;
        } else {
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            displayDuration = DEFAULT_DURATION;
        }
    }

    private void showWithAnimation() {
        // Drops any running animation before the slide-in starts.
        clearAnimation();
        setVisibility(View.VISIBLE);
        // Starts one height above its place and slides down to rest.
        TranslateAnimation showAnimation = new TranslateAnimation(0, 0, -getHeight(), 0);
        showAnimation.setDuration(500);
        setAnimation(showAnimation);
        showAnimation.startNow();
        // Only the timer of the latest show may hide the tip.
        lastShownTime = System.currentTimeMillis();
        // A new Handler on the calling thread's looper posts message 1 after the displayDuration
        // that applyTipType just chose.
        new HideHandler(lastShownTime).sendEmptyMessageDelayed(1, displayDuration);
    }

    /**
     * An inner class, so it reads the outer view's current lastShownTime.
     */
    final class HideHandler extends Handler {
        private final long shownAt;

        HideHandler(long shownAt) {
            this.shownAt = shownAt;
        }

        @Override
        public void handleMessage(Message message) {
            // A show at t=1000 followed by another at t=3000: the first timer fires at 6000 with
            // shownAt 1000, which is not 3000, so it is ignored. The second timer hides the tip at
            // 8000.
            if (message.what == 1 && lastShownTime == shownAt) {
                hideTip();
            }
        }
    }
}
