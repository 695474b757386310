/*
 * Chartlet picker page inside VideoEditActivity: a pull-to-refresh grid of chartlets whose data
 * and loading come from the activity's ChartletPresenter. onResume wires the presenter to this
 * fragment as both callback and adapter source, then either shows the cached chartlets or loads
 * the first page. Pulling down reloads and pulling up loads more. Tapping an item closes the page
 * and downloads its image. Each click handler runs its body in a try block and notifies the
 * click-tracking aspect in finally.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoChartletMessage;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.shortvideo.presenter.ChartletPresenter;
import com.cmcm.shortvideo.view.adapter.ChartletListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ChartletFragment extends EditBaseFra implements View.OnClickListener, ChartletPresenter.ChartletFragmentCallback {
    /**
     * Static join point description passed with each onClick to the click-tracking aspect.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;
    private View rootView;
    private View backButton;
    private PullToRefreshGridView gridView;
    ChartletPresenter presenter;

    ChartletListAdapter adapter;

    // Join point metadata for the click tracking aspect
    static {
        Factory factory = new Factory("ChartletFragment.java", ChartletFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.fragment.ChartletFragment", "android.view.View",
                        "v", "", "void"), 102);
    }

    /**
     * The arguments bundle is empty; the fragment takes its data from the host's presenter.
     */
    public static ChartletFragment newInstance() {
        ChartletFragment fragment = new ChartletFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chartlet, container, false);

        backButton = rootView.findViewById(R.id.btn_back);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.chartlet_list);
        // Both pull directions start enabled; enablePullFromStart and enableBothPull switch the
        // mode later.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ChartletListAdapter(getContext());
        gridView.setAdapter(adapter);
        backButton.setOnClickListener(this);


        gridView.setOnRefreshListener(new ChartletRefreshListener(this));
        gridView.setOnItemClickListener(new ChartletClickListener(this));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The join point and the aspect call wrap the real work, and rethrow passes any throwable
        // on unchanged, so nothing is swallowed.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                if (v.getId() == R.id.btn_back) {
                    closeSelf();
                }
            } finally {
                // Runs even when closeSelf throws, so every click is reported.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    @Override
    public final void onBack() {
        closeSelf();
    }

    @Override
    public final boolean isPageInvisible() {
        return !isVisible();
    }

    @Override
    public final ChartletListAdapter getAdapter() {
        return adapter;
    }

    /**
     * gridView.onRefreshComplete() is called only while the view exists; the loading indicator is hidden either
     * way.
     */
    @Override
    public final void onLoadComplete() {
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
        hideLoading();
    }

    @Override
    public final void enablePullFromStart() {
        // The null checks cover calls that arrive before the view is created.
        if(null != gridView) {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public final void enableBothPull() {
        if(null != gridView){
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The host must be a VideoEditActivity, because any other host leaves presenter null and
        // the next line dereferences it.
        presenter = hostActivity instanceof VideoEditActivity ? ((VideoEditActivity) hostActivity).chartletPresenter : null;
        presenter.callback = this;
        // The presenter fills this fragment's adapter, which it reads back through the callback
        // that was just set.
        presenter.adapter = presenter.callback.getAdapter();
        // A missing or empty cached list shows the loading view and loads the first page;
        // otherwise the cached chartlets are shown without a request.
        if(presenter.chartletList == null || presenter.chartletList.size() == 0) {
            showLoading();
            presenter.loadChartlets(true);
        }else {
            adapter.setData(presenter.chartletList);
            adapter.notifyDataSetChanged();
        }
        ((VideoEditActivity) getActivity()).onChartletPageShown();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        // An in-flight chartlet request is cancelled by its id when the view is destroyed.
        if (this.presenter != null && this.presenter.isRequesting) {
            HttpManager.cancel(this.presenter.request.getId());
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static nested listener that holds the fragment explicitly: a pull-down loads with true
     * (first page) and a pull-up loads with false.
     */
    static final class ChartletRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
        final ChartletFragment fragment;

        ChartletRefreshListener(ChartletFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // The presenter is only set in onResume, so pulls made before then do nothing.
            if (fragment.presenter != null) {
                fragment.presenter.loadChartlets(true);
            }
        }

        @Override
        public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (fragment.presenter != null) {
                fragment.presenter.loadChartlets(false);
            }
        }
    }

    /**
     * Choosing a chartlet closes the list and downloads the file; ChartletPresenter.ChartletDownloadListener takes the result
     * with the url and id.
     */
    static final class ChartletClickListener implements AdapterView.OnItemClickListener {
        /**
         * Static join point description passed with each onItemClick to the item-click tracking
         * aspect.
         */
        private static final JoinPoint.StaticPart itemClickStaticPart;
        final ChartletFragment fragment;

        // Join point metadata for the item click tracking aspect
        static {
            Factory factory = new Factory("ChartletFragment.java", ChartletClickListener.class);
            itemClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemClick", "com.cmcm.cmlive.activity.fragment.ChartletFragment$ChartletClickListener",
                            "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 81);
        }

        @Override
         public void onItemClick(final AdapterView<?> _parent,  final View _view, final int _position, final long _id) {
            try {
                JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this,
                        new Object[]{_parent, _view, Conversions.intObject(_position), Conversions.longObject(_id)});
                try {
                    if (fragment.presenter != null) {
                        ChartletPresenter presenter = fragment.presenter;
                        // The item is read as a ChartletInfo twice: its image url, and its index,
                        // which serves as the chartlet id.
                        String url = ((VideoChartletMessage.ChartletInfo) fragment.adapter.getItem(_position)).imageUrl;
                        int chartletId = ((VideoChartletMessage.ChartletInfo) fragment.adapter.getItem(_position)).index;
                        // An empty url or a missing callback does nothing. Otherwise the page
                        // closes first, and the processing indicator and download start only when
                        // a host is set.
                        if (!TextUtils.isEmpty(url) && presenter.callback != null) {
                            presenter.callback.onBack();
                            if (presenter.host != null) {
                                presenter.host.showProcessing();
                                Commons.downloadFile(url, new ChartletPresenter.ChartletDownloadListener(presenter, url, chartletId));
                            }
                        }
                    }
                } finally {
                    AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        ChartletClickListener(ChartletFragment fragment) {
            this.fragment = fragment;
        }

        // Rethrows a checked throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
