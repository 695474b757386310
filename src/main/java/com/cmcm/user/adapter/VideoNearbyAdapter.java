package com.cmcm.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.NearbyLocationCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.homepage.view.card.VideoNearBySelectCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;

import java.util.ArrayList;

/**
 * The nearby tab's list, under the key of its data type ("11" the lives nearby, "13" the hot new
 * lives when the location is off): the head card (1053 the gender choice, 1021 the location
 * prompt), the lives three to a row, and the list's end marker (its pinned last card), which shows
 * loadState (0 loading, 1 the end, 2 an error) and is left out while a refresh runs.
 */
public class VideoNearbyAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    /** The head cards' view types, past the ordinals of the card types. */
    private static final int TYPE_SELECT = BaseCard.CardType.values().length;
    private static final int TYPE_LOCATION = TYPE_SELECT + 1;

    public OnCardListener cardListener;
    public AbsRecyclerViewAdapter.VideoAdapterListener videoListener;
    public int dataType = 11;
    /** LocationUtil's status: 2 and 3 show the location prompt's state to the prompt card. */
    public int locateStatus;
    public boolean refreshing;
    public int loadState = VideoLastCard.STATE_END;

    private final Activity activity;

    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
            if (videoListener != null) {
                videoListener.onVideoClick(info, cover, position);
            }
        }
    };

    public VideoNearbyAdapter(Activity activity) {
        this.activity = activity;
    }

    public final ArrayList<CardDataBO> getDataList() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType + "");
    }

    private int cardCount() {
        ArrayList<CardDataBO> cards = getDataList();
        return cards == null ? 0 : cards.size();
    }

    /** The list's cards; its end marker (the pinned last card) is left out while a refresh runs. */
    @Override
    public int getItemCount() {
        int count = cardCount();
        return refreshing && count > 0 && getDataList().get(count - 1).pinned ? count - 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= cardCount()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = getDataList().get(position);
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        switch (card.type) {
            case 1:
                return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
            case 1053:
                return TYPE_SELECT;
            case 1021:
                return TYPE_LOCATION;
            default:
                return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCard card;
        if (viewType == TYPE_SELECT) {
            card = new VideoNearBySelectCard();
        } else if (viewType == TYPE_LOCATION) {
            card = new NearbyLocationCard();
        } else {
            card = CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        }
        return card.onCreateViewHolder2(parent, activity, dataType + "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = loadState;
        } else if (card instanceof NearbyLocationCard) {
            ((NearbyLocationCard) card).locationState = locateStatus;
        }
        card.videoCardListener = videoCardListener;
        card.setCardListener(cardListener);
        card.pageShowListener = this.pageShowListener;
        card.handler = Commons.getUiHandler(activity);
        card.bindViewHolder(holder, position, activity, dataType + "");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // a live takes one column, a head card or the end marker the whole row
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal()
                            ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
