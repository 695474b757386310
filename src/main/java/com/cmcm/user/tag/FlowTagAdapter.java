package com.cmcm.user.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of the pre-live page as chips of a FlowTagLayout, "#name" each; a picked chip is
 * filled. The audio page's chips are light on its dark background.
 */
public class FlowTagAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoTopicInfo> topics = new ArrayList<VideoTopicInfo>();
    private boolean audio;

    public FlowTagAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VideoTopicInfo> list, boolean audio) {
        this.audio = audio;
        topics.clear();
        if (list != null) {
            topics.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public VideoTopicInfo getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView chip = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (5 * density);
        chip.setPadding(padH, padV, padH, padV);
        chip.setGravity(Gravity.CENTER);
        chip.setSingleLine(true);
        chip.setTextSize(13.0f);
        int line = audio ? Color.WHITE : Color.parseColor("#FFC600");
        int text = audio ? Color.WHITE : Color.parseColor("#333333");
        chip.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#333333"), text}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, chip(line, line, density));
        background.addState(new int[]{}, chip(Color.TRANSPARENT, line, density));
        chip.setBackground(background);
        VideoTopicInfo topic = topics.get(position);
        chip.setText(topic == null || topic.name == null ? "" : "#" + topic.name);
        return chip;
    }

    private static GradientDrawable chip(int fill, int stroke, float density) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke((int) Math.max(1, density), stroke);
        d.setCornerRadius(14 * density);
        return d;
    }
}
