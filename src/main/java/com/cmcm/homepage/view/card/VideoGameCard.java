/*
 * Binds a game-channel video from the home page card list into a card whose cover block has a
 * fixed 1.78 width-to-height ratio. The view is tagged with this card under card_id and with its
 * holder as the plain tag. bindViewHolder reads the holder back, stores the card in this.data, and
 * fills cover, watch count, anchor name, title and verify icon from the first video. Clicks go to
 * onCardClicked together with the holder. Unlike the follow cards, this bind makes no
 * storeCardData call.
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
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.view.VideoWatchNumView;

/**
 * 游戏频道主页视频信息（有封面图）
 */
public class VideoGameCard extends BaseCard {
    VideoGameCard() {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String dataType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_item_video_info_img, parent, false);
        view.setTag(R.id.card_id, this);
        return new VideoGameCardHolder(view);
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
        Object tag = itemView.getTag();
        // Returns before this.data is assigned, so a view without this holder leaves the data from
        // the previous bind in place.
        if (tag == null || !(tag instanceof VideoGameCardHolder)) {
            return;
        }
        // This is a field of the card object, so it holds the data from the most recent bind
        // through that object, not one value per row.
        this.data = data;
        final VideoGameCardHolder cardHolder = (VideoGameCardHolder) tag;

        // Assumes videos has at least one entry; an empty list throws.
        final VideoDataInfo videoDataInfo = data.videos.get(0);

        final ListAnimImageView.UrlData imgData = new ListAnimImageView.UrlData();
        imgData.url = BaseCard.getDisplayTitle(videoDataInfo);
        imgData.position = pos + 1;
        imgData.beginTime = System.currentTimeMillis();
        cardHolder.tagImage.setIsVisibleToUser(isPageShown());
        cardHolder.tagImage.onGetViewInList(imgData, null);
        cardHolder.watchNumView.setVideoDataInfo(videoDataInfo);
        cardHolder.anchorNameText.setText(videoDataInfo.userName);
        // A missing title falls back to the live_game_video_playing_new string resource.
        if(!TextUtils.isEmpty(videoDataInfo.title)){
            cardHolder.titleText.setText(videoDataInfo.title);
        } else {
            cardHolder.titleText.setText(context.getString(R.string.live_game_video_playing_new));
        }

        // The verify icon shows only when a url exists; otherwise it is hidden, so a recycled view
        // drops an earlier icon.
        if (!TextUtils.isEmpty(videoDataInfo.verifyIconUrl)) {
            cardHolder.verifyImage.setVisibility(View.VISIBLE);
            cardHolder.verifyImage.displayImage(videoDataInfo.verifyIconUrl, 0);
        } else {
            cardHolder.verifyImage.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder to onCardClicked along with the video and the position.
                onCardClicked(cardHolder, videoDataInfo, pos);
            }
        });
    }

    public static class VideoGameCardHolder extends RecyclerView.ViewHolder {
        final ListAnimImageView tagImage;

        private final TextView anchorNameText;
        private final ServerFrescoImage verifyImage;
        private final TextView titleText;
        private final VideoWatchNumView watchNumView;
        private final View coverLayout;

        /**
         * Computed once when the class loads, from half of the screen width minus 27 dp, divided
         * by 1.78. Example: for a 1080 px screen where 27 dp is 81 px, the value is about 500 /
         * 1.78, which truncates to 280.
         */
        public static final int coverHeight = (int) (((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(27.0f)) / 2 + 0.5f) / 1.78f);

        public VideoGameCardHolder(View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.cover_layout);
            tagImage = (ListAnimImageView) itemView.findViewById(R.id.tag_img);
            watchNumView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            anchorNameText = (TextView) itemView.findViewById(R.id.tv_video_anchor_name);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            verifyImage = (ServerFrescoImage) itemView.findViewById(R.id.verify_img);
            // Creates MATCH_PARENT/WRAP_CONTENT params when the cover has none, so the fixed
            // height can still be applied.
            ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
            if (lp==null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Only the cover block gets the fixed height; the rest of the item keeps its own
            // sizing.
            lp.height = coverHeight;
            coverLayout.setLayoutParams(lp);
            itemView.setTag(this);
        }
    }

}
