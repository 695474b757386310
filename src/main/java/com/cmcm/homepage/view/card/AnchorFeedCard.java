/*
 * Renders one post from the home page card list as a picture tile: cover image, featured label,
 * like count and source badges, with side margins picked from the tile's rank among the post
 * cards. createViewHolder or getView inflates the layout, and the holder stores itself as the
 * view's tag so that bindFeed can find it. The bind methods save the channel and the bound card on
 * this instance. onClick later reads those fields to open a player or detail screen, send tracking
 * and notify the card listener, so a click acts on the card this instance bound last.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.FrescoImageWarpper;

import java.util.ArrayList;

/**
 * A card object is tied to its views through the card_id tag, while each view's plain tag holds
 * the AnchorFeedHolder.
 */
public class AnchorFeedCard extends CommentBaseCard implements View.OnClickListener {
    /**
     * Passed to the short-video player and, for replays on page type 1, registered into the launch
     * intent; it may be null.
     */
    public VideoListDownloadWrapper videoDownload;
    private String channel;

    public static class AnchorFeedHolder extends RecyclerView.ViewHolder {
        public FrescoImageWarpper contentPicture;
        public ProgressBar loadProgress;
        ImageView animationView;
        ImageView likeImage;
        TextView likeCount;
        ViewGroup followRoot;
        ImageView fromInsImage;
        ImageView insVideoImage;
        TextView featureText;

        /**
         * Two views are looked up with the shared live R class rather than this module's R, so the
         * layout must use those ids.
         */
        public AnchorFeedHolder(View view) {
            super(view);
            followRoot = ((ViewGroup) view.findViewById(R.id.feed_follow_root));
            contentPicture = ((FrescoImageWarpper) view.findViewById(R.id.feed_content_picture));
            loadProgress = ((ProgressBar) view.findViewById(R.id.feed_progress_load));
            animationView = ((ImageView) view.findViewById(R.id.feed_img_animation));
            likeImage = ((ImageView) view.findViewById(com.cmcm.live.R.id.feed_like_img));
            likeCount = ((TextView) view.findViewById(R.id.feed_like_num));
            fromInsImage = ((ImageView) view.findViewById(R.id.feed_from_ins));
            insVideoImage = ((ImageView) view.findViewById(R.id.img_ins_video));
            featureText = ((TextView) view.findViewById(com.cmcm.live.R.id.tv_feature));
            // bindFeed reads this tag back and casts it, so every view handed to bindFeed must
            // have gone through this constructor.
            view.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parentView, Context context, String channel) {
        this.context = context;
        this.channel = channel;
        View cardView = LayoutInflater.from(context).inflate(R.layout.anchor_card_feed_layout, parentView, false);

        // A keyed tag leaves the plain tag free for the holder that the constructor below sets.
        cardView.setTag(com.cmcm.live.R.id.card_id, this);

        AnchorFeedHolder holder = new AnchorFeedHolder(cardView);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String channel) {
        if (holder == null || holder.itemView == null) {
            return;
        }

        if (context == null) {
            return;
        }

        this.channel = channel;
        // Holds the last valid index, not the count: a list of 4 gives 3, so positions 0 to 3 are
        // bound and anything else is skipped.
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channel).size() - 1;

        if (position >= 0 && position <= size) {
            final CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channel).get(position);
            bindFeed(holder.itemView, cardData);
            // storeCardData runs only when the position was in range and the card was bound.
            storeCardData(channel, cardData, position);
        }
    }

    @Override
    public final View getView(int position, View convertView, String channel, Context context) {
        this.context = context;
        this.channel = channel;
        // A recycled view is reused only if its tag is a holder from this card. Otherwise a new
        // view is inflated with no parent.
        if (convertView == null || !(convertView.getTag() instanceof AnchorFeedHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.anchor_card_feed_layout, null);
            // the holder stores itself as the view's tag
            new AnchorFeedHolder(convertView);
        }

        // Unlike bindViewHolder, this method does no range check on position.
        final CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channel).get(position);

        bindFeed(convertView, cardData);

        return convertView;
    }

    private void bindFeed(View view, CardDataBO cardData) {
        // The listener is told about the card before the extra is checked, so it also hears about
        // cards that end up unbound.
        if (cardListener != null) {
            cardListener.onCardUpdate(pageType, cardData);
        }
        // Saved for onClick and for the identity search over the list below.
        this.data = cardData;
        AnchorFeedHolder holder = (AnchorFeedHolder) view.getTag();
        FeedBO feedBO = ((FeedBO) cardData.extra);
        if (feedBO == null) {
            return;
        }
        String coverUrl = "";
        // The label is both shown and hidden here, so a recycled view never keeps the previous
        // post's state.
        if (feedBO.isFeatured()) {
            holder.featureText.setVisibility(View.VISIBLE);
        } else {
            holder.featureText.setVisibility(View.GONE);
        }

        // Each post type picks its cover source and badge visibility. Short and Instagram videos
        // prefer the video cover and fall back to imageUrl. Three of the types also send a trace
        // with action 1 and a type code of 1, 3 or 2.
        switch (feedBO.type) {
            case SHORT_VIDEO:
                coverUrl = feedBO.getVideoCoverUrl();
                if (coverUrl == null || coverUrl.isEmpty()) {
                    coverUrl = feedBO.imageUrl;
                }
                holder.fromInsImage.setVisibility(View.GONE);
                holder.insVideoImage.setVisibility(View.GONE);
                traceClick(feedBO.vid, 1, 1);
                break;
            case INS_VIDEO:
                coverUrl = feedBO.getVideoCoverUrl();
                if (coverUrl == null || coverUrl.isEmpty()) {
                    coverUrl = feedBO.imageUrl;
                }
                holder.fromInsImage.setVisibility(View.VISIBLE);
                holder.insVideoImage.setVisibility(View.VISIBLE);
                traceClick(feedBO.vid, 1, 3);
                break;
            case REPLAY:
                // REPLAY has no break and falls into COMMENT, taking its badge hiding. COMMENT
                // keeps the initial cover value.
                coverUrl = feedBO.imageUrl;
            case COMMENT:
                holder.fromInsImage.setVisibility(View.GONE);
                holder.insVideoImage.setVisibility(View.GONE);

                break;
            case INS_IMAGE:
                coverUrl = feedBO.imageUrl;
                holder.fromInsImage.setVisibility(View.VISIBLE);
                holder.insVideoImage.setVisibility(View.GONE);
                traceClick(feedBO.vid, 1, 2);
                break;
        }

        // The cached drawing is what onClick hands the player launch as a preview bitmap.
        holder.contentPicture.setDrawingCacheEnabled(true);
        holder.contentPicture.setAnimationController(Uri.parse(coverUrl), null);
        holder.contentPicture.setOnClickListener(this);

        holder.likeImage.setOnClickListener(this);
        // Stores the animation view on the like image, so a handler holding only the like image
        // can reach it.
        holder.likeImage.setTag(R.id.feed_img_animation, holder.animationView);

        holder.likeCount.setOnClickListener(this);
        holder.likeCount.setText(feedBO.likeCount + "");

        ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channel);

        if (list == null || list.size() <= 0) {
            return;
        }
        // index counts the post cards that come before the bound card, skipping other card types.
        // Cards are compared by identity, not by equals. If the card is absent, index ends as the
        // total number of posts.
        int index = 0;
        for (CardDataBO cardDataBO : list) {
            if (cardDataBO == data) {
                break;
            }
            if (cardDataBO != null && cardDataBO.extra != null && cardDataBO.extra instanceof FeedBO) {
                index++;
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.followRoot.getLayoutParams();
        // With cards [banner, A, B, C], binding C gives index 2, so the margins are 3dp start and
        // 5dp end. Posts 0, 3, 6 and so on get 5dp start and 2dp end.
        switch (index % 3) {
            case 0:
                params.setMarginStart(DimenUtils.dp2px(5.0F));
                params.setMarginEnd(DimenUtils.dp2px(2.0F));
                break;
            case 1:
                params.setMarginStart(DimenUtils.dp2px(3.0F));
                params.setMarginEnd(DimenUtils.dp2px(2.0F));
                break;
            case 2:
                params.setMarginStart(DimenUtils.dp2px(3.0F));
                params.setMarginEnd(DimenUtils.dp2px(5.0F));
                break;
        }
        // The params are set back so the changed margins are applied to the view.
        holder.followRoot.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        if (view == null)
            return;

        // This assumes a bind has already set data with a FeedBO extra. Both the like image and
        // the picture open the same target.
        FeedBO feedBO = ((FeedBO) data.extra);
        int id = view.getId();
        if (id == com.cmcm.live.R.id.feed_like_img
                || id == R.id.feed_content_picture) {
            switch (feedBO.type) {
                //跳原帖
                case SHORT_VIDEO:
                    traceClick(feedBO.vid, 2, 1);
                    // The video info is built from the post and readied before it goes to the
                    // player fragment. Traces here use action 2.
                    VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);
                    videoDataInfo.prepareForPlay();
                    Intent intent = new Intent();
                    intent.putExtra("extra_dynamic_comment_like", 0);

                    // The key ties the player to this channel's short-video list.
                    String shortVideoKey = HomePageDataMgr.buildShortVideoKey(channel);

                    CMVideoPlayerFragment.launch(context, intent, videoDataInfo, this.videoDownload, view.getDrawingCache(), 30, shortVideoKey);
                    break;
                case REPLAY:
                    VideoDataInfo videoInfo = FeedBO.toVideoDataInfo(null, feedBO);
                    videoInfo.prepareForPlay();
                    Intent videoIntent = new Intent();
                    videoIntent.putExtra("extra_dynamic_comment_like", 0);
                    // Page type 1 launches with source 10 and may attach the download wrapper.
                    // Other pages use source 2 with no wrapper.
                    if (pageType == 1) {
                        CMVideoPlayerFragment.fillIntent(videoIntent, videoInfo.videoId, 10, false);
                        if (this.videoDownload != null) {
                            videoIntent.putExtra("extra_player_video_download", this.videoDownload.registerWrapper());
                        }
                    } else {
                        CMVideoPlayerFragment.fillIntent(videoIntent, videoInfo.videoId, 2, false);
                    }
                    videoIntent.setClass(context, CMVideoPlayerActivity.class);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        OSVersionUtils.checkVersion();
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(videoIntent);
                    break;
                case INS_VIDEO:
                    traceClick(feedBO.vid, 2, 3);
                    videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);
                    videoDataInfo.prepareForPlay();
                    Intent intent1 = new Intent();
                    intent1.putExtra("extra_dynamic_comment_like", 0);

                    shortVideoKey = HomePageDataMgr.buildShortVideoKey(channel);

                    CMVideoPlayerFragment.launch(context, intent1, videoDataInfo, this.videoDownload, view.getDrawingCache(), 30, shortVideoKey);
                    break;
                // Image posts open the detail screen with mode 3 instead of a player.
                case INS_IMAGE:
                    traceClick(feedBO.vid, 2, 2);
                    DynamicDetailActivity.launch(context, feedBO, 3);
                    break;
            }

            // This runs after the switch for every post type that passed the id check, COMMENT
            // included, as does the post below.
            if (cardListener != null) {
                cardListener.onCardEvent((byte) 11, feedBO, data.type);
            }

            PostALGDataUtil.postData(4013);
        }
    }

    private static void traceClick(String vid, int action, int kid) {
        // Builds one report for the named table with a fixed source of 2 and sends it right away.
        // Each call makes a new tracer.
        BaseTracer monitor = new BaseTracerImpl("kewl_profilevideo_list").putString("vid", vid);
        monitor.putInt("action", action);
        monitor.putInt("source", 2);
        monitor.putInt("kid", kid);
        monitor.report();
    }
}
