/*
 * Shows one short-video feed entry on a personal page and turns taps on it into navigation, likes,
 * shares and deletions. onCreateViewHolder or getView inflate the layout and build a holder that
 * stores itself as the root view's tag. onBindViewHolder and getView then fetch the CardDataBO for
 * the page key and position from HomePageDataMgr and hand it to bindCardViews. Binding copies that
 * card into the shared data field and records dataKey. Both the gesture callbacks and onClick read
 * those fields later, so a row must be bound before its taps are handled.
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
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 个人主页视频卡片
 */
public class PersonalShortVideoCard extends CommentBaseCard  implements View.OnClickListener {
    /**
     * Handed unchanged to CMVideoPlayerFragment.launch on a single tap of the cover; nothing in
     * this class assigns it, so it is set from outside.
     */
    public VideoListDownloadWrapper downloadWrapper;

    /**
     * Page key of the latest bind; the single-tap handler turns it into a page source with
     * HomePageDataMgr.getPageSource when launching the player.
     */
    private String dataKey;

    /**
     * Keeps the context for later launches and tags the inflated root with this card under
     * R.id.card_id; the holder constructor separately stores itself as the root's plain tag, which
     * bindCardViews reads back.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, Context context, String pageKey) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.card_short_video_follow, parent, false);
        PersonalShortVideoCard.PersonalShortVideoCardHolder holder = new PersonalShortVideoCard.PersonalShortVideoCardHolder(view);
        view.setTag(R.id.card_id, this);
        return holder;
    }

    /**
     * Resolves the card for pos from the HOME_PAGE list of pageKey, binds it and then stores it
     * with storeCardData; a null holder, item view or context binds nothing.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos, Context context, String pageKey) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // dataKey is updated before the range check, so even an out-of-range call changes the page
        // key used by later single taps.
        dataKey = pageKey;
        // Valid positions run from 0 to size - 1: with 3 cards, pos 3 or -1 returns here and the
        // row keeps whatever it showed before.
        if (pos < 0 || pos > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).size() - 1) {
            return;
        }
        View itemView = holder.itemView;
        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).get(pos);

        bindCardViews(itemView, cardDataBO);
        storeCardData(pageKey, cardDataBO, pos);
    }

    /**
     * ListView-style path: unlike onBindViewHolder it does not call storeCardData, but it binds
     * through the same bindCardViews.
     */
    @Override
    public final View getView(int pos, View convertView, String pageKey, Context context) {
        this.context = context;
        dataKey = pageKey;
        PersonalShortVideoCard.PersonalShortVideoCardHolder holder;
        View view;
        // A recycled view is reused only when its tag is this card's holder; any other view is
        // replaced by a fresh inflation, whose holder constructor sets that tag.
        if (convertView != null && convertView.getTag() instanceof PersonalShortVideoCard.PersonalShortVideoCardHolder) {
            view = convertView;
            holder = (PersonalShortVideoCard.PersonalShortVideoCardHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.card_short_video_follow, null);
            holder = new PersonalShortVideoCard.PersonalShortVideoCardHolder(view);
        }

        CardDataBO cardDataBO = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).get(pos);

        bindCardViews(view, cardDataBO);
        return view;
    }

    /**
     * Fills every view of the row from the card's FeedBO and wires its listeners; the view must
     * carry a PersonalShortVideoCardHolder as its plain tag and cardDataBO.extra must be a FeedBO,
     * or the casts throw ClassCastException.
     */
    private void bindCardViews(final View convertView, final CardDataBO cardDataBO) {
        if (cardListener != null) {
            cardListener.onCardUpdate(pageType, cardDataBO);
        }

        // The card keeps a single data field, which onClick reads; each row has a card of its own.
        data = cardDataBO;
        final PersonalShortVideoCard.PersonalShortVideoCardHolder holder = (PersonalShortVideoCard.PersonalShortVideoCardHolder) convertView.getTag();
        final FeedBO feedBO = (FeedBO) cardDataBO.extra;

        holder.videoParent.setVideoResum(holder.videoResumeImg);
        holder.videoParent.setVideoProgress(holder.videoProgress);

        //头像
        holder.avatarImg.displayImage(feedBO.avatarUrl, R.drawable.default_icon);

        holder.avatarImg.setVirefiedImg(feedBO.verifiedType);
        holder.avatarImg.setVerifiedImgSize(DimenUtils.dpToPx(12.0f), DimenUtils.dpToPx(12.0f));
        holder.avatarImg.setOnClickListener(this);

        // The like-animation view is looked up on every bind rather than in the holder
        // constructor; it is later stored on the like button's tag for onClick.
        holder.insImage = (ImageView) convertView.findViewById(R.id.ins_img_animation);
        bindLikeAnimation(holder.insImage, feedBO);

        holder.nameText.setText(feedBO.nickname);

        holder.shareImg.setVisibility(View.VISIBLE);
        holder.shareImg.setOnClickListener(this);
        holder.nameLayout.setOnClickListener(this);
        holder.nameText.setOnClickListener(this);
        holder.genderImg.setOnClickListener(this);
        holder.levelImg.setOnClickListener(this);

        //性别
        int imgId = AccountInfo.getGenderIcon(String.valueOf(feedBO.gender), 4);
        // getGenderIcon returns -1 when it has no icon for the gender; the icon is then hidden
        // rather than left showing a recycled row's image.
        if (imgId != -1) {
            holder.genderImg.setVisibility(View.VISIBLE);
            holder.genderImg.setImageResource(imgId);
        } else {
            holder.genderImg.setVisibility(View.GONE);
        }

        holder.levelImg.setImageBitmap(Commons.getAvatarBitmap(feedBO.level));

        holder.publishTimeText.setText(TimeUtil.formatElapsedSeconds(feedBO.publishTime));

        holder.reviewNumIcon.setVisibility(View.VISIBLE);
        holder.reviewNumText.setVisibility(View.VISIBLE);
        holder.reviewNumText.setText(feedBO.reviewCount + "");

        //视频封面
        holder.videoParent.displayImage(((FeedBO) cardDataBO.extra).coverUrl, R.drawable.default_bg_new);

        // A new detector is built on each bind and captures this bind's feedBO and holder, so taps
        // on the cover act on the entry last bound to this view.
        final GestureDetector detector = new GestureDetector(context, new CustomSimpleOnGestureListener(feedBO, new CustomSimpleOnGestureListener.EventCalllBack() {
            @Override
            public boolean onSingleTap(FeedBO feedBO) {
                if (pageType == 1) {
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                    baseTracer.putInt("kid", 2);
                    baseTracer.report();
                }

                // A snapshot of the cover image as currently drawn is passed to the player along
                // with the video data.
                Bitmap bmp = ImageUtils.captureViewBitmap(holder.videoParent.getImageView());
                VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);
                Intent intent = new Intent();
                intent.putExtra("extra_dynamic_comment_like", 0);
                // pageType 1 launches the player with source 10 after reporting a kewl_moments_cl
                // event with kid 2; other page types launch with source 2 and report nothing here.
                if (pageType == 1) {
                    CMVideoPlayerFragment.launch(context, intent, videoDataInfo, downloadWrapper, bmp, 10, HomePageDataMgr.getPageSource(dataKey));
                } else {
                    CMVideoPlayerFragment.launch(context, intent, videoDataInfo, downloadWrapper, bmp, 2, HomePageDataMgr.getPageSource(dataKey));
                }

                // Event 11 is also sent by the cover, header, comment and profile taps in onClick;
                // data.type is read from the card field at tap time.
                if(cardListener != null) {
                    cardListener.onCardEvent((byte) 11, feedBO, data.type);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(FeedBO feedBO) {
                // Double tap only likes: on an entry not yet liked it fires the like button's
                // click, which runs onClick's feed_like_img branch with its tracer, fast-click
                // guard and likeFeed; on an already liked entry it returns false and leaves the
                // like unchanged.
                if (!feedBO.liked) {
                    return holder.likeImg.callOnClick();
                }
                return false;
            }
        }));
        // The listener returns true for every event, including ACTION_DOWN, so the view keeps
        // receiving the rest of each gesture and the detector can recognise single and double
        // taps; the events do not reach the view's own handling.
        holder.videoParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

        // An empty or null description hides the text view, so a recycled row does not keep the
        // previous entry's text.
        if (!TextUtils.isEmpty(feedBO.description)) {
            holder.imgDescText.setVisibility(View.VISIBLE);
            holder.imgDescText.setText(feedBO.description);
        } else {
            holder.imgDescText.setVisibility(View.GONE);
        }

        // onClick's like branch reads the animation view back from this tag on the clicked button.
        holder.likeImg.setTag(R.id.like_animation_id, holder.insImage);
        if(feedBO.liked ){
            holder.likeImg.setImageResource(R.drawable.video_follow_like_red);
        }else{
            holder.likeImg.setImageResource(R.drawable.video_follow_like_black);
        }
        holder.likeImg.setOnClickListener(this);

        holder.commentImg.setOnClickListener(this);

        // Only the author sees the delete button; TextUtils.equals accepts nulls, so a missing uid
        // or account id simply hides it. Its listener is attached only when it is visible.
        if (TextUtils.equals(feedBO.uid, AccountManager.getInstance().getAccountId())) {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(this);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }

        holder.userHeader.setOnClickListener(this);

        holder.commentsNumText.setText(PraiseView.formatCount(feedBO.commentCount));
        holder.likeNumText.setText(PraiseView.formatCount(feedBO.likeCount));

        // The count and label texts use the inherited clickListener, not this card's onClick.
        holder.commentsNumText.setOnClickListener(clickListener);
        holder.likeNumText.setOnClickListener(clickListener);
        holder.commentsDescText.setOnClickListener(clickListener);
        holder.likeDescText.setOnClickListener(clickListener);
        bindFollowRoot(context, pageType, feedBO, holder.videoFollowRoot);
    }

    /**
     * Describes onClick's signature for the AspectJ runtime; built once per class and reused for
     * the join point made on each click.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;
    static {
        Factory INSTANCE = new Factory("PersonalShortVideoCard.java",  PersonalShortVideoCard.class );
        onClickStaticPart = INSTANCE.makeSJP("method-execution", INSTANCE.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PersonalShortVideoCard", "android.view.View", "v", "", "void"), 268);
    }
    @Override
    public void onClick(View view) {
        // The join point is created before any early return, and the finally block passes it to
        // the click aspect whatever path the switch takes.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);

        try {
            if (view == null) {
                return;
            }

            // Reads the last-bound card, the one of this card's own row.
            FeedBO feedBO = (FeedBO) data.extra;
            BaseTracer baseTracer;

            // Dispatches on the clicked view's id; ids not listed reach default and do nothing
            // besides the aspect call.
            switch (view.getId()) {
                case R.id.card_user_header: {
                    // Tapping one's own entry does nothing; for others the detail screen opens
                    // with mode 3, while the comment button opens it with mode 0.
                    if (feedBO.uid.equals(AccountManager.getInstance().getAccountId())) {
                        return;
                    }

                    DynamicDetailActivity.launch(context, feedBO, 3);
                    if(cardListener != null) {
                        cardListener.onCardEvent((byte) 11, feedBO, data.type);
                    }

                    if (pageType == 1) {
                        BaseTracer baseTracer1 = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                        baseTracer1.putInt("kid", 1);
                        baseTracer1.report();
                    }
                    break;
                }
                case R.id.ins_video_img: {
                    if (pageType == 1) {
                        BaseTracer baseTracer1 = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                        baseTracer1.putInt("kid", 2);
                        baseTracer1.report();
                    }
                    DynamicDetailActivity.launch(context, feedBO, 3);
                    if(cardListener != null) {
                        cardListener.onCardEvent((byte) 11, feedBO, data.type);
                    }
                    break;
                }
                // Deletion itself is left to the listener, which receives event 16 with the whole
                // CardDataBO rather than the FeedBO the other events carry.
                case R.id.feed_delete_img: {
                    if (cardListener != null) {
                        cardListener.onCardEvent((byte) 16, data, data.type);
                    }
                    break;
                }
                case R.id.feed_like_img: {
                    // The kewl_video_listshare action code is 3 for like, 1 for share and 2 for
                    // comment, each tagged with the page type.
                    baseTracer = new BaseTracerImpl("kewl_video_listshare").putString("videoid", feedBO.videoId);
                    baseTracer.putInt("types", pageType);
                    baseTracer.putInt("action", 3);
                    baseTracer.putString("kid", "").report();

                    // The tracer is reported before the fast-click guard, so a burst of taps is
                    // logged once per tap, while taps that ClickUtil.isFastClick flags return
                    // before likeFeed.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    // The animation target comes from the tag bindCardViews set on this button.
                    likeFeed(feedBO, (ImageView) view.getTag(R.id.like_animation_id));

                    if (pageType == 1) {
                        BaseTracer baseTracer1 = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                        baseTracer1.putInt("kid", 4);
                        baseTracer1.report();
                        VideoFollowFra.reportFollowEvent(1, (byte) 4);
                    }

                    break;
                }
                case R.id.feed_share_img: {
                    baseTracer = new BaseTracerImpl("kewl_video_listshare").putString("videoid", feedBO.videoId);
                    baseTracer.putInt("types", pageType);
                    baseTracer.putInt("action", 1);
                    baseTracer.putString("kid", "").report();

                    //分享点击事件
                    VideoDataInfo videoDataInfo = FeedBO.toVideoDataInfo(null, feedBO);
                    videoDataInfo.accessInfo.access_status(1, 2);
                    videoDataInfo.prepareShare();
                    videoDataInfo.shareFromFeed = true;

                    // The feed becomes a VideoDataInfo marked as shared from a feed and is posted
                    // on the default EventBus with shareType 3; the ShareEvent subscriber carries
                    // out the share, and the listener then gets event 15.
                    ShareEvent shareEvent = new ShareEvent();
                    shareEvent.videoInfo = videoDataInfo;
                    shareEvent.shareType = 3;
                    EventBus.getDefault().post(shareEvent);
                    if(cardListener != null) {
                        cardListener.onCardEvent((byte) 15, feedBO, data.type);
                    }
                    break;
                }
                case R.id.feed_comment_img: {
                    baseTracer = new BaseTracerImpl("kewl_video_listshare").putString("videoid", feedBO.videoId);
                    baseTracer.putInt("types", pageType);
                    baseTracer.putInt("action", 2);
                    baseTracer.putString("kid", "").report();

                    if (pageType == 1) {
                        BaseTracer baseTracer1 = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.videoId);
                        baseTracer1.putInt("kid", 5);
                        baseTracer1.report();
                        VideoFollowFra.reportFollowAction(1, (byte) 4);
                    }

                    //评论点击事件
                    DynamicDetailActivity.launch(context, feedBO, 0);
                    if(cardListener != null) {
                        cardListener.onCardEvent((byte) 11, feedBO, data.type);
                    }
                    break;
                }

                // Avatar, name group, name, gender and level taps all open the author's profile
                // through AnchorAct, except on one's own entry.
                case R.id.avatar_img:
                case R.id.name_layout:
                case R.id.name_tv:
                case R.id.gender_img:
                case R.id.level_tv: {
                    if (feedBO.uid.equals(AccountManager.getInstance().getAccountId())) {
                        return;
                    }

                    AnchorAct.startWithVideo(context, feedBO.uid, null,
                            1, true);

                    if(cardListener != null) {
                        cardListener.onCardEvent((byte) 11, feedBO, data.type);
                    }
                    break;
                }

                default:
                    break;
            }
        } finally {
            // Runs on every exit, including the early returns above, so the click aspect sees each
            // click once.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    /**
     * Looks up every child view once; bindCardViews and getView find the holder again through the
     * root view's tag set at the end of the constructor.
     */
    public static class PersonalShortVideoCardHolder extends RecyclerView.ViewHolder {
        View userHeader;
        RoundImageView avatarImg;
        TextView nameText;
        ImageView genderImg;

        ImageView levelImg;

        TextView publishTimeText;

        TextView reviewNumText;
        ImageView reviewNumIcon;

        public VisibilityFrameLayout videoParent;
        public ProgressBar videoProgress;
        public DetachedImageView videoResumeImg;

        TextView imgDescText;


        ImageView likeImg;
        ImageView commentImg;
        ImageView shareImg;
        ImageView deleteImg;

        ImageView insImage;

        TextView commentsNumText;
        TextView likeNumText;

        TextView commentsDescText;
        TextView likeDescText;

        Group nameLayout;
        Group descRoot;

        ViewGroup videoFollowRoot;

        public PersonalShortVideoCardHolder(View view) {
            super(view);
            userHeader = view.findViewById(R.id.card_user_header);
            avatarImg = view.findViewById(R.id.avatar_img);
            nameText = view.findViewById(R.id.name_tv);
            genderImg = view.findViewById(R.id.gender_img);
            levelImg = view.findViewById(R.id.level_tv);
            publishTimeText = view.findViewById(R.id.publish_time_tv);
            reviewNumText = view.findViewById(R.id.review_num_tv);
            reviewNumIcon = view.findViewById(R.id.review_num_iv);

            videoParent = view.findViewById(R.id.ins_video_parent);
            videoProgress = view.findViewById(R.id.progress_video_load);
            videoResumeImg = view.findViewById(R.id.iv_video_resume);

            likeImg = view.findViewById(R.id.feed_like_img);
            commentImg = view.findViewById(R.id.feed_comment_img);
            shareImg = view.findViewById(R.id.feed_share_img);
            deleteImg = view.findViewById(R.id.feed_delete_img);

            commentsNumText = view.findViewById(R.id.ins_comments_num);
            likeNumText = view.findViewById(R.id.ins_like_num);

            commentsDescText = view.findViewById(R.id.ins_comments_des);
            likeDescText = view.findViewById(R.id.ins_like_des);

            nameLayout = view.findViewById(R.id.name_layout);
            descRoot = view.findViewById(R.id.feed_desc_root);
            imgDescText = view.findViewById(R.id.ins_img_desc);

            videoFollowRoot = view.findViewById(R.id.video_follow_root);


            // Barrier membership is set in code: b1 is bound to img_follow_cheez and ins_img_desc,
            // b2 to the like button alone.
            Barrier b1 = view.findViewById(R.id.barrier1);
            b1.setReferencedIds(new int[] { R.id.img_follow_cheez, R.id.ins_img_desc });


            Barrier b2 = view.findViewById(R.id.barrier);
            b2.setReferencedIds(new int[] { R.id.feed_like_img });

            descRoot.setReferencedIds(new int[] { R.id.ins_img_desc });
            // nameLayout groups the name, gender and level views; bindCardViews also puts this
            // card's click listener on the group itself.
            nameLayout.setReferencedIds(new int[] { R.id.name_tv, R.id.gender_img, R.id.level_tv });

            view.setTag(this);
        }
    }
}
