/*
 * A three-column home-grid tile that shows the first video of a card with the uploader name, watch
 * count, a country flag and an animated cover. A click opens the player with this tile's column
 * position, notifies an optional clickListener and posts click analytics. bindViewHolder pulls the
 * card from HomePageDataMgr by source and position, fills the holder, then stores the card data.
 * createView returns null; views come only from onCreateViewHolder2.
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

import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.VideoWatchNumView;

/**
 * 世界精彩卡片
 */
public class WorldAroundCard extends HomeCommonCard {
    /**
     * One analytics helper per card, reused for every click on it.
     */
    PostALGDataUtil algDataUtil = new PostALGDataUtil();

    /**
     * A non-static inner holder; its height is set from the inherited threeColumnCardWidth when it
     * is created.
     */
    final class WorldAroundCardHolder extends HomeCommonCardHolder {
        ListAnimImageView videoImage;
        VideoWatchNumView watchNumView;
        TextView nameText;
        FrescoImageWarpper aroundImage;
        TextView flagText;
        ImageView flagImage;

        public WorldAroundCardHolder(View itemView) {
            super(itemView);

            videoImage = (ListAnimImageView) itemView.findViewById(R.id.img_video_shot);
            watchNumView = (VideoWatchNumView) itemView.findViewById(R.id.num_view);
            nameText = (TextView) itemView.findViewById(R.id.around_item_name);
            aroundImage = (FrescoImageWarpper) itemView.findViewById(R.id.around_img);
            flagText = (TextView) itemView.findViewById(R.id.flag_text);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_img);
            setViewHeight(itemView, BaseCard.threeColumnCardWidth);
            itemView.setTag(this);
        }
    }

    public OnVideoClickListener clickListener;

    public VideoListDownloadWrapper downloadWrapper;
    private String currentChannel;

    @Override
    public final View createView(int position, View convertView, String source, final Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context context, String source) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.card_world_around, parent, false);
        itemView.setTag(R.id.card_id, this);
        final WorldAroundCardHolder holder = new WorldAroundCardHolder(itemView);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position, final Context context, final String source) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Rejects positions outside 0..size-1 of this source's card list; currentChannel is
        // updated only after this check passes.
        if (position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, source).size() - 1) {
            return;
        }
        currentChannel = source;
        CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, source).get(position);
        View itemView = holder.itemView;
        this.data = data;
        Object tag = itemView.getTag();
        // Views are filled only when the tag is this holder type and the card has at least one
        // video.
        if (tag != null && tag instanceof WorldAroundCardHolder && data.videos != null && data.videos.size() > 0) {
            final WorldAroundCardHolder h = (WorldAroundCardHolder) tag;
            final VideoDataInfo video = data.videos.get(0);
            // A null first video skips every view update, but storeCardData below still runs.
            if (video != null) {
                h.watchNumView.setVisibility(View.VISIBLE);
                h.nameText.setText(video.userName);
                h.watchNumView.setVideoDataInfo(video);

                // The flag view is hidden when no url exists for the video's country code; isEmpty
                // covers both null and "".
                String url = GlobalEnv.getFlagUrl(video.countryCode);
                if (TextUtils.isEmpty(url)) {
                    h.aroundImage.setVisibility(View.GONE);
                } else {
                    h.aroundImage.setVisibility(View.VISIBLE);
                    h.aroundImage.displayImage(url, 0);
                }

                h.videoImage.setIsVisibleToUser(isPageShown());
                h.videoImage.setRetryAfterFailed(true);

                ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
                // The image url comes from the inherited getDisplayTitle, and the position is sent
                // one-based; e.g. adapter position 0 is passed as 1.
                urlData.url = getDisplayTitle(video);
                urlData.position = position + 1;
                urlData.beginTime = System.currentTimeMillis();
                h.videoImage.onGetViewInList(urlData, null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes the inherited columnIndex and columnCount so the player knows
                        // where the tile sat in the grid; the final position parameter is captured
                        // for the clickListener call.
                        CMVideoPlayerFragment.startPlayer(context, video, downloadWrapper, h.videoImage.getCapture(),
                                75, -1, columnIndex, columnCount);
                        if (clickListener != null) {
                            clickListener.onVideoClick(video, position);
                        }

                        byte algFlag = PostALGDataUtil.getAlgFlag(video, (byte) 0);

                        algDataUtil.postVideoClick("WorldAroundCard", 107, video.videoId, video.userId,
                                (short) video.videoType, (byte) 3, PostALGDataUtil.getAlgType(video), PostALGDataUtil.getAlgSubType(video), algFlag, (byte) 2);
                    }
                });
            }
        }
        // Runs whenever the range check passes, whether or not any views were filled.
        storeCardData(source, data, position);
    }


}
