/*
 * Shows the VIP membership screen and drives its purchase and daily-coin flows. onCreate binds the
 * views, starts the pay manager and requests the member's state. The reply reaches UiHandler as
 * message 1, which picks one of eight layout variants from the status, the daily-coin flag and the
 * cloud feature switch. A daily-coin claim comes back as message 2 and, after an account refresh,
 * redraws the "already received" variant; a purchase reports through the BasePayMgr.UICallback
 * methods, and on success the account is refreshed and the state fetched again. When launched with
 * the enter_source flag, a privacy panel is inflated, and any member variant closes this screen
 * and opens the privacy list.
 */
package com.cmcm.user.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.privacy.PrivacyListAct;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.CashDialog;
import com.cmcm.user.personal.event.VipDailyCoinEvent;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.user.vip.dialog.Get1000CoinDialog;
import com.cmcm.user.vip.request.VipCreateOrderMsg;
import com.cmcm.user.vip.request.VipDailyCoinHttpMsg;
import com.cmcm.user.vip.request.VipState;
import com.cmcm.user.vip.request.VipStateHttp;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPBillingReporter;
import com.torrovex.money.GPPayMgrNew;
import com.torrovex.money.util.IabResult;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for the back, daily-coin and subscribe buttons and as the pay
 * manager's UI callback; UiHandler writes the view and state fields directly through its activity
 * reference, so it must run on the main thread.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener, BasePayMgr.UICallback {
    /**
     * My VIP activity is enabled or not.
     */
    private boolean featureEnabled = true;

    /**
     * Holds the pay-init-failed dialog while it is up; its onDismiss callback clears the field,
     * and onDestroy dismisses it if it is still showing.
     */
    CashDialog cashDialog;
    TextView titleView;
    /**
     * Created in onCreate before the first state fetch, so the fetch callback's sendMessage finds
     * it set.
     */
    UiHandler uiHandler;

    /**
     * The four privacy fields stay null unless enterSource is true and the stub is found, which is
     * why every use of them is null-checked.
     */
    private ViewStub privacyStub;
    private View privacyLayout;
    private TextView privacyPriceView;
    private TextView privacyUpdateView;

    private View vipUserLayout;
    private View unrechargeLayout;

    private ImageView backButton;

    private RoundImageView faceImage;
    private ImageView bigCoinIcon;
    private ServerFrescoImage faceModificationImage;
    private TextView nicknameView;
    private ImageView userLevelIcon;
    private ImageView vipSmallCoinIcon;
    private TextView hasOpenedDesc;
    private RelativeLayout dailyGoldLayout;
    private LinearLayout subscribeLayout;
    private TextView outOfDateDesc;
    private TextView dailyGoldButton;
    private MyScrollView scrollView;
    private LinearLayout headLayout;

    /**
     * Package-visible so PrivacyUpdateClickListener can call performClick on it, sending a
     * privacy-panel click down the same subscribe path in onClick.
     */
    TextView subscribeButton;
    private TextView priceView;
    private RelativeLayout rechargeProgress;

    /**
     * Starts as an empty object and is replaced by each non-null state reply; onClick reads its
     * first product for the purchase, so the subscribe button does nothing useful until a reply
     * with products arrives.
     */
    private VipState vipState;
    /**
     * Set from the first product of each state reply whose product list is non-empty; a reply with
     * an empty list keeps the previous value.
     */
    private VipState.VipStateOtherInfo otherInfo;
    private VipCreateOrderMsg.Order order;

    private BasePayMgr payMgr = null;

    /**
     * Built from the launch intent in onCreate; onPayResult stamps payEndTime on it before handing
     * it to the billing report.
     */
    private GPBillingReporter.GPBillingUIDataContext billingContext;

    /**
     * True only when the launch intent carries enter_source and the feature switch is on; the
     * scroll listener, the price setters and applyFinishTransition all branch on it.
     */
    boolean enterSource = false;

    /**
     * Opens the screen with srcType 1000, a null srcName and the launch time; a null context is
     * silently ignored.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("srcType", 1000);
        intent.putExtra("srcName", (String) null);
        intent.putExtra("launchBeginTime", System.currentTimeMillis());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkOsVersion();
            // not from activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, but with srcType 1004 and the enter_source extra, which turns on the
     * privacy-panel path in onCreate.
     */
    public static void startWithEnterSource(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("srcType", 1004);
        intent.putExtra("srcName", (String) null);
        intent.putExtra("launchBeginTime", System.currentTimeMillis());
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkOsVersion();
            // not from activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Read back in onCreate, where it is still overridden to false if the feature switch is
        // off.
        intent.putExtra("enter_source", true);
        context.startActivity(intent);
    }

    /**
     * Order matters here: featureEnabled must be read before enterSource is decided, every view
     * must be bound before the state fetch can deliver a reply, and uiHandler must exist before
     * that fetch starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        featureEnabled = CloudConfigDefine.isVip();
        billingContext = new GPBillingReporter.GPBillingUIDataContext();
        // The billing context is filled from this screen's own launch intent, so the srcType and
        // launch time set by start or startWithEnterSource reach the billing reports.
        billingContext.initFromIntent(getIntent());

        setContentView(R.layout.act_vip);

        vipUserLayout = findViewById(R.id.vip_user_layout);
        unrechargeLayout = findViewById(R.id.layout_unrecharge);
        backButton = (ImageView) findViewById(R.id.vip_title_back);
        backButton.setOnClickListener(this);

        faceImage = (RoundImageView) findViewById(R.id.vip_face);
        bigCoinIcon = (ImageView) findViewById(R.id.vip_big_coin);
        faceModificationImage = (ServerFrescoImage) findViewById(R.id.vip_face_modification);
        nicknameView = (TextView) findViewById(R.id.vip_nickname);
        userLevelIcon = (ImageView) findViewById(R.id.vip_user_level);
        vipSmallCoinIcon = (ImageView) findViewById(R.id.vip_vip_small_cion);
        hasOpenedDesc = (TextView) findViewById(R.id.vip_has_been_opend_dsc);
        dailyGoldLayout = (RelativeLayout) findViewById(R.id.vip_get_daily_gold_layout);
        subscribeLayout = (LinearLayout) findViewById(R.id.vip_suscribe_layout);
        outOfDateDesc = (TextView) findViewById(R.id.vip_out_of_date_desc);
        subscribeButton = (TextView) findViewById(R.id.vip_subscribe_button);
        subscribeButton.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.vip_price);
        rechargeProgress = (RelativeLayout) findViewById(R.id.vip_recharge_progress);


        dailyGoldButton = (TextView) findViewById(R.id.vip_get_daily_gold_button);

        titleView = (TextView) findViewById(R.id.vip_title);
        titleView.setVisibility(View.VISIBLE);
        // The title is laid out but fully transparent at first; the scroll listener below fades it
        // in as the content scrolls.
        titleView.setAlpha(0);

        headLayout = (LinearLayout) findViewById(R.id.vip_head);

        scrollView = (MyScrollView) findViewById(R.id.vip_scroll_view);
        // The listener reads enterSource each time it fires, not when it is registered, so the
        // value set later in this method is the one that counts.
        scrollView.setScrollListerner(new MyScrollView.OnScrollListerner() {
            @Override
            public void onScroll(int y) {
                // In the privacy-panel mode the title alpha is left alone and stays transparent.
                if (!enterSource) {
                    int absY = Math.abs(y);
                    float alpha = 1f;
                    if (absY == 0) {
                        alpha = 0;
                    } else {
                        // 渐变
                        if (absY > titleView.getHeight()) {
                            alpha = 1;
                        } else {
                            // Alpha grows linearly with scroll distance up to the title's height:
                            // with a 120 px title, y = 60 gives 0.5, y = 0 gives 0, and y = 200 is
                            // capped at 1.
                            alpha = (absY * 1f) / titleView.getHeight();
                        }
                    }

                    titleView.setAlpha(alpha);
                }
            }
        });

        // Defaults to false when the extra is absent, so a launch through start never shows the
        // privacy panel.
        enterSource = getIntent().getBooleanExtra("enter_source", false);
        // With the feature switched off the privacy path is never taken, whatever the launch
        // intent says.
        if (!featureEnabled) {
            enterSource = false;
        }

        // In privacy mode the member-info layout is hidden up front; variants 2, 3, 6 and 7 show
        // it again and hide the privacy panel.
        if (enterSource) {
            unrechargeLayout.setVisibility(View.GONE);

            privacyStub = (ViewStub)findViewById(R.id.layout_privacy);
            // A ViewStub can be inflated only once, and it leaves the view tree when it is, so a
            // second lookup of this id would return null; the check keeps the privacy fields null
            // in that case.
            if (privacyStub != null) {
                privacyLayout = privacyStub.inflate();
                privacyUpdateView = (TextView) privacyLayout.findViewById(R.id.privacy_update);
                privacyPriceView = (TextView) privacyLayout.findViewById(R.id.privacy_price);
                // The update button on the privacy panel reports a click event and then fires the
                // subscribe button.
                privacyUpdateView.setOnClickListener(new PrivacyUpdateClickListener(this));
            }
        }

        uiHandler = new UiHandler(this);

        // Empty placeholders, so code that runs before the first reply reads empty objects instead
        // of null.
        vipState = new VipState();
        otherInfo = new VipState.VipStateOtherInfo();
        order = new VipCreateOrderMsg.Order();
        // The loading indicator stays up until UiHandler hides it on message 1 or 2.
        showLoading2();
        // Starts the VIP state request; its reply arrives on uiHandler as message 1.
        unregisterHomeKeyReceiver();

        // The pay manager is given this activity both as its context and as its UI callback, plus
        // a Handler bound to the current thread; onInit must run before any retry or report call.
        payMgr = new GPPayMgrNew(4, this, this, new Handler(), false);
        if (payMgr != null) {
            payMgr.onInit();
        }

        // Reports a VIP-screen show event tagged with the current account id.
        BaseTracer tracer = new BaseTracerImpl("kewl_vip_show")
                .putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("kid", 1);
        tracer.report();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing outside privacy mode; otherwise closes this screen and opens the privacy list,
     * so a user who is already a member never stays on the subscribe offer.
     */
    private void applyFinishTransition() {
        if (!enterSource) {
            return;
        }

        finish();
        PrivacyListAct.start(this);
    }

    /**
     * Static, holding the activity only through a weak reference, so pending messages do not keep
     * a destroyed activity alive. what = 1 carries a VipState reply; what = 2 carries a daily-coin
     * reply.
     */
    static final class UiHandler extends Handler {
        private WeakReference activityRef;

        public UiHandler(VipActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity has been collected, so the message is dropped without touching any
            // view.
            if (activityRef.get() == null) {
                return;
            }

            final VipActivity activity = (VipActivity) activityRef.get();
            switch (msg.what) {
                // A state reply: it updates the cached account's VIP flag, then picks and draws
                // one layout variant.
                case 1:
                    activity.hideLoading2();
                    VipState info = (VipState) msg.obj;
                    // A null payload returns before the state or the layout changes, so the screen
                    // keeps its previous content.
                    if (info == null) {
                        return;
                    }

                    activity.vipState = info;

                    // The account info is copied and only status 1 counts as VIP; the copy is
                    // written back only while the current account id still equals its uid, so a
                    // reply that lands after an account switch cannot overwrite another account.
                    AccountInfo lastInfo = AccountManager.getInstance().getCurrentInfo().copy();
                    if (activity.vipState.status == 1) {
                        lastInfo.isVip = 1;
                    } else {
                        lastInfo.isVip = 0;
                    }

                    if (AccountManager.getInstance().getAccountId().equals(lastInfo.uid)) {
                        AccountManager.getInstance().updateAccount(lastInfo);
                    }

                    // Only the first product is ever used, both here and wherever a price or
                    // product id is read.
                    if (info.products != null && info.products.size() > 0) {
                        activity.otherInfo = (VipState.VipStateOtherInfo) info.products.get(0);
                    }

                    // Mapping with the feature on: status 0 gives 1, status 1 with hasDailyCoin ==
                    // 1 gives 3, status 1 otherwise gives 2, status 2 gives 4; with it off the
                    // same cases give 5, 7, 6 and 8. Any other status keeps the default 1.
                    // Example: feature on, status 1, hasDailyCoin 0 gives variant 2.
                    int vipType = 1;
                    if (!activity.featureEnabled) {
                        if ((info.status == 0)) {
                            // not vip
                            vipType = 5;
                        } else if ((info.status == 1) && (AccountManager.getInstance().getCurrentInfo().hasDailyCoin == 1)) {
                            vipType = 7;
                        } else if ((info.status == 1) && (AccountManager.getInstance().getCurrentInfo().hasDailyCoin != 1)) {
                            // opened vip
                            vipType = 6;
                        } else if (info.status == 2) {
                            //过期
                            vipType = 8;
                        }
                    } else {
                        if (info.status == 0) {
                            vipType = 1;
                        } else if ((info.status == 1) && (AccountManager.getInstance().getCurrentInfo().hasDailyCoin == 1)) {
                            vipType = 3;
                        } else if ((info.status == 1) && (AccountManager.getInstance().getCurrentInfo().hasDailyCoin != 1)) {
                            vipType = 2;
                        } else if (info.status == 2) {
                            // vip expired
                            vipType = 4;
                        }
                    }
                    // Every variant starts from a zero bottom margin, and only 5 and 8 set it to
                    // 16 dp; an exception, such as the params not being LinearLayout params, is
                    // ignored and the margin is left as it was.
                    try {
                        ((LinearLayout.LayoutParams) activity.vipUserLayout
                                .getLayoutParams()).bottomMargin = 0;
                    } catch (Exception e) {
                    }
                    switch (vipType) {
                        // Non-member with the feature on: generic title and coin art plus the
                        // subscribe offer, priced from the first product and mirrored on the
                        // privacy panel in privacy mode.
                        case 1:
                            // not vip
                            activity.faceImage.setVisibility(View.GONE);
                            activity.faceModificationImage.setVisibility(View.GONE);
                            activity.bigCoinIcon.setVisibility(View.VISIBLE);
                            activity.nicknameView.setText(R.string.vip_live_me_vip);
                            activity.userLevelIcon.setVisibility(View.GONE);
                            activity.vipSmallCoinIcon.setVisibility(View.GONE);
                            activity.hasOpenedDesc.setVisibility(View.GONE);
                            activity.dailyGoldLayout.setVisibility(View.GONE);
                            activity.subscribeLayout.setVisibility(View.VISIBLE);
                            activity.subscribeButton.setText(R.string.vip_subscribe);
                            if (activity.vipState != null && activity.vipState.products != null && activity.vipState.products.size() > 0) {
                                VipState.VipStateOtherInfo vipStateOtherInfo = (VipState.VipStateOtherInfo) activity.vipState.products.get(0);
                                activity.priceView.setText(vipStateOtherInfo.price);
                                if (activity.enterSource) {
                                    if (activity.privacyPriceView != null) {
                                        activity.privacyPriceView.setText(vipStateOtherInfo.price);
                                    }
                                }
                            }
                            break;
                        // Member whose daily coin is not pending (hasDailyCoin != 1): the
                        // daily-coin button is drawn disabled as "received" and its listener
                        // removed, so it cannot be tapped again.
                        case 2:
                        case 6:
                            activity.unrechargeLayout.setVisibility(View.VISIBLE);
                            if (activity.privacyLayout != null) {
                                activity.privacyLayout.setVisibility(View.GONE);
                            }
                            activity.faceImage.setVisibility(View.VISIBLE);
                            activity.faceImage.displayImage(AccountManager.getInstance()
                                    .getCurrentInfo().face, R.drawable.default_icon);
                            activity.faceModificationImage.setVisibility(View.VISIBLE);
                            activity.nicknameView.setText(AccountManager.getInstance()
                                    .getCurrentInfo().nickname);
                            activity.userLevelIcon.setVisibility(View.VISIBLE);
                            // The level goes through String.valueOf and parseInt, so it must print
                            // as a plain integer; the result selects the level badge bitmap.
                            int level = Integer.parseInt(String.valueOf(AccountManager.getInstance()
                                    .getCurrentInfo().level));
                            activity.userLevelIcon.setImageBitmap(Commons.getAvatarBitmap(level));
                            activity.vipSmallCoinIcon.setVisibility(View.VISIBLE);
                            activity.vipSmallCoinIcon.setImageResource(R.drawable.vip_icon_s);
                            activity.dailyGoldLayout.setVisibility(View.VISIBLE);
                            activity.hasOpenedDesc.setVisibility(View.VISIBLE);
                            activity.hasOpenedDesc.setTextColor(Color.parseColor("#99FFFFFF"));
                            activity.hasOpenedDesc.setText(R.string.vip_has_opend);
                            activity.subscribeLayout.setVisibility(View.GONE);
                            activity.dailyGoldButton.setBackground(activity.getResources().getDrawable(R.drawable.button_a_bg_disabled));
                            activity.dailyGoldButton.setText(R.string.vip_have_received_button);
                            activity.dailyGoldButton.setOnClickListener(null);
                            activity.outOfDateDesc.setVisibility(View.GONE);
                            // In privacy mode this finishes the screen right after drawing the
                            // member layout.
                            activity.applyFinishTransition();
                            break;
                        // Member with a daily coin pending: same member layout, but the daily-coin
                        // button is wired back to this activity's onClick. Its background and text
                        // are not reset here.
                        case 3:
                        case 7:
                            activity.unrechargeLayout.setVisibility(View.VISIBLE);
                            if (activity.privacyLayout != null) {
                                activity.privacyLayout.setVisibility(View.GONE);
                            }
                            activity.faceImage.setVisibility(View.VISIBLE);
                            activity.faceImage.displayImage(AccountManager.getInstance()
                                    .getCurrentInfo().face, R.drawable.default_icon);
                            activity.faceModificationImage.setVisibility(View.VISIBLE);
                            activity.nicknameView.setText(AccountManager.getInstance()
                                    .getCurrentInfo().nickname);
                            activity.userLevelIcon.setVisibility(View.VISIBLE);
                            int level2 = Integer.parseInt(String.valueOf(AccountManager.getInstance()
                                    .getCurrentInfo().level));
                            activity.userLevelIcon.setImageBitmap(Commons.getAvatarBitmap(level2));
                            activity.vipSmallCoinIcon.setVisibility(View.VISIBLE);
                            activity.vipSmallCoinIcon.setImageResource(R.drawable.vip_icon_s);
                            activity.dailyGoldLayout.setVisibility(View.VISIBLE);
                            activity.hasOpenedDesc.setVisibility(View.VISIBLE);
                            activity.hasOpenedDesc.setTextColor(Color.parseColor("#99FFFFFF"));
                            activity.hasOpenedDesc.setText(R.string.vip_has_opend);
                            activity.subscribeLayout.setVisibility(View.GONE);
                            activity.dailyGoldButton.setOnClickListener(activity);
                            activity.outOfDateDesc.setVisibility(View.GONE);
                            activity.applyFinishTransition();
                            break;
                        // Expired member with the feature on: avatar and dimmed badge, the
                        // out-of-date text, and the subscribe offer relabelled for renewal, priced
                        // from the first product.
                        case 4:
                            // vip expired
                            activity.faceImage.setVisibility(View.VISIBLE);
                            activity.faceImage.displayImage(AccountManager.getInstance()
                                    .getCurrentInfo().face, R.drawable.default_icon);
                            activity.faceModificationImage.setVisibility(View.GONE);
                            activity.nicknameView.setText(AccountManager.getInstance()
                                    .getCurrentInfo().nickname);
                            activity.userLevelIcon.setVisibility(View.VISIBLE);
                            int level3 = Integer.parseInt(String.valueOf(AccountManager.getInstance()
                                    .getCurrentInfo().level));
                            activity.userLevelIcon.setImageBitmap(Commons.getAvatarBitmap(level3));
                            activity.vipSmallCoinIcon.setVisibility(View.VISIBLE);
                            activity.vipSmallCoinIcon.setImageResource(R.drawable.vip_icon_s_not_shine);
                            activity.dailyGoldLayout.setVisibility(View.GONE);
                            activity.hasOpenedDesc.setVisibility(View.GONE);
                            activity.outOfDateDesc.setVisibility(View.VISIBLE);
                            activity.outOfDateDesc.setText(R.string.vip_out_of_date_des);
                            activity.subscribeLayout.setVisibility(View.VISIBLE);
                            activity.subscribeButton.setText(R.string.vip_next_subscribe);
                            if (activity.vipState != null && activity.vipState.products != null && activity.vipState.products.size() > 0) {
                                VipState.VipStateOtherInfo vipStateOtherInfo = (VipState.VipStateOtherInfo) activity.vipState.products.get(0);
                                activity.priceView.setText(vipStateOtherInfo.price);
                                if (activity.enterSource) {
                                    if (activity.privacyPriceView != null) {
                                        activity.privacyPriceView.setText(vipStateOtherInfo.price);
                                    }
                                }
                            }
                            break;
                        // Non-member with the feature off: no subscribe offer at all, and a 16 dp
                        // bottom margin under the user block instead.
                        case 5:
                            // not vip
                            activity.faceImage.setVisibility(View.GONE);
                            activity.faceModificationImage.setVisibility(View.GONE);
                            activity.bigCoinIcon.setVisibility(View.VISIBLE);
                            activity.nicknameView.setText(R.string.vip_live_me_vip);
                            activity.userLevelIcon.setVisibility(View.GONE);
                            activity.vipSmallCoinIcon.setVisibility(View.GONE);
                            activity.hasOpenedDesc.setVisibility(View.GONE);
                            activity.dailyGoldLayout.setVisibility(View.GONE);
                            activity.subscribeLayout.setVisibility(View.GONE);
                            try {
                                ((LinearLayout.LayoutParams) activity.vipUserLayout
                                        .getLayoutParams()).bottomMargin = DimenUtils.dpToPx(16.0f);
                            } catch (Exception e) {
                            }
                            break;
                        // Expired member with the feature off: dimmed badge, but no out-of-date
                        // text and no subscribe offer.
                        case 8:
                            // vip expired
                            activity.faceImage.setVisibility(View.VISIBLE);
                            activity.faceImage.displayImage(AccountManager.getInstance()
                                    .getCurrentInfo().face, R.drawable.default_icon);
                            activity.faceModificationImage.setVisibility(View.GONE);
                            activity.nicknameView.setText(AccountManager.getInstance()
                                    .getCurrentInfo().nickname);
                            activity.userLevelIcon.setVisibility(View.VISIBLE);
                            int level1 = Integer.parseInt(String.valueOf(AccountManager.getInstance()
                                    .getCurrentInfo().level));
                            activity.userLevelIcon.setImageBitmap(Commons.getAvatarBitmap(level1));
                            activity.vipSmallCoinIcon.setVisibility(View.VISIBLE);
                            activity.vipSmallCoinIcon.setImageResource(R.drawable.vip_icon_s_not_shine);
                            activity.dailyGoldLayout.setVisibility(View.GONE);
                            activity.hasOpenedDesc.setVisibility(View.GONE);
                            activity.outOfDateDesc.setVisibility(View.GONE);
                            try {
                                ((LinearLayout.LayoutParams) activity.vipUserLayout
                                        .getLayoutParams()).bottomMargin = DimenUtils.dpToPx(16.0f);
                            } catch (Exception e) {
                            }
                            activity.subscribeLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    break;
                // A daily-coin claim reply. The loading indicator is hidden first, and any null
                // payload returns.
                case 2:
                    activity.hideLoading2();
                    VipDailyCoinHttpMsg.DailyCoinInfo dailyCoinInfo = (VipDailyCoinHttpMsg.DailyCoinInfo) msg.obj;
                    if (dailyCoinInfo == null) {
                        return;
                    }

                    // Only when isGet equals VipDailyCoinHttpMsg.type is the account refreshed and
                    // the layout redrawn; any other value just leaves the loading indicator
                    // hidden.
                    if (dailyCoinInfo.isGet == VipDailyCoinHttpMsg.type) {
                        activity.showLoading2();
                        AccountActionUtil.refreshAccountInfo(new AsyncActionCallback() {
                            @Override
                            public void onResult(final int code, final Object obj) {
                                // The refresh callback is posted to the activity's mainHandler
                                // before it touches any view; nothing happens unless the refresh
                                // returns code 1.
                                activity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.hideLoading2();
                                        if (code == 1) {
                                            try {
                                                ((LinearLayout.LayoutParams) activity.vipUserLayout
                                                        .getLayoutParams()).bottomMargin = 0;
                                            } catch (Exception e) {
                                            }
                                            // The claim has just been used, so only the "received"
                                            // member variant (2 or 6) is drawn, and both values
                                            // reach the same branch.
                                            int vipType = activity.featureEnabled ? 2 : 6;
                                            switch (vipType) {
                                                case 2:
                                                case 6:
                                                    activity.unrechargeLayout.setVisibility(View.VISIBLE);
                                                    if (activity.privacyLayout != null) {
                                                        activity.privacyLayout.setVisibility(View.GONE);
                                                    }
                                                    activity.faceImage.setVisibility(View.VISIBLE);
                                                    activity.faceImage.displayImage(AccountManager.getInstance()
                                                            .getCurrentInfo().face, R.drawable.default_icon);
                                                    activity.faceModificationImage.setVisibility(View.VISIBLE);
                                                    activity.nicknameView.setText(AccountManager.getInstance()
                                                            .getCurrentInfo().nickname);
                                                    activity.userLevelIcon.setVisibility(View.VISIBLE);
                                                    int level = Integer.parseInt(String.valueOf(AccountManager.getInstance()
                                                            .getCurrentInfo().level));
                                                    activity.userLevelIcon.setImageBitmap(Commons.getAvatarBitmap(level));
                                                    activity.vipSmallCoinIcon.setVisibility(View.VISIBLE);
                                                    activity.vipSmallCoinIcon.setImageResource(R.drawable.vip_icon_s);
                                                    activity.dailyGoldLayout.setVisibility(View.VISIBLE);
                                                    activity.hasOpenedDesc.setVisibility(View.VISIBLE);
                                                    activity.hasOpenedDesc.setTextColor(Color.parseColor("#99FFFFFF"));
                                                    activity.hasOpenedDesc.setText(R.string.vip_has_opend);
                                                    activity.subscribeLayout.setVisibility(View.GONE);
                                                    activity.dailyGoldButton.setBackground(activity.getResources().getDrawable(R.drawable.button_a_bg_disabled));
                                                    activity.dailyGoldButton.setText(R.string.vip_have_received_button);
                                                    activity.dailyGoldButton.setOnClickListener(null);
                                                    activity.outOfDateDesc.setVisibility(View.GONE);
                                                    activity.applyFinishTransition();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                // Case 2 has no break and falls through to here; default only breaks, so nothing
                // more happens.
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches by view id: back, daily-coin claim, and subscribe; the privacy update button
     * reaches the subscribe case through performClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.vip_title_back:
                finishWithTransition();
                break;
            case R.id.vip_get_daily_gold_button:
                // The claim result goes to UiHandler as message 2 on code 1; any other code hides
                // loading and shows a failure toast on the main thread.
                showLoading2();
                VipDailyCoinHttpMsg.send(new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, Object obj) {
                        if (code == 1) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = obj;
                            uiHandler.sendMessage(message);
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading2();
                                    VipActivity.showToast(R.string.operate_failed);
                                }
                            });
                        }
                    }
                });
                break;
            // With the billing service available, the init-failed dialog is shown when payMgr is
            // null or not paying, and a retry of the first product is then attempted whenever
            // payMgr and at least one product exist, whether or not the dialog was shown.
            case R.id.vip_subscribe_button:
                if (GPBillingHelper.isGoogleServiceAvailable(this, true)) {
                    if (payMgr == null || !payMgr.paying) {
                        CashDialog initFailedDialog = new CashDialog(this);
                        initFailedDialog.setContentLayout(R.layout.dlg_pay_init_failed);
                        TextView titleView = (TextView) initFailedDialog.findView(R.id.cash_title);
                        titleView.setText(R.string.init_pay_failed_title);
                        View reasonView = initFailedDialog.findView(R.id.area_reason);
                        TextView reasonTextView = (TextView) initFailedDialog.findView(R.id.id_withdraw_reason);
                        reasonView.setVisibility(View.VISIBLE);
                        reasonTextView.setText(R.string.init_pay_failed_explainion);
                        cashDialog = initFailedDialog;

                        // The button only dismisses the dialog; onDismiss clears the field, so
                        // onDestroy never dismisses a dialog that is already closed.
                        cashDialog.callBack = new CashDialog.CashDialogCallBack() {
                            @Override
                            public void onButtonClick() {
                                if (cashDialog != null) {
                                    if (cashDialog.isShowing()) {
                                        // 关闭dialog
                                        cashDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {
                                cashDialog = null;
                            }
                        };
                        cashDialog.show();
                    }
                    // 支付失败也走重试的流程
                    if (payMgr != null && vipState != null && vipState.products != null && vipState.products.size() > 0) {
                        VipState.VipStateOtherInfo vipInfo = (VipState.VipStateOtherInfo) vipState.products.get(0);
                        new StringBuilder("VipActivity :: onClick() params: mProductId = [").append(vipInfo.productId).append("]");
                        payMgr.onRetry(vipInfo.productId);
                    }
                } else {
                    // With the billing service unavailable no purchase is attempted; a failure is
                    // reported for the first product, carrying the service's error code and this
                    // class's name in the message.
                    if (payMgr != null && vipState != null && vipState.products != null && vipState.products.size() > 0) {
                        VipState.VipStateOtherInfo vipInfo = (VipState.VipStateOtherInfo) vipState.products.get(0);
                        if (vipInfo != null) {
                            int errorCode = GPBillingHelper.getGoogleServiceErrorCode(this);
                            payMgr.getBillingReporter().reportPayFailure(vipInfo.productId, null, null, null, 7901L,
                                    payMgr.errorCode,
                                    "Google service is unavailable! ECODE(" + errorCode + ") "
                                    + getClass().getCanonicalName());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Despite its name, this method fetches the VIP state; only a code 1 reply is posted as
     * message 1, and any other code posts nothing. It runs from onCreate and after a successful
     * purchase's account refresh.
     */
    void unregisterHomeKeyReceiver() {
        VipStateHttp.fetch(new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object obj) {
                if (code == 1) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = (VipState) obj;
                    uiHandler.sendMessage(message);
                }
            }
        }, null, true);
    }

    /**
     * Closes an open dialog, releases the pay manager and posts VipDailyCoinEvent on the default
     * EventBus, so any subscriber can refresh its daily-coin view after this screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cashDialog != null) {
            if (cashDialog.isShowing()) {
                // 关闭dialog
                cashDialog.dismiss();
            }
        }

        if (payMgr != null) {
            payMgr.onDestroy();
        }

        EventBus.getDefault().post(new VipDailyCoinEvent());
    }

    /**
     * The pay manager's loading state directly toggles the recharge progress overlay.
     */
    @Override
    public void onLoadingChanged(boolean isLoading, String msg) {
        rechargeProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatusChanged(boolean isPayingChanged, boolean isReportOptionSuccess, String hint) {

    }

    @Override
    public void onError(String errorMsg, int isOrTest) {

    }

    /**
     * Picks the toast: success, or on failure a specific message chosen by the purchase's
     * timestamp field and then its amount field, falling back to a generic failure, which is also
     * used when purchase is null.
     */
    @Override
    public void onPurchaseResult(boolean isSuccess, IabResult iabResult, int type, String token, BasePayMgr.PayTransBean purchase) {
        if (isSuccess) {
            ToastUtils.show(BloodEyeApplication.getAppContext(), getString(R.string.time_limit_buy_success_toast), 1);
        } else {
            if (purchase != null) {
                if (purchase.timestamp == 60L) {// 订单重复
                    ToastUtils.show(BloodEyeApplication.getAppContext(), getString(R.string.subs_repeat_order), 1);
                } else if (purchase.amount == -12L) // 跨账号
                {
                    ToastUtils.show(BloodEyeApplication.getAppContext(), getString(R.string.subs_diff_uid), 1);
                } else {
                    ToastUtils.show(BloodEyeApplication.getAppContext(), getString(R.string.recharge_failed), 1);
                }
            } else {
                ToastUtils.show(BloodEyeApplication.getAppContext(), getString(R.string.recharge_failed), 1);
            }
        }

        // On success the account is refreshed first and, on code 1, the VIP state fetched again,
        // so the screen redraws as a member.
        if (isSuccess) {
            showLoading2();
            AccountActionUtil.refreshAccountInfo(new AsyncActionCallback() {
                @Override
                public void onResult(int code, Object obj) {
                    if (code == 1) {
                        unregisterHomeKeyReceiver();
                    }
                }
            });
            // Showing a dialog on a finishing or destroyed activity's window fails, so the reward
            // dialog is shown only while this activity is alive.
            if (isFinishing() == false && isDestroyed() == false) {
                Get1000CoinDialog get1000CoinDialog = new Get1000CoinDialog(this);
                get1000CoinDialog.showDialog();
            }

            // Reports a subscribe event with the account id and source 1.
            BaseTracer tracer = new BaseTracerImpl("kewl_vip_subscribe").putString("userid2", AccountManager.getInstance()
                    .getAccountId());
            tracer.putInt("source", 1);
            tracer.report();
        }
    }

    /**
     * Stamps the pay end time, then files a billing report: success with zero codes, or failure
     * with a fixed code and the session id.
     */
    @Override
    public void onPayResult(boolean isSuccess, int code, int requestCode, String sessionID) {
        billingContext.payEndTime = System.currentTimeMillis();
        if (isSuccess) {
            payMgr.reportBilling(true, billingContext, 0L, 0L, 0L, null, null);
        } else {
            payMgr.reportBilling(false, billingContext, 10001L, 0L, 0L, sessionID, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay manager sees the result first, and the base class receives it only when
        // onActivityResult returns true.
        if (payMgr.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
