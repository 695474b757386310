/*
 * Binds a video for the home page looks-and-talent channel into a square two-column tile. The view
 * carries the card under card_id and the holder as its plain tag. bindViewHolder records dataType
 * and the card, notifies videoCardListener through onCardBind, and fills the holder from the first
 * video. The verify icon loads through CommonsSDK with a boundVideo check that drops results for a
 * video the holder no longer shows. storeCardData runs at the end of every in-range bind.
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
 * 首页-颜值才艺频道
 */
public class VideoGenderTalentCard extends BaseCard {

    /**
     * Only ever written in this class, with the dataType of the latest bind.
     */
    private String dataKey;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_gender_talent, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoGenderTalentCardHolder(view);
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

        dataKey = dataType;

        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).get(pos);

        final View itemView = holder.itemView;
        // Assigned before the holder check, so the data is kept even when the tag does not match.
        this.data = data;
        Object tag = itemView.getTag();
        if (tag != null && tag instanceof VideoGenderTalentCardHolder) {
            if (videoCardListener != null) {
                // The listener is told of the bind before any view is filled.
                videoCardListener.onCardBind(data, pos);
            }
            final VideoGenderTalentCardHolder cardHolder = (VideoGenderTalentCardHolder) itemView.getTag();
            final VideoDataInfo videoDataInfo = data.videos.get(0);
            final ListAnimImageView.UrlData imgData = new ListAnimImageView.UrlData();
            imgData.url = BaseCard.getDisplayTitle(videoDataInfo);
            imgData.position = pos + 1;
            imgData.beginTime = System.currentTimeMillis();

            cardHolder.videoShotImage.onGetViewInList(imgData, null);
            // Only the video image is clickable on this card, not the whole item view.
            cardHolder.videoShotImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClicked(videoDataInfo, pos);
                }
            });

            cardHolder.watchNumView.setVideoDataInfo(videoDataInfo);
            cardHolder.userNameText.setText(videoDataInfo.userName);

            // An empty title hides the description line; a non-empty one shows it again on a
            // recycled view.
            if (TextUtils.isEmpty(videoDataInfo.title)) {
                cardHolder.videoDescText.setVisibility(View.GONE);
            } else {
                cardHolder.videoDescText.setVisibility(View.VISIBLE);
                cardHolder.videoDescText.setText(videoDataInfo.title);
            }

            // The icon loads asynchronously; a result for a video bound earlier to this holder is
            // dropped.
            cardHolder.boundVideo = videoDataInfo;
            CommonsSDK.loadImage(videoDataInfo.verifyIconUrl, new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (cardHolder.boundVideo != videoDataInfo) {
                        return;
                    }
                    // A loaded icon for the current url is always shown, because this card has no
                    // shouldHideVerifyIcon check.
                    if (loadedImage != null && imageUri.equals(videoDataInfo.verifyIconUrl)) {
                        cardHolder.verifyImage.setVisibility(View.VISIBLE);
                        cardHolder.verifyImage.setImageBitmap(loadedImage);
                    } else {
                        cardHolder.verifyImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Uses the same staleness guard as on completion, so a late failure cannot
                    // hide a newer video's icon.
                    if (cardHolder.boundVideo != videoDataInfo) {
                        return;
                    }
                    cardHolder.verifyImage.setVisibility(View.GONE);
                }
            });
        }
        storeCardData(dataType, data, pos);
    }

    /**
     * The fields are package-private and not final, and boundVideo changes on every bind.
     */
    public static class VideoGenderTalentCardHolder extends RecyclerView.ViewHolder {

        ListAnimImageView videoShotImage;
        VideoWatchNumView watchNumView;
        ImageView verifyImage;
        TextView userNameText;
        TextView videoDescText;
        VideoDataInfo boundVideo;

        public VideoGenderTalentCardHolder(View itemView) {
            super(itemView);
            videoShotImage = (ListAnimImageView) itemView.findViewById(R.id.img_video_shot);
            watchNumView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            verifyImage = (ImageView) itemView.findViewById(R.id.verify_img);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            videoDescText = (TextView) itemView.findViewById(R.id.video_desc_tv);

            // Creates MATCH_PARENT/WRAP_CONTENT params when the item has none, so the height can
            // be set.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Uses the two-column width as the height, which makes the tile square.
            lp.height = twoColumnCardWidth;
            itemView.setLayoutParams(lp);
            itemView.setTag(this);
        }
    }
}
