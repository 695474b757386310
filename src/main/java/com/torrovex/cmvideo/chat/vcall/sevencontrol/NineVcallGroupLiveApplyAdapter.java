/*
 * Supplies rows for a ListView of users applying to join a group live call. getView inflates one
 * of two row layouts, chosen by isUnionLayout, and caches the views it finds in an ApplyViewHolder
 * stored as the row's tag. On every call it refills the avatar, verification badge, name and
 * anchor level from the ApplyUserInfo at that position. Taps on the avatar or the apply button
 * pass that user to applyClickListener. applyList is read directly, and while it is null getCount
 * reports 0.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;

import java.util.List;

public class NineVcallGroupLiveApplyAdapter
        extends BaseAdapter {

    /**
     * Rows are read straight from this list, so changes show only once the ListView asks for rows
     * again, such as after notifyDataSetChanged.
     */
    List<GroupLiveApplyOrCancelData.ApplyUserInfo> applyList = null;
    private Activity activity;
    boolean hasLoaded;
    private Handler handler = null;
    /**
     * Selects the union row layout and makes the apply button visible; the constructor sets it to
     * false.
     */
    private boolean isUnionLayout;
    /**
     * May be null, in which case taps do nothing.
     */
    ApplyOnCliclListener applyClickListener;
    String emptyText = "";


    public static interface ApplyOnCliclListener {
        void onApplyClick(GroupLiveApplyOrCancelData.ApplyUserInfo userInfo);
    }

    public NineVcallGroupLiveApplyAdapter(Activity activity) {
        this.activity = activity;
        this.isUnionLayout = false;
        this.handler = HandlerUtils.createHandler(activity);
    }

    public int getCount() {
        if (applyList == null)
            return 0;
        return applyList.size();
    }

    public Object getItem(int position) {
        return applyList.get(position);
    }

    /**
     * Ids come from the item's hashCode, so they are only as distinct and stable as that hashCode.
     */
    public long getItemId(int position) {
        return applyList.get(position).hashCode();
    }

    /**
     * position must be within applyList. A null contentView gets a new layout and holder; a
     * non-null one reuses the holder kept in its tag and keeps the layout it was built with.
     */
    public View getView(int position, View contentView, ViewGroup parent) {
        View itemView;
        NineVcallGroupLiveApplyAdapter.ApplyViewHolder holder = null;
        final GroupLiveApplyOrCancelData.ApplyUserInfo applyUser = applyList.get(position);
        if (contentView == null) {

            holder = new NineVcallGroupLiveApplyAdapter.ApplyViewHolder();
            if (isUnionLayout) {
                itemView = LayoutInflater.from(activity).inflate(
                        R.layout.seven_union_uplive_list_item, parent,
                        false);
            } else {
                itemView = LayoutInflater.from(activity).inflate(
                        R.layout.nine_audience_apply_list, parent,
                        false);
            }

            holder.rootView = itemView.findViewById(R.id.apply_root_view);
            holder.avatarImage = ((RoundImageView) itemView.findViewById(R.id.apply_image));
            holder.nameText = ((TextView) itemView.findViewById(R.id.apply_name));
            holder.classLevelLayout = ((LinearLayout) itemView.findViewById(R.id.apply_class_level));
            holder.classImage = ((ImageView) itemView.findViewById(R.id.personal_class_img));
            holder.classNameText = ((TextView) itemView.findViewById(R.id.personal_class_name_tv));
            holder.applyButton = ((TextView) itemView.findViewById(R.id.apply_btn));
            holder.dividerView = ((TextView) itemView.findViewById(R.id.apply_divider));
            // The apply button's visibility is set only at inflation, so a recycled row keeps the
            // state it was built with.
            if (!this.isUnionLayout) {
                holder.applyButton.setVisibility(View.GONE);
            } else {
                holder.applyButton.setVisibility(View.VISIBLE);
            }

            itemView.setTag(holder);
        } else {
            itemView = contentView;
            holder = (NineVcallGroupLiveApplyAdapter.ApplyViewHolder) contentView.getTag();
        }

        if (holder != null && applyUser != null) {
            // A new listener per call captures this position's user, so a recycled row reports its
            // current applicant. The avatar and the button lead to the same onApplyClick.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An avatar tap or an apply button tap reaches onApplyClick.
                    if (v.getId() == R.id.apply_image) {
                        if (applyClickListener != null) {
                            applyClickListener.onApplyClick(applyUser);
                        }
                    } else if (v.getId() == R.id.apply_btn && applyClickListener != null) {
                        ApplyOnCliclListener listener = applyClickListener;
                        listener.onApplyClick(applyUser);
                    }

                }
            };
            holder.avatarImage.setOnClickListener(clickListener);
            holder.applyButton.setOnClickListener(clickListener);

            holder.avatarImage.displayImage(applyUser.face, R.drawable.default_icon);
            holder.avatarImage.setVirefiedType(applyUser.verifyType);
            // A null nickname sets empty text, so a recycled row drops the previous name.
            if (applyUser.nickname != null) {
                holder.nameText.setText(applyUser.nickname);
            } else {
                holder.nameText.setText("");
            }
            // The background, icon and label all come from the same level, and the level block is
            // made visible on every bind.
            holder.classLevelLayout
                    .setBackgroundResource(UserUtils.getAnchorLevelBg(applyUser.level));
            holder.classLevelLayout.setVisibility(View.VISIBLE);
            holder.classImage
                    .setImageResource(UserUtils.getAnchorLevelIcon(applyUser.level));
            holder.classNameText.setText(UserUtils.formatLevelLabel(applyUser.level));
        }


        return itemView;
    }


    /**
     * Caches the views found in a row so that a reused row skips findViewById.
     */
    final static class ApplyViewHolder {
        public View rootView;
        public RoundImageView avatarImage;
        public TextView nameText;
        public LinearLayout classLevelLayout;
        public ImageView classImage;
        public TextView classNameText;
        public TextView applyButton;
        public TextView dividerView;

        private ApplyViewHolder() {
        }

    }
}
