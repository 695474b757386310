/*
 * A list adapter over the public dataList, which callers fill directly. Each row is inflated from
 * item_short_publish_tag only when no recycled view is passed in. It shows the topic title with a
 * leading "#" and the topic's count.
 */
package com.cmcm.cmlive.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.shortvideo.ShortTagListMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics a short video can be published under: each row shows the topic and how many videos
 * it has.
 */
public class ShortPushTagAdapter extends BaseAdapter {
    /**
     * getCount and getView read this list on each call, so changes show only after the adapter is
     * notified.
     */
    public final List<ShortTagListMessage.ShortTagInfo> dataList = new ArrayList<>();
    private final Context context;

    public ShortPushTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_short_publish_tag, parent, false);
        }
        ShortTagListMessage.ShortTagInfo info = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.short_tag_title)).setText("#" + info.title);
        ((TextView) convertView.findViewById(R.id.short_tag_num)).setText(info.num);
        return convertView;
    }
}
