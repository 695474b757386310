/*
 * Runs one short-video page inside the player's pager. It inflates its layout once, loads the feed
 * for the bound video, and on success fills in the author, the counts, clickable title tags, the
 * like state, an optional gift panel and a comment fragment. setPlaybackActive starts or pauses
 * the player together with a Timer that polls the player every 10 ms on the handler thread; each
 * poll moves the seek bar and, at the end of the video, loops it or advances to the next one.
 * Opening comments, the gift rank or share overlays changes the controls and locks pager swiping,
 * and the next touch restores them. Play time and click actions go to tracers, and onDestroy tears
 * down the gift manager and the timer, then sends the last play stats.
 */
package com.torrovex.cmvideo.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.VideoEndInfo;
import com.cmcm.cmlive.activity.dialog.ShortDownLoadDialog;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.debug.DebugInfoGen;
import com.cmcm.dynamic.presenter.LikePresenter;
import com.cmcm.dynamic.presenter.ShortVideoReporter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.util.DynamicUtil;
import com.cmcm.dynamic.presenter.util.InsReportSwitcher;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.dynamic.view.dialog.DeleteDialog;
import com.cmcm.dynamic.view.fragment.ShortVideoCommentFragment;
import com.cmcm.dynamic.view.fragment.ShortVideoGiftRankFragment;
import com.cmcm.dynamic.view.widget.ViewUtils;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;
import com.cmcm.kewlplayer.KewlPlayerVideoPlayStats;
import com.cmcm.kewlplayer.KewlPlayerVideoSeekBar;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.UriUtils;
import com.cmcm.shortvideo.gift.ShortGiftViewManager;
import com.cmcm.shortvideo.gift.ShortGiftWorkManager;
import com.cmcm.shortvideo.presenter.ShortVidReporter;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.VideoTagActivity;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.dialog.ReportDialog;
import com.cmcm.user.guardin.GuardStarView;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CMSVideoShotUploader;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.TagMatcher;
import com.cmcm.util.UserUtils;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.PressAlphaImageView;
import com.torrovex.cmvideo.chat.gift_v2.QueryAreaGiftListMessageV2;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.sensorsdata.analytics.android.runtime.SeekBarOnSeekBarChangeListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import util.VideoTagManager;
import com.cmcm.liveme.login.instagram.InstagramUtil;

public class ChatFraShortVideo extends ChatFraCommon {
    /**
     * Copied from the feed in bindFeedData.
     */
    String extraParam;
    /**
     * Last non-negative position passed to onTimeChanged.
     */
    int playPosition;
    /**
     * Room state copied from the feed in bindFeedData.
     */
    int roomState;
    /**
     * True while the gift rank overlay is up; the next touch in onTouchEvent closes it and clears
     * this flag.
     */
    boolean giftRankShowing;
    /**
     * Set once the progress poller has restarted the video at its end. After that, reportPlayStats
     * reports 100 percent complete, and the poller no longer accepts a large jump away from zero.
     */
    boolean loopCompleted;
    /**
     * Seek bar value last set by a user drag; onStopTrackingTouch turns it into a player position.
     */
    int seekProgress;
    TextView viewCountView;
	/**
	 * Created only when the cloud config enables short-video gifts, so every use checks it for
	 * null.
	 */
	ShortGiftViewManager giftViewManager;
	/** Told when the report dialog shows and goes away. */
	InstagramUtil.OnDialogStateListener shareListener;
	private View bottomBtnGroup;
	/**
	 * progressTimer and progressTask are both non-null while the poller runs; onTimeChanged starts
	 * a poller only when both are null.
	 */
	private Timer progressTimer;
	private TimerTask progressTask;
	/**
	 * The poller compares each new value with this one to drop backward or oversized jumps.
	 */
	private int lastProgress; // 最后保存的进度

	/**
	 * Holds the gift rank fragment; it is made visible in showGiftRank and hidden again in
	 * onTouchEvent.
	 */
	public FrameLayout giftRankParent;
	ShortVideoGiftRankFragment giftRankFragment;

	/**
	 * Reset whenever playback resumes; reportPlayStats measures play length from it.
	 */
	private Long playStartTime; // 播放的开始时间

	/**
	 * Created lazily in onPraiseToggle and set back to null when dismissDownloadDialog closes it.
	 */
	private ShortDownLoadDialog downloadDialog;

	LinearLayout commentLikeShareGroup; // 评论，赞的Group
	TextView shortTagTv = null;
	TextView shortTitleTv = null;
	private TextView featureTv = null;
	private ImageView giftIcon = null;
	Dialog deleteDialog;
	PressAlphaImageView reportBtn;
	/**
	 * Set when a poll sees a position before the end. A restart at the end requires this flag and
	 * clears it, so each pass through the end triggers one restart.
	 */
	boolean wasBeforeEnd = false;

	/**
	 * Describes onClick for the analytics click aspect; the static block fills it in.
	 */
	private static final JoinPoint.StaticPart onClickJoinPoint;

	static {
		// Builds the join-point descriptions for onClick and the seek-bar tracking methods, which
		// hand them to the analytics aspects.
		Factory factory = new Factory("ChatFraShortVideo.java", ChatFraShortVideo.class);
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torrovex.cmvideo.chat.activity.ChatFraShortVideo", "android.view.View", "v", "", "void"), 257);
		onStartTrackingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStartTrackingTouch", "com.torrovex.cmvideo.chat.activity.ChatFraShortVideo", "android.widget.SeekBar", "seekBar", "", "void"), 1013);
		onStopTrackingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStopTrackingTouch", "com.torrovex.cmvideo.chat.activity.ChatFraShortVideo", "android.widget.SeekBar", "seekBar", "", "void"), 1018);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// The layout is inflated only on the first call; later calls return the same root view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.chat_fra_short_video, container, false);
			// The room's views are looked up under contentRoot, the common screen's name for it.
			contentRoot = rootView;
			initChatLayout();
		}
		return rootView;
	}

	private boolean isInsVideo = false;
	private int swipeCount = 0;
	public String videoId = "";
	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Starts the play clock so that the first stats report has a start time.
		playStartTime = System.currentTimeMillis();
		initViews();
		// Logs action 15 for the page; reportClick does nothing while videoInfo is null.
		reportClick(15);
	}

	/**
	 * Looks up and configures the page's views. feedCallback calls this again after the feed
	 * loads, so each step must give the same result when repeated.
	 */
	private void initViews() {
		rollingTextView.setVisibility(View.GONE);

		viewCountView = (TextView) rootView.findViewById(R.id.viewer_count);
		viewCountView.setVisibility(View.VISIBLE);

		titleTextView = (TextView) rootView.findViewById(R.id.tv_publish_time);
		titleTextView.setVisibility(View.GONE);

		bottomBtnGroup = rootView.findViewById(R.id.bottom_btn_group);
		bottomBtnGroup.setVisibility(View.VISIBLE);

		playerSeekBar = (KewlPlayerVideoSeekBar) rootView.findViewById(R.id.seek_bar_short_video);
		playerSeekBar.setPaddingRelative(0, 0, 0, 0);

		// The comment_count_tv view is held in likeCountView and like_count_tv in
		// commentCountView; formatCount and onLikeCountChanged write into them in that pairing.
		likeCountView = (TextView) rootView.findViewById(R.id.comment_count_tv);
		commentCountView = (TextView) rootView.findViewById(R.id.like_count_tv);

		commentButton = (ImageView) rootView.findViewById(R.id.comment_btn);
		likeButton = (ImageView) rootView.findViewById(R.id.like_btn);

		commentLikeShareGroup = (LinearLayout) rootView.findViewById(R.id.comment_like_share_group);

		shortTagTv = (TextView) rootView.findViewById(R.id.short_tag_tv);
		shortTitleTv = (TextView) rootView.findViewById(R.id.short_title_tv);
		giftIcon = (ImageView)rootView.findViewById(R.id.gift_icon);

		likeButton.setOnClickListener(this);
		replayImage = (ImageView) rootView.findViewById(R.id.share_btn);
		replayImage.setOnClickListener(this);
		likeCountView.setOnClickListener(this);
		commentCountView.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		shortTagTv.setOnClickListener(this);

		viewCountView = (TextView) rootView.findViewById(R.id.viewer_count);

		// A video without a feed id hides the user title but keeps its space in the layout.
		if(videoInfo != null && TextUtils.isEmpty(videoInfo.feedId)){
			userTitleView.setVisibility(View.INVISIBLE);
		}

		guardStarView = (GuardStarView) rootView.findViewById(R.id.view_guard_star);
		if (guardStarView != null) {
			guardStarView.setVisibility(View.GONE);
		}
		chatMsgLayout.setVisibility(View.INVISIBLE);
		reportBtn = (PressAlphaImageView) rootView.findViewById(R.id.img_report);
		reportBtn.setVisibility(View.VISIBLE);
		reportBtn.setOnClickListener(this);
		reportBtn.setVisibility(View.GONE);
		badgeView = (TextView) rootView.findViewById(R.id.txt_family_badge);
		badgeView.setVisibility(View.GONE);

		if (leaderBoardRankView != null) {
			leaderBoardRankView.setCoinAndPraiseViewVisible(View.GONE);
		}
		recyclerView.setVisibility(View.INVISIBLE);
		featureTv = (TextView) rootView.findViewById(R.id.tv_feature);
		giftRankParent = (FrameLayout) rootView.findViewById(R.id.ll_gift_rank_parent);

		// A new level-up dialog manager is made on every call, bound to the shared
		// exclusive-dialog lock.
		levelUpDialogsManager = new LevelUpDialogsManager(getActivity(), exclusiveDialogLock, null);
	}

	@Override
	public void onClick(View view) {
		// The join point is built before the switch, so the finally block reports every click to
		// the aspect even if a handler throws.
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);

		try {
			switch (view.getId()) {
			// The gift icon only logs action 17, and only while a gift panel exists.
			case R.id.gift_icon:{
				if(giftViewManager != null){
					reportClick(17);
				}
			}
			break;
			case R.id.img_user_head:{
				openAnchorProfile();
			}
			break;
			// Both the tag and the title open the tag page, titled with the tag view's text.
			case R.id.short_tag_tv:
			case R.id.short_title_tv:{// 标签入口
				Intent intent = new Intent(getActivity(),VideoTagActivity.class);
				intent.putExtra(VideoTagActivity.EXTRA_TAG_TITLE,shortTagTv.getText());
				startActivity(intent);
				break;
			}
			default:{
				// The comment and share buttons hide the gift panel before the base class handles
				// the click.
				if (view.getId() == R.id.comment_btn || view.getId() == R.id.share_btn) {
					if (giftViewManager != null) {
						giftViewManager.hide();
					}
				}
				// The follow action is posted together with the video's algorithm data; the base
				// class then performs the follow itself.
				if (view.getId() == R.id.txt_invite) {
					new PostALGDataUtil().postFollowAction(videoInfo.algData, videoInfo.ownerUid);
				}

				super.onClick(view);
				break;
			}
			}
		} finally {
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}

	@Override
	public final void updateShareIcon(boolean show) {
		super.updateShareIcon(show);

		if (giftViewManager != null) {
			if (show) {
				giftViewManager.hide();
			} else {
				giftViewManager.show();
			}
		}

		if (bottomBtnGroup != null && videoInfo != null) {
			bottomBtnGroup.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/** The comment bar's input closes (GONE) once the comment list posted a comment, or opens again (VISIBLE). */
	public final void setBottomVisibility(int visibility) {
		if (bottomLayout == null) {
			return;
		}
		if (visibility == View.VISIBLE) {
			bottomLayout.setIsShowKeyBoard(true);
			bottomLayout.showInput(1);
		} else {
			bottomLayout.setIsShowKeyBoard(false);
			bottomLayout.hideInput(0);
		}
	}

	@Override
	public final void initSubviews() {
		// Only a video with a feed id loads its feed; the result arrives in feedCallback.
		if(videoInfo != null && !TextUtils.isEmpty(videoInfo.feedId)){
			feedPresenter.loadFeed(AccountManager.getInstance().getAccountId(),"",videoInfo.feedId,"SHORT_VIDEO",feedCallback);
		}
	}

	/**
	 * err 1 means success. Both outcomes post their work to handler so that the views are touched
	 * there.
	 */
	AsyncActionCallback feedCallback = new AsyncActionCallback() {
		@Override
		public void onResult(int err, Object result) {
			if (err == 1){
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(result == null){
							return;
						}
						feed = (FeedBO) result;
						// Before checking that the fragment is alive, this patches the first card
						// of home-page list "22" when it is type 1026 and holds the same feed. The
						// card gets the fresh name, room state and like count, and a NotifyEvent
						// is posted so the tag page can refresh.
						ArrayList<CardDataBO> cardList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "22");
						if (cardList != null && cardList.size() > 0) {
							CardDataBO tmp = cardList.get(0);
							if (tmp.type == 1026 && tmp.extra != null) {
								FeedBO tmpFeed = (FeedBO) tmp.extra;
								if (feed.feedId != null && feed.feedId.equals(tmpFeed.feedId)) {
									tmpFeed.anchorName = feed.anchorName;
									tmpFeed.roomState = feed.roomState;
									tmpFeed.likeCount = feed.likeCount;
									EventBus.getDefault().post(new VideoTagActivity.NotifyEvent());
								}
							}
						}
						if(!isAlive()){
							return;
						}

						if(videoInfo == null){
							return;
						}

						// The like presenter is created from the first loaded feed and kept for
						// later loads.
						if (likePresenter == null) {
							likePresenter = new LikePresenter(feed);
						}
						if (videoInfo != null) {
							bindFeedData();
							bindVideoInfo();
							initViews();

							// The report button is hidden on the viewer's own video unless the
							// activity's play mode is 29.
							if (isAlive() && getActivity() instanceof CMVideoPlayerActivity) {
								CMVideoPlayerActivity activity = (CMVideoPlayerActivity) getActivity();
								if (feed.authorUid.equalsIgnoreCase(AccountManager.getInstance().getAccountId()) && activity.playMode != 29) {
									reportBtn.setVisibility(View.GONE);
								} else {
									reportBtn.setVisibility(View.VISIBLE);
								}
							}

							((CMVideoPlayerFragment) getParentFragment()).setLoaded(true, videoInfo.index);

							// The cloud-config value 1 turns on the gift panel.
							if (CloudConfigDefine.getShortVideoGift() == 1) {//云控
								initGiftView();
							}
						}

						// Fills both counters from the loaded feed.
						onLikeCountChanged((int) feed.likeCount);
						formatCount((int) feed.commentCount);

						String showTagText = feed.followText;
						List<FeedBO.FollowNameTag> followNameTags = feed.followNameTags;

						String hashTagText = feed.tagText;
						String mFeedId = feed.feedId;

						if (isAlive()) {
							//加载tag信息

							if (!StringUtil.isEmpty(showTagText)) {
								shortTagTv.setVisibility(View.INVISIBLE);
								shortTagTv.setText(" "+showTagText);
							}

							if(!StringUtil.isEmpty(hashTagText)){

								shortTitleTv.setVisibility(View.VISIBLE);

								// The matcher is created once; tags keeps the matches, which
								// buildTagNames later turns into the tag list for tracers.
								if(tagMatcher == null){
									tagMatcher = new TagMatcher();
								}
								tags = tagMatcher.matchTags(hashTagText);

								CMVideoPlayerActivity activity = null;
								if (getActivity() instanceof CMVideoPlayerActivity) {
									activity = (CMVideoPlayerActivity) getActivity();
								}

								// Follow-name tags come from the feed. If there are none, the tag
								// manager's list is used, but only when the feed id equals its
								// current tag name.
								List<TagMatcher.Tag> practisingTags = TagMatcher.matchFollowTags(hashTagText, followNameTags);

								if (practisingTags == null && activity != null) {
									if (!TextUtils.isEmpty(mFeedId)) {
										if (mFeedId.equals(VideoTagManager.getInstance().currentTagName)) {
											practisingTags = VideoTagManager.getInstance().tagList;
										}
									}
								}

								if (followNameTags != null) {
									new StringBuilder("followNameTags ").append(followNameTags.toString());
								}

								// Each matched range gets a click span plus bold, white and
								// 1.15x-wide styling. Hashtags and follow names use different
								// click listeners.
								SpannableString mspan = new SpannableString(hashTagText);
								if (tags != null) {
									for (final TagMatcher.Tag tag : tags) {
										mspan.setSpan(new ViewUtils.Clickable(new ChatFraShortVideoTagClickListener(ChatFraShortVideo.this, tag)), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
										mspan.setSpan(new StyleSpan(Typeface.BOLD), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										mspan.setSpan(new ForegroundColorSpan(Color.WHITE), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										mspan.setSpan(new ScaleXSpan(1.15f), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									}
								}

								if (practisingTags != null) {
									for (final TagMatcher.Tag tag : practisingTags) {
										mspan.setSpan(new ViewUtils.Clickable(new ChatFraShortVideoFollowNameClickListener(ChatFraShortVideo.this, tag)), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
										mspan.setSpan(new StyleSpan(Typeface.BOLD), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										mspan.setSpan(new ForegroundColorSpan(Color.WHITE), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
										mspan.setSpan(new ScaleXSpan(1.15f), tag.start, tag.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
									}
								}

								shortTitleTv.setText(mspan);
								// LinkMovementMethod is what lets the click spans receive taps.
								shortTitleTv.setMovementMethod(LinkMovementMethod.getInstance());
							}
						}

						// May mark the video as an INS video and show the report button.
						inheritedSetFeedType(feed.feedType);
						if(feed.liked) {
							likeButton.setBackgroundResource(R.drawable.live_shootvideo_detail_like_selected_ico);
							bottomLayout.likeIcon.setBackgroundResource(R.drawable.live_shootvideo_detail_like_selected_ico);
						}else{
							likeButton.setBackgroundResource(R.drawable.live_shootvideo_detail_like_ico);
							bottomLayout.likeIcon.setBackgroundResource(R.drawable.live_shootvideo_detail_like_ico);
						}
						if (feed.isFeatured()) {
							featureTv.setVisibility(View.VISIBLE);
						}else{
							featureTv.setVisibility(View.GONE);
						}
						// The comment fragment is created once. commentLikeFlag picks the action
						// code reported to DynamicUtil: 1 for flags 1 and 2, 2 for flag 3, 0
						// otherwise.
						if (commentLikeFragment == null && isAlive()) {
							// 评论初始页
							if (commentLikeFlag == 2) {
								commentLikeFragment = ShortVideoCommentFragment.newInstance(feed, feed.authorUid, videoInfo == null ? "" : videoInfo.algData);
								DynamicUtil.reportFeedAction(feed.feedId, 1, 3);
							} else if (commentLikeFlag == 1) {
								commentLikeFragment = ShortVideoCommentFragment.newInstance(feed, feed.authorUid, videoInfo == null ? "" : videoInfo.algData);
								DynamicUtil.reportFeedAction(feed.feedId, 1, 3);
							} else if (commentLikeFlag == 3) {
								commentLikeFragment = ShortVideoCommentFragment.newInstance(feed, feed.authorUid, videoInfo == null ? "" : videoInfo.algData);
								DynamicUtil.reportFeedAction(feed.feedId, 2, 3);
							} else {
								commentLikeFragment = ShortVideoCommentFragment.newInstance(feed, feed.authorUid, videoInfo == null ? "" : videoInfo.algData);
								DynamicUtil.reportFeedAction(feed.feedId, 0, 3);
							}
							commentLikeFragment.attachTo(bottomLayout);
							// A non-zero flag opens a panel on entry: 1 clicks likeCountView, 2
							// clicks the comment button, and 3 opens the comment list directly.
							// Player interaction is turned off first.
							if(commentLikeFlag != 0){
								if(isAlive()){
									playerEnabled = false;
								}

								if(commentLikeFlag == 1){
									likeCountView.performClick();
								} else if(commentLikeFlag == 2){
									commentButton.performClick();
								}else if(commentLikeFlag == 3){
									//打开评论列表
									showComments(1, 200);
								}
							}
						}
					}
				});
			} else {
				// On failure the toast depends on connectivity: a network error when offline,
				// otherwise a video error.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (NetworkUtil.isConnected()) {
							ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.cut_video_err, 0);
						} else {
							ToastUtils.showResource(ApplicationDelegate.getContext(), com.cmcm.chat.R.string.message_for_network_error, 0);
						}
					}
				});
			}
		}
	};

	/**
	 * Needs a feed, a bound video and a non-empty feed id. It copies the author and room fields,
	 * refreshes the header and follow state, closes open dialogs and sets the elapsed-time title
	 * and viewer count.
	 */
	protected final void bindFeedData() {
		if(feed == null || videoInfo == null || TextUtils.isEmpty(videoInfo.feedId)){
			return;
		}

		anchorName=feed.anchorName;
		chatRoomId = feed.roomId;
		roomState = feed.roomState;
		hostId = feed.authorUid;
		refreshHeader();

		refreshFollowState();

		dismissDialogs();

		titleTextView.setText(TimeUtil.formatElapsedSeconds(feed.createTime));
		setViewers((int)feed.viewers);
		extraParam = feed.extraParam;
	}

	/**
	 * Copies the feed into videoInfo and marks it as a short video.
	 */
	private void bindVideoInfo() {
		FeedBO.fillVideoInfo(videoInfo, feed);
		videoInfo.statusInfo.access_status(1, 2);
		videoInfo.updateState();
		videoInfo.fromShortVideo = true;
		// The activity's extraInfo receives the short video id; reportPlayStats reads it back as
		// the tracer's videoid.
		if (isAlive()) {
			((CMVideoPlayerActivity) getActivity()).extraInfo = feed.shortVideoId;
		}
	}

	/**
	 * Builds the gift manager and inflates its stubs. It then wires the three top-giver slots, the
	 * message strip, the two gift entries and the total view into the manager's arrays. Only the
	 * top stub is null-checked, so the message and right stubs must still be uninflated when this
	 * runs.
	 */
	private void initGiftView() {
		giftViewManager = new ShortGiftViewManager(handler, rootView, getActivity(), feed.shortVideoId, videoInfo.ownerUid, feed.feedId, new ChatFraShortVideoGiftViewCallback(this));
		ShortGiftViewManager manager = giftViewManager;
		((ViewStub) manager.rootView.findViewById(R.id.chat_short_gift_message)).inflate();
		((ViewStub) manager.rootView.findViewById(R.id.chat_short_gift_right)).inflate();
		ViewStub topStub = (ViewStub) manager.rootView.findViewById(R.id.chat_short_gift_top);
		if (topStub != null) {
			topStub.inflate();
		}
		manager.topAvatars[0] = (RoundImageView) manager.rootView.findViewById(R.id.short_gift_top_one_iv);
		manager.topAvatars[1] = (RoundImageView) manager.rootView.findViewById(R.id.short_gift_top_two_iv);
		manager.topAvatars[2] = (RoundImageView) manager.rootView.findViewById(R.id.short_gift_top_three_iv);
		manager.topNames[0] = (TextView) manager.rootView.findViewById(R.id.short_gift_top_one_tv);
		manager.topNames[1] = (TextView) manager.rootView.findViewById(R.id.short_gift_top_two_tv);
		manager.topNames[2] = (TextView) manager.rootView.findViewById(R.id.short_gift_top_three_tv);
		manager.topNameContainers[0] = manager.rootView.findViewById(R.id.short_gift_top_one_tv_container);
		manager.topNameContainers[1] = manager.rootView.findViewById(R.id.short_gift_top_two_tv_container);
		manager.topNameContainers[2] = manager.rootView.findViewById(R.id.short_gift_top_three_tv_container);
		manager.topItems[0] = (FrameLayout) manager.rootView.findViewById(R.id.short_gift_top_one);
		manager.topItems[1] = (FrameLayout) manager.rootView.findViewById(R.id.short_gift_top_two);
		manager.topItems[2] = (FrameLayout) manager.rootView.findViewById(R.id.short_gift_top_three);
		manager.topItems[0].setOnClickListener(manager);
		manager.topItems[1].setOnClickListener(manager);
		manager.topItems[2].setOnClickListener(manager);
		manager.messageContainer = manager.rootView.findViewById(R.id.short_gift_message_container);
		// The message strip starts shifted by messageTranslationX.
		manager.messageContainer.setTranslationX(ShortGiftViewManager.messageTranslationX);
		manager.messageUserIcon = (RoundImageView) manager.rootView.findViewById(R.id.short_gift_message_user_ic);
		manager.messageGiftIcon = (FrescoImageWarpper) manager.rootView.findViewById(R.id.short_gift_message_gift_ic);
		manager.messageHitText = (TextView) manager.rootView.findViewById(R.id.short_gift_message_hit_tv);
		manager.messageContent = (TextView) manager.rootView.findViewById(R.id.short_gift_message_content);
		manager.giftIcons[0] = (LowMemImageView) manager.rootView.findViewById(R.id.short_gift_gold_iv);
		manager.giftIcons[1] = (LowMemImageView) manager.rootView.findViewById(R.id.short_gift_start_iv);
		manager.giftIcons[0].setOnClickListener(manager);
		manager.giftIcons[1].setOnClickListener(manager);
		manager.giftListContainer = manager.rootView.findViewById(R.id.short_gift_list_container);
		manager.giftTexts[0] = (TextView) manager.rootView.findViewById(R.id.short_gift_gold_tv);
		manager.giftTexts[1] = (TextView) manager.rootView.findViewById(R.id.short_gift_start_tv);
		manager.giftContainers[0] = manager.rootView.findViewById(R.id.short_gift_gold_container);
		manager.giftContainers[1] = manager.rootView.findViewById(R.id.short_gift_start_container);
		manager.giftItems[0] = manager.rootView.findViewById(R.id.short_gift_gold_item);
		manager.giftItems[1] = manager.rootView.findViewById(R.id.short_gift_star_item);
		manager.totalView = manager.rootView.findViewById(R.id.short_gift_total);
		manager.totalText = (TextView) manager.rootView.findViewById(R.id.short_gift_total_tv);
		manager.totalView.setOnClickListener(manager);
		// 请求礼物列表
		ShortGiftWorkManager workManager = manager.workManager;
		QueryAreaGiftListMessageV2 message = new QueryAreaGiftListMessageV2(workManager.area, workManager.uid, new ShortGiftWorkManager.GiftListCallback(workManager));
		HttpManager.send(message);
		giftViewManager.show();
		giftViewManager.algData = videoInfo.algData;
	}

	/**
	 * Closes the comments, share replay and gift panel first. With a loaded feed it then keeps
	 * playback running, mutes audio, shows the rank fragment (reusing one left from before) and
	 * locks swiping until onTouchEvent closes the rank.
	 */
	void showGiftRank() {
		if (commentsVisible) {
			onVideoStart();
		}
		if (shareReplayContainer.getVisibility() == View.VISIBLE) {
			shareReplayContainer.setVisibility(View.GONE);
		}
		if (giftViewManager != null) {
			giftViewManager.hide();
		}
		if (feed != null) {
			setPlaybackActive(true);
			if (commentLikeShareGroup != null) {
				commentLikeShareGroup.setVisibility(View.GONE);
			}
			setAudioEnabled(false);
			if (giftRankFragment == null) {
				giftRankFragment = ShortVideoGiftRankFragment.newInstance(feed.feedId, feed.shortVideoId);
			}
			giftRankParent.setVisibility(View.VISIBLE);
			// commitAllowingStateLoss lets the swap go through even after the activity's state has
			// been saved.
			getChildFragmentManager().beginTransaction().replace(R.id.fl_gift_rank_container, giftRankFragment).commitAllowingStateLoss();
			giftRankShowing = true;
			// 禁止滚动播放
			if (isAlive()) {
				((CMVideoPlayerActivity) getActivity()).viewPager.setIsCanScroll(false);
				((CMVideoPlayerActivity) getActivity()).currentFragment.setSwipeEnabled(false);
				scrollEnabled = false;
			}
		}
	}

	/**
	 * Marks an INS video and shows the report button when the report switcher is off, or when the
	 * source type is not 29 and the feed is reportable. isInsVideo later picks the report dialog's
	 * code.
	 */
	private void inheritedSetFeedType(FeedBO.FeedType type) {
		if (type == FeedBO.FeedType.INS_VIDEO && (((getActivity() != null && getActivity() instanceof CMVideoPlayerActivity
				? ((CMVideoPlayerActivity) getActivity()).sourceType : -1) != 29 && feed != null && feed.isReportable())
				|| !InsReportSwitcher.enabled)) {
			isInsVideo = true;
			reportBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void setupAnchorDialogData(AnchorDialogData data) {
		super.setupAnchorDialogData(data);
	}

	@Override
	protected final void hideBanner() {
		super.hideBanner();
		// Resumes playback once the banner is gone.
		setPlaybackActive(true);
	}

	@Override
	public final void hide() {
		super.hide();
		// Pauses playback and reports play stats through setPlaybackActive.
		setPlaybackActive(false);
	}

	@Override
	protected final void showCommentInput() {
		// Nothing happens without a feed. An account for which hasPrivilege returns true is sent
		// to the login guide instead of the input.
		if (feed == null) {
			return;
		}
		if (AccountManager.getInstance().hasPrivilege()) {
			LoginGuideDialog.open(hostActivity, "3");
			return;
		}

		setPlaybackActive(true);
		if(commentLikeShareGroup != null) {
			commentLikeShareGroup.setVisibility(View.GONE);
		}
		super.showCommentInput();
	}

	@Override
	public final void onVideoStart() {
		if(videoInfo != null) {
			setPlaybackActive(true);
			commentsVisible = false;
			if(commentLikeShareGroup != null) {
				commentLikeShareGroup.setVisibility(View.VISIBLE);
			}
			if(giftViewManager != null){
				giftViewManager.show();
			}
		}
		super.onVideoStart();
	}

	@Override
	protected final void onTouchEvent(MotionEvent event) {
		if (commentsVisible) {
			onVideoStart();
		} else if (giftRankShowing) {
			if(videoInfo != null) {
				setPlaybackActive(true);
				giftRankShowing = false;
				if(commentLikeShareGroup != null) {
					commentLikeShareGroup.setVisibility(View.VISIBLE);
				}
			}
			if(giftViewManager != null){
				giftViewManager.show();
			}

			if(giftRankParent != null && giftRankParent.getVisibility() == View.VISIBLE){
				// Restores the audio muted in showGiftRank and removes the rank fragment. Clearing
				// giftRankFragment makes the next showGiftRank build a fresh one.
				setAudioEnabled(true);
				giftRankParent.setVisibility(View.GONE);
				getChildFragmentManager().beginTransaction().remove(giftRankFragment).commitAllowingStateLoss();
				giftRankFragment = null;
				if(isAlive()){
					giftRankShowing = false;
					((CMVideoPlayerActivity)getActivity()).viewPager.setIsCanScroll(true);
					((CMVideoPlayerActivity)getActivity()).currentFragment.setSwipeEnabled(true);
					CMVideoPlayerFragment currentFragment = ((CMVideoPlayerActivity)hostActivity).currentFragment;
					playerEnabled = true;
					scrollEnabled = true;
					// An end-info screen the player fragment was holding back is shown now.
					if (currentFragment.needEndReport) {
						currentFragment.showEndInfo(new VideoEndInfo(currentFragment.endSource, currentFragment.endPage, 1), 0);
					}
				}
				// If the share panel was showing, onHostLeave is called as well.
				if (shareShowing) {
					onHostLeave();
				}
			}
		} else {
			gestureDetector.onTouchEvent(event);
		}
		super.onTouchEvent(event);
	}

	@Override
	protected final void onLikeChanged(boolean liked) {
		if (liked) {
			likeButton.setBackgroundResource(R.drawable.live_shootvideo_detail_like_selected_ico);
			bottomLayout.likeIcon.setBackgroundResource(R.drawable.live_shootvideo_detail_like_selected_ico);
		} else {
			likeButton.setBackgroundResource(R.drawable.live_shootvideo_detail_like_ico);
			bottomLayout.likeIcon.setBackgroundResource(R.drawable.live_shootvideo_detail_like_ico);
		}
	}

	@Override
	protected final void onReportClick() {
		if (getActivity() instanceof CMVideoPlayerActivity) {
			final CMVideoPlayerActivity activity = (CMVideoPlayerActivity) getActivity();
			if (activity.playMode == 29 && feed.authorUid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
				deleteDialog = DeleteDialog.create(activity, feed, new ChatFraShortVideoDeleteCallback(this, activity));
				deleteDialog.show();

				return;
			}

			Dialog dialog = DialogUtils.showSdkPromptDialog(getActivity(), new ChatFraShortVideoReportPromptCallback(this));

			if (dialog != null) {
				dialog.setOnShowListener(new ChatFraShortVideoReportShowListener(this));
				dialog.setOnDismissListener(new ChatFraShortVideoReportDismissListener(this));
				dialog.show();
			}
		}
	}

	@Override
	protected final void showReportReasonDialog() {
		// INS videos use code five and all others code two. With err 1 and a String reason, the
		// infringement reason also logs action 12. A reason containing "@" opens the feedback
		// email, any other reason is sent as feedback, and every reason is passed to the shot
		// uploader.
		Dialog dialogReport = ReportDialog.create(getActivity(), isInsVideo ? DialogSdkUtil.codeFive : DialogSdkUtil.codeTwo, true, new AsyncActionCallback() {
			@Override
			public void onResult(int err, final Object result) {
				switch (err) {
					case 1:
						if (result != null && result instanceof String) {
							final String reasonShow = (String) result;
							if (TextUtils.equals(reasonShow, ApplicationDelegate.getContext().getString(R.string.infringement))) {
								reportClick(12);
							}

							if (reasonShow.contains("@")) {
								refreshCoinDisplay();
							} else {
								NetVideoStatUtils.sendFeedback(videoInfo.feedId, AccountManager.getInstance().getAccountId(), videoInfo.ownerUid, 3, reasonShow, new AsyncActionCallback() {
									@Override
									public void onResult(int result, Object data) {
										// Only a successful send shows the confirmation toast and
										// posts the reason code with the algorithm data.
										if (result == 1) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.report_submit, 0);
													new PostALGDataUtil().postData(videoInfo.algData, DialogUtils.getReportReasonCode(reasonShow));
												}
											});
										}
									}
								});
							}

							CMSVideoShotUploader.reportVideoShot(videoInfo.ownerUid, reasonShow);
						}
				}
			}
		});

		dialogReport.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (shareListener != null) {
					shareListener.onDialogShow();
				}
			}
		});

		dialogReport.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (shareListener != null) {
					shareListener.onDialogDismiss();
				}
			}
		});

		dialogReport.show();
	}

	/**
	 * Builds a feedback email with the localized subject, the tips text and report info for the
	 * owner uid, and opens a chooser for it.
	 */
	public final void refreshCoinDisplay() {

		final String[] recipients = new String[]{"feedback@support.example"};

		final String subject = getResources().getString(R.string.FeedBack_title);

		final String body = getResources().getString(R.string.FeedBack_tips_content) + "\n\n\n\n\n\n" + Commons.buildReportInfo(videoInfo.ownerUid) + "\n\n\n";

		// The debug log must be generated before its path is read. An empty path means nothing is
		// attached.
		DebugInfoGen.generate();
		final String path = DebugInfoGen.getLogPath();
		File attachLog = null;
		if (!TextUtils.isEmpty(path)) {
			attachLog = new File(path);
		}

		Intent email = new Intent(Intent.ACTION_SEND);

		email.setType("plain/text");

		email.putExtra(Intent.EXTRA_EMAIL, recipients);

		email.putExtra(Intent.EXTRA_SUBJECT, "#feedback" + subject);

		email.putExtra(Intent.EXTRA_TEXT, body);

		if (attachLog != null) {
			// With an attachment, the MIME type changes to octet-stream and the file goes in as a
			// stream extra through UriUtils.
			email.setType("application/octet-stream");
			Uri uri = UriUtils.getUriForFile(attachLog);
			email.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		}

		startActivity(Intent.createChooser(email, null));
	}

	/**
	 * 格式化显示数量
	 */
	@Override
	public final void formatCount(int count) {
		// Writes the count into likeCountView, which holds the comment_count_tv view; feedCallback
		// passes the comment count here.
		if (isAlive()) {
			likeCountView.setText(UserUtils.formatCount(count));
		}
	}
	@Override
	public final void onLikeCountChanged(int count) {
		// Writes the count into commentCountView, which holds the like_count_tv view; feedCallback
		// passes the like count here.
		if (isAlive()) {
			commentCountView.setText(UserUtils.formatCount(count));
		}
	}
	@Override
	public final void setPlaybackActive(boolean active) {
		// Does nothing without a bound video, enabled playback and a player. Activating resumes and
		// resets the play clock; deactivating pauses and reports the elapsed stats.
		if(videoInfo == null || !playbackEnabled || mediaPlayer == null){
			return;
		}
		// Starting happens only when the player is stopped, so repeated calls don't restart the
		// clock. Pausing requires canPause, and only a real pause reports stats.
		if (active && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			startProgressTimer(false);
			playStartTime = System.currentTimeMillis();
		} else if (!active && mediaPlayer.isPlaying() && mediaPlayer.canPause()) {
			mediaPlayer.pause();
			stopProgressTimer(false);
			reportPlayStats();
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are recorded; progress set by the poller is ignored.
		if (seekBar.equals(playerSeekBar)) {
			if (fromUser) {
				seekProgress = progress;
			}
		}
	}
	private static final JoinPoint.StaticPart onStartTrackingJoinPoint;
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		JoinPoint joinPoint = Factory.makeJP(onStartTrackingJoinPoint, this, this, seekBar);

		try {
			// The poller stops during a drag so that it doesn't move the thumb under the finger.
			stopProgressTimer(false);
		} finally {
			SeekBarOnSeekBarChangeListenerAspectj.aspectOf().onStartTrackingTouchMethod(joinPoint);
		}
	}
	private static final JoinPoint.StaticPart onStopTrackingJoinPoint;
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		JoinPoint joinPoint = Factory.makeJP(onStopTrackingJoinPoint, this, this, seekBar);

		try {
			// Example: duration 30000, seek bar max 1000, progress 250 gives 30000*250/1000 =
			// 7500. Casting to long first keeps the product from overflowing an int.
			if (seekBar.equals(playerSeekBar) && seekProgress >= 0) {
				if (playbackEnabled && mediaPlayer != null && mediaPlayer.getDuration() > 0) {
					long pos = (long) mediaPlayer.getDuration() * seekProgress / seekBar.getMax();
					mediaPlayer.seekTo((int) pos);
				}
				// Matching lastProgress to the drop point lets the poller accept the new position
				// instead of holding the old one.
				lastProgress = seekProgress;
			}
			if (videoInfo != null) {
				startProgressTimer(true);
			}
		} finally {
			SeekBarOnSeekBarChangeListenerAspectj.aspectOf().onStopTrackingTouchMethod(joinPoint);
		}
	}
	long lastZeroPosTime;
	@Override
	public final void onTimeChanged(int currentPos, int totalDuration) {
		// Returns early when shouldPlayerInteract is true or either value is negative. Otherwise
		// it records the position and restarts the poller if none is running.
		super.onTimeChanged(currentPos, totalDuration);
		if (shouldPlayerInteract()) {
			return;
		}
		if (currentPos < 0 || totalDuration < 0) {
			return;
		}
		playPosition = currentPos;
		if (playerSeekBar != null) {
			if (videoInfo == null) {
				return;
			}
			if (progressTimer == null && progressTask == null) {
				startProgressTimer(false);
			}
		}
	}
	TagMatcher tagMatcher;
	ArrayList<TagMatcher.Tag> tags;
	/**
	 * Stops any running poller first, so at most one runs at a time. A manual start takes the
	 * dragged value as the baseline.
	 */
	private void startProgressTimer(boolean manually) {
		stopProgressTimer(false);
		if(manually){
			lastProgress = seekProgress;
		}
		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				// The Timer thread only posts to handler; all player and seek bar work runs there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 外层判空
						if (!isAlive() || playerSeekBar == null || mediaPlayer == null) {
							stopProgressTimer(true);
							return;
						}
						int currentProgress = 0;
						// 更新seek bar
						int currentPos = mediaPlayer.getCurrentPosition();
						int totalDuration = mediaPlayer.getDuration();
						if (totalDuration > 0) {
							// A zero position reported again within 500 ms is skipped, so zero is
							// handled once per loop; for example, zeros at 1000 ms and 1300 ms
							// count once.
							if (currentPos == 0) {
								// 500ms 内重复出现的 0 位置忽略
								long curTime = System.currentTimeMillis();
								long delta = curTime - lastZeroPosTime;
								if (delta < 500) {
									return;
								}
								lastZeroPosTime = curTime;
								lastProgress = currentProgress = 0;
							} else {
								// Example: position 15000 of 30000 with max 1000 gives 500; any
								// position past the duration pins the bar at max.
								currentProgress = (currentPos <= totalDuration) ? (playerSeekBar.getMax() * currentPos / totalDuration) : playerSeekBar.getMax();
							}
							// 循环逻辑
							if(currentPos >= totalDuration) {
								Fragment fragment = getParentFragment();
								if(fragment != null && fragment instanceof CMVideoPlayerFragment) {
									KewlPlayerVideoHolder playerHolder = ((CMVideoPlayerFragment) fragment).playerHolder;
									if (playerHolder != null && wasBeforeEnd) {
										if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed() && hostActivity instanceof CMVideoPlayerActivity && ((CMVideoPlayerActivity) hostActivity).autoPlay) {
											((CMVideoPlayerActivity) hostActivity).autoPlayAndLoop();
											return;
										}
										if (playerHolder.isPlaying()) {
											playerHolder.seekTo(0);

											if (!loopCompleted && isAlive()) {
												CMVideoPlayerFragment f = ((CMVideoPlayerActivity) getActivity()).currentFragment;
												if (f != null) {
													KewlPlayerVideoPlayStats stats = playerHolder.getStats();
													if (stats != null) {
														f.playStats = new KewlPlayerVideoPlayStats();
														f.playStats.playTime = stats.playTime;
														f.playStats.playedLength = stats.getPlayedLength();
													}
												}
											}
										} else {
											playerHolder.start();
										}
										wasBeforeEnd = false;
										loopCompleted = true;
									}
								}
							} else {
								wasBeforeEnd = true;
							}
						}
						// 进度回退或跳变过大时沿用上一次的进度
						if (currentProgress >= lastProgress) {
							if (currentProgress - lastProgress <= 5) {
								lastProgress = currentProgress;
							} else if (lastProgress == 0 && !loopCompleted) {
								lastProgress = currentProgress;
							} else {
								currentProgress = lastProgress;
							}
						} else {
							currentProgress = lastProgress;
						}
						// 设置 seek bar
						playerSeekBar.setProgress(currentProgress);
					}
				});
			}
		};
		// The first poll comes after 100 ms, then one every 10 ms.
		progressTimer.scheduleAtFixedRate(progressTask, 100, 10);
	}
	/**
	 * force also resets the baseline to 0, so the next run accepts any starting value.
	 */
	private void stopProgressTimer(boolean force) {
		if (progressTimer != null) {
			progressTimer.purge(); progressTimer.cancel(); progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel(); progressTask = null;
		}
		if (force) {
			lastProgress = 0;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Sends the detail-page report only when the feed has a short video id.
		if(feed!=null&&!TextUtils.isEmpty(feed.shortVideoId))
			ShortVidReporter.report(feed.shortVideoId, "1", "detail");
	}
	// 上报播放时间
	private void reportPlayStats() {
		if (videoInfo == null && feed == null) {
			return;
		}
		// Play length in milliseconds since the last resume.
		int duration = (int) (System.currentTimeMillis() - playStartTime);
		if (getActivity()!= null && getActivity() instanceof CMVideoPlayerActivity) {
			swipeCount = ((CMVideoPlayerActivity) getActivity()).switchCount;
			videoId = (((CMVideoPlayerActivity) getActivity()).extraInfo);
		}
		int complete = 100;
		// Before the first loop, completion is the percentage played, for example 12000 of 30000
		// gives 40; after a loop it stays 100.
		if (!loopCompleted && mediaPlayer != null) {
			int currentPos = mediaPlayer.getCurrentPosition();
			int totalDuration = mediaPlayer.getDuration();
			if (currentPos <= totalDuration) {
				complete = (int) ((currentPos * 1.0f / totalDuration) * 100);
			}
		}
		int playMode = -1;
		if (getActivity()!= null && getActivity() instanceof CMVideoPlayerActivity) {
			playMode = ((CMVideoPlayerActivity) getActivity()).sourceType;
		}
		String tagNames = buildTagNames();
		if (feed != null) {
			BaseTracer tracer = new BaseTracerImpl("kewl_video_play");
			tracer.putInt("length", duration);
			tracer.putInt("swipe", swipeCount);
			BaseTracer videoTracer = tracer.putString("videoid", videoId);
			videoTracer.putInt("complete", complete);
			videoTracer.putInt("source", toSourceCode(playMode));
			videoTracer.putString("feedid", feed.feedId)
				.putString("tagname", TextUtils.isEmpty(tagNames)? "0" : tagNames)
				.report();

			// The invite, share and loop fields carry the short video id only when their flag is
			// set. The last field is the id, then "#", then whole seconds played. Both flags are
			// cleared once sent.
			ShortVideoReporter.report(inviteShown? feed.shortVideoId : "", shareFinished? feed.shortVideoId : "", loopCompleted? feed.shortVideoId : "", "", feed.shortVideoId + "#" + (duration / 1000));
			inviteShown = false;
			shareFinished = false;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(deleteDialog!=null){
			deleteDialog.dismiss();
			deleteDialog = null;
		}

		releaseGiftManager();

		if(giftViewManager != null){
			if (giftViewManager.workManager != null) {
				ShortGiftWorkManager workManager = giftViewManager.workManager;
				if (workManager.giftList != null) {
					workManager.giftList.clear();
					workManager.giftList = null;
				}
				if (workManager.goldGiftList != null) {
					workManager.goldGiftList.clear();
					workManager.goldGiftList = null;
				}
				if (workManager.starGiftList != null) {
					workManager.starGiftList.clear();
					workManager.starGiftList = null;
				}
				if (workManager.pendingGifts != null) {
					workManager.pendingGifts.clear();
					workManager.pendingGifts = null;
				}
				if (workManager.callback != null) {
					workManager.callback = null;
				}
			}
			giftViewManager.comboCount = 0;
			giftViewManager.comboIndex = 0;
			giftViewManager.messageShowing = false;
			giftViewManager.messageContent.clearAnimation();
			giftViewManager.messageContainer.clearAnimation();
			ShortGiftWorkManager workManager = giftViewManager.workManager;
			if (EventBus.getDefault().isRegistered(workManager)) {
				EventBus.getDefault().unregister(workManager);
			}
			giftViewManager = null;
		}

		stopProgressTimer(true);
		reportPlayStats();
	}
	/**
	 * Maps the activity's source type to the tracers' source code; for example 30 gives 3, and any
	 * unlisted value gives 1.
	 */
	private static int toSourceCode(int zyMode) {
		return zyMode == 29
			? 2
			: zyMode == 30
				? 3
				: zyMode == 10
					? 4
					: zyMode == 22
						? 5
						: zyMode == 28
							? 6
							: zyMode == 36
								? 13
								: 1;
	}
	/**
	 * Joins the names of the matched title tags with commas, skipping null tags and empty names;
	 * tags "a" and "b" give "a,b". A skipped last tag leaves a trailing comma.
	 */
	private String buildTagNames() {
		StringBuilder sb = new StringBuilder();
		if (tags != null && !tags.isEmpty()) {
			for (int i = 0; i < tags.size(); i++) {
				TagMatcher.Tag tag = tags.get(i);
				if (tag != null && !TextUtils.isEmpty(tag.name)) {
					sb.append(tag.name);
					if (i != tags.size() - 1) {
						sb.append(",");
					}
				}
			}
		}
		return sb.toString();
	}
	@Override
	public final void reportClick(int action) {
		if(videoInfo != null) {
			int playMode = -1;
			if (getActivity()!= null && getActivity() instanceof CMVideoPlayerActivity) {
				playMode = ((CMVideoPlayerActivity) getActivity()).sourceType;
			}
			String tagNames = buildTagNames();
			BaseTracer tracer = new BaseTracerImpl("kewl_video_action")
				.putString("videoid", feed == null ? "" : feed.shortVideoId);
			tracer.putInt("action", action);
			tracer.putInt("vuserid", 0);
			BaseTracer ownerTracer = tracer.putString("fuserid", videoInfo.ownerUid);
			ownerTracer.putInt("source", toSourceCode(playMode));
			BaseTracer feedTracer = ownerTracer.putString("feedid", videoInfo.feedId);
			feedTracer.putInt("boardnum", giftViewManager != null ? giftViewManager.boardNum : 0);
			feedTracer.putString("tagname", TextUtils.isEmpty(tagNames)? "0" : tagNames)
				.report();
		}
	}
	@Override
	protected final void onShareDismiss() {
		Context appContext = ApplicationDelegate.getContext().getApplicationContext();
		dismissDownloadDialog();
		if (getActivity()!= null) {
			if (!NetworkUtil.isConnected()) {
				CustomToast.show(appContext, appContext.getString(R.string.net_not_available), 1000);
				return;
			}
		}
		CustomToast.show(appContext, appContext.getString(R.string.share_failed), 1000);
	}
	/**
	 * 下载进度回调
	 */
	@Override
	protected final void onShareEvent(int method) {
		// Forwards the download progress to the dialog if one exists.
		if (downloadDialog != null) {
			downloadDialog.updateProgress(method);
		}
	}

	@Override
	protected final void onPraiseToggle(boolean isOpen) {

		if (isOpen) {
			if (downloadDialog == null) {
				downloadDialog = ShortDownLoadDialog.create(getActivity());
				downloadDialog.callback = new ChatFraShortVideoDownloadConfirmCallback(this);
			}
			if (!downloadDialog.isShowing()) {
				downloadDialog.updateProgress(0);
				downloadDialog.show();
			}

		} else {
			dismissDownloadDialog();
			if (hostActivity instanceof BaseActivity) {
				((BaseActivity) hostActivity).hideLoading2();
			}
		}
	}

	final void dismissDownloadDialog() {
		// Only a showing dialog is closed. The share fragment's download is cancelled first, and
		// the reference is cleared so the next open creates a new dialog.
		if(downloadDialog != null && downloadDialog.isShowing()){
			watchShareFragment.cancelDownload();
			downloadDialog.dismiss();
			downloadDialog = null;
		}
	}

	@Override
	public final int onSysMsgHandled(LetterSysMsgContent content) {
		// Only a type-3 letter with status 2 is marked status 1 and passed to level-up handling.
		// Every letter returns 2.
		if(content != null && content.type == 3){
			if(content.status == 2){
				content.status = 1;
				handleLevelUpLetter(content);
			}
		}
		return 2;
	}

	@Override
	public final int onChargePrizeReceived(ChargePrizeMsgContent c) {
		// Nothing is handled here; it returns 2.
		return 2;
	}

	@Override
	public final int onSittingRewardReceived(SittingRewardMsgContent c) {
		// Nothing is handled here; it returns 2.
		return 2;
	}

	@Override
	public final void releaseGiftManager() {
		if(giftViewManager != null){
			giftViewManager.release();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2 && watchShareFragment != null) {
			watchShareFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
