package com.cm.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseRecyclerAdapter: the adapter hands it its item (getData) and then asks it to
 * bind; unbind and recycle let go of what the row holds when it leaves the list.
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context context;
    private T data;

    public BaseRecyclerViewHolder(View itemView, Context context) {
        super(itemView == null ? new View(context) : itemView);
        this.context = context;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public abstract void bind(int position);

    public void unbind() {
    }

    public void recycle() {
    }
}
