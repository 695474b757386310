/*
 * Renders a ranked list of PK supporters in a RecyclerView, with one row per entry of the
 * supporters list. setSupporters swaps the whole list and redraws it, while updateSupporter and
 * updateFollowState change one matching entry in place and refresh only that row. Each bind sets
 * the follow, send and rank views from the supporter and its row position, and forwards head,
 * follow and send taps to the ClickCallBack given at construction. The row position decides the
 * rank shown, not any field of the supporter, so the list must already be in rank order.
 */
package com.cmcm.game.pkgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.game.pkgame.net.PKGameRankMessage;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.ArrayList;
import java.util.List;

public class PkRankAdapter extends RecyclerView.Adapter {

    private String roomId;
    private boolean isAnchorMode;

    /**
     * Held by reference: setSupporters stores the caller's list as it is, and the update methods
     * change its elements in place. It starts empty, so getItemCount is 0 before any set; passing
     * null to setSupporters makes getItemCount throw.
     */
    public List<PKGameRankMessage.Supporter> supporters = new ArrayList<>();
    /**
     * Every row tap is passed here without a null check, so it must be non-null for rows to be
     * clickable.
     */
    ClickCallBack clickCallBack;
    private AnchorDialogQueryManager dialogQueryManager;
    private Context context;
    /**
     * When false, the send icon is hidden on every row, though its click listener is still
     * attached.
     */
    private boolean showSendIcon;
    private LayoutInflater inflater;

    public PkRankAdapter(Context context, boolean showSendIcon, String roomId, boolean isAnchorMode, ClickCallBack clickCallBack) {
        this.context = context;
        this.showSendIcon = showSendIcon;
        this.inflater = LayoutInflater.from(context);
        this.clickCallBack = clickCallBack;
        this.roomId = roomId;
        this.isAnchorMode = isAnchorMode;
        this.dialogQueryManager = new AnchorDialogQueryManager();
    }

    public interface ClickCallBack {
        void onHeadIconClick(HeadIcon headIcon);

        void onSupporterClick(PKGameRankMessage.Supporter supporter);

        void onSendClick(PKGameRankMessage.Supporter supporter);
    }

    /**
     * Replaces the list wholesale and redraws every row; use the update methods for changes to a
     * single entry.
     */
    public final void setSupporters(List<PKGameRankMessage.Supporter> supporters) {
        this.supporters = supporters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return supporters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pk_rank, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Final so the listeners below can capture it; each listener acts on the entry bound at
        // that time, and rebinding a recycled holder replaces all three listeners.
        final PKGameRankMessage.Supporter supporter = supporters.get(position);
        viewHolder.followView.setVisibility(View.VISIBLE);
        UserUtils.setFollowIcon(viewHolder.followView, supporter.isFollowed);
        viewHolder.nicknameView.setText(supporter.nickname);
        viewHolder.headView.displayImage(supporter.headUrl, R.drawable.default_icon);
        viewHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadIcon headIcon = new HeadIcon(supporter.uid, supporter.nickname, supporter.headUrl, null, 2, 0);
                clickCallBack.onHeadIconClick(headIcon);
            }
        });
        viewHolder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallBack.onSupporterClick(supporter);
            }
        });
        if (showSendIcon) {
            viewHolder.sendView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendView.setVisibility(View.GONE);
        }
        // Hides the follow button on the viewer's own row. It is made visible again at the start
        // of each bind, so a recycled row shows it for other supporters. A null uid throws.
        if (supporter.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
            viewHolder.followView.setVisibility(View.GONE);
        }
        // A supporter with hasSent false shows the reward icon and one already sent to shows the
        // unsend icon; the listener checks hasSent again, so tapping a sent row does nothing.
        viewHolder.sendView.setImageResource(!supporter.hasSent ? R.drawable.broadcast_reward_enable_icon : R.drawable.icon_pkend_msg_unsend);
        viewHolder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!supporter.hasSent) {
                    clickCallBack.onSendClick(supporter);
                }
            }
        });
        // Positions 0 to 2 show medal images and hide the number; from position 3 on, the text
        // shows position + 1, so position 3 reads "4". Both views are set in every branch, so a
        // recycled holder keeps nothing from its last row.
        switch (position) {
            case 0:
                viewHolder.rankIconView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setVisibility(View.GONE);
                viewHolder.rankIconView.setImageResource(R.drawable.top_fan_no1_40);
                break;
            case 1:
                viewHolder.rankIconView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setVisibility(View.GONE);
                viewHolder.rankIconView.setImageResource(R.drawable.top_fan_no2_40);
                break;
            case 2:
                viewHolder.rankIconView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setVisibility(View.GONE);
                viewHolder.rankIconView.setImageResource(R.drawable.top_fan_no3_40);
                break;
            default:
                viewHolder.rankIconView.setVisibility(View.GONE);
                viewHolder.rankView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setText(String.valueOf(position + 1));
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nicknameView;
        public TextView rankView;
        public RoundImageView headView;
        public ImageView followView;
        public ImageView rankIconView;
        public ImageView sendView;

        public ViewHolder(View itemView) {
            super(itemView);
            nicknameView = (TextView) itemView.findViewById(R.id.txt_nickname);
            rankView = (TextView) itemView.findViewById(R.id.txt_rank);
            headView = (RoundImageView) itemView.findViewById(R.id.img_head);
            followView = (ImageView) itemView.findViewById(R.id.img_follow);
            rankIconView = (ImageView) itemView.findViewById(R.id.img_rank);
            sendView = (ImageView) itemView.findViewById(R.id.img_send);
        }
    }

    /**
     * Finds the first entry equal to the given one by Supporter.equals, copies only isFollowed and
     * hasSent onto it, and refreshes that row; an unmatched supporter changes nothing.
     */
    public final void updateSupporter(PKGameRankMessage.Supporter supporter){
        for (int i = 0; i < supporters.size(); i++){
            if (supporter.equals(supporters.get(i))){
                supporters.get(i).isFollowed = supporter.isFollowed;
                supporters.get(i).hasSent = supporter.hasSent;
                this.notifyItemChanged(i);
                return;
            }
        }
    }
    
    /**
     * Matches by exact, case-sensitive uid, unlike the case-insensitive own-row check in binding;
     * only the first match changes, and a null uid throws.
     */
    public final void updateFollowState(String uid, boolean isFollowed){
        for (int i = 0; i < supporters.size(); i++){
            if (uid.equals(supporters.get(i).uid)){
                supporters.get(i).isFollowed = isFollowed;
                this.notifyItemChanged(i);
                return;
            }
        }
    }
}
