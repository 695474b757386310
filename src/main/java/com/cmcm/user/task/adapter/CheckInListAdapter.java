/*
 * Binds the check-in days to rows by their position relative to dayIndex. Earlier days get a
 * shade. The day at dayIndex gets an enabled title, a title backdrop and a rotating light, and
 * later days get none of these. setData swaps in the list and index and rebinds everything. Only
 * one animator is kept: each bind of the current day cancels the previous one and starts a new one
 * on that row's light, and the field is public so it can be stopped from outside.
 */
package com.cmcm.user.task.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.user.checkin.presenter.info.CheckInItem;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerImageView;

import java.util.ArrayList;

/**
 * The seven days of the daily check-in, four to a row. The days before today are checked in
 * (shaded); today's day is lit, with a light turning behind its picture (animator); the later
 * days wait.
 */
public class CheckInListAdapter extends RecyclerView.Adapter<CheckInListAdapter.ItemHolder> {
    private final Context context;
    private ArrayList<CheckInItem> items = new ArrayList<>();
    /**
     * Zero-based position of the current day; 0 until setData is called.
     */
    private int dayIndex;

    /** Turns today's light; cancelled when the dialog closes. */
    public ObjectAnimator animator;

    public CheckInListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<CheckInItem> items, int dayIndex) {
        // The list is kept by reference; null becomes an empty list.
        this.items = items != null ? items : new ArrayList<CheckInItem>();
        this.dayIndex = dayIndex;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_check_in_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CheckInItem item = items.get(position);
        // getIdentifier returns 0 when no string named "check_in_day_N" exists, and then the plain
        // day number is shown. Position 0 looks for check_in_day_1.
        int dayRes = context.getResources().getIdentifier("check_in_day_" + (position + 1), "string", context.getPackageName());
        if (dayRes != 0) {
            holder.title.setText(dayRes);
        } else {
            holder.title.setText(String.valueOf(position + 1));
        }
        holder.image.displayImage(item.imageUrl, 0);
        holder.desc.setText(item.desc);
        // With dayIndex 2, positions 0 and 1 are shaded, 2 is lit and 3 onward are plain. An index
        // past the list shades every day and lights none.
        boolean today = position == dayIndex;
        holder.title.setEnabled(today);
        holder.desc.setEnabled(today);
        if (today) {
            holder.title.setBackgroundResource(R.drawable.bg_check_in_title);
        } else {
            // Cleared explicitly because holders are recycled and may still carry the lit day's
            // backdrop.
            holder.title.setBackgroundColor(0);
        }
        holder.shadow.setVisibility(position < dayIndex ? View.VISIBLE : View.GONE);
        if (today) {
            holder.light.setVisibility(View.VISIBLE);
            // Only the last animator is held, so the old one is cancelled before the field is
            // replaced.
            if (animator != null) {
                animator.cancel();
            }
            animator = ObjectAnimator.ofFloat(holder.light, "rotation", 0, 359);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // One turn every 16 seconds, repeated without end at a steady speed.
            animator.setDuration(16 * 1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            holder.light.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LowMemImageView image;
        final TextView desc;
        final ImageView shadow;
        final ServerImageView light;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.check_in_list_title);
            image = itemView.findViewById(R.id.check_in_list_img);
            desc = itemView.findViewById(R.id.check_in_list_desc);
            shadow = itemView.findViewById(R.id.check_in_list_shadow);
            light = itemView.findViewById(R.id.check_in_light);
        }
    }
}
