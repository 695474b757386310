/*
 * Shows a list of invite candidates, one row per user, where a user can be picked or dropped for a
 * video call invite. Callers hand lists to setUsers or addUsers; each call drops duplicates by
 * uid, refreshes each user's disabled flag from VcallInviteManager.isInvited and redraws. A row
 * click does not change the selection itself; it reports to the OnSelectCallBack, and the flag
 * changes only when toggleSelectionByUid is called. User.fromJson turns one server JSON object
 * into a User, and VcallInviteHolder caches the row views that onBindViewHolder fills.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VcallInviteAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<User> users = new ArrayList<>();
    private Context mContext;
    /**
     * Mode 1 adds a trailing text row after the users; mode 2 allows the friend icon on rows.
     */
    private int inviteMode;
    VcallInviteDialog.OnSelectCallBack selectCallBack;

    public VcallInviteAdapter(Context context, int i, VcallInviteDialog.OnSelectCallBack onSelectCallBack) {
        mContext = context;
        inviteMode = i;
        mInflater = LayoutInflater.from(context);
        selectCallBack = onSelectCallBack;
    }

    /**
     * Replaces the whole list. The contains check uses User.equals, so two entries with the same
     * uid collapse to the first one seen.
     */
    public final void setUsers(List<User> list) {
        users.clear();
        for (int i = 0; i < list.size(); i++) {
            if (!users.contains(list.get(i))) {
                users.add(list.get(i));
            }
        }
        // a trailing null entry is shown as the text row instead of a user
        if (inviteMode == 1 && users.size() > 0 && users.get(users.size() - 1) != null) {
            users.add(null);
        }
        updateSelectableFlags();
        notifyDataSetChanged();
    }

    /**
     * Appends only uids not already present, keeping current entries and their selected flags.
     */
    public final void addUsers(List<User> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!users.contains(list.get(i))) {
                users.add(list.get(i));
            }
        }
        updateSelectableFlags();
        notifyDataSetChanged();
    }

    /**
     * Runs on every list change so users already invited are shown locked; the null text row has
     * no uid and is skipped.
     */
    private void updateSelectableFlags() {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i) != null) {
                users.get(i).disabled = VcallInviteManager.isInvited(users.get(i).uid);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Flips only the first row whose uid matches and redraws just that row; an unknown uid changes
     * nothing.
     */
    public final void toggleSelectionByUid(String uid) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i) != null && users.get(i).uid.equals(uid)) {
                users.get(i).selected = !users.get(i).selected;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, whatever the view type.
        View inflate = mInflater.inflate(R.layout.item_vcall_invite_user, null);
        return new VcallInviteAdapter.VcallInviteHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VcallInviteAdapter.VcallInviteHolder holder = (VcallInviteAdapter.VcallInviteHolder)viewHolder;
        final User user = users.get(i);
        // A null entry is the text row, so the user content is hidden and only the text layout
        // shows.
        if (user == null) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
        } else {
            holder.textLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.anchorLevelLayout.setBackgroundResource(UserUtils.getAnchorLevelBackground(user.anchorLevel));
            holder.anchorLevelIcon.setImageResource(UserUtils.getAnchorLevelIcon(user.anchorLevel));
            holder.anchorLevelText.setText(UserUtils.getAnchorLevelText(user.anchorLevel));
            holder.levelIcon.setImageBitmap(UserUtils.getUserLevelBitmap(user.userLevel));
            holder.avatar.displayImage(user.faceUrl, R.drawable.default_icon);
            holder.nameText.setText(user.nickname);
            // Disabled wins over selected: an already invited user shows the locked icon and the
            // invite label, and the row stops taking clicks even if selected is true.
            if (user.disabled) {
                holder.selectIcon.setImageResource(R.drawable.icon_select_unable);
                holder.contentLayout.setClickable(false);
                holder.inviteText.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.topic_tab_text_color_normal));
            } else if (user.selected) {
                holder.selectIcon.setImageResource(R.drawable.group_select);
                holder.nameText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.feature_card_reserve_time_text_color_normal));
                holder.inviteText.setVisibility(View.GONE);
                holder.contentLayout.setClickable(true);
            } else {
                holder.selectIcon.setImageResource(R.drawable.live_shot_post_unsave_icn);
                holder.nameText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.feature_card_reserve_time_text_color_normal));
                holder.inviteText.setVisibility(View.GONE);
                holder.contentLayout.setClickable(true);
            }
            // The listener reads the flags at click time, so a deselect is reported for a selected
            // row and a select for an unselected one.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (user.disabled) {
                        return;
                    }
                    if (user.selected) {
                        selectCallBack.onUserDeselected(user);
                    } else {
                        selectCallBack.onUserSelected(user);
                    }
                }
            });
            // The friend icon appears only in mode 2 and only when the role passes
            // AccountInfo.isErrorCode50008.
            if (inviteMode == 2 && AccountInfo.isErrorCode50008(user.role)) {
                holder.friendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.friendIcon.setVisibility(View.GONE);
            }
        }
    }

    public static class User {
        public String uid;
        public int role;
        public int userLevel;
        public String faceUrl;
        public String nickname;
        public int anchorLevel;
        public boolean selected;
        public boolean disabled;

        /**
         * Returns null for null input. Missing string keys become empty strings through optString,
         * and missing levels become 0.
         */
        public static VcallInviteAdapter.User fromJson(JSONObject jSONObject) {
            if (jSONObject == null) {
                return null;
            }
            VcallInviteAdapter.User user = new VcallInviteAdapter.User();
            user.uid = jSONObject.optString("uid");
            user.faceUrl = jSONObject.optString("face");
            user.nickname = jSONObject.optString("nickname");
            // A present role key maps 1 to 50008 and any other value to 50003; without it,
            // followStatus is used, defaulting to 50008. For example, {"role":1} gives 50008,
            // {"role":0} gives 50003 and {} gives 50008.
            user.role = jSONObject.has("role") ? (jSONObject.optInt("role") == 1 ? 50008 : 50003) : jSONObject.optInt("followStatus", 50008);
            user.userLevel = jSONObject.optInt("userlevel");
            user.anchorLevel = jSONObject.optInt("anchorlevel");
            return user;
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof VcallInviteAdapter.User)) {
                return object instanceof String && ((String)object).equals(uid);
            } else {
                return ((VcallInviteAdapter.User)object).uid.equals(uid);
            }
        }
    }

    /**
     * Looks up each row view once when the holder is built, so binding only sets values.
     */
    public static class VcallInviteHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public RoundImageView avatar;
        public View contentLayout;
        public TextView anchorLevelText;
        public View anchorLevelLayout;
        public ImageView levelIcon;
        public ImageView friendIcon;
        public ImageView selectIcon;
        public TextView inviteText;
        public ImageView anchorLevelIcon;
        public View textLayout;

        public VcallInviteHolder(View view) {
            super(view);
            avatar = (RoundImageView)view.findViewById(R.id.img_user);
            nameText = (TextView)view.findViewById(R.id.txt_name);
            inviteText = (TextView)view.findViewById(R.id.txt_invite);
            friendIcon = (ImageView)view.findViewById(R.id.img_friend);
            selectIcon = (ImageView)view.findViewById(R.id.img_select);
            contentLayout = view.findViewById(R.id.layout_content);
            textLayout = view.findViewById(R.id.layout_txt);
            levelIcon = (ImageView)view.findViewById(R.id.img_level);
            anchorLevelLayout = view.findViewById(R.id.layout_anchorlevel);
            anchorLevelText = (TextView)view.findViewById(R.id.txt_anchorlevel);
            anchorLevelIcon = (ImageView)view.findViewById(R.id.img_anchorlevel);
            // Caps the name width at the screen width minus 200dp. On a 1080 px screen at density
            // 3 that is 1080 - 600 = 480 px.
            nameText.setMaxWidth(DimenUtils.getScreenWidth() - DimenUtils.dpToPx(200.0F));
        }
    }
}
