/*
 * Backs the sticker grid with the adapter's own copy of the sticker list. getView reuses a
 * recycled cell when it is an image wrapper. Otherwise it builds a 72dp square one, then loads the
 * sticker's imageUrl into it.
 */
package com.cmcm.shortvideo.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cmcm.cmlive.activity.VideoChartletMessage;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.FrescoImageWarpper;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's stickers (chartlets), a picture each in the sticker grid; getItem is the sticker.
 */
public class ChartletListAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoChartletMessage.ChartletInfo> chartlets = new ArrayList<>();

    public ChartletListAdapter(Context context) {
        this.context = context;
    }

    /** Shows these stickers in place of the ones shown. */
    public void setData(List<VideoChartletMessage.ChartletInfo> list) {
        // The caller's list is copied, so its later changes don't show, and a null list just
        // empties the grid. Nothing is notified here, so the grid redraws only on
        // notifyDataSetChanged.
        chartlets.clear();
        if (list != null) {
            chartlets.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return chartlets.size();
    }

    @Override
    public VideoChartletMessage.ChartletInfo getItem(int position) {
        return chartlets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever setData brings a different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped, and a new cell is built.
        FrescoImageWarpper image = convertView instanceof FrescoImageWarpper ? (FrescoImageWarpper) convertView : null;
        if (image == null) {
            image = new FrescoImageWarpper(context);
            int side = DimenUtils.dpToPx(72.0f);
            image.setLayoutParams(new AbsListView.LayoutParams(side, side));
        }
        image.displayImage(getItem(position).imageUrl, 0);
        return image;
    }
}
