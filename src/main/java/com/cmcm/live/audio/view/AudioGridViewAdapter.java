package com.cmcm.live.audio.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.audio.LiveRoomAudioLiveVcallControl;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The guests' seats of an audio live room, every seat but the host's (position 0): the user's
 * avatar and name, or the free seat's mark. A tap goes to the owner as a tap on that seat; the
 * picked user's seat is marked.
 */
public class AudioGridViewAdapter extends BaseAdapter {
    private final Activity activity;
    private List<GroupAudioUser> seats = new ArrayList<>();
    public LiveRoomAudioLiveVcallControl owner;
    /** The picked user, whose seat is marked. */
    public String selectedUid;

    public AudioGridViewAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The room's seat list itself, indexed by position, which the seat control fills as the seats
     * change; the host's seat is left to the group view.
     */
    public void setData(ArrayList<GroupAudioUser> users) {
        seats = users != null ? users : new ArrayList<GroupAudioUser>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.max(0, seats.size() - 1);
    }

    @Override
    public GroupAudioUser getItem(int i) {
        return seats.get(i + 1);
    }

    @Override
    public long getItemId(int i) {
        return i + 1;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            int size = DimenUtils.dp2px(44);
            holder.avatar = new LowMemImageView(activity);
            item.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(activity);
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            holder.name.setTextColor(0xffffffff);
            holder.name.setTextSize(11);
            item.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setTag(holder);
            convertView = item;
        } else {
            holder = (Holder) convertView.getTag();
        }
        GroupAudioUser user = getItem(i);
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            holder.avatar.displayImage(user.face, R.drawable.default_icon);
            holder.name.setText(user.nickname);
            holder.avatar.setAlpha(user.speaking ? 1f : 0.8f);
        } else {
            holder.avatar.displayImage(R.drawable.nine_vcall_audio);
            holder.name.setText(String.valueOf(i + 1));
            holder.avatar.setAlpha(1f);
        }
        convertView.setSelected(user != null && !TextUtils.isEmpty(user.uid) && TextUtils.equals(user.uid, selectedUid));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null) {
                    owner.onPositionSelected(i + 1);
                }
            }
        });
        return convertView;
    }

    private static final class Holder {
        LowMemImageView avatar;
        TextView name;
    }
}
