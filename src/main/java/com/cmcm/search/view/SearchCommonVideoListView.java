/*
 * Inflates the shared module layout and wires its RecyclerView as a horizontal list with item
 * offsets and a video adapter. The adapter comes from the overridable createAdapter, so a subclass
 * can swap in its own adapter type. Click handling is set by writing the listener into the
 * adapter. getLiveInScreen asks RecyclerViewHelper which of the adapter's videos are visible in
 * the row.
 */
package com.cmcm.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.search.adapter.SearchCommonVideoListAdapter;
import com.cmcm.search.bean.SearchCommonResult;
import com.cmcm.search.decoration.HorizontalItemOffsetDecoration;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.RecyclerViewHelper;

import java.util.List;

/**
 * One video section of the search page: its title over a horizontal row of its videos.
 */
public class SearchCommonVideoListView extends LinearLayout {

    public TextView titleView;
    protected RecyclerView recyclerView;
    public SearchCommonVideoListAdapter adapter;
    public SearchCommonResult searchResult;

    public SearchCommonVideoListView(Context context, int columnIndex, int columnCount) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_search_module_list, this);
        titleView = (TextView) findViewById(R.id.module_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A horizontal row inside the vertical search list hands it no scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemOffsetDecoration());
        // The adapter must be made before setAdapter, and it is made here in the superclass
        // constructor.
        adapter = createAdapter(context, columnIndex, columnCount);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs inside the constructor, before any subclass field is assigned, so an override should
     * only build and return an adapter. SearchGameView returns its game adapter here and then
     * stores a typed reference to it.
     */
    protected SearchCommonVideoListAdapter createAdapter(Context context, int columnIndex, int columnCount) {
        return new SearchCommonVideoListAdapter(context, columnIndex, columnCount);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        // The adapter is null only if an override of createAdapter returned null; in that case the
        // listener is dropped.
        if (adapter != null) {
            adapter.videoClickListener = listener;
        }
    }

    /** The videos of the row now on screen, for the page's show report. */
    public List<VideoDataInfo> getLiveInScreen() {
        // With no adapter a null list is passed in place of the videos.
        return RecyclerViewHelper.collectVisibleVideos(recyclerView, adapter == null ? null : adapter.dataList, 1);
    }
}
