/*
 * Fills a SearchCommonVideoListView from a SearchCommonResult held in a home-page card entry. It
 * sets the view's title according to the result type, gives the result and its card list to the
 * view's adapter, and refreshes the adapter. The view is built in code with columnIndex and
 * columnCount and tagged with this card under card_id; the holder only wraps it.
 * videoClickListener is a public field read on each bind and passed to the view, so it must be set
 * before binding for taps to reach it.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.search.adapter.SearchCommonVideoListAdapter;
import com.cmcm.search.bean.SearchCommonResult;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.search.view.SearchCommonVideoListView;

import java.util.ArrayList;

public class SearchCommonCard extends BaseCard {

    public OnVideoClickListener videoClickListener;

    SearchCommonCard() {
        super();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String title) {
        // The view is constructed directly with the column position fields rather than inflated,
        // so its size and layout come from SearchCommonVideoListView itself.
        SearchCommonVideoListView pageView = new SearchCommonVideoListView(context, columnIndex, columnCount);
        pageView.setTag(R.id.card_id, this);
        return new SearchCommonCardHolder(pageView);

    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String title) {
        if (holder != null && holder.itemView != null && context != null) {
            int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).size();
            if(position >= 0 && position <= size - 1) {
                CardDataBO  cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).get(position);
                // The cast holds for holders made by onCreateViewHolder2, whose item view is
                // always this type.
                SearchCommonVideoListView pageView = (SearchCommonVideoListView) holder.itemView;
                if (cardDataBO != null && cardDataBO.extra != null && cardDataBO.extra instanceof SearchCommonResult) {
                    SearchCommonResult searchCommonResult = (SearchCommonResult) cardDataBO.extra;
                    if (searchCommonResult != null && pageView.titleView != null) {
                        pageView.searchResult = searchCommonResult;
                        // Type 2 shows the hotness string, type 3 the high-broadcaster string, and
                        // types 4 and 5 the result's own title; e.g. type 4 with title "Music"
                        // shows "Music". Any other type leaves the text from an earlier bind.
                        int type = searchCommonResult.type;
                        if (type == 2) {
                            pageView.titleView.setText(BloodEyeApplication.getContext()
                                    .getString(com.cmcm.homepage.R.string.search_hotness));
                        } else if (type == 3) {
                            pageView.titleView.setText(BloodEyeApplication.getContext()
                                    .getString(com.cmcm.homepage.R.string.search_high_broadcaster));
                        } else if (type == 4 || type == 5) {
                            pageView.titleView.setText(searchCommonResult.title);
                        }
                    }
                    if (pageView.adapter != null) {
                        SearchCommonVideoListAdapter adapter = pageView.adapter;
                        if (searchCommonResult != null) {
                            // The adapter receives both the type and the whole result along with
                            // the list, so it can render rows according to the result kind.
                            adapter.type = searchCommonResult.type;
                            adapter.searchResult = searchCommonResult;
                            ArrayList<CardDataBO> cardList = searchCommonResult.cardList;
                            // The list is cleared and then refilled, so the adapter ends up
                            // holding exactly cardList; a null or empty cardList leaves it empty.
                            if (adapter.dataList != null) {
                                adapter.dataList.clear();
                            }
                            if (cardList != null && cardList.size() > 0) {
                                adapter.dataList.addAll(cardList);
                            }
                        }
                        // The refresh runs whenever the adapter exists, so cleared data is shown
                        // as empty too.
                        pageView.adapter.notifyDataSetChanged();
                    }
                }
                // The listener is passed even when extra is not a SearchCommonResult, so taps
                // still reach the current listener.
                pageView.setOnVideoClickListener(videoClickListener);
            }
        }
    }

    @Override
    public final View createView(int position, View convertView, String tag, Context context) {

        return null;
    }

    public static class SearchCommonCardHolder extends RecyclerView.ViewHolder {

        public SearchCommonCardHolder(View itemView) {
            super(itemView);
        }
    }
}
