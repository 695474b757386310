/*
 * Holds a live room's first-recharge state: config switches read at construction, the combo gift
 * offered in entry 114, a countdown timer, a handler for the tip bubble, and the listeners the
 * room supplies. refreshEntries and hide push changes out by redrawing entries 113, 114 and 116
 * through the EntryManager. Static helpers report whether the account is a first-time recharger,
 * pick the recharge money text from a cached commodity or from the account info, and show or hide
 * the gift banner. The nested timer and tip classes each hold a back reference to the manager and
 * a view to update or remove.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.livesdk.R;
import com.cmcm.payment.FirstRechargePayManager;
import com.cmcm.user.account.AccountInfoOptional;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.FirstRechargeInfo;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.CountDownTimerUtil;
import com.cmcm.util.LogUtils;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.RoundProgressBar;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;
import com.torrovex.cmvideo.chat.msgcontent.GuideChargeMsgContent;
import com.torrovex.money.util.Commodity;

import io.rong.imlib.model.MessageContent;

public class FirstRechargeManager {
	public Activity activity;
	public EntryManager entryManager;

	/**
	 * Read from the string resources once, when the class is loaded, and shared by every instance.
	 */
	public static final String price = ApplicationDelegate.getContext().getString(R.string.firstrecharge_price);
	// 商品信息租
	public IGiftComBo giftCombo;

	public CountDownTimerUtil countDownTimer;

	public FirstRechargePayManager payManager;
	public DialogOperationListener dialogListener;

	/**
	 * Created on the constructing thread's looper, so anything posted to it runs on that thread.
	 */
	public Handler handler = new Handler();

	// 云控首充开关
	public boolean firstChargeEnabled;

	// 提示控制
	public boolean tipsShow = false;
	// 弹窗控制
	public boolean dialogShow = false;

	public String liveId = "";
	/** The room's broadcaster, whom the first-recharge reports name. */
	public String anchorId = "";
	/** The gift entry 114 offers: the last combo's gift, picked in the panel when the entry is tapped. */
	public GiftV2 firstRechargeGift;
	/** Opens the first-recharge dialog with the account's offer; the room sets it and clears it when it goes. */
	public RechargeDialogListener listener;

	public String dialogTag;

	/**
	 * 标记当前次进入直播间是否已经发送过首充引导消息
	 */
	private boolean dialogShown = false;

	public FirstRechargeManager(Activity activity, EntryManager entryManager) {
		this.activity = activity;
		this.entryManager = entryManager;
		// Both switches default to true when the saved config lacks the key.
		tipsShow = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("firstcharge_tips_show", true);
		dialogShow = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("firstcharge_dialog_show", true);
		firstChargeEnabled = CloudConfigDefine.isFirstChargeOpen();
	}

	public void refreshEntries() {
		if (entryManager == null) {
			return;
		}
		ConfigEntry config = entryManager.getEntry(114);
		if (config != null && config.view != null) {
			FrescoImageWarpper giftIcon = (FrescoImageWarpper) config
					.view.findViewById(R.id.value_1_gold_gift_icon);
			if (giftIcon != null) {
				// With no combo gift, the icon gets an empty URI.
				giftIcon.setImageURI(giftCombo == null ? "" : giftCombo.getImageUrl());
			}
		}
		// A combo that is not a GiftV2 clears the entry's gift.
		firstRechargeGift = giftCombo instanceof GiftV2 ? (GiftV2) giftCombo : null;
		removeEntries();
	}

	/** The first-recharge offers leave the room: the tip and the entry's countdown stop, the entries are drawn again. */
	public void hide() {
		// A null token drops every pending post on this handler, including a queued tip hide.
		handler.removeCallbacksAndMessages(null);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			// Set to null after the cancel, so later null checks see no countdown.
			countDownTimer = null;
		}
		removeEntries();
	}

	public void removeEntries() {
		if (entryManager == null) {
			return;
		}
		entryManager.refreshEntry(113);
		entryManager.refreshEntry(114);
		entryManager.refreshEntry(116);
	}

	public void releasePayManager() {
		if (payManager != null) {
			payManager.destroy();
			payManager = null;
		}
	}

	/**
	 * 是否是第一次充值用户
	 */
	public static boolean isFirstRecharge() {
		AccountInfoOptional optional = AccountManager.getInstance().getOptionalInfo();
		if (optional == null) {
			// Until the optional account info is loaded, the account counts as not first-recharge,
			// which also suppresses the guide and the banner.
			return false;
		}
		return optional.isFirstRecharge();
	}

	public boolean hasComboGift() {
		// True only when a combo gift is set and the account is past its first recharge.
		return giftCombo != null
				&& !isFirstRecharge();
	}

	/**
	 * 发送首充引导消息
	 * @param source 来源
	 */
	public void showGuideCharge(int source) {
		if (!isFirstRecharge()) {
			return;
		}
		if (dialogShown) {
			return;
		}
		if (!firstChargeEnabled) {
			return;
		}
		// Set before the listener runs, so any later call from any source is dropped even if no
		// listener was attached; the report below is sent either way.
		dialogShown = true;
		if (dialogListener != null) {
			dialogListener.onDialogMessage(new GuideChargeMsgContent(source));
		}
		FirstRechargeReport.reportMsgAct(liveId, source, 1, 2);
	}

	/**
	 * 处理直播间礼物提示
	 */
	public static void handleGiftBanner(boolean isCommonRoom,
										GiftBannerInterface giftBannerInterface) {
		new StringBuilder("handleGiftBannerVisibility\uff0c isCommonRoom ? ").append(isCommonRoom)
				.append(", isFirstRecharge ? ").append(isFirstRecharge());
		LogUtils.log();
		// Needs a non-null giftBannerInterface; showing the banner stores the current time under
		// first_recharge_gift_banner_show.
		if (isCommonRoom && FirstRechargeManager.isFirstRecharge()) {
			giftBannerInterface.onBannerShow();
			ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
					.putLong("first_recharge_gift_banner_show", System.currentTimeMillis());
		} else {
			giftBannerInterface.onBannerHide();
		}
	}

	/**
	 * 获取首充金额描述，优先使用缓存中的商品信息
	 */
	public static String getFirstRechargeDesc(Activity activity, String from) {
		LogUtils.log();
		// 读配置
		Commodity commodity = Commodity.fromCacheString(ConfigManager.getInstance().getStringValue(
				"first_recharge_product_info", ""));
		// 判断缓存和optinal信息是否一致
		AccountInfoOptional optional = AccountManager.getInstance().getOptionalInfo();
		// The cache counts only when its productId equals the item id of the account's current
		// offer; if refreshMoneyDesc is also set, its text is returned before any pay manager is
		// made.
		boolean hit = (commodity != null && optional != null
				&& TextUtils.equals(commodity.productId,
				optional.firstRecharge.itemId));
		if (hit && commodity.refreshMoneyDesc) {
			new StringBuilder("FirstRechargeManager, find first recharge money desc in cache, ").append(commodity.moneyDesc);
			LogUtils.log();
			return commodity.moneyDesc;
		}
		LogUtils.log();
		FirstRechargePayManager manager = new FirstRechargePayManager(activity, 1, from);
		// For an account past its first recharge, the account's own text is returned, or an empty
		// string when there is no account info.
		if (!FirstRechargeManager.isFirstRecharge()) {
			return optional == null ? "" : optional.firstRecharge.getMoneyDesc();
		}
		// The text is read right after startPayLite returns, from whatever the account info holds
		// at that point.
		manager.startPayLite();
		return AccountManager.getInstance().getOptionalInfo().firstRecharge.getMoneyDesc();
	}

	public interface RechargeDialogListener {
		void showRechargeDialog(FirstRechargeInfo info);
	}

	public interface GiftBannerInterface {
		void onBannerShow();

		void onBannerHide();
	}

	public interface DialogOperationListener {
		void onDialogClose();

		void onDialogAction(String action);
		void onDialogMessage(MessageContent mc);

		/** The guide was tapped by an account past its first recharge: the room's own recharge offer opens (its action with no link). */
		default void showDialog() {
			onDialogAction("");
		}
	}

	public static final class GiftEntryCountDown extends CountDownTimerUtil {

		final FirstRechargeManager manager;
		final RoundProgressBar bar;

		public GiftEntryCountDown(FirstRechargeManager manager, RoundProgressBar bar) {
			// Five-second countdown with a 100 ms tick.
			super(5000, 100);
			this.manager = manager;
			this.bar = bar;
		}

		@Override
		public final void onTick(long millisInFuture) {
			if (bar != null) {
				// Remaining milliseconds go straight in as the progress, so the bar's scale is
				// milliseconds: 2300 ms left sets 2300.
				bar.setProgress((int) millisInFuture);
			}
		}

		@Override
		public final void onFinish() {
			if (bar != null) {
				bar.setProgress(0);
				// When the countdown runs out, the bar is hidden as well as emptied.
				bar.setVisibility(View.GONE);
			}
		}
	}

	public static class TipCloseClickListener implements View.OnClickListener {
		final FirstRechargeManager manager;
		final View view;
		final ViewGroup group;

		public TipCloseClickListener(FirstRechargeManager manager, View view, ViewGroup group) {
			this.manager = manager;
			this.view = view;
			this.group = group;
		}

		@Override
		public void onClick(View v) {
			if (manager.dialogListener != null) {
				manager.dialogListener.onDialogClose();
			}
			view.setVisibility(View.GONE);
			group.removeView(view);
			// Closing by hand notifies the dialog listener and reports bubble act 2.
			FirstRechargeReport.reportBubbleAct(manager.liveId, 2);
		}
	}

	public static final class TipHideRunnable implements Runnable {
		final FirstRechargeManager manager;
		final View view;
		final ViewGroup group;

		public TipHideRunnable(FirstRechargeManager manager, View view, ViewGroup group) {
			this.manager = manager;
			this.view = view;
			this.group = group;
		}

		@Override
		public final void run() {
			// Removes the tip without notifying the listener or reporting, unlike
			// TipCloseClickListener.
			view.setVisibility(View.GONE);
			group.removeView(view);
		}
	}
}
