/*
 * Empty-state card for the follow feed: it inflates a fixed layout and tags the view with the card
 * and with its holder. Its bind validates the position and reads the entry, but writes nothing
 * into the view.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;

public class VideoFollowEmptyCard extends HomeCommonCard {

    VideoFollowEmptyCard() {

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_follow_empty, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoFollowEmptyCardHolder(view);
    }

    @Override
    public final View createView(int position, View convertView, String dataType, Context context) {
        return null;
    }

    @Override
    public final void bindViewHolder(final RecyclerView.ViewHolder holder, final int pos, Context context, String dataType) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }

        // Uses the same range check as the other cards, so only positions 0..size-1 reach the
        // lookup.
        if (pos < 0 || pos > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).size() - 1) {
            return;
        }

        HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).get(pos);
    }

    public static class VideoFollowEmptyCardHolder extends HomeCommonCard.HomeCommonCardHolder {

        public VideoFollowEmptyCardHolder(View itemView) {
            super(itemView);
            // Tags the view with the holder in the same way as the sibling cards, although this
            // card's bind never reads the tag.
            itemView.setTag(this);
        }
    }

}
