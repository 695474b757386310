/*
 * A custom View that draws a VIP badge: a square icon loaded from the info's URL, laid over the
 * left end of a rounded gradient pill that holds the level number in bold white. setVipLevelInfo
 * stores the info and starts an asynchronous image load, and the load callback stores the bitmap
 * and asks for a redraw. onDraw paints only when both the info and the bitmap exist, and it builds
 * a fresh badge each time through the static createVipBadge at the measured height. onMeasure
 * computes the width with the same height + "99" text width + 10dp formula that createVipBadge
 * uses, so the badge fits the view. createVipBadge can also be called on its own, with compact
 * mode using fixed dp sizes.
 */
package com.cmcm.user.viplevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.fansTag.bean.BaseTag;
import com.calvatra.immsgmodel.BaseContent;

public class VipLevelView extends View {

    /**
     * Pill height used in compact mode.
     */
    private static final int compactBadgeHeight;   // vip卡的高度
    /**
     * Square icon size, and so the bitmap height, in compact mode.
     */
    private static final int fullBadgeHeight;
    /**
     * Level text size in compact mode; textSizeMedium is used otherwise.
     */
    private static final int textSizeSmall;
    private static final int textSizeMedium;
    /**
     * Border width; it is also taken off the pill's right edge so the border stays inside the
     * bitmap.
     */
    private static final int strokeWidth;
    private BaseContent.VipLevelInfo vipLevelInfo;

    static {
        compactBadgeHeight = DimenUtils.dpToPx(14f);

        fullBadgeHeight = DimenUtils.dpToPx(20f);

        textSizeSmall = DimenUtils.spToPx(10f);

        textSizeMedium = DimenUtils.spToPx(11.5f);

        strokeWidth = DimenUtils.dpToPx(0.5f);
    }

    public BaseContent.VipLevelInfo getVipLevelInfo() {
        return vipLevelInfo;
    }

    private Bitmap vipBitmap;

    /**
     * A null argument is ignored and the previous info is kept. If a usable bitmap is already
     * loaded, the view redraws at once, so the new level and colours show with the old icon until
     * the new image arrives.
     */
    public void setVipLevelInfo(BaseContent.VipLevelInfo vipLevelInfo) {
        if (vipLevelInfo == null) {
            return;
        }
        this.vipLevelInfo = vipLevelInfo;
        if (vipBitmap != null && !vipBitmap.isRecycled()) {
            postInvalidate();
        }
        // Each call starts its own load; on failure the view redraws with whatever bitmap it
        // already had.
        CommonsSDK.loadImageSized(vipLevelInfo.getVipUrl(), null, new ImageUtils.LoadImageCallback() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                vipBitmap = loadedImage;
                postInvalidate();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                postInvalidate();
            }
        });

    }

    public VipLevelView(Context context) {
        this(context, null);
    }

    public VipLevelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first icon has loaded.
        if (vipLevelInfo != null && vipBitmap != null) {
            // Non-compact mode, so the square icon and the badge height follow the view's measured
            // height.
            Bitmap bitmap = createVipBadge(vipLevelInfo, vipBitmap, false, getMeasuredHeight());
            if (bitmap == null) return;
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The badge is drawn at its own pixel size from the top-left corner, not scaled to the
            // view bounds.
            canvas.drawBitmap(bitmap, null, src, new Paint());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desireHeight = getSuggestedMinimumHeight();  //desireHeight初始值为默认高度，可以通过minHeight改变
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The measured height follows the height spec. For UNSPECIFIED it is the larger of the
        // minimum height and the spec size. For AT_MOST and EXACTLY it is the spec size. The width
        // spec is ignored.
        switch (specHeightMode) {
            case MeasureSpec.UNSPECIFIED://未定义，这种情况较少见，也难说什么时候会设为这样的值
                //取desireHeight与测量值中的较大值
                desireHeight = Math.max(desireHeight, specHeightSize);
                break;
            case MeasureSpec.AT_MOST://相当于wrap_content
                //直接使用测量值：specHeightSize
                desireHeight = specHeightSize;
                break;
            case MeasureSpec.EXACTLY: //相当于match_parent或者精确值
                //view的大小为他设的确定值，或者是大小的最大值，这里即为测量值：specHeightSize
                desireHeight = specHeightSize;
                break;
        }
        // With no info the width is twice the height. With info it is height + width of "99" +
        // 10dp; for example, at 3x density with a height of 60px and a "99" width of 30px, that
        // gives 60 + 30 + 30 = 120px.
        int width = desireHeight * 2;
        if (vipLevelInfo != null) {
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSizeFor(false));
            textPaint.getTextBounds("99", 0, 2, bounds);
            width = desireHeight + bounds.width() + DimenUtils.dpToPx(10f);
        }

        setMeasuredDimension(width, desireHeight);
    }

    /**
     * With null info it returns a 1x1 ALPHA_8 bitmap. In compact mode the square is
     * fullBadgeHeight and the pill is compactBadgeHeight, and aSquareSize is ignored. Otherwise
     * the square is aSquareSize and the pill is two thirds of it.
     */
    public static Bitmap createVipBadge(BaseContent.VipLevelInfo vipLevelInfo, Bitmap aIcon, boolean compact, int aSquareSize) {
        if (vipLevelInfo == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        int squareSize = aSquareSize;
        if (compact) {
            squareSize = fullBadgeHeight;
        }

        // For example, with aSquareSize 60 the pill is 40px high and sits (60 - 40) / 2 = 10px
        // from the top.
        int evilageSize = (squareSize * 2) / 3;
        if (compact) {
            evilageSize = compactBadgeHeight;
        }


        int textSize = textSizeFor(compact);
        // The pill starts halfway across the icon square, and the icon is drawn over it last, so
        // the icon covers the pill's left end.
        int margin = squareSize / 2;

        String aName = "" + vipLevelInfo.getVipLevel();

        // The gradient colours fall back to opaque red when the info's value is not parsed.
        int textColorFrom = BaseTag.parseColorOrDefault(vipLevelInfo.getVipColorStart(), 0xFFFF0000);
        int textColorTo = BaseTag.parseColorOrDefault(vipLevelInfo.getVipColorEnd(), 0xFFFF0000);

        // The border defaults to opaque white, and the border is drawn only when the parsed colour
        // differs from opaque white, so a white or unparsed value gives no border.
        int strokeColor = BaseTag.parseColorOrDefault(vipLevelInfo.getVipBoderColor(), 0xffffffff);


        String name = TextUtils.isEmpty(aName) ? " " : aName;

        // calc full size
        Rect rect = new Rect();
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        // Room for the text is always sized for the string "99", whatever the level.
        p.getTextBounds("99", 0, 2, rect);
        // Same formula as onMeasure; for example 60 + 30 + 30 = 120px at 3x density.
        int fullSize = squareSize + rect.width() + DimenUtils.dpToPx(10f);

        // create
        Bitmap badge = Bitmap.createBitmap(fullSize, squareSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(badge);

        // The gradient runs diagonally from the pill's top-left to its bottom-right corner and
        // clamps past those points.
        p.setShader(new LinearGradient(margin, (squareSize - evilageSize) / 2, fullSize - strokeWidth, (squareSize + evilageSize) / 2, textColorFrom, textColorTo, Shader.TileMode.CLAMP));
        p.setStyle(android.graphics.Paint.Style.FILL);
        RectF r = new RectF(margin, (squareSize - evilageSize) / 2, fullSize - strokeWidth, (squareSize + evilageSize) / 2);
        // The corner radius is larger than the pill, so both ends come out fully rounded.
        canvas.drawRoundRect(r, fullSize, fullSize, p);
        // The shader is cleared so the border and the text use plain colours.
        p.setShader(null);
        if (strokeColor != 0xffffffff) {
            p.setColor(strokeColor);
            p.setStyle(android.graphics.Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(r, fullSize, fullSize, p);
        }

        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        p.setStrokeWidth(com.cm.common.common.DimenUtils.dpToPx(3.f));

        p.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fm = p.getFontMetrics();

        float width = p.measureText(name);
        // Centres the text in the pill's area right of the icon and shifts it 2dp left. For
        // example, with fullSize 120, margin 30 and a stroke near 1.5, the pill is 88.5 wide, so
        // the centre is 60 + (88.5 - 30) / 2 = 89.25, minus half the text width, minus 6px at 3x
        // density.
        float fx = squareSize + (r.right - r.left - margin) / 2 - width / 2 - DimenUtils.dpToPx(2f);
        // Puts the baseline so the text is vertically centred in the pill: ascent is negative, so
        // -(ascent + descent) / 2 lowers the baseline by half the glyph height, and then the
        // pill's top offset is added.
        float fy = (evilageSize - (fm.ascent + fm.descent)) / 2 + (squareSize - evilageSize) / 2;
        canvas.drawText(name, fx, fy, p);

        RectF bsource = new RectF(0f, 0f, (float) squareSize, (float) squareSize);
        // The icon is stretched into the full square at the left and painted over the pill.
        canvas.drawBitmap(aIcon, null, bsource, p);

        return badge;
    }

    private static int textSizeFor(boolean aCompact) {
        return aCompact ? textSizeSmall : textSizeMedium;
    }
}
