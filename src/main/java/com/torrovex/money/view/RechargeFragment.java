/*
 * Shows a recharge screen: a three-column grid of coin packages, the account's coin balance, a
 * first-recharge or daily-discount banner, and footer items chosen by the product info and region.
 * The fullscreen flag picks between a full page and a compact panel whose outside area acts as
 * back, and many branches below read it. Data arrives through callbacks (showProducts,
 * onStatusChanged, onPurchaseResult, the event handlers); the first showProducts with user info
 * requests optional account info, whose result drives updateBanners and the discount countdown.
 * Two countdown timers share state with the grid adapter: mDiscountRemainingMillis decides whether
 * the discount item is highlighted and what its countdown reads. The timers and banner scrolling
 * are stopped in onDestroy and onPause.
 */
package com.torrovex.money.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.cm.common.common.AsyncActionCallback;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.notification.ActivityAct;
import com.cmcm.payment.DiscountRechargeResultEvent;
import com.cmcm.payment.FirstRechargeResultEvent;
import com.cmcm.payment.RechargeDiscountManager;
import com.cmcm.payment.RechargeReport;
import com.cmcm.user.UserOptionalMessage;
import com.cmcm.user.account.AccountInfoOptional;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.FirstRechargeInfo;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.util.AppsFlyerHelper;
import com.cmcm.util.AutoDateAndTimeUtil;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.util.UaHelper;
import com.cmcm.view.Banner;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.HeaderFooterRecyclerView;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPBillingReporter;
import com.torrovex.money.GPHelper;
import com.torrovex.money.ProductInfo;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabResult;
import com.torrovex.tasksystem.banner.BannerData;
import com.torrovex.tasksystem.banner.BannerItemData;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * rootView, presenter, mainHandler, resultListener, progressView, messageView, isProcessing,
 * fromSource and fromPage are not declared in this class, so they come from RechargeBaseFragment.
 */
public class RechargeFragment extends RechargeBaseFragment {
	/**
	 * Defaults to the full page; newInstance overwrites it. Visibility chosen from it in
	 * onCreateView is not redone if it changes later.
	 */
	protected boolean fullscreen = true;
	TextView bonusCountDownText;
	private TextView miniCoinsText = null;
	private TextView mCoinsText;

	/**
	 * Created lazily on the first showProducts; the discount timer's onTick reads its commodities
	 * list.
	 */
	CommodityListAdapter commodityAdapter = null;
	/**
	 * Set in onCreate to 70% of a third of the screen width, matching the three-column grid; for a
	 * 1080 px wide screen it is 360 * 0.7 = 252 px.
	 */
	private int commodityItemHeight;
	HeaderFooterRecyclerView mProductList = null;

	private ViewGroup mFirstRechargeBanner;
	private TextView mFirstRechargeTitle;
	private TextView mFirstRechargeSubtitle;
	private FrescoImageWarpper mFirstRechargeImage;

	private ViewGroup mDiscountBanner;
	private LowMemImageView mDiscountImage;
	private TextView mDiscountTip;

	private View vipServiceLayoutShadow;
	private View vipServiceLayout;
	private View contentLayout;
	private View inviteLayout;
	private View mEmptyListView;
	/**
	 * Only looked up in fullscreen mode; stays null in compact mode, so every use checks for null.
	 */
	View bonusCountDownLayout;
	private LinearLayout mFooterContainer;
	private View twRechargeContainer;


	/**
	 * Only looked up in compact mode; the full-page pair stays null then, and the mini pair stays
	 * null in fullscreen.
	 */
	View miniBonusCountDownLayout;
	TextView miniBonusCountDownText;

	/**
	 * Makes showProducts request optional account info at most once, on the first call that passes
	 * loadUserInfo.
	 */
	boolean initialLoaded;
	private Banner rechargeBanner;
	private View mCoinLayout;
	private View mCoinMiniLayout;

	private View outsideView;
	private View rechargeContent;


	/**
	 * Drives the bonus countdown on the full-page or mini bonus layout; replaced on every
	 * showProducts that carries product info.
	 */
	private MyCountDownTimer mBonusCountDownTimer;
	/**
	 * Drives the discount countdown; its ticks update mDiscountRemainingMillis and redraw only the
	 * discounted grid item.
	 */
	private MyCountDownTimer mDiscountCountDownTimer;
	/**
	 * Shared by every grid item, so two taps on different items within 400 ms also count as one.
	 */
	private long lastClickTime = 0;
	/**
	 * Remaining discount time in ms; 0 means no active discount, and bindItem only highlights the
	 * discount item while it is above 0.
	 */
	long mDiscountRemainingMillis = 0;

	/**
	 * Passes each argument to its setter before the fragment is shown; fullscreen is the one value
	 * assigned directly.
	 */
	public static RechargeFragment newInstance(int type, short appid, String source, String cur_source, GPBillingReporter reporter, GPBillingReporter.GPBillingUIDataContext context, boolean fullscreen, boolean isLiveMode, RechargActivity.PageListener listener) {
		RechargeFragment f = new RechargeFragment();

		f.setSrcType(type);
		f.setChannelType(appid);
		f.setBillingReporter(reporter);
		f.setBillingDataContext(context);
		f.fullscreen = fullscreen;
		f.setLiveMode(isLiveMode);
		f.setPageListener(listener);
		f.setFromSource(source);
		f.setFromPage(cur_source);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast truncates: a 1000 px width gives 333.33 * 0.7 = 233.33, stored as 233.
		commodityItemHeight = (int) ((DimenUtils.getScreenWidth() / 3f) * 0.7);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once; later calls return the same rootView with its listeners
		// and current state untouched.
		if (rootView == null) {
			rootView = View.inflate(BloodEyeApplication.getAppContext(), R.layout.fragment_recharge_new, null);
			ImageView imgLeft = (ImageView) rootView.findViewById(R.id.img_left);
			imgLeft.setImageResource(R.drawable.black_arrow);
			imgLeft.setOnClickListener(backClickListener);

			TextView titleText = (TextView) rootView.findViewById(R.id.title_text);
			titleText.setTextColor(getResources().getColor(R.color.black));

			View recordLog = rootView.findViewById(R.id.recharge_record);

			recordLog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One product variant opens the transaction page URL from cloud config; the
					// rest open the web host's turnover page. Both launches pass true, and the
					// click is then posted as analytics event 1533.
					if (CommonsSDK.isCalvaTraProduct()) {
						ActivityAct.launch(getContext(), CloudConfigDefine.getTransactionUrl(), true);
					} else {
						ActivityAct.launch(getContext(), getTurnoverUrl(), true);
					}
					PostALGDataUtil.postEvent(1533);
				}
			});
			outsideView = rootView.findViewById(R.id.recharge_window_outside);
			rechargeContent = rootView.findViewById(R.id.fragment_recharge_content);
			// Needs outsideView and rechargeContent, so it must run after both lookups above; it
			// returns early if either is missing.
			updateContentHeight();

			mCoinMiniLayout = rootView.findViewById(R.id.layout_coin_mini);
			// The mini coin row and the full coin row are mutually exclusive, chosen by
			// fullscreen.
			mCoinMiniLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);

			mCoinLayout = rootView.findViewById(R.id.layout_coin);
			mCoinLayout.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
			// Built in code rather than the layout; it is attached to the grid as a footer only in
			// showProducts and only in fullscreen mode, so in compact mode it stays GONE.
			mFooterContainer = new LinearLayout(getContext());
			mFooterContainer.setOrientation(LinearLayout.VERTICAL);
			mFooterContainer.setVisibility(fullscreen ? View.VISIBLE : View.GONE);

			progressView = rootView.findViewById(R.id.layout_recharge_progress);
			progressView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//点击progress，什么也不做，防止事件传递出去
					return true;
				}
			});
			messageView = (TextView) rootView.findViewById(R.id.tv_under_title);
			mCoinsText = (TextView) rootView.findViewById(R.id.txt_coins);
			miniCoinsText = (TextView) rootView.findViewById(R.id.mini_top_txt_coins);
			mProductList = (HeaderFooterRecyclerView) rootView.findViewById(R.id.list_recharge_prod);
			mEmptyListView = rootView.findViewById(R.id.empty_list_recharge);
			// Three columns, matching the width / 3 used to size each item.
			GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
			mProductList.setLayoutManager(manager);

			inviteLayout = rootView.findViewById(R.id.charge_invite_layout);
			// The invite entry needs both the cloud flag set to 1 and the full page; otherwise it
			// is hidden and gets no click handler.
			if (CloudConfigDefine.getInvitationCharge() == 1 && fullscreen) {
				inviteLayout.setVisibility(View.VISIBLE);
				inviteLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityAct.launch(getContext(), Commons.getInviteDetailsUrl(), false);
					}
				});
			} else {
				inviteLayout.setVisibility(View.GONE);
			}

			mFirstRechargeBanner = (ViewGroup) rootView.findViewById(R.id.first_recharge_banner);
			mFirstRechargeImage = (FrescoImageWarpper) mFirstRechargeBanner.findViewById(R.id.bannerImage);
			// Loads the first-recharge image from the cached optional info right away;
			// updateBanners loads it again when that banner is shown.
			mFirstRechargeImage.displayImage(AccountManager.getInstance().getOptionalInfo().firstRecharge.largeBannerUrl, 0);

			mFirstRechargeTitle = (TextView) rootView.findViewById(R.id.first_recharge_tv);
			mFirstRechargeSubtitle = (TextView) rootView.findViewById(R.id.first_recharge_tv2);
			// Arabic-country accounts get one pair of title and subtitle colors, all others
			// another; the null checks cover layouts that lack those text views.
			boolean isAr = CommonsSDK.isCountryAr(AccountManager.getInstance().getCurrentInfo().countryCode);
			if (mFirstRechargeTitle != null) {
				mFirstRechargeTitle.setTextColor(Color.parseColor(isAr ? "#312112" : "#FFFFFF"));
			}
			if (mFirstRechargeSubtitle != null) {
				mFirstRechargeSubtitle.setTextColor(Color.parseColor(isAr ? "#844C0A" : "#FFF716"));
			}

			mFirstRechargeBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports with code 10 on the full page and 17 in the compact panel. The full
					// page opens the detail URL itself; the compact panel passes it to
					// resultListener, and nothing happens if that listener is null.
					FirstRechargeReport.reportFirstCharge("", "", fullscreen ? 10 : 17, 1, "");
					String url = AccountManager.getInstance().getOptionalInfo().firstRecharge.detailUrl;
					if (fullscreen) {
						ActivityAct.launch(getContext(), url, false);
					} else {
						if (resultListener != null) {
							resultListener.onFirstRechargeClick(url);
						}
					}
				}
			});

			mDiscountBanner = (ViewGroup) rootView.findViewById(R.id.recharge_discount_banner);
			mDiscountImage = (LowMemImageView) mDiscountBanner.findViewById(R.id.bannerImage);
			mDiscountTip = (TextView) mDiscountBanner.findViewById(R.id.discount_tip);
			mDiscountBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first buildUrl argument is 1 on the full page, 3 in the compact panel
					// for the current account and 2 for another account; the same three codes go
					// to reportLimitedOffer below.
					if (CommonsSDK.isDebounced()) return;
					String url = RechargeDiscountManager.buildUrl(fullscreen ? 1 : isCurrentUser() ? 3 : 2, isCurrentUser(), fromSource);
					if (fullscreen) {
						ActivityAct.launch(getContext(), url, false);
						RechargeReport.reportLimitedOffer(fromSource, fromPage, 1);
					} else {
						if (resultListener != null) {
							resultListener.onDiscountClick(url);
						}
						if (isCurrentUser()) {
							RechargeReport.reportLimitedOffer(fromSource, fromPage, 3);
						} else {
							RechargeReport.reportLimitedOffer(fromSource, fromPage, 2);
						}
					}
				}
			});


			// The VIP service row needs the full page and one of the dialog type checks; when
			// shown, the content gets an 82 dp bottom margin, otherwise 0.
			boolean showVipService = fullscreen && (RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeFour() || RechargeBaseDialogFragment.isTypeFive());
			vipServiceLayoutShadow = rootView.findViewById(R.id.vipservice_layout_shadow);
			vipServiceLayout = rootView.findViewById(R.id.vipservice_layout);
			vipServiceLayoutShadow.setVisibility(showVipService ? View.VISIBLE : View.GONE);
			vipServiceLayout.setVisibility(showVipService ? View.VISIBLE : View.GONE);
			vipServiceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type five opens the feedback post form with 2; every other type opens the
					// letter chat with 7. Nothing happens once the activity is gone.
					if (isActivityAlive()) {
						if (RechargeBaseDialogFragment.isTypeFive()) {
							FeedbackManager.INSTANCE.openPostForm(activity, 2);
						} else {
							LetterChatAct.start(activity, 7);
						}
					}
				}
			});
			contentLayout = rootView.findViewById(R.id.layout_content);
			// The margin is only set when the content's params are LinearLayout params; with other
			// params it stays as the layout defines it.
			if (contentLayout.getLayoutParams() != null && contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).bottomMargin = showVipService ? DimenUtils.dpToPx(82) : 0;
			}

			if (fullscreen) {
				bonusCountDownLayout = rootView.findViewById(R.id.bonus_countdown_layout);
				bonusCountDownText = (TextView) bonusCountDownLayout.findViewById(R.id.bonus_countdown);
			} else {
				miniBonusCountDownLayout = rootView.findViewById(R.id.bonus_countdown_layout_mini);
				miniBonusCountDownText = (TextView) miniBonusCountDownLayout.findViewById(R.id.bonus_countdown);
			}
			// Besides the base behaviour, showLoading here fills both coin labels from the cached
			// account gold count.
			showLoading();
			onLoadingChanged(true,"");
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner's scroll thread and both timers; cancelDiscountTimer also resets
		// mDiscountRemainingMillis to 0.
		if (rechargeBanner != null) {
			rechargeBanner.stopBannerScrollThread();
		}
		cancelBonusTimer();
		cancelDiscountTimer();
	}

	/**
	 * True when fromSource equals the logged-in account id. TextUtils.equals treats two nulls as
	 * equal, so a null fromSource with a null account id also counts as the current user.
	 */
	final boolean isCurrentUser() {
		return TextUtils.equals(fromSource, AccountManager.getInstance().getAccountId());
	}

	/**
	 * Compact mode uses wrap-content height and shows the outside area, wired to the back
	 * listener; fullscreen uses match-parent and hides it. If the content has no layout params,
	 * the height is left alone and the outside area is hidden even in compact mode.
	 */
	private void updateContentHeight() {
		if (rechargeContent == null || outsideView == null) return;
		if (rechargeContent.getLayoutParams() != null) {
			if (!fullscreen) {
				rechargeContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				outsideView.setVisibility(View.VISIBLE);
				outsideView.setOnClickListener(backClickListener);
				return;
			}
			rechargeContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		outsideView.setVisibility(View.GONE);

	}

	/**
	 * Fetches optional info for fromSource and applies it on mainHandler. Any status other than 1,
	 * null data or a result of another type is ignored, and nothing is applied once the activity
	 * is gone.
	 */
	final void queryOptionalInfo() {
		AccountInfoOptional.queryOptionalInfo("", fromSource, new AsyncActionCallback() {
			@Override
			public void onResult(final int status, final Object data) {

				if (status != 1 || data == null) return;

				if (data instanceof UserOptionalMessage.Result) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {

							if (!isActivityAlive()) {
								return;
							}

							UserOptionalMessage.Result result = (UserOptionalMessage.Result) data;
							if (result != null) {
								// Overwrites the shared optional info, which bindItem,
								// updateBanners and the discount timer all read later.
								AccountManager.getInstance().getOptionalInfo().updateFirstRecharge(result.firstRecharge);
								AccountManager.getInstance().getOptionalInfo().dailyDiscount = result.dailyDiscount;

								// An active discount restarts the countdown from activeCountdown
								// seconds; otherwise the remaining time is cleared and the whole
								// grid redrawn, which removes any discount highlight.
								if (AccountManager.getInstance().getOptionalInfo().dailyDiscount.isDiscounted()) {
									startDiscountCountdown(result.dailyDiscount.activeCountdown);
								} else {
									mDiscountRemainingMillis = 0;
									if (mProductList != null && mProductList.getAdapter() != null) {
										mProductList.getAdapter().notifyDataSetChanged();
									}
								}
							}

							// Runs whether or not a discount is active, so banners always match
							// the info just stored.
							updateBanners(false);
						}
					});
				}
			}
		});
	}

	/**
	 * The listener is detached before cancel and the reference dropped; the remaining time is
	 * reset even when no timer exists, so callers always start from 0.
	 */
	private void cancelDiscountTimer() {
		if (mDiscountCountDownTimer != null) {
			mDiscountCountDownTimer.listener = null;
			mDiscountCountDownTimer.cancel();
			mDiscountCountDownTimer = null;
		}
		mDiscountRemainingMillis = 0;
	}

	/**
	 * isProcess is true only from showProducts and keeps the discount tip hidden. At most one of
	 * the two banners ends up visible.
	 */
	private void updateBanners(boolean isProcess) {
		if (mFirstRechargeBanner == null || mDiscountBanner == null) return;
		// A first-recharge offer counts only if the account has one and the cloud check flag
		// allows it.
		boolean hasFirst = AccountManager.getInstance().getOptionalInfo().isFirstRecharge() && CloudConfigDefine.isCheckShown();

		String url1 = AccountManager.getInstance().getOptionalInfo().dailyDiscount.bannerUrlLarge;
		String url2 = AccountManager.getInstance().getOptionalInfo().dailyDiscount.bannerUrlSmall;

		// The full page needs the large discount image URL, the compact panel the small one; an
		// empty URL means no discount banner in that mode.
		boolean hasDiscount = fullscreen ? (!TextUtils.isEmpty(url1)) : (!TextUtils.isEmpty(url2));
		boolean viewSelf = isCurrentUser();
		// On the user's own account the discount banner wins. Example: compact panel, non-empty
		// small URL and a first-recharge offer gives the discount banner, with the first-recharge
		// banner hidden.
		if (viewSelf) {
			if (hasDiscount) {
				mFirstRechargeBanner.setVisibility(View.GONE);
				mDiscountBanner.setVisibility(View.VISIBLE);
				mDiscountImage.setVisibility(View.VISIBLE);
			} else if (hasFirst) {
				mFirstRechargeBanner.setVisibility(View.VISIBLE);
				mDiscountBanner.setVisibility(View.GONE);
			} else {
				mFirstRechargeBanner.setVisibility(View.GONE);
				mDiscountBanner.setVisibility(View.GONE);
			}
		} else {//查看他人
			// On another user's account the first-recharge banner wins; with the same data as
			// above, the first-recharge banner is shown instead.
			if (hasFirst) {
				mFirstRechargeBanner.setVisibility(View.VISIBLE);
				mDiscountBanner.setVisibility(View.GONE);
			} else if (hasDiscount) {
				mFirstRechargeBanner.setVisibility(View.GONE);
				mDiscountBanner.setVisibility(View.VISIBLE);
				mDiscountImage.setVisibility(View.VISIBLE);
			} else {
				mFirstRechargeBanner.setVisibility(View.GONE);
				mDiscountBanner.setVisibility(View.GONE);
			}
		}


		// Only the banner left visible loads its image; the discount image uses the mode's URL
		// with a default drawable as placeholder.
		if (mDiscountBanner.getVisibility() == View.VISIBLE && mDiscountImage != null) {
			mDiscountImage.displayImage((!fullscreen) ? url2 : url1, R.drawable.img_banner_default);
		}

		if (mFirstRechargeBanner.getVisibility() == View.VISIBLE && mFirstRechargeImage != null) {
			mFirstRechargeImage.displayImage(AccountManager.getInstance().getOptionalInfo().firstRecharge.largeBannerUrl, 0);

		}

		// The discount tip can only show when bonusFlag is exactly 1.
		boolean hasBonus = AccountManager.getInstance().getOptionalInfo().dailyDiscount.bonusFlag == 1;
		if (viewSelf) {
			if (mDiscountTip != null) {
				try {
					// tipFormat is used as a format pattern with the discount SKU id. A null or
					// bad pattern throws, which is caught and logged, so the tip keeps its old
					// text and visibility.
					String byName = AccountManager.getInstance().getOptionalInfo().dailyDiscount.tipFormat;
					getActivity();
					String result = String.format(byName, RechargeDiscountManager.getDiscountSkuId());

					mDiscountTip.setText(result);
					// On the own account the tip shows only in the compact panel, outside the
					// showProducts pass, with the bonus flag set and a non-empty text.
					mDiscountTip.setVisibility((isProcess || fullscreen || !hasBonus || TextUtils.isEmpty(result)) ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					KewlLiveLogger.log("refresh discount banner, fullscreen?" + fullscreen + "\r\n" + e.toString());
				}
			}
		} else {
			if (mDiscountTip != null) {
				try {
					String byName = AccountManager.getInstance().getOptionalInfo().dailyDiscount.tipFormat;
					getActivity();
					String result = String.format(byName, RechargeDiscountManager.getDiscountSkuId());
					mDiscountTip.setText(result);
					// Viewing another user adds one more condition: visibleToOthers must be 1.
					mDiscountTip.setVisibility((isProcess || fullscreen || !hasBonus || AccountManager.getInstance().getOptionalInfo().dailyDiscount.visibleToOthers != 1 || TextUtils.isEmpty(result)) ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					KewlLiveLogger.log("refresh discount banner, fullscreen?" + fullscreen + "\r\n" + e.toString());
				}
			}
		}

		// Applied again after the banner changes so the height and outside area follow the current
		// mode.
		updateContentHeight();
		// The title formats shortBannerText with the money unit and the subtitle shows bannerRule;
		// any exception is logged and the old texts stay.
		if (mFirstRechargeBanner.getVisibility() == View.VISIBLE) {
			try {
				if (mFirstRechargeTitle != null) {
					String byName = AccountManager.getInstance().getOptionalInfo().firstRecharge.shortBannerText;
					mFirstRechargeTitle.setText(String.format(byName, AccountManager.getInstance().getOptionalInfo().firstRecharge.getMoneyUnit()));
				}
				if (mFirstRechargeSubtitle != null) {
					mFirstRechargeSubtitle.setText(AccountManager.getInstance().getOptionalInfo().firstRecharge.bannerRule);
				}
			} catch (Exception e) {
				KewlLiveLogger.log("RechargeFragment exception, set first recharge title. message = " + e.toString());
			}
		}
	}

	@Override
	public final void onStatusChanged(final boolean isFS, final boolean loaded, final String override) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isActivityAlive()) return;
				if (isFS && loaded) {
					updateBanners(false);
				}
			}
		});
	}

	@Override
	public final void onError(final String errorMessage, final int coins) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCoinsText != null) {
					mCoinsText.setText(String.valueOf(coins));
				}
				if (miniCoinsText != null) {
					miniCoinsText.setText(String.valueOf(coins));
				}
			}
		});
	}

	@Override
	public final void onPurchaseResult(boolean user, IabResult result, int addedCoins, String displayCoinString, BasePayMgr.PayTransBean bean) {
		super.onPurchaseResult(user,result, addedCoins, displayCoinString, bean);
		if (user) {
			updateBanners(false);
			queryOptionalInfo();
		}
	}

	@Override
	public final void onPayResult(boolean success, int payType, int dstPayType, String from) {

	}

	private void cancelBonusTimer() {
		if (mBonusCountDownTimer != null) {
			mBonusCountDownTimer.listener = null;
			mBonusCountDownTimer.cancel();
			mBonusCountDownTimer = null;
		}
	}

	private void updateEmptyState() {
		// The empty view shows only when there are no commodities (or no presenter) and the footer
		// shows nothing: it is null, GONE or has no children. Example: zero commodities on the
		// full page with the retry footer added keeps the grid visible; zero commodities in the
		// compact panel, where the footer is GONE, shows the empty view.
		boolean showEmpty = (presenter == null || (presenter != null && presenter.getCommodityCount() == 0)) && (mFooterContainer == null || mFooterContainer.getVisibility() == View.GONE || mFooterContainer.getChildCount() == 0);
		if (mProductList != null) {
			mProductList.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
		}
		if (mEmptyListView != null) {
			mEmptyListView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner auto-scroll follows the fragment's resume and pause.
		if (rechargeBanner != null) {
			rechargeBanner.startScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (rechargeBanner != null) {
			rechargeBanner.stopScroll();
		}
	}

	@Override
	public final void showLoading() {
		super.showLoading();
		if (mCoinsText != null) {
			// Shows the cached gold count until fresher data arrives through showProducts or
			// onError.
			mCoinsText.setText(String.valueOf(AccountManager.getInstance().getCurrentInfo().goldCount));
		}
		if (miniCoinsText != null) {
			miniCoinsText.setText(String.valueOf(AccountManager.getInstance().getCurrentInfo().goldCount));
		}
	}

	private void addTipFooter() {
		// No footer tip in restricted mode or for dialog types one, three and five.
		if (CommonConflict.isRestrictedMode || RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeFive())
			return;
		View view = View.inflate(BloodEyeApplication.getAppContext(), R.layout.footer_recharge_layout, null);
		int resRes = R.string.recharge_bottom_title_number;
		// The Arabic-country CalvaTra build shows the email text instead of the number.
		if (CommonsSDK.isCalvaTraProduct() && CommonsSDK.isCountryAr(AccountManager.getInstance().getCurrentInfo().countryCode)) {
			resRes = R.string.email_ar;
		}
		// The tip is the title string, a space and then either the number string or the email
		// string.
		String tip = BloodEyeApplication.getAppContext().getString(R.string.recharge_bottom_title) + " " + BloodEyeApplication.getAppContext().getString(resRes);
		TextView footertip = (TextView) view.findViewById(R.id.txt_recharge_tip);
		footertip.setText(tip);
		if (mFooterContainer != null && view != null) {
			// Appended after any earlier footers, and the empty state is checked again because the
			// footer now has a child.
			mFooterContainer.addView(view);
			updateEmptyState();
		}
	}

	@Override
	public final void showBanner(BannerData banner) {
		// Skipped in restricted mode or once the activity is gone.
		if (CommonConflict.isRestrictedMode || !isActivityAlive()) return;
		View view = View.inflate(getActivity(), R.layout.footer_recharge_banner, null);
		rechargeBanner = (Banner) view.findViewById(R.id.recharge_banner);
		List<BannerItemData> data = banner.data;
		if (data != null && !data.isEmpty()) {
			for (BannerItemData datum : data) {
				// Every banner item is tagged with type 11 before the banner receives the data.
				datum.bannertype = 11;
			}
		}
		rechargeBanner.setData(banner);
		rechargeBanner.startScroll();
		if (mFooterContainer != null && view != null) {
			// Inserted at index 0, so it sits above the retry and tip footers; the show is then
			// reported with codes 8 and 1.
			mFooterContainer.addView(view, 0);
			updateEmptyState();
		}
		RecyclerViewBanner.reportShow(8, 1, "");
	}

	@Override
	public void onEventMainThread(FirstRechargeResultEvent event) {
		if (event != null && event.success) {
			queryOptionalInfo();
			updateBanners(false);
		}
	}

	/**
	 * Only requests fresh info; the banners and discount timer update when the response arrives.
	 */
	public void onEventMainThread(DiscountRechargeResultEvent event) {
		if (event != null && event.success) {
			queryOptionalInfo();
		}
	}

	/**
	 * The first-recharge title is formatted with the money unit, so a new non-empty unit reformats
	 * the banners; an empty unit is ignored.
	 */
	public void onEventMainThread(FirstRechargeInfo.RefreshMoneyUnit event) {
		if (event == null || TextUtils.isEmpty(event.unit)) {
			return;
		}
		updateBanners(false);
	}

	/**
	 * Built from the current web host plus a fixed path.
	 */
	public static String getTurnoverUrl() {
		return ServerAddressUtils.getWebHost() + "/user/turnover.html";
	}

	@Override
	public final void showProducts(final ProductInfo productInfo, boolean loadUserInfo) {
		// The footer setup runs only when isProcessing flips from false to true, so while it stays
		// true, later calls skip to the coin and list refresh below.
		if (isProcessing.compareAndSet(false, true)) {
			if (fullscreen && presenter != null) presenter.queryChannelBanner();
			updateBanners(true);
			// The footer container joins the grid only on the full page; in compact mode the retry
			// and tip views are added to a container that is never shown.
			if (fullscreen) mProductList.addFooterView(mFooterContainer);
			View retry = View.inflate(BloodEyeApplication.getAppContext(), R.layout.footer_recharge_repair, null);
			((TextView) retry.findViewById(R.id.repair_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (presenter != null) presenter.rechargeRepair();
				}
			});
			if (mFooterContainer != null && retry != null) {
				mFooterContainer.addView(retry);
				updateEmptyState();
			}
			// Which footer to add depends on showSpGateway: 0 adds the plain tip, 1 and 2 try a
			// region-specific entry and fall back to the tip. Any other value adds no footer.
			if (productInfo != null && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
				switch (productInfo.showSpGateway) {
					case 0: {
						addTipFooter();
						break;
					}
					case 1: {
						// The low-user entry needs a TW region account, its cloud flag, a
						// non-empty text and a non-empty payment URL; otherwise it falls back to
						// the plain tip.
						boolean lowUserPaymentShown = GlobalEnv.isTwRegion(AccountManager.getInstance().getCurrentInfo().regionCode) && CloudConfigDefine.isLowUserPaymentShown() && !TextUtils.isEmpty(CloudConfigDefine.getLowUserChargeText()) && !TextUtils.isEmpty(CloudConfigDefine.getPaymentUrl());
						if (lowUserPaymentShown) {
							View view = View.inflate(BloodEyeApplication.getAppContext(), R.layout.footer_recharge_layout_tw, null);
							String str = CloudConfigDefine.getLowUserChargeText();
							SpannableString spannableString = new SpannableString(str);
							// Underlines the whole text, from 0 to its length, so it reads as a
							// link; tapping it opens the payment URL.
							spannableString.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							TextView tip = (TextView) view.findViewById(R.id.txt_recharge_tip);
							tip.setText(spannableString);
							tip.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									openPaymentUrl();
								}
							});
							if (mFooterContainer != null && view != null) {
								mFooterContainer.addView(view);
								updateEmptyState();
							}
						} else {
							addTipFooter();
						}
						break;
					}
					case 2: {
						// The high-user card needs a TW region account, its flag, a non-empty
						// title, description and payment URL. It appears only on the full page; in
						// the compact panel a passing check adds nothing, not even the plain tip.
						boolean check = GlobalEnv.isTwRegion(AccountManager.getInstance().getCurrentInfo().regionCode) &&
								CloudConfigDefine.isHighUserPaymentShown() && !TextUtils.isEmpty(CloudConfigDefine.getHighUserChargeTitle()) && !TextUtils.isEmpty(CloudConfigDefine.getHighUserChargeDesc()) && !TextUtils.isEmpty(CloudConfigDefine.getPaymentUrl());
						if (check) {
							if (fullscreen) {
								final String title = CloudConfigDefine.getHighUserChargeTitle();
								final String desc = CloudConfigDefine.getHighUserChargeDesc();
								twRechargeContainer = rootView.findViewById(R.id.recharge_tw_container);
								twRechargeContainer.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										openPaymentUrl();
									}
								});
								TextView titleView = (TextView) rootView.findViewById(R.id.recharge_tw_title);
								TextView descView = (TextView) rootView.findViewById(R.id.recharge_tw_desc);
								titleView.setText(title);
								descView.setText(desc);
								twRechargeContainer.setVisibility(View.VISIBLE);
							}
						} else {
							addTipFooter();
						}
						break;
					}
				}
			}
		}

		// Always runs, even when the setup above was skipped, so the coin labels and adapter stay
		// current on every call.
		int goldCount = AccountManager.getInstance().getCurrentInfo().goldCount;
		if (mCoinsText != null) {
			mCoinsText.setText(String.valueOf(goldCount));
		}
		if (miniCoinsText != null) {
			miniCoinsText.setText(String.valueOf(goldCount));
		}
		if (commodityAdapter == null) {
			commodityAdapter = new CommodityListAdapter();
			mProductList.setAdapter(commodityAdapter);
		}
		// Checked before the adapter refresh; it reads the presenter's commodity count, not the
		// adapter's list.
		updateEmptyState();
		if (productInfo != null) {
			final long endTime = productInfo.endTime;
			cancelBonusTimer();
			// endTime is used as a remaining duration in seconds: 90 gives a 90,000 ms timer
			// ticking every 1000 ms. Zero or negative hides both bonus layouts.
			long bonusTime = endTime * 1000;
			if (bonusTime > 0) {
				mBonusCountDownTimer = new MyCountDownTimer(bonusTime, 1000);
				mBonusCountDownTimer.listener = new MyCountDownTimer.CountDownLitener() {
					@Override
					public void onTick(long val) {
						String timeStr = AutoDateAndTimeUtil.formatDuration(val);
						String text = BloodEyeApplication.getAppContext().getResources().getString(R.string.bonus_count_down, timeStr);
						if (bonusCountDownText != null) {
							bonusCountDownText.setText(text);
						}
						if (miniBonusCountDownText != null) {
							miniBonusCountDownText.setText(text);
						}
					}

					@Override
					public void onFinish() {
						if (miniBonusCountDownLayout != null) {
							miniBonusCountDownLayout.setVisibility(View.GONE);
						}
						if (bonusCountDownLayout != null) {
							bonusCountDownLayout.setVisibility(View.GONE);
						}
						// When the bonus runs out, the layouts are hidden and the commodities are
						// reloaded with false.
						if (presenter != null) {
							presenter.loadCommodities(false);
						}
					}
				};
				mBonusCountDownTimer.start();
				if (bonusCountDownLayout != null) {
					bonusCountDownLayout.setVisibility(View.VISIBLE);
				}
				if (miniBonusCountDownLayout != null) {
					miniBonusCountDownLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (miniBonusCountDownLayout != null) {
					miniBonusCountDownLayout.setVisibility(View.GONE);
				}
				if (bonusCountDownLayout != null) {
					bonusCountDownLayout.setVisibility(View.GONE);
				}
			}

			if (presenter != null) {
				presenter.reportRecharge2User();
			}

			// The latest product info is stored on both analytics helper singletons for their
			// later reports.
			AppsFlyerHelper.getInstance().productInfo = productInfo;
			FacebookHelper.getInstance().productInfo = productInfo;

			// refresh keeps the old list when the new one is null or empty, so the grid is not
			// cleared by an empty response.
			commodityAdapter.refresh(productInfo);
			if (mProductList.getAdapter() != null) {
				mProductList.getAdapter().notifyDataSetChanged();
			}
		}

		// The first call with loadUserInfo set triggers the optional-info query; later calls do
		// not.
		if (loadUserInfo && !initialLoaded) {
			queryOptionalInfo();
			initialLoaded = true;
		}
	}

	/**
	 * Converts seconds to ms; for example 3600 gives 3,600,000 ms with 1000 ms ticks. Zero or a
	 * negative value leaves no timer and a remaining time of 0.
	 */
	private void startDiscountCountdown(final long delayTime) {
		cancelDiscountTimer();
		long deltTime = delayTime * 1000;
		if (deltTime > 0) {
			// The grid redraw happens on a later layout pass, by which time
			// mDiscountRemainingMillis below is already set, so the discount item binds as
			// highlighted.
			if (mProductList != null && mProductList.getAdapter() != null) {
				mProductList.getAdapter().notifyDataSetChanged();
			}

			mDiscountRemainingMillis = deltTime;
			mDiscountCountDownTimer = new MyCountDownTimer(deltTime, 1000);
			mDiscountCountDownTimer.listener = new MyCountDownTimer.CountDownLitener() {
				@Override
				public void onTick(final long val) {

					mDiscountRemainingMillis = val;

					// Looks for the first commodity whose productId matches the discount item id;
					// with no match nothing is redrawn.
					int position = -1;
					for (int i = 0; i < commodityAdapter.commodities.size(); i++) {
						if (TextUtils.equals(commodityAdapter.commodities.get(i).productId, AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId)) {//优先匹配特价
							position = i;
							break;
						}
					}

					if (mProductList != null && mProductList.getAdapter() != null && position >= 0) {
						// The payload makes onBindViewHolder update only the countdown text
						// instead of rebinding the whole item each second.
						mProductList.getAdapter().notifyItemChanged(position, "refresh_item");
					}
				}

				@Override
				public void onFinish() {
					// At the end the remaining time drops to 0 and the full redraw removes the
					// highlight, then fresh optional info is requested, which may start a new
					// countdown.
					mDiscountRemainingMillis = 0;
					if (mProductList != null && mProductList.getAdapter() != null) {
						mProductList.getAdapter().notifyDataSetChanged();
					}
					queryOptionalInfo();
				}
			};
			mDiscountCountDownTimer.start();
		}

	}

	/**
	 * The configured payment URL is passed through Commons.formatUrl and opened only while the
	 * activity is alive and the URL is non-empty.
	 */
	private void openPaymentUrl() {

		String paymentUrl = CloudConfigDefine.getPaymentUrl();
		paymentUrl = Commons.formatUrl(paymentUrl);
		if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !TextUtils.isEmpty(paymentUrl)) {
			GPHelper.getInstance();
			GPHelper.openUrl(paymentUrl, getActivity());
		}
	}

	/**
	 * The adapter also handles item clicks: bindItem stores each item's position in its tag and
	 * sets the adapter as listener.
	 */
	class CommodityListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		List<Commodity> commodities = new ArrayList<>();
		private LayoutInflater inflater = LayoutInflater.from(BloodEyeApplication.getAppContext());

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((CommodityViewHolder) holder, position);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
			CommodityViewHolder vh = (CommodityViewHolder) holder;
			// Without payloads the whole item is bound. With "refresh_item" only the countdown
			// text changes, for example 65,400 ms gives 65 s. Any other payload leaves the item as
			// it is.
			if (payloads == null || payloads.isEmpty()) {
				bindItem(vh, position);
			} else {
				Object obj = payloads.get(0);
				if (!(obj instanceof String) || !"refresh_item".equals(obj))
					return;

				int sec = (int) mDiscountRemainingMillis / 1000;
				String str = MyCountDownTimer.formatSeconds(sec);
				vh.discountCountdownText.setText(str);
			}
		}

		public CommodityListAdapter() {
		}

		/**
		 * Replaces the list only when the new one has items; a null info or an empty list keeps
		 * what is shown.
		 */
		public void refresh(ProductInfo productInfo) {
			if (productInfo == null) return;
			if (productInfo.commodities != null && !productInfo.commodities.isEmpty()) {
				commodities.clear();
				commodities.addAll(productInfo.commodities);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return commodities.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Holders are recycled, so every view state that depends on the commodity is set again on
		 * each bind.
		 */
		private void bindItem(CommodityViewHolder holder, int position) {
			Commodity commodity = commodities.get(position);
			holder.itemView.setTag(Integer.valueOf(position));
			holder.itemView.setOnClickListener(this);
			// Forces the item and its background image to commodityItemHeight whenever they have
			// layout params.
			if (holder.itemView.getLayoutParams() != null) {
				holder.itemView.getLayoutParams().height = commodityItemHeight;
				holder.itemView.setMinimumHeight(commodityItemHeight);
			}

			if (holder.firstRechargeBgImage.getLayoutParams() != null) {
				holder.firstRechargeBgImage.getLayoutParams().height = commodityItemHeight;
				holder.firstRechargeBgImage.setMinimumHeight(commodityItemHeight);
			}

			if (commodity.info != null) {
				if (!TextUtils.isEmpty(commodity.info.tagUrl)) {
					holder.tagImage.setVisibility(View.VISIBLE);
					holder.tagImage.displayImage(commodity.info.tagUrl, 0);
				} else {
					holder.tagImage.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(commodity.info.tagTxt)) {
					holder.tagText.setVisibility(View.VISIBLE);
					holder.tagText.setText(commodity.info.tagTxt);
				} else {
					holder.tagText.setVisibility(View.GONE);
				}
			} else {
				holder.tagImage.setVisibility(View.GONE);
				holder.tagText.setVisibility(View.GONE);
			}

			String firstRechargeProductId = AccountManager.getInstance().getOptionalInfo().firstRecharge.itemId;
			String discountProductId = AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId;

			// Without containFree the gold value is shown as is. Otherwise the bonus is split out:
			// gold "120" with containFree "20" shows 100 coins and a bonus label built from 20. A
			// bonus of 0 hides the label, and a parse failure is printed and leaves these views as
			// they were.
			if (TextUtils.isEmpty(commodity.containFree)) {
				holder.bonusText.setVisibility(View.GONE);
				holder.coinText.setText(String.valueOf(commodity.gold));
			} else {
				try {
					int number = Integer.parseInt(commodity.gold);
					int bonus = Integer.parseInt(commodity.containFree);
					holder.coinText.setText(String.valueOf(number - bonus));
					if (bonus == 0) {
						holder.bonusText.setVisibility(View.GONE);
					} else {
						holder.bonusText.setVisibility(View.VISIBLE);
						holder.bonusText.setText(getString(R.string.recharge_bonus, String.valueOf(bonus)));
						// The first-recharge item's bonus label is white on the frill background;
						// all others use a fixed color on a transparent background.
						if (TextUtils.equals(firstRechargeProductId, commodity.productId)) {
							holder.bonusText.setTextColor(getResources().getColor(R.color.white));
							holder.bonusText.setBackgroundResource(R.drawable.frill_recharge_bonus);
						} else {
							holder.bonusText.setTextColor(Color.parseColor("#ECA126"));
							holder.bonusText.setBackgroundResource(R.drawable.transparent_drawable);
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			// Resets the discount views and the selected flag before choosing the item's style.
			holder.discountCountdownText.setVisibility(View.GONE);
			holder.discountCoinText.setVisibility(View.GONE);
			holder.discountCoinHeadText.setVisibility(View.GONE);
			commodity.selected = false;
			// The first-recharge style is checked first, so it wins if both ids match the same
			// product. The discount style needs a matching id, an active discount and remaining
			// time above 0, and marks the commodity selected.
			if (TextUtils.equals(firstRechargeProductId, commodity.productId)) {
				holder.firstRechargeBgImage.displayImageByTag("frill_first_recharge_item_bg.png");
				holder.firstRechargeBgImage.setVisibility(View.VISIBLE);
				holder.itemView.setBackgroundResource(R.color.transparent);
			} else if (TextUtils.equals(discountProductId, commodity.productId) && AccountManager.getInstance().getOptionalInfo().dailyDiscount.isDiscounted() && mDiscountRemainingMillis > 0) {

				commodity.selected = true;
				holder.firstRechargeBgImage.setImageResource(R.drawable.discount_bg);
				holder.firstRechargeBgImage.setVisibility(View.VISIBLE);
				holder.itemView.setBackgroundResource(R.color.transparent);
				holder.discountCountdownText.setVisibility(View.VISIBLE);
				int sec = (int) mDiscountRemainingMillis / 1000;
				String str = MyCountDownTimer.formatSeconds(sec);
				holder.discountCountdownText.setText(str);

				holder.discountCoinText.setVisibility(View.VISIBLE);
				holder.discountCoinHeadText.setVisibility(View.VISIBLE);

				String gold = AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemCoin;
				String vgold = AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemCoinPlus;
				try {
					// Shows itemCoinPlus minus itemCoin, for example "150" and "100" give 50; if
					// either fails to parse the text is left unchanged.
					int count = Integer.parseInt(vgold) - Integer.parseInt(gold);
					holder.discountCoinText.setText(String.valueOf(count));
				} catch (Exception ex) {
				}

				// The discount item hides its tag image and tag text.
				if (holder.tagImage.getVisibility() == View.VISIBLE) {
					holder.tagImage.setVisibility(View.GONE);
				}

				if (holder.tagText.getVisibility() == View.VISIBLE) {
					holder.tagText.setVisibility(View.GONE);
				}
			} else {
				holder.firstRechargeBgImage.setVisibility(View.GONE);
				holder.itemView.setBackgroundResource(R.drawable.recharge_9_gear_shape);
			}

			// Prefers the store price from the presenter's SkuDetails; without them it falls back
			// to the server's moneyDesc.
			if (presenter != null && presenter.getSkuDetails(commodity.productId) != null) {
				SkuDetails details = presenter.getSkuDetails(commodity.productId);
				holder.valueText.setText(details.getPrice());
			} else {
				String value = commodity.moneyDesc;
				holder.valueText.setText(value);
			}
		}

		/**
		 * Built once per class and wrapped into a join point on every click, which the click
		 * aspect receives in the finally block.
		 */
		private static final JoinPoint.StaticPart clickJoinPoint;

		static {
			Factory factory = new Factory("RechargeFragment.java", CommodityListAdapter.class);
			clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torrovex.money.view.RechargeFragment$CommodityListAdapter", "android.view.View", "view", "", "void"), 808);
		}

		@Override
		public void onClick(View view) {
			JoinPoint clickJP = Factory.makeJP(clickJoinPoint, this, this, view);
			// Because the aspect call sits in finally, it runs for every click, including a null
			// view or a click within the 400 ms window.
			try {
				if (view == null) return;
				// Accepts a click only when more than 400 ms have passed since the last accepted
				// one; taps at 1000 ms and 1300 ms give one click.
				if ((System.currentTimeMillis() - lastClickTime) > 400) {
					lastClickTime = System.currentTimeMillis();
					// Only the item layout starts a purchase, while the select reports below run
					// for every accepted click and read the position from the same tag.
					if (view.getId() == R.id.recharge_item_layout) {
						int pos = (int) view.getTag();
						Commodity commodity = commodities.get(pos);
						startPurchase(commodity);
					}

					int index = (int) view.getTag();
					Commodity commodity = commodities.get(index);

					FacebookHelper.getInstance().selectContent(commodity);
					UaHelper.getInstance().report("select_recharge_grade");
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(clickJP);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent and given a minimum height; bindItem later sets the exact
			// height when layout params exist.
			View itemLayout = inflater.inflate(R.layout.recharge_9_gear, null);
			itemLayout.setMinimumHeight(commodityItemHeight);
			CommodityViewHolder viewHolder = new CommodityViewHolder(itemLayout);
			return viewHolder;
		}

		/**
		 * Holds the item's child views, looked up once when the holder is created, so each bind
		 * avoids repeated findViewById calls.
		 */
		final class CommodityViewHolder extends RecyclerView.ViewHolder {
			View rootView;
			TextView coinText;

			TextView bonusText;
			TextView valueText;
			ServerFrescoImage tagImage;
			ServerFrescoImage firstRechargeBgImage;
			TextView tagText;
			TextView discountCountdownText;
			TextView discountCoinText;
			TextView discountCoinHeadText;

			public CommodityViewHolder(View rootView) {
				super(rootView);
				this.rootView = rootView;
				coinText = (TextView) rootView.findViewById(R.id.recharge_coin);
				valueText = (TextView) rootView.findViewById(R.id.recharge_value);
				bonusText = (TextView) rootView.findViewById(R.id.recharge_bonus);
				tagImage = (ServerFrescoImage) rootView.findViewById(R.id.tag_img);
				firstRechargeBgImage = (ServerFrescoImage) rootView.findViewById(R.id.firstRechargeBg);
				tagText = (TextView) rootView.findViewById(R.id.tag_text);
				discountCountdownText = (TextView) rootView.findViewById(R.id.discount_countdown);
				discountCoinText = (TextView) rootView.findViewById(R.id.recharge_discount_coin);
				discountCoinHeadText = (TextView) rootView.findViewById(R.id.recharge_discount_coin_head);
			}
		}
	}
}
