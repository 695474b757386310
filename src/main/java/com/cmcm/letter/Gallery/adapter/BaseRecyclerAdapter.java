/*
 * Base for the gallery RecyclerView adapters: keeps the context, the backing list, an inflater
 * built from that context and the optional display and click listeners that subclasses read. The
 * default create and bind methods return null and do nothing, so subclasses override both.
 */
package com.cmcm.letter.Gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Gallery.core.AnimateFirstDisplayListener;
import com.cmcm.letter.Gallery.listener.OnRecyclerViewClickListener;

import java.util.List;

public class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;

    protected AnimateFirstDisplayListener displayListener;
    protected OnRecyclerViewClickListener clickListener;

    protected BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return this.data == null ? 0 : this.data.size();
    }

    /**
     * Some subclasses read this while binding, so set it before rows are bound.
     */
    public final void setClickListener(OnRecyclerViewClickListener callback) {
        this.clickListener = callback;
    }
}
