/*
 * Binds an international-streamer video from the home page card list into a two-column tile. The
 * view carries the card under card_id and the holder as its plain tag. bindViewHolder stores the
 * card in this.data, tells videoCardListener of the bind, and fills views only when the card has
 * at least one video. The shown fields are thumbnail, level badge, name, optional title and watch
 * count, and clicks go to onCardClicked with the holder. storeCardData runs for every in-range
 * bind, whether or not views were filled.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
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
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

/**
 * 首页-国际主播频道视频信息
 */
public class VideoGlobalCard extends BaseCard {
    /**
     * International streamer channel video card; a card with an empty or null videos still
     * notifies the listener and stores data but binds no views.
     */
    VideoGlobalCard() {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.global_item_video_info_item, parent, false);
        // card_id, img_video_shot and num_view come from com.cmcm.live.R, while the other ids come
        // from this module's R.
        view.setTag(com.cmcm.live.R.id.card_id, this);
        return new VideoGlobalCardHolder(view);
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

        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType).get(pos);

        final View itemView = holder.itemView;
        this.data = data;
        Object tag = itemView.getTag();
        if (tag != null && tag instanceof VideoGlobalCardHolder) {
            if (videoCardListener != null) {
                videoCardListener.onCardBind(data, pos);
            }
            final VideoGlobalCardHolder cardHolder = (VideoGlobalCardHolder) tag;
            // Guards against a null or empty videos, unlike the sibling cards.
            if (data.videos != null && data.videos.size() > 0) {
                final VideoDataInfo videoDataInfo = data.videos.get(0);
                // Type and retry flag are set on every bind, because a recycled image view keeps
                // whatever an earlier bind set.
                cardHolder.videoShotImage.setType(2);
                cardHolder.videoShotImage.setRetryAfterFailed(true);
                final ListAnimImageView.UrlData imgData = new ListAnimImageView.UrlData();
                imgData.url = BaseCard.getDisplayTitle(videoDataInfo);
                imgData.position = pos + 1;
                imgData.beginTime = System.currentTimeMillis();
                cardHolder.videoShotImage.onGetViewInList(imgData, null);
                // Clears the level number and hides the level layout, but still sets the
                // background bitmap for userLevel. The cast truncates userLevel to an int.
                cardHolder.levelNumberText.setText("");
                cardHolder.levelBgImage.setImageBitmap(Commons.getAvatarBitmap((int)videoDataInfo.userLevel));
                cardHolder.levelLayout.setVisibility(View.GONE);
                cardHolder.itemNameText.setText(videoDataInfo.userName);
                // A non-empty title is shown; an empty one hides the line, so a recycled view does
                // not keep an old title.
                if (!TextUtils.isEmpty(videoDataInfo.title)) {
                    cardHolder.itemTitleText.setVisibility(View.VISIBLE);
                    cardHolder.itemTitleText.setText(videoDataInfo.title);
                } else {
                    cardHolder.itemTitleText.setVisibility(View.GONE);
                }
                cardHolder.watchNumView.setVideoDataInfo(videoDataInfo);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the holder along with the first video and the position.
                        onCardClicked(cardHolder, videoDataInfo, pos);
                    }
                });
            }
        }
        storeCardData(dataType, data, pos);
    }

    public static class VideoGlobalCardHolder extends RecyclerView.ViewHolder {
        final ListAnimImageView videoShotImage;
        private final View levelLayout;
        private final TextView levelNumberText;
        private final ImageView levelBgImage;
        private final TextView itemNameText;
        private final TextView itemTitleText;
        private final VideoWatchNumView watchNumView;
        /**
         * Computed once when the class loads, as half the screen width minus 27 dp, rounded.
         * Example: for a 1080 px screen where 27 dp is 81 px, the height comes out at about 500
         * px, close to the width of a column.
         */
        private final static int itemHeight = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(27.0f)) / 2 + 0.5f);

        public VideoGlobalCardHolder(View itemView) {
            super(itemView);

            this.videoShotImage =(ListAnimImageView)itemView.findViewById(com.cmcm.live.R.id.img_video_shot);
            this.levelLayout = itemView.findViewById(R.id.new_item_level);
            this.levelBgImage = (ImageView) itemView.findViewById(R.id.user_level_bg);
            this.levelNumberText = (TextView) itemView.findViewById(R.id.user_level_number);
            this.itemNameText = (TextView) itemView.findViewById(R.id.new_item_name);
            this.itemTitleText = (TextView) itemView.findViewById(R.id.new_item_title);
            this.watchNumView = (VideoWatchNumView) itemView.findViewById(com.cmcm.live.R.id.num_view);
            // Creates MATCH_PARENT/WRAP_CONTENT params when the item has none, so the fixed height
            // can be applied.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = itemHeight;
            itemView.setLayoutParams(lp);
            itemView.setTag(this);
        }
    }

}
