/*
 * Renders a single selectable "nearby" toggle card in the home feed and reports a tap on it to the
 * registered card listener. bindViewHolder looks up the card for its position in HomePageDataMgr,
 * marks the toggle selected, applies the disabled flag and installs a click listener. The listener
 * reads the card's data field at click time, so it sees the value assigned at the end of the bind.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;

public class VideoNearBySelectCard extends BaseCard {

    /**
     * When true, the toggle is bound disabled, and Android does not deliver clicks to a disabled
     * view.
     */
    public boolean disabled;
    public OnCardListener listener;

    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }

    /**
     * Only ever sets the selected state to true; nothing in this class clears it.
     */
    static void markSelected(VideoNearBySelectCardHolder nearbySelectCardHolder) {
        nearbySelectCardHolder.nearbySelect.setSelected(true);
    }

    public static class VideoNearBySelectCardHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout nearbySelect;

        public VideoNearBySelectCardHolder(View itemView) {
            super(itemView);
            nearbySelect = itemView.findViewById(R.id.nearby_select);
            // Stores the holder as the view's plain tag, and bindViewHolder reads it back from
            // there rather than from its argument.
            itemView.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_nearby_select_card, parent, false);
        view.setTag(R.id.card_id, this);
        VideoNearBySelectCardHolder viewHolder = new VideoNearBySelectCardHolder(view);
        return viewHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context context, final String channelType) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }

        int dataSize = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelType).size();
        // Positions outside 0..size-1 leave the view as it was. With 5 cards, position 5 returns
        // here.
        if (position < 0 || position > dataSize - 1) {
            return;
        }

        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelType).get(position);

        View convertView = viewHolder.itemView;

        final VideoNearBySelectCardHolder tag = (VideoNearBySelectCardHolder) convertView.getTag();

        markSelected(tag);
        if (disabled) {
            tag.nearbySelect.setEnabled(false);
        } else {
            tag.nearbySelect.setEnabled(true);
        }

        tag.nearbySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markSelected(tag);
                if (listener != null) {
                    // The event is reported only when a listener is registered. The listener then
                    // gets code 31 with this card's data and its type.
                    PostALGDataUtil.reportEvent(17);
                    listener.onCardEvent((byte)31, data, data.type);
                }
            }
        });

        // Assigned after the click listener is built, which is fine because the listener reads
        // data only when clicked.
        data = cardDataBO;
    }

    @Override
    public final View createView(int position, View convertView, final String channelType, final Context context) {
        return null;
    }
}
