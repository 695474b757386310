/*
 * RecyclerView adapter for a privacy list of users, followed by one footer row; each user row can
 * show an avatar, name, levels, badge, sex icon and a hide toggle. items holds the users, and the
 * footer is the extra last position, which getItemViewType types as 1 and onCreateViewHolder
 * builds as a FootViewHolder. Tapping a row's toggle flips the item's hideState and hands it to
 * ItemClickListener; updateItem later copies a hide state onto the matching user and redraws.
 * Nothing in this class sets hasMore or listener.
 */
package com.cmcm.cmlive.activity.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    boolean hasMore = false;
    ItemClickListener listener;

    List<UserItemInfo> items = new ArrayList<>();

    private Context context;
    private String listType;

    public PrivacyListAdapter(String listType, Context context) {
        this.context = context;
        this.listType = listType;
    }

    /**
     * Appends without notifying the RecyclerView, so new rows appear only after a later notify
     * call, such as the one in updateItem; null or empty lists are ignored.
     */
    public final void addItems(List<UserItemInfo> infoList) {
        if (infoList != null && infoList.size() > 0) {
            items.addAll(infoList);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 1 is the footer; every other type gets a user row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_audience_foot, viewGroup, false);
            return new FootViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_privacy_list, viewGroup, false);
        return new PrivacyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A count of 1 means there are no users, so the footer shows nothing. With hasMore
            // false and at least 5 users (count 6) the progress bar shows and loadText is left as
            // it was. Otherwise, for example with 3 users and a count of 4, the load text shows
            // instead.
            if (getItemCount() == 1) {
                footViewHolder.loadText.setVisibility(View.GONE);
                footViewHolder.progressBar.setVisibility(View.GONE);
            } else if (!hasMore && getItemCount() >= 6) {
                footViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                footViewHolder.progressBar.setVisibility(View.GONE);
                footViewHolder.loadText.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof PrivacyViewHolder) {
            PrivacyViewHolder privacyViewHolder = (PrivacyViewHolder) holder;

            //bind item to views
            final UserItemInfo itemBean = items.get(position);

            //name
            privacyViewHolder.levelText.setVisibility(View.GONE);
            // Optional views are reset to GONE first because holders are reused; the checks below
            // show only what this user has.
            privacyViewHolder.levelLayout.setVisibility(View.GONE);
            privacyViewHolder.badge.setVisibility(View.GONE);
            privacyViewHolder.nameText.setText(itemBean.nickname);
            privacyViewHolder.avatar.displayImage(itemBean.avatarUrl, R.drawable.default_round_img);
            //level
            if (itemBean.classLevel > 0) {
                // A positive class level shows the class pill, with text, background and icon
                // picked for that level.
                privacyViewHolder.levelLayout.setVisibility(View.VISIBLE);
                privacyViewHolder.className.setText(Commons.getLevelText(itemBean.classLevel));
                privacyViewHolder.levelLayout.setBackgroundResource(Commons.getBadgeResId(itemBean.classLevel));
                 privacyViewHolder.classImage.setImageResource(Commons.getLevelResId(itemBean.classLevel));
            }
            //user level
            if (itemBean.userLevel > 0) {
                privacyViewHolder.levelText.setVisibility(View.VISIBLE);
                // The user level is drawn as a bitmap background on levelText.
                BitmapDrawable drawable = new BitmapDrawable(Commons.getAvatarBitmap(itemBean.userLevel));
                privacyViewHolder.levelText.setBackground(drawable);
            }
            //badge
            int resId = ApplicationDelegate.getBadgeManager().getBadgeRes(itemBean.badgeType);
            // A badge resource id of -1 means the badge type has no image.
            if (resId != -1) {
                privacyViewHolder.badge.setVisibility(View.VISIBLE);
                privacyViewHolder.badge.displayImage(resId);
            }

            //hide
            if (!itemBean.isHidden()) {
                // A visible user gets the filled hide button; a hidden one gets the gray outlined
                // hiding label.
                privacyViewHolder.hideText.setBackgroundResource(R.drawable.bg_rating_positive_btn);
                privacyViewHolder.hideText.setTextColor(Color.WHITE);
                privacyViewHolder.hideText
                        .setText(ApplicationDelegate.getContext().getString(R.string.privacy_list_hide));
            } else {
                privacyViewHolder.hideText.setBackgroundResource(R.drawable.bg_gray_frame_pill);
                privacyViewHolder.hideText.setTextColor(Color.BLACK);
                privacyViewHolder.hideText
                        .setText(ApplicationDelegate.getContext().getString(R.string.privacy_list_hiding));
            }

            //sex
            if (itemBean.sex == 1) {
                // Sex 1 shows the male icon, 0 the female icon and any other value the unknown
                // icon, so the sex badge is always visible.
                privacyViewHolder.sexBadge.setVisibility(View.VISIBLE);
                privacyViewHolder.sexBadge.displayImage(R.drawable.ic_male_badge);
            } else if (itemBean.sex == 0) {
                privacyViewHolder.sexBadge.setVisibility(View.VISIBLE);
                privacyViewHolder.sexBadge.displayImage(R.drawable.ic_female_badge);
            } else {
                privacyViewHolder.sexBadge.setVisibility(View.VISIBLE);
                privacyViewHolder.sexBadge.displayImage(R.drawable.ic_unknow_badge);
            }

            privacyViewHolder.hideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item's hideState is flipped in place, to 0 when it was hidden and to
                        // 1 otherwise, before the listener sees it; the row is not redrawn here.
                        // With no listener, the tap changes nothing.
                        int hideVal = itemBean.isHidden() ? 0 : 1;
                        itemBean.hideState = hideVal;
                        listener.onItemClicked(itemBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still has one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; for example, with 4 users position 4 gets type 1 and
        // positions 0 to 3 keep the default type.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    public final void updateItem(UserItemInfo itemInfo) {
        if (itemInfo == null || items == null) {
            return;
        }
        // Only the first item with the same userId is updated; null entries are skipped, and two
        // null ids count as equal under TextUtils.equals.
        for (UserItemInfo item : items) {
            if (item == null || !TextUtils.equals(item.userId, itemInfo.userId)) {
                continue;
            }
            if (itemInfo.isHidden()) {
                item.hideState = 1;
            } else {
                item.hideState = 0;
            }
            break;
        }
        // The whole list is redrawn even when no user matched.
        notifyDataSetChanged();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {

        ViewGroup bottomView;
        ProgressBar progressBar;
        TextView loadText;

        private FootViewHolder(View itemView) {
            super(itemView);
            bottomView = (ViewGroup) itemView.findViewById(R.id.bottom_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_live_reload);
            loadText = (TextView) itemView.findViewById(R.id.load_text);
        }
    }

    final class PrivacyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;
        private RoundImageView badge;
        private TextView nameText;
        private TextView levelText;

        private LinearLayout levelLayout;
        private ImageView classImage;
        private TextView className;

        private TextView hideText;
        private RoundImageView sexBadge;

        private PrivacyViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.privacy_list_img);
            badge = itemView.findViewById(R.id.privacy_name_badge);
            nameText = itemView.findViewById(R.id.privacy_name);
            levelText = itemView.findViewById(R.id.privacy_user_level);

            levelLayout = itemView.findViewById(R.id.ll_class_level);
            classImage = itemView.findViewById(R.id.personal_class_img);
            className = itemView.findViewById(R.id.personal_class_name_tv);

            hideText = itemView.findViewById(R.id.privacy_hide);
            sexBadge = itemView.findViewById(R.id.privacy_sex);
        }
    }

    /**
     * Receives the item after the row's toggle has flipped its hideState.
     */
    interface ItemClickListener {
        void onItemClicked(UserItemInfo itemBean);
    }
}
