/*
 * Shows admin message texts in a RecyclerView, one inflated row per entry, and passes the tapped
 * entry to a callback given at construction. setItems replaces the backing list and drops repeats
 * as judged by MsgItem.equals. Each bind attaches a click listener that calls the callback and
 * then refreshes the whole list.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;

import java.util.ArrayList;
import java.util.List;

public class AdminInputMsgListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    OnItemClickCallBack clickCallBack;

    public static class VcallInviteHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public FrameLayout rootView;

        public VcallInviteHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.admin_msg_tv);
            rootView = (FrameLayout) view.findViewById(R.id.admin_item_rootview);
        }
    }

    public AdminInputMsgListAdapter(Context context, OnItemClickCallBack clickCallBack) {
        this.context = context;
        this.clickCallBack = clickCallBack;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Holds the rows shown by position. It changes only through setItems and clearItems, and both
     * refresh the list afterwards.
     */
    private List<AdminMsgListAdapter.MsgItem> items = new ArrayList<>();

    public final void setItems(List<AdminMsgListAdapter.MsgItem> arrayList) {
        // Clearing first makes this a full replacement rather than an append.
        items.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            // contains uses MsgItem.equals, which compares ids, so input with ids a, b, a keeps
            // only the first a and gives two rows.
            if (!(items.contains(arrayList.get(i)))) {
                items.add(arrayList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_input_admin_msg_list, null);
        VcallInviteHolder holder = new VcallInviteHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int pos) {
        AdminInputMsgListAdapter.VcallInviteHolder holder = (AdminInputMsgListAdapter.VcallInviteHolder) vh;
        final AdminMsgListAdapter.MsgItem item = items.get(pos);

        // A null entry is skipped, so the row keeps the text and listener from its earlier
        // binding.
        if (item == null) {
            return;
        }

        holder.text.setText(item.text);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack != null){
                    clickCallBack.onItemClick(item);
                }
                // Rebinds every row after the callback has run, even when no callback is set.
                notifyDataSetChanged();
            }
        });
    }

    public interface OnItemClickCallBack{
        void onItemClick(AdminMsgListAdapter.MsgItem item);
    }
}
