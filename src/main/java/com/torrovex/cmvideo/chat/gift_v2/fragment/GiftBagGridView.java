/*
 * Shows a user's bag items in a grid backed by a RecyclerView, and reports taps on cells to a
 * listener. The outer view holds the item list, and the inner adapter reads that same list when
 * counting, typing and binding cells. Each item gets one of three cell layouts by its type
 * (danmaku, progress piece, ordinary gift). A bind fills in the count, the expiry text and the
 * selection state. A list must be passed to setData before any cells appear. String payloads then
 * let callers refresh only the time, count or grade of ordinary cells, without a full rebind.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.model.BagProduct;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendModelSwitch;
import com.torrovex.cmvideo.chat.gift_v2.GiftUtils;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagItemBeanV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;

import java.util.List;

/**
 * A grid whose adapter reads giftList directly. It starts with four columns, and setNumColumns can
 * change the count later.
 */
public class GiftBagGridView extends RecyclerView {

	GiftGridAdapter adapter;
	/**
	 * Shared with the adapter. It is replaced only through setDataForGiftBag with a non-null list,
	 * and getGiftList returns this same reference.
	 */
	List<GiftBagV2> giftList;
	/**
	 * Passed to the GiftUtils animation helpers for the scale and grade-tag animations.
	 */
	private Handler handler = new Handler();
	/**
	 * The field initializer runs before the constructor body, so the first GridLayoutManager is
	 * built with 4 columns.
	 */
	private int spanCount = 4;

	/**
	 * Stored and returned through setPosition and getPosition; nothing else in this class reads
	 * it.
	 */
	private int position;

	/**
	 * Callback for cell taps. The adapter's onClick always passes 0 as requestid, together with
	 * the current sourceTag.
	 */
	public interface GiftGridInterface {
		void onGiftClicked(int requestid, GiftClickedEvent event, String sourceTag);
	}

	/**
	 * Cell for view type 1, ordinary gifts. giftImageWebp is shown only while the item is selected
	 * and its effect is 2.
	 */
	static final class GiftItemHolder extends RecyclerView.ViewHolder {
		View giftTagContent;
		FrescoImageWarpper giftImageWebp;
		ImageView giftIcon;
		TextView giftText;
		TextView countDown;
		TextView giftCount;
		FrescoImageWarpper giftImage;
		TextView gradeLeft, gradeRight;

		public GiftItemHolder(View itemView) {
			super(itemView);
			giftTagContent = itemView.findViewById(R.id.gift_tag_content);
			giftImage = (FrescoImageWarpper) itemView.findViewById(R.id.gift_item);
			giftImageWebp = itemView.findViewById(R.id.gift_item_webp);
			giftIcon = (ImageView) itemView.findViewById(R.id.gift_item_icon);
			giftText = (TextView) itemView.findViewById(R.id.gift_item_text);
			countDown = (TextView) itemView.findViewById(R.id.tv_gift_count_down);
			giftCount = (TextView) itemView.findViewById(R.id.gift_cnt);
			gradeLeft = (TextView) itemView.findViewById(R.id.grade_tag_view_left);
			gradeRight = (TextView) itemView.findViewById(R.id.grade_tag_view_right);
		}
	}

	/**
	 * Cell for view type 18, where the item's count fills a bar toward the item's limit. animating
	 * is reset to false on each full bind.
	 */
	static final class ProgressHolder extends RecyclerView.ViewHolder {
		View giftTagContent;
		LowMemImageView giftImage;
		TextView countDown;
		TextView nameText;
		TextView progressText;
		ProgressBar progressBar;
		boolean animating;

		public ProgressHolder(View itemView) {
			super(itemView);
			giftTagContent = itemView.findViewById(R.id.gift_tag_content);
			giftImage = (LowMemImageView) itemView.findViewById(R.id.img_gift);
			countDown = (TextView) itemView.findViewById(R.id.tv_gift_count_down);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			progressText = (TextView) itemView.findViewById(R.id.txt_progress);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress_count);
			animating = false;
		}
	}

	/**
	 * Cell for view type 5, danmaku items, which shows the current account's avatar over a
	 * background.
	 */
	static final class DanmakuHolder extends RecyclerView.ViewHolder {
		View giftTagContent;
		LowMemImageView background;
		RoundImageView avatar;
		TextView nameText;
		TextView countDown;
		TextView countText;

		public DanmakuHolder(View itemView) {
			super(itemView);

			giftTagContent = itemView.findViewById(R.id.gift_tag_content);
			background = (LowMemImageView) itemView.findViewById(R.id.danmaku_bg);
			avatar = (RoundImageView) itemView.findViewById(R.id.iv_head);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			countDown = (TextView) itemView.findViewById(R.id.tv_countdown);
			countText = (TextView) itemView.findViewById(R.id.danmaku_cnt);
		}
	}

	class GiftGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener {

		private LayoutInflater inflater;

		public GiftGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			if(giftList != null) {
				return giftList.size();
			}
			return 0;
		}

		/**
		 * Returns null when no list is set or the position is at or past the end; callers treat
		 * null as nothing to bind.
		 */
		private GiftBagV2 getItem(int position) {
			if(giftList == null || giftList.size() <= position) {
				return null;
			}
			return giftList.get(position);
		}

		/**
		 * Maps an item's type to a view type. Danmaku types give 5, type 18 gives 18, and
		 * everything else, including a missing item, gives 1. For example, an item of type 25 is
		 * not type 18, so unless BagProduct counts it as danmaku it gets the ordinary cell.
		 */
		@Override
		public int getItemViewType(int position) {
			GiftBagV2 bag = getItem(position);
			if (bag == null) {
				return 1;
			}
			int t = bag.type;
			if (BagProduct.isDanmaku(t)) {
				return 5;
			} else if (t == 18) {
				return 18;
			}
			return 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == 5) {
				View convertView = inflater.inflate(R.layout.chat_gift_bag_item_danmaku_v3, parent, false);
				DanmakuHolder holder = new DanmakuHolder(convertView);
				return holder;
			} else if (viewType == 18){
				View convertView = inflater.inflate(R.layout.chat_fragment_bag_item_v2, parent, false);
				ProgressHolder holder = new ProgressHolder(convertView);
				return holder;
			}
			View convertView = inflater.inflate(R.layout.chat_gift_bag_item_v2, parent, false);
			GiftItemHolder holder = new GiftItemHolder(convertView);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
			// A non-empty payload list replaces the full bind. Only String payloads on type-1
			// GiftItemHolder cells are acted on; other cells keep what they showed.
			if (payloads != null && !payloads.isEmpty()) {
				for (Object obj : payloads) {
					if (obj == null || !(obj instanceof String)) {
						continue;
					}
					String payload = (String) obj;

					int type = getItemViewType(position);
					if (type != 1 || !(holder instanceof GiftItemHolder)) {
						continue;
					}
					GiftItemHolder giftHolder = (GiftItemHolder) holder;
					GiftBagV2 bag = getItem(position);
					if (bag == null || giftHolder == null) {
						continue;
					}
					// if refresh time out
					if (TextUtils.equals(payload, "refresh_time")) {
						// A timestamp of -1 means permanent. Otherwise, whole days are shown when
						// at least one remains, else the formatted remaining time from the
						// timestamp cast to int.
						if (bag.timestamp == -1) {
							giftHolder.countDown.setText(R.string.gift_bag_permanent);// 输出永久
						} else {
							long days = MyCountDownTimer.getRemainingDays(bag.timestamp);
							if (days > 0) {
								giftHolder.countDown.setText(days + " " + ApplicationDelegate.getContext().getResources().getString(R.string.guard_days));
							} else {
								String day = MyCountDownTimer.formatRemainingTime((int) (bag.timestamp));
								giftHolder.countDown.setText(day);// 输出剩余时间
							}
						}
					} else if (TextUtils.equals(payload, "refresh_count")) {
						// Counts below 1000 are shown exactly; larger ones are whole thousands by
						// integer division, so 2500 becomes "2 K" and 999 stays "999".
						if (bag.count < 1000) {
							giftHolder.giftCount.setText(String.valueOf(bag.count));// 输出总个数
						} else {
							giftHolder.giftCount.setText((bag.count / 1000) + " K");
						}
					} else if (TextUtils.equals(payload, "refresh_grade")) {
						setGradeTag(giftHolder, bag, position);
					}
				}
				// Returning here keeps the full bind from also running after a partial refresh.
				return;
			}
			onBindViewHolder(holder, position);
		}

		/**
		 * Both tags are hidden and their animations cleared first, because a recycled holder may
		 * still show a tag from another item.
		 */
		private void setGradeTag(GiftItemHolder holder, GiftBagV2 bag, int position) {
			holder.gradeLeft.setVisibility(View.GONE);
			holder.gradeLeft.clearAnimation();
			holder.gradeRight.setVisibility(View.GONE);
			holder.gradeRight.clearAnimation();
			TextView gradeShowView;
			// The divisor is 3 when GiftUtils reports 7 columns, else 2. With 2, position 1 gives
			// 2 % 2 == 0, so the left tag; position 0 gives the right one. With 3, position 2
			// picks the left tag.
			if ((position + 1) % (GiftUtils.getGiftColumnCount() == 7 ? 3 : 2) == 0) {
				gradeShowView = holder.gradeLeft;
			} else {
				gradeShowView = holder.gradeRight;
			}

			if (bag.selected) {
				gradeShowView.setVisibility(View.VISIBLE);
				// The grade count is shown only for showable gifts that have a grade; anything
				// else shows "X1".
				if (GiftUtils.isShowable(bag.gift) && bag.grade != null) {
					gradeShowView.setText("X" + bag.grade.count);
				} else {
					gradeShowView.setText("X" + 1);
				}
				// The scale animation replays on every bind or grade refresh of a selected cell.
				GiftUtils.playAnim(gradeShowView, handler, R.anim.gift_scale_once_anim);
			} else {
				gradeShowView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder == null) {
				return;
			}
			GiftBagV2 bag = getItem(position);
			if (bag == null) {
				return;
			}

			// Each view-type check is paired with an instanceof guard, so a holder of the wrong
			// class falls through to the next branch instead of failing a cast.
			int type = getItemViewType(position);
			if (type == 5 && holder instanceof DanmakuHolder) {
				DanmakuHolder danmakuHolder = (DanmakuHolder) holder;
				bag = getItem(position);

				if (danmakuHolder != null && bag != null) {
					if (bag.type == 13) {//类型13使用本地背景和文案
						danmakuHolder.background.displayImage(R.drawable.bg_danmaku_normal);
						danmakuHolder.nameText.setText(R.string.bagproduct_item_freedanmaku);
					} else if (bag.item != null) {
						danmakuHolder.background.displayImage(bag.item.img, R.drawable.bg_danmaku_normal);
						danmakuHolder.nameText.setText(bag.item.name);
					}

					danmakuHolder.avatar.setClickable(false);
					// The avatar comes from the current account's face URL. An empty URL shows the
					// default icon as background, and any exception while loading is ignored.
					String headUrl = AccountManager.getInstance().getCurrentInfo().face;
					try {
						if (TextUtils.isEmpty(headUrl)) {
							// Clearing the image stops a previous avatar from showing over the
							// default background.
							danmakuHolder.avatar.setImageResource(0);
							danmakuHolder.avatar.setBackgroundResource(R.drawable.default_icon);
						} else {
							danmakuHolder.avatar.setBackgroundResource(0);
							danmakuHolder.avatar.displayImage(headUrl, R.drawable.default_icon);
						}
					} catch (Exception e) {}

					if (bag.count < 1000) {
						danmakuHolder.countText.setText(String.valueOf(bag.count));// 输出总个数
					} else {
						danmakuHolder.countText.setText((bag.count / 1000) + " K");
					}

					if (bag.timestamp == -1) {
						danmakuHolder.countDown.setText(R.string.gift_bag_permanent);// 输出永久
					} else {
						long days = MyCountDownTimer.getRemainingDays(bag.timestamp);
						if (days > 0) {
							danmakuHolder.countDown.setText(days + " " + ApplicationDelegate.getContext().getResources().getString(R.string.guard_days));
						} else {
							String day = MyCountDownTimer.formatRemainingTime((int) (bag.timestamp));
							danmakuHolder.countDown.setText(day);// 输出剩余时间
						}
					}
				}
			} else if(type == 18 && holder instanceof ProgressHolder){
				ProgressHolder progressHolder = (ProgressHolder) holder;
				bag = getItem(position);
				if (bag != null && progressHolder != null && bag.item != null) {
					progressHolder.giftImage.displayImage(bag.item.pieceImg, 0);
					// The piece image is opaque only once count reaches limit. With limit 10,
					// count 7 gives 0.5 and count 10 gives 1.0.
					progressHolder.giftImage.setAlpha(bag.count >= bag.item.limit ? 1.0f : 0.5f);
					progressHolder.giftImage.setTag(bag);
					progressHolder.nameText.setText(bag.item.giftName);

					String countText = "";
					if (bag.count < 1000) {
						countText = String.valueOf(bag.count);
					} else {
						countText = (bag.count / 1000) + " K";
					}
					// The label uses the shortened count but the bar uses the raw one: count 1500
					// with limit 2000 reads "1 K/2000", while the bar sits at 1500 of 2000.
					progressHolder.progressText.setText(countText + "/" + bag.item.limit);
					progressHolder.progressBar.setMax(bag.item.limit);
					progressHolder.progressBar.setProgress(bag.count);
					progressHolder.animating = false;

					if (bag.timestamp == -1) {
						progressHolder.countDown.setText(R.string.gift_bag_permanent);// 输出永久
					} else {
						long days = MyCountDownTimer.getRemainingDays(bag.timestamp);
						if (days > 0) {
							progressHolder.countDown.setText(days + " " + ApplicationDelegate.getContext().getResources().getString(R.string.guard_days));
						} else {
							String day = MyCountDownTimer.formatRemainingTime((int) (bag.timestamp));
							progressHolder.countDown.setText(day);// 输出剩余时间
						}
					}
				}
			} else if (holder instanceof GiftItemHolder) {
				GiftItemHolder giftHolder = (GiftItemHolder) holder;
				bag = getItem(position);
				if (bag != null && giftHolder != null && bag.item != null) {
					GiftBagItemBeanV2 item = bag.item;

					// Clickability and running animations are reset because holders are reused
					// across items.
					giftHolder.giftImage.setClickable(false);
					giftHolder.giftImage.clearAnimation();

					giftHolder.giftImage.displayImage(item.img, 0);
					giftHolder.giftImage.setTag(bag);
					giftHolder.giftImage.setVisibility(View.VISIBLE);
					giftHolder.giftImageWebp.setVisibility(View.GONE);
					giftHolder.giftText.setVisibility(VISIBLE);
					// Type 2 shows gold with a star icon, or hides both text and icon when the new
					// send model is on. Type 25 shows the item name without an icon. All other
					// types show gold with a coin icon.
					if (bag.type == 2) {
						giftHolder.giftText.setText(String.valueOf(item.gold));
						if (GiftSendModelSwitch.isNewSendEnabled()) {
							giftHolder.giftText.setVisibility(GONE);
							giftHolder.giftIcon.setVisibility(GONE);
						} else {
							giftHolder.giftIcon.setVisibility(VISIBLE);
							giftHolder.giftIcon.setImageResource(R.drawable.task_star_icon);
						}
					} else if (bag.type == 25) {
						giftHolder.giftText.setText(item.name);
						giftHolder.giftIcon.setVisibility(GONE);
					} else {
						giftHolder.giftText.setText(String.valueOf(item.gold));
						giftHolder.giftIcon.setVisibility(VISIBLE);
						giftHolder.giftIcon.setImageResource(R.drawable.com_coin);
					}

					if (bag.count < 1000) {
						giftHolder.giftCount.setText(String.valueOf(bag.count));// 输出总个数
					} else {
						giftHolder.giftCount.setText((bag.count / 1000) + " K");
					}
					if (bag.timestamp == -1) {
						giftHolder.countDown.setText(R.string.gift_bag_permanent);// 输出永久
					} else {
						long days = MyCountDownTimer.getRemainingDays(bag.timestamp);
						if (days > 0) {
							giftHolder.countDown.setText(days + " " + ApplicationDelegate.getContext().getResources().getString(R.string.guard_days));
						} else {
							String day = MyCountDownTimer.formatRemainingTime((int) (bag.timestamp));
							giftHolder.countDown.setText(day);// 输出剩余时间
						}
					}

					int animType = item.effect;
					if (bag.selected) {
						giftHolder.giftTagContent.setBackgroundResource(R.drawable.live_gift_bag_bg_selected);

						// The expired flag is consumed here: it is cleared so the scale animation
						// it triggers plays on this bind only. Otherwise effect 1 plays the scale
						// animation and effect 2 shows the webp image.
						if (bag.expired) {
							bag.expired = false;
							GiftUtils.playScaleAnim(giftHolder.giftImage, handler);
						} else {
							if (animType == 1) {
								GiftUtils.playScaleAnim(giftHolder.giftImage, handler);
							} else if (animType == 2){
								giftHolder.giftImageWebp.setVisibility(VISIBLE);
								giftHolder.giftImageWebp.displayImage(item.giftImage, 0);
							}
						}
					} else {
						giftHolder.giftTagContent.setBackgroundResource(R.drawable.live_gift_bag_bg_unselected);
					}
					setGradeTag(giftHolder, bag, position);
				}
			}

			// The adapter position is stored as the tag that onClick reads back. The click
			// listener is set again on every full bind.
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(this);
		}

		/**
		 * Item ids equal adapter positions, so an id follows the slot and not the item.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The tag is checked to be an Integer and within the current list before an event is
		 * built. Exceptions thrown by the listener are caught and ignored.
		 */
		@Override
		public void onClick(View view) {
			if (view.getTag() == null) {
				return;
			}
			Object tag = view.getTag();
			if (!(tag instanceof Integer)) {
				return;
			}
			int pos = (int) tag;
			if (giftList == null) {
				return;
			}
			if (pos >= giftList.size()) {
				return;
			}
			GiftBagV2 bag = giftList.get(pos);
			try {
				if (listener != null) {
					GiftClickedEvent event = new GiftClickedEvent(bag);
					event.position = pos;
					listener.onGiftClicked(0, event, sourceTag);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * 用于点击事件返回的参数类。
	 * 包含了点击的位置{@link #position}和对应礼物的数据{@link #bag}。
	 *
	 */
	public static class GiftClickedEvent {
		/**
		 * Adapter position of the tapped cell, set by onClick after construction.
		 */
		public int position;
		public GiftBagV2 bag;

		public GiftClickedEvent(GiftBagV2 tag) {
			bag = tag;
		}
	}

	/**
	 * With no item animator, notifyDataSetChanged and payload refreshes redraw cells without
	 * default change animations. The layout manager must exist before setAdapter is called.
	 */
	public GiftBagGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setItemAnimator(null);
		layoutManager = new GridLayoutManager(getContext(), spanCount);
		setLayoutManager(layoutManager);
		adapter = new GiftGridAdapter(context);
		setAdapter(adapter);
	}

	/**
	 * Chains to the three-argument constructor with null attributes and defStyleAttr 0.
	 */
	public GiftBagGridView(Context context) {
		this(context, null);
	}

	public GiftBagGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Kept so setNumColumns can change the span count on the same manager that the view uses.
	 */
	private GridLayoutManager layoutManager;
	public GridLayoutManager getLayoutManage() {
		return layoutManager;
	}

	public void setData(List<GiftBagV2> bags) {
		setDataForGiftBag(bags);
	}

	/**
	 * Updates both the field and the live layout manager, so the new column count takes effect on
	 * the next layout.
	 */
	public void setNumColumns(int spanCount) {
		this.spanCount = spanCount;
		layoutManager.setSpanCount(spanCount);
	}

	public List<GiftBagV2> getGiftList() {
		return giftList;
	}

	/**
	 * Stays null until assigned; onClick checks for null before dispatching.
	 */
	GiftGridInterface listener = null;

	/**
	 * Passed unchanged to each onGiftClicked call.
	 */
	String sourceTag;

	/**
	 * A null list is ignored and the old list is kept. A non-null list replaces the list the
	 * adapter reads, and the grid is redrawn before preloading starts.
	 */
	private void setDataForGiftBag(List<GiftBagV2> datas) {
		if (datas == null) {
			return;
		}
		this.giftList = datas;
		adapter.notifyDataSetChanged();

		if (giftList != null && !giftList.isEmpty()) {
			for (GiftBagV2 bagV2 : giftList) {
				// Only gifts with animationType 3 and a non-empty previewUrl are preloaded, with
				// no callback, so the result is not observed here.
				if (bagV2 != null && bagV2.gift != null && bagV2.gift.animationType == 3 && !TextUtils.isEmpty(bagV2.gift.previewUrl)) {
					//预加载图片
					CommonsSDK.loadImage(bagV2.gift.previewUrl, (ImageUtils.LoadImageCallback) null);
				}
			}
		}
	}

	public void setPosition(int pos) {
		position = pos;
	}

	public int getPosition() {
		return position;
	}
}
