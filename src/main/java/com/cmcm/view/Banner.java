/*
 * Shows an image carousel that pages sideways and advances on its own, built from a BannerData
 * list, with a row of dots marking the current page. setData stores the list and hands it to an
 * adapter that reports an almost endless page count, so pages wrap by taking the position modulo
 * the list size. computeViewPagerHeight loads the first image and sizes the pager to fit the
 * screen width; only then are the dots built, the view shown and the callback told the height.
 * Auto-advance runs as a self-rescheduling message on a background HandlerThread that posts page
 * turns to the UI thread. Touch dispatch toggles an ancestor MySwipeRefreshLayout so that sideways
 * swipes don't start a pull-to-refresh.
 */
package com.cmcm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.CMHandlerThread;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerCacheImpl;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.adapter.BannerGotoAdapter;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.notification.NotificationCommon;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.view.AdaptiveImageView;
import com.cmcm.util.LogUtils;
import com.torrovex.tasksystem.banner.BannerData;
import com.torrovex.tasksystem.banner.BannerItemData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Banner extends FrameLayout {
    public static final String TAG = "Banner";
    /**
     * Of these type codes, the code here compares mType only with TYPE_HOMEPAGE, which turns on
     * the extra tracing when a page is selected or clicked.
     */
    public static final int TYPE_HOMEPAGE = 1;
    public static final int TYPE_FOUND = 2;
    public static final int TYPE_BOY = 3;
    public static final int TYPE_GIRL = 4;
    public static final int TYPE_TALENT = 5;
    public static final int TYPE_GLOBAL = 6;
    public static final int TYPE_GAME = 7;
    public static final int TYPE_SHORT_VIDEO = 8;
    public static final int TYPE_PLAYGROUND = 9;
    public BannerAdapter mAdapter;
    public View mRootView;
    private Context context;

    private Activity mAct;
    private View viewRoot;
    public interface BannerCallBack {
        void show(int height);
        void close(BannerItemData bannerItemData);
    }
    private CustomViewPager viewPager;
    private LinearLayout llDotGroup;
    private ArrayList<BannerItemData> bannerItemDatas;
    /**
     * Index (0 to size-1) of the dot that is currently enabled, kept so the next page selection
     * can disable it.
     */
    private int currentDotPosition = 0;
    private boolean isScroll = false;
    /**
     * Delay in milliseconds between automatic page advances, also used as the countdown that
     * restarts after each page change.
     */
    private long scrollTimeOffset = 3000;
    /**
     * Pager height in pixels worked out from the first image; 0 means it has not been computed
     * yet, which forces the image to load.
     */
    private int mViewPagerHeight = 0;
    private WorkerHandler mWorkHandler;
    private HandlerThread mWorkerThread;

    private BannerCallBack mBannerCallBack;
    /**
     * Read by the close-button listener when it fires, so it reports the page shown at click time.
     */
    private BannerItemData mBannerItemData;//当前的BI
    MySwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Touch position of the previous DOWN or MOVE event, so each move is compared with the event
     * just before it rather than with the initial touch.
     */
    private float mOldX,mOldY;

    /**
     * Previous list saved by setData; used to decide whether the dots must be rebuilt and whether
     * the height must be recomputed.
     */
    private ArrayList<BannerItemData> oldBannerItemDatas;

    private int mType;
    private boolean first = true;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Casts the context to Activity, so creating this view with a context that is not an Activity
     * throws ClassCastException. The view starts GONE and stays hidden until a height has been
     * computed. Each instance starts its own worker thread here, which lives until
     * stopBannerScrollThread is called.
     */
    public void init(Context context) {
        setVisibility(View.GONE);
        this.context = context;
        mAct = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params are supplied by the addView call below.
        viewRoot = inflater.inflate(com.cmcm.live.R.layout.video_list_banner, null);
        viewRoot.setBackgroundColor(0x00000000);
        mRootView = viewRoot.findViewById(R.id.container);
        addView(viewRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        startBannerScrollThread();
    }

    /**
     * The handler is bound to the worker thread's looper, so handleMessage runs off the UI thread
     * and must post any view changes back.
     */
    private void startBannerScrollThread() {
        mWorkerThread = new CMHandlerThread("Banner.Thread");
        mWorkerThread.start();
        mWorkHandler = new WorkerHandler(mWorkerThread.getLooper());
    }

    /**
     * Pending advance messages are removed first; quitSafely then lets messages that are already
     * due finish before the looper stops.
     */
    public void stopBannerScrollThread() {
        if (mWorkerThread != null) {
            mWorkHandler.removeMessages(WorkerHandler.MSG_UPDATE_UI);
            mWorkerThread.quitSafely();
            mWorkerThread = null;
        }
    }

    /**
     * Each MSG_UPDATE_UI posts a one-page advance to the UI thread and schedules the next message.
     * The loop ends once any condition fails: scrolling stopped, fewer than two items, or the
     * activity finishing or destroyed.
     */
    class WorkerHandler extends Handler {
        public static final int MSG_UPDATE_UI = 1;

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_UI && isScroll && bannerItemDatas != null && bannerItemDatas.size() > 1
                    && mAct != null && !mAct.isFinishing() && !mAct.isDestroyed()) {
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Incrementing without wrapping works because getCount is
                        // Integer.MAX_VALUE and items are chosen modulo size. For example, with 3
                        // items, page 4 shows item 1.
                        int currentItem = viewPager.getCurrentItem();
                        currentItem++;
                        viewPager.setCurrentItem(currentItem); // 切换当前显示的图片
                    }
                });
                sendUpdateUIMsg();
            }
        }
    }

    /**
     * Removing before sending keeps at most one pending message and restarts the full countdown.
     * Because onPageSelected calls this, a manual swipe delays the next automatic advance by a
     * whole interval.
     */
    private void sendUpdateUIMsg() {
        if (mWorkHandler != null) {
            mWorkHandler.removeMessages(WorkerHandler.MSG_UPDATE_UI);
            mWorkHandler.sendEmptyMessageDelayed(WorkerHandler.MSG_UPDATE_UI, scrollTimeOffset);
        }
    }

    public void startScroll() {
        // Guard so repeated calls don't start a second message chain.
        if (isScroll) {
            return;
        }

        isScroll = true;
        sendUpdateUIMsg(); // 发送一个延时消息，去更新一下UI
    }


    /**
     * Only clears the flag. The pending message still arrives, but handleMessage neither advances
     * nor reschedules, so the loop ends within one interval.
     */
    public void stopScroll() {
        isScroll = false;
    }

    private void initView() {
        viewPager = (CustomViewPager) viewRoot.findViewById(com.cmcm.live.R.id.viewpager);
        llDotGroup = (LinearLayout) viewRoot.findViewById(com.cmcm.live.R.id.ll_dot_group);
        mAdapter = new BannerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
        // Replaces ViewPager's private mScroller with a FixedSpeedScroller through reflection to
        // control the page animation speed. If the field is missing or can't be set, the exception
        // is ignored and the default scroller stays.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AutoScrollView.FixedSpeedScroller scroller = new AutoScrollView.FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Runs after each page image loads. Shows the close button only when the cloud config value
     * showMainListBanner is 1; a click reports the currently selected item through the callback.
     */
    private void setClose() {
        final View close = viewRoot.findViewById(com.cmcm.live.R.id.ads_close_ll);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerCallBack != null) {
                    mBannerCallBack.close(mBannerItemData);
                }
            }
        });

        if (CloudConfigExtra.getInt("control", "showMainListBanner", 0) == 1) {
            close.setVisibility(VISIBLE);
        } else {
            close.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the dots only when the item count changed or none exist yet. For example, swapping
     * 3 items for 3 other items keeps the existing dots and their enabled states unchanged.
     */
    private void initDot() {

        int oldSize = 0;
        if (oldBannerItemDatas != null) {
            oldSize = oldBannerItemDatas.size();
        }

        int newSize = bannerItemDatas.size();

        // 动态添加小圆点
        if (oldSize != newSize || llDotGroup.getChildCount() == 0) {
            llDotGroup.removeAllViews();

            for (int i = 0; i < newSize; i++) {
                View view = new View(context);
                // 通过选中状态实现不同的底色
                view.setBackgroundResource(com.cmcm.live.R.drawable.dot_bg_selector);
                // 设置布局的重要属性
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(6.0F),
                        DimenUtils.dpToPx(6.0F));

                layoutParams.setMarginEnd(DimenUtils.dpToPx(4.0F));

                // The selected dot is marked through its enabled state, set here by comparing the
                // pager's raw current item with the dot index.
                if (viewPager != null && viewPager.getCurrentItem() == i) {
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }

                view.setLayoutParams(layoutParams);
                llDotGroup.addView(view);
            }

        }
    }

    /**
     * Returns the view with id ads_close, or null if the root was never inflated.
     */
    public View getCloseView() {
        if (viewRoot != null) {
            return viewRoot.findViewById(com.cmcm.live.R.id.ads_close);
        }
        return null;
    }

    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Restarts the auto-advance countdown, maps the raw position to an item index, moves the
         * enabled state from the old dot to the new one and records the current item. For the
         * homepage type it also traces the item id as an int and sends an activity report with
         * action 1; the click path sends 2.
         */
        @Override
        public void onPageSelected(int position) {
            sendUpdateUIMsg();

            if (bannerItemDatas != null && bannerItemDatas.size() > 0) {
                int size = bannerItemDatas.size();
                // Raw pager positions grow without bound; for example, with 4 items, position 10
                // maps to item 2.
                position = position % size;
                mBannerItemData = bannerItemDatas.get(position);
                if (llDotGroup != null) {
                    View oldView = llDotGroup.getChildAt(currentDotPosition);
                    if (oldView != null) {
                        oldView.setEnabled(false);
                    }
                    View newView = llDotGroup.getChildAt(position);
                    if (newView != null) {
                        newView.setEnabled(true);
                    }
                }
                currentDotPosition = position;
            }

            if(mBannerItemData != null && mType == TYPE_HOMEPAGE){
                if(!TextUtils.isEmpty(mBannerItemData.id)){
                    try {
                        // Ids that are not numeric throw NumberFormatException and are skipped
                        // silently, but the activity report below still runs.
                        BaseTracer tracer = new BaseTracerCacheImpl("kewl_180003");
                        tracer.putInt("tag", Integer.valueOf(mBannerItemData.id).intValue());
                        tracer.report();
                    } catch (NumberFormatException e) {
                    }
                }

                AppActivityReport.report(mBannerItemData.url, mBannerItemData.title, mBannerItemData.id, mBannerItemData.img, mBannerItemData.bannertype, mBannerItemData.extra, 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Adapter for the near-endless pager. Destroyed pages go into a pool of weak references, and
     * instantiateItem reuses a live pooled AdaptiveImageView before creating a new one.
     */
    class BannerAdapter extends PagerAdapter {

        private List<WeakReference<AdaptiveImageView>> adaptiveImageViews;

        private BannerAdapter() {
            adaptiveImageViews = new ArrayList<WeakReference<AdaptiveImageView>>();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no list, getCount is 0 and this returns null.
            if (bannerItemDatas != null) {
                int size = bannerItemDatas.size();
                final AdaptiveImageView bannerImageview = getAdaptiveImageView();
                bannerImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int index = position % size;
                final BannerItemData bannerItemData = bannerItemDatas.get(index);
                bannerImageview.setData(bannerItemData);
                // The tag holds the item index so getItemPosition can later check whether this
                // view still shows the same item.
                bannerImageview.setTag(index);

                LogUtils.log();
                bannerImageview.loadImage(bannerItemData.img, new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The close button is set up only after an image has loaded successfully;
                        // a failed load leaves it unchanged.
                        setClose();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
                bannerImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mType == TYPE_HOMEPAGE) {
                            BaseTracer tracer = new BaseTracerImpl("kewl_180004");
                            tracer.putInt("kid", 1);//首页Banner
                            tracer.putString("tag", bannerItemData.id).report();
                            LogUtils.log();
                        }

                        // The value sent is the 1-based item index plus 120; for example, item 0
                        // sends 121 and item 2 sends 123.
                        PostALGDataUtil.post(index + 1 + 120);

                        clickBanner(bannerItemData);
                    }
                });

                container.addView(bannerImageview);

                return bannerImageview;
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            if (bannerItemDatas != null && bannerItemDatas.size() > 0) {
                // An almost endless count lets paging wrap in both directions; with a single item,
                // setData turns paging off.
                return Integer.MAX_VALUE;
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.log();
            container.removeView((View) object);
            // Views removed from the pager go back to the pool for reuse.
            addAdaptiveImageView(object);
        }

        @Override
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged, a page is kept when its tagged index is still in range and
         * the new item at that index equals its data by BannerItemData.equals. Otherwise
         * POSITION_NONE makes the pager destroy and recreate it. For example, going from [A,B,C]
         * to [A,X] keeps page 0 and recreates pages 1 and 2.
         */
        @Override
        public int getItemPosition(Object object) {

            if (object != null && object instanceof AdaptiveImageView) {

                AdaptiveImageView view = (AdaptiveImageView) object;
                BannerItemData data = view.getData();

                int tag = NotificationCommon.parseIntOrDefault(view.getTag());

                int size = bannerItemDatas.size();

                if (tag != -1 && data != null && tag < size) {
                    if (data.equals(bannerItemDatas.get(tag))) {
                        LogUtils.log();
                        return POSITION_UNCHANGED;
                    }

                }
            }

            LogUtils.log();

            return POSITION_NONE;
        }

        /**
         * Takes the first pool entry whose view is still alive, removes that entry and returns the
         * view; otherwise creates a new view with the Activity. Cleared references are left in the
         * list.
         */
        private AdaptiveImageView getAdaptiveImageView() {

            AdaptiveImageView view = null;
            WeakReference<AdaptiveImageView> reffer = null;
            for (WeakReference<AdaptiveImageView> ref : adaptiveImageViews) {
                if (ref != null) {
                    view = ref.get();

                    if (view != null) {
                        reffer = ref;
                        break;
                    }
                }
            }

            if (view == null) {
                view = new AdaptiveImageView(mAct);
            } else {
                adaptiveImageViews.remove(reffer);
            }

            return view;
        }

        private void addAdaptiveImageView(Object object) {
            if (object != null && object instanceof AdaptiveImageView) {

                AdaptiveImageView view = (AdaptiveImageView) object;
                if (!adaptiveImageViews.contains(view)) {
                    adaptiveImageViews.add(new WeakReference<AdaptiveImageView>(view));
                }
            }
        }

    }

    /**
     * Null or empty data is ignored, so the previous list stays. Otherwise the method saves the
     * old list, starts the height computation, resets the current item to the first one, turns on
     * paging and dots only for two or more items, and refreshes the adapter.
     */
    public void setData(BannerData data) {

        if (data != null && data.data != null && data.data.size() > 0) {

            oldBannerItemDatas = bannerItemDatas;//保存老数据
            bannerItemDatas = data.data;
            StringBuilder sb = new StringBuilder("size = ");
            sb.append(bannerItemDatas.size());
            LogUtils.log();

            computeViewPagerHeight();

            // The close callback reports item 0 until a page-selected event changes this.
            mBannerItemData = bannerItemDatas.get(0);
            if (bannerItemDatas.size() > 1) {
                if (viewPager != null) {
                    viewPager.setPagingEnabled(true);
                }

                if (llDotGroup != null) {
                    llDotGroup.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewPager != null) {
                    viewPager.setPagingEnabled(false);
                }

                if (llDotGroup != null) {
                    llDotGroup.setVisibility(View.GONE);
                }
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the current list is not empty, marks the first incoming item with type "2" and sets its
     * url to "2" or "3", switching between the two on each call through the first flag.
     */
    private void change(BannerData data) {
        LogUtils.log();
        if (data != null) {
            Iterator iterator = data.data.iterator();
            if (iterator.hasNext()) {
                BannerItemData item = (BannerItemData) iterator.next();
                LogUtils.log();
                if (bannerItemDatas != null && bannerItemDatas.size() > 0) {
                    LogUtils.log();
                    BannerItemData temp = bannerItemDatas.get(0);
                    item.type = "2";

                    if (first) {
                        item.url = "2";
                        first = false;
                    } else {
                        item.url = "3";
                        first = true;
                    }
                }
            }
        }
    }

    /**
     * Skips loading when a height is already known and the first image URL has not changed. An
     * empty first URL or a failed load changes nothing, so a banner that never got a height stays
     * hidden.
     */
    private void computeViewPagerHeight() {
        String oldimg = "";

        String img = "";

        if (oldBannerItemDatas != null && oldBannerItemDatas.size() > 0) {
            BannerItemData item = oldBannerItemDatas.get(0);
            oldimg = item.img;
        }

        if (bannerItemDatas != null && bannerItemDatas.size() > 0) {
            BannerItemData item = bannerItemDatas.get(0);
            img = item.img;
        }

        if (!TextUtils.isEmpty(img)) {
            if (mViewPagerHeight != 0 && TextUtils.equals(oldimg, img)) {
                //没有新的图片，也有高度，不需要再次加载
            } else {
                //有替换下来的图片或者当前的高度为0都都需要去加载图片，然后计算
                Commons.loadImage(img, new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            int width = DimenUtils.getScreenWidth();
                            int oldWidth = loadedImage.getWidth();
                            int oldHeight = loadedImage.getHeight();
                            // Scales the bitmap height to the screen width; for example, a width
                            // of 1080 and a 720x240 bitmap give 1080/720 × 240 = 360.
                            mViewPagerHeight = (int) ((width / (float) oldWidth) * oldHeight);
                            // Layout params, dots and visibility are changed on the main thread
                            // through MainThreadHandler.
                            MainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    //开始赋值
                                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                                    if (layoutParams.height != mViewPagerHeight) {
                                        layoutParams.height = mViewPagerHeight;
                                        viewPager.setLayoutParams(layoutParams);
                                    }

                                    // Dots are built and the view becomes visible only here, after
                                    // the height is known.
                                    initDot();
                                    setVisibility(VISIBLE);

                                    if (mBannerCallBack != null) {
                                        mBannerCallBack.show(mViewPagerHeight);
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }
                });
            }
        }
    }

    /**
     * Opens the item's target through GotoUtil with a BannerGotoAdapter, then sends an activity
     * report with action 2 (page selection sends 1).
     */
    public void clickBanner(BannerItemData item) {
        GotoUtil.init();
        GotoUtil.gotoPage(mAct, new BannerGotoAdapter(item), item);
        AppActivityReport.report(item.url, item.title, item.id, item.img, item.bannertype, item.extra, 2);
    }

    public void setBannerCallBack(BannerCallBack bannerCallBack) {
        this.mBannerCallBack = bannerCallBack;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        StringBuilder sb = new StringBuilder("Banner :: dispatchTouchEvent() params: ev = [");
        sb.append(ev.getAction()).append("]");

        //当viewPager响应左右滑动事件时，不允许MySwipeRefreshLayout响应上下拉动的滑动事件。
        //当viewPager响应上下滑动事件时，允许MySwipeRefreshLayout响应上下拉动的滑动事件。
        float x = ev.getX();
        float y = ev.getY();

        // Refresh is turned off on DOWN so a pull can't begin before the direction is known; each
        // MOVE decides from the change since the previous event; UP and CANCEL turn it back on.
        // The event always goes on to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setRefreshEnable(false);
                mOldX = x;
                mOldY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dValueX = mOldX - x;
                float dValueY = mOldY - y;
                // For example, moving from (100,50) to (80,45) gives dx=20 and dy=5, so the move
                // counts as sideways and refresh stays off; equal changes count as vertical.
                if (Math.abs(dValueX) > Math.abs(dValueY)) {
                    //左右滑动
                    setRefreshEnable(false);
                } else {
                    setRefreshEnable(true);
                }
                mOldX = x;
                mOldY = y;
                break;
            case MotionEvent.ACTION_UP:
                setRefreshEnable(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setRefreshEnable(true);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Walks up the parents to the nearest MySwipeRefreshLayout and caches it. If none is found,
     * nothing happens and the search repeats on the next call. Both its own refresh flag and its
     * standard enabled state are set.
     */
    private void setRefreshEnable(boolean refreshEnable) {
        if(mSwipeRefreshLayout == null){
            ViewParent parent = this;
            while (parent != null){
                parent = parent.getParent();
                if(parent instanceof  MySwipeRefreshLayout){
                    mSwipeRefreshLayout = (MySwipeRefreshLayout)parent;
                    mSwipeRefreshLayout.setRefreshEnable(refreshEnable);
                    mSwipeRefreshLayout.setEnabled(refreshEnable);
                    break;
                }
            }
        }else{
            mSwipeRefreshLayout.setRefreshEnable(refreshEnable);
            mSwipeRefreshLayout.setEnabled(refreshEnable);
        }
    }
}
