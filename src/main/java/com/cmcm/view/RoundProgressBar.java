/*
 * Draws a circular progress indicator. It draws a full background ring, then an optional centre
 * bitmap or filled disc, then a centred label, then a progress arc or wedge whose shape depends on
 * style. Attributes are read once in the constructor. onSizeChanged then decodes the centre bitmap
 * and computes the text's vertical offset, which onDraw reuses on every frame. setProgress clamps
 * the value and requests a redraw that is safe to ask for from any thread, while most other
 * setters only change fields that take effect at the next draw.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.livesdk.R;

public class RoundProgressBar extends View {

    private Paint paint;
    private int roundColor;
    private int round1ProgressColor;
    private int round2ProgressColor;
    private int textColor;
    private float textSize;
    private int textStyle;
    private float roundWidth;
    private int max;
    /**
     * max is the progress value that fills a whole circle. stepMax is compared against the 0 to
     * 100 percent in onDraw to pick between the two progress colours.
     */
    private int stepMax;

    private int progress;
    private boolean textIsDisplayable;
    /**
     * Selects the STROKE arc, the FILL wedge or the ANTICLOCK arc, using the constants below.
     */
    private int style;
    private Typeface textTypeFace;

    public static final int STROKE = 0;
    public static final int FILL = 1;
    public static final int ANTICLOCK = 2;

    private Bitmap centerBG;
    private int centreDrawableId;

    /**
     * Degrees, measured clockwise from the 3 o'clock position as Canvas.drawArc reads them, so the
     * default of -90 starts progress at the top.
     */
    private int startAngle;

    private LinearGradient mLinearGradient;
    private SweepGradient mSweepGradient;
    private int[] mGradientColors;
    /**
     * Half the sum of ascent and descent for the current text paint, set in onSizeChanged and
     * subtracted from the centre when drawing the label.
     */
    private float texty;
    private int backColor;
    /**
     * When non-empty, this replaces the computed percent label.
     */
    private String textStr;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_roundColor, Color.RED);
        round1ProgressColor = mTypedArray
                .getColor(R.styleable.RoundProgressBar_round1ProgressColor,
                        Color.GREEN);
        round2ProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_round2ProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_textProgressColor, Color.GREEN);
        textSize = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_textProgressSize, 20);
        textStyle = mTypedArray.getInt(
                R.styleable.RoundProgressBar_textStyle, Typeface.NORMAL);
        roundWidth = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth, 5f);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        // Read after max, so that without a stepMax attribute it defaults to whatever max resolved
        // to.
        stepMax = mTypedArray.getInteger(
                R.styleable.RoundProgressBar_stepMax, max);
        textIsDisplayable = mTypedArray.getBoolean(
                R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        startAngle = mTypedArray
                .getInt(R.styleable.RoundProgressBar_startAngle, -90);

        backColor = mTypedArray.getColor(
                R.styleable.RoundProgressBar_backColor, 0x00000000);

        centreDrawableId = mTypedArray
                .getResourceId(R.styleable.RoundProgressBar_backDrawable, 0);
        // The TypedArray must be recycled once all values are read, and no attribute is read after
        // this point.
        mTypedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mGradientColors = new int[] { Color.BLACK, Color.WHITE };

        mSweepGradient = new SweepGradient(w / 2, h / 2, mGradientColors,
                null);
        mLinearGradient = new LinearGradient(0, 0, w, h, mGradientColors, null,
                Shader.TileMode.CLAMP);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Decoded here so that onDraw does not decode. A null result sends onDraw to the backColor
        // branch instead.
        centerBG = BitmapFactory.decodeResource(getResources(), centreDrawableId);
        textTypeFace = Typeface.create(Typeface.DEFAULT, textStyle);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        if (null != textTypeFace) {
            paint.setTypeface(textTypeFace);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative and descent is positive. With ascent -15 and descent 5 this gives -5,
        // so drawing the baseline at centre - texty puts it 5 px below centre and centres the
        // glyphs vertically.
        texty = (fontMetrics.ascent + fontMetrics.descent) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both axes use half the width, so the ring is sized and placed from the width alone.
        int centre = getWidth() / 2;

        // A stroke straddles its path, so pulling the radius in by half the stroke keeps the ring
        // inside the view. Width 100 and roundWidth 10 give centre 50 and radius 45, so the stroke
        // spans 40 to 50.
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        if (null != centerBG) {
            // Stops at the ring's inner edge plus one pixel of overlap so that no gap shows. With
            // the numbers above this is 50 - 10 + 1 = 41.
            int bradius = (int) (centre - roundWidth + 1);
            RectF bf = new RectF(centre - bradius, centre - bradius, centre + bradius, centre + bradius);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(centerBG, null, bf, paint);
            // Restores the ring colour after the bitmap draw switched it to white.
            paint.setColor(roundColor);
        } else if (0 != backColor) {
            paint.setAntiAlias(true);
            paint.setColor(backColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centre, centre, radius, paint);
        }

        // Resets the paint for text, since the ring drawing left the stroke width and style
        // changed.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        if (null != textTypeFace) {
            paint.setTypeface(textTypeFace);
        }
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = 0;
        String text = "";
        if (TextUtils.isEmpty(textStr)) {
            text = percent + "%";
        } else {
            text = textStr;
        }
        textWidth = paint.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The label appears only for the two arc styles, so FILL draws no text.
        if (textIsDisplayable && percent >= 0
                && (style == STROKE || style == ANTICLOCK)) {
            canvas.drawText(text, centre - textWidth / 2, centre - texty,
                    paint); // 画出进度百分比

        }
        // 画圆环
        paint.setStrokeWidth(roundWidth);
        // percent runs from 0 to 100, while stepMax comes from the attributes. With stepMax 60, a
        // progress of 70 out of 100 switches to the second colour.
        if (percent <= stepMax) {
            paint.setColor(round1ProgressColor);
        } else {
            paint.setColor(round2ProgressColor);
        }
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限


        switch (style) {
        case STROKE: {
            paint.setStyle(Paint.Style.STROKE);
            // Sweep in degrees. A progress of 99 out of 100 gives 356.4, which the check below
            // snaps to a closed 360 circle.
            float cangle = (float) progress * 360 / max;
            if (cangle >= 356) {
                cangle = 360;
            }
            canvas.drawArc(oval, startAngle, cangle, false, paint);
            break;
        }
        case FILL: {
            // Draws a filled wedge from the centre, and the stroke adds roundWidth around its
            // edge.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0 && max > 0) {
                // Integer arithmetic here, so 1 of 1000 gives a 0 degree sweep and nothing shows;
                // with max of 0 no wedge is drawn.
                canvas.drawArc(oval, startAngle, 360 * progress / max, true,
                        paint);
            }
            break;
        }
        case ANTICLOCK:
            paint.setStyle(Paint.Style.STROKE);
            float cangle = (float) progress * 360 / max;
            if (cangle >= 356) {
                cangle = 360;
            }
            // A negative sweep draws counter-clockwise from startAngle.
            canvas.drawArc(oval, startAngle, -cangle, false, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * A max of 0 passes this check; the FILL redraw then draws no wedge.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // The current progress is not re-clamped against the new max, and no redraw is posted
        // here.
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so 150 with a max of 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate schedules the redraw on the UI thread, so this setter may be called
            // from a worker thread.
            postInvalidate();
        }

    }

    /**
     * A null or empty string brings back the percent label at the next draw.
     */
    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public int getCircleColor() {
        return roundColor;
    }

    public void setCircleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCircle1ProgressColor() {
        return round1ProgressColor;
    }

    public void setCircle1ProgressColor(int cricleProgressColor) {
        this.round1ProgressColor = cricleProgressColor;
    }

    public int getCircle2ProgressColor() {
        return round2ProgressColor;
    }

    public void setCircle2ProgressColor(int cricleProgressColor) {
        this.round2ProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getCentreDrawableId() {
        return centreDrawableId;
    }

    public void setCentreDrawableId(int centreDrawableId) {
        // Decodes only when the id changes, so setting the same id again costs nothing.
        if (this.centreDrawableId != centreDrawableId) {
            this.centreDrawableId = centreDrawableId;
            centerBG = BitmapFactory.decodeResource(getResources(),
                    centreDrawableId);
            postInvalidate();
        }
    }

}
