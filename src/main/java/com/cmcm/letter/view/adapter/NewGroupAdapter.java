/*
 * Renders a mixed RecyclerView list of group rows. Each MyFamInfo's rank field picks one of four
 * layouts: a joined group row, a not-joined group row, a promotion header, or a no-group header
 * that shows a remaining quota. onCreateViewHolder inflates the layout for the rank.
 * GroupViewHolder looks up only the views that layout carries, and onBindViewHolder fills them
 * from the same MyFamInfo. Both kinds of group row share bindGroupAvatar, bindGroupInfo and
 * bindUserAvatar, and differ only in which callback method a click reaches. famInfos is kept by
 * reference, so the caller must notify the adapter after changing that list.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.GroupTagInfo;
import com.cmcm.letter.view.BO.MyFamInfo;
import com.cmcm.letter.view.BO.UserGroupQuota;
import com.cmcm.letter.view.chat.GroupTagLocalConfig;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.LanguageUtil;

import java.util.List;

public class NewGroupAdapter extends RecyclerView.Adapter {


    /**
     * Rows in display order; getItemCount treats null as an empty list, and each entry's rank is
     * used directly as its view type.
     */
    public List<MyFamInfo> famInfos;

    private Context context;

    /**
     * Receiver for row clicks; it may stay null and is read when a click happens, not at bind
     * time, so setting it later still takes effect.
     */
    public MyFraAdapterCallBack callBack;

    /**
     * Values stored in MyFamInfo.rank and returned unchanged as RecyclerView view types; JOINED
     * and NO_JOINED share one row layout and one set of holder fields.
     */
    public static final class MyFamViewType {
        /**
         * 已加入
         */
        public final static int JOINED = 1;

        /**
         * 快来加入
         */
        public final static int PROMOTION = 2;
        /**
         * 没加入的热门房间
         */
        public final static int NO_JOINED = 3;

        /**
         * 没加入
         */
        public final static int NO_IN_GROUP = 4;
    }

    public NewGroupAdapter(Context context, List<MyFamInfo> famInfos) {
        this.context = context;
        this.famInfos = famInfos;
    }

    @Override
    public int getItemCount() {
        if (famInfos != null) {
            return famInfos.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the rank is the view type, a holder is only recycled between rows of the same
        // kind, which keeps the fields it looked up valid.
        return famInfos.get(position).rank;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case MyFamViewType.JOINED:
                view = LayoutInflater.from(context).inflate(R.layout.item_group_list_layout, parent, false);
                break;
            case MyFamViewType.PROMOTION:
                //快来加入群聊
                view = LayoutInflater.from(context).inflate(R.layout.item_group_recommend_header, parent, false);
                break;
            case MyFamViewType.NO_JOINED:
                view = LayoutInflater.from(context).inflate(R.layout.item_group_list_layout, parent, false);
                break;
            case MyFamViewType.NO_IN_GROUP:
                view = LayoutInflater.from(context).inflate(R.layout.my_fam_no_in_group_header, parent, false);
                break;
            default:
                break;
        }
        // viewType is passed on so the holder looks up only the ids present in the inflated
        // layout; the fields belonging to other layouts stay null.
        GroupViewHolder holder = new GroupViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        GroupViewHolder holder = (GroupViewHolder) baseHolder;
        MyFamInfo info = famInfos.get(position);
        // A null entry returns before binding, so a recycled holder keeps whatever it showed for
        // its previous row.
        if (info == null) {
            return;
        }

        switch (info.rank) {
            case MyFamViewType.JOINED:
                // A new listener replaces the one left from the holder's previous row, so a click
                // reports the groupDetail of the row that is bound now.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onGroupClick(info.groupDetail);
                        }
                    }
                });
                bindGroupAvatar(holder, info);
                bindGroupInfo(holder, info);
                if (info.members != null && !info.members.isEmpty()) {
                    List<UserInfo> members = info.members;
                    // posAvatar counts filled slots separately from i, so members without an
                    // avatar are skipped without using up a slot.
                    int posAvatar = 0;
                    for (int i = 0; i < members.size(); i++) {
                        UserInfo userInfo = members.get(i);
                        switch (posAvatar) {
                            case 0:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    // continue skips posAvatar++, so the next member tries the
                                    // same slot; for example members [A, null, B] put A in slot 0
                                    // and B in slot 1, and slots 2 and 3 are hidden below.
                                    continue;
                                }
                                // This reads groupDetail.ownerUid without a null check. Rows that
                                // have members are therefore expected to carry a groupDetail.
                                bindUserAvatar(holder.avatars[0], userInfo, info.groupDetail.ownerUid);
                                break;
                            case 1:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[1], userInfo, info.groupDetail.ownerUid);
                                break;
                            case 2:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[2], userInfo, info.groupDetail.ownerUid);
                                break;
                            case 3:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[3], userInfo, info.groupDetail.ownerUid);
                                break;
                        }
                        // Once four slots are filled posAvatar passes 3, no case matches, and
                        // later members change nothing.
                        posAvatar++;
                    }
                    // Unused slots are hidden explicitly because the holder may come from a row
                    // that showed more avatars.
                    for (int j = posAvatar; j < holder.avatars.length; j++) {
                        holder.avatars[j].setVisibility(View.GONE);
                    }

                } else {
                    // With no members, all four slots are hidden. When members exist, slots
                    // beyond the drawn count are hidden after the loop above.
                    for (int i = 0; i < holder.avatars.length; i++) {
                        holder.avatars[i].setVisibility(View.GONE);
                    }
                }
                break;
            case MyFamViewType.PROMOTION:
                break;
            case MyFamViewType.NO_JOINED:
                // Binds exactly like JOINED, except that a click goes to onGroupJoin instead of
                // onGroupClick.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onGroupJoin(info.groupDetail);
                        }
                    }
                });
                bindGroupAvatar(holder, info);
                bindGroupInfo(holder, info);
                if (info.members != null && !info.members.isEmpty()) {
                    List<UserInfo> members = info.members;
                    int posAvatar = 0;
                    int i = 0;
                    for (; i < members.size(); i++) {
                        UserInfo userInfo = members.get(i);
                        switch (posAvatar) {
                            case 0:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[0], userInfo, info.groupDetail.ownerUid);
                                break;
                            case 1:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[1], userInfo, info.groupDetail.ownerUid);
                                break;
                            case 2:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[2], userInfo, info.groupDetail.ownerUid);
                                break;
                            case 3:
                                if (userInfo == null || TextUtils.isEmpty(userInfo.avatar)) {
                                    continue;
                                }
                                bindUserAvatar(holder.avatars[3], userInfo, info.groupDetail.ownerUid);
                                break;
                        }
                        posAvatar++;
                    }
                    for (int j = posAvatar; j < holder.avatars.length; j++) {
                        holder.avatars[j].setVisibility(View.GONE);
                    }

                } else {
                    for (int i = 0; i < holder.avatars.length; i++) {
                        holder.avatars[i].setVisibility(View.GONE);
                    }
                }
                break;
            case MyFamViewType.NO_IN_GROUP:
                // Only a UserGroupQuota payload updates the text; any other payload leaves the
                // holder's existing text as it was.
                if (info.payload != null && info.payload instanceof UserGroupQuota) {
                    UserGroupQuota userGroupQuota = (UserGroupQuota) info.payload;
                    // getRemaining() is formatted into the my_fam_no_in_group_hint string
                    // resource.
                    holder.noInGroupText.setText(BloodEyeApplication.getContext().getString(R.string.my_fam_no_in_group_hint, userGroupQuota.getRemaining()));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds views for every layout, but only the fields of the layout matching viewType are set,
     * so each bind branch reads only its own fields.
     */
    final class GroupViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RoundImageView groupImage;
        public TextView groupName;
        public TextView groupTag;
        public TextView userCount;
        /**
         * Four member avatar slots, filled in order by onBindViewHolder and hidden when they are
         * not used.
         */
        public RoundImageView[] avatars = new RoundImageView[4];
        public TextView recommendText;
        public TextView noInGroupText;

        public GroupViewHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case MyFamViewType.JOINED:
                case MyFamViewType.NO_JOINED:
                    rootView = itemView.findViewById(R.id.view_root);
                    groupImage = itemView.findViewById(R.id.group_img);
                    groupName = itemView.findViewById(R.id.group_name);
                    groupTag = itemView.findViewById(R.id.group_tag);
                    userCount = itemView.findViewById(R.id.group_user_count);
                    avatars[0] = itemView.findViewById(R.id.group_user1);
                    avatars[1] = itemView.findViewById(R.id.group_user2);
                    avatars[2] = itemView.findViewById(R.id.group_user3);
                    avatars[3] = itemView.findViewById(R.id.group_user4);
                    break;
                case MyFamViewType.PROMOTION:
                    recommendText = itemView.findViewById(R.id.group_recommend);
                    break;
                case MyFamViewType.NO_IN_GROUP:
                    noInGroupText = itemView.findViewById(R.id.my_fam_no_in_group_text1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows one member avatar with default_icon as the placeholder. When the member's uid equals
     * adminId, which callers pass as the group owner uid, it adds a one-unit colored border.
     * Otherwise it clears the border, because a recycled view may still carry one.
     */
    private static void bindUserAvatar(RoundImageView userImage, UserInfo user, String adminId) {
        userImage.setVisibility(View.VISIBLE);

        if (TextUtils.equals(adminId, user.uid)) {
            userImage.setBorder(1, Color.parseColor("#FFFCC02B"));
        } else {
            userImage.setBorder(0, 0);
        }

        userImage.displayImage(user.avatar, R.drawable.default_icon);
    }

    /**
     * Loads the group image from groupDetail.getUserInfo().avatar, using default_group_avatar as
     * the placeholder. If the item, its groupDetail or that user info is null, it returns without
     * touching the view, so a recycled image may remain.
     */
    private static void bindGroupAvatar(final GroupViewHolder holder, final MyFamInfo item) {
        if (item == null) {
            return;
        }
        GroupDetailBo groupDetailBo = item.groupDetail;
        if (groupDetailBo == null) {
            return;
        }

        if (groupDetailBo.getUserInfo() == null) {
            return;
        }

        if (holder.groupImage != null) {
            holder.groupImage.displayImage(item.groupDetail.getUserInfo().avatar, R.drawable.default_group_avatar);
        }
    }

    /**
     * Fills the name, member count and tag from groupDetail; when groupDetail is null, none of
     * these views are changed.
     */
    private static void bindGroupInfo(GroupViewHolder holder, MyFamInfo item) {
        GroupDetailBo groupDetailBo = item.groupDetail;
        String tagName = "";
        if (groupDetailBo != null) {
            if (groupDetailBo.getUserInfo() != null) {
                holder.groupName.setText(groupDetailBo.getUserInfo().name);
            }

            holder.userCount.setVisibility(View.VISIBLE);
            // Concatenating with "" turns memberCount into a string before it is passed to
            // setText.
            holder.userCount.setText("" + groupDetailBo.memberCount);

            List<GroupTagInfo> groupTags = groupDetailBo.tags;

            if (groupTags != null && !groupTags.isEmpty()) {
                holder.groupTag.setVisibility(View.VISIBLE);
                // Only the first tag is shown, with its name looked up by tagId in
                // GroupTagLocalConfig; the visibility set here is decided again below.
                tagName = GroupTagLocalConfig.getInstance().getTagName(groupTags.get(0).tagId);
            }

            // The tag background is picked by layout direction whether or not a tag ends up shown.
            if (LanguageUtil.isRtlLayout()) {
                holder.groupTag.setBackgroundResource(R.drawable.bg_group_tag_yellow_rtl);
            } else {
                holder.groupTag.setBackgroundResource(R.drawable.bg_group_tag_yellow_ltr);
            }

            // An empty lookup result hides the tag view, even when the group has tags.
            if (!TextUtils.isEmpty(tagName)) {
                holder.groupTag.setVisibility(View.VISIBLE);
                holder.groupTag.setText(tagName);
            } else {
                holder.groupTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the groupDetail of the clicked row, which may be null: onGroupClick for JOINED rows
     * and onGroupJoin for NO_JOINED rows.
     */
    public interface MyFraAdapterCallBack {
        void onGroupClick(GroupDetailBo groupDetailBo);

        void onGroupJoin(GroupDetailBo groupDetailBo);
    }
}
