/*
 * Shows the liking sections in a grid: each section of type 1 fills a whole row with its tag view,
 * and any other section is a broadcaster cell showing the first broadcaster of its list. A tap on
 * a cell flips that broadcaster's select_status between 0 and 1, restyles the cell and tells
 * fondListener. The items list belongs to the adapter and only setData fills it.
 */
package com.cmcm.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.FondListener;
import com.cmcm.homepage.FondTagView;
import com.cmcm.homepage.R;
import com.cmcm.homepage.bo.FondBo;
import com.cmcm.homepage.bo.FondBroadcastBo;

import java.util.ArrayList;
import java.util.List;

/**
 * The liking page's list: a section of type 0 is one broadcaster, a cell of the grid that a tap
 * picks or lets go (select_status 1 or 0, the listener told); a section of type 1 is the tag
 * group, a FondTagView across the whole row.
 */
public class FondListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<FondBo> items = new ArrayList<>();
    public FondListener fondListener;

    public FondListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the sections into the adapter's own list, with null meaning none; nothing redraws
     * until the caller notifies the adapter.
     */
    public void setData(List<FondBo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FondBo bo = items.get(position);
        // A null section is drawn as type 0, and its bind does nothing.
        return bo == null ? 0 : bo.type;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid gets the span rule: a tag section takes all columns, for example 4 of a
        // 4-column grid, and a broadcaster takes one.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 1 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gets a tag view; every other type, unknown ones included, inflates the
        // broadcaster cell.
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(new FondTagView(context)) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_fond_broadcast, parent, false);
        return new BroadcastHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FondBo bo = items.get(position);
        if (bo == null) {
            return;
        }
        // The holder is sorted by its view, so a tag view always shows tagList whatever the
        // section's type.
        if (holder.itemView instanceof FondTagView) {
            ((FondTagView) holder.itemView).setData(bo.tagList);
            return;
        }
        if (!(holder instanceof BroadcastHolder) || bo.broadcastList.isEmpty()) {
            return;
        }
        final BroadcastHolder broadcastHolder = (BroadcastHolder) holder;
        // Only the first broadcaster of a section is shown and toggled.
        final FondBroadcastBo broadcast = bo.broadcastList.get(0);
        broadcastHolder.nameView.setText(broadcast.access_broadcast_id("", 1));
        showSelected(broadcastHolder, broadcast.access_select_status(0, 1) == 1);
        broadcastHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time, so repeated taps alternate: a status of 1
                // is written as 0 and the cell drawn unpicked, and 0 becomes 1.
                boolean selected = broadcast.access_select_status(0, 1) == 1;
                broadcast.access_select_status(selected ? 0 : 1, 2);
                showSelected(broadcastHolder, !selected);
                if (fondListener != null) {
                    fondListener.onBroadcastClick(broadcast);
                }
            }
        });
    }

    private static void showSelected(BroadcastHolder holder, boolean selected) {
        // Picked cells are pink with white text and the others light grey with dark grey text;
        // setSelected keeps the view's selected state in step.
        holder.itemView.setBackgroundColor(selected ? Color.parseColor("#FFFF4F7B") : Color.parseColor("#FFEEEEEE"));
        holder.nameView.setTextColor(selected ? Color.WHITE : Color.parseColor("#FF333333"));
        holder.itemView.setSelected(selected);
    }

    static final class BroadcastHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        BroadcastHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.fond_broadcast_name);
        }
    }
}
