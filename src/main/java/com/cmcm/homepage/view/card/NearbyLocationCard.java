/*
 * Shows a nearby-page header whose location prompt is shown or hidden by locationState, and
 * reports taps on its open-location view to the stored listener as event 21.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class NearbyLocationCard extends BaseCard implements View.OnClickListener{

    /**
     * Must be set before binding; values outside 0 to 3 leave the group's visibility as the
     * recycled view last had it.
     */
    public int locationState;
    /**
     * setCardListener stores here, so onClick reports only through this field.
     */
    private OnCardListener cardListener2;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String pageKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.nearby_layout_header, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoNearbyHeaderCardHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String pageKey) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // With a size of 3, positions 0..2 bind; an empty list binds nothing.
        int maxPos = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,pageKey).size();
        if (position >= 0 && position <= maxPos - 1) {
            CardDataBO dataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,pageKey).get(position);
            View itemView = holder.itemView;
            // Saved so that onClick can pass the entry and its type with event 21.
            this.data = dataBO;
            VideoNearbyHeaderCardHolder headerCardHolder = (VideoNearbyHeaderCardHolder) itemView.getTag();
            headerCardHolder.openLocationView.setOnClickListener(this);
            // States 0, 1 and 3 hide the location prompt; state 2 shows it.
            if(locationState == 0 || locationState == 1 ||
                    locationState == 3) {
                headerCardHolder.locationGroup.setVisibility(View.GONE);
                return;
            }

            if(locationState == 2) {
                headerCardHolder.locationGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if(id == R.id.nearby_header_location_open) {
            if(cardListener2 != null) {
                // Reads this.data, so a bind must have happened before the tap.
                cardListener2.onCardEvent((byte) 21, this.data, this.data.type);
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, String pageKey, Context context) {
        // Only the RecyclerView path is supported; the list-adapter path gets null.
        return null;
    }

    @Override
    public final void setCardListener(OnCardListener cardListener){
        cardListener2 = cardListener;
    }

    public static class VideoNearbyHeaderCardHolder extends RecyclerView.ViewHolder {
        private final View openLocationView;
        private final Group locationGroup;

        public VideoNearbyHeaderCardHolder(final View itemView) {
            super(itemView);
            locationGroup = (Group) itemView.findViewById(R.id.location_group);
            // One group covers the icon, the text, the open button and the recommend text, so a
            // single visibility call shows or hides the whole prompt.
            locationGroup.setReferencedIds(new int[] {R.id.imageView7, R.id.textView7, R.id.nearby_header_location_open, R.id.recommend_tv});
            openLocationView = itemView.findViewById(R.id.nearby_header_location_open);
            itemView.setTag(this);
        }
    }
}
