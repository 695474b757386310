/*
 * Shows a shop item card either in a list adapter through createView or in a RecyclerView through
 * onCreateViewHolder2 and bindViewHolder. Both paths store the item at the given position as the
 * card's data and register the card itself as the click listener. A tap on any bound view then
 * forwards event 10 with that item's type to the listener set by setCardListener.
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

public class PersonalShopItemCard extends BaseCard implements View.OnClickListener {
    private OnCardListener listener;

    public PersonalShopItemCard() {
    }


    @Override
    public final View createView(final int position, View convertView, String from, Context context) {
        ShopItemHolder holder;
        // A recycled view is reused only if its tag is a ShopItemHolder; otherwise the layout is
        // inflated without a parent and tagged with a new holder.
        if(convertView != null && convertView.getTag() instanceof ShopItemHolder){
            holder = (ShopItemHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_shop, null);
            holder = new ShopItemHolder(convertView);
            convertView.setTag(holder);
        }
        holder.itemView.setOnClickListener(this);
        // There is no range check here, so the caller must pass a position inside the home-page
        // list for from.
        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,from).get(position);


        return convertView;
    }

    @Override
    public void onClick(final View view) {
        // Nothing happens until setCardListener has been called; the card holds one listener, and
        // a later call replaces it.
        if (listener != null) {
            // data is set only in createView or bindViewHolder, so a click before either has run
            // would fail on data being null.
            listener.onCardEvent((byte) 10, null, data.type);
        }

    }



    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;

    }


    /**
     * Keeps its own itemView field, set to the same view as the RecyclerView base field.
     */
    static final class ShopItemHolder extends RecyclerView.ViewHolder{
        View itemView;
        public ShopItemHolder(View view) {
            super(view);
            this.itemView = view;

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent,Context context, String from) {
        View shopItemCard = LayoutInflater.from(context).inflate(R.layout.item_anchor_shop, parent, false);
        // The card goes under the card_id key rather than the plain tag, so createView's holder
        // check does not match these views.
        shopItemCard.setTag(com.cmcm.live.R.id.card_id, this);
        return new ShopItemHolder(shopItemCard);
    }

    @Override
    public final void bindViewHolder(final RecyclerView.ViewHolder viewHolder, int position, final Context context, String key) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }

        // Out-of-range positions are ignored. The bind keeps the item as the card's data for
        // clicks, and shows the same layout for every position.
        final int count = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size();
        if (position < 0 || position > count - 1) {
            return;
        }

        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
        viewHolder.itemView.setOnClickListener(this);


    }
}
