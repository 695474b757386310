/*
 * Renders the world page's cards in a RecyclerView, reading them on each call from
 * HomePageDataMgr's HOME_PAGE list under key "106" rather than keeping its own copy.
 * getItemViewType maps each CardDataBO's type, or its pinned flag, to a BaseCard.CardType ordinal,
 * and onCreateViewHolder turns that ordinal back into a card through CardFactory. onBindViewHolder
 * finds the card in the view's R.id.card_id tag, gives it the listener or download wrapper it
 * needs and binds it. onDataChanged pushes changes in the shared list to the view; in a
 * GridLayoutManager, type 1 cards take one span and all others take two.
 */
package com.cmcm.user.World.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.homepage.view.card.WorldCurrentRankCard;
import com.cmcm.homepage.view.card.WorldCurrentRankHeadCard;
import com.cmcm.homepage.view.card.WorldLastRankCard;
import com.cmcm.homepage.view.card.WorldLowDataCard;
import com.cmcm.homepage.view.card.WorldSelectCountryCard;
import com.cmcm.livesdk.R;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.util.HandlerUtils;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoWorldAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    public OnVideoClickListener videoClickListener;
    public OnCardListener cardListener;
    private Context context;

    /**
     * Copied into each VideoLastCard's state on bind, so a change takes effect only when items are
     * rebound.
     */
    public int listIndex = 0;

    private VideoListDownloadWrapper downloadWrapper;

    public VideoWorldAdapter(Context context, VideoListDownloadWrapper downloadWrapper) {
        this.context = context;
        this.downloadWrapper = downloadWrapper;
        // The stable ids come from getItemId, which uses each CardDataBO's hashCode.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ordinal from getItemViewType, so it indexes CardType.values() directly;
        // reordering the enum changes which card each type builds.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, context, "106");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null || holder.itemView == null) {
            return;
        }

        // Binding happens only when this tag holds a BaseCard; any other view is left as it is.
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            if (card instanceof VideoLastCard) {
                //设置CardState
                VideoLastCard videoCard = (VideoLastCard) card;
                videoCard.state = listIndex;
            } else if (card instanceof WorldSelectCountryCard) {
                card.setCardListener(cardListener);
            } else if (card instanceof WorldLastRankCard) {
                card.setCardListener(cardListener);
            } else if (card instanceof WorldCurrentRankHeadCard) {
                WorldCurrentRankHeadCard headCard = (WorldCurrentRankHeadCard) card;
                //设置下的wrapper
                headCard.downloadWrapper = downloadWrapper;
                //设置span信息
                card.setSpan((byte) 106, (byte) 106);
            } else if (card instanceof WorldCurrentRankCard) {
                WorldCurrentRankCard currentRankCard = (WorldCurrentRankCard) card;
                currentRankCard.downloadWrapper = downloadWrapper;
                //设置span信息
                card.setSpan((byte) 106, (byte) 106);
            }else if (card instanceof WorldLowDataCard){
                card.setCardListener(cardListener);
            }


            // These assignments and the bind run for every BaseCard, after the type-specific setup
            // above.
            card.pageShowListener = this.pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            //绑定View和Data
            card.bindViewHolder(holder, position, context, "106");
        }
    }

    @Override
    public int getItemViewType(int position) {

        //返回界卡类型，根据不同的卡片数据，展示成不同的卡片样式
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().
                getCardList(HomePageDataMgr.DataType.HOME_PAGE, "106");
        // Both out-of-range positions and unknown types fall back to CARD_UNDEFINED_TYPE_CARD.
        if (cards == null || position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }

        CardDataBO cardDataBO = cards.get(position);


        // pinned is checked before type, so a pinned card always uses the CARD_VIDEO_LAST style,
        // whatever its type.
        if (cardDataBO.pinned) {//这是一个置顶卡片

            //置顶的卡片，直接返回BaseCard的类型
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();

        } else if (cardDataBO.type == 1075) {
            return BaseCard.CardType.CARD_WORLD_SELECT_COUNTRY.ordinal();

        } else if (cardDataBO.type == 1064) {

            return BaseCard.CardType.CARD_WORLD_LEADERBOARD.ordinal();
        } else if (cardDataBO.type == 1074) {
            //上期 排行榜
            return BaseCard.CardType.CARD_WORLD_LAST_RANK.ordinal();
        } else if (cardDataBO.type == 1066) {

            return BaseCard.CardType.CARD_WORLD_RANK_HEAD.ordinal();

        }  else if (cardDataBO.type == 1) {
            //以下的每个item，也是一个card.
            return BaseCard.CardType.CARD_WORLD_CURRENT_RANK.ordinal();
        } else if (cardDataBO.type == 1076) {
            return BaseCard.CardType.CARD_WORLD_LOW_DATA_ITEM.ordinal();
        } else if (cardDataBO.type == 1067) {

            return BaseCard.CardType.CARD_WORLD_TITLE.ordinal();

        } else if (cardDataBO.type == 1078) {

            // Global videos (1078) use the same CARD_WORLD_CURRENT_RANK card as type 1 items, but
            // only type 1 gets a single span in the grid.
            return BaseCard.CardType.CARD_WORLD_CURRENT_RANK.ordinal();

        }

        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();

    }


    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().
                getCardList(HomePageDataMgr.DataType.HOME_PAGE, "106");
        return (cards != null) ? cards.size() : 0;
    }

    @Override
    public final void onDataChanged() {
        // Redraws every item, since the adapter keeps no per-item diff of the shared list.
        notifyDataSetChanged();
    }

    public static ArrayList<CardDataBO> getCards() {
        return HomePageDataMgr.getInstance().
                getCardList(HomePageDataMgr.DataType.HOME_PAGE, "106");
    }

    /**
     * Removes the "106" entry through HomePageDataMgr; no adapter is notified here, so a visible
     * list needs its own refresh.
     */
    public static void clearCards() {
        LogHelper.d("VideoWorldAdapter", "clear ...");
        HomePageDataMgr.getInstance().removeConfig("106");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //处理GridLayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // With a span count of 2, for example, two type 1 cards sit side by side in one row,
            // while every other card, and any position outside the list, fills a whole row.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    List<CardDataBO> cardList = getCards();
                    if (cardList != null && position >= 0 && position < cardList.size()) {
                        CardDataBO cardData = cardList.get(position);
                        if (cardData.type == 1) {
                            return 1;
                        }
                    }
                    return 2;
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().
                getCardList(HomePageDataMgr.DataType.HOME_PAGE, "106");
        // The id follows CardDataBO.hashCode, so two cards with equal hashes share an id.
        CardDataBO cardDataBO = cards.get(position);
        return cardDataBO.hashCode();
    }
}
