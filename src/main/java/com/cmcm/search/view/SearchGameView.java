package com.cmcm.search.view;

import android.content.Context;

import com.cmcm.search.adapter.SearchCommonVideoListAdapter;
import com.cmcm.search.adapter.SearchGameAdapter;

/**
 * The games section of the search page: its title over a horizontal row of game videos.
 */
public class SearchGameView extends SearchCommonVideoListView {

    public SearchGameAdapter adapter;

    public SearchGameView(Context context, int columnIndex, int columnCount) {
        super(context, columnIndex, columnCount);
        adapter = (SearchGameAdapter) super.adapter;
    }

    @Override
    protected SearchCommonVideoListAdapter createAdapter(Context context, int columnIndex, int columnCount) {
        return new SearchGameAdapter(context, columnIndex, columnCount);
    }
}
