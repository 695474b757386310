/*
 * Inflates the same module layout as the video sections and fills it with a fixed "global" title.
 * Its horizontal RecyclerView shows a SearchGlobalAdapter made from the context alone.
 */
package com.cmcm.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.search.adapter.SearchGlobalAdapter;
import com.cmcm.search.decoration.HorizontalItemOffsetDecoration;

/**
 * The countries section of the search page: the title over a horizontal row of countries.
 */
public class SearchGlobalView extends LinearLayout {

    public TextView titleView;
    public SearchGlobalAdapter adapter;

    public SearchGlobalView(Context context, int columnIndex, int columnCount) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_search_module_list, this);
        titleView = (TextView) findViewById(R.id.module_tv);
        // The title is set once here, so callers need not set it.
        titleView.setText(R.string.world_global_title);
        // The RecyclerView is kept only as a local; after construction it is reached through the
        // adapter or findViewById.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Turned off as in the video rows, so this horizontal list does not take part in the outer
        // list's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemOffsetDecoration());
        adapter = new SearchGlobalAdapter(context);
        recyclerView.setAdapter(adapter);
    }
}
