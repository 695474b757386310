/*
 * Draws a horizontal progress bar: a solid background rectangle, then a left-aligned rectangle
 * filled with a linear gradient whose width is the progress fraction of the view width. The three
 * colours are read once from styled attributes in the constructor, with fallbacks. setProgress
 * stores a value in 0..1 and requests a redraw, and onDraw builds a new gradient on every pass
 * from the current width and progress.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cmcm.live.R;

public class LoginProgressView extends View{

    private int backgroundColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private float progress;
    private Paint paint;
    private Rect rect;

    public LoginProgressView(Context context) {
        this(context, null);
    }

    public LoginProgressView(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // The indices follow the attribute order of R.styleable.LoginProgressView: 0 is the
        // background, 2 the gradient start and 1 the gradient end. Each default applies when that
        // attribute is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginProgressView);
        backgroundColor = typedArray.getColor(0, 0xffefefef);
        gradientStartColor = typedArray.getColor(2, 0xffff77ff);
        gradientEndColor = typedArray.getColor(1, 0xffff42ff);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        rect = new Rect();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 布局模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 父布局给的尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 布局模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 父布局给的尺寸
        int height = MeasureSpec.getSize(heightMeasureSpec);


        // Outside EXACTLY mode the size is the larger of the suggested minimum and the parent's
        // size, so wrap_content takes all the space offered. In EXACTLY mode the exact size
        // replaces even the minimum.
        width = Math.max(getSuggestedMinimumWidth(), width);
        height = Math.max(getSuggestedMinimumHeight(), height);
        // 如果是wrap_content模式, 则使用计算出来的宽高, 如果是MATCH_PARENT或者固定值, 则使用父布局给的宽高
        if (MeasureSpec.EXACTLY == widthMode) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.EXACTLY == heightMode) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout gives the view a size.
        if (width <= 0 || height <=0) {
            return ;
        }

        // The reset clears the shader left from the previous frame; without it the background
        // would be painted with the old gradient.
        paint.reset();
        // 绘制背景
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        rect.set(0, 0, width, height);
        canvas.drawRect(rect, paint);
        paint.setColor(color);

        // 绘制进度
        float drawProgressWidth = width * progress;
        // The gradient spans only the filled part, so its full range of colours always shows. For
        // example, with a width of 300 and progress 0.4, it runs from 0 to 120 px and the filled
        // rectangle is 120 px wide.
        LinearGradient gradient = new LinearGradient(0, 0, drawProgressWidth, height,
                gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        rect.set(0,0, (int) drawProgressWidth, height);
        canvas.drawRect(rect, paint);


    }

    public void setProgress(float progress) {
        // Values outside 0..1 are dropped silently and the old progress stays; an equal value
        // skips the redraw.
        if (progress < 0 || progress > 1) {
            return;
        }

        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }
}
