/*
 * A RecyclerView adapter whose rows are read straight from HomePageDataMgr's home-page card list
 * for page config "67"; it keeps no copy of its own. onBindViewHolder takes the card object stored
 * in the row view's card_id tag. It gives that card the tap relay, the page-show listener and a
 * handler, and then binds it. onDataChanged, called through the manager's DataChanged interface,
 * redraws the whole list.
 */
package com.cmcm.cmlive.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.ReplayEndVideoCard;
import com.cmcm.homepage.view.card.UndefinedTypeCard;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;

/**
 * The replays offered at the end of a replay (the list under "67"), three to a row; a tap plays
 * the replay through {@link #listener}. loadState: 1 loading, 2 loaded.
 */
public class WatchReplayEndAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    public final String pageConfig = "67";
    public int loadState;
    private final Context context;

    /**
     * Passes video taps on to the inherited listener only when one is set; image-loaded events are
     * ignored.
     */
    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo dataInfo, Bitmap bitmap, int position) {
            if (listener != null) {
                listener.onVideoClick(dataInfo, bitmap, position);
            }
        }

        @Override
        public void onImageLoaded(ListAnimImageView.UrlData urlData) {
        }
    };

    public WatchReplayEndAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The undefined card is used only for the undefined view type; every other type gets a
        // replay-end video card.
        BaseCard card = viewType == BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal()
                ? new UndefinedTypeCard() : new ReplayEndVideoCard();
        return card.onCreateViewHolder2(parent, context, pageConfig);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder without an item view is left unbound.
        if (holder == null || holder.itemView == null) {
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        // A row whose tag is not a card gets no listeners and is not bound.
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            if (card instanceof ReplayEndVideoCard) {
                ((ReplayEndVideoCard) card).videoCardListener = videoCardListener;
            }
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, pageConfig);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getCards();
        // A null list or a position past its end gives the undefined type; for example, position 3
        // with three cards.
        if (cards == null || position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        return BaseCard.CardType.CARD_WATCH_LIVE_END_VIDEO.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getCards();
        // A missing list counts as zero rows.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    private ArrayList<CardDataBO> getCards() {
        // Each call reads the list again, so the count and view types always follow the manager's
        // current data.
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageConfig);
    }
}
