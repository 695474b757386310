/*
 * The adapter owns no list: each count, view type and bind reads HomePageDataMgr's card list under
 * the key pageData, and onDataChanged redraws every row. Views come from CardFactory by card type,
 * and the card object is found again through the item view's tag. Each bind hands that card the
 * listeners, a handler and loadState, so a change to any of these takes effect the next time a row
 * is bound.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

/**
 * The lives of a group's members (the list key "109" that LetterGroupLiveMembersDialog loads):
 * one live a row, read from HomePageDataMgr on every call, with the loading footer after them.
 * A live's click goes to videoListener, a card's event to cardListener.
 */
public class LetterGroupLiveAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    /** The list's key in HomePageDataMgr, which the dialog clears when the last one closes. */
    public String pageData = "109";
    /** The footer's state: 0 loading, 1 done, 2 failed (VideoLastCard's states). */
    public int loadState = 1;
    public AbsRecyclerViewAdapter.VideoAdapterListener videoListener;
    public OnCardListener cardListener;
    private final Context context;

    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
            if (videoListener != null) {
                videoListener.onVideoClick(info, cover, position);
            }
        }
    };

    public LetterGroupLiveAdapter(Context context) {
        this.context = context;
    }

    private ArrayList<CardDataBO> getCards() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageData);
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getCards();
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A pinned card is drawn as the VideoLastCard footer, a card of type 1 as a video card,
        // and any other as the undefined card type.
        CardDataBO card = getCards().get(position);
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        if (card.type == 1) {
            return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal that getItemViewType returned, so values()[viewType] gives back
        // the same CardType.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, context, pageData);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder without a view, or a view without a BaseCard tag, is left unbound and keeps
        // what it showed before.
        if (holder == null || holder.itemView == null) {
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        // The footer takes loadState at every bind, so after loadState changes a notify is needed
        // before the footer shows it.
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = loadState;
        }
        card.setCardListener(cardListener);
        // Video clicks reach videoCardListener, which reads videoListener only when the click
        // happens, so videoListener may be set or replaced after binding.
        card.videoCardListener = videoCardListener;
        card.pageShowListener = pageShowListener;
        card.handler = HandlerUtils.getHandler(context);
        card.bindViewHolder(holder, position, context, pageData);
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
