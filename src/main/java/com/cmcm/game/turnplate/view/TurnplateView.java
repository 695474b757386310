/*
 * Draws a wheel of eight slices that alternate between two colours, inside a ring. The ring is a
 * full track with a white arc over it that sweeps clockwise from the top in proportion to lucky
 * over maxLucky. setPlateType picks the colour pair and setLucky sets the arc, and each setter
 * triggers a redraw.
 */
package com.cmcm.game.turnplate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lucky wheel: eight slices in the colours of the plate's type, ringed by the lucky meter, an
 * arc that fills as the lucky value nears its full mark.
 */
public class TurnplateView extends View {
    private static final int SLICES = 8;
    /**
     * There is one colour pair per plate type, and the slices alternate between the two colours of
     * the chosen pair.
     */
    private static final int[][] TYPE_COLORS = {
            {0xFFFF4E6A, 0xFFFFD400},
            {0xFF5B4BFF, 0xFF00FDFF},
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int plateType;
    private int maxLucky;
    private int lucky;

    public TurnplateView(Context context) {
        super(context);
    }

    public TurnplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * lucky is limited to maxLucky only when drawn, and a maxLucky of zero or below hides the
     * white arc.
     */
    public void setLucky(int maxLucky, int lucky) {
        this.maxLucky = maxLucky;
        this.lucky = lucky;
        invalidate();
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel is the largest square centred in the view, so a non-square view gets equal
        // margins along its longer side.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The ring takes a twelfth of the square. Example: a size of 120 gives a ring of 10,
        // slices in a 100-wide box, and a stroke 5 wide centred on a 110-wide box.
        float ring = size / 12f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left + ring, top + ring, left + size - ring, top + size - ring);
        // Math.abs and the modulo keep any plate type inside the table: type 3 uses the second
        // pair and type -2 the first.
        int[] colors = TYPE_COLORS[Math.abs(plateType) % TYPE_COLORS.length];
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < SLICES; i++) {
            paint.setColor(colors[i % 2]);
            // The start angle is offset by -90 so the first slice begins at the top, and each
            // slice spans 45 degrees.
            canvas.drawArc(bounds, i * 360f / SLICES - 90f, 360f / SLICES, true, paint);
        }
        bounds.set(left + ring / 2f, top + ring / 2f, left + size - ring / 2f, top + size - ring / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring / 2f);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        // The full track is drawn first so that the white progress arc lies over it.
        canvas.drawArc(bounds, 0f, 360f, false, paint);
        if (maxLucky > 0 && lucky > 0) {
            paint.setColor(Color.WHITE);
            // Example: lucky 30 of maxLucky 120 sweeps 90 degrees, a quarter ring from the top,
            // and lucky above maxLucky draws the whole ring.
            canvas.drawArc(bounds, -90f, 360f * Math.min(lucky, maxLucky) / maxLucky, false, paint);
        }
    }
}
