/*
 * A ConstraintLayout that paints a moving light strip over a background image. onSizeChanged
 * renders the left-to-right or right-to-left background drawable into a bitmap of the view's size
 * and stretches the light bitmap to the view height. onDraw composites the two in an offscreen
 * layer and slides the light along by a shared matrix. It then schedules the next frame, so the
 * animation runs only while setFlashed has left it enabled and the window is visible.
 */
package com.cmcm.user.anchorpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cmcm.live.R;
import com.cmcm.util.LanguageUtil;

/**
 * 流光效果
 */
public class LiveFlashLayout extends ConstraintLayout {

    private Paint paint; //画笔
    private boolean enabled = true; //开关
    private boolean started = true;
    private Bitmap flashBitmap;
    private Bitmap lightBitmap;
    private int viewWidth;
    private int viewHeight;
    private Matrix matrix;
    /**
     * Counts the 6-pixel steps taken in the current sweep; the matrix field holds the translation
     * those steps add up to.
     */
    private int flashStep;
    private Context context;

    //窗口可见性
    private boolean windowVisible;

    public LiveFlashLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LiveFlashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LiveFlashLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        matrix = new Matrix();
        // Starts the strip 90 pixels left of the view, so the first sweep enters from outside the
        // left edge.
        matrix.postTranslate(-90, 0);
        lightBitmap = loadLightBitmap();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects a zero width or height, so nothing is rebuilt until the view
        // has a real size.
        if (w == 0 || h == 0) {
            return;
        }
        viewWidth = w;
        viewHeight = h;

        Drawable background = null;
        if (LanguageUtil.isRtl()) {
            background = getResources().getDrawable(R.drawable.live_bg_flash_rtl);
        } else {
            background = getResources().getDrawable(R.drawable.live_bg_flash_ltr);
        }
        if (background != null) {
            // A background that is not fully opaque needs an alpha channel, so it gets ARGB_8888;
            // an opaque one fits in the smaller RGB_565.
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    background.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            background.setBounds(0, 0, w, h);
            background.draw(canvas);
            flashBitmap = bitmap;
        }
        Bitmap bitmap = lightBitmap;
        if (bitmap != null && bitmap.getWidth() > 0) {
            Bitmap temp = lightBitmap;
            final int newWidth = temp.getWidth();
            final int bmpWidth = temp.getWidth();
            final int bmpHeight = temp.getHeight();

            Matrix matrix = new Matrix();
            // newWidth equals bmpWidth, so only the height changes. For example, a 90x40 light
            // bitmap in a 120-pixel-high view scales by 1.0 and 3.0 to 90x120. The result replaces
            // lightBitmap, so a later size change scales the already stretched copy.
            matrix.postScale((float) newWidth / bmpWidth, (float) h / bmpHeight);
            lightBitmap = bmpWidth > 0 && bmpHeight > 0 ? Bitmap
                    .createBitmap(temp, 0, 0, bmpWidth, bmpHeight, matrix, true) : temp;

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flashBitmap != null && lightBitmap != null && enabled && windowVisible) {
            // The offscreen layer makes SRC_ATOP below blend only against the background drawn
            // into it, not against whatever lies behind this view.
            int itn = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint,
                    Canvas.ALL_SAVE_FLAG);
            Xfermode xfermode = paint.getXfermode();
            int deltx = 6;
            // One sweep covers the view width plus 120 pixels. For a 600-pixel view, times is 720
            // / 6 = 120 steps of 6 pixels. On the next frame the matrix moves back 720 pixels to
            // where the sweep began.
            int times = (viewWidth + 120) / deltx;
            if (flashStep < times) {
                matrix.postTranslate(deltx, 0);
                flashStep++;
            } else {
                flashStep = 0;
                matrix.postTranslate(-(viewWidth + 120), 0);
            }
            canvas.drawBitmap(flashBitmap, 0, 0, paint);
            // SRC_ATOP keeps the light only where the background has pixels, so the strip takes
            // the background's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(lightBitmap, matrix, paint);
            // The paint is shared, so its old transfer mode is put back before the next frame
            // draws the background with it.
            paint.setXfermode(xfermode);
            canvas.restoreToCount(itn);
            // Each frame asks for another one 5 ms later. Once the condition above fails, no
            // redraw is scheduled, and the loop waits for some other invalidation.
            postInvalidateDelayed(5);
        }
    }


    private Bitmap loadLightBitmap() {
        // The resource must be a bitmap drawable, or the cast throws.
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.live_light_img);
        return d.getBitmap();
    }

    public void setFlashed(boolean isFlash) {
        // Turning the effect back on does not invalidate the view, so frames resume on the next
        // redraw from elsewhere.
        enabled = isFlash;
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // onDraw reads this flag, so the loop stops scheduling frames while the window is hidden.
        windowVisible = visibility == VISIBLE;
        super.onWindowVisibilityChanged(visibility);
    }
}
