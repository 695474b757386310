/*
 * Draws a rounded progress bar in three layers: a dark rounded background, a bitmap strip for the
 * primary progress, and a flat rounded bar in a solid color for the secondary progress drawn last,
 * on top of the strip. The strip is built by tiling a repeating background image leftwards behind
 * an end cap image and is cached per color. The COLOR value picks both the bitmap pair and the
 * flat color. Setters only store the value and post an invalidate, so the actual work happens
 * later in onDraw, which rebuilds the cached strip only when its width no longer matches.
 */
package com.torrovex.cmvideo.chat.gift_v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.device.DeviceUtils;
import com.cmcm.livesdk.R;

public class GiftExperienceProgressBar extends View {
    private Paint paint = new Paint();
    private long max = 100;
    private long progress;
    private long secondaryProgress;
    public COLOR color = COLOR.BLUE;

    /**
     * All four source bitmaps are decoded once per instance, while the view is being constructed.
     */
    public Bitmap blueBackground = BitmapFactory.decodeResource(getResources(), R.drawable.gift_second_progress_bg);
    public Bitmap blueTop = BitmapFactory.decodeResource(getResources(), R.drawable.gift_second_progress_top);
    public Bitmap orangeBackground = BitmapFactory.decodeResource(getResources(), R.drawable.gift_second_progress_bg_orange);
    public Bitmap orangeTop = BitmapFactory.decodeResource(getResources(), R.drawable.gift_second_progress_top_orange);

    /**
     * the bitmap cache of blue progress
     */
    public Bitmap blueProgressCache;

    /**
     * the bitmap cache of orange progress
     */
    public Bitmap orangeProgressCache;
    /**
     * Set once in the constructor as 8dp in pixels and shared by the background and secondary
     * bars.
     */
    private int cornerRadius;

    public GiftExperienceProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public GiftExperienceProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftExperienceProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = DeviceUtils.dpToPx(getContext(), 8.0F);
    }

    /**
     * Tiles the background bitmap leftwards from the top bitmap at the right end
     * and caches the result for the current color.
     */
    private Bitmap buildProgressBitmap(int progressWidth) {
        try{
            Bitmap top;
            Bitmap progress;
            if(color == COLOR.BLUE) {
                top = blueTop;
                progress = blueBackground;
            } else {
                top = orangeTop;
                progress = orangeBackground;
            }
            // width is the span left of the cap plus one extra tile, so (width - 1) / tileWidth
            // rounds the tile count up and covers the left edge. Example: progressWidth 100, cap
            // 20, tile 30 gives width 110 and count 3, with tiles at x 50, 20 and -10; the last is
            // clipped at the left edge.
            int width = progressWidth - top.getWidth() + progress.getWidth();
            int count = (width - 1) / progress.getWidth();
            // A progressWidth of 0, reachable when a small progress rounds down in onDraw, makes
            // createBitmap throw, and the catch below turns that into null.
            Bitmap bitmap = Bitmap.createBitmap(progressWidth, progress.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            for(int i = 1; i <= count; ++i) {
                canvas.drawBitmap(progress, progressWidth - top.getWidth() - progress.getWidth() * i, 0, paint);
            }
            canvas.drawBitmap(top, progressWidth - top.getWidth(), 0, paint);
            if(color == COLOR.BLUE) {
                // The cache is kept for the width it was built at; draws at another width
                // rebuild it.
                blueProgressCache = bitmap;
            } else {
                orangeProgressCache = bitmap;
            }
            return bitmap;
        } catch (Exception e) {
            // Any exception yields null, which onDraw treats as no progress strip for that frame;
            // the cache keeps its previous bitmap.
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout gives the view a size, or when max is 0, which also keeps
        // the ratios below finite.
        if(width == 0 || height == 0 || max == 0) {
            return;
        }
        // bg
        paint.setColor(0xFF696872);
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);


        // progress
        if(progress > 0) {
            int pw;
            // Progress past max clamps to the full width. Example: progress 30 of max 100 on a 300
            // px view gives pw 90.
            if(progress > max) {
                pw = width;
            } else {
                pw = (int)(((float)progress / max) * width);
            }
            Bitmap progressBitmap;
            if(color == COLOR.BLUE) {
                progressBitmap = blueProgressCache;
            } else {
                progressBitmap = orangeProgressCache;
            }

            // The cache is reused only at exactly the current width, so any change in progress,
            // max or view width rebuilds and replaces the strip for this color.
            if(progressBitmap == null || progressBitmap.getWidth() != pw) {
                progressBitmap = buildProgressBitmap(pw);
            }
            paint.setColor(Color.WHITE);
            if(progressBitmap != null) {
                // The null source rect draws the whole strip scaled into pw by the view height, so
                // the bitmap's own height is stretched to fit.
                canvas.drawBitmap(progressBitmap, null, new RectF(0,0, pw, height), paint);
            }
        }

        // second progress
        if(secondaryProgress > 0) {
            // Drawn after the strip, so the secondary bar covers the primary progress wherever
            // they overlap.
            paint.setColor(color == COLOR.BLUE ? 0xFF1AE5FF : 0xFFFF7501);
            float pw;
            if(secondaryProgress > max) {
                pw = width;
            } else {
                pw = ((float)secondaryProgress / max) * width;
            }
            canvas.drawRoundRect(new RectF(0, 0, pw, height), cornerRadius, cornerRadius, paint);
        }
    }

    public void setMax(long max) {
        this.max = max;
        postInvalidate();
    }

    public long getMax() {
        return max;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        postInvalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setSecondaryProgress(long secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        postInvalidate();
    }

    public long getSecondaryProgress() {
        return secondaryProgress;
    }

    /**
     * Null and already recycled bitmaps are skipped, so calling this twice on the same bitmap is
     * harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public enum COLOR {
        BLUE, ORANGE
    }
}
