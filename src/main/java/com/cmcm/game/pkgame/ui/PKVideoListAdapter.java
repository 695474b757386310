/*
 * RecyclerView adapter that holds no rows of its own: each count, type, id and bind reads the
 * HOME_PAGE card list that HomePageDataMgr keeps for channel "61". getItemViewType maps each card
 * to a CardType ordinal, and onCreateViewHolder turns that back into a card from CardFactoryImpl.
 * At bind time the BaseCard stored in the row's tag gets the click listener or the footer state
 * before binding. The data manager calls onDataChanged, which redraws everything.
 */
package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactoryImpl;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.PKVideoCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;

public class PKVideoListAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    /**
     * Must equal the activity's channel key, or the adapter reads a different card list than the
     * one being loaded.
     */
    String channelId;
    private Context context;
    /**
     * Only video-card clicks are forwarded, to the listener the activity sets; image and
     * whole-card clicks are ignored.
     */
    OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public final void onImageClick(ListAnimImageView.UrlData urlData) {

        }

        @Override
        public final void onVideoCardClick(VideoDataInfo dataInfo, Bitmap bmp, int position) {
            if (PKVideoListAdapter.this.listener != null) {
                PKVideoListAdapter.this.listener.onVideoClick(dataInfo, bmp, position);
            }
        }

        @Override
        public final void onCardClick(CardDataBO cardDataBO, int position) {

        }
    };
    /**
     * Copied into VideoLastCard at bind time. The activity sets 0 before a next-page load, 1 after
     * success and 2 after failure, and each change shows only after a notifyDataSetChanged.
     */
    int loadState = 0;


    public PKVideoListAdapter(Context context) {
        this.context = context;
        this.channelId = "61";
        // Stable ids come from getItemId, which uses each card's hashCode.
        setHasStableIds(true);
    }

    /**
     * Returns the manager's list itself, which may be null before any load.
     */
    public final ArrayList<CardDataBO> getDataList() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, this.channelId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is a CardType ordinal, so getItemViewType must never hand an out-of-range
        // value to values()[viewType].
        return CardFactoryImpl.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(viewGroup, this.context, this.channelId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null && viewHolder.itemView != null) {
            // Rows whose view lacks a BaseCard tag are left unbound.
            Object tag = viewHolder.itemView.getTag(R.id.card_id);
            if (tag != null && (tag instanceof BaseCard)) {
                BaseCard baseCard = (BaseCard) tag;
                if (baseCard instanceof PKVideoCard) {
                    ((PKVideoCard)baseCard).videoCardListener = cardListener;
                }else if(baseCard instanceof VideoLastCard){
                    ((VideoLastCard)baseCard).state = loadState;
                }
                // Each bind hands the card a UI handler for this context before binding its data.
                baseCard.handler = Commons.getUiHandler(this.context);
                baseCard.bindViewHolder(viewHolder, position, this.context, this.channelId);
            }
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> videoDataList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, this.channelId);
        // A missing list counts as empty, so no rows are requested.
        return videoDataList != null ? videoDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO>  data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, this.channelId);
        if (data != null && position < data.size()) {
            CardDataBO cardDataBO = data.get(position);
            // pinned is checked first, so a pinned card is drawn as the footer card whatever its
            // type; type 1 becomes a PK card and type 1020 a banner item.
            if (cardDataBO.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            }else if(cardDataBO.type == 1){
                return BaseCard.CardType.CARD_PK.ordinal();
            }else if(cardDataBO.type == 1020){
                return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
            }
        }
        // Unknown types or out-of-range positions are drawn as the undefined-type card, which shows
        // nothing.
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItemViewType, this does no null or range check; it relies on RecyclerView
        // asking only for positions below getItemCount.
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, this.channelId).get(position).hashCode();
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
