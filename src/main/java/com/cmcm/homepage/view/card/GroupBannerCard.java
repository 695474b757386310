/*
 * Renders a tappable banner image for a group card, with the image URL and target URL taken from a
 * BannerInfo carried by the bound CardDataBO. The data list is looked up under the fixed cardType
 * key, not the page key passed to bindViewHolder. The context used to open the target is the one
 * saved in onCreateViewHolder2, and a tap also notifies the inherited cardListener.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.letter.message.GroupGetLiveMembersMessage;
import com.cmcm.notification.ActivityAct;
import com.cmcm.view.FrescoImageWarpper;

public class GroupBannerCard extends BaseCard {
    /**
     * Key under which HomePageDataMgr holds this card's list. bindViewHolder uses this key and
     * ignores its own pageKey argument.
     */
    private String cardType = "109";
    /**
     * Set in onCreateViewHolder2 and read by the click listener; the context passed to
     * bindViewHolder is not used for launching.
     */
    Context context;

    @Override
    public View createView(int position, View convertView, String dataType, Context context) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String pageKey) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_group_banner, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id,this);
        return new BannerViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position,
        final Context context, String pageKey) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }

        int size =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, cardType)
                        .size();
        // Only positions 0 to size-1 of the cardType list proceed.
        if (position < 0 || position > size - 1) {
            return;
        }

        final CardDataBO data = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, cardType)
                .get(position);
        View convertView = holder.itemView;
        this.data = data;
      Object tag = convertView.getTag();
      if (tag == null || !(tag instanceof BannerViewHolder)) {
        return;
      }
      // extra must be a BannerInfo; otherwise the holder keeps its earlier image and click
      // listener.
      if (data.extra  == null || !(data.extra instanceof GroupGetLiveMembersMessage.BannerInfo)) {
        return;
      }
        final String actionUrl = ((GroupGetLiveMembersMessage.BannerInfo)data.extra).actionUrl;
        String imgUrl = ((GroupGetLiveMembersMessage.BannerInfo)data.extra).imageUrl;
        BannerViewHolder bannerHolder = (BannerViewHolder) tag;
        FrescoImageWarpper bannerImage = bannerHolder.bannerImage;
        // Marks the image as visible to the user before its URL is loaded.
        bannerImage.setIsVisibleToUser(true);
        bannerImage.displayImage(imgUrl, 0);

        bannerImage.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens actionUrl through ActivityAct, using the context stored at holder creation
                // and the flag true.
                ActivityAct.launch(GroupBannerCard.this.context, actionUrl, true);
                if (cardListener != null) {
                    // The second argument is the item captured at bind time. The third reads the
                    // card's data field at tap time, which holds the most recently bound item.
                    cardListener.onCardEvent((byte) -1, data, GroupBannerCard.this.data.type);
                }
            }
        });
    }

    /**
     * Looks up the banner image once and stores itself as the plain tag that bindViewHolder reads.
     */
    static final class BannerViewHolder extends RecyclerView.ViewHolder {
        FrescoImageWarpper bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.banner_img);

            itemView.setTag(this);
        }
    }



}
