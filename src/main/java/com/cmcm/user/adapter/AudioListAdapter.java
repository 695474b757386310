/*
 * Feeds a RecyclerView from the card list that HomePageDataMgr keeps under key "112", reading it
 * again on every count, type and id call rather than keeping a copy. Each position's card is
 * mapped to a view type, and onCreateViewHolder builds the matching BaseCard. Binding hands that
 * card the listeners, the handler and the footer state before the card binds itself.
 * onDataChanged, the DataChanged hook, redraws the whole list.
 */
package com.cmcm.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.AudioLiveItemCard;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

/**
 * Grid of the audio lives (list key "112"), two a row, with the loading footer after them. The
 * cards are read from HomePageDataMgr on every call; a video click goes to the listener.
 */
public class AudioListAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    private static final String KEY = "112";
    /** The view type of an audio live; the other types are CardType ordinals. */
    private static final int TYPE_AUDIO = -1;

    /** The footer's state: 0 loading, 1 done, 2 failed (VideoLastCard's states). */
    public int loadState = 1;
    private final Context context;

    /**
     * Forwards a card's video click to the listener inherited from AbsRecyclerViewAdapter; with no
     * listener the click is dropped.
     */
    private final OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
            if (listener != null) {
                listener.onVideoClick(info, cover, position);
            }
        }
    };

    public AudioListAdapter(Context context) {
        this.context = context;
        // The stable ids are each card's hashCode, as returned by getItemId.
        setHasStableIds(true);
    }

    /** The cards of the list, for the exposure report; null before the first page. */
    public static ArrayList<CardDataBO> getShowData() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, KEY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_AUDIO is tested first because -1 is not a valid index into CardType.values(); every
        // other type is an ordinal from getItemViewType.
        BaseCard card = viewType == TYPE_AUDIO ? new AudioLiveItemCard()
                : CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        return card.onCreateViewHolder2(parent, context, KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // Reads the card stored on the item view under card_id; a view without a BaseCard there is
        // not bound.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            // The footer takes loadState at each bind, so a change to loadState shows only after
            // the adapter is notified.
            if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = loadState;
            }
            card.videoCardListener = cardListener;
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, KEY);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getShowData();
        // A missing list or a position past its end gives the undefined card type; for example,
        // with 5 cards, position 5 does.
        if (cards == null || position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = cards.get(position);
        // The pinned card is the loading footer, whatever its type.
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        // Only type 1 is an audio live; other types fall back to the undefined card.
        return card.type == 1 ? TYPE_AUDIO : BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getShowData();
        return cards == null ? 0 : cards.size();
    }

    @Override
    public long getItemId(int position) {
        return getShowData().get(position).hashCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // An audio live takes one of the two spans; every other card takes the whole row.
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_AUDIO ? 1 : 2;
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        // Redraws the whole list, because the cards are only read from the manager.
        notifyDataSetChanged();
    }
}
