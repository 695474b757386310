/*
 * RecyclerView adapter for the PK channel ("69") of the home page data. It reads the card list
 * from HomePageDataMgr on each call rather than holding its own copy. Cards map to CardType
 * ordinals, or to -1 for anything it cannot show, and those values map back to cards or to an
 * empty placeholder view. Binding wires the adapter's click forwarding into PK cards and copies
 * lastCardIndex into the last card; onDataChanged refreshes the whole list.
 */
package com.cmcm.user.social.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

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
import com.cmcm.user.social.card.SocialPKVideoCard;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;

public class SocialPKVideoAdapter extends AbsRecyclerViewAdapter implements
                                                                HomePageDataMgr.DataChanged {

    /**
     * Handed to each VideoLastCard as its state when it is bound.
     */
    public int lastCardIndex = 0;
    public String channelId;
    /**
     * Forwards video clicks to the inherited listener; the other two callbacks do nothing.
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

    public SocialPKVideoAdapter(Context context) {
        this.context = context;
        channelId = "69";
        // Pairs with getItemId, which uses the hashCode of the card at each position.
        setHasStableIds(true);
    }

    public final ArrayList<CardDataBO> getCardData() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                channelId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // A -1 view type from getItemViewType gets an empty holder, as it has no card type.
        if (viewType < 0) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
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
        // Placeholder holders from onCreateViewHolder carry no card tag, so they skip binding.
        if (tag != null && tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            if (card instanceof SocialPKVideoCard) {
                // PK cards get both the video listener and a click lambda that reports the video
                // with no bitmap and the position captured at this bind.
                card.videoCardListener = cardListener;
                ((SocialPKVideoCard) card).clickListener = video -> cardListener.onVideoClick(video, null, position);
            } else if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = lastCardIndex;
            }
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, channelId);
        }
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
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId);
        // Positions past the list give -1, which onCreateViewHolder turns into an empty view.
        if (list == null || position >= list.size()) {
            return -1;
        }
        CardDataBO cardDataBO = list.get(position);
        // Checked in order: pinned gives CARD_VIDEO_LAST, type 1 gives CARD_SOCIAL_PK_VIDEO, and
        // type 1020 gives CARD_BANNER_ITEM. For example, an unpinned type 5 card gets -1 and an
        // empty view.
        if (cardDataBO.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        if (cardDataBO.type == 1) {
            return BaseCard.CardType.CARD_SOCIAL_PK_VIDEO.ordinal();
        }
        if (cardDataBO.type == 1020) {
            return BaseCard.CardType.CARD_BANNER_ITEM.ordinal();
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Reads the current list, so the id follows whatever card now sits at the position.
        return HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(position).hashCode();
    }

    @Override
    public final void onDataChanged() {
        // A full refresh: every item is rebound from the data manager's current list.
        notifyDataSetChanged();
    }
}
