/*
 * Shows a list of ActivityData items as pages of a ViewPager, kept in ascending sort order, with
 * one dot per page when there are two or more, and advances pages on a main-looper Handler timer.
 * Items enter through addData and leave through clearDataByType or clearDataByActivityId; each
 * change notifies the adapter and calls setView to refresh paging, visibility, dots and, when
 * empty, pending messages. The timer waits the current page's time in seconds, page selection
 * reschedules it, a drag stops it and returning to idle restarts it. mActivityDataList is shared
 * by the adapter, the handler and the page listener.
 */
package com.cmcm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HorizontalScrollView extends FrameLayout {

    public ActivityPagerAdapter mAdapter;
    private LinearLayout mDotLayout;
    private CustomViewPager mViewPager;
    private View mRootView;
    private Context mContext;
    private float density;
    /**
     * Seconds used when an ActivityData is built with time 0; sendScrollMessage multiplies by
     * 1000, so 5 becomes a 5000 ms delay.
     */
    public final static int TIME_DEFAULT = 5;
    public final static int CODE_MSG_SCROLL = 1;
    /**
     * Index of the last selected page, set in onPageSelected; sendScrollMessage reads the delay
     * from the item at this index.
     */
    private int mCurrPos = 0;
    private List<ActivityData> mActivityDataList = new ArrayList<>();
    /**
     * Set when onScrollStop cancels a pending scroll; while true, addData does not start the
     * timer, and onScrollStart clears it.
     */
    private boolean isStop = false;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_MSG_SCROLL:
                    // Wraps to the first page after the last: with 3 items on page 2, pos becomes
                    // 3, which is >= size, so it goes to 0. The resulting onPageSelected schedules
                    // the next message, so nothing is rescheduled here.
                    int pos = mViewPager.getCurrentItem() + 1;
                    if (pos >= mActivityDataList.size()) {
                        pos = 0;
                    }
                    mViewPager.setCurrentItem(pos);

                    break;

                default:
                    break;
            }
        }
    };

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        initView();
    }

    /**
     * Ignores null items, items without a view and items whose activityId matches one already
     * held, since contains uses ActivityData.equals.
     */
    public void addData(ActivityData activityData) {
        if (activityData != null && activityData.view != null) {
            if (mActivityDataList.contains(activityData)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("addData activityData").append(" type=").append(activityData.type)
                    .append(" sort=").append(activityData.sort)
                    .append(" time=").append(activityData.time)
                    .append(" id=").append(activityData.activityId);
            // The stored view becomes the wrapper from getItemView, so getViewByType later returns
            // the wrapper and not the caller's view.
            activityData.view = getItemView(activityData.view);
            mActivityDataList.add(activityData);
            // Collections.sort is stable, so items with equal sort values keep their insertion
            // order.
            Collections.sort(mActivityDataList);
            mAdapter.notifyDataSetChanged();
            setView();
            // Auto-scroll starts only with two or more items and when no drag has stopped it.
            if (mActivityDataList.size() > 1 && !isStop) {
                if (mHandler.hasMessages(CODE_MSG_SCROLL)) { // 已有定时消息时，移除后重新发起一个
                    mHandler.removeMessages(CODE_MSG_SCROLL);
                    // Restarting this way keeps the current page; the new delay comes from the
                    // item at mCurrPos.
                    sendScrollMessage();
                    return;
                }
                // With no timer pending, the pager jumps to page 0 and marks its dot before the
                // first delay is scheduled.
                mViewPager.setCurrentItem(0);
                setSelectedDot(0);
                sendScrollMessage();
            }
        }
    }

    /**
     * Rebuilds the list keeping only items whose type differs from fromType; an empty list returns
     * at once with no refresh.
     */
    public void clearDataByType(int fromType) {
        if (mActivityDataList == null || mActivityDataList.isEmpty()) {
            return;
        }

        List<ActivityData> copyData = new ArrayList<>();
        for (int i = 0; i < mActivityDataList.size(); i++) {
            if (mActivityDataList.get(i).type != fromType) {
                copyData.add(mActivityDataList.get(i));
            }
        }
        mActivityDataList.clear();
        mActivityDataList.addAll(copyData);
        mAdapter.notifyDataSetChanged();
        setView();
    }

    /**
     * Keeps items whose activityId differs from the argument; equals is called on each stored
     * activityId, so every stored item needs a non-null activityId.
     */
    public void clearDataByActivityId(String activityId) {
        if (mActivityDataList == null || mActivityDataList.isEmpty()) {
            return;
        }

        List<ActivityData> copyData = new ArrayList<>();
        for (int i = 0; i < mActivityDataList.size(); i++) {
            if (!mActivityDataList.get(i).activityId.equals(activityId)) {
                copyData.add(mActivityDataList.get(i));
            }
        }
        mActivityDataList.clear();
        mActivityDataList.addAll(copyData);
        mAdapter.notifyDataSetChanged();
        setView();
    }

    /**
     * 停止自动滚动
     */
    public void onScrollStop() {
        // When no scroll message is pending, isStop is left as it was.
        if (!mHandler.hasMessages(CODE_MSG_SCROLL)) {
            return;
        }
        isStop = true;
        mHandler.removeMessages(CODE_MSG_SCROLL);
    }

    /**
     * 恢复自动滚动
     */
    public void onScrollStart() {
        // Does nothing if a scroll is already queued or there are fewer than two items to cycle
        // through.
        if (mHandler.hasMessages(CODE_MSG_SCROLL)) {
            return;
        }
        if (mActivityDataList.size() <= 1) {
            return;
        }
        isStop = false;
        sendScrollMessage();
    }

    /**
     * The delay is the time of the item at mCurrPos times 1000 ms; the list must be non-empty and
     * mCurrPos a valid index, or get throws.
     */
    private void sendScrollMessage() {
        int time = mActivityDataList.get(mCurrPos).time;
        mHandler.sendEmptyMessageDelayed(CODE_MSG_SCROLL, time * 1000);
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, and the returned
        // root is this view itself.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_scroll_horizontal, this);
        mRootView.setBackgroundColor(0x00000000);
        mViewPager = ((CustomViewPager) mRootView.findViewById(R.id.viewpager_activity_horizontal));
        try {
            // Sets private fields on the ViewPager superclass of CustomViewPager, scaled by
            // density: at density 3, fling distance 6 px, minimum velocity 60, close-enough 3 px,
            // with touch slop fixed at 2 px, so short, slow swipes still change pages. If a field
            // is missing, the exception is printed and the fields already set stay changed.
            Field mFlingDistance = mViewPager.getClass().getSuperclass().getDeclaredField("mFlingDistance");
            mFlingDistance.setAccessible(true);
            mFlingDistance.set(mViewPager, (int) (2 * density));

            Field mMinimumVelocity = mViewPager.getClass().getSuperclass().getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            mMinimumVelocity.set(mViewPager, (int) (20 * density));

            Field mCloseEnough = mViewPager.getClass().getSuperclass().getDeclaredField("mCloseEnough");
            mCloseEnough.setAccessible(true);
            mCloseEnough.set(mViewPager, (int) (1 * density));

            Field mTouchSlop = mViewPager.getClass().getSuperclass().getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.set(mViewPager, 2);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mDotLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dot);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Resets the timer on every selection, so each page stays up for its own time and a
            // page picked by swipe restarts the count.
            @Override
            public void onPageSelected(int arg0) {
                if (mActivityDataList.size() > 0) {
                    mCurrPos = arg0;
                    mHandler.removeMessages(CODE_MSG_SCROLL);
                    setSelectedDot(arg0);
                    sendScrollMessage();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 1 and 0 are ViewPager's dragging and idle states: a drag stops auto-scroll, idle
                // resumes it, and settling (2) changes nothing.
                if (arg0 == 1) {
                    onScrollStop();
                } else if (arg0 == 0) {
                    onScrollStart();
                }
            }
        });
        mAdapter = new ActivityPagerAdapter();
        mViewPager.setAdapter(mAdapter);

    }

    /**
     * Pages are the wrapper views stored in mActivityDataList, and each page object is that view
     * itself.
     */
    class ActivityPagerAdapter extends PagerAdapter {

        private ActivityPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mActivityDataList.get(position).view;
            // A view still attached to a parent is returned without being added again.
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public int getCount() {
            return mActivityDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so
            // removals and re-sorting show up.
            return POSITION_NONE;//refresh
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Swiping is enabled only with two or more pages, and the view is hidden when the list is
     * empty.
     */
    private void setView() {
        mViewPager.setPagingEnabled(mActivityDataList.size() > 1);
        // ViewPager raises limits below 1 to 1, so one neighbour on each side is still kept.
        mViewPager.setOffscreenPageLimit(0);
        setVisibility(mActivityDataList.isEmpty() ? GONE : View.VISIBLE);
        //数据为空时移除所有消息
        if (mActivityDataList.size() == 0) {
            mHandler.removeCallbacksAndMessages(null);
        }
        setDotLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending scroll messages so the handler does not keep paging a detached view; the
        // timer resumes only through addData, onScrollStart or a page selection.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds or trims dot views so their count matches the item count; new dots start disabled, and
     * setSelectedDot enables the current one.
     */
    private void setDotLayout() {
        //设置点布局
        if (mActivityDataList.size() > 1) {
            mDotLayout.setVisibility(VISIBLE);
            int childCount = mDotLayout.getChildCount();
            if (childCount < mActivityDataList.size()) {
                for (int i = childCount; i < mActivityDataList.size(); i++) {
                    View view = new View(mContext);
                    view.setBackgroundResource(R.drawable.dot_bg_selector);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dp2px(4.0F), DimenUtils.dp2px(4.0F));
                    lp.setMarginEnd(DimenUtils.dp2px(4.0F));
                    view.setEnabled(false);
                    view.setLayoutParams(lp);
                    mDotLayout.addView(view);
                }
            } else {
                // Extra dots are removed from the end, one at a time, until the counts match.
                while (mDotLayout.getChildCount() > mActivityDataList.size()) {
                    int index = mDotLayout.getChildCount() - 1;
                    mDotLayout.removeViewAt(index);
                }
            }
        } else {
            mDotLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns the wrapper views of matching items in sorted order, or an empty list if none match.
     */
    public List<View> getViewByType(int type) {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < mActivityDataList.size(); i++) {
            if (mActivityDataList.get(i).type == type) {
                viewList.add(mActivityDataList.get(i).view);
            }
        }
        return viewList;
    }

    /**
     * Wraps the view in an inflated container and centres it at wrap_content. Existing layout
     * params must be FrameLayout.LayoutParams or the cast throws, and the view must have no parent
     * for addView to succeed.
     */
    private View getItemView(View view) {
        ViewGroup parse = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_activity_viewpager, null);
        parse.addView(view);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        return parse;
    }

    /**
     * Enables only the dot at pos; a pos outside the dot range leaves every dot disabled.
     */
    private void setSelectedDot(int pos) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            View dotView = mDotLayout.getChildAt(i);
            dotView.setEnabled(pos == i);
        }
    }

    /**
     * Items are ordered by sort and are equal when their activityId matches; type groups items for
     * the clear and get methods.
     */
    public static class ActivityData implements Comparable {
        public View view;
        public int time;
        public int sort;
        public int type;
        public String activityId;

        public ActivityData(View v, int t, int s, int aType, String activityId) {
            this.view = v;
            this.time = t;
            this.sort = s;
            this.type = aType;
            this.activityId = activityId;
            // Only 0 is replaced by TIME_DEFAULT; other values, negative ones included, are kept
            // as given.
            if (this.time == 0) {
                this.time = TIME_DEFAULT;
            }
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Any object that is not an ActivityData compares as equal.
            if (!(o instanceof ActivityData)) {
                return 0;
            }

            // 按升序排列
            return Integer.compare(sort, ((ActivityData) o).sort);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ActivityData)) {
                return false;
            }
            ActivityData activityData = ((ActivityData) o);
            return activityData.activityId.equals(this.activityId);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, parents are told not to intercept, so horizontal drags stay with the
        // pager.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ViewCallBack {
        boolean isNineOrPk();

        List<View> getViewByType(int type);

        void clearDataByType(int type);

        void clearDataByActivityId(String activityId);

        void addActivityData(ActivityData activityData);
    }
}
