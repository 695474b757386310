/*
 * Fills a SearchGameView from a SearchCommonResult held in a home-page card entry. It sets a
 * title, gives the result and its card list to the view's adapter, and refreshes the adapter. The
 * view is built in code with columnIndex and columnCount and tagged with this card under card_id,
 * and the holder only wraps it. The public videoClickListener is read on each bind and passed to
 * the view, so it must be set before binding.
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
import com.cmcm.search.adapter.SearchGameAdapter;
import com.cmcm.search.bean.SearchCommonResult;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.search.view.SearchGameView;

import java.util.ArrayList;

public class SearchGameCard extends BaseCard {
    public OnVideoClickListener videoClickListener;

    SearchGameCard() {
        super();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String title) {
        SearchGameView pageView = new SearchGameView(context, columnIndex, columnCount);
        pageView.setTag(R.id.card_id, this);
        return new SearchGameCardHolder(pageView);

    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String title) {

        if (holder != null && holder.itemView != null && context != null) {
            int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).size();
            if(position >= 0 && position <= size - 1) {
                CardDataBO  cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).get(position);
                // The cast holds for holders made by onCreateViewHolder2, whose item view is
                // always a SearchGameView.
                SearchGameView pageView = (SearchGameView) holder.itemView;
                if (cardDataBO != null && cardDataBO.extra != null && cardDataBO.extra instanceof SearchCommonResult) {
                    SearchCommonResult searchCommonResult = (SearchCommonResult) cardDataBO.extra;
                    pageView.searchResult = searchCommonResult;
                    // Type 5 shows the result's own title; any other type shows the search_games
                    // string, so the title is set on every bind that reaches here.
                    if (searchCommonResult.type == 5) {
                        pageView.titleView.setText(searchCommonResult.title);
                    } else {
                        pageView.titleView.setText(BloodEyeApplication.getContext()
                                .getString(com.cmcm.homepage.R.string.search_games));
                    }
                    if (pageView.adapter != null) {
                        SearchGameAdapter adapter = pageView.adapter;
                        // This check always passes, because extra was already found to be a
                        // non-null SearchCommonResult.
                        if (searchCommonResult != null) {
                            adapter.searchResult = searchCommonResult;
                            ArrayList<CardDataBO> cardList = searchCommonResult.cardList;
                            // Clearing before addAll makes the adapter hold exactly cardList; a
                            // null or empty cardList leaves it empty.
                            if (adapter.dataList != null) {
                                adapter.dataList.clear();
                            }
                            if (cardList != null && cardList.size() > 0) {
                                adapter.dataList.addAll(cardList);
                            }
                        }
                        pageView.adapter.notifyDataSetChanged();
                    }
                }
                // The listener is handed over on every in-range bind, even when extra is not a
                // SearchCommonResult.
                pageView.setOnVideoClickListener(videoClickListener);
            }
        }
    }

    @Override
    public final View createView(int position, View convertView, String tag, Context context) {

        // Returns null, since this card builds its views only through onCreateViewHolder2.
        return null;
    }

    public static class SearchGameCardHolder extends RecyclerView.ViewHolder {

        public SearchGameCardHolder(View itemView) {
            super(itemView);
        }
    }
}
