/*
 * Binds one home-page feed item, either a video or an image, into a half-width cell. The cover is
 * sized from the item, a tap launches the video player or follows the image's link, and the
 * publisher, like count and featured or sample labels are filled in. onCreateViewHolder inflates
 * the cell, and the holder stores itself as the view's plain tag. onBindViewHolder looks up the
 * CardDataBO by dataKey and position, recovers that holder and branches on the feed's mediaType.
 * The bind also saves dataKey, data and context in fields that the click handlers and playVideo
 * read later, so they act on whatever this card bound last.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.OperationGotoAdapter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.GotoStaticUtil;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.view.FrescoImageWarpper;

/**
 * 短视频CARD
 */
public class HomeVideoShortCard extends BaseCard {
    /**
     * Selects labels and launch behaviour: the featured label appears only in modes 4 and 6, and
     * the sample marker only in mode 8. playVideo launches the player only for modes 4, 6, 7 and
     * 8. The default is 4.
     */
    public int displayMode = 4;
    Context context;
    /**
     * Set on each bind and read by playVideo to look up the page source when the cell is tapped.
     */
    String dataKey;
    /**
     * Handed to the player on every launch from playVideo.
     */
    public VideoListDownloadWrapper videoDownloadWrapper;
    public Activity activity;
    /**
     * Passed to the player only when displayMode is 6 or 8.
     */
    public String sourceTag;

    /**
     * Caches the cell's child views so a bind needs no lookups; the constructor stores the holder
     * as the item view's unkeyed tag, which onBindViewHolder reads back.
     */
    public static class HomeVideoShortCardHolder extends RecyclerView.ViewHolder {
        // 封面
        final FrescoImageWarpper coverImg;

        private final View sampleView;

        // publisher image
        final ImageView publisherImg;

        // publisher 名称
        private final TextView publisherName;

        // feature中文字
        private final TextView featureText;

        //视频点赞数
        private final TextView likeCountText;

        /**
         * Wraps the like count; the video branch shows it and the image branch hides it.
         */
        private final View likeLayout;

        public HomeVideoShortCardHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.short_video_cover_img);
            publisherImg = itemView.findViewById(R.id.short_video_publisher_img);
            likeCountText = itemView.findViewById(R.id.like_count_tv);
            publisherName = itemView.findViewById(R.id.short_video_publisher_name);
            likeLayout = itemView.findViewById(R.id.like_layout);
            featureText = itemView.findViewById(R.id.tv_feature);
            sampleView = itemView.findViewById(R.id.tv_sample);
            // The unkeyed tag holds the holder while onCreateViewHolder stores the card under the
            // R.id.card_id key, so the two tags do not overwrite each other.
            itemView.setTag(this);
        }
    }

    /**
     * Returns no view; in the shown code, cells of this card are built through onCreateViewHolder
     * and onBindViewHolder.
     */
    @Override
    public final View getView(int position, View convertView, String dataKey, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String dataKey) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_home_short_video, parent, false);
        rootView.setTag(R.id.card_id, this);
        return new HomeVideoShortCardHolder(rootView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, final Context context, final String dataKey) {
        // Returns without binding when the holder, its view or the context is missing, leaving the
        // cell as it was.
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        // The position is checked against the current list for dataKey. With an empty list, count
        // is 0 and every position, even 0, is rejected.
        int count = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).size();
        if (pos < 0 || pos > count - 1) {
            return;
        }
        this.dataKey = dataKey;
        final CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).get(pos);
        View convertView = viewHolder.itemView;
        // The listener hears about the bind before the view is filled, for every media type,
        // including types the switch ignores.
        if (videoCardListener != null) {
            videoCardListener.onItemBind(cardData, pos);
        }
        this.data = cardData;
        this.context = context;
        final int position = pos;
        // extra must hold a FeedBO, and mediaType must be non-null, because a switch on a null
        // String throws NullPointerException; types other than "video" and "image" bind nothing.
        final FeedBO feed = (FeedBO) cardData.extra;
        String type = feed.mediaType;
        HomeVideoShortCardHolder holder;
        switch (type) {
            case "video":
                holder = (HomeVideoShortCardHolder) convertView.getTag();
                holder.likeLayout.setVisibility(View.VISIBLE);
                int width = feed.width;
                int height = feed.height;
                float ratio; //防止宽高数值异常问题
                // A zero width would make the ratio infinite and a zero height would make it zero,
                // so 1.3 is used when either is 0.
                if (width == 0 || height == 0) {
                    ratio = 1.3f;
                } else {
                    ratio = (float) height / (float) width;
                }

                ViewGroup.LayoutParams layoutParams = holder.coverImg.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                float maxRatio = 1.33f;//宽高比约取3:4
                // Caps height/width at 1.33: any ratio of 1.32 or more becomes 1.33, and a lower
                // ratio is used as it is. A 720x1280 video gives about 1.78 and is drawn at 1.33;
                // a 1280x720 video keeps 0.5625; the fallback 1.3 is also kept.
                if (maxRatio - ratio <= 0.01) {
                    String.format("configVideo: ");
                } else {
                    maxRatio = ratio;
                }
                // Height is the ratio times half of the screen width less 2dp. The subtraction and
                // halving are integer, and 0.5 is added before the float product is truncated.
                // With a 1080px screen and 2dp = 6px: 1074 / 2 = 537, plus 0.5 is 537.5, and times
                // 1.33 that is 714.875, so the cover is 714px high.
                layoutParams.height = (int) (maxRatio * ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(2.0f)) / 2 + 0.5f));
                holder.coverImg.setLayoutParams(layoutParams);
                String imgUrl = feed.getVideoCoverUrl();
                // Caching is turned on so getDrawingCache in the click handler can pass the shown
                // cover bitmap to playVideo for the player.
                holder.coverImg.setDrawingCacheEnabled(true);
                Uri imgUri = Uri.parse(imgUrl);
                holder.coverImg.setIsVisibleToUser(isPageShown());
                holder.coverImg.setAnimationController(imgUri, new FrescoImageWarpper.AnimationListener() {
                    @Override
                    public void onImageAnimationStart() {
                    }

                    @Override
                    public void onImageAnimationEnd() {
                    }
                });
                //设置点赞数
                holder.likeCountText.setText(String.valueOf(feed.likeCount));
                //设置点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On tap, card event 25 goes out first, then the player is launched, then
                        // videoCardListener gets a prepared VideoDataInfo marked as coming from a
                        // feed card, with the bound position.
                        if (cardListener != null) {
                            cardListener.onCardEvent((byte) 25, feed, data.type);
                        }
                        playVideo(feed, holder.coverImg.getDrawingCache());
                        if (videoCardListener != null) {
                            VideoDataInfo playerInfo = FeedBO.toVideoDataInfo(null, feed);
                            playerInfo.prepare();
                            playerInfo.playExtra = feed.playExtra;
                            playerInfo.fromFeedCard = true;
                            videoCardListener.onVideoClick(playerInfo, null, position);
                        }
                    }
                });
                if (!TextUtils.isEmpty(feed.userName)) {
                    holder.publisherName.setText(feed.userName);
                    holder.publisherName.setVisibility(View.VISIBLE);
                } else {
                    holder.publisherName.setVisibility(View.GONE);
                }
                // The URL is stored as a tag before loading, and both callbacks compare it with
                // the URL they loaded. A result that arrives after the holder has been rebound to
                // another feed is therefore dropped instead of showing the wrong avatar.
                holder.publisherImg.setTag(feed.publisherImgUrl);
                CommonsSDK.loadImage(feed.publisherImgUrl, new ImageUtils.LoadImageCallback() {
                    @Override
                    public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        if (!TextUtils.equals(url, (String) holder.publisherImg.getTag())) {
                            return;
                        }
                        // A load that completes without a bitmap hides the image, just as a
                        // failure does.
                        if (bitmap != null) {
                            holder.publisherImg.setVisibility(View.VISIBLE);
                            holder.publisherImg.setImageBitmap(bitmap);
                            return;
                        }
                        holder.publisherImg.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onLoadingFailed(String url, View view, FailReason reason) {
                        if (!TextUtils.equals(url, (String) holder.publisherImg.getTag())) {
                            return;
                        }
                        holder.publisherImg.setVisibility(View.GONE);
                    }
                });
                // A featured item shows its label only in display modes 4 and 6; every other case
                // hides it.
                if (feed.isFeatured()) {
                    if (displayMode == 4 || displayMode == 6) {
                        holder.featureText.setVisibility(View.VISIBLE);
                    } else {
                        holder.featureText.setVisibility(View.GONE);
                    }
                } else {
                    holder.featureText.setVisibility(View.GONE);
                }
                // The sample marker shows only when link is exactly "0" in mode 8, and then it
                // replaces the featured label. A null link hides it.
                if (!"0".equals(feed.link) || displayMode != 8) {
                    holder.sampleView.setVisibility(View.GONE);
                } else {
                    holder.sampleView.setVisibility(View.VISIBLE);
                    holder.featureText.setVisibility(View.GONE);
                }
                break;
            case "image":
                holder = (HomeVideoShortCardHolder) convertView.getTag();
                holder.likeLayout.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams1 = holder.coverImg.getLayoutParams();
                if (layoutParams1 == null) {
                    layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Images always get a 3:4 cell whatever their own size. With 1074px left after the
                // 2dp, 1074 / 2 = 537, plus 0.5 is 537.5, and times 1.3333334 that is 716.67, so
                // the cover is 716px high.
                int width1 = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(2.0f);
                layoutParams1.height = (int) (1.3333334f * (width1 / 2 + 0.5f));
                holder.coverImg.setLayoutParams(layoutParams1);
                // 图片地址
                String coverUrl = feed.coverUrl;
                // An empty coverUrl falls back to originalUrl.
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = feed.originalUrl;
                }

                Uri uri = Uri.parse(coverUrl);
                holder.coverImg.setIsVisibleToUser(isPageShown());
                holder.coverImg.setAnimationController(uri, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cardListener != null) {
                            cardListener.onCardEvent((byte) 25, feed, data.type);
                        }
                        // Navigation needs an Activity; with any other context the tap only fires
                        // the two listeners. A feed with linkType 2 and a non-empty link opens
                        // that link as a scheme. Every other case goes through openGoto, with an
                        // adapter built from the feed and stats from GotoStaticUtil.
                        if (context instanceof Activity) {
                            if (feed.linkType == 2
                                    && !TextUtils.isEmpty(feed.link)) {
                                CalvaTraClient.getInstance().liveInterface.openScheme(context, feed.link);
                            } else {
                                ApplicationDelegate.getInstance().openGoto((Activity) context, new OperationGotoAdapter(feed), GotoStaticUtil.buildStatInfo(feed));
                            }
                        }

                        if (videoCardListener != null) {
                            VideoDataInfo playerInfo = FeedBO.toVideoDataInfo(null, feed);
                            // Only the image path records access_status(3, 2) on the player info
                            // before preparing it.
                            playerInfo.videoStat.access_status(3, 2);
                            playerInfo.prepare();
                            playerInfo.playExtra = feed.playExtra;
                            playerInfo.fromFeedCard = true;
                            videoCardListener.onVideoClick(playerInfo, null, position);
                        }
                    }
                });
                // Clearing the tag makes any still-pending publisher load with a non-null URL fail
                // the comparison in its callback, so it cannot show the publisher image on this
                // image cell.
                holder.publisherImg.setTag(null);
                holder.publisherImg.setVisibility(View.GONE);
                holder.publisherName.setVisibility(View.GONE);
                if (feed.isFeatured()) {
                    holder.featureText.setVisibility(View.VISIBLE);
                } else {
                    holder.featureText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Runs after either branch and also for media types the switch does not match.
        storeCardData(dataKey, cardData, pos);
    }

    /**
     * Converts the feed to player info and launches the player with the cover bitmap. Mode 4
     * passes code 22, mode 6 passes 34, mode 7 passes 35 and mode 8 passes 37, each with the page
     * source for dataKey. Mode 4 also passes enterFrom and enterTab, and modes 6 and 8 also pass
     * sourceTag. Any other mode returns without launching.
     */
    private void playVideo(FeedBO feed, Bitmap bitmap) {
        VideoDataInfo info = FeedBO.toVideoDataInfo(null, feed);
        info.playExtra = feed.playExtra;
        Intent intent = new Intent();
        intent.putExtra("extra_dynamic_comment_like", 0);
        int mode = displayMode;
        if (mode == 4) {
            CMVideoPlayerFragment.launch(context, intent, info, videoDownloadWrapper, bitmap, 22, HomePageDataMgr.getPageSource(dataKey), enterFrom, enterTab);
            return;
        }
        if (mode == 6) {
            CMVideoPlayerFragment.launch(context, intent, info, videoDownloadWrapper, bitmap, 34, HomePageDataMgr.getPageSource(dataKey), sourceTag);
            return;
        }
        if (mode == 7) {
            CMVideoPlayerFragment.launch(context, intent, info, videoDownloadWrapper, bitmap, 35, HomePageDataMgr.getPageSource(dataKey));
            return;
        }
        if (mode == 8) {
            CMVideoPlayerFragment.launch(context, intent, info, videoDownloadWrapper, bitmap, 37, HomePageDataMgr.getPageSource(dataKey), sourceTag);
        }
    }
}
