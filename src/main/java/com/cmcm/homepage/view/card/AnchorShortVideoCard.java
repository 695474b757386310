/*
 * Builds and fills a feed card for one short video posted by an anchor, using the
 * card_short_video_follow layout. createViewHolder or getView inflate the layout and wrap it in
 * AnchorShortVideoCardHolder, which caches the child views and stores itself as the root view's
 * plain tag. bindViewHolder and getView then take the CardDataBO at a position in
 * HomePageDataMgr's home-page list and pass it to bindCardData. bindCardData fills the views from
 * the FeedBO held in the card data's extra, records that card data in the inherited data field and
 * points most click listeners at this card, so onClick reads whatever was bound last. Taps on the
 * video cover go through a GestureDetector that opens the player on a single tap and likes the
 * video on a double tap.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.event.ShareEvent;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.util.ClickUtil;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.letter.Gallery.utils.ImageUtils;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.VideoFollowFra;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.DetachedImageView;
import com.cmcm.view.VisibilityFrameLayout;
import com.torrovex.cmvideo.chat.view.PraiseView;

import de.greenrobot.event.EventBus;

/**
 * 主播发布的普通短视频卡片
 */
public class AnchorShortVideoCard extends CommentBaseCard implements View.OnClickListener {

    /**
     * String page type from the latest bindViewHolder or getView call; on a single tap it keys the
     * short-video list given to the player through HomePageDataMgr.buildShortVideoKey.
     */
    private String dataSource;

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String pageType) {
        // Kept for bindCardData and onClick, which build gesture detectors and start activities
        // with this context.
        this.context = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout
                .card_short_video_follow, parent, false);
        // Tags the root with this card under card_id; the holder constructor separately sets the
        // plain tag to the holder, which bindCardData reads back.
        itemView.setTag(R.id.card_id, this);
        RecyclerView.ViewHolder holder = new AnchorShortVideoCardHolder(itemView);
        return holder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, Context context, String pageType) {
        // Nothing is bound when there is no holder, no item view or no context.
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        this.dataSource = pageType;
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageType).size();
        // Bounds check against the current list for this page type: with size 3, positions 0 to 2
        // pass and 3 returns early; with an empty list, size - 1 is -1, so every position from 0
        // up returns.
        if (pos < 0 || pos > (size - 1)) {
            return;
        }
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageType)
                .get(pos);
        View view = viewHolder.itemView;
        bindCardData(view, cardData);
        // Hands the bound card and its position to the inherited storeCardData only after the
        // views are filled.
        storeCardData(pageType, cardData, pos);
    }


    /**
     * List-adapter path: cv is reused only when its tag is already a holder; otherwise a fresh
     * layout is inflated with no parent. pos must be a valid index, since the list is read here
     * without a bounds check.
     */
    @Override
    public View getView(int pos, View cv, String pageType, Context context) {
        this.context = context;
        this.dataSource = pageType;
        if (cv != null && cv.getTag() instanceof AnchorShortVideoCardHolder) {
            cv.getTag();
        } else {
            cv = LayoutInflater.from(context).inflate(R.layout.card_short_video_follow, null);
            // The holder is not kept in a variable because its constructor stores itself as cv's
            // tag, where bindCardData finds it.
            new AnchorShortVideoCardHolder(cv);
        }
        CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageType)
                .get(pos);
        bindCardData(cv, data);
        return cv;
    }

    /**
     * Passed as-is to CMVideoPlayerFragment.startPlayer when the cover is single-tapped.
     */
    private VideoListDownloadWrapper downloadWrapper;

    /**
     * The view must carry an AnchorShortVideoCardHolder as its plain tag, and data.extra must be a
     * FeedBO, or the casts throw ClassCastException. Listeners are set again on each bind, so a
     * recycled row never keeps a listener that belonged to an earlier item.
     */
    private void bindCardData(View view, CardDataBO data) {
        // The listener is told before any view changes, and it gets the inherited numeric pageType
        // field, not the String page type held in dataSource.
        if (cardListener != null) {
            cardListener.onCardUpdate(pageType, data);
        }
        // Replaces the card-wide data that onClick reads; each row has a card of its own, so
        // clicks act on the row's item.
        this.data = data;
        final AnchorShortVideoCardHolder holder = (AnchorShortVideoCardHolder) view.getTag();
        FeedBO feedBO = (FeedBO) data.extra;
        // The resume icon and load progress bar are handed to the cover container on every bind,
        // because the holder may be reused for another item.
        holder.insVideoParent.setVideoResum(holder.ivVideoResume);
        holder.insVideoParent.setVideoProgress(holder.progressVideoLoad);

        holder.avatarImg.displayImage(feedBO.avatarUrl, R.drawable.default_icon);
        holder.avatarImg.setVirefiedImg(feedBO.verifiedIcon);
        // The avatar's label is 12dp square, converted to pixels for the current screen density.
        holder.avatarImg.setLabelSize(DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F));
        holder.avatarImg.setOnClickListener(this);

        // Looked up on each bind and stored on the holder, because the holder constructor does not
        // fetch ins_img_animation.
        holder.insImgAnimation = (ImageView) view.findViewById(R.id.ins_img_animation);

        bindLikeAnimation(holder.insImgAnimation, feedBO);

        holder.nameTv.setText(feedBO.nickName);

        holder.feedShareImg.setVisibility(View.VISIBLE);
        holder.feedShareImg.setOnClickListener(this);
        holder.nameLayout.setOnClickListener(this);
        holder.nameTv.setOnClickListener(this);
        holder.genderImg.setOnClickListener(this);
        holder.levelTv.setOnClickListener(this);

        // Gender is turned into a string for getGenderIcon; a return of -1 means there is no icon,
        // and the gender view is then removed from the layout with GONE.
        int genderRes = AccountInfo.getGenderIcon(feedBO.gender + "", 4);
        if (genderRes != -1) {
            holder.genderImg.setVisibility(View.VISIBLE);
            holder.genderImg.setImageResource(genderRes);
        } else {
            holder.genderImg.setVisibility(View.GONE);
        }
        holder.levelTv.setImageBitmap(Commons.getAvatarBitmap(feedBO.level));

        holder.publishTimeTv.setText(TimeUtil.formatElapsedSeconds(feedBO.publishTime));
        holder.reviewNumIv.setVisibility(View.VISIBLE);
        holder.reviewNumTv.setVisibility(View.VISIBLE);
        holder.reviewNumTv.setText(feedBO.reviewCount + "");

        holder.insVideoParent.displayImage(feedBO.coverUrl, R.drawable.default_bg_new);

        // A new detector is built on every bind and captures this holder and this FeedBO. The
        // touch listener below replaces the previous one, so taps act on the item now shown.
        final GestureDetector gestureDetector = new GestureDetector(context, new CustomSimpleOnGestureListener(feedBO, new CustomSimpleOnGestureListener.EventCalllBack() {
            @Override
            public boolean onSingleTap(FeedBO feedBO) {
                // Numeric page type 1 adds a moments click report with kid 2 and opens the player
                // with source 10; any other page type uses source 2.
                if (pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                    tracer.putInt("kid", 2);
                    tracer.report();
                }
                // The cover that is on screen is captured as a bitmap before the player starts and
                // is passed to startPlayer.
                Bitmap shareBitmap = ImageUtils.captureViewBitmap(holder.insVideoParent.getImageView());
                VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);

                Intent intent = new Intent();
                intent.putExtra("extra_dynamic_comment_like", 0);
                if (pageType == 1) {
                    CMVideoPlayerFragment.startPlayer(context, intent, videoDataInfo, downloadWrapper, shareBitmap, 10, HomePageDataMgr.buildShortVideoKey(dataSource));
                } else {
                    CMVideoPlayerFragment.startPlayer(context, intent, videoDataInfo, downloadWrapper, shareBitmap, 2, HomePageDataMgr.buildShortVideoKey(dataSource));
                }
                if (cardListener != null) {
                    // Event code 11 is sent with the FeedBO and with the type of the card data
                    // bound last.
                    cardListener.onCardEvent((byte) 11, feedBO, AnchorShortVideoCard.this.data.type);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(FeedBO feedBO) {
                // A double tap can only like: on an unliked feed it fires the like button's click,
                // which runs the feed_like_img branch of onClick; an already liked feed is left as
                // it is and the tap is reported as unhandled.
                if (!feedBO.liked) {
                    return holder.feedLikeImg.callOnClick();
                }
                return false;
            }
        }));

        // Returning true consumes every touch, so the container's own click handling does not run
        // and the gesture detector alone tells a single tap from a double tap.
        holder.insVideoParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The caption is hidden when the description is null or empty.
        if (!TextUtils.isEmpty(feedBO.description)) {
            holder.insImgDesc.setVisibility(View.VISIBLE);
            holder.insImgDesc.setText(feedBO.description);
        } else {
            holder.insImgDesc.setVisibility(View.GONE);
        }
        // The like button carries the animation view as a tag, so onClick can reach it without the
        // holder.
        holder.feedLikeImg.setTag(R.id.like_animation_id, holder.insImgAnimation);
        // The like icon follows the stored liked flag; it is set on each bind so a recycled row
        // does not keep the previous item's colour.
        if (feedBO.liked) {
            holder.feedLikeImg.setImageResource(R.drawable.video_follow_like_red);
        } else {
            holder.feedLikeImg.setImageResource(R.drawable.video_follow_like_black);
        }
        holder.feedLikeImg.setOnClickListener(this);
        holder.feedCommentImg.setOnClickListener(this);
        // Delete is shown and wired only when the feed's author is the logged-in account;
        // TextUtils.equals also counts two nulls as equal.
        if (TextUtils.equals(feedBO.userId, AccountManager.getInstance().getAccountId())) {
            holder.feedDeleteImg.setVisibility(View.VISIBLE);
            holder.feedDeleteImg.setOnClickListener(this);
        } else {
            holder.feedDeleteImg.setVisibility(View.GONE);
        }
        holder.cardUserHeader.setOnClickListener(this);
        // Counts go through PraiseView.formatCount; the count and label texts use the inherited
        // clickListener, not this card's onClick.
        holder.insCommentsNum.setText(PraiseView.formatCount(feedBO.commentCount));
        holder.insLikeNum.setText(PraiseView.formatCount(feedBO.likeCount));
        holder.insCommentsNum.setOnClickListener(clickListener);
        holder.insLikeNum.setOnClickListener(clickListener);
        holder.insCommentsDes.setOnClickListener(clickListener);
        holder.insLikeDes.setOnClickListener(clickListener);
        // Comments are bound last, into the video_follow_root container, with the inherited
        // numeric page type.
        bindComments(context, pageType, feedBO, holder.videoFollowRoot);
    }

    /**
     * Dispatches by view id. Profile views open the anchor page and the header opens the detail
     * page, both only when the author is not the current account. The comment button opens the
     * detail page in mode 0, like is throttled by ClickUtil.isFastClick, share posts a ShareEvent
     * on the default EventBus, and delete sends event 16.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Uses the last bound data, the item of this card's own row.
        FeedBO feedBO = (FeedBO) data.extra;
        switch (v.getId()) {
            case R.id.avatar_img:
            case R.id.name_layout:
            case R.id.name_tv:
            case R.id.gender_img:
            case R.id.level_tv:
                // feedBO.userId must be non-null here, since equals is called on it.
                if (!feedBO.userId.equals(AccountManager.getInstance().getAccountId())) {
                    AnchorAct.startWithVideo(context, feedBO.userId, null, 1, true);
                    if (cardListener != null) {
                        cardListener.onCardEvent((byte) 11, feedBO, data.type);
                    }
                }
                break;
            case R.id.card_user_header:
                if (!feedBO.userId.equals(AccountManager.getInstance().getAccountId())) {
                    DynamicDetailActivity.launch(context, feedBO, 3);
                    if (cardListener != null) {
                        cardListener.onCardEvent((byte) 11, feedBO, data.type);
                    }
                    if (pageType == 1) {
                        BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                        tracer.putInt("kid", 1);
                        tracer.report();
                    }
                }
                break;
            case R.id.feed_comment_img: {

                // The list-share report is sent first, with action 2 for comment, 3 for like and 1
                // for share.
                BaseTracer shareTracer = new BaseTracerImpl("kewl_video_listshare").putString("videoid", feedBO.videoId);
                shareTracer.putInt("types", pageType);
                shareTracer.putInt("action", 2);
                shareTracer.putString("kid", "").report();

                if (pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                    tracer.putInt("kid", 5);
                    tracer.report();
                    VideoFollowFra.reportFollowAction(1, (byte) 4);
                }
                DynamicDetailActivity.launch(context, feedBO, 0);

                if (cardListener != null) {
                    cardListener.onCardEvent((byte) 11, feedBO, data.type);
                }
                break;
            }
            // The report is sent on every tap, while the like itself and the moments report are
            // skipped when ClickUtil flags a fast repeated click.
            case R.id.feed_like_img: {
                BaseTracer shareTracer = new BaseTracerImpl("kewl_video_listshare").putString("videoid", feedBO.videoId);
                shareTracer.putInt("types", pageType);
                shareTracer.putInt("action", 3);
                shareTracer.putString("kid", "").report();
                if (!ClickUtil.isFastClick()) {
                    // The animation view comes from the tag set in bindCardData; a view without
                    // that tag passes null.
                    likeFeed(feedBO, (ImageView) v.getTag(R.id.like_animation_id));
                    if (pageType == 1) {
                        BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                        tracer.putInt("kid", 4);
                        tracer.report();
                        VideoFollowFra.reportFollowEvent(1, (byte) 4);
                    }
                }
                break;
            }
            case R.id.feed_share_img: {
                BaseTracer shareTracer = new BaseTracerImpl("kewl_video_listshare").putString("videoid", feedBO.videoId);
                shareTracer.putInt("types", pageType);
                shareTracer.putInt("action", 1);
                shareTracer.putString("kid", "").report();
                VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);
                // The converted video info gets access status (1, 2), a refreshStatus call and the
                // shareFromCard flag before it is put into the share event.
                videoDataInfo.statusInfo.access_status(1, 2);
                videoDataInfo.refreshStatus();
                videoDataInfo.shareFromCard = true;
                ShareEvent shareEvent = new ShareEvent();
                shareEvent.videoInfo = videoDataInfo;
                shareEvent.source = 3;
                // Posting on the default EventBus leaves the share screen to whichever subscriber
                // handles ShareEvent; this card always sends source 3.
                EventBus.getDefault().post(shareEvent);

                if (cardListener != null) {
                    cardListener.onCardEvent((byte) 15, feedBO, data.type);
                }
                break;
            }
            case R.id.ins_video_img:
                if (pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                    tracer.putInt("kid", 2);
                    tracer.report();
                }
                DynamicDetailActivity.launch(context, feedBO, 3);
                if (cardListener != null) {
                    cardListener.onCardEvent((byte) 11, feedBO, data.type);
                }
                break;
            case R.id.feed_delete_img:
                if (cardListener != null) {
                    // Event 16 carries the CardDataBO itself, while the other events carry the
                    // FeedBO.
                    cardListener.onCardEvent((byte) 16, data, data.type);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Caches the layout's child views once per inflated view and stores itself as the root's plain
     * tag, which getView and bindCardData read back.
     */
    public static class AnchorShortVideoCardHolder extends RecyclerView.ViewHolder {
        View cardUserHeader;
        RoundImageView avatarImg;
        TextView nameTv;
        ImageView genderImg;
        ImageView levelTv;
        TextView publishTimeTv;
        TextView reviewNumTv;
        ImageView reviewNumIv;
        /**
         * Not set by the constructor; bindCardData fills it on each bind.
         */
        ImageView insImgAnimation;
        public VisibilityFrameLayout insVideoParent;
        public ProgressBar progressVideoLoad;
        public DetachedImageView ivVideoResume;
        ImageView feedLikeImg;
        ImageView feedCommentImg;
        ImageView feedShareImg;
        ImageView feedDeleteImg;
        TextView insCommentsNum;
        TextView insLikeNum;
        TextView insCommentsDes;
        TextView insLikeDes;
        Group nameLayout;
        Group feedDescRoot;
        TextView insImgDesc;
        ViewGroup videoFollowRoot;


        public AnchorShortVideoCardHolder(View itemView) {
            super(itemView);
            cardUserHeader = itemView.findViewById(R.id.card_user_header);
            avatarImg = (RoundImageView) itemView.findViewById(R.id.avatar_img);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            genderImg = (ImageView) itemView.findViewById(R.id.gender_img);
            levelTv = (ImageView) itemView.findViewById(R.id.level_tv);
            publishTimeTv = (TextView) itemView.findViewById(R.id.publish_time_tv);
            reviewNumTv = (TextView) itemView.findViewById(R.id.review_num_tv);
            reviewNumIv = (ImageView) itemView.findViewById(R.id.review_num_iv);
            insVideoParent = (VisibilityFrameLayout) itemView.findViewById(R.id.ins_video_parent);
            progressVideoLoad = (ProgressBar) itemView.findViewById(R.id.progress_video_load);
            ivVideoResume = (DetachedImageView) itemView.findViewById(R.id.iv_video_resume);
            feedLikeImg = (ImageView) itemView.findViewById(R.id.feed_like_img);
            feedCommentImg = (ImageView) itemView.findViewById(R.id.feed_comment_img);
            feedShareImg = (ImageView) itemView.findViewById(R.id.feed_share_img);
            feedDeleteImg = (ImageView) itemView.findViewById(R.id.feed_delete_img);
            insCommentsNum = (TextView) itemView.findViewById(R.id.ins_comments_num);
            insLikeNum = (TextView) itemView.findViewById(R.id.ins_like_num);
            insCommentsDes = (TextView) itemView.findViewById(R.id.ins_comments_des);
            insLikeDes = (TextView) itemView.findViewById(R.id.ins_like_des);
            nameLayout = (Group) itemView.findViewById(R.id.name_layout);
            feedDescRoot = itemView.findViewById(R.id.feed_desc_root);
            insImgDesc = (TextView) itemView.findViewById(R.id.ins_img_desc);
            videoFollowRoot = (ViewGroup) itemView.findViewById(R.id.video_follow_root);
            // Barrier and group members are set in code: barrier1 follows img_follow_cheez and
            // ins_img_desc, and barrier follows only the like button.
            Barrier barrier1 = (Barrier) itemView.findViewById(R.id.barrier1);
            barrier1.setReferencedIds(new int[]{
                    R.id.img_follow_cheez, R.id.ins_img_desc
            });
            Barrier barrier = (Barrier) itemView.findViewById(R.id.barrier);
            barrier.setReferencedIds(new int[]{
                    R.id.feed_like_img
            });
            // feedDescRoot is a Group that holds only the description text.
            feedDescRoot.setReferencedIds(new int[]{
                    R.id.ins_img_desc
            });
            // Grouping name, gender and level keeps them together; click listeners are set on each
            // of the three views.
            nameLayout.setReferencedIds(new int[]{
                    R.id.name_tv, R.id.gender_img, R.id.level_tv
            });
            // This plain tag is distinct from the card_id tag set in createViewHolder.
            itemView.setTag(this);
        }
    }
}
