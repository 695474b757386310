/*
 * Lists the users in presenter.dataHolder.likes as item_like rows with avatar, name, gender icon,
 * level badge and a follow toggle. A row tap opens that user's anchor page through CalvaTraClient.
 * A follow tap first switches the icon and the LikeBO's followStatus, then sends the request
 * through FollowCommonManager, whose result callback does nothing. setFollowIcon keeps each follow
 * button's image and tag in step, and the click reads its state only from that tag. The mode given
 * at construction picks the color set.
 */
package com.cmcm.dynamic.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.dynamic.presenter.LikePresenter;
import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;

public class ReplayLikeAdapter extends BaseAdapter {
    private LikePresenter presenter = null;
    Context context = null;
    /**
     * A mode of 1 or 2 picks a color set. Any other value leaves the name and divider colors at
     * the layout defaults.
     */
    private int mode;

    public ReplayLikeAdapter(Context context, LikePresenter presenter, int mode) {
        this.context = context;
        this.presenter = presenter;
        this.mode = mode;
    }

    public int getCount() {
        // A null presenter reports no rows, so getView, which uses presenter without a check, is
        // not asked for any.
        return this.presenter == null ? 0 : this.presenter.dataHolder.likes.size();
    }

    public Object getItem(int position) {
        return this.presenter == null ? null : this.presenter.dataHolder.likes.get(position);
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ReplayLikeAdapter.LikeViewHolder holder;
        if (convertView == null) {
            // Rows are inflated with the application's context, not the one passed to the
            // constructor.
            convertView = LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.item_like, null);
            holder = new ReplayLikeAdapter.LikeViewHolder();
            holder.root = convertView;
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.divider = (TextView) convertView.findViewById(R.id.txt_divider);
            holder.gender = (ImageView) convertView.findViewById(R.id.img_gender);
            holder.level = (ImageView) convertView.findViewById(R.id.img_level);
            holder.followButton = (ImageView) convertView.findViewById(R.id.img_follow);
            // The holder is kept under a keyed tag because root, which is this same view, uses its
            // plain tag for the user id below.
            convertView.setTag(R.layout.item_like, holder);
        } else {
            holder = (ReplayLikeAdapter.LikeViewHolder) convertView.getTag(R.layout.item_like);
        }

        if (holder != null) {
            LikeBO like = presenter.dataHolder.likes.get(position);
            holder.root.setTag(like.userId);
            // A new listener per bind captures this row's LikeBO, so a recycled row opens the
            // right user.
            holder.root.setOnClickListener(new ProfileClickListener(this, like));
            holder.avatar.displayImage(like.avatar, R.drawable.default_icon);
            holder.avatar.setVirefiedType(like.verifiedStatus);
            holder.name.setText(like.nickname);
            if (this.mode == 1) {
                holder.name.setTextColor(Color.parseColor("#FF333333"));
                holder.divider.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
            } else if (this.mode == 2) {
                holder.name.setTextColor(Color.parseColor("#FFFFFFFF"));
                holder.divider.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
            }

            // Gender is compared through its string form: "1" shows the male icon, "0" the female
            // icon, and anything else hides the icon.
            if (TextUtils.equals("1", like.gender + "")) {
                holder.gender.setVisibility(View.VISIBLE);
                holder.gender.setImageResource(R.drawable.ic_dialog_male);
            } else if (TextUtils.equals("0", like.gender + "")) {
                holder.gender.setVisibility(View.VISIBLE);
                holder.gender.setImageResource(R.drawable.ic_dialog_female);
            } else {
                holder.gender.setVisibility(View.GONE);
            }

            // The badge is shown only for levels 1 to 200. For example, 0 or 201 hides it.
            if (like.level > 0 && like.level <= 200) {
                holder.level.setImageBitmap(UserUtils.createBadgeBitmap(like.level));
                holder.level.setVisibility(View.VISIBLE);
            } else {
                holder.level.setVisibility(View.GONE);
            }

            // The follow button is hidden on the row of the logged-in account itself.
            if (TextUtils.equals(AccountManager.getInstance().getAccountId(), like.userId)) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                // The starting icon comes from followStatus, and setFollowIcon also records it as
                // the tag that FollowClickListener reads.
                if (AccountInfo.isErrorCode50001Or50008(like.followStatus)) {
                    setFollowIcon(holder.followButton, R.drawable.icon_list_following);
                } else {
                    setFollowIcon(holder.followButton, R.drawable.follow);
                }

                holder.followButton.setOnClickListener(new FollowClickListener(this, like));
            }
        }

        return convertView;
    }

    // The icon resource id is also stored as the tag so clicks can tell the current state
    public static void setFollowIcon(ImageView view, int resId) {
        view.setImageResource(resId);
        view.setTag(resId);
    }

    final class LikeViewHolder {
        View root;
        RoundImageView avatar;
        TextView name;
        TextView divider;
        ImageView gender;
        ImageView level;
        ImageView followButton;
    }

    /**
     * Opens the liker's anchor page with the adapter's context. It does not check the user id or
     * the login state.
     */
    static class ProfileClickListener implements OnClickListener {
        final ReplayLikeAdapter adapter;
        final LikeBO like;

        ProfileClickListener(ReplayLikeAdapter adapter, LikeBO like) {
            this.adapter = adapter;
            this.like = like;
        }

        public void onClick(View view) {
            CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.adapter.context, this.like.userId, null, 10,true);
        }
    }

    static class FollowClickListener implements OnClickListener {
        final LikeBO like;
        final ReplayLikeAdapter adapter;

        FollowClickListener(ReplayLikeAdapter adapter, LikeBO like) {
            this.adapter = adapter;
            this.like = like;
        }

        public void onClick(View view) {
            // The tap acts only when the adapter's context is a BaseActivity and checkNetworkReady
            // returns true; otherwise nothing happens here.
            if (this.adapter.context instanceof BaseActivity && ((BaseActivity)this.adapter.context).checkNetworkReady()) {
                boolean follow = false;
                // A tag that matches neither icon still sends an unfollow request, since follow stays
                // false.
                if ((int)view.getTag() == R.drawable.icon_list_following) {
                    this.like.followStatus = 50009;
                    ReplayLikeAdapter.setFollowIcon((ImageView)view, R.drawable.follow);
                } else if ((int)view.getTag() == R.drawable.follow) {
                    this.like.followStatus = 50001;
                    ReplayLikeAdapter.setFollowIcon((ImageView)view, R.drawable.icon_list_following);
                    follow = true;
                }

                // The request is sent after the icon and followStatus have already changed.
                FollowCommonManager.follow(this.like.userId, follow, new FollowResultCallback(this));
            }
        }
    }

    /**
     * Both methods are empty, so the icon and followStatus set in onClick stay as they are
     * whatever the result of the request.
     */
    static final class FollowResultCallback implements FollowCommonManager.FollowCommonCallBack {
        final FollowClickListener listener;

        FollowResultCallback(FollowClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onResult(Object result, boolean success) {
        }

        @Override
        public final void onFollowChanged(boolean followed) {
        }
    }
}
