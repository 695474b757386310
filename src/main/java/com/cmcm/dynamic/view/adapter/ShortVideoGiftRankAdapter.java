/*
 * Binds a list of gift-ranking records to rows showing each sender's avatar, nickname, coin and
 * star amounts, and the time since the gift. The caller fills the public gifts list, which
 * getCount and getView read, and each avatar tap opens the sender's page through AnchorAct.
 */
package com.cmcm.dynamic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.live.R;
import com.cmcm.shortvideo.gift.ShortGiftRankBean;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoGiftRankAdapter extends BaseAdapter {

    /**
     * Backing list filled directly by the caller. getItem and getItemId return null and 0, so rows
     * are read only from here.
     */
    public List<ShortGiftRankBean> gifts = new ArrayList<>();
    private Context context;
    private String source;

    public ShortVideoGiftRankAdapter(Context c, String s) {
        context = c;
        source = s;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView whose tag is not a ViewHolder cannot be reused, so a new row is inflated
        // in its place.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_rank, null);
            holder.userName = (TextView) convertView.findViewById(R.id.rank_user_name);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.rank_user_img);
            holder.coinsIcon = (ImageView) convertView.findViewById(R.id.rank_coins_img);
            holder.coinsCount = (TextView) convertView.findViewById(R.id.rank_coins_count);
            holder.starIcon = (ImageView) convertView.findViewById(R.id.rank_star_img);
            holder.starCount = (TextView) convertView.findViewById(R.id.rank_star_count);
            holder.giftTime = (TextView) convertView.findViewById(R.id.rank_gift_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShortGiftRankBean gift = gifts.get(position);
        holder.avatar.setTag(position);
        holder.avatar.displayImage(gift.avatarUrl, R.drawable.default_icon);
        holder.avatar.setVirefiedType(Integer.valueOf(gift.verifiedType));

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击头像进主播页
                AnchorAct.startWithVideo(context, gift.uid, null, 0, false);
            }
        });
        holder.userName.setText(gift.nickname);

        // A zero starNum hides both star views. Otherwise the text shows starValue, not starNum,
        // after a plus sign.
        if (gift.starNum == 0) {
            holder.starCount.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
        } else {
            holder.starCount.setVisibility(View.VISIBLE);
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.starCount.setText("+" + gift.starValue);
        }
        if (gift.coinNum == 0) {
            holder.coinsCount.setVisibility(View.GONE);
            holder.coinsIcon.setVisibility(View.GONE);
        } else {
            holder.coinsCount.setVisibility(View.VISIBLE);
            holder.coinsIcon.setVisibility(View.VISIBLE);
            // The coin text ends with a comma only when the star amount is also shown, which
            // separates the two values.
            if (gift.starNum == 0) {
                holder.coinsCount.setText("+" + UserUtils.formatCount(gift.coinValue) + " ");
            } else {
                holder.coinsCount.setText("+" + UserUtils.formatCount(gift.coinValue) + " ,");
            }
        }
        // Elapsed seconds come from the wall clock, so sendTime is taken as epoch seconds. With
        // sendTime 940 and the clock at 1000 seconds, 60 is passed to formatElapsedSeconds.
        holder.giftTime.setText(TimeUtil.formatElapsedSeconds(System.currentTimeMillis() / 1000 - gift.sendTime));
        return convertView;
    }

    /**
     * Holds the row's child views on its tag so recycled rows skip the lookups.
     */
    final static class ViewHolder {
        RoundImageView avatar;

        TextView userName;
        ImageView coinsIcon;
        TextView coinsCount;
        ImageView starIcon;
        TextView starCount;
        TextView giftTime;
    }
}
