/*
 * Binds the owner-filled dataList of MsgBO items to item_group_notice rows, each showing the
 * conversation user's name and last message. The list is public and changed directly by the owner,
 * who then calls notifyDataSetChanged to redraw.
 */
package com.cmcm.dynamic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-follower notices of the notice screen: one row per greet conversation that the page
 * puts in dataList, with its user's name and last message.
 */
public class LetterNoticeFollowAdapter extends BaseAdapter {
    public final List<MsgBO> dataList = new ArrayList<>();
    private final LayoutInflater inflater;

    public LetterNoticeFollowAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MsgBO getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_group_notice, parent, false);
        }
        // A message without conversation info shows empty texts. Both texts are set on every bind,
        // so a recycled row never keeps the previous user's name.
        UserInfo info = getItem(position).convInfo;
        ((TextView) view.findViewById(R.id.group_notice_name)).setText(info == null ? "" : info.name);
        ((TextView) view.findViewById(R.id.group_notice_content)).setText(info == null ? "" : info.lastMsg);
        return view;
    }
}
