package com.cmcm.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.view.FlowTagLayout;
import com.cmcm.view.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The interest tags of a profile as chips of a FlowTagLayout (which reports the taps). Mode 1
 * lists the chosen tags: a tap takes the tag out of the list (which the adapter shares with its
 * owner) and tells deleteCallback whether none is left. Mode 2 lists the suggestions: a tap takes the tag out so
 * the owner can choose it. Either way selectListener hears the tag.
 */
public class EditInterestsAdapter extends BaseAdapter {

    public interface SelectListener {
        /** The tag was tapped and left this list. */
        default void onTagToggled(String tag) {
            onSelectChanged(tag);
        }

        default void onSelectChanged(String tag) {
        }
    }

    public interface DelCallback {
        /** A chosen tag was removed; empty is true when none is left. */
        void onDelete(boolean empty);
    }

    public SelectListener selectListener;
    public DelCallback deleteCallback;
    private final Context context;
    private final int mode;
    private ArrayList<String> tags = new ArrayList<String>();

    public EditInterestsAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /** Shows the list and keeps it: taps change this same list. */
    public void setTags(ArrayList<String> list) {
        tags = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    public void setInterests(ArrayList<String> list) {
        setTags(list);
    }

    public ArrayList<String> getInterests() {
        return tags;
    }

    /** Adds the tag unless the list holds it. */
    public void addTag(String tag) {
        if (tag != null && !tags.contains(tag)) {
            tags.add(tag);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public String getItem(int position) {
        return tags.get(position);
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
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(14 * density);
        if (mode == 1) {
            background.setColor(Color.parseColor("#FFC600"));
            chip.setTextColor(Color.parseColor("#333333"));
        } else {
            background.setColor(Color.TRANSPARENT);
            background.setStroke((int) Math.max(1, density), Color.parseColor("#999999"));
            chip.setTextColor(Color.parseColor("#666666"));
        }
        chip.setBackground(background);
        String tag = tags.get(position);
        chip.setText(mode == 1 ? tag + "  \u00d7" : tag);
        // The flow layout owns the chips' clicks and reports them by position.
        if (parent instanceof FlowTagLayout) {
            ((FlowTagLayout) parent).setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout layout, View view, int index) {
                    if (index >= 0 && index < tags.size()) {
                        onTagClick(tags.get(index));
                    }
                }
            });
        }
        return chip;
    }

    final void onTagClick(String tag) {
        if (!tags.remove(tag)) {
            return;
        }
        notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onTagToggled(tag);
        }
        if (mode == 1 && deleteCallback != null) {
            deleteCallback.onDelete(tags.isEmpty());
        }
    }
}
