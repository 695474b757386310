/*
 * Draws a circular progress indicator: a filled background disc, a full ring in a default color,
 * and a gradient arc that sweeps clockwise from the top in proportion to current over maximum
 * progress, with optional percentage text in the middle. The drawing size starts at 50dp.
 * onMeasure uses it when either dimension is AT_MOST, onLayout copies the measured size back into
 * it, and reSetSize sets it directly. Every size change is followed by setGradient, which rebuilds
 * the sweep shader around the new center and the arc rectangle inset by the ring width.
 * setProgress clamps the value and invalidates, so onDraw repaints with it.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;

/**
 * 该控件的大小动态设置。
 */
public class LoadingProgressView extends View {
    private static final String tag = "LoadingProgressView";
    private Paint mBgPaint;
    private Paint mCircleDefaultPaint;
    private Paint mTextPaint;
    private Paint mArcPaint;
    /**
     * Ordered end, start, end so the sweep begins and finishes on the same color and the ring
     * shows no hard color seam where it wraps at the top.
     */
    private int[] mColors;
    /**
     * Bounds handed to drawArc, inset by mCircleWidth on every side; only setGradient updates it,
     * so it goes stale if the size fields change without that call.
     */
    private RectF mRect;
    private Context mContext;

    private SweepGradient mSweepGradient;

    private float mTextSize;
    private float mCircleWidth;//圆环宽度
    private int mCurrentProgress = 0;//当前进度
    private int mMaxProgress = 100;

    private boolean ifDrawText = true;

    /**
     * Drawing size in px used for the center, the radii and the shader; it matches the view's real
     * size only after onLayout or reSetSize has run.
     */
    private float mWidth;
    private float mHeight;

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * 初始化自定义属性和画笔
     *
     * @param attrs 自定义属性
     */
    private void init(AttributeSet attrs) {

        // The one- and two-argument constructors pass null attrs here; every getter below then
        // falls back to its supplied default.
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable
                .LoadingProgressView);

        //从自定义属性中获取各个值
        int textColor = attributes.getColor(R.styleable.LoadingProgressView_text_color, Color
                .WHITE);
        mTextSize = attributes.getDimension(R.styleable.LoadingProgressView_text_size,
                DimenUtils.dpToPx(12.0f));
        int mColor1 = attributes.getColor(R.styleable.LoadingProgressView_circle_color_start,
                mContext.getResources().getColor(R.color.progress_view_circle_start_color));
        int mColor2 = attributes.getColor(R.styleable.LoadingProgressView_circle_color_end,
                mContext.getResources().getColor(R.color.progress_view_circle_end_color));

        int defaultColor = attributes.getColor(R.styleable.LoadingProgressView_bg_color,
                mContext.getResources().getColor(R.color.progress_view_bg_color));

        mCircleWidth = attributes.getDimension(R.styleable.LoadingProgressView_circleWidth,
                DimenUtils.dpToPx(2.0f));

        int defaultCircleColor = attributes.getColor(R.styleable
                        .LoadingProgressView_circle_color_default, mContext.getResources()
                .getColor(R.color.progress_view_circle_default_color));

        // 及时释放资源
        attributes.recycle();


        // The 50dp default is also what onMeasure reports for wrap_content, until onLayout or
        // reSetSize replaces it.
        mWidth = DimenUtils.dpToPx(50.0f);
        mHeight = DimenUtils.dpToPx(50.0f);

        //创建圆弧的颜色渐变
        mColors = new int[]{mColor2, mColor1, mColor2};

        //创建矩形
        mRect = new RectF();

        //创建画笔
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔笔触为圆形
        mBgPaint.setStyle(Paint.Style.FILL);//设置画出来的东西是实心的
        mBgPaint.setColor(defaultColor);

        mCircleDefaultPaint = new Paint();
        mCircleDefaultPaint.setAntiAlias(true);
        mCircleDefaultPaint.setStyle(Paint.Style.STROKE);
        mCircleDefaultPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔笔触为圆形
        mCircleDefaultPaint.setStrokeWidth(mCircleWidth);
        mCircleDefaultPaint.setColor(defaultCircleColor);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(mTextSize);

        // Left unconfigured on purpose: setGradient resets and fully sets up this paint, including
        // its shader.
        mArcPaint = new Paint();

        setGradient();
    }

    private void setGradient() {
        // reset drops the earlier shader and all stroke settings, so each call rebuilds the paint
        // from scratch and can be repeated after every size change.
        mArcPaint.reset();
        mArcPaint.clearShadowLayer();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔笔触为圆形
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mCircleWidth);
        //创建梯度渲染
        mSweepGradient = new SweepGradient(mWidth / 2, mHeight / 2,
                mColors, null);
        // A SweepGradient starts at the 3 o'clock position; rotating it by -90 degrees about the
        // center moves its start to 12 o'clock, matching the arc's -90 start angle so the gradient
        // begins where the progress begins.
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, mWidth / 2, mHeight / 2);
        mSweepGradient.setLocalMatrix(matrix);//设置矩阵
        mArcPaint.setShader(mSweepGradient);//设置渐变
        //按当前宽高更新圆弧所在的矩形
        mRect.set(mCircleWidth, mCircleWidth, mWidth - mCircleWidth, mHeight - mCircleWidth);
    }

    /**
     * 设置进度，超出范围时限制在0与最大值之间
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Clamps to the range 0 to mMaxProgress; with a max of 100, -5 becomes 0 and 130 becomes
        // 100.
        if (progress < 0) {
            progress = 0;
        } else {
            if (progress > mMaxProgress) {
                progress = mMaxProgress;
            }
        }

        mCurrentProgress = progress;
        invalidate();
    }

    public void setMax(int max) {
        // Neither re-clamps the stored progress nor invalidates, so the new maximum only shows on
        // the next draw.
        mMaxProgress = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //宽或高为AT_MOST时，使用默认宽高
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            // If either axis is wrap_content, both dimensions take the current drawing size;
            // otherwise the spec sizes are used as given, including for UNSPECIFIED.
            setMeasuredDimension((int) mWidth, (int) mHeight);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the drawing size in step with the final measure, and rebuilds the gradient and arc
        // rect to match it.
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
        // Runs after both fields are updated, because the shader center and the arc rectangle read
        // both of them.
        setGradient();
    }

    /**
     * 是否进度条内需要显示进度百分比
     *
     * @param draw true: 在进度条内显示百分比; false: 不显示百分比
     */
    public void ifDrawText(boolean draw) {
        ifDrawText = draw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画圆
         * xy为中心坐标
         * radiu为半径
         * paint为画笔
         */
        // 绘制背景
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mBgPaint);
        // The stroke is centered on this radius, so the ring spans half the ring width on either
        // side of it. The arc below uses integer math: progress 25 of 100 gives 25*360/100 = 90
        // degrees, a quarter turn clockwise from the top.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - mCircleWidth, mCircleDefaultPaint);
        /**
         * 画圆弧
         * f1 : 圆弧所在的矩形边界
         * f2 : 起始抓取角度
         * f3: 划过的弧度
         * b : 是否显示半径连线
         * paint : 画笔
         */
        canvas.drawArc(mRect, -90, mCurrentProgress * 360 / mMaxProgress, false, mArcPaint);
        //画绘制中间的百分比,判断百分比是否填充
        if (ifDrawText) {
            // Integer percentage that truncates: progress 1 of max 3 gives 33%.
            String text = Integer.toString(mCurrentProgress * 100 / mMaxProgress) + "%";
            float textWidth = mTextPaint.measureText(text);
            // The horizontal shift depends on string length: single-digit values such as "5%" move
            // left by a third of the measured width, two-digit values by width/2.5, and longer
            // ones such as "100%" by half, which is true centering. The baseline at center plus a
            // third of the text size roughly centers the text vertically.
            if (text.length() == 2) {
                canvas.drawText(text, (mWidth / 2) - (textWidth / 3), mHeight / 2 + (mTextSize
                        / 3), mTextPaint);
            } else if (text.length() == 3) {
                canvas.drawText(text, (mWidth / 2) - (textWidth / 2.5f), mHeight / 2 + (mTextSize
                        / 3), mTextPaint);
            } else {
                canvas.drawText(text, (mWidth / 2) - (textWidth / 2), mHeight / 2 + (mTextSize
                        / 3), mTextPaint);
            }
        }

    }

    // 动态修改宽高进行布局
    public void reSetSize(int width, int height) {
        // Applies the size at once for drawing, then requests layout; a parent measuring with
        // EXACTLY specs will make onLayout overwrite these values with the measured size.
        mWidth = width;
        mHeight = height;
        setGradient();
        requestLayout();
    }
}
