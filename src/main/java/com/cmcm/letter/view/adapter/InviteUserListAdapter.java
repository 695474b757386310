/*
 * The invite page fills dataList through clearUsers and addUsers, which skip nulls and users
 * already listed according to UserInfo.equals. The picked state is not kept here: isPicked asks
 * the hosting GroupInviteActivity's selectedUsers on every draw, so in any other host every row
 * shows unchecked. A tap informs both listeners and then redraws, and the checkbox follows
 * whatever the page did with its set.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.activity.GroupInviteActivity;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a group invitation can go to (the followed users, selectType 1, or the fans, 2, or a
 * search's matches): each row shows the user and whether the invite page has picked them; a tap
 * hands the user to the page, which picks or drops them.
 */
public class InviteUserListAdapter extends BaseAdapter {

    public interface OnMemberDataChangeListener {
        void onMemberDataChange(UserInfo userInfo);
    }

    public interface OnInviteListener {
        void onInvite(UserInfo user, boolean doInvite);
    }

    private final Context context;
    public final List<UserInfo> dataList = new ArrayList<>();
    public int selectType = 1;
    public OnMemberDataChangeListener memberDataChangeListener;
    public OnInviteListener listener;

    public InviteUserListAdapter(Context context) {
        this.context = context;
    }

    public final void clearUsers() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    public final void addUsers(List<UserInfo> users) {
        if (users != null) {
            for (UserInfo user : users) {
                // contains uses UserInfo.equals, so a user who comes again in a later batch is
                // still listed only once.
                if (user != null && !this.dataList.contains(user)) {
                    this.dataList.add(user);
                }
            }
        }
        notifyDataSetChanged();
    }

    final boolean isPicked(UserInfo user) {
        // Outside a GroupInviteActivity, or while its selectedUsers is null, every user counts as
        // not picked.
        return this.context instanceof GroupInviteActivity && ((GroupInviteActivity) this.context).selectedUsers != null
                && ((GroupInviteActivity) this.context).selectedUsers.contains(user);
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_invite_user, parent, false);
        }
        final UserInfo user = getItem(position);
        ((RoundImageView) view.findViewById(R.id.invite_user_avatar)).displayImage(user.avatar, R.drawable.default_icon);
        ((TextView) view.findViewById(R.id.invite_user_name)).setText(user.name != null ? user.name : user.name);
        // picked is taken when the row is drawn, and the tap passes its opposite: a picked row
        // asks to drop the user and an unpicked row asks to add them.
        final boolean picked = isPicked(user);
        ((CheckBox) view.findViewById(R.id.invite_user_check)).setChecked(picked);
        // memberDataChangeListener runs before listener; the redraw comes after both, so the
        // checkbox reads the selection as they left it.
        view.setOnClickListener(v -> {
            if (this.memberDataChangeListener != null) {
                this.memberDataChangeListener.onMemberDataChange(user);
            }
            if (this.listener != null) {
                this.listener.onInvite(user, !picked);
            }
            notifyDataSetChanged();
        });
        return view;
    }
}
