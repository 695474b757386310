/*
 * A TextView that can draw a light band over its own glyphs. setTransX sets the band position from
 * 0 to 1, and onDraw paints the flash_light bitmap through a SRC_ATOP paint on a hardware layer,
 * so the band shows only where the text has already drawn pixels. A value at or below zero,
 * including the initial -1, draws no band.
 */
package com.cmcm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;

@SuppressLint("AppCompatCustomView")
public class FlashTextView extends TextView {
    public static final String TAG = "FlashTextView";

    private Paint flashPaint;

    private float transX = -1;
    private Rect rect;

    private final int flashWidth = DimenUtils.dpToPx(150);
    private final int flashHeight = DimenUtils.dpToPx(20);

    public FlashTextView(Context context) {
        super(context);
        init();
    }

    public FlashTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FlashTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        flashPaint = new Paint();
        flashPaint.setAntiAlias(true);
        PorterDuffXfermode porterDuffXfermode_bar = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // SRC_ATOP keeps the destination's alpha, which limits the band to existing text pixels;
        // the hardware layer set below makes the destination this view's own pixels rather than
        // what lies behind it.
        flashPaint.setXfermode(porterDuffXfermode_bar);
        Bitmap flashWidthBitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.flash_light);
        // CLAMP repeats the bitmap's edge pixels past its bounds, so the band rectangle is filled
        // even where it is larger than the bitmap.
        BitmapShader bitmapShader = new BitmapShader(flashWidthBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        flashPaint.setShader(bitmapShader);
        rect = new Rect();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (transX > 0) {
            // restoreToCount in finally undoes the translate even if drawing throws, so later
            // drawing is not shifted.
            int count = canvas.save();
            try {
                // Example with width 300 and flashWidth 150: transX near 0 puts the band at -150,
                // fully left of the view; 0.5 puts it at 75; 1 puts it at 300, just past the right
                // edge, so the band sweeps left to right.
                canvas.translate(canvas.getWidth() - (1 - transX) * (flashWidth + canvas.getWidth()), 0);// 输入闪光头部左端位置

                rect.set(0, 0, flashWidth, canvas.getHeight());
                canvas.drawRect(rect, flashPaint);

            } finally {

                canvas.restoreToCount(count);
            }

        }


    }
}
