/*
 * Renders a search section header whose title and visible parts depend on the type of a
 * SearchHeadResult taken from a home-page card entry. onCreateViewHolder2 inflates the layout and
 * tags it with this card under card_id, and the holder stores itself as the view's plain tag for
 * bindViewHolder to read back. Binding picks the title string and shows either moreContainer or
 * bottomLayout, then makes moreContainer open the search controller screen with the bind-time
 * context.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.LiveProxyActivity;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.search.bean.SearchHeadResult;

public class SearchHeadCard extends BaseCard {
    long timestamp;

    SearchHeadCard() {
        super();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String title) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.view_search_head, parent, false);
        pageView.setTag(com.cmcm.live.R.id.card_id, this);
        return new SearchHeadCardHolder(pageView);

    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String title) {
        if (holder != null && holder.itemView != null && context != null) {
            int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).size();
            // Positions outside 0..size-1 are skipped; an empty list binds nothing.
            if(position >= 0 && position <= size - 1) {
                CardDataBO  cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).get(position);
                View pageView = holder.itemView;
                // data is assigned before the checks below, so it holds the entry even when
                // binding returns early.
                data = cardDataBO;
                Object obj = pageView.getTag();
                // An early return here or below leaves the header as an earlier bind set it.
                if (obj == null || !(obj instanceof SearchHeadCardHolder)) {
                    return;
                }
                if (cardDataBO.extra == null || !(cardDataBO.extra instanceof SearchHeadResult)) {
                    return;
                }
                SearchHeadCardHolder headCardHolder = (SearchHeadCardHolder) obj;
                SearchHeadResult headResult = (SearchHeadResult)cardDataBO.extra;

                // Type 1 shows topics with "more" hidden and the bottom layout shown; type 2 shows
                // interest with "more" shown and the bottom hidden; type 3 matches type 1 with the
                // game-topics title. Other types keep the previous title and visibility.
                if(headResult.type == 1) {
                    headCardHolder.titleText.setText(BloodEyeApplication.getContext().getString(R.string.search_topics));
                    headCardHolder.moreContainer.setVisibility(View.GONE);
                    headCardHolder.bottomLayout.setVisibility(View.VISIBLE);
                } else if(headResult.type == 2) {
                    headCardHolder.titleText.setText(BloodEyeApplication.getContext().getString(R.string.search_interest));
                    headCardHolder.moreContainer.setVisibility(View.VISIBLE);
                    headCardHolder.bottomLayout.setVisibility(View.GONE);
                } else if(headResult.type == 3) {
                    headCardHolder.titleText.setText(BloodEyeApplication.getContext().getString(R.string.search_title_game_topics));
                    headCardHolder.moreContainer.setVisibility(View.GONE);
                    headCardHolder.bottomLayout.setVisibility(View.VISIBLE);
                }

                // The listener is set for every type, including types where the container is
                // hidden, and it captures the context passed to this bind.
                headCardHolder.moreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveProxyActivity.startSearchControllerActivity(context);
                    }
                });
            }
        }
    }

    @Override
    public final View createView(int position, View convertView, String tag, Context context) {

        return null;
    }

    public static class SearchHeadCardHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final View moreContainer;
        private final View bottomLayout;

        public SearchHeadCardHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.head_title_tv);
            // These two ids come from the com.cmcm.live resources rather than the homepage ones,
            // but both are looked up in the same inflated view.
            moreContainer = itemView.findViewById(com.cmcm.live.R.id.more_container);
            bottomLayout = itemView.findViewById(com.cmcm.live.R.id.bottom_layout);

            // bindViewHolder relies on this plain tag to recognise and reach the holder.
            itemView.setTag(this);
        }
    }
}
