/*
 * Lists local videos in a pull-to-refresh grid and lets the user pick one to cut. onViewCreated
 * creates the ShortCutVideoManager and starts loading at page 1. Each successful load result
 * advances the page and requests the next one, so pages keep loading until a failure result ends
 * the refresh. Loaded beans are appended, without duplicates, to both videoList and the adapter's
 * list. Taps on grid items and on the back area are handled by two package-private listener
 * classes that read and write this fragment's fields.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.adapter.CutVideoAdapter;
import com.cmcm.live.R;
import com.cmcm.shortvideo.ShortCutVideoManager;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class ChooseVidFra extends BaseFra implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = ChooseVidFra.class.getName();
    CutVideoAdapter adapter;
    /**
     * Length in milliseconds of the last tapped video; the item-click listener sets it and reads
     * it back in its callbacks.
     */
    long selectedDuration;
    ShortCutVideoManager videoManager;

    private PullToRefreshGridView gridView;
    private View rootView = null;
    /**
     * Beans in grid order; the item-click listener indexes this list by position, so it must stay
     * in step with adapter.videos.
     */
    List<ViewNewSelectBean> videoList = new ArrayList<>();

    /**
     * 1-based page passed to loadLocalVideos; page 1 makes onVideosLoaded clear both lists before
     * appending.
     */
    private int page = 1;
    /**
     * Filled lazily by the item-click listener from the host activity's cutHandler.
     */
    Handler handler = null;

    public static ChooseVidFra newInstance() {
        return new ChooseVidFra();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_choose_vid, null);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.grid_view);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(this);
        adapter = new CutVideoAdapter(getContext());
        gridView.setAdapter(adapter);
        rootView.findViewById(R.id.left_area).setOnClickListener(new ChooseVidFraBackListener(this));
        TextView tv = (TextView) rootView.findViewById(R.id.title_left);
        tv.setText("Choose the Video");
        tv.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.title_text)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title_right)).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadVideos and the item-click listener both use videoManager, so it must exist before
        // the first load below.
        videoManager = new ShortCutVideoManager(handler3);
        gridView.setOnItemClickListener(new ChooseVidFraItemClickListener(this));
        showLoadingDialog();
        page = 1;
        loadVideos();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run without onViewCreated having created the manager.
        if(videoManager != null){
            videoManager.cancelled = true;
            videoManager.stop();
            videoManager = null;
        }
    }

    private void loadVideos() {
        videoManager.loadLocalVideos(getActivity(), page, new ShortCutVideoManager.ShortCutactionCall() {
            @Override
            public final void onResult(boolean success) {
                // A success result advances the page and requests it at once, so one pull keeps
                // loading page after page until a failure result ends the refresh spinner and
                // shows the no-video toast.
                if (success) {
                    page++;
                    loadVideos();
                } else {
                    dismissLoadingDialog();
                    gridView.onRefreshComplete();
                    ToastUtils.showResource(getContext(), R.string.cut_video_no_video, 0);
                }
            }

            @Override
            public final void onVideosLoaded(Object videos) {
                // On page 1 both lists are emptied, so a pull-down replaces the grid content
                // instead of appending to it.
                if (page == 1) {
                    videoList.clear();
                    adapter.videos.clear();
                }
                List<ViewNewSelectBean> list = (List<ViewNewSelectBean>) videos;
                if (list != null) {
                    // skip entries that are already shown
                    for (ViewNewSelectBean bean : list) {
                        if (!videoList.contains(bean)) {
                            videoList.add(bean);
                        }
                    }
                    // The adapter list gets the same filtering as videoList; if both start equal
                    // they end equal, which keeps tap positions mapped to the right bean.
                    for (ViewNewSelectBean bean : list) {
                        if (!adapter.videos.contains(bean)) {
                            adapter.videos.add(bean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                gridView.onRefreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes onVideosLoaded drop the old entries.
        page = 1;
        loadVideos();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page, which onVideosLoaded appends without clearing.
        page++;
        loadVideos();
    }
}
