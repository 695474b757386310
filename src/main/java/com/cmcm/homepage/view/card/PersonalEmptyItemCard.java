/*
 * Shows a fixed layout that binds no data, through either the createView path or the RecyclerView
 * path. Both paths inflate the same layout. createView reuses a convertView only when its tag is
 * an EmptyItemViewHolder and records the card data for the position in the data field.
 * bindViewHolder only validates its arguments and reads the entry for the position.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class PersonalEmptyItemCard extends BaseCard{
    @Override
    public View createView(int position, View convertView, String key, Context mContext) {
        // A convertView tagged with another holder type came from a different card, so it is
        // replaced instead of reused.
        if (convertView == null || !(convertView.getTag() instanceof EmptyItemViewHolder)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_no_items, null);
            EmptyItemViewHolder mEmptyItemViewHolder = new EmptyItemViewHolder(convertView);
            convertView.setTag(mEmptyItemViewHolder);
        } else {
            EmptyItemViewHolder holder = (EmptyItemViewHolder) convertView.getTag();
        }
        // Unlike bindViewHolder, this lookup has no range check, so position must lie within the
        // HOME_PAGE list for key.
        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
        return convertView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context mContext, String key) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_no_items, parent, false);
        // Tags the view with the card_id key from the live module's resources, the same key
        // PersonalBoardCard uses, while the layout comes from this module's R.
        view.setTag(com.cmcm.live.R.id.card_id, this);
        return new EmptyItemViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context mContext, String key) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // Returns early for a position outside the current list, so the lookup below stays in
        // range.
        if (position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size() - 1) {
            return;
        }
        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
    }

    final static class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        View view;

        public EmptyItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

    }
}
