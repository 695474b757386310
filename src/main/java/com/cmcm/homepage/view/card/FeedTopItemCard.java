/*
 * Draws the header row above the feed list, choosing between a follow layout and a personal layout
 * by itemType. itemType must be set before views are created, because createViewHolder, createView
 * and the inner holder's constructor all read it to decide which layout and which subviews exist.
 * bindData stores the card data and, for itemType 2, shows a more container whose click sends
 * event 18 to the card listener.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class FeedTopItemCard extends BaseCard implements View.OnClickListener {
    public RotateAnimation refreshAnimation;
    /**
     * A value of 1 selects the follow layout and looks up the refresh view; any other value
     * selects the personal layout. Only 2 shows the more container.
     */
    public int itemType = 1;
    public boolean refreshing = false;

    /**
     * Non-static so its constructor can read the enclosing card's itemType. refreshMomentsView
     * stays null unless itemType is 1.
     */
    final class FeedTopItemHolder extends RecyclerView.ViewHolder {
        View moreContainer;
        View refreshMomentsView;
        View topItemView;

        public FeedTopItemHolder(View v) {
            super(v);
            this.topItemView = v.findViewById(R.id.feed_top_item);
            this.moreContainer = v.findViewById(R.id.ins_item_more_container);
            if (FeedTopItemCard.this.itemType == 1) {
                this.refreshMomentsView = v.findViewById(R.id.img_refresh_moments);
            }
            v.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String channelID) {
        View v;
        if (this.itemType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.card_feed_top_item_follow, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.card_feed_top_item_personal, parent, false);
        }
        v.setTag(R.id.card_id, this);
        return new FeedTopItemHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String channelID) {
        if (holder == null || holder.itemView == null || context == null || position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).size() - 1) {
            return;
        }
        CardDataBO m_data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).get(position);
        bindData(holder.itemView, m_data);
    }

    @Override
    public final View createView(int position, View convertView, String channelID, Context context) {
        FeedTopItemHolder holder;
        // Reuses convertView only when its tag is this holder type; otherwise it inflates the
        // layout matching itemType.
        if (convertView != null && (convertView.getTag() instanceof FeedTopItemHolder)) {
            holder = (FeedTopItemHolder) convertView.getTag();
        } else {
            if (this.itemType == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_feed_top_item_follow, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_feed_top_item_personal, null);
            }
            holder = new FeedTopItemHolder(convertView);
        }
        CardDataBO m_data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).get(position);
        bindData(convertView, m_data);
        return convertView;
    }

    private void bindData(View itemView, CardDataBO m_data) {
        this.data = m_data;
        FeedTopItemHolder holder = (FeedTopItemHolder) itemView.getTag();
        // For any itemType other than 2, the more container is hidden and the click listener goes
        // on the top item view instead.
        if (this.itemType == 2) {
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreContainer.setOnClickListener(this);
            return;
        }
        holder.moreContainer.setVisibility(View.GONE);
        holder.topItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the more container produces an event, with a null payload and the bound data's
        // type. Other clicks, including those on the top item view, do nothing here.
        if (v.getId() == R.id.ins_item_more_container && this.cardListener != null) {
            this.cardListener.onCardEvent((byte) 18, null, this.data.type);
        }
    }
}
