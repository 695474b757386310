/*
 * Binds a recommended video from the home page card list into a square two-column tile: thumbnail,
 * optional description, watch count, user name and a verify icon. The view carries the card under
 * card_id and the holder as its plain tag; bindViewHolder reads the holder back and fills it from
 * the card's first video. The verify icon loads asynchronously through CommonsSDK. Its callbacks
 * compare the holder's boundVideo with the video they were started for, so results for a recycled
 * row are dropped. A click goes to videoCardListener, and storeCardData records the card at the
 * end of every in-range bind.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

/**
 * Recommended video card in the follow tab; like the follow card it shows only the first video of
 * the card's videos.
 */
public class VideoFollowRecommendCard extends HomeCommonCard {

    VideoFollowRecommendCard() {

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_follow_recommend, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoFollowRecommendCardHolder(view);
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

        if (pos < 0 || pos > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).size() - 1) {
            return;
        }

        CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).get(pos);

        final View itemView = holder.itemView;
        Object tag = itemView.getTag();
        if (tag != null && tag instanceof VideoFollowRecommendCardHolder) {
            final VideoFollowRecommendCardHolder cardHolder = (VideoFollowRecommendCardHolder) tag;
            final VideoDataInfo videoDataInfo = data.videos.get(0);
            // An empty title hides the description line, and a non-empty one makes it visible
            // again, since a recycled view may have been hidden earlier.
            if (TextUtils.isEmpty(videoDataInfo.title)) {
                cardHolder.videoDescText.setVisibility(View.GONE);
            } else {
                cardHolder.videoDescText.setVisibility(View.VISIBLE);
                cardHolder.videoDescText.setText(videoDataInfo.title);
            }
            cardHolder.watchNumView.setVideoDataInfo(videoDataInfo);
            cardHolder.userNameText.setText(videoDataInfo.userName);

            // Set before the load starts, so that even a callback arriving at once compares
            // against the video this holder now shows.
            cardHolder.boundVideo = videoDataInfo;
            CommonsSDK.loadImage(videoDataInfo.verifyIconUrl, new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A result for a video the holder no longer shows is ignored.
                    if (cardHolder.boundVideo != videoDataInfo) {
                        return;
                    }
                    // The icon is hidden unless a bitmap arrived for exactly this video's
                    // verifyIconUrl. Even a loaded icon stays hidden when shouldHideVerifyIcon is
                    // true.
                    if (loadedImage != null && imageUri.equals(videoDataInfo.verifyIconUrl)) {
                        if (videoDataInfo.shouldHideVerifyIcon()) {
                            cardHolder.verifyImage.setVisibility(View.GONE);
                        } else {
                            cardHolder.verifyImage.setVisibility(View.VISIBLE);
                            cardHolder.verifyImage.setImageBitmap(loadedImage);
                        }
                    } else {
                        cardHolder.verifyImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Uses the same staleness check as on completion, so a late failure cannot
                    // hide the icon of a newer video.
                    if (cardHolder.boundVideo != videoDataInfo) {
                        return;
                    }
                    cardHolder.verifyImage.setVisibility(View.GONE);
                }
            });

            final ListAnimImageView.UrlData imgData = new ListAnimImageView.UrlData();
            // Takes the image url from getDisplayTitle only, without the cover fallbacks the
            // follow card uses.
            imgData.url = BaseCard.getDisplayTitle(videoDataInfo);
            imgData.position = pos + 1;
            imgData.beginTime = System.currentTimeMillis();
            cardHolder.videoShotImage.setIsVisibleToUser(isPageShown());
            cardHolder.videoShotImage.onGetViewInList(imgData, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null as the second argument; when no listener is set, the click does
                    // nothing.
                    if (videoCardListener != null) {
                        videoCardListener.onVideoClick(videoDataInfo, null, pos);
                    }
                }
            });
        }

        storeCardData(dataType, data, pos);
    }

    public static class VideoFollowRecommendCardHolder extends HomeCommonCard.HomeCommonCardHolder {

        private final VideoWatchNumView watchNumView;

        final ImageView verifyImage;

        /**
         * Holds the last video bound to this holder; bindViewHolder writes it and the image
         * callbacks read it to drop stale results.
         */
        VideoDataInfo boundVideo;

        private final TextView videoDescText;

        private final TextView userNameText;

        private final ListAnimImageView videoShotImage;

        public VideoFollowRecommendCardHolder(View itemView) {
            super(itemView);

            videoShotImage = (ListAnimImageView) itemView.findViewById(R.id.img_video_shot);
            watchNumView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            verifyImage = (ImageView) itemView.findViewById(R.id.verify_img);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            videoDescText = (TextView) itemView.findViewById(R.id.video_desc_tv);

            // Gives the tile the two-column width as its height, so it is square.
            setViewHeight(itemView, BaseCard.twoColumnCardWidth);

            itemView.setTag(this);
        }
    }

}
