/*
 * setGroup stores the group and rebuilds dataList from its members, ranked by rank(): owner 2,
 * admin 1, everyone else 0, then sorted highest first. setMembers clears dataList, which also
 * drops the entry for everyone, so addSeeAll has to be called after each setMembers. getView
 * builds each row from dataList; for the entry of everyone it makes a UserInfo whose uid is
 * ALL_MEMBERS_ID, and that object is what the chooser listener receives.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members, the owner first and then the admins, as a member list (mode 1 the whole
 * group, 3 a search's matches) or, with listType 2, as the mention picker, where a tap chooses the
 * member, and the entry that addSeeAll puts first (type 6) mentions everyone.
 */
public class GroupMemberListAdapter extends BaseAdapter {

    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_ALL = 6;
    /** The id the mention of everyone carries. */
    public static final String ALL_MEMBERS_ID = "all";

    public interface AtitemChoseListener {
        void onItemChosen(UserInfo userInfo);
    }

    /** One row: its kind and, for a member, the member. */
    public static class MemeberListData {
        public final int type;
        public final UserInfo user;

        public MemeberListData(int type, UserInfo user) {
            this.type = type;
            this.user = user;
        }

        /**
         * Two rows are equal when their types match and their users are both null or equal; this
         * is how addSeeAll finds an entry for everyone that is already there, since its user is
         * null.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof MemeberListData)) {
                return false;
            }
            MemeberListData other = (MemeberListData) obj;
            return other.type == this.type && (other.user == null ? this.user == null : other.user.equals(this.user));
        }

        @Override
        public int hashCode() {
            // Kept in step with equals: the type times 31, plus the user's hash or 0 for null, so
            // the entry for everyone hashes to 6 * 31 = 186.
            return this.type * 31 + (this.user == null ? 0 : this.user.hashCode());
        }
    }

    private final Context context;
    public final List<MemeberListData> dataList = new ArrayList<>();
    public int mode = 1;
    public int listType = 1;
    public AtitemChoseListener atItemChoseListener;
    private GroupDetailBo group;

    public GroupMemberListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The group is stored before sorting because rank() reads its ownerUid; calling setMembers on
     * its own keeps whatever group was set before.
     */
    public final void setGroup(GroupDetailBo group) {
        this.group = group;
        setMembers(group == null ? null : group.members);
    }

    public final void setGroupDetail(GroupDetailBo groupDetail) {
        setGroup(groupDetail);
    }

    /** The members in the group's order of rank: owner, admins, then the others as given. */
    public final void setMembers(List<UserInfo> members) {
        this.dataList.clear();
        if (members != null) {
            // Sorting a copy leaves the caller's list in its own order.
            List<UserInfo> sorted = new ArrayList<>(members);
            // Comparing b with a sorts by rank, highest first. List.sort is stable, so members m1
            // to m4 with ranks 0, 1, 0, 2 come out as m4, m2, m1, m3.
            sorted.sort((a, b) -> Integer.compare(rank(b), rank(a)));
            for (UserInfo member : sorted) {
                // Null entries are skipped, so getView never gets a member row without a user.
                if (member != null) {
                    this.dataList.add(new MemeberListData(TYPE_MEMBER, member));
                }
            }
        }
        notifyDataSetChanged();
    }

    final int rank(UserInfo member) {
        // The owner is matched by uid only while the group and its ownerUid are known; until then
        // the owner ranks by role like anyone else.
        if (this.group != null && !TextUtils.isEmpty(this.group.ownerUid) && TextUtils.equals(this.group.ownerUid, member.uid)) {
            return 2;
        }
        return member.role == GroupDetailBo.ROLE_ADMIN ? 1 : 0;
    }

    public final void addSeeAll() {
        MemeberListData all = new MemeberListData(TYPE_ALL, null);
        // contains relies on MemeberListData.equals, so repeated calls add the entry only once, at
        // the top.
        if (!this.dataList.contains(all)) {
            this.dataList.add(0, all);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public MemeberListData getItem(int position) {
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
            view = LayoutInflater.from(this.context).inflate(R.layout.item_group_member, parent, false);
        }
        RoundImageView avatar = view.findViewById(R.id.group_member_avatar);
        TextView name = view.findViewById(R.id.group_member_name);
        TextView role = view.findViewById(R.id.group_member_role);
        final MemeberListData data = getItem(position);
        final UserInfo user;
        if (data.type == TYPE_ALL) {
            // The entry for everyone gets a fresh UserInfo on every draw, named "@" followed by
            // the fam_member string.
            user = new UserInfo();
            user.uid = ALL_MEMBERS_ID;
            user.name = "@" + this.context.getString(R.string.fam_member);
            avatar.setImageResource(R.drawable.default_group_avatar);
            role.setVisibility(View.GONE);
        } else {
            user = data.user;
            avatar.displayImage(user.avatar, R.drawable.default_icon);
            int rank = rank(user);
            // Only the owner and admins show a role mark: a filled star for the owner, a hollow
            // one for an admin.
            role.setVisibility(rank > 0 ? View.VISIBLE : View.GONE);
            role.setText(rank == 2 ? "\u2605" : "\u2606");
        }
        name.setText(user.name);
        // Only the mention picker (listType 2) takes taps; otherwise the listener is cleared and
        // clicks are turned off, so a recycled view keeps no earlier listener.
        if (this.listType == 2) {
            view.setOnClickListener(v -> {
                if (this.atItemChoseListener != null) {
                    this.atItemChoseListener.onItemChosen(user);
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }
}
