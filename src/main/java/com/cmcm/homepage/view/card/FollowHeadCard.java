/*
 * Binds the follow page's header block, a FollowHeadView, from a FeedMessage.Result held in the
 * card data. Binding pushes the result's feeds and users into HomePageDataMgr under key "36" and
 * records its lastTime as the manager's cursor and hasNext on the view. It then refreshes the
 * view's adapter. The live entry is shown only when the manager's LIVE_ROOM list for the
 * short-video key of "36" is non-empty. Only the RecyclerView path builds this view.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.livesdk.R;
import com.cmcm.user.follow.view.FollowHeadView;

import java.util.ArrayList;
import java.util.List;

public class FollowHeadCard extends BaseCard {

    static final class FollowHeadHolder extends RecyclerView.ViewHolder {
        public FollowHeadHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String channelID) {
        // The view is built in code with the card's column index and count; no layout is inflated.
        FollowHeadView followHeadView = new FollowHeadView(context, this.columnIndex, this.columnCount);
        followHeadView.setTag(R.id.card_id, this);
        return new FollowHeadHolder(followHeadView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String channelID) {
        if (holder == null || holder.itemView == null || context == null || position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).size() - 1) {
            return;
        }
        CardDataBO m_data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).get(position);
        FollowHeadView followHeadView = (FollowHeadView) holder.itemView;
        // A missing card or payload leaves the view as it was last bound.
        if (m_data == null || m_data.extra == null) {
            return;
        }
        FeedMessage.Result result = (FeedMessage.Result) m_data.extra;
        List<FeedBO> feeds = result.feeds;
        List<UserBO> users = result.users;
        followHeadView.hasMore = result.hasNext;
        // The cursor is a field on the shared manager, so each bind of this header moves it to
        // this result's lastTime.
        HomePageDataMgr.getInstance().cursor = result.lastTime;
        // Runs before the add loops on every bind, so whatever it removes under "36" is refilled
        // from this result.
        HomePageDataMgr.getInstance().removeConfig("36");
        if (!feeds.isEmpty()) {
            for (FeedBO feedBO : feeds) {
                HomePageDataMgr.getInstance().addFeedToLiveRoom("36", feedBO, false, -1);
            }
        }
        if (!users.isEmpty()) {
            for (UserBO userBO : users) {
                HomePageDataMgr.getInstance().addUserCard("36", userBO);
            }
        }
        // Notified only after both add loops finish.
        followHeadView.adapter.notifyDataSetChanged();
        ArrayList<CardDataBO> cardList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.LIVE_ROOM, HomePageDataMgr.buildShortVideoKey("36"));
        if (cardList != null && cardList.size() > 0) {
            followHeadView.liveEntryView.setVisibility(View.VISIBLE);
        } else {
            followHeadView.liveEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View createView(int position, View convertView, String channelID, Context context) {
        // Returns null, so the ListView path gets no view for this card.
        return null;
    }
}
