package com.torrovex.cmvideo.chat.msgcontent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.crash.Env;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.game.pkgame.message.PKMsgHostButtonContent;
import com.cmcm.game.pkgame.message.PKMsgPlayAgainContent;
import com.cmcm.game.pkgame.message.PKMsgSendGiftContent;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.msg.PlateWinGiftMsgContent;
import com.cmcm.game.turnplate.view.MsgFlowHelper;
import com.cmcm.live.utils.CenteredImageSpan;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageSize;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.payment.msgcontent.RechargeDiscountMsg;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.cmcm.user.share.CMSShareConfig;
import com.cmcm.user.share.ShareContentMessage;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.UserUtils;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.BaseTextView;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.cmvideo.chat.activity.CMRecyclerView;
import com.torrovex.cmvideo.chat.broadcastguide.NewBroadcasterGuideMsgContent;
import com.torrovex.cmvideo.chat.emoji.view.EmojiTextView;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.messagestream.ChatMessageListConfig;
import com.torrovex.cmvideo.chat.messagestream.ChatMessageUIBean;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.LiveNewsUtil;
import com.torrovex.cmvideo.chat.view.FollowImageView;
import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.calvatra.immsgmodel.LiveStatMsgContent;
import com.calvatra.immsgmodel.StarMsgContent;
import com.calvatra.immsgmodel.TreasureboxMsgContent;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatMessageListController {
	public static final int iconSizeLarge = DimenUtils.dpToPx(18.0F);
	public static final int iconSizeSmall = DimenUtils.dpToPx(16.0F);
	private static final int[] sayHiStrings = new int[]{R.string.new_broadcaster_joined_say_hi_0,
			R.string.new_broadcaster_joined_say_hi_1, R.string.new_broadcaster_joined_say_hi_2};
	Activity activity;
	public boolean autoScroll;
	private CMRecyclerView recyclerView;
	public ContentAdapter adapter;
	private LinearLayout newTipLayout;
	private TextView newTipText;
	private View rootView;
	private Runnable scrollToBottomTask;
	Handler handler;
	String roomId;
	VideoDataInfo videoInfo;
	public OnListClickListener listClickListener;
	public OnChatMsgClickListener chatMsgClickListener;
	private int iconOffset;
	private boolean isCardStyle = false;
	public String hostUid;
	private boolean isAtBottom = true;
	private int firstUnreadPosition = -1;
	boolean isHost;
	public HashMap<String, Integer> msgTypeCounts = new HashMap<>();
	public int roomType = 1;
	/** The most messages the list keeps; 0 keeps the default trim. */
	public int maxCount;
	/** Whether the room's chat input is open over the list. */
	public boolean active;
	public boolean isExpanded;

	public ChatMessageListController(Activity activity, VideoDataInfo videoInfo) {
		this.activity = activity;
		this.handler = HandlerUtils.getHandler(this.activity);
		this.videoInfo = videoInfo;
		// Every key registered here is a message type that addMessage accepts. A type missing from
		// this map is dropped silently. The counts later feed reportMessageCounts.
		this.msgTypeCounts.put(RechargeDiscountMsg.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GetFansTagMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GuessShareMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(EatGameStatusMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(BonusMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PKMsgSendGiftContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PlateWinGiftMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GuideFollowMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PlateLuckyChangeMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(ChatMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(FollowActressMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PraiseCountMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GuestCountMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(ShareVideoMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GiftMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(JoinChatroomMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(ForbidSpeakMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(SystemMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PraiseMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GlobalForbidMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(AdminForbidMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(ManagerMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(StarMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(EatGameRecommendMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(MaskGameRewardMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(FollowActressServerMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PKGameWinRewardContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(NewUserGiftMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(ShareContentMessage.class.getSimpleName(), 0);
		this.msgTypeCounts.put(TreasureboxMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GuideChargeMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PKMsgPlayAgainContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(AnnounceMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(ActressAskFollowerMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(BlankMessageContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(LiveStatMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GuideSpeakMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(GuideSendGiftMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(NewUserJoinMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(AudioInteractMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(NewBroadcasterGuideMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(PKMsgHostButtonContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(SpanTextMsgContent.class.getSimpleName(), 0);
		this.msgTypeCounts.put(AnchorLevelUpMsgContent.class.getSimpleName(), 0);
	}

	public final void attachView(View rootView) {
		this.rootView = rootView;
		this.recyclerView = (CMRecyclerView)this.rootView.findViewById(R.id.rlistview);
		this.newTipLayout = (LinearLayout)this.rootView.findViewById(R.id.chat_msg_new_tip_ll);
		this.newTipText = (TextView)this.rootView.findViewById(R.id.new_tip_txt);
		LinearLayoutManager manager = new LinearLayoutManager(this.activity);
		// Stacking from the end keeps short chat lists anchored to the bottom edge, like a message
		// feed.
		manager.setStackFromEnd(true);
		manager.setAutoMeasureEnabled(false);
		this.recyclerView.setLayoutManager(manager);
		this.setRecyclerView(this.recyclerView);
		this.recyclerView.setVerticalFadingEdgeEnabled(true);
		this.initListeners();
	}

	private void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = (CMRecyclerView)recyclerView;
		this.adapter = new ContentAdapter();
		this.recyclerView.setAdapter(this.adapter);
	}

	private boolean isSpecialRoom() {
		// Room types 4 and 8 treat gifts with an empty trans field as VCALL.
		return this.roomType == 4 || this.roomType == 8;
	}

	public final void setHostInfo(boolean isHost, String roomId) {
		this.isHost = isHost;
		this.roomId = roomId;
	}

	public final void addMessage(MessageContent message) {
		if(!(message instanceof LiveStatMsgContent)) {
			// Only types registered in msgTypeCounts are shown. LiveStatMsgContent is registered
			// for counting but is never accepted through this path.
			if(this.msgTypeCounts.containsKey(message.getClass().getSimpleName())) {
				ArrayList<MessageContent> messages = new ArrayList<>();
				messages.add(message);
				this.addMessages(messages);
			}
		}
	}

	public final void addMessages(ArrayList<MessageContent> messages) {
		if(messages != null && !messages.isEmpty()) {
			MessageContent firstMessage = (MessageContent)messages.get(0);
			// Only the first message of the batch is checked. When it collapses, at most one
			// trailing join is removed before the whole batch is appended.
			if(this.canCollapseJoin(this.adapter.items,firstMessage)) {
				this.removeLastJoinMessage();
			}

			this.adapter.appendMessages(messages);
		}
	}

	private void removeLastJoinMessage() {
		try {
			// This reads and removes the last item directly, without notifying. The notify in
			// appendMessages that runs next covers the change.
			if(isCollapsibleJoin((MessageContent) this.adapter.items.get(this.adapter.items.size() - 1))) {
				this.adapter.items.remove(this.adapter.items.size() - 1);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private static boolean isJoinVisible(JoinChatroomMsgContent message) {
		// Nearby joins and these two join-effect values count as not visible for collapsing.
		return message.is_nearby != 1 && message.getJoinEffect() != 2020 && message.getJoinEffect() != 2010;
	}

	// In crowded rooms a new plain join message replaces the previous plain join message
	public final boolean canCollapseJoin(List<MessageContent> items, MessageContent content) {
		if(this.getHeadIconCount() < 10) {
			return false;
		} else if(items != null && !items.isEmpty()) {
			if(!(content instanceof JoinChatroomMsgContent)) {
				return false;
			} else if(!isCollapsibleJoin(items.get(items.size() - 1))) {
				return false;
			} else {
				JoinChatroomMsgContent join = (JoinChatroomMsgContent)content;
				return isJoinVisible(join);
			}
		} else {
			return false;
		}
	}

	private static boolean isCollapsibleJoin(MessageContent content) {
		if(!(content instanceof JoinChatroomMsgContent)) {
			return false;
		} else {
			JoinChatroomMsgContent join = (JoinChatroomMsgContent)content;
			// A join can be collapsed only if it is visible, not from a new user and not from the
			// current account. Joins from the current account are therefore always kept.
			return !isJoinVisible(join)?false:(join.isNewUser()?false:!TextUtils.equals(join.getUid(), AccountManager.getInstance().getAccountId()));
		}
	}

	public final void refresh() {
		if(this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}

	}

	private void initListeners() {
		// This scrolls to the last item and resumes auto-follow. It is used as the delayed
		// snap-back after a user drag.
		this.scrollToBottomTask = new Runnable() {
			@Override
			public final void run() {
				ChatMessageListController.this.recyclerView.scrollToPosition(ChatMessageListController.this.adapter.getItemCount() - 1);
				ChatMessageListController.this.isAtBottom = true;
			}
		};
		this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				new StringBuilder("onScrolled:").append(dx).append("_").append(dy);
			}

			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				ChatMessageListController.this.isAtBottom = ChatMessageListController.this.isNearBottom();
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				if(manager instanceof LinearLayoutManager) {
					int lastVisiblePosition = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
					// Once the last visible row reaches the first unread item, the tip is hidden.
					// While firstUnreadPosition is -1, this always holds.
					if(lastVisiblePosition >= ChatMessageListController.this.firstUnreadPosition) {
						ChatMessageListController.this.firstUnreadPosition = -1;
						if(ChatMessageListController.this.newTipLayout != null && ChatMessageListController.this.newTipText != null && ChatMessageListController.this.adapter != null) {
							ChatMessageListController.this.newTipLayout.setVisibility(View.GONE);
						}
					}
				}

			}
		});
		if(this.newTipLayout == null) {
			this.newTipLayout = null;
			this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					// Action 2 is ACTION_MOVE. Each drag restarts a 5 second timer that snaps back
					// to the bottom.
					if(event.getAction() == 2) {
						ChatMessageListController.this.handler.removeCallbacks(ChatMessageListController.this.scrollToBottomTask);
						ChatMessageListController.this.handler.postDelayed(ChatMessageListController.this.scrollToBottomTask, 5000L);
						ChatMessageListController.this.isAtBottom = false;
					}

					return false;
				}
			});
		}

		if(this.newTipLayout != null) {
			this.newTipLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap acts only while an unread position above 0 is still inside the list.
					if(ChatMessageListController.this.recyclerView != null && ChatMessageListController.this.adapter != null && ChatMessageListController.this.adapter.getItemCount() > ChatMessageListController.this.firstUnreadPosition && ChatMessageListController.this.firstUnreadPosition > 0) {
						ChatMessageListController.this.recyclerView.scrollToPosition(ChatMessageListController.this.adapter.getItemCount() - 1);
						if(ChatMessageListController.this.newTipLayout != null && ChatMessageListController.this.newTipText != null && ChatMessageListController.this.adapter != null) {
							ChatMessageListController.this.newTipLayout.setVisibility(View.GONE);
						}

						ChatMessageListController.this.firstUnreadPosition = -1;
						ChatMessageListController.this.isAtBottom = ChatMessageListController.this.isNearBottom();
						// isAtBottom is measured again after the next layout pass, once the scroll
						// has settled.
						ChatMessageListController.this.handler.post(new Runnable() {
							@Override
							public final void run() {
								ChatMessageListController.this.isAtBottom = ChatMessageListController.this.isNearBottom();
							}
						});
					}
				}
			});
		}

	}

	private boolean isNearBottom() {
		// "Near bottom" means the space left below the viewport is under half a viewport. A list
		// with at most one item, or any missing view, also counts as at the bottom.
		return this.recyclerView != null && this.adapter != null && this.newTipLayout != null?(this.recyclerView.computeVerticalScrollRange() - this.recyclerView.computeVerticalScrollOffset() - this.recyclerView.computeVerticalScrollExtent() < this.recyclerView.computeVerticalScrollExtent() / 2?true:this.adapter.getItemCount() <= 1):true;
	}

	public final void hideNewTip() {
		this.isAtBottom = true;
		this.firstUnreadPosition = -1;
		if(this.newTipLayout != null) {
			this.newTipLayout.setVisibility(View.GONE);
		}

	}

	/** The room's chat input opens (true) or closes over the list. */
	public final void setActive(Boolean on) {
		this.active = on.booleanValue();
		this.isExpanded = this.active;
	}

	public final void setChatEnabled(Boolean enabled) {
		this.setActive(enabled);
	}

	/** The room ends: no scroll stays posted and the list holds no message. */
	public final void release() {
		this.cancelScrollTask();
		if(this.adapter != null) {
			this.adapter.items.clear();
			this.adapter.notifyDataSetChanged();
		}
	}

	public final void cancelScrollTask() {
		if(this.handler != null && this.scrollToBottomTask != null) {
			this.handler.removeCallbacks(this.scrollToBottomTask);
		}
	}

	/**
	 * The root view is shown 3 seconds later, and only when show is true. Nothing here hides it.
	 */
	public final void showAfterDelay(Boolean show) {
		if(show.booleanValue()) {
			this.handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					ChatMessageListController.this.rootView.setVisibility(View.VISIBLE);
				}
			}, 3000L);
		}

	}

	private void bindUserInfo(final BaseTextView view, BaseContent content, String message, String name, int textColor, String iconUrl, final String iconUrlKey, final int iconUrlSize) {
		if(view != null && content != null) {
			String text = TextUtils.isEmpty(message) ? "" : message;
			String realName = TextUtils.isEmpty(name) ? "" : name;
			this.setNameAndContent(content, view, realName, text, textColor);

			int rank = this.getHeadRank(content);
			if(rank == 0) {
				// Rank 0..2 is the position in the top head icons. The medal is prepended in front
				// of the coloured name.
				drawLevelIcon(view, R.drawable.topfans_top1);
			} else if(rank == 1) {
				drawLevelIcon(view, R.drawable.topfans_top2);
			} else if(rank == 2) {
				drawLevelIcon(view, R.drawable.topfans_top3);
			}

			boolean hasTag = content.getCommonData() != null && content.getCommonData().mTagBean != null;
			String levelName = content.getCommonData().mPrerogative;
			String rewardRightName = content.getCommonData().rewardRight;
			int rightsType = AccountInfo.getRightsTypeByText(levelName, rewardRightName, content.getCommonData().guardType);

			// Admin values 1 and 2 always show the manager badge. Otherwise the first match among
			// guardian, fans, tag, family badge and new user is shown.
			if(content.getAdmin() != 2 && content.getAdmin() != 1) {
				if(rightsType == 11) {
					drawLevelIcon(view, R.drawable.guardian_msg_height_icon);
					this.iconOffset += 2;
				} else if(rightsType == 1) {
					drawLevelIcon(view, R.drawable.guardian_msg_icon);
					this.iconOffset += 2;
				} else if(rightsType == 10) {
					drawLevelIcon(view, R.drawable.fans_msg_icon);
					this.iconOffset += 2;
				} else if(hasTag) {
					final BaseContent.TagBean tagBean = content.getCommonData().mTagBean;
					if(tagBean != null) {
						CharSequence origin = view.getText();
						if(origin == null) {
							origin = "";
						}

						SpannableStringBuilder style = new SpannableStringBuilder();
						// A placeholder character is put in front of the text at once, so the
						// layout keeps a slot for the tag. When the bitmap arrives, the ImageSpan
						// is placed on that placeholder character.
						style.append("\u3000 ");
						style.append(origin);
						view.setText(style);
						CommonsSDK.loadImageSized(tagBean.getTagUrl(), null, new ImageUtils.LoadImageCallback() {
							@Override
							public final void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
								// The callback may run after the holder has been recycled. It
								// still writes to whatever text the view holds at that time, and
								// it gives up only when that text is empty.
								if(bitmap == null || TextUtils.isEmpty(view.getText())) {
									return;
								}
								SpannableStringBuilder style = new SpannableStringBuilder(view.getText());
								int tagAt = style.toString().indexOf('\u3000');
								if(tagAt < 0) {
									return;
								}
								BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
								drawable.setBounds(0, 0, ChatMessageListController.iconSizeLarge, ChatMessageListController.iconSizeLarge);
								// The span is over one character, so the image covers only the tag
								// placeholder character.
								style.setSpan(new ImageSpan(drawable), tagAt, tagAt + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								view.setText(style);
							}

							@Override
							public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
							}
						});
					}
				} else if(!TextUtils.isEmpty(content.getCommonData().familyBadgeUrl)) {
					String badgeUrl = content.getCommonData().familyBadgeUrl;
					if(!TextUtils.isEmpty(badgeUrl)) {
						CharSequence origin = view.getText();
						if(origin == null) {
							origin = "";
						}

						SpannableStringBuilder style = new SpannableStringBuilder();
						style.append("  ");
						style.append(origin);
						view.setText(style);
						CommonsSDK.loadImageSized(badgeUrl, new ImageSize(iconSizeLarge, iconSizeLarge), new ImageUtils.LoadImageCallback() {
							@Override
							public final void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
								if(loadedImage == null || TextUtils.isEmpty(view.getText())) {
									return;
								}
								SpannableStringBuilder style = new SpannableStringBuilder(view.getText());
								BitmapDrawable drawable = new BitmapDrawable(view.getResources(), loadedImage);
								drawable.setBounds(0, 0, ChatMessageListController.iconSizeLarge, ChatMessageListController.iconSizeLarge);
								style.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								view.setText(style);
							}

							@Override
							public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
							}
						});
					}
				} else if(content.isNewUser()) {
					drawLevelIcon(view, R.drawable.ic_new_user);
					this.iconOffset += 2;
				}
			} else {
				drawLevelIcon(view, content.getAdmin() == 2 ? R.drawable.manager_list_super : R.drawable.manager_list_normal);
				this.iconOffset += 2;
			}

			// The level badge is drawn for every message when level display is turned on for the
			// current account.
			if(AccountManager.getInstance().getCurrentInfo().isVisibleLevel()) {
				drawLevelIcon(view, getUserLevel(content));
			}

			if(AccountManager.getInstance().getCurrentInfo().isVisibleVip() && content.getCommonData() != null
					&& content.getCommonData().getVipLevelInfo() != null
					&& content.getCommonData().getVipLevelInfo().getVipLevel() > 0) {
				BaseContent.VipLevelInfo info = content.getCommonData().getVipLevelInfo();
				CharSequence origin = view.getText();
				if(origin == null) {
					origin = "";
				}

				SpannableStringBuilder style = new SpannableStringBuilder();
				// The VIP badge is prepended last, so it ends up leftmost, before the level, rank
				// and tag icons that were prepended earlier.
				style.append("\b ");
				style.append(origin);
				view.setText(style);
				CommonsSDK.loadImageSized(info.getVipUrl(), null, new ImageUtils.LoadImageCallback() {
					@Override
					public final void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
						if(bitmap == null || TextUtils.isEmpty(view.getText())) {
							return;
						}
						SpannableStringBuilder style = new SpannableStringBuilder(view.getText());
						BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
						drawable.setBounds(0, 0, ChatMessageListController.iconSizeLarge, ChatMessageListController.iconSizeLarge);
						style.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						view.setText(style);
					}

					@Override
					public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
					}
				});
			}

			// Replaces the placeholder key inside the text with the loaded icon
			if(!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(iconUrlKey) && iconUrlSize > 0 && !TextUtils.isEmpty(view.getText())) {
				// The builder, start and end are captured before the image loads. When the bitmap
				// arrives, the icon is applied only if the view still shows the same text.
				final SpannableStringBuilder style = new SpannableStringBuilder(view.getText());
				// The key is a literal placeholder word inside the message, such as "gift_name".
				// Only its first occurrence becomes an image. A key that is not found gives -1,
				// and nothing is loaded.
				final int start = style.toString().indexOf(iconUrlKey);
				final int end = start + iconUrlKey.length();
				if(start >= 0) {
					CommonsSDK.loadImageSized(iconUrl, new ImageSize(iconUrlSize, iconUrlSize), new ImageUtils.LoadImageCallback() {
						@Override
						public final void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
							if(loadedImage != null && TextUtils.equals(String.valueOf(view.getText()), style.toString())) {
								SpannableStringBuilder shown = new SpannableStringBuilder(view.getText());
								BitmapDrawable draw = new BitmapDrawable(view.getResources(), loadedImage);
								draw.setBounds(0, 0, iconUrlSize, iconUrlSize);
								// Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The image covers exactly
								// the placeholder characters and does not grow if text is typed
								// next to it.
								shown.setSpan(new ImageSpan(draw), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								view.setText(shown);
							}

						}

						@Override
						public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
						}
					});
				}
			}

		}

	}

	private int getHeadRank(BaseContent baseContent) {
		if(baseContent == null) {
			return -1;
		} else {
			// When the common uid is empty, chat messages fall back to the sender uid.
			String uid = baseContent.getCommonData().mUserId;
			if(TextUtils.isEmpty(uid) && baseContent instanceof ChatMsgContent) {
				uid = ((ChatMsgContent)baseContent).getsUid();
			}

			if(TextUtils.isEmpty(uid)) {
				return -1;
			} else if(this.chatMsgClickListener != null && this.chatMsgClickListener.getHeadIcons() != null && this.chatMsgClickListener.getHeadIcons().size() != 0) {
				List<HeadIcon> users = this.chatMsgClickListener.getHeadIcons();
				int index = users.indexOf(new HeadIcon(uid));
				// Only the first three head icons earn a rank, and only when their score is
				// positive. The result is 0..2, or -1 for no rank.
				if(index >= 0 && index <= 2) {
					return users.get(index).score <= 0?-1:index;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		}
	}

	private int getHeadIconCount() {
		// This returns 0 when there is no listener or the icon list is empty.
		return this.chatMsgClickListener != null && this.chatMsgClickListener.getHeadIcons() != null && this.chatMsgClickListener.getHeadIcons().size() != 0?(this.chatMsgClickListener.getHeadIcons() == null?0:this.chatMsgClickListener.getHeadIcons().size()):0;
	}

	private void setNameAndContent(BaseContent baseContent, TextView view, String name, String content, int textViewContentColor) {
		if(view != null && baseContent != null) {
			if(TextUtils.isEmpty(content)) {
				content = "";
			}

			if(TextUtils.isEmpty(name)) {
				name = "";
			}

			int colorName = this.getNameColor(baseContent);
			// iconOffset is first set to the raw name length, then overwritten below. It counts
			// the characters before the message text, and the icon branches in bindUserInfo add 2
			// for each prepended icon.
			this.iconOffset = name.length();
			if(baseContent instanceof ChatMsgContent) {
				name = name + ":";
			}

			// The layout is "name[:] content". The single space is why the content colour span
			// starts at name.length() + 1. For example, "Bob:" followed by "hi" gives "Bob: hi",
			// with the name span covering 0..4 and the content span covering 5..7.
			content = name + " " + content;
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			// Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so the colour also spreads over text inserted
			// at either edge.
			style.setSpan(new ForegroundColorSpan(colorName), 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(textViewContentColor), name.length() + 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			this.iconOffset = name.length() + 1;
			view.setText(style);
		}
	}

	private int getNameColor(BaseContent baseContent) {
		return ChatMessageListConfig.getRankColor(this.getHeadRank(baseContent));
	}

	private static int getUserLevel(MessageContent content) {
		if(content != null && content instanceof BaseContent) {
			// The level is clamped to 1..200. For example, 0 becomes 1 and 350 becomes 200.
			// Content that is not a BaseContent gives 0.
			int level = (int)Math.min(Math.max(((BaseContent)content).getCommonData().mUserLevel, 1L), 200L);
			return level;
		} else {
			return 0;
		}
	}

	protected static void setLevelIcon(TextView textview, int level) {
		if(textview == null) {
		} else {
			// This uses the same 1..200 clamp as getUserLevel.
			level = (int)Math.min(Math.max(level, 1L), 200L);
			drawLevelIcon(textview, level);
		}
	}

	protected static void setLevelIconFromContent(TextView textview, MessageContent content) {
		if(textview == null) {
		} else {
			int level = getUserLevel(content);
			drawLevelIcon(textview, level);
		}
	}

	protected static void drawLevelIcon(TextView textview, int level) {
		if(textview == null) {
		} else {
			CharSequence origin = textview.getText();
			if(origin == null) {
				origin = "";
			}
			SpannableStringBuilder style = new SpannableStringBuilder();
			// Each call prepends a non-breaking space and a space, then puts the badge on the
			// first character. Icons drawn later therefore appear to the left of icons drawn
			// earlier.
			style.append("\u00a0 ");
			style.append(origin);
			Context context = ApplicationDelegate.getContext().getApplicationContext();
			// Despite the name, level may be a drawable resource id; callers pass both user levels
			// and R.drawable ids. The value goes straight to UserUtils.createBadgeBitmap.
			CenteredImageSpan imageSpan = new CenteredImageSpan(context, UserUtils.createBadgeBitmap(level), 1);
			style.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textview.setText(style);
		}

	}

	public static void reportMessageCounts(ChatMessageListController chatMsgListController) {
		ArrayList<Map.Entry<String, Integer>> objects = new ArrayList<>(chatMsgListController.msgTypeCounts.entrySet());
		Collections.sort(objects, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
				// This sorts by count in descending order. The subtraction cannot overflow because
				// the counts are small non-negative values.
				return second.getValue().intValue() - first.getValue().intValue();
			}
		});
		LiveCommonReport.reportHashMapMessage(objects);
	}

	private boolean isVCallGift(MessageContent content) {
		if(content != null && content instanceof GiftMsgContent) {
			GiftMsgContent gift = (GiftMsgContent)content;
			// When the trans field is empty, the message counts as VCALL only in special rooms.
			// Otherwise it must match the VCALL payload, ignoring case.
			if(StringUtil.isEmpty(gift.getTrans())) {
				return this.isSpecialRoom();
			}
			return gift.getTrans().equalsIgnoreCase(CommonsSDK.GiftType.VCALL.payload);
		}
		if(content != null && content instanceof StarMsgContent) {
			StarMsgContent star = (StarMsgContent)content;
			if(StringUtil.isEmpty(star.getTrans())) {
				return this.isSpecialRoom();
			}
			return star.getTrans().equalsIgnoreCase(CommonsSDK.GiftType.VCALL.payload);
		}
		return false;
	}

	private void setNameAndMessage(TextView view, BaseContent content, String name, String message, int textColor) {
		if(name == null) {
			name = "";
		}
		// This is the same layout as setNameAndContent, but without the colon and without touching
		// iconOffset.
		String text = name + " " + (message == null ? "" : message);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(this.getNameColor(content)), 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(textColor), name.length() + 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		view.setText(style);
	}

	public interface OnChatMsgClickListener {
		List<HeadIcon> getHeadIcons();
		boolean canInteract();
		boolean isAdmin();
		String getRoomId();
		void onMessageAction(final String key, final int value);
		void onRefresh();
		void onFollowClick();
		void onGuideClick();
		void onRechargeClick(String url, int type);
	}

	public interface OnListClickListener {
		void onMessageClick(MessageContent messageContent);
		void onMessageLongClick(MessageContent messageContent);
	}

	public final class ContentAdapter extends RecyclerView.Adapter {
		public List<MessageContent> items = new ArrayList<>();
		private int totalCount = 0;

		ContentAdapter() {
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((BaseChatMessageViewHolder)holder).bind(items.get(position));
		}

		@Override
		public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
			super.onViewAttachedToWindow((BaseChatMessageViewHolder)holder);
		}

		@Override
		public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
			super.onViewDetachedFromWindow((BaseChatMessageViewHolder)holder);
		}

		public final void appendMessages(ArrayList<MessageContent> messages) {
			if(messages.size() <= 0) {
				;
			} else {
				int i;
				MessageContent content;
				for(i = 0; i < messages.size(); ++i) {
					content = (MessageContent)messages.get(i);
					if(ChatMessageListController.this.msgTypeCounts.containsKey(content.getClass().getSimpleName())) {
						int value = ((Integer)ChatMessageListController.this.msgTypeCounts.get(content.getClass().getSimpleName())).intValue();
						ChatMessageListController.this.msgTypeCounts.put(content.getClass().getSimpleName(), Integer.valueOf(value + 1));
					}
				}

				// The list is trimmed before appending. Once it holds 500 or more items, the
				// oldest 250 are dropped, so the list stays near 250..500 plus the incoming batch.
				if(this.items.size() >= 500) {
					this.trimOldMessages();
				}

				this.items.addAll(messages);
				// A list with a maxCount keeps only its newest maxCount messages.
				int maxCount = ChatMessageListController.this.maxCount;
				if(maxCount > 0 && this.items.size() > maxCount) {
					this.items.subList(0, this.items.size() - maxCount).clear();
				}
				// totalCount only ever grows. Trimmed items are not subtracted.
				this.totalCount += messages.size();
				content = (MessageContent)messages.get(messages.size() - 1);
				// When the user's own chat line arrives, the tip is cleared, and isAtBottom is set
				// so the list follows the message.
				if(content != null && content instanceof ChatMsgContent && TextUtils.equals(((ChatMsgContent)content).getsUid(), AccountManager.getInstance().getAccountId())) {
					ChatMessageListController.this.hideNewTip();
				}

				// When following the bottom, the list jumps to the newest item and never shows the
				// unread tip.
				if(ChatMessageListController.this.isAtBottom) {
					ChatMessageListController.this.recyclerView.scrollToPosition(ChatMessageListController.this.adapter.getItemCount() - 1);
					this.notifyDataSetChanged();
					return;
				}

				if(ChatMessageListController.this.firstUnreadPosition < 0) {
					// This points at the item just before the newest one, so that count below
					// equals the number of unseen items. It is set only once per unread streak.
					// For example, with 10 items it becomes 8 and the count is 10 - 8 - 1 = 1.
					ChatMessageListController.this.firstUnreadPosition = this.items.size() - 2;
				}

				if(ChatMessageListController.this.newTipLayout != null && ChatMessageListController.this.newTipText != null && ChatMessageListController.this.adapter != null) {
					ChatMessageListController.this.newTipLayout.setVisibility(View.VISIBLE);
					// The count is measured from the first unread position to the end. Above 99 it
					// is shown as "99+".
					int count = ChatMessageListController.this.adapter.getItemCount() - ChatMessageListController.this.firstUnreadPosition - 1;
					// A non-positive count, for example after a trim moved items, hides the tip
					// and resets the unread state.
					if(count <= 0) {
						ChatMessageListController.this.newTipLayout.setVisibility(View.GONE);
						ChatMessageListController.this.firstUnreadPosition = -1;
						ChatMessageListController.this.isAtBottom = ChatMessageListController.this.isNearBottom();
					} else if(count > 99) {
						ChatMessageListController.this.newTipText.setText("99+ " + ApplicationDelegate.getContext().getString(R.string.live_new_msg_tip));
					} else {
						ChatMessageListController.this.newTipText.setText(count + " " + ApplicationDelegate.getContext().getString(R.string.live_new_msg_tip));
					}
				}

				this.notifyDataSetChanged();
			}
		}

		private void trimOldMessages() {
			// The trim only runs above 250 items, and it always removes exactly the first 250, the
			// oldest ones.
			if(this.items != null && this.items.size() > 250) {
				Iterator<MessageContent> it = this.items.iterator();
				int toRemove = 250;
				int i = 0;

				while(i < toRemove && it.hasNext()) {
					it.next();
					it.remove();
					++i;
				}
			}
		}

		@Override
		public final int getItemViewType(int position) {
			MessageContent content = this.items.get(position);
			if(content instanceof BlankMessageContent) {
				return 2;
			} else if(ChatMessageListController.this.roomType == 10 && (
					content instanceof GiftMsgContent || content instanceof StarMsgContent)) {
				return 7;
			} else if(content instanceof GiftMsgContent && ((GiftMsgContent)content).getAnimationType() != 7000
					&& !ChatMessageListController.this.isVCallGift(content)) {
				switch(((GiftMsgContent)content).mCountType) {
				case 257:
				case 258:
				case 259:
				case 261:
				case 262:
				case 263:
					return 3;
				default:
					return 1;
				}
			} else if(ChatMessageListController.this.isHost && content instanceof StarMsgContent && !ChatMessageListController.this.isVCallGift(content)) {
				return 3;
			} else if(!(content instanceof SpanTextMsgContent) && !(content instanceof GuessShareMsgContent) && !(content instanceof EatGameStatusMsgContent) && !(content instanceof BonusMsgContent)) {
				return content instanceof PlateWinGiftMsgContent ? 4 : (content instanceof GuideFollowMsgContent ? 4 : (content instanceof PlateLuckyChangeMsgContent ? 4 : (content instanceof ManagerMsgContent ? 4 : (content instanceof GetFansTagMsgContent ? 4 : (content instanceof RechargeDiscountMsg ? 4 : (content instanceof AudioInteractMsgContent ? 5 : (content instanceof NewBroadcasterGuideMsgContent ? 8 : 1)))))));
			} else {
				return 4;
			}
		}

		@Override
		public final int getItemCount() {
			return this.items.size();
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// View types map to layouts as follows: 2 blank, 3 host gift, 4 guide, 5 audio
			// interact, 7 audio gift, 8 new broadcaster guide, and anything else a plain chat
			// item. This must stay in step with getItemViewType.
			return viewType == 2?ChatMessageListController.this.new BlankMessageViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.chat_msg_blank, parent, false)):(viewType == 3?ChatMessageListController.this.new HostGiftViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.gift_host_layout, parent, false)):(viewType == 4?ChatMessageListController.this.new GuideMessageViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.chat_message_guide, parent, false)):(viewType == 5?ChatMessageListController.this.new AudioInteractViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.audio_interact_message, parent, false)):(viewType == 7?ChatMessageListController.this.new AudioGiftViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.audio_gift_message, parent, false)):(viewType == 8?ChatMessageListController.this.new NewBroadcasterGuideViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.new_broadcaster_guide_layout, parent, false)):ChatMessageListController.this.new ChatMessageViewHolder(LayoutInflater.from(ChatMessageListController.this.activity).inflate(R.layout.chat_message_item, parent, false), parent))))));
		}
	}

	abstract class BaseChatMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		protected EmojiTextView contentView;
		protected int textColor;
		protected MessageContent messageContent;
		protected View itemContainer;
		protected View groupView;
		protected ChatMessageUIBean uiBean;
		/** The list this row belongs to, as the row's listeners read it. */
		final ChatMessageListController controller = ChatMessageListController.this;

		public BaseChatMessageViewHolder(View itemView) {
			this(itemView, (View)null);
		}

		public BaseChatMessageViewHolder(View itemView, View groupView) {
			super(itemView);
			this.itemContainer = itemView;
			this.groupView = groupView;
		}

		@Override
		public void onClick(View view) {
			if(ChatMessageListController.this.listClickListener != null) {
				int position = this.getAdapterPosition();
				// The adapter position can be -1 during a layout change, or beyond the list after
				// a trim, so both cases are skipped.
				if(position != -1 && position < ChatMessageListController.this.adapter.items.size()) {
					MessageContent item = (MessageContent)ChatMessageListController.this.adapter.items.get(position);
					ChatMessageListController.this.listClickListener.onMessageClick(item);
				}
			}

		}

		@Override
		public boolean onLongClick(View view) {
			if(ChatMessageListController.this.listClickListener != null) {
				int position = this.getAdapterPosition();
				if(position != -1 && position < ChatMessageListController.this.adapter.items.size()) {
					MessageContent item = (MessageContent)ChatMessageListController.this.adapter.items.get(position);
					ChatMessageListController.this.listClickListener.onMessageLongClick(item);
				}
			}

			// Returning true consumes the long press, so a normal click does not also fire.
			return true;
		}

		public void bind(MessageContent content) {
			this.messageContent = content;
			this.uiBean = ChatMessageListConfig.getUIBean(content);
			this.applyStyle();
		}

		protected abstract void applyStyle();
	}

	class BlankMessageViewHolder extends BaseChatMessageViewHolder {
		public BlankMessageViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected final void applyStyle() {}

		@Override
		public final void bind(MessageContent content) {}
	}

	class AudioGiftViewHolder extends BaseChatMessageViewHolder {
		private EmojiTextView messageView;
		private EmojiTextView nameView;
		private AutoRtlImageView giftImage;

		public AudioGiftViewHolder(View itemView) {
			super(itemView);
			this.messageView = (EmojiTextView)itemView.findViewById(R.id.message_content);
			this.nameView = (EmojiTextView)itemView.findViewById(R.id.message_content_rname);
			this.giftImage = (AutoRtlImageView)itemView.findViewById(R.id.gift_img);
			itemView.setBackgroundResource(R.drawable.bg_message_list_normal);
			this.messageView.setOnClickListener(this);
		}

		@Override
		public final void bind(MessageContent message) {
			if(message != null) {
				if(!(message instanceof GiftMsgContent) && !(message instanceof StarMsgContent)) {
					;
				} else {
					String giftImageUrl;
					if(message instanceof GiftMsgContent) {
						GiftMsgContent gift = (GiftMsgContent)message;
						ChatMessageListController.this.setNameAndContent(gift, this.messageView, gift.getName(), "", R.color.chat_msg_color);
						giftImageUrl = gift.getGiftImage();
						CommonsSDK.loadImageAsync(giftImageUrl, new ImageUtils.LoadImageCallback() {
							@Override
							public final void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
								AudioGiftViewHolder.this.giftImage.setImageBitmap(loadedImage);
							}

							@Override
							public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
								AudioGiftViewHolder.this.giftImage.setImageResource(R.drawable.gift_icon);
							}
						});
						this.nameView.setText(gift.getParam2());
					}

					if(message instanceof StarMsgContent) {
						StarMsgContent star = (StarMsgContent)message;
						ChatMessageListController.this.setNameAndContent(star, this.messageView, star.getMyName(), "", R.color.chat_msg_color);
						giftImageUrl = star.getGiftImage();
						CommonsSDK.loadImageAsync(giftImageUrl, new ImageUtils.LoadImageCallback() {
							@Override
							public final void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
								AudioGiftViewHolder.this.giftImage.setImageBitmap(loadedImage);
							}

							@Override
							public final void onLoadingFailed(String imageUri, View v, FailReason failReason) {
								AudioGiftViewHolder.this.giftImage.setImageResource(R.drawable.gift_icon);
							}
						});
						this.nameView.setText(star.getParam2());
					}
				}

			}
		}

		@Override
		protected final void applyStyle() {
		}
	}

	class ChatMessageViewHolder extends BaseChatMessageViewHolder {
		FollowImageView followBtn;
		private AutoRtlImageView giftImg;
		private String nameText;
		private String contentText;

		public ChatMessageViewHolder(View itemView, ViewGroup groupView) {
			super(itemView, groupView);
			this.followBtn = (FollowImageView)itemView.findViewById(R.id.follow_btn);
			this.contentView = (EmojiTextView)itemView.findViewById(R.id.message_content);
			this.giftImg = (AutoRtlImageView)itemView.findViewById(R.id.gift_img);
		}

		@Override
		public final void bind(MessageContent message) {
			super.bind(message);
			if(message instanceof ChatMsgContent) {
				ChatMsgContent chat = (ChatMsgContent)message;
				ChatMessageListController.this.bindUserInfo(this.contentView, chat, chat.getMessage(), chat.getName(), this.textColor, "", "", -1);
				return;
			}
			if(message instanceof FollowActressMsgContent) {
				FollowActressMsgContent follow = (FollowActressMsgContent)message;
				// This counts as following someone else when a host uid and a follow target are
				// both known, and the target is not the host or sType is "1". In every other case
				// it counts as following the host.
				if(!TextUtils.isEmpty(ChatMessageListController.this.hostUid) && !TextUtils.isEmpty(follow.getFuid()) && (!ChatMessageListController.this.hostUid.equalsIgnoreCase(follow.getFuid()) || TextUtils.equals(follow.getsType(), "1"))) {
					this.nameText = follow.getName();
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_follows_other, follow.getFName());
				} else {
					this.nameText = follow.getName();
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_follows_host);
				}

				if(TextUtils.equals(follow.getsType(), "2")) {
					this.nameText = follow.getName();
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.live_official_chat_follows_host);
				}

				ChatMessageListController.this.bindUserInfo(this.contentView, follow, this.contentText, follow.getName(), this.textColor, "", "", -1);
				return;
			}
			if(message instanceof PraiseCountMsgContent) {
				PraiseCountMsgContent praiseCount = (PraiseCountMsgContent)message;
				if(praiseCount.getIsbozhu() == 1) {
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_received_praises, Integer.valueOf(praiseCount.getCount()));
					this.setColoredString(this.contentText, this.textColor);
					return;
				}
				this.nameText = praiseCount.getName();
				this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_send_praises, Integer.valueOf(praiseCount.getCount()));
				ChatMessageListController.this.bindUserInfo(this.contentView, praiseCount, this.contentText, praiseCount.getName(), this.textColor, "", "", -1);
				return;
			}
			if(message instanceof GuestCountMsgContent) {
				GuestCountMsgContent guestCount = (GuestCountMsgContent)message;
				this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_total_guest, Integer.valueOf(guestCount.getCount()));
				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof ShareVideoMsgContent) {
				ShareVideoMsgContent share = (ShareVideoMsgContent)message;
				if(!share.getIsGuideButton()) {
					int gold = 0;

					// A gold value that is missing or cannot be parsed counts as 0 and falls back
					// to the plain share text.
					try {
						gold = Integer.parseInt(share.getGold());
					} catch (Exception e) {
					}

					if(gold > 0) {
						this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.video_share_coins, share.getMyName(), Integer.valueOf(gold));
					} else {
						this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.video_share, share.getMyName());
					}

					// The share string begins with the sender's name. Its length is removed from
					// the front so that bindUserInfo can add the name back in the rank colour. For
					// example, name "Amy" and text "Amy shared" give " shared".
					String shareText = this.contentText.substring(share.getMyName().length());
					ChatMessageListController.this.bindUserInfo(this.contentView, share, shareText, share.getMyName(), this.textColor, "", "", -1);
					return;
				}
				this.itemContainer.setClickable(true);
				this.followBtn.setImageResource(R.drawable.share_icon_live_message_share_button);
				this.itemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						ChatMessageViewHolder.this.onClick(v);
					}
				});
				String configText = CMSShareConfig.getShareConfigValue(2);
				this.contentText = TextUtils.isEmpty(configText)?ApplicationDelegate.getContext().getString(R.string.share_audience_live_message_content):configText;
				this.setColoredString(this.contentText, this.textColor);
				new BaseTracerImpl("kewl_190007").report();
				return;
			}
			if(message instanceof GiftMsgContent) {
				GiftMsgContent gift = (GiftMsgContent)message;
				String giftIconUrl = gift.getParam1();
				String sendText = ChatMessageListController.this.activity.getResources().getString(R.string.send_gift, gift.getParam2());
				// A named receiver is added only for VCALL gifts.
				String giftText = ChatMessageListController.this.isVCallGift(gift) && !TextUtils.isEmpty(gift.getrName())
						? ChatMessageListController.this.activity.getResources().getString(R.string.send_gift_to, gift.getParam2(), gift.getrName())
						: sendText;
				// When votes are present and a receiver is named, the vote text wins over the gift
				// text.
				String text = gift.getVoteCnt() != 0 && !TextUtils.isEmpty(gift.getReceiverName())
						? ChatMessageListController.this.activity.getResources().getString(R.string.voice_vote_ticket_msg, gift.getReceiverName(), "" + gift.getVoteCnt())
						: giftText;
				ChatMessageListController.this.bindUserInfo(this.contentView, gift, text, gift.getName(), this.textColor, giftIconUrl, "gift_name", ChatMessageListController.iconSizeLarge);
				return;
			}
			if(message instanceof JoinChatroomMsgContent) {
				JoinChatroomMsgContent join = (JoinChatroomMsgContent)message;
				this.nameText = join.getName();
				Context context = ApplicationDelegate.getContext();
				int type = join.getMessageType();
				int rightsType = AccountInfo.getRightsType(join.getCommonData());
				if(join.getAdmin() != 2 && join.getAdmin() != 1) {
					if(type == 1) {
						this.contentText = context.getString(R.string.new_user_into_live, this.nameText);
						SpannableStringBuilder style = new SpannableStringBuilder(this.contentText);
						// Only the first occurrence of the name is highlighted. If the formatted
						// text does not contain the name, the whole line keeps the base colour.
						int highlightedAt = style.toString().indexOf(this.nameText);
						style.setSpan(new ForegroundColorSpan(this.textColor), 0, this.contentText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						if(highlightedAt != -1) {
							style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF07C")), highlightedAt, this.nameText.length() + highlightedAt, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						}

						this.contentView.setText(style);
						ChatMessageListController.setLevelIconFromContent(this.contentView, join);
						return;
					}
					if(join.getIs_nearby() == 1) {
						Resources res = ChatMessageListController.this.activity.getResources();
						int nearbyRes;
						if(ChatMessageListController.this.isHost) {
							nearbyRes = R.string.guest_join_neaby_host;
						} else {
							nearbyRes = R.string.guest_join_neaby_other;
						}
						this.contentText = res.getString(nearbyRes, this.nameText);
						this.setColoredString(this.contentText, this.textColor);
						// This passes a drawable id rather than a level number into drawLevelIcon.
						ChatMessageListController.drawLevelIcon(this.contentView, R.drawable.live_message_nearby);
						return;
					}
					if(rightsType == 1) {
						this.contentText = ApplicationDelegate.getContext().getString(R.string.guanrdian_join_msg);
						ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
						return;
					}
					if(rightsType == 11) {
						this.contentText = ApplicationDelegate.getContext().getString(R.string.guanrdian_join_msg_height);
						ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
						return;
					}
					if(AccountManager.getInstance().getCurrentInfo().isNewLiverOrCs() && AccountManager.getInstance().getCurrentInfo().isAnchorLow() && ChatMessageListController.this.isHost) {
						// For new or low-level hosts, one of the three greetings is picked at
						// random. The index is Math.random() * 3, which is 0..2, and the guard
						// keeps it in range.
						double random = Math.random();
						int sayHiType = (int)(random * (double)ChatMessageListController.sayHiStrings.length);
						if(sayHiType > 2 || sayHiType < 0) {
							sayHiType = 0;
						}

						this.contentText = ApplicationDelegate.getContext().getString(ChatMessageListController.sayHiStrings[sayHiType]);
						ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
						return;
					}
					if(join.isGuest()) {
						if(ChatMessageListController.this.isHost) {
							this.contentText = context.getString(R.string.guest_mode_join_host);
						} else {
							this.contentText = context.getString(R.string.guest_mode_join);
						}

						ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
						return;
					}
					if(join.isNewUser()) {
						this.contentText = "@" + context.getString(R.string.new_user_into_new, this.nameText);
						ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
						return;
					}
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.guest_join);
					ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
					return;
				}
				if(join.getAdmin() == 2) {
					this.contentText = context.getString(R.string.admin_super_join);
				} else {
					this.contentText = context.getString(R.string.admin_normal_join);
				}
				ChatMessageListController.this.bindUserInfo(this.contentView, join, this.contentText, join.getName(), this.textColor, "", "", -1);
				return;
			}
			if(message instanceof ForbidSpeakMsgContent) {
				ForbidSpeakMsgContent forbid = (ForbidSpeakMsgContent)message;
				if(forbid.getForbid() == 1) {
					if(forbid.getRole() == 1) {
						this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.anchor_block_message, forbid.getName());
					} else {
						this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.anchor_block_message_admin, forbid.getName(), forbid.getAdminName());
					}

					this.setColoredString(this.contentText, this.textColor);
				}
				return;
			}
			if(message instanceof AnnounceMsgContent) {
				AnnounceMsgContent announce = (AnnounceMsgContent)message;
				if(announce.isSupportType()) {
					this.setColoredText(announce.getContent(), this.textColor);
					return;
				}
				if(announce.getType().equals("4")) {
					this.setColoredText(LiveNewsUtil.getWelcomeTip(), this.textColor);
					return;
				}
				if(announce.getType().equals("5")) {
					this.setColoredText(LiveNewsUtil.getBlockTip(), this.textColor);
				}
				return;
			}
			if(message instanceof SystemMsgContent) {
				SystemMsgContent system = (SystemMsgContent)message;
				if(system.getMessage().contains("[:crown]")) {
					CharSequence text = system.getMessage();
					int rank = system.getRank();
					int color = this.textColor;
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					int crownAt = text.toString().indexOf("[:crown]");
					CenteredImageSpan span = null;
					if(rank == 1) {
						span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.topfans_top1);
					} else if(rank == 2) {
						span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.topfans_top2);
					} else if(rank == 3) {
						span = new CenteredImageSpan(ApplicationDelegate.getContext(), R.drawable.topfans_top3);
					}

					if(span != null) {
						// The crown token "[:crown]" is 8 characters long. Ranks 1..3 turn it into
						// a medal image, and any other rank removes the token.
						style.setSpan(span, crownAt, crownAt + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						style.replace(crownAt, crownAt + 8, "");
					}
					// The colour span is applied after the replace, so it covers the final length
					// of the text.
					style.setSpan(new ForegroundColorSpan(color), 0, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					this.contentView.setText(style);
					return;
				}
				this.setColoredString(system.getMessage(), this.textColor);
				return;
			}
			if(message instanceof PraiseMsgContent) {
				PraiseMsgContent praise = (PraiseMsgContent)message;
				String praiseText = ChatMessageListController.this.activity.getResources().getString(R.string.lit_praise) + " gift_praise";
				ImageUtils.FrescoScheme scheme = ImageUtils.FrescoScheme.RES;
				StringBuilder uriBuilder = new StringBuilder().append(Env.getPackageName2()).append("/");
				int iconRes;
				boolean cardStyle = ChatMessageListController.this.isCardStyle;
				// Colours 9..14 always use card icons. Unknown colours fall back to icon_like_4.
				switch(praise.getColor()) {
				case 1:
					iconRes = cardStyle ? R.mipmap.card_praise_1 : R.mipmap.icon_like_1;
					break;
				case 2:
					iconRes = cardStyle ? R.mipmap.card_praise_2 : R.mipmap.icon_like_2;
					break;
				case 3:
					iconRes = cardStyle ? R.mipmap.card_praise_3 : R.mipmap.icon_like_3;
					break;
				case 4:
					iconRes = cardStyle ? R.mipmap.card_praise_4 : R.mipmap.icon_like_4;
					break;
				case 5:
					iconRes = cardStyle ? R.mipmap.card_praise_5 : R.mipmap.icon_like_5;
					break;
				case 6:
					iconRes = cardStyle ? R.mipmap.card_praise_6 : R.mipmap.icon_like_6;
					break;
				case 7:
					iconRes = cardStyle ? R.mipmap.card_praise_7 : R.mipmap.icon_like_7;
					break;
				case 8:
					iconRes = cardStyle ? R.mipmap.card_praise_8 : R.mipmap.icon_like_8;
					break;
				case 9:
					iconRes = R.mipmap.card_praise_9;
					break;
				case 10:
					iconRes = R.mipmap.card_praise_10;
					break;
				case 11:
					iconRes = R.mipmap.card_praise_11;
					break;
				case 12:
					iconRes = R.mipmap.card_praise_12;
					break;
				case 13:
					iconRes = R.mipmap.card_praise_13;
					break;
				case 14:
					iconRes = R.mipmap.card_praise_14;
					break;
				default:
					iconRes = R.mipmap.icon_like_4;
					break;
				}
				// This builds a resource URI from the package name and the icon id, so the praise
				// icon goes through the same image loader as remote icons.
				String iconUri = scheme.buildUri(uriBuilder.append(iconRes).toString());
				ChatMessageListController.this.bindUserInfo(this.contentView, praise, praiseText, praise.getName(), this.textColor, iconUri, "gift_praise", ChatMessageListController.iconSizeSmall);
				return;
			}
			if(message instanceof ActressAskFollowerMsgContent) {
				final ActressAskFollowerMsgContent askFollow = (ActressAskFollowerMsgContent)message;
				if(askFollow.clickable) {
					this.itemContainer.setClickable(true);
					this.followBtn.setImageResource(R.drawable.follow_new);
					this.itemContainer.setOnClickListener(new ChatMessageListControllerActressFollowClickListener(this, askFollow));
					BaseTracer tracer = new BaseTracerImpl("kewl_liveroom_follow");
					tracer.put("click", 0);
					tracer.report();
				} else {
					this.itemContainer.setClickable(false);
					this.followBtn.setImageResource(R.drawable.followed);
				}

				this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.ask_for_follow_new);
				this.setColoredString(this.contentText + " " + askFollow.getName(), this.textColor);
				return;
			}
			if(message instanceof LiveStatMsgContent) {
				this.setColoredText(((LiveStatMsgContent)message).toDescString(), ChatMessageListController.this.activity.getResources().getColor(R.color.red));
				return;
			}
			if(message instanceof GlobalForbidMsgContent) {
				this.contentText = ((GlobalForbidMsgContent)message).sForbidContent;
				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof AdminForbidMsgContent) {
				AdminForbidMsgContent adminForbid = (AdminForbidMsgContent)message;
				if(AccountManager.getInstance().getAccountId().equals(adminForbid.getForbidUid())) {
					if(adminForbid.getRole() == 0) {
						this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.my_admin_forbid_message_new, adminForbid.getAdminName());
					} else {
						this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.my_anchor_forbid_message);
					}
				} else if(adminForbid.getRole() == 0) {
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.admin_forbid_message_new, adminForbid.getForbidName(), adminForbid.getAdminName());
				} else {
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.anchor_forbid_message, adminForbid.getForbidName());
				}

				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof StarMsgContent) {
				StarMsgContent star = (StarMsgContent)message;
				String giftIconUrl = star.getParam1();
				String sendText = ChatMessageListController.this.activity.getResources().getString(R.string.send_gift, star.getParam2());
				String text = ChatMessageListController.this.isVCallGift(star) && !TextUtils.isEmpty(star.getrName())
						? ChatMessageListController.this.activity.getResources().getString(R.string.send_gift_to, star.getParam2(), star.getrName())
						: sendText;
				ChatMessageListController.this.bindUserInfo(this.contentView, star, text, star.getMyName(), this.textColor, giftIconUrl, "gift_name", ChatMessageListController.iconSizeLarge);
				return;
			}
			if(message instanceof EatGameRecommendMsgContent) {
				this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.eatgame_recommend_msg_broadcaster);
				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof MaskGameRewardMsgContent) {
				MaskGameRewardMsgContent reward = (MaskGameRewardMsgContent)message;
				int rewardType = reward.getRewardType();
				String rewardName;
				if(rewardType == 1) {
					rewardName = ApplicationDelegate.getContext().getString(R.string.friday_exp);
				} else if(rewardType == 2) {
					rewardName = ApplicationDelegate.getContext().getString(R.string.friday_stars);
				} else if(rewardType == 3) {
					rewardName = ApplicationDelegate.getContext().getString(R.string.friday_gold);
				} else {
					rewardName = "gold";
				}

				Resources res = ChatMessageListController.this.activity.getResources();
				int contentType = reward.getContentType();
				String rewardText;
				if(contentType == 1) {
					rewardText = res.getString(R.string.cardgame_reward_content1, reward.getUname());
				} else if(contentType == 2) {
					rewardText = res.getString(R.string.cardgame_reward_content2, reward.getUname());
				} else if(contentType == 3) {
					rewardText = res.getString(R.string.cardgame_reward_content3, reward.getUname());
				} else {
					rewardText = res.getString(R.string.friday_msg, reward.getUname(), "" + reward.getRewardValue(), rewardName);
				}

				this.setColoredString(rewardText, this.textColor);
				return;
			}
			if(message instanceof FollowActressServerMsgContent) {
				FollowActressServerMsgContent followServer = (FollowActressServerMsgContent)message;
				this.nameText = followServer.getName();
				if(followServer.getType() == 1) {
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_follows_audience_overroom);
				} else {
					this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.chat_follows_host_overroom);
				}

				ChatMessageListController.this.bindUserInfo(this.contentView, followServer, this.contentText, followServer.getName(), this.textColor, "", "", -1);
				return;
			}
			if(message instanceof PKGameWinRewardContent) {
				PKGameWinRewardContent pkReward = (PKGameWinRewardContent)message;
				Resources res = ChatMessageListController.this.activity.getResources();
				int type = pkReward.type;
				if(type == 1) {
					this.contentText = pkReward.getBozhuMe()
							? res.getString(R.string.pkgame_host_win_1_msg, "" + pkReward.diamonds)
							: res.getString(R.string.pkgame_audience_win_1_msg);
				} else if(type == 3) {
					this.contentText = pkReward.getBozhuMe()
							? res.getString(R.string.pkgame_host_win_3_msg, "" + pkReward.diamonds)
							: res.getString(R.string.pkgame_audience_win_3_msg);
				} else if(type == 6) {
					this.contentText = pkReward.getBozhuMe()
							? res.getString(R.string.pkgame_host_win_6_msg, "" + pkReward.diamonds)
							: res.getString(R.string.pkgame_audience_win_6_msg);
				} else if(type == 9) {
					this.contentText = pkReward.getBozhuMe()
							? res.getString(R.string.pkgame_host_win_9_msg, "" + pkReward.diamonds)
							: res.getString(R.string.pkgame_audience_win_9_msg);
				}

				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof NewUserGiftMsgContent) {
				NewUserGiftMsgContent newUserGift = (NewUserGiftMsgContent)message;
				this.nameText = newUserGift.getName();
				this.contentText = ApplicationDelegate.getContext().getString(R.string.new_user_send_gift);
				ChatMessageListController.this.setNameAndMessage(this.contentView, newUserGift, this.nameText, this.contentText, this.textColor);
				ChatMessageListController.setLevelIconFromContent(this.contentView, newUserGift);
				return;
			}
			if(message instanceof ShareContentMessage) {
				this.giftImg.setImageResource(R.drawable.live_game_vote_message_right);
				this.followBtn.setImageResource(R.drawable.share_icon_live_message_share_button);
				this.itemContainer.setClickable(true);
				this.itemContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						ChatMessageViewHolder.this.onClick(v);
					}
				});
				String configText = CMSShareConfig.getShareConfigValue(2);
				this.contentText = TextUtils.isEmpty(configText)?ApplicationDelegate.getContext().getString(R.string.share_audience_live_message_content):configText;
				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof TreasureboxMsgContent) {
				TreasureboxMsgContent treasurebox = (TreasureboxMsgContent)message;
				if(treasurebox.sceneType == 3) {
					if(ChatMessageListController.this.isHost) {
						this.contentText = ApplicationDelegate.getContext().getString(R.string.message_treasurebox_anchorlevel_host, "" + treasurebox.anchorLevel);
					} else {
						this.contentText = ApplicationDelegate.getContext().getString(R.string.message_treasurebox_anchorlevel, ChatMessageListController.this.videoInfo.hostName);
					}

					this.setColoredString(this.contentText, this.textColor);
					return;
				}
				this.contentText = ChatMessageListController.this.activity.getResources().getString(R.string.bag_thanks_giving_chat);
				ChatMessageListController.this.setNameAndMessage(this.contentView, treasurebox, treasurebox.senderNickName, this.contentText, this.textColor);
				return;
			}
			if(message instanceof GuideChargeMsgContent) {
				this.setColoredText(((GuideChargeMsgContent)message).getContent(), this.textColor);
				return;
			}
			if(message instanceof PKMsgPlayAgainContent) {
				this.giftImg.setImageResource(R.drawable.live_game_vote_message_right);
				this.followBtn.setImageResource(R.drawable.pkgame_chatbutton_again);
				this.contentText = ApplicationDelegate.getContext().getString(R.string.pk_again);
				this.setColoredString(this.contentText, this.textColor);
				return;
			}
			if(message instanceof GuideSpeakMsgContent) {
				this.setColoredText(((GuideSpeakMsgContent)message).getContent(), this.textColor);
				return;
			}
			if(message instanceof GuideSendGiftMsgContent) {
				this.setColoredText(((GuideSendGiftMsgContent)message).getContent(), this.textColor);
				return;
			}
			if(message instanceof NewUserJoinMsgContent) {
				this.setColoredText(((NewUserJoinMsgContent)message).getContent(), this.textColor);
				return;
			}
			if(message instanceof PKMsgSendGiftContent) {
				PKMsgSendGiftContent pkSendGift = (PKMsgSendGiftContent)message;
				this.giftImg.setImageResource(R.drawable.live_game_vote_message_right);
				this.followBtn.setImageResource(R.drawable.pkgame_chatbutton_gift);
				this.setColoredString(ApplicationDelegate.getContext().getString(R.string.pkgame_live_toast_pk_audience_start_new, pkSendGift.hostName), this.textColor);
				return;
			}
			if(message instanceof PKMsgHostButtonContent) {
				this.giftImg.setImageResource(R.drawable.live_game_vote_message_right);
				this.followBtn.setImageResource(R.drawable.icon_pk_vs);
				this.setColoredString(ApplicationDelegate.getContext().getString(R.string.guide_pk_message), this.textColor);
				return;
			}
			if(message instanceof AnchorLevelUpMsgContent) {
				AnchorLevelUpMsgContent levelUp = (AnchorLevelUpMsgContent)message;
				this.giftImg.setImageResource(R.drawable.live_game_vote_message_right);
				this.followBtn.setImageResource(R.drawable.pkgame_chatbutton_gift);
				this.setColoredString(ApplicationDelegate.getContext().getString(R.string.message_guide_anchorlevel_up, ChatMessageListController.this.videoInfo.hostName, "" + levelUp.getAnchorLevelUpData().level), this.textColor);
				FirstRechargeReport.reportMsgAct(ChatMessageListController.this.roomId, 12, 1, 2);
				return;
			}
			// Unhandled types are hidden rather than removed, so their row takes no space.
			this.contentView.setText("");
			this.itemContainer.setVisibility(View.GONE);
		}

		@Override
		protected final void applyStyle() {
			Rect padding = ChatMessageListConfig.getPadding(this.uiBean);
			// The text width is capped to the parent's inner width, minus the item padding and the
			// extra width for the icons.
			int maxTextWidth = this.groupView.getWidth() - this.groupView.getPaddingStart() - this.groupView.getPaddingEnd() - padding.left - padding.right - ChatMessageListConfig.getExtraWidth(this.uiBean);
			boolean showFollow = ChatMessageListConfig.getIconVisibility(this.uiBean)[0];
			boolean showGift = ChatMessageListConfig.getIconVisibility(this.uiBean)[1];
			int bgRes = ChatMessageListConfig.getBackgroundRes(this.uiBean);
			this.textColor = ChatMessageListConfig.getTextColor(this.uiBean);
			this.itemContainer.setBackgroundResource(bgRes);
			this.itemContainer.setOnClickListener(this);
			this.itemContainer.setOnLongClickListener(this);
			this.itemContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			this.followBtn.setVisibility(showFollow?View.VISIBLE:View.GONE);
			this.giftImg.setVisibility(showGift?View.VISIBLE:View.GONE);
			this.contentView.setTextSize(15.0F);
			this.contentView.setShadowLayer(3.0F, 0.0F, 2.0F, R.color.black);
			this.contentView.setBackground(null);
			this.contentView.setPadding(0, 0, 0, 0);
			this.contentView.setTag(null);
			this.contentView.setSingleLine(false);
			this.contentView.setEllipsize((TextUtils.TruncateAt)null);
			this.contentView.setMaxWidth(maxTextWidth);
			// Break strategy 0 is simple line breaking. This API exists only from level 23 onward.
			if(Build.VERSION.SDK_INT >= 23) {
				this.contentView.setBreakStrategy(0);
			}

		}

		private void setColoredText(CharSequence origin, int textColor) {
			SpannableStringBuilder style = new SpannableStringBuilder(origin);
			ForegroundColorSpan textColorSpan = new ForegroundColorSpan(textColor);
			style.setSpan(textColorSpan, 0, origin.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			this.contentView.setText(style);
		}

		private void setColoredString(String content, int textColor) {
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			ForegroundColorSpan textColorSpan = new ForegroundColorSpan(textColor);
			style.setSpan(textColorSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			this.contentView.setText(style);
		}

		private void setColoredSpannable(SpannableString spannableString, int textColor) {
			SpannableStringBuilder style = new SpannableStringBuilder(spannableString);
			ForegroundColorSpan textColorSpan = new ForegroundColorSpan(textColor);
			style.setSpan(textColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			this.contentView.setText(style);
		}
	}

	public class GuideMessageViewHolder extends BaseChatMessageViewHolder {
		private TextView buttonText;
		private ImageView startIcon;
		private ImageView arrowIcon;
		View bottomButtonLayout;
		private int buttonTextColor;

		public GuideMessageViewHolder(View itemView) {
			super(itemView);
			this.contentView = (EmojiTextView)itemView.findViewById(R.id.message_content);
			this.bottomButtonLayout = itemView.findViewById(R.id.layout_bottom_button);
			this.buttonText = (TextView)itemView.findViewById(R.id.message_button_content);
			this.startIcon = (ImageView)itemView.findViewById(R.id.img_start);
			this.arrowIcon = (ImageView)itemView.findViewById(R.id.img_arrow);
		}

		@Override
		public final void bind(MessageContent message) {
			super.bind(message);
			if(message instanceof GuideFollowMsgContent) {
				final GuideFollowMsgContent guideFollow = (GuideFollowMsgContent)message;
				String text = "@" + AccountManager.getInstance().getCurrentInfo().nickname + " , " + guideFollow.getText();
				ChatMessageListController.this.bindUserInfo(this.contentView, guideFollow, text, guideFollow.getName(), this.textColor, "", "", -1);
				this.startIcon.setImageResource(R.drawable.follow_new);
				this.buttonText.setText(R.string.follow);
				this.bottomButtonLayout.setVisibility(guideFollow.isFollowed()?View.GONE:View.VISIBLE);
				this.bottomButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						GuideMessageViewHolder.this.onClick(v);
					}
				});
			} else if(message instanceof PlateLuckyChangeMsgContent) {
				PlateLuckyChangeMsgContent plateLucky = (PlateLuckyChangeMsgContent)message;
				this.contentView.setText(R.string.plate_lucky_message);
				this.buttonText.setText(R.string.play_for_fun);
				if(plateLucky.getPlateType() == 0) {
					this.startIcon.setImageResource(R.drawable.icon_plate_lucky);
				} else {
					this.startIcon.setImageResource(R.drawable.icon_plate_lucky_diamond);
				}
			} else if(message instanceof PlateWinGiftMsgContent) {
				PlateWinGiftMsgContent plateWin = (PlateWinGiftMsgContent)message;
				if(ChatMessageListController.this.isHost) {
					this.bottomButtonLayout.setVisibility(View.GONE);
				} else {
					this.bottomButtonLayout.setVisibility(View.VISIBLE);
					this.startIcon.setImageResource(R.drawable.icon_plate_message);
					this.buttonText.setText(R.string.play_for_fun);
				}

				MsgFlowHelper helper = new MsgFlowHelper(plateWin, "");
				this.contentView.setText(helper.buildMessage(20));
			} else if(message instanceof BonusMsgContent) {
				final BonusMsgContent bonus = (BonusMsgContent)message;
				this.startIcon.setImageResource(R.drawable.icon_snatch_chest);
				this.buttonText.setText(R.string.snatch);
				// As with the share text, the nickname prefix is cut from the formatted string so
				// that bindUserInfo can add it back in colour. This relies on the template
				// starting with the nickname.
				String bonusText = ChatMessageListController.this.activity.getResources().getString(R.string.bonus_message_desp, bonus.getUserNickname())
						.substring(bonus.getUserNickname().length());
				String imageUri = ImageUtils.FrescoScheme.RES.buildUri(Env.getPackageName2() + "/" + R.drawable.chest_icon);
				ChatMessageListController.this.bindUserInfo(this.contentView, (BaseContent)this.messageContent, bonusText, bonus.getUserNickname(), this.textColor, imageUri, "chest_image", ChatMessageListController.iconSizeLarge);
				this.bottomButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						GuideMessageViewHolder.this.onClick(v);
					}
				});
			} else if(message instanceof EatGameStatusMsgContent) {
				EatGameStatusMsgContent eatGame = (EatGameStatusMsgContent)message;
				if(eatGame.getStatus() == 1) {
					this.startIcon.setImageResource(R.drawable.live_shootvideo_detail_share_ico);
					this.buttonText.setText(R.string.share);
					if(ChatMessageListController.this.isHost) {
						this.contentView.setText(R.string.eatgame_start_msg_broadcaster);
					} else {
						this.contentView.setText(R.string.eatgame_playing_msg_audience);
					}
				} else {
					this.startIcon.setVisibility(View.GONE);
					this.buttonText.setText(R.string.eatgame_over_msg_broadcaster_btn);
					this.contentView.setText(ApplicationDelegate.getContext().getString(R.string.eatgame_over_msg_broadcaster_desc, eatGame.getScore()));
				}
			} else if(message instanceof GuessShareMsgContent) {
				GuessShareMsgContent guessShare = (GuessShareMsgContent)message;
				this.startIcon.setImageResource(R.drawable.trivia_reccive_ico);
				this.buttonText.setText(R.string.trivia_mypage_get_more);
				if(!TextUtils.isEmpty(guessShare.shareTxt)) {
					this.contentView.setText(guessShare.shareTxt);
				}
			} else if(message instanceof SpanTextMsgContent) {
				SpanTextMsgContent spanText = (SpanTextMsgContent)message;
				this.startIcon.setImageResource(spanText.getBtnResource());
				this.buttonText.setText(spanText.getBtnText());
				this.contentView.setText(spanText.getContent());
				this.itemContainer.setClickable(false);
				this.itemContainer.setEnabled(false);
				this.bottomButtonLayout.setOnClickListener(this);
				spanText.reportShow(ChatMessageListController.this.roomId);
			} else if(message instanceof GetFansTagMsgContent) {
				GetFansTagMsgContent fansTag = (GetFansTagMsgContent)message;
				this.startIcon.setImageResource(R.drawable.fansgroup_msg_wear);
				this.buttonText.setText(R.string.fansgroup_message_list);
				this.bottomButtonLayout.setVisibility(View.VISIBLE);
				this.bottomButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						GuideMessageViewHolder.this.onClick(v);
					}
				});
				if(!TextUtils.isEmpty(fansTag.content)) {
					this.contentView.setText(fansTag.content);
				}
			} else if(message instanceof ManagerMsgContent) {
				ManagerMsgContent managerContent = (ManagerMsgContent)message;
				if(managerContent.getType() == 1) {
					String content;
					// The super-admin prompt appears only to non-host viewers who are themselves
					// the appointed admin. Everyone else gets the plain notice without a button.
					if(!ChatMessageListController.this.isHost && managerContent.getIsSuper() && managerContent.getAdminUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
						content = ChatMessageListController.this.activity.getResources().getString(R.string.admin_set_super_msg);
						this.buttonText.setText(R.string.see_more_replay);
						this.startIcon.setImageResource(R.drawable.manager_list_normal);
					} else {
						content = ChatMessageListController.this.activity.getResources().getString(R.string.admin_set_message, managerContent.getAdminName());
						this.bottomButtonLayout.setVisibility(View.GONE);
					}

					this.contentView.setText(content);
				}
			} else if(message instanceof RechargeDiscountMsg) {
				final RechargeDiscountMsg msgBean = (RechargeDiscountMsg)message;
				if(msgBean != null) {
					this.startIcon.setImageResource(R.drawable.recharge_msg_icon);
					if(!TextUtils.isEmpty(msgBean.msgButtonContent)) {
						this.bottomButtonLayout.setVisibility(View.VISIBLE);
						this.buttonText.setText(msgBean.msgButtonContent);
						this.bottomButtonLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public final void onClick(View v) {
								GuideMessageViewHolder.this.onClick(v);
							}
						});
					} else {
						this.bottomButtonLayout.setVisibility(View.GONE);
					}

					if(!TextUtils.isEmpty(msgBean.msgShowContent)) {
						this.contentView.setVisibility(View.VISIBLE);
						this.contentView.setText(msgBean.msgShowContent);
					} else {
						this.contentView.setVisibility(View.GONE);
					}
				}
			}

		}

		@Override
		protected final void applyStyle() {
			this.textColor = ChatMessageListConfig.getGuideTextColor();
			this.buttonTextColor = ChatMessageListConfig.getGuideButtonTextColor();
			Rect padding = ChatMessageListConfig.getGuidePadding();
			// Each bind resets the button, icons and content to visible. The type branches in bind
			// then hide what they do not use.
			this.bottomButtonLayout.setVisibility(View.VISIBLE);
			this.bottomButtonLayout.setBackgroundResource(ChatMessageListConfig.getGuideButtonBackgroundRes());
			this.itemContainer.setClickable(true);
			this.itemContainer.setEnabled(true);
			this.itemContainer.setOnClickListener(this);
			this.itemContainer.setOnLongClickListener(this);
			this.buttonText.setVisibility(View.VISIBLE);
			this.buttonText.setTextSize(15.0F);
			this.buttonText.setTextColor(this.buttonTextColor);
			this.startIcon.setVisibility(View.VISIBLE);
			this.arrowIcon.setVisibility(View.VISIBLE);
			this.contentView.setVisibility(View.VISIBLE);
			this.contentView.setBackgroundResource(ChatMessageListConfig.getGuideContentBackgroundRes());
			this.contentView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			this.contentView.setShadowLayer(3.0F, 0.0F, 2.0F, R.color.black);
			this.contentView.setTextSize(15.0F);
			this.contentView.setTextColor(this.textColor);
			if(Build.VERSION.SDK_INT >= 23) {
				this.contentView.setBreakStrategy(0);
			}

		}
	}

	class HostGiftViewHolder extends BaseChatMessageViewHolder {
		public HostGiftViewHolder(View itemView) {
			super(itemView);
			this.contentView = (EmojiTextView)itemView.findViewById(R.id.message_content);
		}

		@Override
		public final void bind(MessageContent message) {
			super.bind(message);
			String uName = "";
			String iconUrl = "";
			String giftName = "";
			boolean isPackageGift = false;
			int giftCount = 1;
			int giftType = 0;
			int points = 0;
			String content = "";
			if(message instanceof GiftMsgContent) {
				GiftMsgContent giftMsg = (GiftMsgContent)message;
				uName = giftMsg.getName();
				iconUrl = giftMsg.getParam1();
				giftName = giftMsg.getParam2();
				// Points are per-gift value times count. Grade gifts also multiply the displayed
				// count by the grade count.
				points = giftMsg.mGiftKValue * giftMsg.getGiftCount();
				giftType = giftMsg.mCountType;
				if(giftMsg.isGradeGift()) {
					giftCount = giftMsg.getGradeCount() * giftMsg.getGiftCount();
				} else {
					giftCount = giftMsg.getGiftCount();
				}
			} else if(message instanceof StarMsgContent) {
				StarMsgContent starMsg = (StarMsgContent)message;
				uName = starMsg.getMyName();
				iconUrl = starMsg.getParam1();
				giftName = starMsg.getParam2();
				// The star field is parsed as an integer. A value that is not a number throws
				// while binding.
				points = Integer.parseInt(starMsg.getStar()) * starMsg.getGiftCount();
				isPackageGift = starMsg.getIsRecharge() == 1;
				if(starMsg.isGradeGift()) {
					giftCount = starMsg.getGradeCount() * starMsg.getGiftCount();
				} else {
					giftCount = starMsg.getGiftCount();
				}

				// 260 marks star messages inside the same switch as the server count types.
				giftType = 260;
			}

			Resources res = ChatMessageListController.this.activity.getResources();
			switch(giftType) {
			case 257:
				content = res.getString(R.string.host_receive_thanks, uName, giftName, Integer.valueOf(points), uName, Integer.valueOf(giftCount));
				break;
			case 258:
				content = res.getString(R.string.host_receive_withdraw, uName, giftName, Integer.valueOf(points), Integer.valueOf(giftCount));
				break;
			case 259:
				content = res.getString(R.string.host_receive_normal, uName, giftName, Integer.valueOf(points), Integer.valueOf(giftCount));
				break;
			case 260:
				if(isPackageGift) {
					content = res.getString(R.string.task_host_receive_star_recharge, uName, Integer.valueOf(points));
				} else {
					content = res.getString(R.string.task_host_receive_star, uName, Integer.valueOf(points), Integer.valueOf(giftCount));
				}
				break;
			case 261:
			case 263:
				content = res.getString(R.string.cardgame_host_receive1, uName);
				break;
			case 262:
				content = res.getString(R.string.cardgame_host_receive2, uName);
				break;
			default:
				break;
			}

			// Each host template begins with the sender's name, so the name's length is cut off
			// the front here and passed to bindUserInfo separately, where it is drawn in the rank
			// colour. With the default case the content is empty, and a non-empty name would make
			// this substring throw.
			content = content.substring(uName.length());
			ChatMessageListController.this.bindUserInfo(this.contentView, (BaseContent)message, content, uName, this.textColor, iconUrl, "gift_image", ChatMessageListController.iconSizeLarge);
		}

		@Override
		protected final void applyStyle() {
			Rect padding = ChatMessageListConfig.getPadding(this.uiBean);
			this.itemContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			this.itemContainer.setOnClickListener(this);
			this.itemContainer.setOnLongClickListener(this);
			int bgRes = ChatMessageListConfig.getBackgroundRes(this.uiBean);
			this.itemContainer.setBackgroundResource(bgRes);
			this.textColor = ChatMessageListConfig.getTextColor(this.uiBean);
			this.contentView.setBackground(null);
			this.contentView.setTag(null);
			this.contentView.setShadowLayer(3.0F, 0.0F, 2.0F, R.color.black);
			this.contentView.setPadding(0, 0, 0, 0);
			this.contentView.setTag(null);
			this.contentView.setSingleLine(false);
			this.contentView.setEllipsize((TextUtils.TruncateAt)null);
			this.contentView.setTextSize(15.0F);
			if(Build.VERSION.SDK_INT >= 23) {
				this.contentView.setBreakStrategy(0);
			}

		}
	}

	class AudioInteractViewHolder extends BaseChatMessageViewHolder {
		private EmojiTextView messageView;
		private ServerFrescoImage interactImage;

		public AudioInteractViewHolder(View itemView) {
			super(itemView);
			this.messageView = (EmojiTextView)itemView.findViewById(R.id.message_content);
			this.interactImage = (ServerFrescoImage)itemView.findViewById(R.id.sfi_interact);
			itemView.setBackgroundResource(R.drawable.bg_message_list_normal);
			this.messageView.setOnClickListener(this);
		}

		@Override
		public final void bind(MessageContent message) {
			if(message != null) {
				if(!(message instanceof AudioInteractMsgContent)) {
					;
				} else {
					AudioInteractMsgContent interact = (AudioInteractMsgContent)message;
					ChatMessageListController.this.setNameAndContent(interact, this.messageView, interact.getUname(), "", R.color.chat_msg_color);
					ChatMessageListController.setLevelIcon(this.messageView, interact.getUserLevel());
					this.interactImage.displayImage(interact.getResultUrl(), 0);
				}

			}
		}

		@Override
		protected final void applyStyle() {
		}
	}

	class NewBroadcasterGuideViewHolder extends BaseChatMessageViewHolder {
		ImageView iconView;
		TextView textView;
		AutoRtlImageView goView;

		public NewBroadcasterGuideViewHolder(View itemView) {
			super(itemView);
			this.iconView = (ImageView)itemView.findViewById(R.id.new_broadcaster_guide_icon);
			this.textView = (TextView)itemView.findViewById(R.id.new_broadcaster_guide_text);
			this.goView = (AutoRtlImageView)itemView.findViewById(R.id.new_broadcaster_guide_go);
		}

		@Override
		public final void bind(MessageContent message) {
			super.bind(message);
			final NewBroadcasterGuideMsgContent guideContent = (NewBroadcasterGuideMsgContent)message;
			CharSequence content;
			int actionType = -1;
			// This is a string switch written out as hashCode followed by equals. Each hash is
			// checked against the exact string, and any other action leaves actionType at -1,
			// which binds nothing.
			switch(guideContent.getAction().hashCode()) {
			case -1268958287:
				if(guideContent.getAction().equals("follow")) {
					actionType = 1;
				}
				break;
			case 109400031:
				if(guideContent.getAction().equals("share")) {
					actionType = 0;
				}
				break;
			case 112903375:
				if(guideContent.getAction().equals("watch")) {
					actionType = 2;
				}
			}

			switch(actionType) {
			case 0:
				content = guideContent.getContent();
				this.iconView.setImageResource(R.drawable.share_icon_live_message_share_button);
				this.goView.setImageResource(R.drawable.live_game_vote_message_right);
				this.textView.setText(content);
				this.itemView.setOnClickListener(this);
				break;
			case 1:
				this.textView.setText(guideContent.getContent());
				this.iconView.setImageResource(R.drawable.follow_new);
				this.goView.setImageResource(R.drawable.live_game_vote_message_right);
				this.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						NewBroadcasterGuideViewHolder.this.onFollowClick(guideContent, v);
					}
				});
				break;
			case 2:
				content = guideContent.getContent();
				this.iconView.setImageResource(R.drawable.ic_speak_white);
				this.textView.setText(content);
				this.goView.setImageResource(R.drawable.live_game_vote_message_right);
				this.itemView.setOnClickListener(this);
			}

		}

		private void onFollowClick(NewBroadcasterGuideMsgContent msg, View v) {
			FollowCommonManager.follow(msg.getUid(), true, 0, 15, ChatMessageListController.this.roomId, new FollowCommonManager.FollowCommonCallBack() {
				@Override
				public final void onResult(Object result, boolean success) {
				}

				@Override
				public final void onFollowChanged(boolean followed) {
				}
			});
			// The follow request is sent first. The generic click then informs listClickListener,
			// and the row is disabled so it cannot be tapped twice.
			this.onClick(v);
			this.itemView.setClickable(false);
			String uid = msg.getUid();
			// Drops every follow guide for this user once followed
			if(!TextUtils.isEmpty(uid)) {
				Iterator it = ChatMessageListController.this.adapter.items.iterator();

				while(it.hasNext()) {
					MessageContent next = (MessageContent)it.next();
					if(next instanceof NewBroadcasterGuideMsgContent) {
						NewBroadcasterGuideMsgContent guide = (NewBroadcasterGuideMsgContent)next;
						if(guide.getAction().equals("follow") && guide.getUid().equals(uid)) {
							it.remove();
						}
					}
				}

				ChatMessageListController.this.refresh();
			}
		}

		@Override
		protected final void applyStyle() {
		}
	}
}
