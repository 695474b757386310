/*
 * Fills a RecyclerView with cards from the HomePageDataMgr home-page list under the key "78".
 * getItemViewType picks a card type for each entry, and onCreateViewHolder builds the matching
 * card. onBindViewHolder reads that card back from the card_id tag on the item view, gives it its
 * listener, download wrapper, page-show listener and handler, then binds it. The list lives in the
 * manager, not in this adapter; onDataChanged redraws everything when the manager reports a
 * change.
 */
package com.cmcm.cmlive.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.EndWatchVideoCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.UndefinedTypeCard;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

/**
 * 播放结束观看视频
 */
public class EndWatchAdapter extends AbsRecyclerViewAdapter
        implements HomePageDataMgr.DataChanged {
    private Context context;
    public OnCardListener cardListener;
    private VideoListDownloadWrapper downloadWrapper;

    public EndWatchAdapter(Context c, VideoListDownloadWrapper downloadWrapper) {
        context = c;
        this.downloadWrapper = downloadWrapper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCard card;
        // Every view type other than the undefined-card ordinal gets an EndWatchVideoCard, which
        // is the only other type getItemViewType returns.
        if (viewType == BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal()) {
            card = new UndefinedTypeCard();
        } else {
            card = new EndWatchVideoCard();
        }
        return card.onCreateViewHolder2(parent, context, "78");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Views whose card_id tag does not hold a BaseCard are left unbound.
        if (holder == null || holder.itemView == null) {
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            // Only the video card gets the download wrapper and the card listener. The undefined
            // card gets just the shared fields set below.
            if (card instanceof EndWatchVideoCard) {
                ((EndWatchVideoCard) card).downloadWrapper = downloadWrapper;
                card.setCardListener(cardListener);
            }
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, "78");
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getCards();
        // A missing list, or a position past its end, falls back to the undefined card type.
        if (cards == null || position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO cardDataBO = cards.get(position);
        // Only entries of type 1 show as video cards; an entry of any other type gets the
        // undefined card.
        if (cardDataBO.type == 1) {
            return BaseCard.CardType.CARD_WATCH_LIVE_END_VIDEO.ordinal();
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getCards();
        return cards != null ? cards.size() : 0;
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hashCode of the entry at that position. This relies on getCards returning
        // a list that holds the position.
        return getCards().get(position).hashCode();
    }

    /**
     * Static, so other code can read the same list this adapter displays.
     */
    public static ArrayList<CardDataBO> getCards() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE
                , "78");
    }
}
