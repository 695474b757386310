/*
 * Fills a grid RecyclerView with profile feed cards read from the shared HomePageDataMgr card
 * list, keyed by uid and pageId. The item count, the view types and the span sizes all re-read
 * that list on each call, so a change shows only after onDataChanged or another notify triggers a
 * rebind. Each view type is a CardType ordinal, which onCreateViewHolder turns back into a card.
 * onBindViewHolder recovers that card from the item view's tag and gives it the download wrapper,
 * display mode, listener and UI handler before binding.
 */
package com.cmcm.user.anchorpage.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.AnchorFeedCard;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactoryImpl;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;

import java.util.ArrayList;

public class MomontAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    private Context context;
    private OnCardListener cardListener = null;
    private VideoListDownloadWrapper downloadWrapper;
    /**
     * Copied into each VideoLastCard as its state at bind time. The fragment switches it between 0
     * and 1 and then notifies, so the pinned card redraws with the new value.
     */
    public int displayMode = 0;
    private int pageId;
    private String uid;

    public MomontAdapter(Context context, VideoListDownloadWrapper wrapper, int pageId, String uid) {
        this.context = context;
        this.downloadWrapper = wrapper;
        this.pageId = pageId;
        this.uid = uid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so indexing CardType.values() with
        // it holds only while both use the same enum order.
        return CardFactoryImpl.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, this.context, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object tag;
        // A row whose view carries no BaseCard under the card_id tag is left unbound.
        if (!(viewHolder == null || viewHolder.itemView == null || (tag = viewHolder.itemView.getTag(R.id.card_id)) == null || !(tag instanceof BaseCard))) {
            BaseCard card = (BaseCard) tag;
            // Feed cards are set up for three columns, which matches the 3-span grid the moment
            // page builds, and they receive the wrapper used to load feeds.
            if (card instanceof AnchorFeedCard) {
                ((AnchorFeedCard) card).setColumnCount(3);
                ((AnchorFeedCard) card).videoDownload = this.downloadWrapper;
            } else if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = this.displayMode;
            }
            card.setCardListener(this.cardListener);
            card.handler = Commons.getUiHandler(this.context);
            card.bindViewHolder(viewHolder, position, this.context, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        }
    }

    @Override
    public int getItemCount() {
        // removeCard1009 runs on this key before every count, so that removal is applied again
        // each time RecyclerView asks for the size.
        HomePageDataMgr.getInstance().removeCard1009(HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        HomePageDataMgr.getInstance().removeCard1009(HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(this.uid, this.pageId));
        if (list != null && position < list.size()) {
            CardDataBO bo = list.get(position);
            // A pinned entry becomes the VideoLastCard type whatever its type code, because this
            // check comes first. Codes 1003, 1004, 3, 4 and 1 share the feed item card, and any
            // other code or an out-of-range position falls back to the undefined card.
            if (bo.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            }
            if (bo.type == 1003) {
                return BaseCard.CardType.CARD_PROFILE_FEED_ITEM.ordinal();
            }
            if (bo.type == 1004) {
                return BaseCard.CardType.CARD_PROFILE_FEED_ITEM.ordinal();
            }
            if (bo.type == 3) {
                return BaseCard.CardType.CARD_PROFILE_FEED_ITEM.ordinal();
            }
            if (bo.type == 4) {
                return BaseCard.CardType.CARD_PROFILE_FEED_ITEM.ordinal();
            }
            if (bo.type == 1) {
                return BaseCard.CardType.CARD_PROFILE_FEED_ITEM.ordinal();
            }
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(MomontAdapter.this.uid, MomontAdapter.this.pageId));
                    if (list == null || position >= list.size()) {
                        return 1;
                    }
                    if (list.get(position).pinned) {
                        return 3;
                    }
                    return 1;
                }
            });
        }
    }
}
