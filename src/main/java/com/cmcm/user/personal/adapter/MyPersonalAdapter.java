/*
 * Shows a list of ClassifyBo entries in a RecyclerView. Entries whose isFixed() is true become
 * divider rows, and all others become icon-and-title cells. getItemViewType picks the view type
 * for each entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * the cell holders. When the adapter is attached to a RecyclerView with a GridLayoutManager,
 * divider rows span three columns. A tap on a cell clears that entry's selected flag and passes
 * the click on to the entry's own listener, which is found through the root view's tag.
 */
package com.cmcm.user.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.user.personal.bo.ClassifyBo;

import java.util.ArrayList;
import java.util.List;

public class MyPersonalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for icon cells; getItemViewType returns it for every entry that is not a divider.
     */
    private static int TYPE_ITEM = 0;

    private static int TYPE_LINE = 1;

    /**
     * getItemViewType, onBindViewHolder, getItemCount and the span lookup all read this list, so
     * they all use the same positions.
     */
    public List<ClassifyBo> dataList = new ArrayList<>();
    Context context;
    public MyPersonalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The layout is inflated without a parent, so its root layout_ attributes are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item, null);
            RecyclerView.ViewHolder holder = new MyHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_mypage_item_line, null);
            RecyclerView.ViewHolder holder = new MyBottomLineView(view);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Throws if position is out of range of dataList; the adapter must be notified whenever dataList
        // changes.
        if (dataList.get(position).isFixed()) {
            return TYPE_LINE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Divider holders need no binding, so only icon cells are filled.
        if (holder instanceof MyHolder) {
            final ClassifyBo bo = dataList.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // An iconRes of 0 marks an empty placeholder cell; its views become INVISIBLE rather
            // than GONE, so the cell keeps its place in the grid.
            if (bo.iconRes == 0) {
                myHolder.iconView.setVisibility(View.INVISIBLE);
                myHolder.redView.setVisibility(View.INVISIBLE);
                myHolder.nameView.setVisibility(View.INVISIBLE);
            } else {
                myHolder.iconView.setImageResource(bo.iconRes);
                myHolder.nameView.setText(bo.titleRes);
                myHolder.iconView.setVisibility(View.VISIBLE);
                myHolder.nameView.setVisibility(View.VISIBLE);
                // The red dot follows the entry's selected flag.
                if (bo.selected) {
                    myHolder.redView.setVisibility(View.VISIBLE);
                } else {
                    myHolder.redView.setVisibility(View.GONE);
                }
            }

            myHolder.redView.setVisibility(bo.selected ? View.VISIBLE : View.GONE);
            // The entry is stored as the root view's tag so that the one shared itemClickListener
            // can tell which entry was tapped.
            myHolder.rootView.setTag(bo);
            myHolder.rootView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // dataList is public and can be set to null from outside; an empty or null list shows
        // nothing.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    /**
     * Holds the views of one icon cell, looked up by id in the inflated layout_mypage_item.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;
        public TextView redView;

        public MyHolder(View itemView) {
            super(itemView);
            redView = itemView.findViewById(R.id.red);
            nameView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.img);
            redView = itemView.findViewById(R.id.red);
            rootView = itemView;
        }
    }

    /**
     * Holder for a divider row; it keeps the whole inflated view and needs no binding.
     */
    public static class MyBottomLineView extends RecyclerView.ViewHolder {
        public View lineView;

        public MyBottomLineView(View itemView) {
            super(itemView);
            lineView = itemView;
        }
    }

    /**
     * One listener serves all cells; it depends on onBindViewHolder having set the ClassifyBo as
     * the view's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClassifyBo bo = (ClassifyBo) v.getTag();
            // clear the red dot once the entry has been opened
            bo.selected = false;
            // With no listener on the entry, a tap only clears the flag, and the dot changes only
            // when the cell is bound again.
            if (bo.clickListener != null) {
                bo.clickListener.onClick(v);
            }
        }
    };

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets the span lookup, and only if it is already set when the
        // adapter is attached.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            ((GridLayoutManager) lm).setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public final int getSpanSize(int position) {
                            // divider rows span the whole grid
                            if (position < dataList.size() && dataList.get(position).isFixed()) {
                                return 3;
                            }
                            return 1;
                        }
                    }
            );
        }
    }
}
