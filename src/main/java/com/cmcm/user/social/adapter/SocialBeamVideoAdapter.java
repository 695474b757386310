/*
 * RecyclerView adapter for the beam channel ("70") of the home page data. It holds no list of its
 * own and reads the card list from HomePageDataMgr on every count, type, id, span and bind call,
 * so that list is the single source of truth. getItemViewType turns each card into a CardType
 * ordinal, and onCreateViewHolder turns it back into a card through CardFactory. onBindViewHolder
 * wires listeners onto the card stored in the view's tag before binding. onDataChanged redraws
 * everything when the data manager reports a change.
 */
package com.cmcm.user.social.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.user.social.card.SocialBeamVideoCard;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;

public class SocialBeamVideoAdapter extends AbsRecyclerViewAdapter implements
                                                                   HomePageDataMgr.DataChanged {
    /**
     * Copied into each VideoLastCard's state at bind time, so a new value shows after the next
     * bind.
     */
    public int lastCardIndex = 0;
    public String channelId;
    /**
     * Only video clicks are forwarded, to the adapter's inherited listener with the card's bitmap
     * and position; URL data and card clicks are ignored.
     */
    OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public final void onUrlData(ListAnimImageView.UrlData urlData) {

        }

        @Override
        public final void onVideoClick(VideoDataInfo videoData, Bitmap bitmap, int position) {
            if (listener != null) {
                listener.onVideoClick(videoData, bitmap, position);
            }
        }

        @Override
        public final void onCardClick(CardDataBO item, int position) {

        }
    };
    private Context context;

    public SocialBeamVideoAdapter(Context context) {
        this.context = context;
        channelId = "70";
        // Stable ids come from getItemId, which hashes the card at each position.
        setHasStableIds(true);
    }

    public final ArrayList<CardDataBO> getCardData() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                channelId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is a CardType ordinal from getItemViewType, so values()[viewType] restores the
        // type; this adapter never returns a negative type.
        BaseCard card = CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        return card.onCreateViewHolder2(parent, context, channelId);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        View view = holder.itemView;
        Object tag = view.getTag(R.id.card_id);
        // Only views tagged with a BaseCard under R.id.card_id are bound; other holders are left
        // untouched.
        if (tag != null && tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            if (card instanceof SocialBeamVideoCard) {
                card.videoCardListener = cardListener;
            } else if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = lastCardIndex;
            }
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, channelId);
        }

    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId);
        if (list != null && position < list.size()) {
            CardDataBO cardDataBO = list.get(position);
            // Pinned is checked first, so a pinned card of type 1 still renders as the last card.
            // For example, pinned gives CARD_VIDEO_LAST, type 1 gives CARD_SOCIAL_BEAM_VIDEO, and
            // anything else or an index past the list gives CARD_UNDEFINED_TYPE_CARD.
            if (cardDataBO.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            }
            if (cardDataBO.type == 1) {
                return BaseCard.CardType.CARD_SOCIAL_BEAM_VIDEO.ordinal();
            }
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup; other layout managers keep their own sizing.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager)
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public final int getSpanSize(int position) {
                            ArrayList<CardDataBO> list = HomePageDataMgr.getInstance()
                                    .getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId);
                            // Beam cards (type 1) take one span and every other card, such as a
                            // pinned last card, takes two.
                            if (list.get(position).type == 1) {
                                return 1;
                            } else {
                                return 2;
                            }
                        }
                    });
        }
    }

    @Override
    public long getItemId(int position) {
        // Reads the current list, so the id is the hashCode of whatever card now sits at the
        // position.
        return HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(position).hashCode();
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
