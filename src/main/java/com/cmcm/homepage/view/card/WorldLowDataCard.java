/*
 * Renders a card with a single jump text view. bindViewHolder looks up the card data for the
 * position and attaches a click handler to that view, which forwards card event 36 to the listener
 * given through setCardListener.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class WorldLowDataCard extends HomeCommonCard {
    /**
     * Read only inside the click handler, at click time, so a listener set after binding still
     * receives the event; while it is null the event is dropped.
     */
    OnCardListener listener;

   final class LowDataHolder extends HomeCommonCardHolder {
        private TextView jumpView;

        public LowDataHolder(View v) {
            super(v);
            // Only the jump view is looked up; the holder stores itself as the item view's tag for
            // bindViewHolder.
            jumpView =  (TextView)v.findViewById(R.id.world_jump);
            v.setTag(this);
        }
    }

    @Override
    public final View createView(int position, View convertView, String displayType, Context m) {
        return null;
    }

    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context m, String displayType) {
        View v = LayoutInflater.from(m).inflate(
                R.layout.card_world_low_data, parent, false);
        v.setTag(R.id.card_id, this);
        return new LowDataHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context m, String displayType) {
        if (viewHolder == null || viewHolder.itemView == null || m == null) {
            return;
        }
        // Pre-decrementing len makes the check position >= size; with 2 cards, position 2 returns,
        // and an empty list rejects every position.
        int len = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).size();
        if (position < 0 || position > --len) {
            return;
        }
        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).get(position);
        final View v = viewHolder.itemView;
        this.data = data;

        Object object = v.getTag();
        if(object instanceof LowDataHolder){
            LowDataHolder holder = ((LowDataHolder)object);
            // A new click listener replaces the previous one on each bind, so a recycled view
            // reports the data of its current position.
            holder.jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(listener != null){
                    // The event carries the data captured for this position, but its type comes
                    // from the card's data field, which holds the card data bound most recently.
                    listener.onCardEvent((byte) 36, data, WorldLowDataCard.this.data.type);
                }

                }
            });
        }
    }
}
