/*
 * Draws nine fan-shaped wedges across the view's bounds. They are filled with a radial gradient
 * that fades from the chosen color at the center to transparent at half the view height.
 */
package com.cmcm.game.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class RadialView extends View {

    public static final int[] defaultColors = {
            0xFFffffff,
            0xFFfff07f
    };

    private Paint paint;
    private int radialColor = defaultColors[0];

    public RadialView(Context context) {
        this(context, null);
    }

    public RadialView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadialColor(@ColorInt  int radialColor) {
        this.radialColor = radialColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint and gradient are built once, on the first draw, so the color and size in
        // effect then stay fixed; setRadialColor must be called before the view is first drawn.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(radialColor);
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Shader shader = new RadialGradient(
                    getWidth()/2,
                    getHeight()/2,
                    getHeight()/2,
                    new int[] { radialColor, radialColor & 0x75ffffff, radialColor & 0x00affffff, 0x00000000 },
                    null,
                    Shader.TileMode.CLAMP
            );
            paint.setShader(shader);
        }

        RectF bounds = new RectF(canvas.getClipBounds());

        // 9 个放射扇形
        for (int i = 0; i < 9; i++) {
            // Wedges start every 22.5 degrees from 174.375 and each sweeps 13.5 degrees, e.g. i =
            // 0 gives 174.375 and i = 8 gives 354.375, so the fan covers the upper half of the
            // circle.
            float startAngle = i * 360 / 16.0f + 174.375f;
            canvas.drawArc(bounds, startAngle, 13.500001f, true, paint);
        }
    }
}
