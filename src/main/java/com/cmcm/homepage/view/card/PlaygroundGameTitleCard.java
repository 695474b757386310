/*
 * Shows one heading text as an item in the home-page card list chosen by the title string.
 * onCreateViewHolder2 inflates the layout, tags the root view with this card under card_id and
 * wraps it in a holder, which also stores itself as the view's plain tag. bindViewHolder reads
 * that plain tag back to reach the TextView. It takes the entry at the given position from
 * HomePageDataMgr's HOME_PAGE list for the title, and the entry's extra must be a String.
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

public class PlaygroundGameTitleCard extends HomeCommonCard {

    PlaygroundGameTitleCard() {
        super();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String title) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.item_playground_title_card, parent, false);
        pageView.setTag(com.cmcm.live.R.id.card_id, this);
        return new PlaygroundGameTitleHolder(pageView);

    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String title) {
        if (holder != null && holder.itemView != null && context != null) {
            int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).size();
            // Positions outside 0..size-1 are skipped, so a list of 3 entries binds positions 0, 1
            // and 2 only, and an empty list binds nothing.
            if(position >= 0 && position <= size - 1) {
                CardDataBO  cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, title).get(position);

                View pageView = holder.itemView;
                // data is assigned before the type check, so it keeps the entry even when extra is
                // not a String and the text is left as it was.
                data = cardDataBO;
                if (data == null || data.extra == null
                        || !(data.extra instanceof  String)) {
                    return;
                }
                // The cast works because the holder constructor set the view's plain tag to
                // itself; the card_id tag is a separate keyed slot holding the card.
                PlaygroundGameTitleHolder holderView = (PlaygroundGameTitleHolder) pageView.getTag();
                String titleText = (String) data.extra;
                holderView.titleText.setText(titleText);
            }
        }
    }

    @Override
    public final View createView(int position, View convertView, String tag, Context context) {

        // Returns null, since this card builds its views only through onCreateViewHolder2.
        return null;
    }

    public static class PlaygroundGameTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public PlaygroundGameTitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_game_title);
            itemView.setTag(this);
        }
    }
}
