/*
 * RecyclerView adapter that renders the card list HomePageDataMgr holds under typeKey. It keeps no
 * list of its own and reads the shared list on every count, type and id query. Each view type is a
 * BaseCard.CardType ordinal, so onCreateViewHolder maps it back to a card through CardFactory.
 * Binding then takes the card from the item view's tag. In a GridLayoutManager, type 1 cards take
 * one span and the others take two.
 */
package com.cmcm.record.game;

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
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoGameCard;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class GameVideoAdapter
        extends AbsRecyclerViewAdapter
        implements HomePageDataMgr.DataChanged {

    private Context context;

    /**
     * Given to each VideoLastCard as its state when bound.
     */
    int lastPosition = 0;
    /**
     * Highest position bound so far.
     */
    int maxBoundPosition;

    private int gameTypeId;
    private HomePageDataMgr dataMgr;
    String typeKey;

    public GameVideoAdapter(Context context, int typeId, int from) {
        super();
        this.context = context;
        gameTypeId = typeId;
        // from == 1 selects GameType.buildKey and any other value selects buildDefaultKey, so
        // adapters for the same type id can read different lists.
        typeKey = (from == 1) ? GameType.buildKey(gameTypeId)
                : GameType.buildDefaultKey(gameTypeId);
        dataMgr = HomePageDataMgr.getInstance();
        setHasStableIds(true);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Adapter元素操作
    public final void refreshData() {
        // Asks the data manager to remove what it keeps under typeKey, then redraws from whatever
        // list remains for that key.
        dataMgr.removeConfig("" + typeKey);
        notifyDataSetChanged();
    }

    public final ArrayList<CardDataBO> getCards() {
        return HomePageDataMgr.getInstance().getCardList((HomePageDataMgr.DataType.HOME_PAGE),
                "" + typeKey);
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> dataList = HomePageDataMgr.getInstance()
                .getCardList((HomePageDataMgr.DataType.HOME_PAGE), "" + typeKey);
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the CardType ordinal returned by getItemViewType, so values()[viewType]
        // recovers the enum.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType])
                .onCreateViewHolder2(parent, context, typeKey);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }

        // Only item views whose tag holds a BaseCard are bound. Listeners and the handler are set
        // on the card before bindViewHolder, so the card already has them while it binds.
        Object savedCardObj = holder.itemView.getTag(R.id.card_id);
        if (savedCardObj != null && savedCardObj instanceof BaseCard) {
            BaseCard card = (BaseCard) savedCardObj;
            if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = lastPosition;
            } else if (card instanceof VideoGameCard) {
                ((VideoGameCard) card).videoCardListener = cardListener;
            }
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, typeKey);
        }

        if (position > maxBoundPosition) {
            maxBoundPosition = position; // update
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Cards
    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> dataList = HomePageDataMgr.getInstance()
                .getCardList((HomePageDataMgr.DataType.HOME_PAGE), "" + typeKey);
        CardDataBO dataBO;
        // A pinned card becomes the last-card type whatever its type code. Codes 1, 1020 and 1046
        // map to the game video, banner and game operation cards. Any other code, a null list or a
        // position past the end gives the undefined card.
        if (dataList != null && position < dataList.size()) {
            dataBO = dataList.get(position);
            if (dataBO.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            }
            if (dataBO.type == 1) {
                return BaseCard.CardType.CARD_VIDEO_GAME.ordinal();
            } else if (dataBO.type == 1020) {
                return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
            } else if (dataBO.type == 1046) {
                return BaseCard.CardType.CARD_GAME_OPERATION_ITEM.ordinal();
            }
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public long getItemId(int position) {
        // setHasStableIds(true) in the constructor makes RecyclerView treat this hash of the card
        // data as the item's identity across data changes.
        return HomePageDataMgr.getInstance()
                .getCardList((HomePageDataMgr.DataType.HOME_PAGE),
                        "" + typeKey)
                .get(position).hashCode();
    }

    // forwards video card events to the adapter's listener
    OnVideoCardListener cardListener = new OnVideoCardListener() {

        // Only video clicks are passed on, and only when a listener is set; URL data and card
        // clicks are ignored.
        @Override
        public void onVideoClick(VideoDataInfo data, Bitmap bitmap, int position) {
            if (listener != null) {
                listener.onVideoClick(data, bitmap, position);
            }
        }

        @Override
        public void onUrlData(ListAnimImageView.UrlData urlData) {

        }

        @Override
        public void onCardClick(CardDataBO data, int position) {
        }
    };

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    List<CardDataBO> list = getCards();
                    if (list != null && position >= 0 && position < list.size()
                            && list.get(position).type == 1) {
                        return 1;
                    }

                    return 2;
                }
            });
        }
    }
}
