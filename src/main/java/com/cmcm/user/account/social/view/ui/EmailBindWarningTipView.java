/*
 * A red banner view with a warning icon and a message that slides down into view and hides itself
 * after a delay. showMessage sets the text and calls showWithAnimation, which records
 * lastShownTime and schedules a HideHandler that holds that same timestamp. When the delayed
 * message arrives, it hides the banner only if no newer show has replaced the timestamp, so an
 * early timer cannot cut short a later message. TipType changes the text size and the display
 * duration.
 */
package com.cmcm.user.account.social.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;

public class EmailBindWarningTipView extends LinearLayout {
    private static final String TAG = "EmailBindWarningTipView";
    /**
     * TIP显示时长：5s
     */
    private static final int DEFAULT_DURATION = 5 * 1000;

    /**
     * 5000 ms by default; applyTipType sets it to 5000 for NORMAL or 8000 for PHONE_VERTIFY.
     */
    private int displayDuration = DEFAULT_DURATION;

    private TextView tipTextView;
    private ImageView warningImage;
    private LinearLayout containerLayout;


    /**
     * 展现TIP的时间
     */
    private long lastShownTime;

    /**
     * TIP TYPE
     */
    private TipType tipType = TipType.NORMAL;

    private int textColor;
    private float textSize;


    public EmailBindWarningTipView(Context context) {
        this(context, null);
    }

    public EmailBindWarningTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailBindWarningTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Text color is read from attribute index 1 (white by default) and size from index 2 (20
        // by default), and both are applied to the inflated text view.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegisterInvalidTipView);
        textColor = typedArray.getColor(1, Color.parseColor("#FFFFFF"));
        textSize = typedArray.getDimension(2, 20.0F);
        LayoutInflater.from(context).inflate(R.layout.register_invalid_tip, this);
        tipTextView = (TextView) findViewById(R.id.register_invalid_tip_tv);
        warningImage = (ImageView)findViewById(R.id.warning_img);
        warningImage.setImageResource(R.drawable.email_bind_warning);
        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

        tipTextView.setTextColor(textColor);
        tipTextView.setTextSize(textSize);
        containerLayout.setBackgroundColor(Color.parseColor("#FFFF2267"));

    }

    public TextView getTipTv() {
        return tipTextView;
    }

    public enum TipType {
        NORMAL, PHONE_VERTIFY
    }

    private void applyTipType(TipType type) {
        // tipType starts as NORMAL and the constructor has already applied textSize, so asking for
        // the current type changes nothing.
        if (tipType == type) {
            return;
        }

        tipType = type;

        switch (tipType) {
            case NORMAL:
                tipTextView.setTextSize(textSize);
                displayDuration = DEFAULT_DURATION;

                break;
            case PHONE_VERTIFY:
                // PHONE_VERTIFY uses fixed 14sp text and keeps the tip on screen for 8000 ms.
                tipTextView.setTextSize(14);
                displayDuration = 8000;
                break;
            default:
                return;
        }


    }

    public static enum From {
        EMAIL_BIND,//邮箱绑定页
        OTHER,//其他
    }

    public final void showMessage(String message) {
        applyTipType(TipType.NORMAL);
        tipTextView.setText(message);
        showWithAnimation();
    }

    /**
     * 显示一个带有动画的TIP
     */
    private void showWithAnimation() {
        clearAnimation();
        setVisibility(View.VISIBLE);
        // Slides from one view height above into place over 500 ms; before the first layout
        // getHeight() is 0, so the tip just appears.
        TranslateAnimation showAnimation = new TranslateAnimation(0, 0, -getHeight(), 0);
        showAnimation.setDuration(500);
        setAnimation(showAnimation);
        showAnimation.startNow();

        lastShownTime = System.currentTimeMillis();
        // Example: a show at 0 s schedules a hide for 5 s, and a second show at 3 s moves the
        // timestamp on, so the first message is ignored and the tip hides at 8 s.
        Handler handler = new HideHandler(lastShownTime);
        handler.sendEmptyMessageDelayed(1, displayDuration);
    }

    /**
     * 隐藏TIP
     */
    public final void hideWithAnimation() {
        // Hiding an already hidden tip does nothing; otherwise it slides up by its own height and
        // becomes GONE when the animation ends.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        clearAnimation();
        TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, -getHeight());
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        setAnimation(hideAnimation);
        hideAnimation.startNow();
    }


    final class HideHandler extends Handler {
        private long shownAt;

        public HideHandler(long shownAt) {
            this.shownAt = shownAt;
        }

        @Override
        public final void handleMessage(Message message) {
            // Only message 1, the one sent by showWithAnimation, triggers a hide.
            if (message.what != 1) {
                return;
            }
            // A handler from an older show no longer matches lastShownTime and does nothing.
            if (lastShownTime != this.shownAt) {
                return;
            }
            hideWithAnimation();
        }
    }
}
