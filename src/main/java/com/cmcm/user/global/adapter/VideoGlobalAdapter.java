package com.cmcm.user.global.adapter;

import android.content.Context;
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
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.homepage.view.card.VideoSelectGenderCard;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;

/**
 * The list of a country's lives (key "16"): the gender filter on top, the lives two to a row, and
 * the footer that shows footerState (0 loading, 1 the end, 2 an error). With no lives the list is
 * empty, so the page shows its no-live view.
 */
public class VideoGlobalAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    private static final String KEY = "16";
    /** The gender filter's view type, past the ordinals of the card types. */
    private static final int TYPE_GENDER = BaseCard.CardType.values().length;

    public int footerState = VideoLastCard.STATE_END;
    public OnCardListener cardListener;
    public AbsRecyclerViewAdapter.VideoAdapterListener videoListener;
    /** The lives the list shows, which the page clears when its last instance closes. */
    public final DataHolder dataHolder = new DataHolder();

    private final Context context;

    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
            if (videoListener != null) {
                videoListener.onVideoClick(info, cover, position);
            }
        }
    };

    public static class DataHolder {
        public void clear(String key) {
            HomePageDataMgr.getInstance().removeConfig(key);
        }
    }

    public VideoGlobalAdapter(Context context) {
        this.context = context;
    }

    public static ArrayList<CardDataBO> getVideoList() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, KEY);
    }

    private static int videoCount() {
        ArrayList<CardDataBO> cards = getVideoList();
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemCount() {
        int count = videoCount();
        return count == 0 ? 0 : count + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_GENDER;
        }
        if (position == getItemCount() - 1) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        CardDataBO card = getVideoList().get(position - 1);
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
        BaseCard card = viewType == TYPE_GENDER ? new VideoSelectGenderCard()
                : CardFactory.createCard(BaseCard.CardType.values()[viewType]);
        return card.onCreateViewHolder2(parent, context, KEY);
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
        card.setCardListener(cardListener);
        card.videoCardListener = videoCardListener;
        card.pageShowListener = this.pageShowListener;
        card.handler = HandlerUtils.getHandler(context);
        if (position == getItemCount() - 1 && card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = footerState;
            card.bindViewHolder(holder, position, context, KEY);
        } else {
            // the filter takes the first live's card for its events; a live is bound by its index
            // in the list under the filter
            card.bindViewHolder(holder, position == 0 ? 0 : position - 1, context, KEY);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // the filter and the footer take a whole row, a live one column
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
