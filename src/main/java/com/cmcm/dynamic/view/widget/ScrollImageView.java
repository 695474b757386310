/*
 * Shows a picture center-cropped and, once it has loaded, pans it with a matrix along whichever
 * side overflows the view. loadImage stops any running pan and loads the picture, then posts
 * startPan to run with the bitmap's size. startPan works out the cover scale and how far the
 * picture overflows, then runs a repeating, reversing animator that moves the matrix from no
 * offset to the full overflow and back. The single animator field is shared, and stopPan cancels
 * it on a new load, a restart and detach.
 */
package com.cmcm.dynamic.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.LowMemImageView;

/**
 * A picture that fills the view and, where it is taller or wider than the view, glides slowly
 * from one end of it to the other and back while the view is shown.
 */
public class ScrollImageView extends LowMemImageView {

    /**
     * One sweep takes 8000 ms; with reverse repeat a full round trip takes 16000 ms.
     */
    private static final long PAN_DURATION = 8000;
    /**
     * Reused on every frame; setScale resets it before each translate.
     */
    private final Matrix panMatrix = new Matrix();
    private ValueAnimator animator;

    public ScrollImageView(Context context) {
        super(context);
    }

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at url (defaultResId until it loads) and starts gliding over it. */
    public void loadImage(String url, int defaultResId) {
        // Stops the previous picture's pan so it no longer drives the matrix of the new one.
        stopPan();
        setScaleType(ScaleType.CENTER_CROP);
        displayImage(url, defaultResId, new ImageUtils.LoadImageCallback() {
            @Override
            public void onLoadingComplete(String uri, View view, final Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                // Runs later from the view's queue on the main thread; if the view still has no
                // size then, startPan returns and the picture stays center-cropped.
                post(new Runnable() {
                    @Override
                    public void run() {
                        startPan(loadedImage.getWidth(), loadedImage.getHeight());
                    }
                });
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
            }
        });
    }

    void startPan(int imageWidth, int imageHeight) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The cover scale, so both sides fill the view. Example: a 1080x1920 view and a 1080x2400
        // image give scale = max(1.0, 0.8) = 1, overflowX = 0 and overflowY = 480, so the picture
        // glides 480 px up and back.
        final float scale = Math.max(width / (float) imageWidth, height / (float) imageHeight);
        final float overflowX = imageWidth * scale - width;
        final float overflowY = imageHeight * scale - height;
        // Less than a pixel of overflow on both sides means nothing to pan, and the center crop
        // stays.
        if (overflowX < 1 && overflowY < 1) {
            return;
        }
        // The image matrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        stopPan();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PAN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                panMatrix.setScale(scale, scale);
                // The fraction runs 0 to 1 and back, so the offset runs from 0 to the full
                // overflow. An axis with no overflow moves by 0.
                panMatrix.postTranslate(-overflowX * fraction, -overflowY * fraction);
                setImageMatrix(panMatrix);
            }
        });
        animator.start();
    }

    /**
     * Safe to call repeatedly; the field is null once cancelled.
     */
    private void stopPan() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An INFINITE animator would otherwise keep updating a view that is no longer shown.
        stopPan();
        super.onDetachedFromWindow();
    }
}
