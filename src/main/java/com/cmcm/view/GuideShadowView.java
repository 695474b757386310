/*
 * Draws a shadow colour over the whole view and punches see-through holes in it, each a rectangle
 * or a circle given by a SrcRectBean. The full-size target rectangle is only known after
 * onSizeChanged, so nothing is drawn until the view has been sized. Adding or clearing holes posts
 * a redraw.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadow mask layer with bored view (eg circle or rectangle).
 */
public class GuideShadowView extends View {

    /**
     * RECT clears the bean's rectangle; CIRCLE clears a circle centred in it.
     */
    public enum  MODEL{
        RECT,
        CIRCLE
    }
    /**
     * The layer of Shadow,you can set color and invisible shapes.
     */
    private Paint mPaint;

    /**
     * PorterDuff.Mode.XXX
     * 描绘源书图像的PorterDuff.Mode要与目标图像的Porterduff.Mode组合出一种效果，就像 "未填涂颜色的涂卡(SrcIn)"
     */
    private Xfermode mXfermode;

    /**
     * Target of PorterDuff.Mode
     * 需要描绘出来的目标区域
     */
    private RectF dstRect;

    /**
     * [[Rect1,bored mode],[Rect2,bored mode],...]
     * 构造镂空的图形，比如圆角矩形，圆形。
     */
    private List<SrcRectBean> srcRectList = new ArrayList<>();

    /**
     * The color of Shadow
     */
    private int dstColor = 0xb0000000;

    /**
     * The color of bored view
     */
    private int srcColor = Color.TRANSPARENT;

    /**
     * The Mode of bored view
     * 目标目标图像的PorterDuff.Mode，ATOP：正反相交在一起才填涂颜色
     */
    private PorterDuff.Mode mPorterDuffMode = PorterDuff.Mode.DST_ATOP;

    public GuideShadowView(Context context) {
        this(context, null);
    }

    public GuideShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Built once from mPorterDuffMode; changing that field later would not change the stored
        // Xfermode.
        mXfermode = new PorterDuffXfermode(mPorterDuffMode);
    }

    /**
     * Set the color of shadow.
     * @param color  默认颜色值0xb0000000
     */
    public void setShadowColor(@ColorInt int color) {
        dstColor = color;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    /**
     * 方式一：直接添加bored的参数对象
     */
    public void addSrcRect(SrcRectBean srcRectBean) {
        // The bean is kept by reference, so changing its rectangle later moves the hole at the
        // next redraw.
        srcRectList.add(srcRectBean);
        postInvalidate();
    }

    public void clearSrcRect(){
        srcRectList.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dstRect stays null until the first onSizeChanged.
        if (null == srcRectList || null == dstRect) {
            super.onDraw(canvas);
            return;
        }
        // Drawing into a separate layer means the holes clear only the shadow, not what lies under
        // the view.
        int sc = canvas.saveLayer(dstRect,null, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(dstColor);
        canvas.drawRect(dstRect, mPaint);
        // With DST_ATOP the result alpha is the source alpha, so the transparent source clears the
        // shadow wherever a shape covers it.
        mPaint.setXfermode(mXfermode);
        mPaint.setColor(srcColor);
        for (SrcRectBean bean : srcRectList) {
            if (MODEL.CIRCLE == bean.getModel()) {
                // The radius comes from the width alone; e.g. a 100 by 60 rectangle gives a circle
                // of radius 50 that reaches past its top and bottom.
                canvas.drawCircle(bean.getSrcRect().centerX(), bean.getSrcRect().centerY(), bean.getSrcRect().width() / 2, mPaint);
            } else {
                canvas.drawRect(bean.getSrcRect(), mPaint);
            }
        }
        // The Xfermode is removed before restoring so the next frame's shadow fill draws normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dstRect = new RectF(0, 0, w, h);
    }

    public static class SrcRectBean {

        RectF srcRect;

        MODEL model;

        public SrcRectBean(RectF srcRect, MODEL model) {
            this.srcRect = srcRect;
            this.model = model;
        }

        public RectF getSrcRect() {
            return srcRect;
        }

        public void setSrcRect(RectF srcRect) {
            this.srcRect = srcRect;
        }

        public MODEL getModel() {
            return model;
        }

        public void setModel(MODEL model) {
            this.model = model;
        }
    }
}
