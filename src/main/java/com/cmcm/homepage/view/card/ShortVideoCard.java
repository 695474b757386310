/*
 * Binds one home-page card for a short video feed item. The card shows the author header, a cover
 * sized to the video's aspect ratio, the description, like, comment, share and delete buttons,
 * counters and a comment area. A view comes from onCreateViewHolder on the RecyclerView path, or
 * from createView on the adapter-view path, which reuses a convertView already tagged with its
 * holder. Both paths end in bindCard, which takes the CardDataBO at the position from
 * HomePageDataMgr's home-page list for the channel, stores it in the inherited data field and
 * registers this card as click listener. onClick later acts on whatever card the latest bindCard
 * stored. A single tap on the cover opens the video player, and a double tap is forwarded to the
 * like button.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.event.ShareEvent;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.util.ClickUtil;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.FollowReportUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.DetachedImageView;
import com.cmcm.view.VisibilityFrameLayout;

import de.greenrobot.event.EventBus;

public class ShortVideoCard extends CommentBaseCard implements View.OnClickListener {
    /**
     * Height/width ratio applied to the cover container. It is recomputed on every bind, capped at
     * 1.33, and reset to 0.75 when the feed has no usable dimensions.
     */
    private float aspectRatio = 0.75f;
    /**
     * Passed unchanged to CMVideoPlayerFragment.launch on a single tap. It stays null until
     * something outside this class assigns it.
     */
    public VideoListDownloadWrapper videoListDownloadWrapper;
    /**
     * Channel of the most recent bind. The single-tap callback builds the player's key from it, so
     * a bind must happen before any tap.
     */
    private String channelId;

    /**
     * Inflates without attaching to parent, because RecyclerView attaches the view itself. The
     * view is tagged with this card under card_id, and the holder constructor sets the plain tag
     * that bindCard reads back.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String channelId) {
        this.context = context;
        View convertView = LayoutInflater.from(context).inflate(R.layout.card_short_video_follow, parent, false);
        convertView.setTag(R.id.card_id, this);
        return new ShortVideoCardHolder(convertView);
    }

    /**
     * Binds only when position is within the channel's home-page list, then passes the same
     * channel, card and position to storeCardData. For a list of 5, positions 0 to 4 bind, while 5
     * or -1 are silently ignored.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String channelId) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        this.channelId = channelId;
        // length is the last valid index. For an empty list it is -1, so every position fails the
        // check below.
        int length = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).size() - 1;
        if (position >= 0 && position <= length) {
            CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(position);
            bindCard(holder.itemView, cardData);
            storeCardData(channelId, cardData, position);
        }
    }

    /**
     * Adapter-view path: convertView is reused only when its tag is a ShortVideoCardHolder;
     * otherwise a fresh view is inflated with no parent. Position is not range-checked here, so
     * the caller must pass a valid index, or List.get throws.
     */
    @Override
    public final View createView(int position, View convertView, String channelId, Context context) {
        this.context = context;
        this.channelId = channelId;
        if (convertView == null || !(convertView.getTag() instanceof ShortVideoCardHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_short_video_follow, null);
            // the holder tags the view with itself
            new ShortVideoCardHolder(convertView);
        }
        bindCard(convertView, HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelId).get(position));
        return convertView;
    }

    /**
     * Draws cardData into the holder found in convertView's plain tag, so cardData.extra must be a
     * FeedBO or the cast throws. The listener hears about the update before this.data is replaced.
     * From then on, onClick and the gesture callbacks act on this card.
     */
    private void bindCard(View convertView, final CardDataBO cardData) {
        if (cardListener != null) {
            cardListener.onCardUpdate(pageType, cardData);
        }
        this.data = cardData;
        final ShortVideoCardHolder shortVideoCardHolder = (ShortVideoCardHolder) convertView.getTag();
        final FeedBO video = (FeedBO) cardData.extra;
        shortVideoCardHolder.insVideoParent.setVideoResum(shortVideoCardHolder.videoResumeImg);
        shortVideoCardHolder.insVideoParent.setVideoProgress(shortVideoCardHolder.progressVideoLoad);
        shortVideoCardHolder.avatarImg.displayImage(video.avatarUrl, R.drawable.default_icon);
        shortVideoCardHolder.avatarImg.setVirefiedImg(video.verifiedType);
        shortVideoCardHolder.avatarImg.setLabelSize(DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F));
        shortVideoCardHolder.avatarImg.setOnClickListener(this);
        // The animation view is looked up again on every bind and kept on the holder. The like
        // button later carries it as a tag.
        shortVideoCardHolder.insImgAnimation = (ImageView) convertView.findViewById(R.id.ins_img_animation);
        bindLikeAnimation(shortVideoCardHolder.insImgAnimation, video);
        shortVideoCardHolder.nameTv.setText(video.nickname);
        shortVideoCardHolder.feedShareImg.setVisibility(View.VISIBLE);
        shortVideoCardHolder.feedShareImg.setOnClickListener(this);
        shortVideoCardHolder.nameLayout.setOnClickListener(this);
        shortVideoCardHolder.nameTv.setOnClickListener(this);
        shortVideoCardHolder.genderImg.setOnClickListener(this);
        shortVideoCardHolder.levelImg.setOnClickListener(this);

        // Gender goes in as its string form, and -1 back means no icon. In that case the view is
        // set to GONE so it takes no space in the header.
        int genderIcon = AccountInfo.getGenderIcon("" + video.gender, 4);
        if (genderIcon != -1) {
            shortVideoCardHolder.genderImg.setVisibility(View.VISIBLE);
            shortVideoCardHolder.genderImg.setImageResource(genderIcon);
        } else {
            shortVideoCardHolder.genderImg.setVisibility(View.GONE);
        }

        shortVideoCardHolder.levelImg.setImageBitmap(UserUtils.createBadgeBitmap(video.level));
        shortVideoCardHolder.publishTimeTv.setText(TimeUtil.formatElapsedSeconds(video.publishTime));
        shortVideoCardHolder.reviewNumIv.setVisibility(View.VISIBLE);
        shortVideoCardHolder.reviewNumTv.setVisibility(View.VISIBLE);
        shortVideoCardHolder.reviewNumTv.setText("" + video.reviewCount);
        // A new detector is built on every bind and captures this video and holder. Taps on a
        // recycled view therefore act on the feed the view currently shows, not an earlier one.
        final GestureDetector detector = new GestureDetector(this.context, new CustomSimpleOnGestureListener(video, new CustomSimpleOnGestureListener.EventCalllBack() {
            @Override
            public boolean onSingleTap(FeedBO data) {
                // Only pageType 1 reports the tap to the tracer (kid 2) and through
                // PostALGDataUtil.
                if (ShortVideoCard.this.pageType == 1) {
                    BaseTracer baseTracer = (new BaseTracerImpl("kewl_moments_cl")).putString("vid", data.videoId);
                    baseTracer.putInt("kid", 2);
                    baseTracer.report();
                    PostALGDataUtil.reportAction(1202);
                }

                VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, data);
                Intent intent = new Intent();
                intent.putExtra("extra_dynamic_comment_like", 0);
                // The cover's current bitmap is handed to the player. It is null when the cover's
                // drawable is missing or is not a BitmapDrawable.
                Bitmap bmp = ShortVideoCard.getDrawableBitmap(shortVideoCardHolder.insVideoParent.getImageView());
                // pageType 1 passes 10 as the launch argument and every other page passes 2. Both
                // build the key from the channel of the last bind.
                if (ShortVideoCard.this.pageType == 1) {
                    CMVideoPlayerFragment.launch(ShortVideoCard.this.context, intent, videoDataInfo, ShortVideoCard.this.videoListDownloadWrapper, bmp, 10, HomePageDataMgr.buildShortVideoKey(ShortVideoCard.this.channelId));
                } else {
                    CMVideoPlayerFragment.launch(ShortVideoCard.this.context, intent, videoDataInfo, ShortVideoCard.this.videoListDownloadWrapper, bmp, 2, HomePageDataMgr.buildShortVideoKey(ShortVideoCard.this.channelId));
                }
                if (ShortVideoCard.this.cardListener != null) {
                    // The event carries the tapped FeedBO, but the type comes from this.data, the
                    // card of the latest bind.
                    ShortVideoCard.this.cardListener.onCardEvent((byte) 11, data, ShortVideoCard.this.data.type);
                }

                return true;
            }

            @Override
            public boolean onDoubleTap(FeedBO data) {
                // Calls the like button's click only when the video is not yet liked, returning
                // callOnClick's result. On an already liked video it returns false, so a double
                // tap never reaches the like handler.
                return !data.liked ? shortVideoCardHolder.feedLikeImg.callOnClick() : false;
            }
        }));
        // Returning true for every event keeps the whole touch sequence on this container, so the
        // detector sees the downs and ups it needs to tell single taps from double taps.
        shortVideoCardHolder.insVideoParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
        if (!TextUtils.isEmpty(video.description)) {
            shortVideoCardHolder.insImgDesc.setVisibility(View.VISIBLE);
            shortVideoCardHolder.insImgDesc.setText(video.description);
        } else {
            shortVideoCardHolder.insImgDesc.setVisibility(View.GONE);
        }

        // onClick reads this tag back from the clicked like button and passes the view to
        // likeFeed.
        shortVideoCardHolder.feedLikeImg.setTag(R.id.like_animation_id, shortVideoCardHolder.insImgAnimation);
        if (video.liked) {
            shortVideoCardHolder.feedLikeImg.setImageResource(R.drawable.video_follow_like_red);
        } else {
            shortVideoCardHolder.feedLikeImg.setImageResource(R.drawable.video_follow_like_black);
        }

        shortVideoCardHolder.feedLikeImg.setOnClickListener(this);
        shortVideoCardHolder.feedCommentImg.setOnClickListener(this);
        // Delete appears only when the video's owner is the current account. TextUtils.equals also
        // counts two nulls as equal.
        if (TextUtils.equals(video.userId, AccountManager.getInstance().getAccountId())) {
            shortVideoCardHolder.feedDeleteImg.setVisibility(View.VISIBLE);
            shortVideoCardHolder.feedDeleteImg.setOnClickListener(this);
        } else {
            shortVideoCardHolder.feedDeleteImg.setVisibility(View.GONE);
        }

        shortVideoCardHolder.cardUserHeader.setOnClickListener(this);
        shortVideoCardHolder.insCommentsNum.setText(CommonsSDK.formatCount(video.commentCount));
        shortVideoCardHolder.insLikeNum.setText(CommonsSDK.formatCount(video.likeCount));
        // The counters and their labels use the inherited clickListener rather than this card's
        // onClick.
        shortVideoCardHolder.insCommentsNum.setOnClickListener(clickListener);
        shortVideoCardHolder.insLikeNum.setOnClickListener(clickListener);
        shortVideoCardHolder.insCommentsDes.setOnClickListener(clickListener);
        shortVideoCardHolder.insLikeDes.setOnClickListener(clickListener);

        bindCommentArea(this.context, pageType, video, shortVideoCardHolder.videoFollowRoot);
        // cover height follows the video's height/width ratio, capped at 1.33
        if (video.videoWidth != 0 && video.videoHeight != 0) {
            // The 1.0F factor forces float division. Example: a 720x1280 video gives 1280/720 ≈
            // 1.78, which is capped to 1.33; a 1280x720 video gives 0.5625.
            this.aspectRatio = (1.0F * video.videoHeight) / video.videoWidth;
            if (this.aspectRatio > (float) 1.33) {
                this.aspectRatio = (float) 1.33;
            }

            shortVideoCardHolder.insVideoParent.displayImage(video.coverUrl, R.drawable.default_bg_new);
        } else {
            // A zero width would make the ratio infinite and a zero height would make it 0, so the
            // default 0.75 is used instead.
            this.aspectRatio = 0.75f;
            shortVideoCardHolder.insVideoParent.displayImage(video.coverUrl, R.drawable.default_bg_new);
        }

        // The container always spans the screen width, and its height is width × ratio truncated
        // to int. For example, 1080 px × 0.75 gives 810 px.
        final ViewGroup.LayoutParams params = shortVideoCardHolder.videoFollowRoot.getLayoutParams();
        params.width = DimenUtils.getScreenWidth();
        params.height = (int) (DimenUtils.getScreenWidth() * this.aspectRatio);
        shortVideoCardHolder.videoFollowRoot.setLayoutParams(params);
        if (video.isFeatured()) {
            shortVideoCardHolder.featureTv.setVisibility(View.VISIBLE);
        } else {
            shortVideoCardHolder.featureTv.setVisibility(View.GONE);
        }

        // This image shows only on pageType 1 and only when the video has a description.
        shortVideoCardHolder.followCheezImg.setVisibility(pageType == 1 && !TextUtils.isEmpty(video.description) ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches on the clicked view's id, using the FeedBO in this.data. Nothing happens when no
     * card is bound or its extra is not a FeedBO. Header and author clicks return early on the
     * viewer's own videos.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (this.data != null && this.data.extra instanceof FeedBO) {
                final FeedBO video = (FeedBO) this.data.extra;
                BaseTracer baseTracer;
                // Header click opens the feed with argument 3, notifies the listener, and on
                // pageType 1 reports kid 1.
                if (id == R.id.card_user_header) {
                    if (video.userId.equals(AccountManager.getInstance().getAccountId())) {
                        return;
                    }

                    CalvaTraClient.getInstance().liveInterface.openFeed(this.context, video, 3);
                    if (this.cardListener != null) {
                        this.cardListener.onCardEvent((byte) 11, video, this.data.type);
                    }

                    if (this.pageType == 1) {
                        baseTracer = (new BaseTracerImpl("kewl_moments_cl")).putString("vid", video.videoId);
                        baseTracer.putInt("kid", 1);
                        baseTracer.report();
                    }
                } else if (id != R.id.avatar_img && id != R.id.name_layout && id != R.id.name_tv
                        && id != R.id.gender_img && id != R.id.level_tv) {
                    if (id == R.id.feed_like_img) {
                        // The share-list event is reported before the fast-click guard, so rapid
                        // repeat clicks are still counted. Only the like itself is throttled.
                        baseTracer = (new BaseTracerImpl("kewl_video_listshare")).putString("videoid", video.videoId);
                        baseTracer.putInt("types", this.pageType);
                        baseTracer.putInt("action", 3);
                        baseTracer.putString("kid", "").report();
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }

                        // This is the animation view stored as a tag in bindCard; it is null if
                        // the clicked view never got that tag.
                        ImageView imageView = (ImageView) v.getTag(R.id.like_animation_id);
                        this.likeFeed(video, imageView);
                        if (this.pageType == 1) {
                            baseTracer = (new BaseTracerImpl("kewl_moments_cl")).putString("vid", video.videoId);
                            baseTracer.putInt("kid", 4);
                            baseTracer.report();
                            FollowReportUtil.reportFollowLike(1, (byte) 4);
                        }
                    } else if (id == R.id.ins_video_img) {
                        if (this.pageType == 1) {
                            baseTracer = (new BaseTracerImpl("kewl_moments_cl")).putString("vid", video.videoId);
                            baseTracer.putInt("kid", 2);
                            baseTracer.report();
                        }

                        CalvaTraClient.getInstance().liveInterface.openFeed(this.context, video, 3);
                        if (this.cardListener != null) {
                            this.cardListener.onCardEvent((byte) 11, video, this.data.type);
                            return;
                        }
                    } else if (id == R.id.feed_comment_img) {
                        baseTracer = (new BaseTracerImpl("kewl_video_listshare")).putString("videoid", video.videoId);
                        baseTracer.putInt("types", this.pageType);
                        baseTracer.putInt("action", 2);
                        baseTracer.putString("kid", "").report();
                        if (this.pageType == 1) {
                            baseTracer = (new BaseTracerImpl("kewl_moments_cl")).putString("vid", video.videoId);
                            baseTracer.putInt("kid", 5);
                            baseTracer.report();
                            FollowReportUtil.reportFollowComment(1, (byte) 4);
                        }

                        // Opens the feed with argument 0 rather than the 3 used by the header and
                        // video branches.
                        CalvaTraClient.getInstance().liveInterface.openFeed(this.context, video, 0);
                        if (this.cardListener != null) {
                            this.cardListener.onCardEvent((byte) 11, video, this.data.type);
                            return;
                        }
                    } else if (id == R.id.feed_delete_img) {
                        if (this.cardListener != null) {
                            // Unlike the other events, delete sends the whole CardDataBO rather
                            // than its FeedBO.
                            this.cardListener.onCardEvent((byte) 16, this.data, this.data.type);
                            return;
                        }
                    } else if (id == R.id.feed_share_img) {
                        baseTracer = (new BaseTracerImpl("kewl_video_listshare")).putString("videoid", video.videoId);
                        baseTracer.putInt("types", this.pageType);
                        baseTracer.putInt("action", 1);
                        baseTracer.putString("kid", "").report();
                        // Builds the share data from this video, marks it as shared from the list
                        // and posts a ShareEvent with source 3 on the default EventBus, where
                        // subscribers receive it. The listener is then told with event 15.
                        VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, video);
                        videoDataInfo.accessControl.access_status(1, 2);
                        videoDataInfo.prepareShare();
                        videoDataInfo.shareFromList = true;
                        ShareEvent event = new ShareEvent();
                        event.videoInfo = videoDataInfo;
                        event.source = 3;
                        EventBus.getDefault().post(event);
                        if (this.cardListener != null) {
                            this.cardListener.onCardEvent((byte) 15, video, this.data.type);
                        }
                    }
                } else {
                    // Avatar, name group, name, gender and level clicks land here. They open the
                    // author's page unless the author is the current account.
                    if (video.userId.equals(AccountManager.getInstance().getAccountId())) {
                        return;
                    }

                    CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.context, video.userId, null, 1, true);
                    if (this.cardListener != null) {
                        this.cardListener.onCardEvent((byte) 11, video, this.data.type);
                    }
                }
            }
        }

    }

    /**
     * Returns the bitmap behind imageView's drawable. It returns null when imageView is null, when
     * there is no drawable, or when the drawable is not a BitmapDrawable, such as a color or
     * vector drawable.
     */
    public static Bitmap getDrawableBitmap(ImageView imageView) {
        if (imageView == null) {
            return null;
        } else {
            Bitmap faceBitmap = null;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                faceBitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            if (faceBitmap == null) {
                drawable = imageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    faceBitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }

            return faceBitmap;
        }
    }
    /**
     * Looks up each child view once and sets itself as itemView's plain tag. bindCard and
     * createView find the holder through that tag, and it is independent of the keyed card_id tag.
     */
    public static class ShortVideoCardHolder extends RecyclerView.ViewHolder {
        View cardUserHeader;
        RoundImageView avatarImg;
        TextView nameTv;
        ImageView genderImg;
        ImageView levelImg;
        TextView publishTimeTv;
        TextView reviewNumTv;
        ImageView reviewNumIv;
        public VisibilityFrameLayout insVideoParent;
        public DetachedImageView videoResumeImg;
        ImageView feedLikeImg;
        ImageView feedCommentImg;
        ImageView feedShareImg;
        ImageView feedDeleteImg;
        TextView insLikeNum;
        TextView insCommentsNum;
        TextView insCommentsDes;
        TextView insLikeDes;
        TextView insImgDesc;
        ImageView insImgAnimation;
        Group nameLayout;
        Group feedDescRoot;
        public ImageView followCheezImg;
        ViewGroup videoFollowRoot;
        TextView featureTv;
        public ProgressBar progressVideoLoad;

        public ShortVideoCardHolder(View itemView) {
            super(itemView);
            cardUserHeader = itemView.findViewById(R.id.card_user_header);
            avatarImg = itemView.findViewById(R.id.avatar_img);
            nameTv = itemView.findViewById(R.id.name_tv);
            genderImg = itemView.findViewById(R.id.gender_img);
            levelImg = itemView.findViewById(R.id.level_tv);
            publishTimeTv = itemView.findViewById(R.id.publish_time_tv);
            reviewNumTv = itemView.findViewById(R.id.review_num_tv);
            reviewNumIv = itemView.findViewById(R.id.review_num_iv);
            insVideoParent = itemView.findViewById(R.id.ins_video_parent);
            progressVideoLoad = itemView.findViewById(R.id.progress_video_load);
            videoResumeImg = itemView.findViewById(R.id.iv_video_resume);
            feedLikeImg = itemView.findViewById(R.id.feed_like_img);
            feedCommentImg = itemView.findViewById(R.id.feed_comment_img);
            feedShareImg = itemView.findViewById(R.id.feed_share_img);
            feedDeleteImg = itemView.findViewById(R.id.feed_delete_img);
            insCommentsNum = itemView.findViewById(R.id.ins_comments_num);
            insLikeNum = itemView.findViewById(R.id.ins_like_num);
            insCommentsDes = itemView.findViewById(R.id.ins_comments_des);
            insLikeDes = itemView.findViewById(R.id.ins_like_des);
            nameLayout = itemView.findViewById(R.id.name_layout);
            feedDescRoot = itemView.findViewById(R.id.feed_desc_root);
            insImgDesc = itemView.findViewById(R.id.ins_img_desc);
            featureTv = itemView.findViewById(R.id.tv_feature);
            videoFollowRoot = itemView.findViewById(R.id.video_follow_root);
            followCheezImg = itemView.findViewById(R.id.img_follow_cheez);
            // The barriers and groups get their referenced ids in code. barrier1 follows the cheez
            // image and description, barrier follows the like button, feedDescRoot covers the
            // description, and nameLayout covers the name, gender and level views.
            Barrier barrier1 = itemView.findViewById(R.id.barrier1);
            Barrier barrier = itemView.findViewById(R.id.barrier);
            barrier1.setReferencedIds(new int[]{R.id.img_follow_cheez, R.id.ins_img_desc});
            barrier.setReferencedIds(new int[]{R.id.feed_like_img});
            feedDescRoot.setReferencedIds(new int[]{R.id.ins_img_desc});
            nameLayout.setReferencedIds(new int[]{R.id.name_tv, R.id.gender_img, R.id.level_tv});
            itemView.setTag(this);
        }
    }
}
