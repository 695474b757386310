/*
 * Renders one replay entry of the home feed as a list row and turns taps on it into navigation,
 * likes, shares and deletes. Both the RecyclerView path (createViewHolder then bindViewHolder) and
 * the ListView path (createView) look up the CardDataBO for a position in HomePageDataMgr's
 * HOME_PAGE list for the channel. Both hand it to bindData, which fills the holder from the FeedBO
 * in its extra field and wires the controls to this card. The card keeps the last bound CardDataBO
 * in data and the context in context, and onClick and the gesture callbacks read both. In page
 * type 1, several actions also send a tracer report.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.event.ShareEvent;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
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
import com.cmcm.user.view.LiveFlashTextView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.FollowReportUtil;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;

import de.greenrobot.event.EventBus;

public class FeedReplayCard extends CommentBaseCard implements View.OnClickListener {
    /**
     * Optional. On single tap, its registerWrapper() result goes into the player intent only when
     * it is set and the page type is 1; otherwise no download extra is added.
     */
    public VideoListDownloadWrapper downloader;

    /**
     * Caches the row's subviews and configures its ConstraintLayout helpers once per inflated
     * view. The holder stores itself as the root view's tag, which is how bindData and createView
     * find it again.
     */
    public static class FeedReplayCardHolder extends RecyclerView.ViewHolder {
        View avatarContentView;
        TextView commentsDesTv;
        TextView commentsNumTv;
        ImageView commentImg;
        ImageView deleteImg;
        Group descGroup;
        ImageView genderImg;
        TextView imgDescTv;
        ImageView insAnimationImg;
        ImageView levelImg;
        TextView likeDesTv;
        ImageView likeImg;
        TextView likeNumTv;
        TextView nameTv;
        Group nameLayout;
        LiveFlashTextView onlineStatusText;
        TextView publishTimeTv;
        TextView replayNumTv;
        TextView reviewNumTv;
        ImageView shareImg;
        LowMemImageView videoImg;
        RoundImageView avatarImg;
        ViewGroup followRoot;

        public FeedReplayCardHolder(View itemView) {
            super(itemView);
            this.avatarContentView = itemView.findViewById(R.id.card_user_header);
            this.avatarImg = (RoundImageView) itemView.findViewById(R.id.avatar_img);
            this.insAnimationImg = (ImageView) itemView.findViewById(R.id.ins_img_animation);
            this.nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            this.genderImg = (ImageView) itemView.findViewById(R.id.gender_img);
            this.levelImg = (ImageView) itemView.findViewById(R.id.level_tv);
            this.publishTimeTv = (TextView) itemView.findViewById(R.id.publish_time_tv);
            this.reviewNumTv = (TextView) itemView.findViewById(R.id.review_num_tv);
            this.likeImg = (ImageView) itemView.findViewById(R.id.feed_like_img);
            this.commentsDesTv = (TextView) itemView.findViewById(R.id.ins_comments_des);
            this.likeDesTv = (TextView) itemView.findViewById(R.id.ins_like_des);
            this.shareImg = (ImageView) itemView.findViewById(R.id.feed_share_img);
            this.deleteImg = (ImageView) itemView.findViewById(R.id.feed_delete_img);
            this.onlineStatusText = (LiveFlashTextView) itemView.findViewById(R.id.img_status_online);
            this.videoImg = (LowMemImageView) itemView.findViewById(R.id.ins_video_img);
            this.imgDescTv = (TextView) itemView.findViewById(R.id.ins_img_desc);
            this.commentsNumTv = (TextView) itemView.findViewById(R.id.ins_comments_num);
            this.likeNumTv = (TextView) itemView.findViewById(R.id.ins_like_num);
            this.commentImg = (ImageView) itemView.findViewById(R.id.feed_comment_img);
            this.nameLayout = (Group) itemView.findViewById(R.id.name_layout);
            this.descGroup = (Group) itemView.findViewById(R.id.feed_desc_root);
            this.followRoot = (ViewGroup) itemView.findViewById(R.id.video_follow_root);
            this.replayNumTv = (TextView) itemView.findViewById(R.id.txt_replay_num);
            ((Barrier) itemView.findViewById(R.id.barrier1)).setReferencedIds(new int[]{R.id.img_follow_cheez, R.id.ins_img_desc});
            ((Barrier) itemView.findViewById(R.id.barrier)).setReferencedIds(new int[]{R.id.feed_like_img});
            // Member ids are set in code. As a result, setting descGroup's visibility in bindData
            // also shows or hides ins_img_desc, and nameLayout covers the name, gender and level
            // views.
            this.descGroup.setReferencedIds(new int[]{R.id.ins_img_desc});
            this.nameLayout.setReferencedIds(new int[]{R.id.name_tv, R.id.gender_img, R.id.level_tv});
            // bindData casts itemView.getTag() to this holder type, so this tag must stay the
            // holder.
            itemView.setTag(this);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, Context context, String channelID) {
        // Stores the context that bindData, the gesture listener and onClick later use to load
        // images and start activities.
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.card_feed_replay_follow, parent, false);
        // Tags the view with its card under card_id, so code that holds only the view can reach
        // this card.
        v.setTag(R.id.card_id, this);
        return new FeedReplayCardHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String channelID) {
        // Rejects positions outside the current HOME_PAGE list for this channel. With an empty
        // list, size() - 1 is -1, so every position, even 0, returns early.
        if (holder == null || holder.itemView == null || context == null || position < 0 || position > HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).size() - 1) {
            return;
        }
        CardDataBO m_data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).get(position);
        bindData(holder.itemView, m_data);
        // Only the RecyclerView path calls storeCardData, and it does so after binding.
        storeCardData(channelID, m_data, position);
    }

    @Override
    public final View createView(int position, View convertView, String channelID, Context context) {
        FeedReplayCardHolder holder;
        this.context = context;
        // Reuses convertView only if its tag is this card's holder type; otherwise it inflates a
        // fresh row with no parent.
        if (convertView != null && (convertView.getTag() instanceof FeedReplayCardHolder)) {
            holder = (FeedReplayCardHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_feed_replay_follow, null);
            holder = new FeedReplayCardHolder(convertView);
        }
        // Unlike bindViewHolder, this path has no range check, so position must already lie within
        // the channel's list.
        CardDataBO m_data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, channelID).get(position);
        bindData(convertView, m_data);
        return convertView;
    }

    private void bindData(View itemView, CardDataBO m_data) {
        boolean hasDescription = false;
        // The listener is told about the new data before this.data is replaced.
        if (this.cardListener != null) {
            this.cardListener.onCardUpdate(this.pageType, m_data);
        }
        this.data = m_data;
        final FeedReplayCardHolder holder = (FeedReplayCardHolder) itemView.getTag();
        // Assumes extra holds a FeedBO. onClick checks this, but this cast does not.
        FeedBO feedBO = (FeedBO) this.data.extra;
        holder.avatarImg.displayImage(feedBO.avatarUrl, R.drawable.default_icon);
        holder.avatarImg.setVirefiedImg(feedBO.verifyType);
        holder.avatarImg.setLabelSize(DimenUtils.dpToPx(12.0f), DimenUtils.dpToPx(12.0f));
        holder.avatarImg.setOnClickListener(this);
        holder.nameTv.setText(feedBO.nickname);
        holder.nameLayout.setOnClickListener(this);
        holder.nameTv.setOnClickListener(this);
        holder.genderImg.setOnClickListener(this);
        holder.levelImg.setOnClickListener(this);
        // Gender is converted to a string first. A result of -1 means no icon, and the image is
        // then hidden rather than left showing a reused row's icon.
        int icon = AccountInfo.getGenderIcon(feedBO.gender + "", 4);
        if (icon != -1) {
            holder.genderImg.setVisibility(View.VISIBLE);
            holder.genderImg.setImageResource(icon);
        } else {
            holder.genderImg.setVisibility(View.GONE);
        }
        holder.levelImg.setImageBitmap(UserUtils.createBadgeBitmap(feedBO.level));
        holder.publishTimeTv.setText(TimeUtil.formatElapsedSeconds(feedBO.publishTime));
        holder.reviewNumTv.setText(feedBO.reviewCount + "");
        if (feedBO.liked) {
            holder.likeImg.setImageResource(R.drawable.video_follow_like_red);
        } else {
            holder.likeImg.setImageResource(R.drawable.video_follow_like_black);
        }
        // Stores the animation view on the like button, so onClick can pass it to likeFeed when
        // the button is the clicked view.
        holder.likeImg.setTag(R.id.like_animation_id, holder.insAnimationImg);
        bindLikeAnimation(holder.insAnimationImg, feedBO);
        holder.likeImg.setOnClickListener(this);
        holder.commentImg.setOnClickListener(this);
        holder.shareImg.setOnClickListener(this);
        // The delete button is shown and wired only when the feed's uid equals the signed-in
        // account id.
        if (TextUtils.equals(feedBO.uid, AccountManager.getInstance().getAccountId())) {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(this);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }
        // Each bind sets this label to the fixed replay tag: flashing off, dark gray text (51, 51,
        // 51), and the replay background.
        holder.onlineStatusText.setFlashed(false);
        holder.onlineStatusText.setTextColor(Color.rgb(51, 51, 51));
        holder.onlineStatusText.setText(R.string.video_replay_flag);
        holder.onlineStatusText.setBackgroundResource(R.drawable.video_replay_tag);
        holder.avatarContentView.setOnClickListener(this);
        holder.videoImg.displayImage(feedBO.coverUrl, R.drawable.default_bg_new);
        // Single tap plays the replay, double tap likes it if not liked yet
        final GestureDetector gestureDetector = new GestureDetector(this.context, new CustomSimpleOnGestureListener(feedBO, new CustomSimpleOnGestureListener.EventCalllBack() {
            // The listener receives event 11 before the player starts and again after
            // startActivity.
            @Override
            public final boolean onSingleTap(FeedBO feed) {
                if (FeedReplayCard.this.cardListener != null) {
                    FeedReplayCard.this.cardListener.onCardEvent((byte) 11, feed, FeedReplayCard.this.data.type);
                }
                if (FeedReplayCard.this.pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feed.vid);
                    tracer.putInt("kid", 2);
                    tracer.report();
                }
                // Converts the feed to a VideoDataInfo and prepares it; below, only its vid goes
                // into the player extras.
                VideoDataInfo info = FeedBO.toVideoDataInfo(null, feed);
                info.prepare();
                Intent intent = new Intent();
                OSVersionUtils.hasHoneycomb();
                intent.addFlags(268435456);
                intent.putExtra("extra_dynamic_comment_like", 0);
                // The second argument to putPlayerExtras is 10 in page type 1 and 2 otherwise.
                // Only page type 1 can attach a download wrapper.
                if (FeedReplayCard.this.pageType == 1) {
                    CMVideoPlayerFragment.putPlayerExtras(intent, info.vid, 10, false);
                    VideoListDownloadWrapper wrapper = FeedReplayCard.this.downloader;
                    if (wrapper != null) {
                        intent.putExtra("extra_player_video_download", wrapper.registerWrapper());
                    }
                } else {
                    CMVideoPlayerFragment.putPlayerExtras(intent, info.vid, 2, false);
                }
                intent.setClass(FeedReplayCard.this.context, CMVideoPlayerActivity.class);
                FeedReplayCard.this.context.startActivity(intent);
                if (FeedReplayCard.this.cardListener != null) {
                    FeedReplayCard.this.cardListener.onCardEvent((byte) 11, feed, FeedReplayCard.this.data.type);
                }
                return true;
            }

            // Returns false without acting when the feed is already liked. Otherwise it simulates
            // a click on the like button, so a double tap runs the same onClick branch, including
            // its fast-double-click guard and tracer. It returns whether a click listener ran.
            @Override
            public final boolean onDoubleTap(FeedBO feed) {
                return !feed.liked && holder.likeImg.callOnClick();
            }
        }));
        // Returning true for every event lets the detector receive the whole gesture from
        // ACTION_DOWN on. Returning false on the down event would stop the later events from
        // reaching this view.
        holder.videoImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        holder.commentsNumTv.setText(CommonsSDK.formatCount(feedBO.commentCount));
        holder.likeNumTv.setText(CommonsSDK.formatCount(feedBO.likeCount));
        // The counts and their labels use clickListener from the base card, not this card's
        // onClick.
        holder.commentsNumTv.setOnClickListener(this.clickListener);
        holder.likeNumTv.setOnClickListener(this.clickListener);
        holder.commentsDesTv.setOnClickListener(this.clickListener);
        holder.likeDesTv.setOnClickListener(this.clickListener);
        // A null or empty description hides the whole description group.
        if (!TextUtils.isEmpty(feedBO.description)) {
            hasDescription = true;
        }
        if (hasDescription) {
            holder.descGroup.setVisibility(View.VISIBLE);
            holder.imgDescTv.setText(feedBO.description);
        } else {
            holder.descGroup.setVisibility(View.GONE);
        }
        holder.replayNumTv.setText(feedBO.replayCount + "");
        // The follow area is filled last by the base card, from the same feed and page type.
        bindFollowView(this.context, this.pageType, feedBO, holder.followRoot);
    }

    @Override
    public void onClick(View v) {
        // Clicks act on this.data, the feed bound last to this card's own row.
        if (v == null) {
            return;
        }
        // Branch order: the header first, then like, comment, share and delete. The avatar, name
        // group, name, gender and level ids skip to the last branch, which opens the author's
        // page.
        int id = v.getId();
        // Stops when nothing has been bound yet or the bound extra is not a FeedBO.
        if (this.data == null || !(this.data.extra instanceof FeedBO)) {
            return;
        }
        FeedBO feedBO = (FeedBO) this.data.extra;
        // Tapping the header opens the feed with 3 as the third argument, unless the feed belongs
        // to the signed-in user; in that case nothing happens.
        if (id == R.id.card_user_header) {
            if (feedBO.uid.equals(AccountManager.getInstance().getAccountId())) {
                return;
            }
            CalvaTraClient.getInstance().liveInterface.openFeed(this.context, feedBO, 3);
            if (this.cardListener != null) {
                this.cardListener.onCardEvent((byte) 11, feedBO, this.data.type);
            }
            if (this.pageType == 1) {
                BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                tracer.putInt("kid", 1);
                tracer.report();
            }
        } else if (id != R.id.avatar_img && id != R.id.name_layout && id != R.id.name_tv
                && id != R.id.gender_img && id != R.id.level_tv) {
            if (id == R.id.feed_like_img) {
                // A tap caught by ClickUtil's fast-double-click check is dropped before any report
                // or like.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (this.pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 4);
                    tracer.report();
                    FollowReportUtil.reportFollowLike(1, (byte) 3);
                }
                // The animation view comes from the tag set in bindData; a view without that tag
                // passes null.
                likeFeed(feedBO, (ImageView) v.getTag(R.id.like_animation_id));
                return;
            } else if (id == R.id.feed_comment_img) {
                if (this.cardListener != null) {
                    this.cardListener.onCardEvent((byte) 11, feedBO, this.data.type);
                }
                if (this.pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 5);
                    tracer.report();
                    FollowReportUtil.reportFollowComment(1, (byte) 3);
                }
                // Opens the feed with 0 as the third argument, whereas the header branch passes 3.
                CalvaTraClient.getInstance().liveInterface.openFeed(this.context, feedBO, 0);
                return;
            } else if (id == R.id.feed_share_img) {
                if (this.pageType == 1) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_moments_cl").putString("vid", feedBO.vid);
                    tracer.putInt("kid", 6);
                    tracer.report();
                }
                // Builds a fresh VideoDataInfo, sets its access status, prepares it and posts a
                // ShareEvent with shareType 2 on the default EventBus. Whatever subscribes there
                // carries out the share.
                VideoDataInfo info = FeedBO.toVideoDataInfo(null, feedBO);
                info.accessInfo.access_status(1, 2);
                info.prepare();
                ShareEvent shareEvent = new ShareEvent();
                shareEvent.videoInfo = info;
                shareEvent.shareType = 2;
                EventBus.getDefault().post(shareEvent);
                if (this.cardListener != null) {
                    this.cardListener.onCardEvent((byte) 15, feedBO, this.data.type);
                    return;
                }
                return;
            } else if (id != R.id.feed_delete_img || this.cardListener == null) {
                return;
            } else {
                this.cardListener.onCardEvent((byte) 16, this.data, this.data.type);
                return;
            }
        } else if (!feedBO.uid.equals(AccountManager.getInstance().getAccountId())) {
            // Opens the author's page only for other users' feeds; on one's own feed these views
            // do nothing.
            CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.context, feedBO.uid, null, 1, true);
            if (this.cardListener != null) {
                this.cardListener.onCardEvent((byte) 11, feedBO, this.data.type);
            }
        }
    }
}
