/*
 * Shows a card's list of topics in a TopicFlowView built in code rather than inflated.
 * onCreateViewHolder creates that view and tags it with this card. bindViewHolder reads the card
 * at the position from HomePageDataMgr's home-page list for the channel, stores it and its topic
 * list on the view, and has the view's flow controller lay the topics out. It then sets the
 * heading from the card type. createView returns null, so views come only through the RecyclerView
 * path.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.livesdk.R;
import com.cmcm.user.topic.view.TopicFlowView;

import java.util.List;

public class TopicFlowCard extends BaseCard {

    /**
     * Has no fields; bindViewHolder reaches everything through itemView, which is the
     * TopicFlowView.
     */
    static final class TopicFlowHolder extends RecyclerView.ViewHolder {
        private TopicFlowHolder(View view) {
            super(view);
        }
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, Context context, String channelId) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        // length is the last valid index, which is -1 for an empty list, so any position is
        // rejected then.
        int length = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).size() - 1;
        if (position < 0 || position > length) {
            return;
        }
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(position);
        TopicFlowView topicFlowView = (TopicFlowView) viewHolder.itemView;
        // A card without data returns before touching the view, which keeps whatever topics and
        // heading it last showed.
        if (cardData == null || cardData.extra == null) {
            return;
        }
        topicFlowView.cardData = cardData;
        // extra is cast to a raw List without checking, so its elements must be what bindTopics
        // expects.
        topicFlowView.topicVideos = (List) cardData.extra;
        topicFlowView.flowController.bindTopics(topicFlowView.topicVideos, topicFlowView.hostTagLayout, topicFlowView.context);
        // Types 1050, 1047 and 1051 each select a heading string. Any other type leaves the
        // heading text from the view's previous bind.
        if (cardData.type == 1050) {
            topicFlowView.topicNameView.setText(ApplicationDelegate.getContext().getString(com.cmcm.homepage.R.string.topic_search_title));
        } else if (cardData.type == 1047) {
            topicFlowView.topicNameView.setText(ApplicationDelegate.getContext().getString(com.cmcm.homepage.R.string.topic_list_title));
        } else if (cardData.type == 1051) {
            topicFlowView.topicNameView.setText(ApplicationDelegate.getContext().getString(com.cmcm.homepage.R.string.topic_follow_topic));
        }
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final View createView(int position, View convertView, String channelId, Context context) {
        return null;
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String channelId) {
        // The view is created directly from context, and its card_id tag lets the owner find this
        // card from the view.
        View topicFlowView = new TopicFlowView(context);
        topicFlowView.setTag(R.id.card_id, this);
        return new TopicFlowHolder(topicFlowView);
    }
}
