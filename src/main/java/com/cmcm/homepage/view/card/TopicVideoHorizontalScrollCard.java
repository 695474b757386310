/*
 * Binds a card that shows one topic's videos in a horizontally scrolling
 * TopicVideoHorizontalScrollView. onCreateViewHolder builds that view in code and tags it with
 * this card. bindViewHolder looks the card up by position in HomePageDataMgr's home-page list for
 * the channel and gives the view this card's pageShowListener. When the card's extra is a
 * TopicVideoInfo, it sets the topic name and refills the view's adapter with the topic's video
 * list. The adapter's source value is chosen by the card type. A divider is shown on every card
 * except position 0. createView returns null, so only the RecyclerView path produces views.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.livesdk.R;
import com.cmcm.user.topic.adapter.TopicVideoHorizontalScrollAdapter;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.util.TopicUtil;
import com.cmcm.user.topic.view.TopicVideoHorizontalScrollView;

import java.util.ArrayList;

public class TopicVideoHorizontalScrollCard extends BaseCard {

    /**
     * Has no fields; the bind reaches the scroll view through itemView.
     */
    static final class TopicVideoHorizontalScrollHolder extends RecyclerView.ViewHolder {
        private TopicVideoHorizontalScrollHolder(View view) {
            super(view);
        }
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i, Context context, String channelId) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        // The last valid index, which is -1 for an empty list, so every position is rejected then.
        int length = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).size() - 1;
        if (i < 0 || i > length) {
            return;
        }
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(i);
        TopicVideoHorizontalScrollView topicVideoHorizontalScrollView = (TopicVideoHorizontalScrollView) viewHolder.itemView;
        // Set before the data checks, so the view gets the listener even when the card carries no
        // TopicVideoInfo.
        topicVideoHorizontalScrollView.setPageShowListener(this.pageShowListener);
        // When the card is null or its extra is not a TopicVideoInfo, only the divider below is
        // updated and the adapter keeps its previous videos.
        if (cardData != null && cardData.extra != null && cardData.extra instanceof TopicVideoInfo) {
            TopicVideoInfo topicVideoInfo = (TopicVideoInfo) cardData.extra;
            if (topicVideoInfo != null && topicVideoHorizontalScrollView.topicNameView != null) {
                topicVideoHorizontalScrollView.topicInfo = topicVideoInfo;
                topicVideoHorizontalScrollView.topicNameView.setText(TopicUtil.formatTopicName(topicVideoInfo.topicName));
            }
            if (topicVideoHorizontalScrollView.adapter != null) {
                topicVideoHorizontalScrollView.pageType = cardData.type;
                // Card type 1052 sets the adapter's source to 62, and every other type sets it to
                // 59.
                if (topicVideoHorizontalScrollView.pageType == 1052) {
                    topicVideoHorizontalScrollView.adapter.source = 62;
                } else {
                    topicVideoHorizontalScrollView.adapter.source = 59;
                }
                topicVideoHorizontalScrollView.adapter.pageShowListener = topicVideoHorizontalScrollView.pageShowListener;
                TopicVideoHorizontalScrollAdapter adapter = topicVideoHorizontalScrollView.adapter;
                if (topicVideoInfo != null) {
                    adapter.topicInfo = topicVideoInfo;
                    ArrayList<CardDataBO> videoList = topicVideoInfo.videoList;
                    // The old list is cleared before adding, so a recycled view does not keep the
                    // previous topic's videos. A null or empty videoList leaves the adapter empty.
                    if (adapter.dataList != null) {
                        adapter.dataList.clear();
                    }
                    if (videoList != null && videoList.size() > 0) {
                        adapter.dataList.addAll(videoList);
                    }
                }
                // Redraws the row after the refill, including when the new list is empty.
                topicVideoHorizontalScrollView.adapter.notifyDataSetChanged();
            }
        }
        // the divider is shown for every card but the first
        boolean showDivider = i > 0;
        // Position 0 hides the divider, and any later position shows it. For example, i = 0 gives
        // GONE and i = 3 gives VISIBLE.
        if (topicVideoHorizontalScrollView.divider != null) {
            topicVideoHorizontalScrollView.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final View createView(int position, View convertView, String channelId, Context context) {
        return null;
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String channelId) {
        // Built from context with no layout inflation; the card_id tag maps the view back to this
        // card.
        View topicVideoHorizontalScrollView = new TopicVideoHorizontalScrollView(context);
        topicVideoHorizontalScrollView.setTag(R.id.card_id, this);
        return new TopicVideoHorizontalScrollHolder(topicVideoHorizontalScrollView);
    }
}
