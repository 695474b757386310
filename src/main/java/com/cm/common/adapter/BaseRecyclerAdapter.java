/*
 * Holds the rows' items in one list and reports them to RecyclerView, with one loading row added
 * at the end while showFooter is on and the list is not empty. setData replaces the list's
 * contents and redraws everything. The footer gets a bare progress view, and every other row comes
 * from createHolder. Binding hands a row its item before asking it to bind, and recycling asks it
 * to unbind and then recycle.
 */
package com.cm.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items, each shown by a BaseRecyclerViewHolder that a subclass
 * makes (createHolder, or onCreateItemHolder), and, while showFooter is on and there are items, a
 * loading row at the end.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any position past the last item is the footer, so TYPE_FOOTER is chosen by position alone.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    protected Context context;
    protected LayoutInflater inflater;
    protected final List<Object> data = new ArrayList<>();
    /**
     * Read at each count, so a change shows once the list is next redrawn; setting it sends no
     * notify.
     */
    public boolean showFooter = true;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** The row of an item. */
    public BaseRecyclerViewHolder createHolder(ViewGroup parent) {
        return onCreateItemHolder(parent);
    }

    public BaseRecyclerViewHolder onCreateItemHolder(ViewGroup parent) {
        // A subclass must override this or createHolder, or the first item row throws here.
        throw new IllegalStateException(getClass().getName() + " makes no rows");
    }

    public void setData(List<?> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return data;
    }

    public Object getItem(int position) {
        // Out-of-range positions, the footer's included, give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Puts item in place of the one at position, and shows it. */
    public void updateItem(int position, Object item) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.set(position, item);
        notifyItemChanged(position);
    }

    private boolean hasFooter() {
        // An empty list shows no footer even with showFooter on, so the count is 0.
        return showFooter && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // With 5 items and a footer the count is 6, and position 5 is the loading row.
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= data.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer is not a BaseRecyclerViewHolder, so binding and recycling skip it.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return createHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseRecyclerViewHolder) {
            BaseRecyclerViewHolder<Object> row = (BaseRecyclerViewHolder<Object>) holder;
            // The item is set before bind so that bind can read it through getData.
            row.setData(getItem(position));
            row.bind(position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseRecyclerViewHolder) {
            ((BaseRecyclerViewHolder<?>) holder).unbind();
            ((BaseRecyclerViewHolder<?>) holder).recycle();
        }
    }
}
