/*
 * Shows one activity's short-video list, read from the shared home-page data under the given key,
 * with a footer row after the cards. getItemViewType picks a view type for each card, and
 * onCreateViewHolder either inflates the header itself or builds a card through CardFactory.
 * onBindViewHolder hands each card the adapter's listeners, the download wrapper and the footer
 * state before the card binds itself. Bound feed cards add their feed ids to reportedItems through
 * the shared video-card listener, and any change reported by the data manager redraws the whole
 * list.
 */
package com.cmcm.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.HomeVideoShortCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.VideoListDownloadWrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The short videos of an activity (the list under its key, "37"): the activity's header card
 * (1033, whose extra is the activity's JSON), its short videos two to a column, and the footer that
 * shows footerLoadState (0 loading, 1 the end, 2 an error). With nothing loaded the list is empty.
 */
public class VideoShortActivityAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {

    /** The header's view type, past the ordinals of the card types. */
    private static final int TYPE_HEADER = BaseCard.CardType.values().length;

    public OnCardListener cardListener;
    /**
     * Copied into the footer card only when that card is bound, so a change shows after the footer
     * is rebound, for example through notifyDataSetChanged.
     */
    public int footerLoadState = VideoLastCard.STATE_END;
    /** The feed ids bound so far, 0 until their exposure is reported, then 1. */
    public final LinkedHashMap<String, Integer> reportedItems = new LinkedHashMap<>();
    /** The activity's header, once it is made. */
    public HeaderHolder headerHolder;

    private final Activity activity;
    private final VideoListDownloadWrapper downloadWrapper;
    private final String key;
    /**
     * Given to each short-video card as its source tag.
     */
    private final String videoId;

    /**
     * One listener for every bound card: clicks go to the base adapter's listener, and binds
     * record feed ids in reportedItems.
     */
    private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
        @Override
        public void onVideoEvent(VideoDataInfo info, Bitmap cover, int position) {
            if (listener != null) {
                listener.onVideoClick(info, cover, position);
            }
        }

        @Override
        public void onCardBound(CardDataBO card, int position) {
            if (card == null || !(card.extra instanceof FeedBO)) {
                return;
            }
            String feedId = ((FeedBO) card.extra).feedId;
            // An id already present keeps its value, so an id marked 1 is not set back to 0 when
            // its card is bound again.
            synchronized (reportedItems) {
                if (!reportedItems.containsKey(feedId)) {
                    reportedItems.put(feedId, 0);
                }
            }
        }
    };

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        final TextView titleText;

        HeaderHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.activity_header_title);
        }
    }

    public VideoShortActivityAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper, String key,
            String videoId) {
        this.activity = activity;
        this.downloadWrapper = downloadWrapper;
        this.key = key;
        this.videoId = videoId;
    }

    public final List<CardDataBO> getDataList() {
        // Read again on every call, so counts and positions follow the data manager's current
        // list; cardCount treats a null list as empty.
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key);
    }

    public final LinkedHashMap<String, Integer> getExposureMap() {
        return reportedItems;
    }

    private int cardCount() {
        List<CardDataBO> cards = getDataList();
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemCount() {
        int count = cardCount();
        // Adds one row for the footer, but shows nothing at all when there are no cards; with 10
        // cards there are 11 rows, and the footer sits at position 10.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer row, past the last card, uses the footer card type.
        if (position >= cardCount()) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        CardDataBO card = getDataList().get(position);
        // A pinned card is checked before its type, so it also shows as the footer.
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        } else if (card.type == 1033) {
            // TYPE_HEADER equals the number of card types, so it never clashes with an ordinal,
            // but onCreateViewHolder must check for it before indexing values().
            return TYPE_HEADER;
        } else if (card.type == 4 || card.type == 1004) {
            return BaseCard.CardType.CARD_VIDEO_SHORT.ordinal();
        }
        return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            headerHolder = new HeaderHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.item_video_activity_header, parent, false));
            return headerHolder;
        }
        // Here viewType is always a CardType ordinal, because the header type was handled above.
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, activity, key);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // Header rows are bound directly; every other row carries its BaseCard in the view tag
        // under R.id.card_id, and an untagged view is skipped.
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder, getDataList().get(position));
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (!(tag instanceof BaseCard)) {
            return;
        }
        BaseCard card = (BaseCard) tag;
        if (card instanceof VideoLastCard) {
            ((VideoLastCard) card).state = footerLoadState;
        } else if (card instanceof HomeVideoShortCard) {
            HomeVideoShortCard shortCard = (HomeVideoShortCard) card;
            shortCard.videoDownloadWrapper = downloadWrapper;
            // mode 8: the activity's page, which plays with its own source
            shortCard.displayMode = 8;
            shortCard.sourceTag = videoId;
            shortCard.activity = activity;
        }
        // Set on every bind, so a recycled holder takes the current listeners and handler instead
        // of keeping old ones.
        card.videoCardListener = videoCardListener;
        card.setCardListener(cardListener);
        card.pageShowListener = this.pageShowListener;
        card.handler = Commons.getUiHandler(activity);
        card.bindViewHolder(holder, position, activity, key);
    }

    /** Shows the activity's title and tells the page that its header is there (update 8). */
    private void bindHeader(HeaderHolder holder, CardDataBO card) {
        // In a staggered grid the header spans every column rather than taking just one.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        if (card.extra instanceof JSONObject) {
            // optString gives an empty title when the JSON has none; an extra that is not JSON
            // leaves the text unchanged.
            holder.titleText.setText(((JSONObject) card.extra).optString("title"));
        }
        if (cardListener != null) {
            cardListener.onCardUpdate(8, card);
        }
    }

    @Override
    public final void onDataChanged() {
        // Redraws every row, the footer and header included.
        notifyDataSetChanged();
    }
}
