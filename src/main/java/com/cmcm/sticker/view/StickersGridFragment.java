/*
 * Shows a list of StickersItem in a GridView and keeps the selection in each item's own status
 * byte. select marks the matching item STATUS_SELECTED, returns the previously framed one to
 * STATUS_NORMAL and refreshes the adapter, which redraws every cell from the item's status. Taps
 * go to the listener given at creation. findItemView searches only the cells currently attached to
 * the grid.
 */
package com.cmcm.sticker.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;
import com.cmcm.user.fra.BaseFra;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of face stickers, five to a row: each shows its picture and its state (normal, not
 * downloaded, downloading, failed); the selected one is framed. A tap goes to the grid's listener.
 */
public class StickersGridFragment extends BaseFra {

    public interface StickerGridInterface {
        void onItemClick(View view, StickersItem item);
    }

    /** A sticker's states as StickersItemView2 shows them. */
    static final byte STATUS_NORMAL = 1;
    /**
     * Only these two states are written here; any other state stays as the item carries it.
     */
    static final byte STATUS_SELECTED = 5;

    /**
     * Filled from the list given to newInstance, so adding to or removing from that list later
     * doesn't change the grid; the adapter and the click handler both read this list.
     */
    private final List<StickersItem> items = new ArrayList<StickersItem>();
    private StickerGridInterface gridListener;
    private String selectedId;
    private GridView gridView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public StickersItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is a StickersItemView2; any other view is
            // replaced by a new one.
            StickersItemView2 view = convertView instanceof StickersItemView2
                    ? (StickersItemView2) convertView : new StickersItemView2(parent.getContext());
            StickersItem item = items.get(position);
            view.setupView(item);
            // The status is read from the item on every bind, so a recycled cell never keeps the
            // state of the sticker it showed before.
            view.setStatus(item.getStatus());
            return view;
        }
    };

    public static StickersGridFragment newInstance(StickersItem selected, List<StickersItem> stickers,
                                                   StickerGridInterface listener) {
        StickersGridFragment fragment = new StickersGridFragment();
        if (stickers != null) {
            fragment.items.addAll(stickers);
        }
        fragment.gridListener = listener;
        // Runs after the items are added, so the given sticker is framed among them; with no
        // stickers there is nothing to frame.
        fragment.select(selected == null ? null : selected.id);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.filter_dialog_uplive_fragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener the tap is ignored.
                if (gridListener != null && position < items.size()) {
                    gridListener.onItemClick(view, items.get(position));
                }
            }
        });
        return rootView;
    }

    /** Frames the sticker of this id (null frames none); the one framed before goes back to normal. */
    public final void select(String id) {
        selectedId = id;
        for (StickersItem item : items) {
            // An empty or null id matches nothing, so select(null) or select("") only clears the
            // old frame; every item carrying the id is framed, e.g. two items with id "7" both
            // become selected.
            if (!TextUtils.isEmpty(id) && TextUtils.equals(item.id, id)) {
                item.setStatus(STATUS_SELECTED);
            } else if (item.getStatus() == STATUS_SELECTED) {
                item.setStatus(STATUS_NORMAL);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The shown sticker whose download address is url, or null when it is not on screen. */
    public final StickersItemView2 findItemView(String url) {
        // Before onCreateView has run there is no grid, so this gives null.
        if (gridView == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // getChildAt indexes the attached cells, not adapter positions, so a sticker scrolled off
        // screen gives null even though it is still in items.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof StickersItemView2) {
                StickersItem data = ((StickersItemView2) child).getData();
                if (data != null && TextUtils.equals(data.url, url)) {
                    return (StickersItemView2) child;
                }
            }
        }
        return null;
    }
}
