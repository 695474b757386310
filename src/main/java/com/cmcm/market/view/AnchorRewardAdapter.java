/*
 * Binds rows of AnchorRewardItem, each with its own icon, name and price plus one coupon icon
 * shared by all rows. Each row's button is enabled or disabled from the item's status and the
 * adapter-wide couponCount. Callers set the public fields items, imageUrl and couponCount
 * directly, and only updateItem calls notifyDataSetChanged itself, so other changes need a notify
 * call from the caller. Button clicks go to the ItemClickListener with that row's item.
 */
package com.cmcm.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.market.bean.AnchorRewardItem;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

/**
 * 主播激励中可兑换的奖励：图标、名称、所需优惠券（ imageUrl 为优惠券图标）与兑换按钮；已领取（ status 1 ）或优惠券不够时按钮不可点。
 */
public class AnchorRewardAdapter extends RecyclerView.Adapter<AnchorRewardAdapter.Holder> {

    public interface ItemClickListener {
        void onClick(View v, AnchorRewardItem data);
    }

    private final Context context;
    private final ItemClickListener listener;
    /**
     * One coupon icon URL, drawn on every row.
     */
    public String imageUrl;
    /**
     * The coupon balance; a row can be claimed only while its price is at most this.
     */
    public int couponCount;
    public ArrayList<AnchorRewardItem> items;

    public AnchorRewardAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A claim's answer: the reward's new status and the coupons left.
     */
    public final void updateItem(String rewardId, int status, int couponCount) {
        this.couponCount = couponCount;
        if (items != null) {
            for (AnchorRewardItem item : items) {
                // Every item with a matching id is updated, not just the first. TextUtils.equals
                // also treats two null ids as equal.
                if (item != null && TextUtils.equals(item.id, rewardId)) {
                    item.status = status;
                }
            }
        }
        // Redraws all rows, since a new couponCount can enable or disable buttons on rows other
        // than the claimed one.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_anchor_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AnchorRewardItem item = items.get(position);
        holder.icon.displayImage(item.iconUrl, 0);
        holder.name.setText(item.name);
        holder.couponIcon.displayImage(imageUrl, 0);
        holder.price.setText(String.valueOf(item.price));
        boolean claimed = item.status == 1;
        // For example, with couponCount 30 an unclaimed item at price 30 is enabled, one at price
        // 31 is not, and a claimed item is disabled at any price.
        boolean enabled = !claimed && item.price <= couponCount;
        holder.button.setText(claimed ? R.string.center_anchor_got : R.string.receive_btn_reward);
        holder.button.setEnabled(enabled);
        holder.button.setAlpha(enabled ? 1f : 0.5f);
        // A fresh listener is set on every bind, so a recycled holder reports the item it now
        // shows rather than an earlier one.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final LowMemImageView icon;
        final TextView name;
        final LowMemImageView couponIcon;
        final TextView price;
        final TextView button;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.anchor_reward_icon);
            name = view.findViewById(R.id.anchor_reward_name);
            couponIcon = view.findViewById(R.id.anchor_reward_coupon_icon);
            price = view.findViewById(R.id.anchor_reward_price);
            button = view.findViewById(R.id.anchor_reward_get);
        }
    }
}
