/*
 * Draws a radar (spider-web) chart with one labelled spoke per RadarData entry and an optional
 * filled data polygon. setData stores the list, derives the spoke angle and picks the single
 * largest entry to highlight, then invalidates. onDraw draws the web, the labels and the fill in
 * that order. drawLabels also builds each label's touch Region, which onTouchEvent later reads
 * through hitTest to report clicks. When the fill is animated, an 800 ms grow runs first; if one
 * entry is strictly the largest, a text-size pulse on its label follows. The end listener fires
 * after whichever of the two runs last.
 */
package com.cmcm.cmlive.activity.uplivend.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;

import java.util.List;

/**
 * 雷达图，带文字展示
 */
public class RadarView extends View {

    private static final String TAG = "RadarView";
    private List<RadarData> dataList;//展示的数据
    /**
     * Replaced by the data size in setData; drawLabels and drawFill both loop over this many
     * entries of dataList.
     */
    private int sideCount = 6;//边数，也是展示标签文字的数量
    /**
     * Angle in radians of spoke 0, measured so that x = r·sin and y = r·cos. At 0 the first spoke
     * points straight down, because canvas y grows downward.
     */
    private float startAngle = 0;//第一个点角度，目前内部写死
    /**
     * Radians between spokes, 2π / sideCount, set in setData; stays 0 until data arrives.
     */
    private float angleStep = 0;//每个点间隔角度
    private Paint linePaint;//绘制背景多边形的画笔
    private Paint fillPaint;//填充边内部的画笔
    private Paint textPaint;//文字画笔
    private Paint valuePaint;//后面值的画笔
    private Paint arrowPaint;//箭头画笔
    private int lineColor = Color.GRAY;//灰线条颜色
    private int fillColor = 0xb300f0ff;//填充边内部的颜色
    private int viewWidth;
    private int viewHeight;
    /**
     * Outer ring radius in pixels, computed in onSizeChanged; all web, label and fill geometry
     * scales from it.
     */
    private float radius;
    /**
     * Multiplied by screen density to give the web line width in onDraw.
     */
    private float strokeScale = 0.5f;
    private int pressedIndex = -1;
    /**
     * Entry hit on ACTION_DOWN; a click is reported only if ACTION_UP lands on the same entry.
     */
    private int downIndex = -1;
    /**
     * Set by the first animator frame, not when the animator is created; once true, onDraw draws
     * the fill at animProgress instead of starting another animator.
     */
    private boolean animationStarted = false;
    private boolean showData = false;
    private boolean animateData = false;
    private OnRadarTextClickListener textClickListener;
    private OnRadarAnimationEnd animationEndListener;
    /**
     * True while the pulse AnimatorSet runs; drawLabels only scales the highlighted label's text
     * while this is set.
     */
    boolean isAnimating = false;
    /**
     * Fill progress from 0 to 1, written by onProgressUpdate and forced to 1 when the grow
     * animator ends.
     */
    float animProgress = 0.0f;
    /**
     * Current pulse multiplier for the highlighted label's text sizes, moving through 1 → 1.2 →
     * 0.8 → 1.2 → 0.8 → 1.0.
     */
    private float textScale = 0.0f;
    /**
     * Decoded once per instance as a field initializer, which runs after View's constructor has
     * set the context. A null result just skips the arrow width and drawing.
     */
    private Bitmap arrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.new_uplive_end_arrow);
    /**
     * Index of the single largest value from findMaxIndex; -1 means there is no unique maximum, so
     * no pulse runs.
     */
    int highlightIndex = -1;

    public interface OnRadarTextClickListener {
       /**
        * Receives the clicked entry's id field, not its list position; 0 if the entry is null.
        */
       public void onTextClick(int id);
    }

    public interface OnRadarAnimationEnd {
        public void onAnimationEnd();
    }

    /**
     * 点击事件接口回调
     * @param listener 回调
     */
    public void setOnRadarTextClickListener(OnRadarTextClickListener listener) {
        textClickListener = listener;
    }

    /**
     * 动画结束的回调接口
     * @param onRadarAnimationEnd 回调
     */
    public void setOnRadarAnimationEnd(OnRadarAnimationEnd onRadarAnimationEnd) {
        animationEndListener = onRadarAnimationEnd;
    }

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Creates the five paints once; colors and text sizes for the text and value paints are
     * reassigned per label in drawLabels.
     */
    private void initPaints() {
        // 绘制多边图形的画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        // 填充多边图形的画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 绘制文字的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Radius is 60% of half the smaller side, and the half is taken in integer division first. For
     * example, 1080×801 gives 801/2 = 400, then 400 × 0.6 = 240 px.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 第一步：计算半径
        radius = Math.min(h, w) / 2 * 0.6f;
        viewWidth = w;
        viewHeight = h;
        postInvalidate();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The canvas is first moved to the view centre, so every path and label below uses
     * centre-relative coordinates. The web and labels need at least three entries; the fill
     * depends only on showData.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 把中心点复原到 View 的中心
        canvas.translate(viewWidth / 2, viewHeight / 2);

        // 第二步：画蜘蛛网
        boolean canPromise = dataList != null && dataList.size() >= 3;

        if (canPromise) {
            // Width is strokeScale × density rounded: density 3 gives 1.5 + 0.5 = 2 px, and
            // density 2 gives 1.5, truncated to 1 px.
            linePaint.setStrokeWidth((int)(strokeScale*getContext().getResources().getDisplayMetrics().density+0.5f));
            Path webPath = new Path();
            Path linePath = new Path();
            // Rings are spaced so ring 0 has radius 0 and ring sideCount−1 lands exactly on
            // radius. With six sides and radius 240, the rings are 0, 48, 96, 144, 192 and 240.
            float r = radius / (sideCount - 1);//相邻两层多边形之间的半径差
            for (int i = 0; i < sideCount; i++) {
                float curR = r * i;//雷达各点轴线的半径。正六边形时：0，1*r，2*r。。。
                webPath.reset();
                for (int j = 0; j < sideCount; j++) {
                    float x = (float) (curR * Math.sin(startAngle + angleStep * j));
                    float y = (float) (curR * Math.cos(startAngle + angleStep * j));
                    if (j == 0) {
                        webPath.moveTo(x, y);
                    } else {
                        webPath.lineTo(x, y);
                    }
                    // Spokes are drawn only while tracing the outermost ring, from the centre to
                    // each outer vertex.
                    if (i == sideCount - 1) {
                        linePath.reset();
                        linePath.moveTo(0, 0);
                        linePath.lineTo(x, y);
                        canvas.drawPath(linePath, linePaint);
                    }
                }
                webPath.close();
                canvas.drawPath(webPath, linePaint);
            }
            // Labels are drawn after the web, so text covers the lines; this also refreshes each
            // entry's touch region on every draw.
            drawLabels(canvas);
        }

        if (showData) {
            if (animateData) {
                // The animator is built only until its first frame flips animationStarted. Each
                // later frame invalidates and lands in the else branch to draw the partial fill.
                if (!animationStarted) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    valueAnimator.setDuration(800);
                    valueAnimator.addUpdateListener(animation -> onProgressUpdate(animation));
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animProgress = 1.0f;
                            invalidate();

                            // With no unique maximum, the end callback is posted straight away;
                            // otherwise it waits for the pulse to finish.
                            if (highlightIndex == -1) {
                                post(() -> onAnimationFinished());
                                return;
                            }

                            AnimatorSet set = new AnimatorSet();
                            // Five 200 ms linear steps, about 1 s in total, which make the
                            // highlighted label swell and shrink twice before settling at normal
                            // size.
                            set.playSequentially(createScaleAnimator(1f, 1.2f),  createScaleAnimator(1.2f, 0.8f), createScaleAnimator(0.8f, 1.2f), createScaleAnimator(1.2f, 0.8f),  createScaleAnimator(0.8f, 1.0f));
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    post(() -> onAnimationFinished());
                                }
                            });
                            set.start();
                            // Raised after start so drawLabels applies textScale on the following
                            // frames until onAnimationFinished clears it.
                            isAnimating = true;
                        }
                    });
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.start();
                } else {
                    // Partial fill during the grow animation; after the end callback animProgress
                    // is 1, so later draws show the full polygon.
                    drawFill(canvas, animProgress);
                }
            } else {
                drawFill(canvas, 1.0f);
            }
        }
    }

    /**
     * Loops over sideCount entries and positions each name and value text near its spoke tip, at
     * distance radius. Each entry's hit rectangle is stored as a Region in view coordinates.
     */
    private void drawLabels(Canvas canvas) {
        if (dataList == null) {
            return;
        }
        TextPoint point;

        for (int i = 0; i < sideCount; i++) {
            RadarData bean = dataList.get(i);
            if (bean == null) {
                continue;
            }
            String text = bean.name;
            String value = bean.unit;

            float angle = startAngle;
            float r = radius;
            if (textPaint != null && valuePaint != null) {
                // Label text color comes from bean.index, value color from bean.color; name size
                // is bean.textSize and value size is bean.padding, all in sp.
                textPaint.setColor(bean.index);
                valuePaint.setColor(bean.color);
                if (i == highlightIndex && isAnimating) {
                    textPaint.setTextSize(spToPx(getContext(), bean.textSize * textScale));
                    valuePaint.setTextSize(spToPx(getContext(), bean.padding * textScale));

                } else {
                    textPaint.setTextSize(spToPx(getContext(), bean.textSize));
                    valuePaint.setTextSize(spToPx(getContext(), bean.padding));
                }

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float fontSize = fontMetrics.descent - fontMetrics.ascent;
                fontMetrics = valuePaint.getFontMetrics();
                float valueFontSize = fontMetrics.descent - fontMetrics.ascent;
                float textWidth = textPaint.measureText(bean.name);
                // The value width includes the arrow bitmap, because the arrow is drawn flush with
                // the right end of this width.
                float valueWidth = valuePaint.measureText(bean.unit) + (arrowBitmap == null ? 0 : arrowBitmap.getWidth());
                float w = Math.max(textWidth, valueWidth);
                float h = Math.max(fontSize, valueFontSize);

                RectF rect = new RectF();
                float pointX;
                float pointY;
                float valuePointX;
                float valuePointY;
                float xStep = angle + angleStep * i;
                // Degrees are truncated to int and matched exactly below. With six entries the
                // spokes are 60° apart and land on the listed cases, while 300° falls into the
                // 270–359 range.
                int degree = (int) Math.toDegrees(xStep);
                pointX = (float) (r * Math.sin(xStep));
                pointY = (float) (r * Math.cos(xStep));

                // A 3 dp gap, in pixels, between the name line and the value line.
                float dpToPx = 3f;
                dpToPx = DimenUtils.dpToPx(dpToPx);

                switch (degree) {
                    // 180° is the top spoke: the name is centred on the tip and raised by one line
                    // height, and the value sits below it.
                    case 180:
                        rect.set(pointX - w, pointY - h, pointX + w, pointY + h);
                        if (textWidth > valueWidth) {
                            valuePointX = pointX - (textWidth - valueWidth) / 2;
                            pointX -= (textWidth / 2);
                            pointY -= h;
                            valuePointY = pointY + fontSize / 2 + dpToPx;
                        } else {
                            valuePointX = pointX - valueWidth / 2;
                            pointX -= (textWidth / 2);
                            pointY -= h;
                            valuePointY = pointY + fontSize / 2 + dpToPx;
                        }
                        break;
                    // 60° is lower right (sin > 0, cos > 0). The block is nudged right and down
                    // and extends rightward from the tip, with the shorter text offset toward the
                    // longer one's middle.
                    case 60:
                        pointY += DimenUtils.dpToPx(12f);
                        pointX += DimenUtils.dpToPx(10f);
                        rect.set(pointX - w, pointY - h, pointX + w, pointY + h);
                        if (textWidth > valueWidth) {
                            valuePointX = pointX + (textWidth - valueWidth) / 2 ;
                            valuePointY = pointY + dpToPx;
                            pointY -= (fontSize / 2);
                        } else {
                            valuePointX = pointX;
                            valuePointY = pointY + dpToPx + fontSize / 2;
                            pointX += (valueWidth - textWidth) / 2;
                        }
                        break;
                    // 120° is upper right; nudged 10 dp right and down, laid out like the 60°
                    // case.
                    case 120:
                        pointX += DimenUtils.dpToPx(10f);
                        pointY += DimenUtils.dpToPx(10f);
                        rect.set(pointX - w, pointY - h, pointX + w, pointY + h);
                        if (textWidth > valueWidth) {
                            valuePointX = pointX + (textWidth - valueWidth) / 2 ;
                            valuePointY = pointY + dpToPx;
                            pointY -= (fontSize / 2);
                        } else {
                            valuePointX = pointX;
                            pointY -= (fontSize / 2);
                            valuePointY = pointY + fontSize / 2 + dpToPx;
                            pointX += (valueWidth - textWidth) / 2;
                        }
                        break;
                    // 240° is upper left, so the block is shifted left by its width w and ends at
                    // the tip instead of starting there.
                    case 240:
                        pointX -= DimenUtils.dpToPx(10f);
                        pointY += DimenUtils.dpToPx(5f);
                        rect.set(pointX - w, pointY - h, pointX + w, pointY + h);
                        if (textWidth > valueWidth) {
                            pointX -= w;
                            valuePointX = pointX + (textWidth - valueWidth) / 2;
                            valuePointY = pointY + dpToPx;
                            pointY -= (fontSize / 2);
                        } else {
                            valuePointX = pointX - w;
                            pointX = pointX - (valueWidth - textWidth) / 2 - textWidth;
                            valuePointY = pointY + dpToPx;
                            pointY -= (fontSize / 2);
                        }
                        break;
                    // 0° is the bottom spoke. The name is centred below the tip, pushed 20 dp
                    // down, and the hit rect starts at that line instead of straddling it.
                    case 360:
                    case 0:
                        pointY += DimenUtils.dpToPx(20f);
                        rect.set(pointX - w, pointY, pointX + w, pointY + h);
                        if (textWidth > valueWidth) {
                            pointX -= textWidth / 2;
                            valuePointX = pointX - (textWidth - valueWidth) / 2;
                            valuePointY = pointY + dpToPx + fontSize / 2;
                        } else {
                            valuePointX = pointX - valueWidth / 2;
                            pointX -= textWidth / 2;
                            valuePointY = pointY + dpToPx + fontSize / 2;
                        }
                        break;
                    // Only 270–359° (lower left) gets a layout here, right-aligned to the tip like
                    // 240°.
                    default:
                        if (degree >= 270 && degree < 360) {
                            {
                                pointX -= DimenUtils.dpToPx(10f);
                                pointY += DimenUtils.dpToPx(10f);
                                rect.set(pointX - w, pointY - h, pointX, pointY + h);
                                if (textWidth > valueWidth) {
                                    valuePointX = pointX - valueWidth;
                                    pointX -= w;
                                    valuePointY = pointY + dpToPx;
                                    pointY -= (fontSize / 2);

                                } else {
                                    valuePointX = pointX - w;
                                    pointX = pointX - (valueWidth - textWidth) / 2 - textWidth;
                                    valuePointY = pointY + dpToPx;
                                    pointY -= (fontSize / 2);
                                }
                            }
                            break;
                        }
                        // Any other angle, such as 90° with four entries, puts both texts at the
                        // centre and leaves the hit rect empty.
                        valuePointX = 0;
                        valuePointY = 0;
                        pointX = 0;
                        pointY = 0;
                }
                int centerX = viewWidth / 2;
                int centerY = viewHeight / 2;

                // 点击区域，换算到 View 的坐标系
                Rect rect1 = new Rect();
                rect1.set((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                Region r1 = new Region(rect1);
                Region r2 = new Region();
                // The rect is centre-relative; shifting it by half the view size gives the raw
                // touch coordinates that onTouchEvent passes to hitTest.
                r1.translate(centerX, centerY, r2);
                bean.region = r2;

                // 获取顶点的位置
                point = new TextPoint(pointX, pointY, valuePointX, valuePointY + DimenUtils.dpToPx(4f), valueWidth, valueFontSize);
            } else {
                point = new TextPoint();
            }

            // The name is drawn at the computed baseline. The value line is skipped when the unit
            // text is empty.
            canvas.drawText(text, point.x, point.y, textPaint);

            if (TextUtils.isEmpty(value)) {
                continue;
            }
            Paint paint = valuePaint;
            canvas.drawText(value, point.valueX, point.valueY, paint);
            if (arrowBitmap != null) {
                canvas.save();
                // The arrow box's right edge is valueX + valueWidth, so it overlaps the end of the
                // measured width reserved for it. Its bottom is on the value baseline.
                RectF rectF = new RectF(point.valueX + point.valueWidth - arrowBitmap.getWidth(),
                        point.valueY - point.valueHeight + arrowBitmap.getHeight() / 2.0f,
                        point.valueX + point.valueWidth,
                        point.valueY);
                canvas.drawBitmap(arrowBitmap, null, rectF, arrowPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Carries the name baseline in x/y plus the value baseline and the value's measured width and
     * height used to place the arrow.
     */
    static class TextPoint extends PointF {
        private float valueX;
        private float valueY;
        private float valueWidth;
        private float valueHeight;
        public TextPoint() {
        }

        public TextPoint(float x, float y, float valueX, float valueY, float valueWidth, float valueHeight) {
            super(x, y);
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueWidth = valueWidth;
            this.valueHeight = valueHeight;
        }
    }

    /**
     * The click fires only when DOWN and UP hit the same non-empty region. Returning true for
     * every event keeps the gesture routed here so MOVE and UP arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = hitTest(x, y);
                downIndex = pressedIndex;
                break;
            case MotionEvent.ACTION_MOVE:
                pressedIndex = hitTest(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                break;
            case MotionEvent.ACTION_UP:
                pressedIndex = hitTest(x, y);
                if (pressedIndex == downIndex && pressedIndex != -1 && textClickListener != null) {
                    textClickListener.onTextClick((dataList != null && dataList.get(downIndex) != null) ? dataList.get(downIndex).id : 0);
                }
                pressedIndex = -1;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns the first entry whose stored region contains the point, or -1. Regions exist only
     * after drawLabels has run at least once.
     */
    private int hitTest(float x, float y) {
        if (dataList == null) return -1;
        for (int i=0;i<dataList.size();i++) {
            Region r = dataList.get(i).region;
            if (r != null && r.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 绘制数据填充区域
     * @param canvas 画布
     * @param i 动画进度，同时控制填充的大小和透明度
     */
    private void drawFill(Canvas canvas, float i) {
        // Vertex j sits at value/100 of the radius, times progress i. Value 50 at progress 0.5
        // gives 0.25 × radius. Alpha also scales, from 0 to 128 at i = 1.
        if (dataList == null || fillPaint == null) {
            return;
        }
        Path pathData = new Path();
        pathData.reset();
        for (int j = 0; j < sideCount; j++) {
            RadarData bean = dataList.get(j);
            double value = bean.value / 100.0 * i;
            float x = (float) (radius * Math.sin(startAngle + angleStep * j) * value);
            float y = (float) (radius * Math.cos(startAngle + angleStep * j) * value);
            if (j == 0) {
                pathData.moveTo(x, y);
            } else {
                pathData.lineTo(x, y);
            }
        }
        pathData.close();
        // setAlpha replaces the alpha byte of fillColor, so the fill is never more opaque than 128
        // whatever fillColor holds.
        fillPaint.setAlpha((int) (128 * i));
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(pathData, fillPaint);
    }

    /**
     * 设置数据
     * @param data 数据
     * @param showFill 是否显示填充
     * @param animationData 是否使用动画
     */
    public final void setData(List<RadarData> data, boolean showFill, boolean animationData) {
        // Fewer than three entries cannot form a polygon, so the call throws instead of drawing.
        if (data == null || data.size() < 3) {
            throw new RuntimeException("The number of data can not be less than 3");
        }
        // Cleared so the next draw builds a new grow animator for the new data.
        animationStarted = false;
        showData = showFill;
        animateData = animationData;

        this.dataList = data;
        this.sideCount = data.size();

        angleStep = (float) (2 * Math.PI / sideCount);

        // The highlight is chosen at data time; with -1 the grow animation ends without a pulse.
        highlightIndex = findMaxIndex(data);

        invalidate();
    }

    /**
     * 设置展示数据 默认不显示填充
     * @param data 数据
     */
    public void setDataList(List<RadarData> data) {
        // Passes showFill = false. The grow animator and pulse live inside the fill branch of
        // onDraw, so through this call no animation runs and the end listener is not called.
        setData(data, false, true);
    }

    /**
     * Returns the index of the single strictly largest value. Ties on the maximum, or no value
     * above 0, give -1, and null input gives -2. For example, [30, 80, 80] gives -1, but [80, 80,
     * 90] gives 2 because a larger value clears the tie flag.
     */
    private static int findMaxIndex(List<RadarData> data) {
        if (data == null) {
            return -2;
        }

        int index = -1;
        double maxValue = 0.0;
        boolean added = false;
        for (int i = 0; i < data.size(); i++) {
            RadarData bean = data.get(i);
            if (bean == null) {
                continue;
            }

            if (bean.value > maxValue) {
                maxValue = bean.value;
                index = i;
                added = false;
            } else if (bean.value == maxValue) {
                if (!added) {
                    added = true;
                }
            }
        }

        if (added) {
            return -1;
        }

        return index;
    }

    /**
     * Each frame stores the animated fraction and redraws, which draws the fill through drawFill
     * at that progress.
     */
    private void onProgressUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        animationStarted = true;
        animProgress = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * One 200 ms linear step of the label pulse; the caller chains several into an AnimatorSet.
     */
    final ValueAnimator createScaleAnimator(float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(animation -> onTextScaleUpdate(animation));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        return valueAnimator;
    }

    private void onTextScaleUpdate(ValueAnimator animation) {
        textScale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Ends the highlight scaling and notifies the listener. It is reached through post() from both
     * the no-highlight path and the pulse's end.
     */
    final void onAnimationFinished() {
        isAnimating = false;
        final OnRadarAnimationEnd listener = animationEndListener;
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    /**
     * Converts sp to px with scaledDensity, rounding half up: 14 sp at scale 3.0 gives 42.5,
     * truncated to 42.
     */
    private static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
