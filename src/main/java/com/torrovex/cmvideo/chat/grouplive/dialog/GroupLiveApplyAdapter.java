/*
 * Binds a list of apply-user records to list rows, each showing an avatar, a nickname and an
 * anchor level, plus an apply button in union mode. The unionMode flag given at construction
 * chooses the row layout and the button's visibility once per inflated row. Rows are recycled
 * through a ViewHolder kept in the view tag. Taps on the avatar or the button go to the public
 * listener field, together with the record bound to that row.
 */
package com.torrovex.cmvideo.chat.grouplive.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;

import java.util.List;

public class GroupLiveApplyAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied. setUsers stores the caller's list, so items the caller
     * adds to it appear after the next notifyDataSetChanged.
     */
    private List<GroupLiveApplyOrCancelData.ApplyUserInfo> users = null;
    private Activity acitvity;
    public ApplyOnCliclListener listener;
    private boolean unionMode;

    public GroupLiveApplyAdapter(Activity context,boolean unionMode) {
        this.acitvity = context;
        this.unionMode = unionMode;
    }

    public final void setUsers(List<GroupLiveApplyOrCancelData.ApplyUserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId index users directly, so only positions below getCount are valid.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        final GroupLiveApplyOrCancelData.ApplyUserInfo info = users.get(position);

        // A new row inflates the layout for the current mode and caches its children in a
        // ViewHolder. A recycled row reuses the holder from its tag, which works because every row
        // of one adapter uses the same mode.
        if (convertView == null) {
            holder = new ViewHolder();
            if(unionMode){
                view = LayoutInflater.from(acitvity).
                        inflate(R.layout.union_uplive_list_item, parent, false);
            }else{
                view = LayoutInflater.from(acitvity).
                        inflate(R.layout.nine_audience_apply_list, parent, false);
            }
            holder.rootView = view.findViewById(R.id.apply_root_view);
            holder.avatar = (RoundImageView) view.findViewById(R.id.apply_image);
            holder.nameView = (TextView) view.findViewById(R.id.apply_name);
            holder.classLevelView = (LinearLayout) view.findViewById(R.id.apply_class_level);
            holder.classImage = (ImageView) view.findViewById(R.id.personal_class_img);
            holder.classNameView = (TextView) view.findViewById(R.id.personal_class_name_tv);
            holder.applyButton = (TextView) view.findViewById(R.id.apply_btn);
            if(!unionMode){
                holder.applyButton.setVisibility(View.GONE);
            }else{
                holder.applyButton.setVisibility(View.VISIBLE);
                // In union mode the name is capped at the screen width minus 170dp. For example, a
                // 1080px screen at density 3 gives 1080 − 510 = 570px.
                holder.nameView.setMaxWidth(DimenUtils.getScreenWidth() - DimenUtils.dpToPx(170));
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (holder != null && info!= null) {
            // A new listener is built on each bind, so a recycled row reports the record now at
            // its position, not the one it showed before.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar and the button share one listener, and the view id decides which
                    // callback fires. Nothing happens while the listener field is null.
                    if (v.getId() == R.id.apply_image) {
                        if (GroupLiveApplyAdapter.this.listener != null) {
                            GroupLiveApplyAdapter.this.listener.onImageClick(info);
                        }
                    } else if (v.getId() == R.id.apply_btn) {
                        if (GroupLiveApplyAdapter.this.listener != null) {
                            GroupLiveApplyAdapter.this.listener.onButtonClick(info);
                        }
                    }
                }
            };

            holder.avatar.setOnClickListener(listener);
            holder.applyButton.setOnClickListener(listener);

            holder.avatar.displayImage(info.face,R.drawable.default_icon);
            holder.avatar.setVirefiedType(info.verifyType);

            // The name is set on every bind, even to an empty string, so a recycled row never
            // keeps the previous user's name.
            if (info.nickname != null) {
                holder.nameView.setText(info.nickname);
            } else {
                holder.nameView.setText("");
            }

            // The background, icon and label all derive from info.level, and the level block is
            // made visible on every bind.
            holder.classLevelView.setBackgroundResource(UserUtils.getAnchorLevelBg(info.level));
            holder.classLevelView.setVisibility(View.VISIBLE);
            holder.classImage.setImageResource(UserUtils.getAnchorLevelIcon(info.level));
            holder.classNameView.setText(UserUtils.formatLevelLabel(info.level));
        }

        return view;
    }


    static final class ViewHolder {
        public View rootView;
        public RoundImageView avatar;
        public TextView nameView;
        public LinearLayout classLevelView;
        public ImageView classImage;
        public TextView classNameView;
        public TextView applyButton;
    }

    public interface ApplyOnCliclListener{
        public void onImageClick(GroupLiveApplyOrCancelData.ApplyUserInfo info);
        public void onButtonClick(GroupLiveApplyOrCancelData.ApplyUserInfo info);
    }

}
