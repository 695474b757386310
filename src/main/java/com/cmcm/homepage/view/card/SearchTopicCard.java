/*
 * Fills a SearchTopicView, which is itself the list item, with a title, a top divider and a list
 * of topic videos taken from the card's extra field. bindViewHolder reads the card for the tab and
 * position from HomePageDataMgr and casts the item view back to SearchTopicView. It picks the
 * title and divider from the card type, then copies the videos into the view's adapter and
 * refreshes it.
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
import com.cmcm.search.adapter.SearchTopicAdapter;
import com.cmcm.search.view.SearchTopicView;
import com.cmcm.user.topic.bean.TopicVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicCard extends BaseCard {
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String tab) {
        // The item view is the whole topic view, so the holder needs no view lookups.
        View layout = new SearchTopicView(context);
        layout.setTag(R.id.card_id, this);
        return new SearchTopicHolder(layout);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String tab) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        CardDataBO data;
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).size();
        if (position < 0 || position > size - 1) {
            return;
        }
        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(position);
        View itemView = holder.itemView;
        Object object = itemView;
        // This cast holds because onCreateViewHolder2 always builds a SearchTopicView.
        SearchTopicView topicView = (SearchTopicView) object;
        // A null card or a null extra skips the content, but the divider step below still runs.
        if (data != null && data.extra != null) {
            topicView.cardData = data;
            int titleRes;
            boolean showTopLine;
            // type 1050 is the search result card, everything else is the followed-topics card
            if (data.type == 1050) {
                titleRes = com.cmcm.homepage.R.string.topic_search_title;
                showTopLine = false;
            } else {
                titleRes = com.cmcm.homepage.R.string.topic_follow_topic;
                showTopLine = true;
            }
            if (topicView.moduleTitle != null) {
                topicView.moduleTitle.setText(ApplicationDelegate.getContext().getString(titleRes));
            }
            if (topicView.topDividerLine != null) {
                topicView.topDividerLine.setVisibility(showTopLine ? View.VISIBLE : View.GONE);
            }
            // An unchecked cast is made here, and the elements must be TopicVideoInfo objects
            // because the adapter's list is read as that type.
            topicView.topicVideos = (List) data.extra;
            if (topicView.adapter != null) {
                SearchTopicAdapter adapter = topicView.adapter;
                List<TopicVideoInfo> topics = topicView.topicVideos;
                if (topics != null) {
                    if (adapter.dataList == null) {
                        adapter.dataList = new ArrayList<>();
                    }
                    // Clearing before addAll replaces the adapter's contents, so binding the same
                    // view again does not duplicate entries.
                    adapter.dataList.clear();
                    adapter.dataList.addAll(topics);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Type 1047 cards show the divider only below the first card, so position 0 gives GONE and
        // position 2 gives VISIBLE, overriding the choice made above. cardData may be left from an
        // earlier bind when this bind had no data.
        int showLine = position > 0 ? 1 : 0;
        if (topicView.topDividerLine != null && topicView.cardData != null && topicView.cardData.type == 1047) {
            topicView.topDividerLine.setVisibility(showLine != 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final View createView(int position, View convertView, String tab, Context context) {
        return null;
    }


    /**
     * Adds no fields, because all binding goes through the SearchTopicView item.
     */
    static final class SearchTopicHolder extends RecyclerView.ViewHolder {

        public SearchTopicHolder(View itemView) {
            super(itemView);
        }
    }
}
