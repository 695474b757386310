/*
 * A full-screen frame that lets the user drag its content sideways with a horizontal swipe, then
 * either animates it back to rest or slides it fully off to the right. onInterceptTouchEvent
 * decides when a horizontal move is taken from the children. onTouchEvent scrolls the view while
 * the finger moves and, on release, picks the outcome from fling speed and drag distance.
 * doViewFlipper then starts a Scroller animation that computeScroll drives frame by frame. Touches
 * inside fixed top and bottom bands, call-related rectangles, a mask rectangle or registered
 * pass-through rectangles are left to the children, and the panel-visibility flags and canClear
 * switch swiping off.
 */
package com.cmcm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.vcall.VCallAudienceView;

import java.util.ArrayList;

public class ScrollFrameLayout extends FrameLayout {

    private static final String TAG = ScrollFrameLayout.class.getName();
    /**
     * Touch slop and the fling limits come from CommonsSDK's ViewConfiguration in init; after
     * computeCurrentVelocity(1000, ...) the velocities compared against these limits are in pixels
     * per second.
     */
    private int mTouchSlop;
    private float mMaxVelocity;
    private float mMinVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Pointer id of pointer index 0 at ACTION_DOWN; it is used to read the horizontal velocity on
     * release.
     */
    private int mActivePointerId;
    private Scroller mScroller;
    /**
     * Raw display size is read once in init. contentWidth and contentHeight derive from it, with
     * the status bar height removed from the vertical side and the two sides swapped for
     * landscape.
     */
    private float screenWidth, screenHeight;
    private float contentWidth, contentHeight;
    /**
     * Direction of the latest horizontal step in onTouchEvent. It is true when the finger moved
     * right, which pushes content right to a negative scrollX; it selects the release rule and the
     * reported kid value.
     */
    private boolean isRight = false;
    /**
     * Set once a drag passes the slop test and cleared in endTouch; while it is set,
     * onInterceptTouchEvent starts no new interception.
     */
    private boolean isMove = false;
    private ViewScrollListener scrollListener;
    private boolean isGiftListShow = false;
    private boolean isShareListShow = false;
    private boolean isTaskListShow = false;
    private boolean isInputFragmentShow = false;
    /**
     * When false, onTouchEvent ignores every event and interception is left to FrameLayout.
     */
    private boolean canClear = true;
    /**
     * Rectangles in this view's coordinates whose touches are never intercepted or handled here.
     * The list holds the caller's Rect objects, so changing one of them later moves the hit area.
     */
    private ArrayList<Rect> mPassThroughRectList = new ArrayList<Rect>();
    private boolean mIsUnionLive;
    Rect rectSmallMask;

    /**
     * onScrollStart fires once per drag, when it passes the slop test. onScrollEnd fires 1000 ms
     * after doViewFlipper, with true when the content went back to 0 and false when it slid off.
     */
    public interface ViewScrollListener {
        public void onScrollStart();

        public void onScrollEnd(boolean closeByScroller);
    }

    public ScrollFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public void addPassThroughRect(Rect rect) {
        // Rect.equals compares coordinates, so a rect equal in value to one already held is not
        // added twice, and remove drops the first equal one.
        if (!mPassThroughRectList.contains(rect)) {
            mPassThroughRectList.add(rect);
        }
    }

    public void removePassThroughRect(Rect rect) {
        mPassThroughRectList.remove(rect);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setGiftFragmentShow(boolean isGiftFragmentShow) {
        isGiftListShow = isGiftFragmentShow;
    }

    public void setInputFragmentShow(boolean isInputFragmentShow) {
        this.isInputFragmentShow = isInputFragmentShow;
    }

    public void setShareFragmentShow(boolean isShareFragmentShow) {
        isShareListShow = isShareFragmentShow;
    }

    public void setTaskListShow(boolean isShow) {
        this.isTaskListShow = isShow;
    }

    public void setCanClear(boolean canClear) {
        this.canClear = canClear;
    }

    public void setViewScrollListener(ViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Recomputes the content size and the two fixed touch bands for the new orientation; the
     * screen metrics themselves are not read again.
     */
    public void setLandScreen(boolean isLandScreen) {
        initWidthAndHeight(isLandScreen);
    }

    /**
     * Top band from 8 dp to 46 dp, and a bottom band 48 dp tall, both spanning the content width;
     * touches inside either bypass swiping.
     */
    Rect rect0;
    Rect rect1;

    private void init(Context context) {
        ViewConfiguration configuration = CommonsSDK.getViewConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Must run after screenWidth and screenHeight are set, because the content size is derived
        // from them.
        initWidthAndHeight(false);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mScroller = new Scroller(context);
    }

    private void initWidthAndHeight(boolean isLandScreen) {
        int statbarHeight = DimenUtils.getStatusBarHeight();
        if (isLandScreen) {
            contentWidth = screenHeight;
            contentHeight = screenWidth - statbarHeight;
        } else {
            contentWidth = screenWidth;
            contentHeight = screenHeight - statbarHeight;
        }
        rect0 = new Rect(0, DimenUtils.dpToPx(8.0F), (int) contentWidth, DimenUtils.dpToPx(46.0F));
        // Example: portrait 1080x1920 with a 60 px status bar gives contentHeight 1860, so this
        // band covers y from 1860 minus 48 dp up to 1860.
        rect1 = new Rect(0, (int) contentHeight - DimenUtils.dpToPx(48.0F), (int) contentWidth, (int) contentHeight);
    }

    /**
     * Previous event position for onInterceptTouchEvent. It is updated on every event, so dx and
     * dy there are deltas between consecutive events, not distances from ACTION_DOWN.
     */
    float mX = 0, mY = 0;
    /**
     * Previous event position for onTouchEvent, updated after every event it handles.
     */
    float lastX = 0, lastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX, curY;
        curX = ev.getX();
        curY = ev.getY();
        // Touches in excluded areas return false, so the children receive them and this layout
        // never takes the gesture.
        if (inTouchView(ev) || isPassThrough(ev)) {
            return false;
        }
        // While swiping is off, positions are still recorded, so the next delta is not measured
        // from a stale point once swiping is turned back on.
        if (!canClear || isGiftListShow || isShareListShow || isTaskListShow || isInputFragmentShow) {
            mX = curX;
            mY = curY;

            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            float dx = Math.abs(curX - mX) ;
            float dy = Math.abs(curY - mY);
            // A leftward move while not scrolled is not intercepted
            if (getScrollX() == 0 && mX - curX > 0) {
                break;
            }
            // Intercepts only a mostly horizontal step: more than slop on x and less than slop on
            // y within one event, and only when no drag is already in progress. Returning true
            // sends the rest of the gesture to onTouchEvent.
            if (!isMove
                    && dx > mTouchSlop
                    && dy < mTouchSlop) {
                return true;
            }
            break;
        }
        }
        mX = curX;
        mY = curY;
        return super.onInterceptTouchEvent(ev);
    }

    private boolean inTouchView(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // In union-live mode only the two fixed bands count. Otherwise the call view's rectangles
        // are checked while a call is active, and then the small mask rect if one was set.
        boolean direct = rect0.contains(x, y) || rect1.contains(x, y);
        if (mIsUnionLive) {
            return direct;
        }
        if (!direct && VCallAudienceView.getInstance().isVCalling) {
            Rect aRect = VCallAudienceView.getInstance().touchRect;
            direct = aRect != null && aRect.contains(x, y);
            if (!direct) {
                aRect = VCallAudienceView.getInstance().extraTouchRect;
                direct = aRect != null && aRect.contains(x, y);
            }
        }
        if (!direct) {
            if (rectSmallMask != null) {
                direct = rectSmallMask.contains(x, y);
            }
        }
        return direct;
    }

    public void setIsUnionLive(boolean isUnion) {
        mIsUnionLive = isUnion;
    }

    public void setVCallSmallMask(Rect rect) {
        rectSmallMask = rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        new StringBuilder("scroll onTouchEvent : ").append(ev.toString());
        if (!canClear) {
            return false;
        }

        // && binds tighter than ||, so an event is handled when it falls outside every excluded
        // area, or when it is anything other than DOWN or MOVE. UP and CANCEL therefore always end
        // the gesture, even inside an excluded area, and returning true keeps later events coming
        // here.
        if (!inTouchView(ev) && !isPassThrough(ev)
                || ev.getAction() != MotionEvent.ACTION_DOWN
                && ev.getAction() != MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();
            // The tracker is obtained lazily and recycled in endTouch, so each gesture starts with
            // fresh samples.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE: {

                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // The same slop test as interception; it fires once per drag to start scrolling
                // and to notify the listener.
                if (!isMove
                    && dx > mTouchSlop
                    && dy < mTouchSlop) {
                    isMove = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollStart();
                    }
                }
                if (dx > dy && isMove) {
                    // A rightward finger step scrolls by a negative amount, so scrollX drops below
                    // 0 and the content shifts right, with no limit on that side.
                    if (x - lastX > 0) {
                        scrollBy((int) (lastX - x), 0);
                        isRight = true;
                    } else if (x - lastX < 0) {
                        isRight = false;
                        int scrollX = getScrollX();
                        // Moving left brings scrollX back toward 0 but never past it. With scrollX
                        // -20 and a 50 px step, -20 + 50 = 30 > 0, so it snaps to 0 and the next
                        // check skips scrollBy. With scrollX -100 and a 30 px step, it scrolls to
                        // -70.
                        if (scrollX + (int) (lastX - x) > 0) {
                            scrollTo(0, 0);
                        }
                        if (getScrollX() < 0) {
                            scrollBy((int) (lastX - x), 0);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                int initialVelocity = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    initialVelocity = (int) velocityTracker.getXVelocity(mActivePointerId);
                } else {
                    initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker,
                            mActivePointerId);
                }
                if (isMove) {
                    if (isRight) {
                        // On release after a rightward drag, a fling faster than three times the
                        // minimum fling velocity, or a drag past a third of the width, slides the
                        // content off; otherwise it returns. Example: with contentWidth 1080 and a
                        // slow release at scrollX -400, 400 > 360, so it closes.
                        if (Math.abs(initialVelocity) > mMinVelocity * 3
                            || Math.abs(getScrollX()) > contentWidth / 3) {
                            doViewFlipper(true);
                        } else {
                            doViewFlipper(false);
                        }
                    } else {
                        // On release after a leftward drag, a fast fling, or a visible remainder
                        // (contentWidth + scrollX) above a third of the width, returns the content
                        // to 0. Example: a slow release at scrollX -800 leaves 280, which is not
                        // above 360, so it still slides off.
                        if (Math.abs(initialVelocity) > mMinVelocity * 3
                            || contentWidth + getScrollX() > contentWidth / 3) {
                            doViewFlipper(false);
                        } else {
                            doViewFlipper(true);
                        }
                    }

                    /**
                     * 上报“手势”统计
                     */
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_gestures");
                    // kid is 4 after a rightward drag and 3 after a leftward one; the report
                    // carries the current account id.
                    baseTracer.putInt("kid", isRight ? 4 : 3);
                    baseTracer.putInt("errorcode", 0);
                    BaseTracer reportTracer = baseTracer.putString("hostid", "")
                            .putString("hostid", "")
                            .putString("liveid2", "")
                            .putString("userid2", AccountManager.getInstance().getAccountId());
                    reportTracer.putInt("data", 0);
                    reportTracer.report();
                }

                // Runs even when no drag started, so the velocity tracker is always released at
                // the end of a gesture.
                endTouch();
                break;
            }
            lastX = x;
            lastY = y;
            return true;
        }
        return false;

    }

    @Override
    public void computeScroll() {
        // Called during drawing. While the Scroller started by doViewFlipper is running, it moves
        // the view to the interpolated position and requests another frame until the animation
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    private void endTouch() {
        isMove = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private boolean isPassThrough(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (mPassThroughRectList.size() > 0) {
            boolean isContain = false;
            // Returns true on the first non-null rect that contains the point; null entries are
            // skipped.
            for (int i = 0; i <= mPassThroughRectList.size() - 1; i++) {
                Rect rect = mPassThroughRectList.get(i);
                if (rect != null && rect.contains(x, y)) {
                    isContain = true;
                } else {
                    isContain = false;
                }
                if (isContain) {
                    return true;
                }
            }
            return isContain;
        } else {
            return false;
        }
    }

    /**
     * Closing animates from scrollX to -contentWidth with dx = -(contentWidth + scrollX); for
     * example, from -400 to -1080 with dx -680 on a 1080 px width. Opening animates back to 0 with
     * dx = |scrollX|, which relies on scrollX not being positive.
     */
    public void doViewFlipper(boolean close) {
        if (close) {
            mScroller.startScroll(getScrollX(), 0, (int) (-(contentWidth + getScrollX())), 0);
        } else {
            mScroller.startScroll(getScrollX(), 0, Math.abs(getScrollX()), 0);
        }
        // invalidate starts the draw passes that call computeScroll.
        invalidate();
        if (scrollListener != null) {
            final boolean finalClose = close;
            // The end callback runs a fixed 1000 ms later, not when the Scroller finishes, and
            // passes the inverse of close.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollListener.onScrollEnd(!finalClose);
                }
            }, 1000);
        }
    }
}
