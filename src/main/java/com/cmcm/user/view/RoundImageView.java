/*
 * Draws the image as a circle cropped to the smaller of the view's measured sides, optionally
 * ringed by one or two filled border discs and overlaid with a small label bitmap toward the lower
 * right. Constructors zero all state, and when attributes are given they read border thickness,
 * outside and inside colors, background and label size from XML. setBorder changes the border at
 * run time. updatePadding turns the border into extra start padding, which onDraw later subtracts
 * from the clipping radius. The round path in onDraw runs only for a BitmapDrawable after
 * measurement has produced positive sizes; the label comes from a resource (setVirefiedType) or a
 * URL loaded asynchronously (setVirefiedImg).
 */
package com.cmcm.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cm.common.common.DimenUtils;
import com.cm.common.device.DeviceUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.R;

public class RoundImageView extends LowMemImageView {
    private Paint paint;
    private final int reserved;
    /**
     * Colors of the outer and inner border rings; zero for either means that ring is not drawn,
     * and the four on/off combinations choose the padding in updatePadding and the radii in
     * onDraw.
     */
    private int outsideColor;
    private int insideColor;
    /**
     * imageView 宽高
     */
    private int measuredWidth;
    private int measuredHeight;

    private int contentBackground;

    private int borderThickness = 0;

    /**
     * Start padding already added for the border; once it is non-zero, updatePadding returns
     * early, so the same border is never added to the padding twice.
     */
    int borderPadding;

    /**
     * Label drawn over the circle in onDraw; null means no label. labelWidth and labelHeight hold
     * its target size in pixels.
     */
    private BitmapDrawable labelBitmap;
    int labelWidth;
    int labelHeight;

    public RoundImageView(Context context) {
        super(context);
        reserved = 0;
        outsideColor = 0;
        insideColor = 0;
        measuredWidth = 0;
        measuredHeight = 0;
        contentBackground = 0;
        borderPadding = 0;
        labelBitmap = null;
        labelWidth = 0;
        labelHeight = 0;
    }

    /**
     * Sets the outer ring only; insideColor stays zero, and updatePadding is not called here, so
     * no start padding is added for this border.
     */
    public RoundImageView(Context context, int outsideColor, int borderThickness) {
        super(context);
        reserved = 0;
        this.outsideColor = 0;
        insideColor = 0;
        measuredWidth = 0;
        measuredHeight = 0;
        contentBackground = 0;
        borderPadding = 0;
        labelBitmap = null;
        labelWidth = 0;
        labelHeight = 0;
        this.outsideColor = outsideColor;
        this.borderThickness = borderThickness;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reserved = 0;
        outsideColor = 0;
        insideColor = 0;
        measuredWidth = 0;
        measuredHeight = 0;
        contentBackground = 0;
        borderPadding = 0;
        labelBitmap = null;
        labelWidth = 0;
        labelHeight = 0;
        readAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        reserved = 0;
        outsideColor = 0;
        insideColor = 0;
        measuredWidth = 0;
        measuredHeight = 0;
        contentBackground = 0;
        borderPadding = 0;
        labelBitmap = null;
        labelWidth = 0;
        labelHeight = 0;
        readAttributes(context, attrs);
    }

    /**
     * Uses one color for both rings, so with a non-zero color onDraw takes the two-ring path and
     * the image circle shrinks by twice the width. The padding only changes while borderPadding is
     * still zero, because updatePadding returns early otherwise.
     */
    public final void setBorder(int width, int color) {
        this.borderThickness = width;
        this.outsideColor = this.insideColor = color;
        this.updatePadding();
        this.invalidate();
    }

    /**
     * Example: thickness 4 with both colors set gives borderPadding 8 and the start padding grows
     * by 8; with only one color it grows by 4; with neither it grows by 0 and the next call
     * recomputes, since borderPadding is still zero.
     */
    private void updatePadding() {
        if (this.borderPadding != 0) {
            return;
        }
        if (this.insideColor != 0 && this.outsideColor != 0) {
            this.borderPadding = this.borderThickness * 2;
        } else if (this.insideColor != 0 && this.outsideColor == 0) {
            this.borderPadding = this.borderThickness;
        } else if (this.insideColor == 0 && this.outsideColor != 0) {
            this.borderPadding = this.borderThickness;
        } else {
            this.borderPadding = 0;
        }
        // Only the start side is padded; top, end and bottom keep their current values.
        this.setPaddingRelative(this.getPaddingStart() + this.borderPadding, this.getPaddingTop(), this.getPaddingEnd(), this.getPaddingBottom());
    }

    /**
     * Missing attributes default to zero, which leaves both rings off. The label size is read from
     * a second styleable before this TypedArray is recycled.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        this.borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        this.outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        this.insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        this.contentBackground = a.getColor(R.styleable.roundedimageview_content_background, 0);
        this.updatePadding();
        this.readLabelSize(context, attrs);
        a.recycle();
    }

    /**
     * The label size falls back to 11 dp per side when the attribute is absent or the TypedArray
     * is null; with null attrs or context it stays 0 by 0.
     */
    private void readLabelSize(Context context, AttributeSet attrs) {
        if (attrs != null && context != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmojiTextView, 0, 0);
            if (a != null) {
                this.setLabelSize(a.getDimensionPixelSize(R.styleable.EmojiTextView_image_width, DeviceUtils.dpToPx(context, 11.0F)), a.getDimensionPixelSize(R.styleable.EmojiTextView_image_height, DeviceUtils.dpToPx(context, 11.0F)));
                a.recycle();
            } else {
                this.setLabelSize(DeviceUtils.dpToPx(context, 11.0F), DeviceUtils.dpToPx(context, 11.0F));
            }
        }
    }

    public final void setLabelSize(int width, int height) {
        this.labelWidth = width;
        this.labelHeight = height;
    }

    public void setLabelBitmap(BitmapDrawable bitmap) {
        this.labelBitmap = bitmap;
    }

    /** The label under the name the message list sets it by. */
    public void setLabelDrawable(BitmapDrawable bitmap) {
        setLabelBitmap(bitmap);
    }

    /** The label's size under the name the feed cards set it by. */
    public final void setVerifiedImgSize(int width, int height) {
        setLabelSize(width, height);
    }

    /**
     * Unlike setLabelBitmap, this also schedules a redraw.
     */
    public final void setLabelBitmapAndInvalidate(BitmapDrawable bitmap) {
        this.labelBitmap = bitmap;
        this.invalidate();
    }

    /**
     * Maps the type to a drawable resource id through ApplicationDelegate; -1 means no icon and
     * clears the label. The drawable must be a BitmapDrawable or the cast throws. No invalidate is
     * issued, so the change appears on the next draw.
     */
    public void setVirefiedType(int type) {
        type = ApplicationDelegate.getInstance().getVerifiedIconRes(type);
        if (type != -1) {
            setLabelBitmap((BitmapDrawable) getContext().getResources().getDrawable(type));
        } else {
            setLabelBitmap(null);
        }
    }

    /**
     * A null or empty URL clears the label at once; otherwise the label is replaced only when
     * loading finishes.
     */
    public void setVirefiedImg(String url) {
        if (TextUtils.isEmpty(url)) {
            setLabelBitmap(null);
            return;
        }
        ImageUtils.loadImage(url, new ImageUtils.LoadImageCallback() {
            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                RoundImageView.this.setLabelBitmap(new BitmapDrawable(RoundImageView.this.getContext().getResources(), loadedImage));
                // postInvalidate may be called from any thread, so the redraw request holds
                // whichever thread delivers the callback; a hidden view just keeps the new label
                // for its next draw.
                if (RoundImageView.this.getVisibility() == View.VISIBLE) {
                    RoundImageView.this.postInvalidate();
                }
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                RoundImageView.this.setLabelBitmap(null);
            }
        });
    }

    public final void showImage(String url, int place) {
        this.displayImage(url, place);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw checks these cached sizes; before the first measure they are zero and onDraw
        // falls back to the plain ImageView drawing.
        this.measuredWidth = this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Xfermode savePaint;
        int startX;
        int startY;
        int cavasSaveCount;
        int radius = 0;//圆形radius半径
        Drawable drawable = this.getDrawable();
        // Any other drawable type is drawn unclipped by the superclass.
        if (drawable == null || !(drawable instanceof BitmapDrawable) || measuredHeight <= 0 || measuredWidth <= 0) {
            //直接用上层drawable，而不是paint
            super.onDraw(canvas);
            return;
        }

        // Clearing the background stops a rectangular background from showing around the circle;
        // it stays cleared after this draw.
        this.setBackground(null);
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        // A null or recycled bitmap draws nothing, because the superclass is not called on this
        // path.
        if (bitmap != null && !bitmap.isRecycled()) {

            // The rings and the mask are painted with the drawable's own Paint, so color, style
            // and anti-aliasing set here stay on that Paint.
            paint = bd.getPaint();
            // Example for a 100 by 80 view with thickness 4 and both colors: radius starts at 40
            // and drops to 32, the outer disc fills radius 40 and the inner disc radius 36,
            // leaving a 4 px band of each color.
            if (insideColor != 0 && outsideColor != 0) {
                radius = (measuredWidth >= measuredHeight ? measuredHeight : measuredWidth) / 2;
                radius -= 2 * borderThickness;
                this.drawBorderCircle(canvas, radius + 2 * borderThickness, outsideColor);
                this.drawBorderCircle(canvas, radius + borderThickness, insideColor);

            } else if (insideColor != 0 && outsideColor == 0) {
                radius = (measuredWidth >= measuredHeight ? measuredHeight : measuredWidth) / 2;
                radius -= borderThickness;
                this.drawBorderCircle(canvas, radius + borderThickness, insideColor);
            } else if (insideColor == 0 && outsideColor != 0) {
                radius = (measuredWidth >= measuredHeight ? measuredHeight : measuredWidth) / 2;
                radius -= borderThickness;
                this.drawBorderCircle(canvas, radius + borderThickness, outsideColor);
            } else {
                // Without rings the circle uses the full half of the smaller side, e.g. 40 for a
                // 100 by 80 view.
                radius = (measuredWidth >= measuredHeight ? measuredHeight : measuredWidth) / 2;
            }
            // The offscreen layer lets SRC_IN keep only image pixels inside the circle drawn
            // first; restoreToCount composites the result back onto the canvas.
            cavasSaveCount = canvas.saveLayer(new RectF(0.0F, 0.0F, (float) this.getMeasuredWidth(), (float) this.getMeasuredHeight()), (Paint) null, 31);
            this.paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            this.paint.setColor(-16777216);
            // The mask radius also subtracts the start padding, which includes borderPadding.
            // Continuing the example with no other padding, 32 minus 8 leaves a 24 px image circle
            // inside the rings.
            canvas.drawCircle((float) (this.measuredWidth / 2), (float) (this.measuredHeight / 2), (float) (radius- getPaddingStart()), this.paint);
            // The previous xfermode is restored after the image so later passes of this Paint draw
            // the rings and the mask normally.
            savePaint = this.paint.getXfermode();

            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            super.onDraw(canvas);
            this.paint.setXfermode(savePaint);

            // The label rectangle has its bottom right corner at (startX, startY) and labelWidth
            // per side; both coordinates start at radius plus half the width and move back by a
            // radius-based offset plus 1 dp.
            if (labelBitmap != null) {
                startX = radius + measuredWidth / 2;
                startY = radius + measuredWidth / 2;
                startX = startX - ((int) ((radius * 1.414f - (labelWidth / 2) * 1.414f - radius) / 1.414 + 0.5) + DimenUtils.dpToPx(ApplicationDelegate.getContext(), 1.0F));
                startY = startY - ((int) ((radius * 1.414f - (labelWidth / 2) * 1.414f - radius) / 1.414 + 0.5) + DimenUtils.dpToPx(ApplicationDelegate.getContext(), 1.0F));
                Rect rect = new Rect(startX - labelWidth, startY - labelWidth, startX, startY);
                canvas.drawBitmap(labelBitmap.getBitmap(), (Rect) null, rect, labelBitmap.getPaint());
            }

            canvas.restoreToCount(cavasSaveCount);
        }

    }

    /**
     * Fills a solid disc rather than a stroke, centered on the view; rings appear because each
     * smaller disc, and finally the image, covers the middle.
     */
    private void drawBorderCircle(Canvas canvas, int radius, int borderColor) {
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setColor(borderColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float) (measuredWidth / 2), (float) (measuredHeight / 2), (float) radius, this.paint);
    }
}
