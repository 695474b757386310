/*
 * Shows the cards of one home-page category in a RecyclerView, reading them from the shared
 * HomePageDataMgr list for that categoryId on every count and view-type call. onCreateViewHolder
 * builds each card through CardFactoryImpl from the view type. The bind methods fetch the BaseCard
 * that the item view carries under R.id.card_id, configure it by card type and let it bind itself.
 * As cards are bound, videoCardListener records their feed ids in seenFeedIds, and onDataChanged
 * redraws the list when the manager's data changes.
 */
package com.cmcm.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactoryImpl;
import com.cmcm.homepage.view.card.HomeVideoShortCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.homepage.view.card.VideoShortCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 视频短视频 适配器
 */
public class VideoShortTagAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    /**
     * Copied into the state of each VideoLastCard when it is bound, so a change reaches cards
     * already on screen only after they are rebound.
     */
    public int selectedPosition = 0;

    private Activity activity;
    private VideoListDownloadWrapper downloadWrapper;

    public String categoryId;

    private String sourceName;

    /**
     * Feed ids of bound cards in the order they were first bound, each mapped to 0; every access
     * in this class synchronizes on the map itself.
     */
    public LinkedHashMap<String, Integer> seenFeedIds = new LinkedHashMap<>();

    public OnCardListener cardListener = null;
    /**
     * Given to each HomeVideoShortCard at bind time; it forwards video clicks to the adapter's
     * listener when one is set and records the feed behind each bound card.
     */
    OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public final void onVideoEvent(VideoDataInfo dataInfo, Bitmap cover, int position) {
            if (listener != null) {
                listener.onVideoClick(dataInfo, cover, position);
            }
        }

        @Override
        public final void onCardBound(CardDataBO cardDataBO, int position) {
            // Only cards whose extra is a FeedBO have a feed id; any other card is ignored.
            if (cardDataBO == null || cardDataBO.extra == null || !(cardDataBO.extra instanceof FeedBO)) {
                return;
            }
            FeedBO feedBO = (FeedBO) cardDataBO.extra;
            synchronized (seenFeedIds) {
                // An id that is already present is left untouched, so it keeps the value and
                // iteration position from its first bind.
                if (!seenFeedIds.containsKey(feedBO.feedId)) {
                    seenFeedIds.put(feedBO.feedId, 0);
                }
            }
        }

        @Override
        public final void onUrlData(ListAnimImageView.UrlData urlData) {
        }
    };

    public VideoShortTagAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper, String categoryId, String sourceName) {
        this.activity = activity;
        this.downloadWrapper = downloadWrapper;
        this.categoryId = categoryId;
        this.sourceName = sourceName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is a CardType ordinal from getItemViewType; the -1 returned for a position
        // past the list would make this index throw.
        BaseCard.CardType cardType = BaseCard.CardType.values()[viewType];
        return CardFactoryImpl.createCard(cardType).onCreateViewHolder(viewGroup, activity, categoryId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || viewHolder.itemView == null) {
            return;
        }
        // A view without a BaseCard under this tag is left unbound.
        Object tag = viewHolder.itemView.getTag(R.id.card_id);
        BaseCard targetCard;
        if (tag != null && tag instanceof BaseCard) {
            targetCard = (BaseCard) tag;
        } else {
            return;
        }

        if (targetCard instanceof VideoLastCard) {
            VideoLastCard videoLastCard = (VideoLastCard) targetCard;
            videoLastCard.state = selectedPosition;
        } else if (targetCard instanceof HomeVideoShortCard) {
            HomeVideoShortCard homeVideoShortCard = (HomeVideoShortCard) targetCard;
            homeVideoShortCard.videoDownloadWrapper = downloadWrapper;
            homeVideoShortCard.displayMode = 6;
            homeVideoShortCard.sourceTag = sourceName;
            homeVideoShortCard.videoCardListener = videoCardListener;
            homeVideoShortCard.activity = activity;
        }
        targetCard.setCardListener(cardListener);
        // Checked apart from the chain above, so a card that is also one of those types gets this
        // setup as well.
        if (targetCard instanceof VideoShortCard) {
            VideoShortCard videoShortCard = (VideoShortCard) targetCard;
            videoShortCard.downloadWrapper = downloadWrapper;
            videoShortCard.displayState = 8;
            videoShortCard.isOwner = true;
            videoShortCard.showPublisher = true;
        }
        // The handler is set before bindViewHolder so the card already has it while binding.
        targetCard.handler = Commons.getUiHandler(activity);
        targetCard.bindViewHolder(viewHolder, position, activity, categoryId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only a VideoShortCard applies the
        // payloads, and other cards keep their current content.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object tag = holder.itemView.getTag(R.id.card_id);
            BaseCard targetCard;
            if (tag != null && tag instanceof BaseCard) {
                targetCard = (BaseCard) tag;
            } else {
                return;
            }
            // The handler is refreshed on partial updates too.
            targetCard.handler = Commons.getUiHandler(activity);
            if (targetCard instanceof VideoShortCard) {
                ((VideoShortCard) targetCard).applyNotifyMessage(holder, payloads);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the manager's current list for this category, and is 0 when there is
        // no list yet.
        ArrayList<CardDataBO> dataBOList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, categoryId);
        if (dataBOList != null) {
            return dataBOList.size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> dataBOList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, categoryId);
        // Pinned wins over type, so a pinned card of type 4 becomes CARD_VIDEO_LAST; types 4 and
        // 1004 become short-video cards, 1026 an upload card, 1009 a top item, and any other type
        // the undefined card.
        if (dataBOList != null && position < dataBOList.size()) {
            CardDataBO d = dataBOList.get(position);
            if (d.pinned) {
                return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
            } else if (d.type == 4 || d.type == 1004) {
                return BaseCard.CardType.CARD_VIDEO_SHORT.ordinal();
            } else if (d.type == 1026) {
                return BaseCard.CardType.CARD_UPLOAD_SHORT_VIDEO.ordinal();
            }else if(d.type == 1009){
                return BaseCard.CardType.CARD_FEED_TOP_ITEM.ordinal();
            }else{
                int type = d.type;
                String.format("getItemViewType: d.mType = %d", type);
                return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
            }
        }

        return -1;
    }

    @Override
    public final void onDataChanged() {
        // The category's cards may have been added or removed, so the whole list is redrawn with
        // its new count.
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy; the lock is held only for the return, not while the caller
     * uses the map.
     */
    public final LinkedHashMap<String, Integer> getSeenFeedIds() {
        synchronized (seenFeedIds) {
            return seenFeedIds;
        }
    }
}
