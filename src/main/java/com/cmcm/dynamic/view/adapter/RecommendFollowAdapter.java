package com.cmcm.dynamic.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a follow-suggestion list whose rows come straight from mFriends; callers fill mFriends and
 * then must notify the adapter themselves.
 */
public class RecommendFollowAdapter extends BaseAdapter {
    /**
     * Public and mutable, so a change to this list must be followed by notifyDataSetChanged or
     * getCount and getView disagree with what is drawn.
     */
    public List<AnchorFriend> mFriends = new ArrayList();
    Context context;

    public RecommendFollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Always returns null, so anything that reads items through the AdapterView sees no data; rows
     * are read from mFriends directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public int getCount() {
        return this.mFriends.size();
    }

    /**
     * Rows are rebuilt in full on every call because recycled views keep the previous row's
     * listeners, tags and visibilities.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.guide_follow_item, null);
        }

        // Out-of-range positions and null entries return the view unchanged, which leaves a
        // recycled row showing its old data.
        if (convertView != null && position < this.mFriends.size() && position >= 0) {
            AnchorFriend friend = (AnchorFriend)this.mFriends.get(position);
            if (friend != null) {
                // The account is not null-checked, so a friend without an account fails on the
                // next lines.
                final AccountInfo account = friend.account;
                RoundImageView avatarView = (RoundImageView)convertView.findViewById(R.id.guide_follow_avatar);
                avatarView.displayImage(account.face, R.drawable.default_icon);
                avatarView.setVirefiedType(account.verifiedStatus);
                TextView nameView = (TextView)convertView.findViewById(R.id.guide_follow_name);
                nameView.setText(StringUtil.formatNickname(account.nickname));
                ImageView levelBgView = (ImageView)convertView.findViewById(R.id.user_level_bg);
                levelBgView.setImageBitmap(Commons.getAvatarBitmap((int)account.level));
                TextView levelNumberView = (TextView)convertView.findViewById(R.id.user_level_number);
                // The level number is always cleared; only the bitmap carries the level here.
                levelNumberView.setText("");
                TextView fansView = (TextView)convertView.findViewById(R.id.guide_follow_fans);
                fansView.setText(String.valueOf(account.followerCount));
                TextView descView = (TextView)convertView.findViewById(R.id.guide_follow_desc);
                descView.setText(AccountInfo.getStringOrDefault(account.signature, BloodEyeApplication.getInstance().getString(com.cmcm.chat.R.string.sign_default)));
                TextView liveTagView = (TextView)convertView.findViewById(R.id.follow_live_tag);
                liveTagView.setVisibility(account.isLoggedIn?View.VISIBLE:View.GONE);
                ImageView checkedView = (ImageView)convertView.findViewById(R.id.following_checked);
                // ship == 1 means selected; any other value shows the check as hidden but keeps
                // its space in the layout.
                if(friend.ship == 1){
                    checkedView.setVisibility(View.VISIBLE);
                }else{
                    checkedView.setVisibility(View.INVISIBLE);
                }
                /* 用户等级 */
                View ll_class_level = convertView.findViewById(R.id.ll_class_level);
                ImageView personal_class_img = (ImageView)convertView.findViewById(R.id.personal_class_img);
                TextView personal_class_name_tv = (TextView)convertView.findViewById(R.id.personal_class_name_tv);
                ll_class_level.setOnClickListener(new RecommendFollowAdapter$1(this, account));

                ll_class_level.setVisibility(View.VISIBLE);
                personal_class_img.setImageResource(Commons.getLevelResId(account.anchorLevel));
                personal_class_name_tv.setText(Commons.getLevelText(account.anchorLevel));

                View followArea = convertView.findViewById(R.id.follow_area);
                // The tag carries the selection state read by the follow-area click; it starts in
                // step with ship.
                FollowItemValue v = new FollowItemValue();
                v.checked = friend.ship == 1;
                v.userId = account.uid;
                followArea.setTag(v);

                // The click handler flips friend.ship, so the selection survives scrolling because
                // rebind reads it again.
                followArea.setOnClickListener(new RecommendFollowAdapter$2(this, friend));

                convertView.setOnClickListener(new RecommendFollowAdapter$3(this, account));
            }
        }

        return convertView;
    }
}
