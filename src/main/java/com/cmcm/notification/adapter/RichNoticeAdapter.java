/*
 * Binds a list of RichItemInfo to rows showing an avatar, a name, a formatted contribution and a
 * switch icon. A tap on the switch does not change the item. It passes the opposite status to
 * changeListener, and the owner must update items and call notifyDataSetChanged. items is public
 * and is cleared, filled and edited directly by the owning activity.
 */
package com.cmcm.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.notification.bean.RichItemInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;

import java.util.ArrayList;

public class RichNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnNoticeChangeListener {
        void onNoticeChanged(String uid, int status);
    }

    private Context context;
    public ArrayList<RichItemInfo> items = new ArrayList<>();
    public OnNoticeChangeListener changeListener;

    public RichNoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_rich_notice, parent,
                false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions are skipped, which covers items changing without the adapter
        // being notified.
        if (holder == null || !(holder instanceof ItemViewHolder) || position < 0
                || position >= items.size()) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final RichItemInfo item = items.get(position);
        itemHolder.avatar.displayImage(item.avatarUrl, R.drawable.default_icon);
        itemHolder.nameView.setText(item.name);
        itemHolder.contributionView.setText(UserUtils.formatCount(item.contribution));
        // Only status 1 shows the on icon. Any other value shows off.
        if (item.noticeStatus == 1) {
            itemHolder.switchView.setImageResource(R.drawable.check_on);
        } else {
            itemHolder.switchView.setImageResource(R.drawable.check_off);
        }
        // The listener is set again on every bind, so a recycled row always acts on the item now
        // bound to it.
        itemHolder.switchView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changeListener != null) {
                            // The requested status comes from the item's status at click time: 1
                            // gives 0, and any other value gives 1.
                            changeListener.onNoticeChanged(item.uid,
                                    item.noticeStatus == 1 ? 0 : 1);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView avatar;
        private final TextView nameView;
        private final ImageView switchView;
        private final TextView contributionView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.user_image);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contributionView = (TextView) itemView.findViewById(R.id.contribution_tv);
            switchView = (ImageView) itemView.findViewById(R.id.notice_switch);
        }
    }
}
