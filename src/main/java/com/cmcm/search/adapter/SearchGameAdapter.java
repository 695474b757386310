package com.cmcm.search.adapter;

import android.content.Context;

/**
 * The game videos of the search page in a row, shown and opened as the other video sections are.
 */
public class SearchGameAdapter extends SearchCommonVideoListAdapter {

    public SearchGameAdapter(Context context, int columnIndex, int columnCount) {
        super(context, columnIndex, columnCount);
    }
}
