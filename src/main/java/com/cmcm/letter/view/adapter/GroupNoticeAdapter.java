/*
 * The adapter keeps no data of its own: its count and items are read from
 * MsgPresenter.getInstance().famNotices at each call, so a change to that list shows once
 * notifyDataSetChanged is called. Each notice is a UserInfo, shown by its name and its lastMsg.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.live.R;

/**
 * The family notices of MyFamNoticeActivity: one row per notice that the MsgPresenter singleton
 * holds in famNotices (its group's name and its text), read afresh on every redraw.
 */
public class GroupNoticeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public GroupNoticeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Read on each call, so the count follows the presenter's list as it is at that moment.
        return MsgPresenter.getInstance().famNotices.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return MsgPresenter.getInstance().famNotices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as it is; both texts are set below, so nothing of an
            // earlier notice stays visible.
            view = this.inflater.inflate(R.layout.item_group_notice, parent, false);
        }
        UserInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.group_notice_name)).setText(info.name);
        ((TextView) view.findViewById(R.id.group_notice_content)).setText(info.lastMsg);
        return view;
    }
}
