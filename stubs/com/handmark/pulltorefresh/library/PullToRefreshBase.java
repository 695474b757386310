/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh, not
 * served by Maven Central), built on a vertical LinearLayout: it wraps the refreshable view between
 * a header and a footer indicator. Dragging past the start (or end) of the content, where the mode
 * allows it, shows the indicator; releasing beyond the threshold enters the refreshing state and
 * calls the refresh listener, until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE,
        FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** onPullDownToRefresh for a pull from the start, onPullUpToRefresh for one from the end. */
    public interface OnRefreshListener2<V extends View> {
        /**
         * Both methods have empty default bodies here; in the library both are abstract, so an
         * implementation must define each.
         */
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final Indicator header;
    private final Indicator footer;
    private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Only the orientation and the wrapped view take attrs here; the library also reads its own
     * XML attributes, such as the mode and animation style.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Indicator(context);
        footer = new Indicator(context);
        refreshableView = (T) createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        setMode(mode);
    }

    /**
     * The animation style is ignored here, unlike the library, which uses it to pick a rotating or
     * flipping indicator.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animationStyle) {
        this(context, mode);
    }

    /** Makes the wrapped view. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is at its start, so a pull from the start may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is at its end, so a pull from the end may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode != null ? mode : Mode.PULL_FROM_START;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refreshing state and hides the indicator. */
    public final void onRefreshComplete() {
        // The indicator drops to zero height at once here, while the library scrolls it back with
        // an animation.
        refreshing = false;
        header.show(0, null);
        footer.show(0, null);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return proxy;
    }

    private boolean pullEnabled() {
        return !refreshing && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
    }

    /** Follows a touch until it turns into a pull; true once it is one. */
    private boolean detectPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    beingDragged = true;
                    pullingFromStart = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    beingDragged = true;
                    pullingFromStart = false;
                }
                lastY = event.getY();
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pullEnabled() && detectPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            // a touch that no child took: it may still become a pull
            if (pullEnabled() && event.getActionMasked() != MotionEvent.ACTION_UP) {
                detectPull(event);
                if (!beingDragged) {
                    return true;
                }
            } else {
                return super.onTouchEvent(event);
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                int distance = pullDistance();
                Indicator indicator = pullingFromStart ? header : footer;
                indicator.show(distance, distance >= threshold() ? proxy.releaseLabel : proxy.pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() >= threshold()) {
                    startRefreshing(pullingFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private int pullDistance() {
        float dy = (lastY - initialY) / FRICTION;
        return Math.round(pullingFromStart ? Math.max(0f, dy) : Math.max(0f, -dy));
    }

    private int threshold() {
        return Math.round(48 * getResources().getDisplayMetrics().density);
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        (fromStart ? header : footer).show(threshold(), proxy.refreshingLabel);
        // The listener runs right away here; the library calls it only after the indicator has
        // scrolled into its refreshing place.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The header or footer indicator: a label (with the loading icon) whose height follows the pull. */
    private final class Indicator extends TextView {
        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void show(int height, CharSequence label) {
            setText(label);
            setCompoundDrawablesWithIntrinsicBounds(height > 0 ? proxy.loadingDrawable : null, null, null, null);
            LayoutParams params = (LayoutParams) getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                setLayoutParams(params);
            }
        }
    }

    private static final class LoadingLayoutProxy implements ILoadingLayout {
        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading…";
        Drawable loadingDrawable;

        /**
         * The library shows this label as a second line under the state label; this stub drops it.
         */
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            // the indicator shows one line only: the state label
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            loadingDrawable = drawable;
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    }
}
