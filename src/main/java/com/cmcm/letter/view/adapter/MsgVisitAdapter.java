/*
 * Lists the accounts in items in their order, showing each one's face and nickname. The owner
 * fills or replaces items and then calls notifyDataSetChanged. Rows keep their child views in a
 * ViewHolder stored as the view's tag, so a recycled row does not look them up again.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.letter.view.fragment.MsgVisitListFra;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that visited this account's page, or shared it: avatar and name of each.
 */
public class MsgVisitAdapter extends BaseAdapter {

    /**
     * Read on every count, item and draw call, so a change to it shows only after
     * notifyDataSetChanged.
     */
    public List<AccountInfo> items = new ArrayList<>();

    public MsgVisitListFra.PageType pageType;

    private final Context context;

    public MsgVisitAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The children are looked up once per new row and kept in its tag; a recycled row gets
        // them back through getTag, because every row this adapter makes carries a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_visit, parent, false);
            holder = new ViewHolder();
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.img_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountInfo info = getItem(position);
        // Both fields are set on every draw, so a recycled row keeps nothing of the account it
        // showed before.
        holder.avatar.displayImage(info.face, R.drawable.default_icon);
        holder.nameText.setText(info.nickname);
        return convertView;
    }

    static class ViewHolder {
        RoundImageView avatar;
        TextView nameText;
    }
}
