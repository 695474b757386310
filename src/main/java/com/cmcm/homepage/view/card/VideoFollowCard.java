/*
 * Binds a followed-video card from the home page card list into a two-column tile whose height
 * equals its width. onCreateViewHolder2 inflates the layout and tags the view with this card under
 * card_id; the holder constructor then tags the same view with itself. bindViewHolder reads that
 * holder back through getTag and fills cover, label, watch count and user name from the card's
 * first video. It then routes clicks to onCardClicked and finally records the card with
 * storeCardData. createView returns null, so only the RecyclerView path produces views.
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
import com.cmcm.view.VideoWatchNumView;

/**
 * Card for one followed video, shown as a square tile in a two-column grid; the first entry of the
 * card's videos is the only one used.
 */
public class VideoFollowCard extends HomeCommonCard {

    VideoFollowCard() {

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_follow_adapter, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoFollowCardHolder(view);
    }

    @Override
    public final View createView(int position, View convertView, String dataType, Context context) {
        // Returns null because this card has no view for the list-adapter path.
        return null;
    }

    @Override
    public final void bindViewHolder(final RecyclerView.ViewHolder holder, final int pos, Context context, String dataType) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }

        // Accepts only positions 0..size-1: for a list of 3, only 0, 1 and 2 pass, and an empty
        // list rejects every pos.
        if (pos < 0 || pos > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).size() - 1) {
            return;
        }

        CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).get(pos);

        final View itemView = holder.itemView;
        Object tag = itemView.getTag();
        // The holder comes from the view's plain tag set in the holder constructor. A view tagged
        // with anything else is left unbound, though storeCardData below still runs.
        if (tag != null && tag instanceof VideoFollowCardHolder) {
            final VideoFollowCardHolder cardHolder = (VideoFollowCardHolder) tag;
            // Assumes videos is non-null and non-empty; an empty list throws here.
            // videoDataInfo is used without a null check on the username line below.
            final VideoDataInfo videoDataInfo = data.videos.get(0);

            bindLabel(videoDataInfo, cardHolder);

            // Cover url falls back from the primary to the backup cover, then to the default one
            String thumbnailUrl = "";
            if (videoDataInfo != null) {
                thumbnailUrl = videoDataInfo.coverUrl;
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = videoDataInfo.backupCoverUrl;
                }
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = BaseCard.getDisplayTitle(videoDataInfo);
                }
                // Makes the url non-null whenever videoDataInfo is present; with a null
                // videoDataInfo it stays the empty string set above.
                thumbnailUrl = BaseCard.emptyIfNull(thumbnailUrl);
            }
            final ListAnimImageView.UrlData imageUrlData = new ListAnimImageView.UrlData();
            imageUrlData.url = thumbnailUrl;
            // The position is one-based, so list index 0 is reported as 1.
            imageUrlData.position = pos + 1;
            imageUrlData.beginTime = System.currentTimeMillis();
            cardHolder.videoShotImage.setIsVisibleToUser(isPageShown());
            cardHolder.videoShotImage.onGetViewInList(imageUrlData, null);
            cardHolder.watchNumView.setVideoDataInfo(videoDataInfo);
            cardHolder.usernameText.setText(TextUtils.isEmpty(videoDataInfo.displayName) ? videoDataInfo.userName : videoDataInfo.displayName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos and videoDataInfo are captured at bind time; a recycled view gets a
                    // fresh listener on its next bind.
                    onCardClicked(videoDataInfo, pos);
                }
            });
        }
        // Runs whether or not the holder tag matched.
        storeCardData(dataType, data, pos);
    }

    public static class VideoFollowCardHolder extends HomeCommonCard.HomeCommonCardHolder {

        private final ListAnimImageView videoShotImage;
        private final TextView usernameText;
        private final VideoWatchNumView watchNumView;

        public VideoFollowCardHolder(View itemView) {
            super(itemView);
            videoShotImage = (ListAnimImageView) itemView.findViewById(R.id.img_video_shot);
            usernameText = (TextView) itemView.findViewById(R.id.txt_video_username);
            watchNumView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            // Sets the height to the two-column card width, which makes the tile square.
            setViewHeight(itemView, BaseCard.twoColumnCardWidth);
            itemView.setTag(this);
        }
    }

}
