/*
 * Renders selectable admin messages as RecyclerView rows, each with a selected or unselected icon
 * beside its text, and defines MsgItem, the row model that AdminInputMsgListAdapter also uses.
 * Tapping a row flips that item's selected flag, redraws all rows and notifies the fragment's
 * select callback. getSelectedIds later turns the selected flags into a comma-joined id string.
 * Callers fill the public items list directly.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.view.fragment.AdminMsgListFragment;
import com.cmcm.livesdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdminMsgListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private int mode;

    public static class VcallInviteHolder extends RecyclerView.ViewHolder {
        public ImageView selectImg;
        public TextView msgText;
        public LinearLayout rootView;

        public VcallInviteHolder(View view) {
            super(view);
            selectImg = (ImageView) view.findViewById(R.id.img_select);
            msgText = (TextView) view.findViewById(R.id.admin_msg_tv);
            rootView = (LinearLayout) view.findViewById(R.id.admin_item_rootview);
        }
    }


    public AdminMsgListAdapter(Context context , AdminMsgListFragment.OnSelectCallBack selectCallBack) {
        this.context = context;
        this.mode = 2;
        inflater = LayoutInflater.from(context);
        this.selectCallBack = selectCallBack;
    }

    /**
     * Public and edited by callers. Changes made straight to this list need a notifyDataSetChanged
     * from the caller, while clearItems refreshes on its own.
     */
    public List<MsgItem> items = new ArrayList<>();

    public final String getSelectedIds() {
        // Each selected id is followed by a comma, so with ids a and c selected the result is
        // "a,c,". With none selected the result is an empty string.
        String ans = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                ans += items.get(i).id + ",";
            }
        }
        return ans;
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
        View view = inflater.inflate(R.layout.item_admin_msg_list, null);
        VcallInviteHolder holder = new VcallInviteHolder(view);
        return holder;
    }

    private Context context;
    AdminMsgListFragment.OnSelectCallBack selectCallBack;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int pos) {
        VcallInviteHolder holder = (VcallInviteHolder) vh;
        final MsgItem item = items.get(pos);
        if (item == null) {
            return;
        }

        // The icon is set on both branches because recycled holders keep the image from their
        // previous item.
        if (item.selected) {
            holder.selectImg.setImageResource(R.drawable.super_admin_msg_select);
        } else {
            holder.selectImg.setImageResource(R.drawable.super_admin_msg_no_select);
        }

        holder.msgText.setText(item.text);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the shared MsgItem, so the choice survives scrolling and is
                // what getSelectedIds reads.
                item.selected = !item.selected;
                notifyDataSetChanged();
                // Branches on the flag after the flip and calls selectCallBack directly, so the
                // constructor must receive a non-null callback.
                if(item.selected){
                    selectCallBack.onDeselected();
                }else{
                    selectCallBack.onSelected();
                }
            }
        });

    }

    public static class MsgItem {
        @Override
        public boolean equals(Object other) {
            // Equality is by id only. A plain String also matches when it equals this item's id,
            // so items.contains("5") finds an item whose id is "5".
            if (!(other instanceof AdminMsgListAdapter.MsgItem)) {
                if (other instanceof String) {
                    String id = (String) other;
                    return id.equals(this.id);
                }
                return false;
            }
            AdminMsgListAdapter.MsgItem item = (AdminMsgListAdapter.MsgItem) other;
            // Relies on the other item's id being non-null; fromJson always sets it to a string.
            return item.id.equals(this.id);
        }
        public static MsgItem fromJson(JSONObject json) {
            // Returns null for null input, and onBindViewHolder skips null entries.
            if (json == null) {
                return null;
            }
            MsgItem msg = new MsgItem();
            // optString yields an empty string for a missing key, so a JSON object without id or
            // text still produces an item.
            msg.id = json.optString("id");
            msg.text = json.optString("text");
            return msg;
        }
        public String id;
        public String text;
        public boolean selected;
    }
}
