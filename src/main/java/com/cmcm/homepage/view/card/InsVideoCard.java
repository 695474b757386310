/*
 * Binds one video feed entry from the home-page card list into a row and turns taps on it into
 * navigation, tracking and listener events. Either onBindViewHolder (RecyclerView) or getView
 * (list adapter) fetches the CardDataBO by position and passes it to bindCardData. bindCardData
 * fills the InsVideoCardHolder kept in the item view's tag and records the entry in the card's
 * data field. onClick reads that field when a tap arrives, so it acts on whichever entry was bound
 * last. Event 11 goes to cardListener after the player, a feed page or a profile is opened, and
 * event 16 goes to it when delete is tapped.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.content.Intent;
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

/**
 * Feed card for a single video post, with avatar, name, cover, like, comment and delete actions
 * and inline comments. Each row has an instance of its own, so click handling reads the data
 * bound last, the row's.
 */
public class InsVideoCard extends CommentBaseCard implements View.OnClickListener{

    /**
     * Handed as is to CMVideoPlayerFragment.launch on a single tap on the cover; it is assigned
     * from outside this class.
     */
    public VideoListDownloadWrapper videoListDownloader;
    /**
     * Set only by onBindViewHolder and read by the single-tap handler to pick the page source for
     * the player, so the getView path leaves it at whatever the last RecyclerView bind stored.
     */
    private String pageKey;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String pageKey) {
        // Kept in the field because bindCardData and onClick use it later to create the gesture
        // detector and open pages.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.card_ins_video_follow, parent, false);
        // The card_id tag lets code holding the row view find this card, while the holder
        // constructor claims the plain tag for itself.
        view.setTag(R.id.card_id, this);
        return new InsVideoCardHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String pageKey) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        this.pageKey = pageKey;
        // Valid positions run from 0 to size - 1, for example 0..4 for five cards; an empty list
        // gives maxPos -1, so nothing binds and the row keeps its old content.
        int minPos = 0;
        int maxPos = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,pageKey).size() - 1;
        if (position >= minPos && position <= maxPos) {
            CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,pageKey).get(position);
            bindCardData(holder.itemView,data);
            // The entry is stored only after binding has finished.
            storeCardData(pageKey,data,position);
        }
    }

    @Override
    public final View getView(int position, View convertView, String pageKey, Context context) {
        this.context = context;
        View view;
        // A convert view is reused only if its tag is our holder; otherwise a fresh layout is
        // inflated and the new holder attaches itself through setTag, so its reference is not kept
        // here.
        if (convertView != null && convertView.getTag() instanceof InsVideoCardHolder) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.card_ins_video_follow, null);
            new InsVideoCardHolder(view);
        }
        // There is no range check on this path, so callers must pass an index inside the list.
        CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,pageKey).get(position);
        bindCardData(view,data);
        return  view;
    }

    private void bindCardData(View view,final CardDataBO data){
        if(cardListener != null){
            cardListener.onCardUpdate(pageType,data);
        }
        // Later calls overwrite this field when the row shows another feed.
        this.data = data;
        // Relies on the InsVideoCardHolder constructor having set itself as the view's tag.
        final InsVideoCardHolder holder = (InsVideoCardHolder)view.getTag();
        // The entry's extra must be a FeedBO, or this cast fails.
        final FeedBO feedBO = (FeedBO) data.extra;
        // The resume icon and load progress bar are handed to the cover container, which manages
        // them.
        holder.insVideoParent.setVideoResum(holder.ivVideoResume);
        holder.insVideoParent.setVideoProgress(holder.progressVideoLoad);
        holder.avatarImg.displayImage(feedBO.avatarUrl, R.drawable.default_icon);
        holder.avatarImg.setVirefiedImg(feedBO.verifiedType);
        holder.avatarImg.setVerifiedImgSize(DimenUtils.dpToPx(12F), DimenUtils.dpToPx(12F));
        holder.avatarImg.setOnClickListener(this);

        // Looked up on every bind rather than in the holder constructor, and then stored on the
        // holder.
        holder.animationImage = (ImageView) view.findViewById(R.id.ins_img_animation);
        bindLikeAnimation(holder.animationImage, feedBO);
        holder.nameTv.setText(feedBO.nickname);
        holder.feedShareImg.setVisibility(View.GONE);
        holder.nameLayout.setOnClickListener(this);
        holder.nameTv.setOnClickListener(this);
        holder.genderImg.setOnClickListener(this);
        holder.levelImg.setOnClickListener(this);
        // The gender is passed as a string; a result of -1 means there is no icon, so the view is
        // hidden.
        int genderId = AccountInfo.getGenderIcon(feedBO.gender + "", 4);
        if (genderId != -1) {
            holder.genderImg.setVisibility(View.VISIBLE);
            holder.genderImg.setImageResource(genderId);
        } else {
            holder.genderImg.setVisibility(View.GONE);
        }
        holder.levelImg.setImageBitmap(UserUtils.createBadgeBitmap(feedBO.level));
        holder.publishTimeTv.setText(TimeUtil.formatElapsedSeconds(feedBO.publishTime));
        holder.reviewNumTv.setText(feedBO.reviewNum + "");
        holder.insVideoParent.displayImage(feedBO.coverUrl, R.drawable.default_bg_new);
        // Drawing cache is enabled here so that getDrawingCache in the single-tap handler can hand
        // the player a bitmap of the shown cover.
        holder.insVideoParent.setDrawingCacheEnabled(true);
        // A new detector is built on each bind and captures this bind's feedBO and holder, so its
        // taps act on the feed shown when it was created.
        final GestureDetector detector = new GestureDetector(context, new CustomSimpleOnGestureListener(feedBO, new CustomSimpleOnGestureListener.EventCalllBack() {
            @Override
            public boolean onSingleTap(FeedBO feedBO) {
                // Tracking with kid 2 and the 1202 report is sent only when pageType is 1.
                if(pageType == 1){
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 2);
                    tracer.report();
                    PostALGDataUtil.report(1202);
                }
                VideoDataInfo info = FeedBO.toVideoDataInfo(null, feedBO);
                Intent intent = new Intent();
                intent.putExtra("extra_dynamic_comment_like", 0);
                CMVideoPlayerFragment.launch(context,
                        intent, info, videoListDownloader,
                        holder.insVideoParent.getDrawingCache(),
                        33,
                        HomePageDataMgr.getPageSource(pageKey),columnIndex,columnCount);
                if(cardListener != null){
                    cardListener.onCardEvent((byte) 11,
                            feedBO,InsVideoCard.this.data.type);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(FeedBO bo) {
                // A double tap likes only a feed that is not liked yet, and never unlikes.
                // callOnClick runs onClick's like branch, including its fast-click guard and
                // tracking, and returns true only if a listener ran.
                if (!bo.isLiked) {
                    return holder.feedLikeImg.callOnClick();
                }
                return false;
            }
        }));

        // Returning true consumes every touch, so all taps on the cover reach the app only through
        // the detector.
        holder.insVideoParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                detector.onTouchEvent(e);
                return true;
            }
        });

        if (!TextUtils.isEmpty(feedBO.description)) {
            holder.insImgDesc.setVisibility(View.VISIBLE);
            holder.insImgDesc.setText(feedBO.description);
        } else {
            holder.insImgDesc.setVisibility(View.GONE);
        }

        // onClick's like branch reads this tag to pass the animation view to likeFeed.
        holder.feedLikeImg.setTag(R.id.like_animation_id, holder.animationImage);
        if (feedBO.isLiked) {
            holder.feedLikeImg.setImageResource(R.drawable.video_follow_like_red);
        } else {
            holder.feedLikeImg.setImageResource(R.drawable.video_follow_like_black);
        }
        holder.feedLikeImg.setOnClickListener(this);
        holder.feedCommentImg.setOnClickListener(this);
        // Delete is offered only when the feed's uid equals the signed-in account id; a hidden
        // button keeps any earlier listener but cannot be tapped while GONE.
        if (TextUtils.equals(feedBO.uid, AccountManager.getInstance().getAccountId())) {
            holder.feedDeleteImg.setVisibility(View.VISIBLE);
            holder.feedDeleteImg.setOnClickListener(this);
        } else {
            holder.feedDeleteImg.setVisibility(View.GONE);
        }

        holder.userHeader.setOnClickListener(this);
        holder.insCommentsNum.setText(CommonsSDK.formatCount(feedBO.commentCount));
        holder.insLikeNum.setText(CommonsSDK.formatCount(feedBO.likeCount));
        // The count and label texts use the inherited clickListener instead of this card's
        // onClick.
        holder.insCommentsNum.setOnClickListener(clickListener);
        holder.insLikeNum.setOnClickListener(clickListener);
        holder.insCommentsDes.setOnClickListener(clickListener);
        holder.insLikeDes.setOnClickListener(clickListener);
        // Comments are bound last, into the root view group of the row.
        bindComments(context,pageType,feedBO,holder.videoFollowRoot);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // Taps are ignored until an entry whose extra is a FeedBO has been bound.
        if(data!=null&&data.extra instanceof FeedBO){
            FeedBO feedBO =(FeedBO)data.extra;
            if (viewId == R.id.card_user_header) {
                // Tapping the header of one's own post does nothing, so no page opens and no event
                // or tracking is sent.
                if (feedBO.uid.equals(AccountManager.getInstance().getAccountId())) {
                    return;
                }
                CalvaTraClient
                        .getInstance()
                        .liveInterface.openFeed(context, feedBO, 3);
                if(cardListener != null){
                    cardListener.onCardEvent((byte) 11,
                            feedBO,data.type);
                }
                if(pageType == 1){
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 1);
                    tracer.report();
                }
            }else if(viewId == R.id.avatar_img || viewId == R.id.name_layout || viewId == R.id.name_tv
                    || viewId == R.id.gender_img || viewId == R.id.level_tv){
                // Profile taps open the author's page only for other users' posts.
                if (feedBO.uid.equals(AccountManager.getInstance().getAccountId())) {
                    return;
                }
                CalvaTraClient
                        .getInstance()
                        .liveInterface.openAnchorPage(context, feedBO.uid, null, 1, true);
                if(cardListener != null){
                    cardListener.onCardEvent((byte) 11,
                            feedBO,data.type);
                }
            }else if (viewId == R.id.feed_like_img) {
                // Rapid repeat taps are dropped so that a single like is not sent twice.
                if(ClickUtil.isFastDoubleClick()){
                    return;
                }
                // The animation view comes from the tag set in bindCardData, and it is null if
                // that tag was never set.
                likeFeed(feedBO, (ImageView) v.getTag(R.id.like_animation_id));
                if(pageType == 1){
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 4);
                    tracer.report();
                    FollowReportUtil.reportFollowLike(1, (byte) 2);
                }
            } else if (viewId == R.id.ins_video_img) {
                if(pageType == 1){
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 2);
                    tracer.report();
                }
                CalvaTraClient
                        .getInstance()
                        .liveInterface.openFeed(context, feedBO, 3);
                if(cardListener != null){
                    cardListener.onCardEvent((byte) 11,
                            feedBO,data.type);
                }
            }else if(viewId == R.id.feed_comment_img){
                if(pageType == 1){
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 5);
                    tracer.report();
                    FollowReportUtil.reportFollowComment(1, (byte) 2);
                }
                // Unlike the header and cover branches, which pass 3 to openFeed, this branch
                // passes 0.
                CalvaTraClient
                        .getInstance()
                        .liveInterface.openFeed(context, feedBO, 0);
                if(cardListener != null){
                    cardListener.onCardEvent((byte) 11,
                            feedBO,data.type);
                }
            } else if (viewId == R.id.feed_delete_img) {
                // Delete passes the whole CardDataBO rather than the FeedBO, with event code 16.
                if(cardListener != null){
                    cardListener.onCardEvent((byte) 16,
                            data,data.type);
                }
            }
        }

    }

    /**
     * Caches the row's subviews once per inflated layout; bindCardData finds it again through the
     * item view's tag.
     */
    public static class InsVideoCardHolder extends RecyclerView.ViewHolder {
        View userHeader;
        RoundImageView avatarImg;
        TextView nameTv;
        ImageView genderImg;
        ImageView levelImg;
        TextView publishTimeTv;
        TextView reviewNumTv;
        public VisibilityFrameLayout insVideoParent;
        public ProgressBar progressVideoLoad;
        public DetachedImageView ivVideoResume;
        ImageView animationImage;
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
        public InsVideoCardHolder(View itemView) {
            super(itemView);
            userHeader = itemView.findViewById(R.id.card_user_header);
            avatarImg = (RoundImageView) itemView.findViewById(R.id.avatar_img);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            genderImg = (ImageView) itemView.findViewById(R.id.gender_img);
            levelImg = (ImageView) itemView.findViewById(R.id.level_tv);
            publishTimeTv = (TextView) itemView.findViewById(R.id.publish_time_tv);
            reviewNumTv = (TextView) itemView.findViewById(R.id.review_num_tv);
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
            feedDescRoot = (Group) itemView.findViewById(R.id.feed_desc_root);
            insImgDesc = (TextView) itemView.findViewById(R.id.ins_img_desc);
            videoFollowRoot = (ViewGroup) itemView.findViewById(R.id.video_follow_root);

            // The barrier and group members are set in code, so these views must exist in
            // card_ins_video_follow.
            Barrier barrier1 = (Barrier) itemView.findViewById(R.id.barrier1);
            barrier1.setReferencedIds(new int[]{R.id.img_follow_cheez, R.id.ins_img_desc});
            Barrier barrier2 = (Barrier) itemView.findViewById(R.id.barrier);
            barrier2.setReferencedIds(new int[]{R.id.feed_like_img});
            feedDescRoot.setReferencedIds(new int[]{R.id.ins_img_desc});
            // Grouping name, gender and level lets nameLayout's click listener cover all three.
            nameLayout.setReferencedIds(new int[]{R.id.name_tv, R.id.gender_img, R.id.level_tv});
            itemView.setTag(this);
        }
    }
}
