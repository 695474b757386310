package com.cmcm.record.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cmcm.live.utils.ImageUtils;

/**
 * A game picture with rounded corners, stretched to the view, loaded from its url. The placeholder shows until the
 * picture comes, and again when it can't be loaded; a late picture of an earlier url is dropped.
 */
public class GameRoundedFitXYView extends AppCompatImageView {
    /** The url the view is showing now. */
    String imageUrl;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public GameRoundedFitXYView(Context context) {
        this(context, null);
    }

    public GameRoundedFitXYView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_XY);
    }

    public void displayImage(String url, int placeholderRes) {
        imageUrl = url;
        setImageResource(placeholderRes);
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.loadImage(url, new FitXYLoadCallback(this, placeholderRes));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
