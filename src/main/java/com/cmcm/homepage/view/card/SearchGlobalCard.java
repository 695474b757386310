/*
 * Fills a SearchGlobalView's adapter with the country list of a SearchGlobalResult taken from a
 * home-page card entry. onCreateViewHolder2 builds the view in code with columnIndex and
 * columnCount and tags it with this card under card_id. bindViewHolder looks up the entry by
 * position, replaces the adapter's data with the countries and refreshes the adapter. No title,
 * click listener or data field is set here.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.search.adapter.SearchGlobalAdapter;
import com.cmcm.search.bean.SearchGlobalResult;
import com.cmcm.search.view.SearchGlobalView;
import com.cmcm.user.global.presenter.bo.CountryBo;

import java.util.ArrayList;

public class SearchGlobalCard extends BaseCard {

    SearchGlobalCard() {
        super();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String title) {
        SearchGlobalView pageView = new SearchGlobalView(context, columnIndex, columnCount);
        pageView.setTag(R.id.card_id, this);
        return new SearchGlobalCardHolder(pageView);

    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String title) {

        if (holder != null && holder.itemView != null && context != null) {
            int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).size();
            // Positions outside 0..size-1 are ignored; for a list of 2, only positions 0 and 1
            // bind.
            if(position >= 0 && position <= size - 1) {
                CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).get(position);
                // The cast holds for holders made by onCreateViewHolder2, whose item view is
                // always a SearchGlobalView.
                SearchGlobalView pageView = (SearchGlobalView) holder.itemView;
                // When extra is not a SearchGlobalResult, the adapter keeps the countries from an
                // earlier bind.
                if (cardDataBO != null && cardDataBO.extra != null && cardDataBO.extra instanceof SearchGlobalResult) {
                    SearchGlobalResult result = (SearchGlobalResult) cardDataBO.extra;
                    if (pageView.adapter != null) {
                        SearchGlobalAdapter adapter = pageView.adapter;
                        if (result != null) {
                            ArrayList<CountryBo> countryList = result.countryList;
                            // Clearing before addAll makes the adapter hold exactly countryList; a
                            // null or empty list leaves it empty.
                            if (adapter.dataList != null) {
                                adapter.dataList.clear();
                            }
                            if (countryList != null && countryList.size() > 0) {
                                adapter.dataList.addAll(countryList);
                            }
                        }
                        // The refresh runs whenever the adapter exists, so an emptied list is
                        // redrawn as empty.
                        pageView.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public final View createView(int position, View convertView, String tag, Context context) {

        return null;
    }

    public static class SearchGlobalCardHolder extends RecyclerView.ViewHolder {

        public SearchGlobalCardHolder(View itemView) {
            super(itemView);
        }
    }
}
