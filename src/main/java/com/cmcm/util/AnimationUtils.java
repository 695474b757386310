/*
 * Builds a ValueAnimator that moves a view along a quadratic Bezier curve from a start point to an
 * end point, bent toward a control point. The evaluator turns each animation fraction into a
 * Point, and the update listener writes that point to the view's X and Y. The caller must start
 * the returned animator.
 */
package com.cmcm.util;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

public class AnimationUtils {
    public static ValueAnimator createBezierAnimator(View targetView, Point start, Point control, Point end) {
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(
                new PointEvaluator(control),
                start,
                end
        );
        bezierAnimator.addUpdateListener(
                new ViewPositionUpdater(targetView)
        );
        bezierAnimator.setTarget(targetView);

        return bezierAnimator;
    }

    /** The Bezier flight from start to end under the name the guides use. */
    public static ValueAnimator createPathAnimator(View targetView, Point start, Point control, Point end) {
        return createBezierAnimator(targetView, start, control, end);
    }

    static final class PointEvaluator implements TypeEvaluator {
        /**
         * The control point is fixed when the animator is created, and every frame uses it.
         */
        private Point controlPoint;

        public PointEvaluator(Point controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            Point start = (Point) startValue;
            Point end = (Point) endValue;
            // Quadratic Bezier, (1-t)²·start + 2t(1-t)·control + t²·end, with the result truncated
            // to int. For example, with start (0,0), control (100,0) and end (100,100) at t = 0.5,
            // x = 0 + 50 + 25 = 75 and y = 0 + 0 + 25 = 25.
            int x = (int) ((1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * controlPoint.x + t * t * end.x);
            int y = (int) ((1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * controlPoint.y + t * t * end.y);
            return new Point(x, y);
        }
    }

    static final class ViewPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View targetView;
        public ViewPositionUpdater(View targetView) {
            this.targetView = targetView;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Point point = (Point) animation.getAnimatedValue();
            // setX and setY place the view in its parent's coordinates by adjusting its
            // translation, so the points must be given in parent coordinates.
            targetView.setX(point.x);
            targetView.setY(point.y);
        }
    }
}
