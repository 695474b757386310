/*
 * Binds an image post from the home-page feed into a card with the author header, the picture,
 * like, comment, share and delete controls, counters and an optional description. Both getView and
 * the RecyclerView path end in bindCard, which stores the bound CardDataBO in data and registers
 * this card as the click listener on most controls. onClick then branches on the clicked view's id
 * and reads the post from data. Touches on the picture go through a GestureDetector instead: a
 * single tap opens the post, and a double tap on an unliked post clicks the like button. When
 * pageType is 1, most actions also send a kewl_moments_cl trace with the feed id and a kid value
 * that differs per control.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.event.ShareEvent;
import com.cmcm.dynamic.presenter.FeedPresenter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.util.ClickUtil;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.FollowReportUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.ServerFrescoImage;
import com.facebook.drawee.controller.ControllerListener;

import de.greenrobot.event.EventBus;

/**
 * 图片CARD
 */
public class InsImgCard extends CommentBaseCard implements View.OnClickListener {


    /**
     * Finds every child view once. The constructor also sets up the ConstraintLayout barriers and
     * groups in code, then stores itself as the root's unkeyed tag, which getView and bindCard
     * read back.
     */
    public static class InsImgCardHolder extends RecyclerView.ViewHolder {

        // 点击用户区域
        View userHeader;

        // 用户头像
        RoundImageView avatarImg;

        // 点赞动画
        ImageView insImgAnimation;

        // 用户名
        TextView nameText;

        // 性别标识
        ImageView genderImg;

        // 等级标识
        ImageView levelImg;

        // 发布时间
        TextView publishTimeText;

        // 评论数
        TextView reviewNumText;

        // 图片
        ServerFrescoImage insImg;

        // 点赞图标
        ImageView likeImg;

        // 评论图标
        ImageView commentImg;

        // 分享图标
        ImageView shareImg;

        // 删除图标
        ImageView deleteImg;

        // Follow 图标和标题
        ViewGroup followRoot;

        //评论数字
        TextView commentsNumText;

        //点赞数字
        TextView likeNumText;

        //评论描述
        TextView commentsDesText;

        //点赞描述
        TextView likeDesText;

        /**
         * Group over the name, gender and level views; onClick handles its id together with theirs
         * as one target.
         */
        Group nameLayout;

        /**
         * Visibility handle for the description: bindCard shows or hides this group rather than
         * the text view.
         */
        Group descRoot;
        TextView insImgDesc;

        public InsImgCardHolder(View convertView) {
            super(convertView);
            // 用户区域
            userHeader = convertView.findViewById(R.id.card_user_header);

            // 头像图片
            avatarImg = convertView.findViewById(R.id.avatar_img);

            // 点赞动画
            insImgAnimation = convertView.findViewById(R.id.ins_img_animation);

            // 姓名文本
            nameText = convertView.findViewById(R.id.name_tv);

            // 性别图标
            genderImg = convertView.findViewById(R.id.gender_img);

            // 等级图标
            levelImg = convertView.findViewById(R.id.level_tv);

            // 发布时间文本
            publishTimeText = convertView.findViewById(R.id.publish_time_tv);

            // 评论数文本
            reviewNumText = convertView.findViewById(R.id.review_num_tv);

            // 动态上传的图片
            insImg = convertView.findViewById(R.id.ins_img);

            // 点赞图标
            likeImg = convertView.findViewById(R.id.feed_like_img);
            // 评论图标
            commentImg = convertView.findViewById(R.id.feed_comment_img);
            // 分享图标
            shareImg = convertView.findViewById(R.id.feed_share_img);

            // 删除图标
            deleteImg = convertView.findViewById(R.id.feed_delete_img);

            // follow区域
            followRoot = convertView.findViewById(R.id.video_follow_root);

            //评论数字
            commentsNumText = convertView.findViewById(R.id.ins_comments_num);

            //点赞数字
            likeNumText = convertView.findViewById(R.id.ins_like_num);

            //评论描述
            commentsDesText = convertView.findViewById(R.id.ins_comments_des);

            //点赞描述
            likeDesText = convertView.findViewById(R.id.ins_like_des);

            nameLayout = convertView.findViewById(R.id.name_layout);

            descRoot = convertView.findViewById(R.id.feed_desc_root);
            insImgDesc = convertView.findViewById(R.id.ins_img_desc);

            Barrier barrier = convertView.findViewById(R.id.barrier1);
            // The referenced ids are set here in code, so the barrier follows whichever of the
            // follow button and the description reaches further in its direction.
            barrier.setReferencedIds(new int[]{R.id.img_follow_cheez, R.id.ins_img_desc});

            Barrier barrier2 = convertView.findViewById(R.id.barrier);
            barrier2.setReferencedIds(new int[]{R.id.feed_like_img});

            // Hiding a ConstraintLayout Group hides every view it references; this is how descRoot
            // and nameLayout control their members.
            descRoot.setReferencedIds(new int[]{R.id.ins_img_desc});
            nameLayout.setReferencedIds(new int[]{R.id.name_tv, R.id.gender_img, R.id.level_tv});
            convertView.setTag(this);
        }
    }

    @Override
    public final View getView(int pos, View convertView, final String dataKey, Context context2) {
        this.context = context2;
        // A view is inflated only when none is given or its tag is not an InsImgCardHolder. The
        // holder's constructor tags the view, so the new object does not need to be kept.
        if (convertView == null || !(convertView.getTag() instanceof InsImgCardHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_ins_image_follow, null);
            new InsImgCardHolder(convertView);
        }
        // Unlike onBindViewHolder, this path has no range check, so pos must be a valid index in
        // the dataKey list.
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).get(pos);
        bindCard(convertView, cardData);
        return convertView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context2, final String dataKey) {
        // The context is kept in the field because bindCard and its click and gesture handlers use
        // the field, not a parameter.
        context = context2;
        View rootView = LayoutInflater.from(context).inflate(R.layout.card_ins_image_follow, parent, false);
        rootView.setTag(R.id.card_id, this);
        return new InsImgCardHolder(rootView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, Context context, String dataKey) {
        // The context argument is only null-checked; binding uses the context field stored by
        // onCreateViewHolder or getView.
        if (viewHolder == null || viewHolder.itemView == null || context == null) {
            return;
        }
        int count = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).size();
        // A position outside the list binds nothing, and so does any position when the list is
        // empty.
        if (pos < 0 || pos > count - 1) {
            return;
        }
        CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataKey).get(pos);
        View convertView = viewHolder.itemView;
        bindCard(convertView, cardData);
    }

    private void bindCard(final View convertView, CardDataBO cardData) {
        // data holds the last bound card; onClick reads the feed from it. Each row has a card of
        // its own, so that is the row that was clicked.
        data = cardData;
        // The listener hears about each bind before any view is filled.
        if (cardListener != null) {
            cardListener.onCardUpdate(pageType, cardData);
        }
        final InsImgCardHolder holder = (InsImgCardHolder) convertView.getTag();
        final FeedBO feed = (FeedBO) cardData.extra;

        //Header沿用
        holder.avatarImg.displayImage(feed.avatarUrl, R.drawable.default_icon);
        holder.avatarImg.setVirefiedImg(feed.verifiedType);
        holder.avatarImg.setLabelSize(DimenUtils.dpToPx(12), DimenUtils.dpToPx(12));
        holder.avatarImg.setOnClickListener(this);
        holder.nameText.setText(feed.userName);
        holder.nameLayout.setOnClickListener(this);
        holder.nameText.setOnClickListener(this);
        holder.genderImg.setOnClickListener(this);
        holder.levelImg.setOnClickListener(this);
        // getGenderIcon receives the gender as a string; -1 means there is no icon, and the view
        // is hidden.
        int id = AccountInfo.getGenderIcon(feed.gender + "", 4);
        if (id != -1) {
            holder.genderImg.setVisibility(View.VISIBLE);
            holder.genderImg.setImageResource(id);
        } else {
            holder.genderImg.setVisibility(View.GONE);
        }
        holder.levelImg.setImageBitmap(UserUtils.createBadgeBitmap(feed.level));
        holder.publishTimeText.setText(TimeUtil.formatElapsedSeconds(feed.publishTime));
        holder.reviewNumText.setText(feed.reviewNum + "");


        // The feed id is stored on the image so the failure callbacks can report it. They read the
        // tag when they fire, so they name whichever feed the view holds at that moment.
        holder.insImg.setTag(feed.feedId);
        holder.insImg.displayImage(feed.imageUrl, R.drawable.default_bg_new, new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                // Intermediate failures and final failures both report the same feed id.
                FeedPresenter.getInstance();
                FeedPresenter.onImageLoadFailed((String) holder.insImg.getTag());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                FeedPresenter.getInstance();
                FeedPresenter.onImageLoadFailed((String) holder.insImg.getTag());
            }

            @Override
            public void onRelease(String id) {
            }
        });

        // A new detector is built on every bind around this bind's feed; the touch listener below
        // hands it every event on the picture.
        final GestureDetector detector = new GestureDetector(context, new CustomSimpleOnGestureListener(feed, new CustomSimpleOnGestureListener.EventCalllBack() {
            @Override
            public boolean onSingleTap(FeedBO feedBO) {
                // Single tap: with pageType 1, a kid 2 trace and PostALGDataUtil.post(1202) are
                // sent first. Then the post is opened in mode 3 and card event 11 is sent.
                if (pageType == 1) {
                    final BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.feedId);
                    tracer.putInt("kid", 2);
                    tracer.report();
                    PostALGDataUtil.post(1202);
                }

                CalvaTraClient.getInstance().liveInterface.openFeed(context, feedBO, 3);
                if (cardListener != null) {
                    cardListener.onCardEvent((byte) 11, feedBO, data.type);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(FeedBO feedBO) {
                // A double tap can only like. On an unliked post it clicks the like button, so the
                // fast-click guard, likeFeed and the tracing in onClick all run. On a liked post
                // it returns false and nothing happens.
                if (!feedBO.liked) {
                    return holder.likeImg.callOnClick();
                } else {
                    return false;
                }
            }
        }));
        holder.insImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true keeps every event of the gesture coming to this listener, which
                // the detector needs in order to tell a single tap from a double tap.
                detector.onTouchEvent(event);
                return true;
            }
        });

        // 点赞图标
        if (feed.liked) {
            holder.likeImg.setImageResource(R.drawable.video_follow_like_red);
        } else {
            holder.likeImg.setImageResource(R.drawable.video_follow_like_black);
        }
        // The animation view travels on the like button's tag so onClick can find it from the
        // clicked view alone.
        holder.likeImg.setTag(R.id.like_animation_id, holder.insImgAnimation);
        bindLikeAnimation(holder.insImgAnimation, feed);
        holder.likeImg.setOnClickListener(this);

        holder.commentImg.setOnClickListener(this);
        holder.shareImg.setOnClickListener(this);
        // 删除按钮
        if (TextUtils.equals(feed.userId, AccountManager.getInstance().getAccountId())) {
            // The delete button shows only when the post's user id equals the signed-in account
            // id.
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(this);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }
        // 点击user跳转
        holder.userHeader.setOnClickListener(this);
        bindFollowView(context, pageType, feed, holder.followRoot);

        //点赞数评论数
        holder.commentsNumText.setText(CommonsSDK.formatCount(feed.commentCount));
        holder.likeNumText.setText(CommonsSDK.formatCount(feed.likeCount));
        // Counters and their captions go to clickListener, not to this card's onClick.
        holder.commentsNumText.setOnClickListener(clickListener);
        holder.likeNumText.setOnClickListener(clickListener);
        holder.commentsDesText.setOnClickListener(clickListener);
        holder.likeDesText.setOnClickListener(clickListener);

        //内容
        if (!TextUtils.isEmpty(feed.description)) {
            holder.descRoot.setVisibility(View.VISIBLE);
            holder.insImgDesc.setText(feed.description);
        } else {
            holder.descRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        final FeedBO feedBO;
        // The post comes from data, the card bound last; if data holds no FeedBO, the click does
        // nothing.
        if (data != null && data.extra instanceof FeedBO) {
            feedBO = (FeedBO) (data.extra);
        } else {
            return;
        }

        int viewId = v.getId();
        // Header taps on the signed-in user's own post are ignored. Otherwise the post is opened,
        // card event 17 is sent and, for pageType 1, a kid 1 trace follows. userId must be
        // non-null here because equals is called on it.
        if (viewId == R.id.card_user_header) {
            //如果不是自己则跳转
            if (feedBO.userId.equals(AccountManager.getInstance().getAccountId())) {
                return;
            }
            CalvaTraClient.getInstance().liveInterface.openFeed(context, feedBO, 3);
            if (cardListener != null) {
                cardListener.onCardEvent((byte) 17, feedBO, data.type);
            }
            if (pageType == 1) {
                final BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.feedId);
                tracer.putInt("kid", 1);
                tracer.report();
            }
        } else if (viewId == R.id.avatar_img || viewId == R.id.name_layout || viewId == R.id.name_tv
                || viewId == R.id.gender_img || viewId == R.id.level_tv) {
            //如果不是自己则跳转主页
            if (feedBO.userId.equals(AccountManager.getInstance().getAccountId())) {
                return;
            }
            // Author taps open the author's page by user id rather than the post, then report card
            // event 11.
            CalvaTraClient.getInstance().liveInterface.openAnchorPage(context, feedBO.userId, null, 1, true);

            if (cardListener != null) {
                cardListener.onCardEvent((byte) 11, feedBO, data.type);
            }
        } else if (viewId == R.id.feed_like_img) {  //点赞
            if (ClickUtil.isFastDoubleClick()) {
                return;  //防止连续点赞
            }
            //初始化ins动画
            final ImageView insImgAnimation = (ImageView) v.getTag(R.id.like_animation_id);
            //点赞
            likeFeed(feedBO, insImgAnimation);

            // Like tracing runs after likeFeed and sends kid 4 plus a follow-like report.
            if (pageType == 1) {
                final BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.feedId);
                tracer.putInt("kid", 4);
                tracer.report();
                FollowReportUtil.reportFollowLike(1, (byte) 1);
            }
        } else if (viewId == R.id.ins_img) {    //点击图片放大
            if (pageType == 1) {
                final BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.feedId);
                tracer.putInt("kid", 2);
                tracer.report();
            }
            //放大列表
            CalvaTraClient.getInstance().liveInterface.openFeed(context, feedBO, 3);
            if (cardListener != null) {
                cardListener.onCardEvent((byte) 11, feedBO, data.type);
            }
        } else if (viewId == R.id.feed_comment_img) {//跳转评论列表
            // Comment taps also open the post in mode 3, after a kid 5 trace and a follow-comment
            // report.
            if (pageType == 1) {
                final BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.feedId);
                tracer.putInt("kid", 5);
                tracer.report();
                FollowReportUtil.reportFollowComment(1, (byte) 1);
            }
            CalvaTraClient.getInstance().liveInterface.openFeed(context, feedBO, 3);
            if (cardListener != null) {
                cardListener.onCardEvent((byte) 11, feedBO, data.type);
            }
        } else if (viewId == R.id.feed_share_img) { //分享
            if (pageType == 1) {
                final BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.feedId);
                tracer.putInt("kid", 6);
                tracer.report();
            }
            // Sharing is requested by posting a ShareEvent with the image URL and type 1 on the
            // default EventBus; its subscribers do the sharing.
            ShareEvent shareEvent = new ShareEvent();
            shareEvent.imageUrl = feedBO.imageUrl;
            shareEvent.type = 1;
            EventBus.getDefault().post(shareEvent);
        } else if (viewId == R.id.feed_delete_img) { //删除
            if (cardListener != null) {
                // Deletion is only reported from here: event 16 goes out with the whole CardDataBO
                // rather than the feed, and this method removes nothing.
                cardListener.onCardEvent((byte) 16, data, data.type);
            }
        }
    }
}
