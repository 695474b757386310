/*
 * Inflates item_undefined_type_card for a card and, on bind, only stores the card at the position
 * in the inherited data field. Nothing in the view is filled from the card. createView returns
 * null, so views come only through onCreateViewHolder.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.livesdk.R;

public class UndefinedTypeCard extends BaseCard {

    /**
     * Sets itself as itemView's plain tag, separate from the keyed card_id tag set in
     * onCreateViewHolder.
     */
    public static class UndefinedTypHolder extends RecyclerView.ViewHolder {
        public UndefinedTypHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
        }
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final View createView(int position, View convertView, String channelId, Context context) {
        return null;
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final void bindViewHolder(RecyclerView.ViewHolder vh, int position, Context context, String channelId) {
        if (vh == null || vh.itemView == null || context == null) {
            return;
        }
        // An out-of-range position, including any position on an empty list, leaves data as it
        // was.
        int length = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).size() - 1;
        if (position < 0 || position > length) {
            return;
        }
        this.data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(position);
    }

    @Override // com.cmcm.homepage.view.card.BaseCard
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String channelId) {
        // Inflated with parent for layout params but not attached, since RecyclerView attaches it.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_undefined_type_card, parent, false);
        convertView.setTag(R.id.card_id, this);
        return new UndefinedTypHolder(convertView);
    }
}
