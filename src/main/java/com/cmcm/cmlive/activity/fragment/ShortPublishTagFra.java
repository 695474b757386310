/*
 * Lists short-video tags one page at a time and reports the tag the user taps, or null when they
 * close, through TagFraCallBack. A pull down or pull up calls loadTags, which sends a
 * ShortTagListMessage through HttpManager. The reply is turned into a MSG_SUCCESS, MSG_EMPTY or
 * MSG_FAILURE message and passed to the fragment's Handler, and only that Handler changes the
 * list, the page counter and the refresh mode. The page field is shared by the pull callbacks and
 * the Handler: pulls set or raise it before the request, and the Handler lowers it again when a
 * later page fails.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.cmlive.activity.adapter.ShortPushTagAdapter;
import com.cmcm.live.R;
import com.cmcm.shortvideo.ShortTagListMessage;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 选择短视频标签类
 */
public class ShortPublishTagFra extends BaseFra implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = ShortPublishTagFra.class.getName();
    private View rootView = null;
    /**
     * Builds the fragment with no arguments; the search mode, keyword and callback are fields with
     * no setter in this class.
     */
    public static ShortPublishTagFra newInstance() {
        ShortPublishTagFra selfFra = new ShortPublishTagFra();

        return selfFra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.fra_short_publish_tag, null);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.list_view);
        // Both directions start enabled. A success reply narrows this to pull-from-start once
        // hasNext is not positive.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this);
        // Item taps, the close button and touches on the root are each handled by a small static
        // class holding a reference back to this fragment.
        listView.setOnItemClickListener(new TagClickListener(this));
        rootView.findViewById(R.id.short_publish_close).setOnClickListener(new CloseClickListener(this));
        rootView.setOnTouchListener(new TouchSwallower(this));

        // Each successful reply appends to this adapter's dataList, which the Handler edits
        // directly before calling notifyDataSetChanged.
        adapter = new ShortPushTagAdapter(getContext());
        listView.setAdapter(adapter);
        // No request is sent here; the first load comes from a pull that runs onPullDownToRefresh.
        page = 1;

        return rootView;
    }

    //选择结果回调
    public interface TagFraCallBack {
        /**
         * Receives the tapped tag, or null when the close button is pressed.
         */
        void onTagSelected(ShortTagListMessage.ShortTagInfo tagInfo);
    }
    /**
     * When true, requests use type "2" with searchKeyword; otherwise type "1" with an empty
     * keyword.
     */
    boolean isSearch;
    String searchKeyword;
    TagFraCallBack callback;

    /**
     * One-based page number sent with the next request; 1 means the list is replaced rather than
     * appended to.
     */
    int page = 1;
    private int pageSize = 20;
    /**
     * Replaced on every loadTags call; only the latest request object is kept.
     */
    private ShortTagListMessage tagRequest;

    ShortPushTagAdapter adapter = null;
    /**
     * Filled in step with adapter.dataList, using the same duplicate check, so both hold the same
     * tags in the same order.
     */
    List<ShortTagListMessage.ShortTagInfo> tagList = new ArrayList<>();

    private PullToRefreshListView listView = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the queue and nulling the field together stop queued results from running, and
        // the request callback drops any reply that arrives later.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        dismissLoadingDialog();
    }

    /**
     * Outcome codes sent from the request callback to the Handler below.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAILURE = -1;
    private final int MSG_EMPTY = -2;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment, and all list changes happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SUCCESS: {
                    //有数据
                    ShortTagListMessage.TagListResult result = (ShortTagListMessage.TagListResult)msg.obj;
                    List<ShortTagListMessage.ShortTagInfo> newList = result.tags;

                    // A first-page reply replaces everything; a later page is appended.
                    if(page == 1) {
                        tagList.clear();
                        adapter.dataList.clear();
                    }

                    // Tags already present are skipped, using ShortTagInfo's equals, so
                    // overlapping pages add no duplicates.
                    if(newList != null) {
                        for (ShortTagListMessage.ShortTagInfo tagInfo : newList) {
                            if (!tagList.contains(tagInfo)) {
                                tagList.add(tagInfo);
                            }
                        }
                    }

                    if(newList != null) {
                        for (ShortTagListMessage.ShortTagInfo tagInfo : newList) {
                            if (!adapter.dataList.contains(tagInfo)) {
                                adapter.dataList.add(tagInfo);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // Stops the pull indicator before the mode may change below.
                    listView.onRefreshComplete();
                    dismissLoadingDialog();

                    // hasNext of zero or less turns off pull-up, so no further page is requested.
                    if(result.hasNext <= 0) {
                        listView.setMode(Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(Mode.BOTH);
                    }

                    //数据加载完毕
                    Intent intent = new Intent("hasData");
                    getContext().sendBroadcast(intent);

                    // Each successful reply, including a later page, scrolls the list back to its
                    // first row.
                    if (adapter.getCount() > 0) {
                        ((ListView) listView.getRefreshableView()).setSelection(0);
                    }

                    break;
                }
                // No break: an empty reply is handled exactly as a failure.
                case MSG_EMPTY: {
                    //空数据
                }
                case MSG_FAILURE: {
                    // A failed or empty later page steps the counter back so it is asked for again.
                    boolean loadingMore = page > 1;
                    if (loadingMore) {
                        page = page - 1;
                    }
                    // Inside VideoEditActivity a failed first page closes the page by broadcast and
                    // the refresh indicator is left running. Otherwise only the indicator and
                    // dialog are reset.
                    if (!loadingMore && activity != null && activity instanceof VideoEditActivity) {
                        //没有数据 关闭页面
                        Intent intent = new Intent("finish");
                        getContext().sendBroadcast(intent);
                    } else {
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Sends one page request for the current page and pageSize. Example: a second pull up with no
     * search sends page 3, size 20, type "1", keyword "".
     */
    final void loadTags(final String type, final String keyword) {
        tagRequest = new ShortTagListMessage(page, pageSize
                , type, keyword, new AsyncActionCallback() {
            @Override
            public final void onResult(int code, Object obj) {
                Message msg = new Message();
                // A reply counts as success only with code 1, a TagListResult object and at least
                // one tag; a result whose tag list is null or empty becomes MSG_EMPTY, and
                // anything else MSG_FAILURE.
                if(code == 1
                    && obj != null
                    && obj instanceof ShortTagListMessage.TagListResult) {

                    ShortTagListMessage.TagListResult result = (ShortTagListMessage.TagListResult)obj;
                    List<ShortTagListMessage.ShortTagInfo> newList = result.tags;
                    if(newList != null
                            && newList.size() > 0) {
                        msg.what = MSG_SUCCESS;
                        msg.obj = result;
                    }else {
                        //暂无标签
                        msg.what = MSG_EMPTY;
                    }
                } else {
                    msg.what = MSG_FAILURE;
                }

                // The handler is null after onDestroy, and the reply is then discarded.
                if(handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });

        HttpManager httpManager = HttpManager.getInstance();
        httpManager.send(tagRequest);
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull down always restarts from page 1, so the Handler clears the old list when the
        // reply arrives.
        page = 1;

        if(isSearch) {
            loadTags("2",searchKeyword);
        } else {
            loadTags("1","");
        }
    }


    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is raised before the request goes out, and a failed or empty reply lowers it
        // again.
        page = page + 1;

        if(isSearch) {
            loadTags("2",searchKeyword);
        } else {
            loadTags("1","");
        }
    }

    /**
     * Passes the adapter item under the tapped row to the callback; taps while the adapter is
     * empty or no callback is set do nothing.
     */
    static final class TagClickListener implements AdapterView.OnItemClickListener {
        private static final JoinPoint.StaticPart itemClickStaticPart;
        final ShortPublishTagFra fragment;

        static {
            Factory factory;
            // Describes onItemClick's signature once per class for the analytics aspect that
            // receives each click's join point.
            itemClickStaticPart = (factory = new Factory("ShortPublishTagFra.java", TagClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemClick", "com.cmcm.cmlive.activity.fragment.ShortPublishTagFra$TagClickListener",
                    "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 100);
        }

        TagClickListener(final ShortPublishTagFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            try {
                JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this, new Object[] { parent, view, Conversions.intObject(position), Conversions.longObject(id) });
                try {
                    if (this.fragment.adapter != null
                            && this.fragment.adapter.getCount() > 0
                            && this.fragment.callback != null) {
                        // The row position is reduced by one before the adapter lookup, since the
                        // pull-to-refresh list places a row ahead of the adapter's items; tapping
                        // the second visible row selects adapter item 0.
                        this.fragment.callback.onTagSelected((ShortTagListMessage.ShortTagInfo) this.fragment.adapter.getItem(position - 1));
                    }
                } finally {
                    // In the finally block, so the analytics aspect sees the click even when the
                    // callback throws.
                    AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        //原样重新抛出异常，不做包装
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Close reports null to the callback to mean that no tag was chosen; with no callback set, the
     * click does nothing.
     */
    static final class CloseClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart clickStaticPart;
        final ShortPublishTagFra fragment;

        static {
            Factory factory;
            clickStaticPart = (factory = new Factory("ShortPublishTagFra.java", CloseClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ShortPublishTagFra$CloseClickListener", "android.view.View",
                    "v", "", "void"), 108);
        }

        CloseClickListener(final ShortPublishTagFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
                try {
                    if (this.fragment.callback != null) {
                        // The aspect call in the finally block below still runs after this.
                        this.fragment.callback.onTagSelected(null);
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        //原样重新抛出异常，不做包装
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Returns true for every touch on the root view, so the event is consumed there.
     */
    static final class TouchSwallower implements View.OnTouchListener {
        final ShortPublishTagFra fragment;

        TouchSwallower(final ShortPublishTagFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent motionEvent) {
            //防止点击穿透
            return true;
        }
    }
}
