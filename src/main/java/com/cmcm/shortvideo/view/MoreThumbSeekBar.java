package com.cmcm.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmcm.live.utils.DimenUtils;

/**
 * The effects editor's bar: a thumb (the effect's picture) dragged along the bar to place the
 * effect; the listener is told when it is taken, where it is as a share (0 to 1) of the bar while
 * it moves, and when it is let go. While not able, the thumb stays put.
 */
public class MoreThumbSeekBar extends FrameLayout {

    public interface OnSeekBarChangeListener {
        void onDown();

        void onMoving(float ratio);

        void onUp();
    }

    private ImageView thumb;
    private OnSeekBarChangeListener listener;
    private boolean able = true;
    private float touchOffset;

    public MoreThumbSeekBar(Context context) {
        this(context, null);
    }

    public MoreThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(DimenUtils.dpToPx(48.0f));
    }

    /** Puts the draggable thumb on the bar, showing the picture. */
    public void addThumb(int drawableRes) {
        if (thumb == null) {
            thumb = new ImageView(getContext());
            int side = DimenUtils.dpToPx(40.0f);
            addView(thumb, new LayoutParams(side, side, Gravity.CENTER_VERTICAL | Gravity.START));
        }
        thumb.setImageResource(drawableRes);
    }

    public void setThumbBackground(int drawableRes) {
        if (thumb == null) {
            addThumb(drawableRes);
        } else {
            thumb.setImageResource(drawableRes);
        }
    }

    public View getThumb() {
        return thumb;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!able || thumb == null) {
            return false;
        }
        float range = Math.max(1, getWidth() - thumb.getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < thumb.getX() || event.getX() > thumb.getX() + thumb.getWidth()) {
                    return false;
                }
                touchOffset = event.getX() - thumb.getX();
                if (listener != null) {
                    listener.onDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(0, Math.min(range, event.getX() - touchOffset));
                thumb.setX(x);
                if (listener != null) {
                    listener.onMoving(x / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
