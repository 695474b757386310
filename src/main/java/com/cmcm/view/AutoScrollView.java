/*
 * Shows a list of ScrollItemData as an endlessly paging ViewPager with a row of dot indicators,
 * and advances one page at a time on a timer. setData swaps in a new list, rebuilds the dots when
 * the item count changes, installs a fresh adapter and returns to page 0. A handler on a
 * background HandlerThread holds at most one delayed message. When it fires while isScroll is set
 * and there is more than one item, it posts a page advance to the UI thread and re-arms itself.
 * Every page selection also re-arms it, so the countdown restarts after a manual swipe. The
 * adapter reports Integer.MAX_VALUE pages, maps each position to an item modulo the list size, and
 * recycles item views through a weak-reference pool.
 */
package com.cmcm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.util.CMHandlerThread;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.view.DarkProgressBar;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.LogUtils;
import com.torrovex.cmvideo.chat.bonus.ScrollItemData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动栏
 */
public class AutoScrollView extends FrameLayout {
    public static final String TAG = "Banner";
    private Context context;
    private Activity mAct;
    /**
     * Index of the enabled dot in llDotGroup; onPageSelected keeps it within 0..size-1 through the
     * modulo, and setData resets it to 0.
     */
    private int currentDotPosition = 0;
    private ArrayList<ScrollItemData> bannerItemDatas;
    /**
     * The previous list, kept only so initDot can compare sizes and skip rebuilding the dots when
     * the count is unchanged.
     */
    private ArrayList<ScrollItemData> oldBannerItemDatas;
    /**
     * Item on the current page, updated in onPageSelected; its type decides which selection
     * listeners fire.
     */
    private ScrollItemData mBannerItemData;
    private View viewRoot;
    public View mRootView;
    private CustomViewPager viewPager;
    private LinearLayout llDotGroup;
    /**
     * Read by the worker handler; while false the timer message is consumed without re-arming, so
     * startScroll alone does not restart the chain until setData or a page selection calls
     * sendUpdateUIMsg.
     */
    private boolean isScroll = false;
    private HandlerThread mWorkerThread;
    private WorkerHandler mWorkHandler;
    public BannerAdapter mAdapter;
    /**
     * Delay between automatic advances: 20 * 1000 = 20000 ms.
     */
    private long scrollTimeOffset = 20 * 1000;
    private boolean switchStateOn = true;//滚动信息开关  默认true打开

    private OnScrollItemClickListener itemClick;

    public AutoScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public AutoScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        //这里默认先隐藏
        setVisibility(GONE);
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the worker
        // handler needs mAct to run page changes on the UI thread.
        mAct = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewRoot = inflater.inflate(R.layout.auto_scroll_view, null);
        viewRoot.setBackgroundColor(Color.TRANSPARENT);
        mRootView = viewRoot.findViewById(R.id.container);
        addView(viewRoot, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        // Each instance starts its own thread here, at construction, and owns it until
        // stopScrollThread quits it.
        startBannerScrollThread();
    }

    private void startBannerScrollThread() {
        mWorkerThread = new CMHandlerThread("AutoScrollView.Thread");
        mWorkerThread.start();
        // The handler is bound to the worker looper, so handleMessage runs off the UI thread;
        // HandlerThread.getLooper waits until that looper is ready.
        mWorkHandler = new WorkerHandler(mWorkerThread.getLooper());
    }

    private void sendUpdateUIMsg() {
        if (mWorkHandler != null) {
            // Removing before sending keeps at most one pending MSG_UPDATE_UI, so repeated calls
            // restart the 20 s countdown instead of stacking several advances.
            mWorkHandler.removeMessages(WorkerHandler.MSG_UPDATE_UI);
            mWorkHandler.sendEmptyMessageDelayed(WorkerHandler.MSG_UPDATE_UI, scrollTimeOffset);
        }
    }

    public void stopScrollThread() {
        if (mWorkerThread != null) {
            mWorkHandler.removeMessages(WorkerHandler.MSG_UPDATE_UI);
            mWorkerThread.quitSafely();
            // Nulling the thread makes any later call a no-op.
            mWorkerThread = null;
        }
    }

    public void startScroll() {
        isScroll = true;
    }

    public void stopScroll() {
        isScroll = false;
    }

    private void initView() {
        viewPager = (CustomViewPager) viewRoot.findViewById(R.id.viewpager);
        llDotGroup = (LinearLayout) viewRoot.findViewById(R.id.ll_dot_group);
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
        // Uses reflection to replace ViewPager's private mScroller with FixedSpeedScroller, so
        // page animations from setCurrentItem take a fixed duration; if the field is missing or
        // inaccessible the exception is caught and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException
                | IllegalArgumentException
                | IllegalAccessException e) {
        }
    }

    /**
     * Rebuilds the dots only when the count differs from the previous list or the group is empty;
     * replacing 3 items with 3 items keeps the existing three dots and their enabled states. Each
     * new dot is 6 dp square with a 4 dp end margin and starts disabled, because setSelectedDot
     * marks the current page by enabling its dot.
     */
    private void initDot() {
        int oldSize = 0, newSize = bannerItemDatas.size();
        if (oldBannerItemDatas != null) {
            oldSize = oldBannerItemDatas.size();
        }
        if (oldSize != newSize || llDotGroup.getChildCount() == 0) {
            llDotGroup.removeAllViews();
            for (int i = 0; i < newSize; i++) {
                View view = new View(context);
                view.setBackgroundResource(R.drawable.dot_bg_selector);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DimenUtils.dpToPx(6.0F), DimenUtils.dpToPx(6.0F));
                layoutParams.setMarginEnd(DimenUtils.dpToPx(4.0F));
                view.setEnabled(false);
                view.setLayoutParams(layoutParams);
                llDotGroup.addView(view);
            }
        }
    }

    public void setData(ArrayList<ScrollItemData> bannerItemDataList) {
        // A null or empty list only hides the view and keeps the previous data and adapter.
        if (bannerItemDataList != null && bannerItemDataList.size() > 0) {
            // Restarts the auto-advance countdown on every non-empty update.
            sendUpdateUIMsg();
            oldBannerItemDatas = bannerItemDatas;
            // The caller's list is stored by reference; later changes to it reach the pages only
            // after notifyDataChanged or a new setData.
            bannerItemDatas = bannerItemDataList;
            new StringBuilder("size = ").append(bannerItemDatas.size());
            LogUtils.log();
            this.mBannerItemData = bannerItemDatas.get(0);
            initDot();
            // A single item turns swiping off and hides the dots; the worker handler also skips
            // advancing when size is 1.
            if (bannerItemDatas.size() > 1) {
                if (viewPager != null) {
                    viewPager.setPagingEnabled(true);
                }
                if (llDotGroup != null) {
                    llDotGroup.setVisibility(VISIBLE);
                }
            } else {
                if (viewPager != null) {
                    viewPager.setPagingEnabled(false);
                }
                if (llDotGroup != null) {
                    llDotGroup.setVisibility(GONE);
                }
            }

            // A new adapter on every call makes the pager drop all existing pages and bind them
            // again from page 0.
            mAdapter = new BannerAdapter();
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(0);
            // Runs before currentDotPosition is reset so the old dot is cleared. For example,
            // moving from dot 2 to a new list disables child 2 if it still exists and enables
            // child 0.
            setSelectedDot(currentDotPosition, 0);
            currentDotPosition = 0;
            // With the switch off, data is stored but the view stays hidden.
            if (switchStateOn) {
                setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this rebuilds every live page from the
     * current list; it does nothing before the first setData.
     */
    public void notifyDataChanged() {
        if (viewPager != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both startScroll overloads ignore the duration they receive and use mDuration (1000 ms), so
     * each page change animates at the same length regardless of the caller's requested duration.
     */
    public static class FixedSpeedScroller extends Scroller {

        private int mDuration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Pages are views inflated from live_auto_scroll_view_item; instantiateItem takes them from
     * the pool and destroyItem returns them.
     */
    class BannerAdapter extends PagerAdapter {
        private List<WeakReference<View>> views = new ArrayList<>();

        private BannerAdapter() {
        }

        @Override
        public int getCount() {
            if (bannerItemDatas != null && bannerItemDatas.size() > 0) {
                // Reporting Integer.MAX_VALUE pages lets the index keep growing while
                // instantiateItem and onPageSelected reduce it modulo the list size.
                return Integer.MAX_VALUE;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (bannerItemDatas != null) {
                View view = getCacheView();
                ServerFrescoImage iconView =
                        (ServerFrescoImage) view.findViewById(R.id.iv_icon);
                View flProgress = view.findViewById(R.id.fl_progress);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                TextView tvNum = (TextView) view.findViewById(R.id.tv_progress_num);
                TextView redDot = (TextView) view.findViewById(R.id.red_dot);
                TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
                DarkProgressBar platePregress = (DarkProgressBar) view.findViewById(R.id.plate_progress);
                // Reduces the pager index to an item index: with 3 items, position 7 gives 7 % 3 =
                // 1, the second item; the reduced value is also stored as the view's tag.
                position = position % bannerItemDatas.size();
                final ScrollItemData bannerItemData = bannerItemDatas.get(position);
                // Every branch sets the visibility of each child explicitly because a pooled view
                // may still carry the visibilities of the item it showed before.
                if (bannerItemData.type == 2) {
                    iconView.displayImageByTag("leader_board_box_count_down_icon.webp");
                    flProgress.setVisibility(VISIBLE);
                    // For progress 3 and total 10 the label reads "3/10" and the bar has max 10
                    // and progress 3.
                    tvNum.setText(bannerItemData.progress + "/" + bannerItemData.total);
                    progressBar.setMax(bannerItemData.total);
                    progressBar.setProgress(bannerItemData.progress);
                    redDot.setVisibility(GONE);
                    txtContent.setVisibility(GONE);
                    platePregress.setVisibility(GONE);
                } else if (bannerItemData.type == 5) {
                    // For type 5, extra must be a PlateLuckyChangeMsgContent or the cast throws.
                    PlateLuckyChangeMsgContent msgContent = (PlateLuckyChangeMsgContent) bannerItemData.extra;
                    iconView.displayImageByTag("icon_plate_lucky_enter.webp");
                    flProgress.setVisibility(GONE);
                    redDot.setVisibility(GONE);
                    txtContent.setVisibility(VISIBLE);
                    // A lucky value that is a multiple of 100 (including 0) shows the hint string
                    // and hides the plate bar. Otherwise the number is shown and the bar gets the
                    // remainder: 250 shows "250" with progress 50.
                    if (msgContent.getLucky() % 100 == 0) {
                        txtContent.setText(R.string.lucky_plate_hint);
                        platePregress.setVisibility(GONE);
                    } else {
                        txtContent.setText(msgContent.getLucky() + "");
                        platePregress.setVisibility(VISIBLE);
                        platePregress.setProgress(msgContent.getLucky() % 100);
                    }

                } else {
                    // Any other type shows only its icon, with the progress area, red dot, text
                    // and plate bar all hidden.
                    iconView.displayImageByTag("task_star_enter_icon.png");
                    flProgress.setVisibility(GONE);
                    redDot.setVisibility(GONE);
                    txtContent.setVisibility(GONE);
                    platePregress.setVisibility(GONE);
                }
                // The listener is replaced on each bind, so a recycled view reports its current
                // item; itemClick is read at click time, so a listener set later still applies.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClick != null) {
                            itemClick.onItemClick(bannerItemData);
                        }
                    }
                });
                view.setTag(position);
                container.addView(view);
                return view;
            }
            return null;
        }

        /**
         * 返回POSITION_NONE,使notifyDataSetChanged之后child view重新创建
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view goes back into the pool so a later instantiateItem can reuse it
            // instead of inflating again.
            View view = (View) object;
            container.removeView(view);
            addAdaptiveImageView(view);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Returns the first pooled view that has not been garbage-collected and drops its
         * reference from the pool; cleared references are skipped but remain in the list. When
         * none is alive it inflates a new item with no parent, which container.addView then
         * attaches.
         */
        private View getCacheView() {
            WeakReference<View> viewImage = null;
            View view = null;

            for (WeakReference<View> weakReference : views) {
                if (weakReference == null)
                    continue;

                if ((view = weakReference.get()) != null) {
                    viewImage = weakReference;
                    break;
                }
            }

            if (view == null) {
                view = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.live_auto_scroll_view_item, null);
            } else {
                views.remove(viewImage);
            }
            return view;
        }

        /**
         * The pool holds weak references, so views that are never reused can still be
         * garbage-collected.
         */
        private void addAdaptiveImageView(View view) {
            if (view == null)
                return;

            // 判断是否存在缓存中,如果不存在则加入
            if (!views.contains(view)) {
                views.add(new WeakReference<>(view));
            }
        }
    }

    /**
     * Runs on the worker thread: it only reads isScroll and bannerItemDatas there and touches
     * viewPager inside runOnUiThread.
     */
    class WorkerHandler extends Handler {

        public static final int MSG_UPDATE_UI = 1;

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    // When these checks fail the message is not re-sent, so the timer chain stops
                    // until setData or a page selection re-arms it.
                    if (isScroll && bannerItemDatas != null && bannerItemDatas.size() > 1) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Moves one page forward; with 3 items, page 5 (item 2) goes to
                                // page 6, which maps to item 0.
                                int nextPos = viewPager.getCurrentItem() + 1;
                                viewPager.setCurrentItem(nextPos);
                            }
                        });
                        // onPageSelected also calls sendUpdateUIMsg when the page changes; the
                        // remove in sendUpdateUIMsg keeps these from queueing two advances.
                        sendUpdateUIMsg();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        private BannerPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            sendUpdateUIMsg();
            if (bannerItemDatas != null && bannerItemDatas.size() > 0) {
                int relPosition = position % bannerItemDatas.size();
                mBannerItemData = bannerItemDatas.get(relPosition);
                setSelectedDot(currentDotPosition, relPosition);
                currentDotPosition = relPosition;
                if (mBannerItemData.type == 2 &&
                        null != onBonusSelectedListener) {
                    onBonusSelectedListener.onBonusSelected();
                }
                if (null != onSelectedListener) {
                    onSelectedListener.onSelected(mBannerItemData.type);
                }
            }
        }
    }

    /**
     * ViewGroup.getChildAt returns null for an index out of range, so an index left over from an
     * older, longer list is ignored.
     */
    private void setSelectedDot(int oldSelectedPosition, int selectedPosition) {
        if (llDotGroup != null) {
            View view = llDotGroup.getChildAt(oldSelectedPosition);
            if (view != null) {
                view.setEnabled(false);
            }

            view = llDotGroup.getChildAt(selectedPosition);
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    public interface OnScrollItemClickListener {
        void onItemClick(ScrollItemData itemData);
    }

    public void setItemClick(OnScrollItemClickListener listener) {
        itemClick = listener;
    }

    private OnBonusSelectedListener onBonusSelectedListener;

    public void setOnBonusSelectedListener(OnBonusSelectedListener onBonusSelectedListener) {
        this.onBonusSelectedListener = onBonusSelectedListener;
    }

    public interface OnBonusSelectedListener {
        void onBonusSelected();
    }

    private OnSelectedListener onSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(int type);
    }

    /**
     * Shows or hides the view at once whatever the data; setData later honours the same flag and
     * only shows the view while it is on.
     */
    public void setSwitch(boolean switchstate) {
        this.switchStateOn = switchstate;
        setVisibility(switchStateOn ? View.VISIBLE : View.GONE);
    }
}
