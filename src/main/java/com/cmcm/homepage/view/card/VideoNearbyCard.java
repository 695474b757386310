/*
 * Renders one nearby-live video tile in a three-column home feed: a cover shot, a location line
 * and a star border. Tapping it records tracking and opens the live room. bindViewHolder reads its
 * card from HomePageDataMgr using the channelId field rather than the channelType argument, so
 * channelId must be set before binding. Every bind that passes the range check ends by passing the
 * card to storeCardData with the channel type and position.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.ServerFrescoImage;

public class VideoNearbyCard extends HomeCommonCard {
    public static class VideoNearbyCardHolder extends HomeCommonCardHolder {
        final ListAnimImageView videoShot;
        private final ServerFrescoImage joinVoice;
        private final TextView descText;

        public VideoNearbyCardHolder(View parentView) {
            super(parentView);
            videoShot = parentView.findViewById(R.id.img_video_shot);
            joinVoice = parentView.findViewById(R.id.img_join_voice);
            descText = parentView.findViewById(R.id.video_desc_tv);

            // The tile height is derived from the shared three-column card width.
            setViewHeight(parentView, BaseCard.threeColumnCardWidth);
            parentView.setTag(this);
        }
    }

    public int channelId;

    VideoNearbyCard() {}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nearby_item_video_info_item, parent, false);
        view.setTag(R.id.card_id, this);
        VideoNearbyCardHolder viewHolder = new VideoNearbyCardHolder(view);
        return viewHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context context, final String channelType) {
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }

        // channelId is turned into the string key, so a card left at the default 0 reads the list
        // stored under "0".
        int dataSize = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId + "").size();
        if (position < 0 || position > dataSize - 1) {
            return;
        }

        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId + "").get(position);

        final View convertView = viewHolder.itemView;

        data = cardDataBO;

        Object tag = convertView.getTag();
        // Without a matching holder tag or at least one video, the view is left unchanged, but the
        // card data is still stored.
        if (tag == null || !(tag instanceof VideoNearbyCardHolder)
                || data.videos == null
                || data.videos.size() <= 0) {
            storeCardData(channelType, cardDataBO, position);
            return;
        }
        final VideoNearbyCardHolder nearbyCardHolder = (VideoNearbyCardHolder) tag;
        // Only the first video of the card is shown.
        final VideoDataInfo videoDataInfo = data.videos.get(0);

        nearbyCardHolder.videoShot.setIsVisibleToUser(isPageShown());
        nearbyCardHolder.videoShot.setType(1);
        nearbyCardHolder.videoShot.setRetryAfterFailed(true);
        // This local UrlData shadows the inherited data field for the rest of the method.
        ListAnimImageView.UrlData data = new ListAnimImageView.UrlData();
        data.url = BaseCard.getDisplayTitle(videoDataInfo);
        // The request position is one-based here, so the card at position 0 reports 1.
        data.position = position + 1;
        data.beginTime = System.currentTimeMillis();
        nearbyCardHolder.videoShot.onGetViewInList(data, null);

        // A null or empty location shows the unknown-location text. Otherwise the location fills
        // the nearby_location_str format.
        if (TextUtils.isEmpty(videoDataInfo.location)) {
            nearbyCardHolder.descText.setText(context.getString(R.string.nearby_header_location_unknown));
        } else {
            nearbyCardHolder.descText.setText(context.getString(R.string.nearby_location_str, videoDataInfo.location));
        }

        // The join-voice badge is hidden on every tile this method draws.
        nearbyCardHolder.joinVoice.setVisibility(View.GONE);

        bindStarBorder(videoDataInfo, nearbyCardHolder);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking runs before navigation and passes the cover shot's captured frame, with
                // the position and channelType captured at bind time.
                VideoListItemUtil.plughTracker(context, nearbyCardHolder.videoShot.getCapture(), videoDataInfo, channelType, position, "");
                VideoListItemUtil.gotoLiveActivity(context, videoDataInfo, channelType);
            }
        });

        storeCardData(channelType, cardDataBO, position);
    }

    @Override
    public final View createView(int position, View convertView, final String channelType, Context context) {
        return null;
    }
}
