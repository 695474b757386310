/*
 * Draws a list's banner card as a RecyclerViewBanner. The holder is a full-width banner tagged
 * with this card, and each bind looks the card up in HomePageDataMgr by list key and position,
 * hands the banner the card's BannerData and the show listener, and stores what was bound. The
 * card has no plain list view.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.torrovex.tasksystem.banner.BannerData;

import java.util.ArrayList;

/**
 * The banner at the head of a list (card types 1020 and 1062): a sliding banner of the card's
 * BannerData that tells the list each banner it shows.
 */
public class BannerCard extends BaseCard {

    /**
     * Given to the banner on each bind, so a listener set after creation takes effect at the next
     * bind.
     */
    public RecyclerViewBanner.BannerShowListener bannerShowListener;

    public static final class BannerCardHolder extends RecyclerView.ViewHolder {
        final RecyclerViewBanner banner;

        BannerCardHolder(RecyclerViewBanner banner) {
            super(banner);
            this.banner = banner;
        }

        /** The banner slides on by itself only while its list is shown. */
        public void setPlaying(boolean playing) {
            banner.setPlaying(playing);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataKey) {
        RecyclerViewBanner banner = new RecyclerViewBanner(context);
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lets an adapter find this card again from the view when binding.
        banner.setTag(R.id.card_id, this);
        return new BannerCardHolder(banner);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String dataKey) {
        if (!(holder instanceof BannerCardHolder) || context == null) {
            return;
        }
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey);
        // A position outside the list, for example 3 of 3 cards, binds nothing.
        if (cards == null || position < 0 || position >= cards.size()) {
            return;
        }
        CardDataBO card = cards.get(position);
        RecyclerViewBanner banner = ((BannerCardHolder) holder).banner;
        banner.bannerShowListener = bannerShowListener;
        // Without BannerData in extra, the banner keeps whatever it showed before.
        if (card.extra instanceof BannerData) {
            banner.setBannerData((BannerData) card.extra);
        }
        // Stored even when the banner data was missing.
        storeCardData(dataKey, card, position);
    }

    @Override
    public final View createView(int position, View convertView, String dataKey, Context context) {
        return null;
    }
}
