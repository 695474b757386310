/*
 * The adapter reads iconList as it stands at each count and bind, so the owner replaces the list
 * or its icons and then calls a notify method. A tap changes no selection here; the listener
 * decides which badge gets selected = 1.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.view.BO.GroupIconList;
import com.cmcm.live.R;
import com.cmcm.view.LowMemImageView;

/**
 * The badges a group can buy, in a row: each with its picture and price, the picked one marked;
 * a tap hands the badge and its position to the listener.
 */
public class GroupBadgeAdapter extends RecyclerView.Adapter<GroupBadgeAdapter.BadgeHolder> {

    public interface OnItemClickListener {
        void onItemClick(GroupIconList.Icon icon, int position);
    }

    public GroupIconList iconList;

    public OnItemClickListener onItemClickListener;

    private final Context context;

    public GroupBadgeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Both a null list and a null icons field count as no rows, so the adapter can be attached
        // before any data arrives.
        return iconList == null || iconList.icons == null ? 0 : iconList.icons.size();
    }

    @Override
    public BadgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BadgeHolder(LayoutInflater.from(context).inflate(R.layout.item_group_badge, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgeHolder holder, final int position) {
        final GroupIconList.Icon icon = iconList.icons.get(position);
        holder.badgeImage.displayImage(icon.url, R.drawable.default_round_img);
        holder.priceText.setText(icon.price);
        // INVISIBLE rather than GONE keeps the mark's space, so a row is the same size whether it
        // is picked or not.
        holder.selectedView.setVisibility(icon.selected == 1 ? View.VISIBLE : View.INVISIBLE);
        // A new listener is made at each bind and captures this row's icon and its position at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it may be set after the rows are
                // bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(icon, position);
                }
            }
        });
    }

    static class BadgeHolder extends RecyclerView.ViewHolder {
        LowMemImageView badgeImage;
        TextView priceText;
        View selectedView;

        BadgeHolder(View view) {
            super(view);
            badgeImage = (LowMemImageView) view.findViewById(R.id.img_badge);
            priceText = (TextView) view.findViewById(R.id.txt_price);
            selectedView = view.findViewById(R.id.img_selected);
        }
    }
}
