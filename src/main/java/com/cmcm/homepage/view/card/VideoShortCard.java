/*
 * A short-video card for a two-column list that shows the video cover, an upload overlay and
 * optional publisher details. On API 18 and above the cover is a looping frame animation built
 * from the feed's local image paths; below that it shows the first image. Bitmaps decoded for
 * frames are kept in frameBitmaps and recycled by releaseAnimation before each new animation. The
 * overlay comes from displayState and uploadProgress through applyUploadState. applyNotifyMessage
 * reuses that method to update only the overlay on a partial update. Tapping the cover opens the
 * player; tapping the fail overlay restarts the current short-video generate task.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.NetworkUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoShortFra;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.view.CircularMaskView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoShortCard extends CommentBaseCard {

    /**
     * Every bitmap decoded for a frame animation, kept so releaseAnimation can recycle them.
     */
    private List<Bitmap> frameBitmaps;

    public static class VideoShortCardHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public CircularMaskView coverMask;
        public TextView noticeText;
        public RelativeLayout loadingLayout;
        public RelativeLayout uploadFailLayout;
        public CircularProgress progressView;
        public TextView likeCountText;
        public TextView publisherNameText;
        public ImageView publisherImage;
        public View likeLayout;
        public View nameLayout;

        public VideoShortCardHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.video_short_image);
            coverMask = (CircularMaskView) itemView.findViewById(R.id.video_short_mask);
            coverMask.setRadius(DimenUtils.dpToPx(5));
            noticeText = (TextView) itemView.findViewById(R.id.video_short_notic);
            loadingLayout = (RelativeLayout) itemView.findViewById(R.id.video_short_loading);
            uploadFailLayout = (RelativeLayout) itemView.findViewById(R.id.video_short_upload_fail);
            progressView = (CircularProgress) itemView.findViewById(R.id.video_short_progress);
            progressView.setCircleWidth(DimenUtils.dpToPx(70));
            likeCountText = (TextView) itemView.findViewById(R.id.like_count_tv);
            publisherNameText = (TextView) itemView.findViewById(R.id.short_video_publisher_name);
            publisherImage = (ImageView) itemView.findViewById(R.id.short_video_publisher_img);
            likeLayout = itemView.findViewById(R.id.like_layout);
            nameLayout = itemView.findViewById(R.id.name_layout);
            itemView.setTag(this);
        }
    }

    /**
     * Set to null by releaseAnimation and recreated by startFrameAnimation, so a bind with images
     * builds a new drawable instead of adding frames to the running one.
     */
    private AnimationDrawable frameAnimation = new AnimationDrawable();

    public boolean isOwner;

    public boolean showPublisher;
    /**
     * One of the states handled by applyUploadState (1, 2, 4, 8, 16); the default 1 shows the
     * loading overlay at 0 progress.
     */
    public int displayState = 1;
    /**
     * Upload percent for state 2; -1 means none, and only 0..100 is drawn. States 8 and 16 reset
     * it to -1.
     */
    public int uploadProgress = -1;

    /**
     * The source from the last bindViewHolder call, used to build the short-video key when the
     * player opens.
     */
    private String channelKey;

    public VideoListDownloadWrapper downloadWrapper;

    public VideoShortCard() {
        super();
        // Initial capacity only; the list grows as frames are added.
        frameBitmaps = new ArrayList<>(6);
    }

    @Override
    public final View createView(int position, View convertView, String source, final Context context) {
        // Binds the given view, whose tag must already be a VideoShortCardHolder; unlike
        // bindViewHolder, there is no range check before get(position).
        bindItem(convertView, HomePageDataMgr.getInstance().getCardList(HomePageDataMgr
                .DataType.HOME_PAGE, source).get(position), context);
        return null;
    }

    private void bindItem(View convertView, CardDataBO linkBO, Context context) {
        // The inherited listener is told of the update before any view changes.
        if (cardListener != null) {
            cardListener.onCardUpdate(cardPosition, linkBO);
        }

        data = linkBO;
        // The cast relies on the holder that VideoShortCardHolder's constructor stored as the view
        // tag.
        final VideoShortCardHolder itemHolder = (VideoShortCardHolder) convertView.getTag();

        //keep height = width * 4 / 3
        int width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(2)) / 2;
        ViewGroup.LayoutParams layoutParams = itemHolder.coverImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the height is set, and one params object is shared by the cover, mask and loading
        // layouts. Example: on a 1080px screen at density 3, width = (1080 - 6) / 2 = 537, so
        // height = (int) (537.5 * 4 / 3) = 716.
        layoutParams.height = (int) ((width + 0.5f) * (4.0f / 3));
        itemHolder.coverImage.setLayoutParams(layoutParams);
        itemHolder.coverMask.setLayoutParams(layoutParams);
        itemHolder.loadingLayout.setLayoutParams(layoutParams);

        // without network, anything but state 8 is shown as state 16
        int currentDisplayState = displayState;
        // A local copy keeps the offline override from changing the displayState field, so the
        // real state comes back once the network returns.
        if (!NetworkUtil.isAvailable(context) && currentDisplayState != 8) {
            currentDisplayState = 16;
        }
        // uploadProgress is passed as the position argument, which applyUploadState treats as the
        // percent in state 2.
        applyUploadState(itemHolder, uploadProgress, currentDisplayState);

        // The card's extra must be a FeedBO; any other type makes this cast throw.
        final FeedBO feed = (FeedBO) linkBO.extra;
        final List<String> images = feed.imagePaths;
        if (images != null && !images.isEmpty()) {

            // Stops the previous animation and recycles its bitmaps before new frames are decoded
            // for this bind.
            releaseAnimation();
            // On API 18 and above every image path becomes a looping frame; on older versions only
            // the first path is shown as a still drawable built from the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startFrameAnimation(itemHolder.coverImage, images);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), images.get(0));
                itemHolder.coverImage.setImageDrawable(drawable);
            }
        }
        // Rebuilt on each bind so it captures this bind's feed and image list; on each click the
        // first image is decoded again from disk rather than a frame bitmap being reused.
        itemHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A feed with null or empty images passes no cover bitmap.
                Bitmap bitmap = (images != null && !images.isEmpty())
                        ? BitmapFactory.decodeFile(images.get(0)) : null;
                VideoDataInfo videoInfo = FeedBO.toVideoDataInfo(null, feed);
                // The converted VideoDataInfo also gets the owner flag and the feed's feedExtra
                // before it is handed to the player.
                videoInfo.isOwner = isOwner;
                videoInfo.feedExtra = feed.feedExtra;

                Intent intent = new Intent();
                intent.putExtra("extra_dynamic_comment_like", 0);
                CMVideoPlayerFragment.startWithIntent(context, intent, videoInfo,
                        downloadWrapper, bitmap,
                        22, HomePageDataMgr.buildShortVideoKey(channelKey));
            }
        });

        // Retry for a failed upload; the overlay is reset to progress 0 right away, even when
        // there is no current task to restart.
        itemHolder.uploadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortVideoGenerateManager manager = ShortVideoGenerateManager.getInstance();
                if (manager.currentTask != null) {
                    int state = manager.currentTask.getState();
                    // The registered listeners are told of the restart only when the task state is
                    // 0, but restart below is called for any current task.
                    if (state == 0 && manager.listeners != null) {
                        Iterator listenerIterator = manager.listeners.iterator();
                        while (listenerIterator.hasNext()) {
                            ShortVideoGenerateManager.OnShortVideoTaskListener listener = (ShortVideoGenerateManager.OnShortVideoTaskListener) listenerIterator.next();
                            listener.onTaskRestart();
                        }
                    }
                    ShortVideoGenerateManager.GenerateTask.restart(manager.currentTask);
                }
                itemHolder.uploadFailLayout.setVisibility(View.INVISIBLE);
                itemHolder.progressView.setVisibility(View.VISIBLE);
                itemHolder.progressView.setProgress(0);
            }
        });

        // showPublisher toggles the name row and the like row together; when it is false neither
        // the name, badge nor like count is updated.
        if (showPublisher) {
            itemHolder.nameLayout.setVisibility(View.VISIBLE);
            itemHolder.likeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feed.userName)) {
                itemHolder.publisherNameText.setText(feed.userName);
                itemHolder.publisherNameText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.publisherNameText.setVisibility(View.GONE);
            }
            // The badge view is hidden when getBadgeIcon returns NO_BADGE_ICON for the feed's
            // badge type.
            int publisherImageId = AccountInfo.getBadgeIcon(feed.badgeType);
            if (publisherImageId != AccountInfo.NO_BADGE_ICON) {
                itemHolder.publisherImage.setImageResource(publisherImageId);
                itemHolder.publisherImage.setVisibility(View.VISIBLE);
            } else {
                itemHolder.publisherImage.setVisibility(View.GONE);
            }

            itemHolder.likeCountText.setText(String.valueOf(feed.likeCount));
        } else {
            itemHolder.nameLayout.setVisibility(View.GONE);
            itemHolder.likeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and drops the animation, then recycles each bitmap that is non-null and not already
     * recycled, so a bitmap left in the list from an earlier call is skipped rather than recycled
     * twice.
     */
    private void releaseAnimation() {
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }

        for (Bitmap bitmap : frameBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void startFrameAnimation(ImageView imageView, List<String> images) {
        // Recreated here because releaseAnimation leaves the field null.
        if (frameAnimation == null) {
            frameAnimation = new AnimationDrawable();
        }

        // Each path is decoded in order and becomes a 120ms frame; six images give a 720ms loop.
        for (int i = 0; i < images.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(images.get(i));
            frameBitmaps.add(bitmap);
            frameAnimation.addFrame(new BitmapDrawable(bitmap), 120);
        }

        // Loops until releaseAnimation stops it on the next bind.
        frameAnimation.setOneShot(false);
        imageView.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String source) {
        // Stores the context in the inherited field for later use by the card.
        this.context = context;
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_short, parent, false);
        itemView.setTag(R.id.card_id, this);
        VideoShortCardHolder cardHolder = new VideoShortCardHolder(itemView);
        return cardHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String source) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Set before the range check, so an out-of-range position still updates the key used by
        // cover clicks.
        channelKey = source;
        this.context = context;

        // Rejects positions outside 0..size-1 of this source's card list; an empty list rejects
        // every position.
        if (position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr
                .DataType.HOME_PAGE, source).size() - 1) {
            return;
        }
        CardDataBO data =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, source)
                        .get(position);

        View itemView = holder.itemView;
        bindItem(itemView, data, context);
    }

    /**
     * Partial update: only the first message is read, and it must be a VideoShortNotifyMessage
     * whose position field carries the progress and whose type field carries the state.
     */
    public final void applyNotifyMessage(RecyclerView.ViewHolder holder, List<Object> notifyMessages) {
        if (notifyMessages != null) {
            VideoShortCardHolder videoShortCardHolder = (VideoShortCardHolder) holder;
            VideoShortFra.VideoShortNotifyMessage message =
                    (VideoShortFra.VideoShortNotifyMessage) notifyMessages.get(0);
            applyUploadState(videoShortCardHolder, message.position, message.type);
        }
    }

    /**
     * Maps a state to overlay visibility: 1 starts at 0, 2 shows the given percent, 4 shows 100, 8
     * hides the whole overlay and 16 shows the fail layout. States 8 and 16 also reset
     * uploadProgress to -1 so a later bind does not reapply old progress. Unknown states change
     * nothing.
     */
    private void applyUploadState(VideoShortCardHolder itemHolder, int position, int type) {
        switch (type) {
            case 1:
                itemHolder.loadingLayout.setVisibility(View.VISIBLE);
                itemHolder.uploadFailLayout.setVisibility(View.INVISIBLE);
                itemHolder.progressView.setVisibility(View.VISIBLE);
                itemHolder.progressView.setProgress(0);
                break;
            case 2:
                itemHolder.loadingLayout.setVisibility(View.VISIBLE);
                itemHolder.progressView.setVisibility(View.VISIBLE);
                itemHolder.uploadFailLayout.setVisibility(View.INVISIBLE);
                // A percent outside 0..100 keeps the previous progress; e.g. type 2 with 150 still
                // shows the overlay, but the bar does not move.
                if (position >= 0 && position <= 100) {
                    itemHolder.progressView.setProgress(position);
                }
                break;
            case 16:
                itemHolder.progressView.setVisibility(View.INVISIBLE);
                itemHolder.uploadFailLayout.setVisibility(View.VISIBLE);
                itemHolder.loadingLayout.setVisibility(View.VISIBLE);
                uploadProgress = -1;
                break;
            case 4:
                itemHolder.loadingLayout.setVisibility(View.VISIBLE);
                itemHolder.progressView.setVisibility(View.VISIBLE);
                itemHolder.uploadFailLayout.setVisibility(View.INVISIBLE);
                itemHolder.progressView.setProgress(100);
                break;
            case 8:
                itemHolder.progressView.setProgress(0);
                itemHolder.progressView.setVisibility(View.INVISIBLE);
                itemHolder.loadingLayout.setVisibility(View.INVISIBLE);
                itemHolder.uploadFailLayout.setVisibility(View.INVISIBLE);
                uploadProgress = -1;
                break;
            default:
                break;
        }
    }
}
