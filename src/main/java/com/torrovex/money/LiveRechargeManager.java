/*
 * Chooses which recharge page a host screen shows and hands it to a RechargeListener, which also
 * receives every change to the progress indicator. startRecharge reads cloud config to pick a web
 * page, a NewRechargeFragment of type 1, 2 or 3, or the normal RechargeFragment. The normal page
 * is built only in jumpToNormalRecharge, which is reached only through prepareAndJump. A billing
 * reporter exists only after a channel fragment has been built, and launch times are recorded only
 * then. The googlePaying flag is set when the user picks Google in a channel fragment, reported by
 * canGoBack and cleared by onPageReady.
 */
package com.torrovex.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.money.view.NewRechargeFragment;
import com.torrovex.money.view.RechargActivity;
import com.torrovex.money.view.RechargeBaseFragment;
import com.torrovex.money.view.RechargeFragment;

import java.util.ArrayList;

public class LiveRechargeManager implements RechargActivity.PageListener {

    /**
     * Replaced on each createChannelFragment call, built from billingContext's source, scene and
     * launch time. It stays null if the normal page is reached without a channel fragment first.
     */
    private GPBillingReporter billingReporter;
    /**
     * Shared with the normal recharge page; createChannelFragment reads it and
     * jumpToNormalRecharge writes launchBeginTime into it.
     */
    public GPBillingReporter.GPBillingUIDataContext billingContext = new GPBillingReporter.GPBillingUIDataContext();
    private short rechargeMode;
    private String sourceTag;
    private String sourceExtra;
    /**
     * Set to the current time in prepareAndJump when a billing reporter exists, otherwise 0;
     * jumpToNormalRecharge consumes it and resets it to 0.
     */
    private long beginTime;
    public int rechargeSource;
    public RechargeBaseFragment rechargeFragment;
    private RechargeListener listener;
    /**
     * May be null; when present and a reporter exists, it receives the launchBeginTime extra.
     */
    public Intent intent;
    private boolean isFullPage;// 是否为全屏充值页面

    /**
     * Reset to null at each startRecharge for that product and filled only when the third-party
     * switch reads 1.
     */
    private ArrayList<NewRechargeFragment.ChannelBean> thirdPartChannels;

    public LiveRechargeManager(RechargeListener listener, boolean isFullPage, Intent intent) {
        this.listener = listener;
        this.intent = intent;
        this.isFullPage = isFullPage;
    }

    @Override
    public final boolean canGoBack() {
        // Reports the flag set by the channel fragment's Google click until onPageReady clears it.
        return googlePaying;
    }

    @Override
    public final void onPageReady() {
        googlePaying = false;
    }

    public boolean googlePaying = false;

    /**
     * Picks a page by priority. An inactive listener goes straight to the normal page. Otherwise a
     * non-empty configured URL wins, then a non-empty third-party list (type 3), then exactly one
     * of the Google channel or item switches (type 1 or 2). With both switches on or both off, it
     * falls back to the normal page. With a null listener no page is shown at all.
     */
    public final void startRecharge() {
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        if (listener != null && !listener.isActive()) {
            prepareAndJump();
        } else {
            //直播间首页充值跳转到webview的引流转化页
            String url = getWebView();
            if (!TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.setProgressVisible(false);
                    WebViewFragment mWebFragment = WebViewFragment.newInstance(url, false, "", false, 0, null);
                    listener.showWebFragment(mWebFragment);
                }
            } else {
                boolean thirdPartChannelEnabled = false;
                if (CommonsSDK.isCalvaTraProduct()) {
                    // Cleared first so that a list from an earlier call is not shown once the
                    // switch reads anything but 1.
                    thirdPartChannels = null;
                    int channelThirdPartType = getAPIThirdPartChannels();
                    if (channelThirdPartType == 1) {
                        thirdPartChannels = new ArrayList<NewRechargeFragment.ChannelBean>();
                        // Each entry is added only when its configured title is non-empty; e.g. if
                        // only the second title is set, the list holds one channel and the type-3
                        // page is still shown.
                        addThirdPartChannel("recharge_fortumo_item", "url", "10001");
                        addThirdPartChannel("recharge_paytm_item", "url", "10002");
                        //如果可显示的第三方渠道列表为空，还是显示google充值
                        if (!thirdPartChannels.isEmpty()) {
                            thirdPartChannelEnabled = true;
                        }
                    }
                }

                boolean googleChannelEnabled = false;
                boolean googleItemEnabled = false;
                if (thirdPartChannelEnabled) {
                    if (listener != null) {
                        listener.setProgressVisible(false);
                        NewRechargeFragment fragment = createChannelFragment(3);
                        listener.showNewRechargeFragment(fragment);
                    }
                    // Without this return, the code below would see both Google flags false and
                    // also open the normal page.
                    return;
                } else {

                    if (CommonsSDK.isCalvaTraProduct() && 1 == getAPIChannels()) {
                        googleChannelEnabled = true;
                    }

                    // The item page also needs the current account's area to be supported; e.g.
                    // channels 0 and item 1 in a supported area gives the type-2 page, while the
                    // same config in an unsupported area falls back to the normal page.
                    if (CommonsSDK.isCalvaTraProduct() && 1 == getAPIItem() && GlobalEnv.isRechargeItemSupported(AccountManager.getInstance().getCurrentInfo().area)) {
                        googleItemEnabled = true;
                    }
                }

                if (googleChannelEnabled && !googleItemEnabled) {
                    if (listener != null) {
                        listener.setProgressVisible(false);
                        NewRechargeFragment fragment = createChannelFragment(1);
                        listener.showNewRechargeFragment(fragment);
                    }
                } else if (googleItemEnabled && !googleChannelEnabled) {
                    if (listener != null) {
                        listener.setProgressVisible(false);
                        NewRechargeFragment fragment = createChannelFragment(2);
                        listener.showNewRechargeFragment(fragment);
                    }
                } else {
                    if (listener != null) {
                        // Progress stays visible through prepareAndJump and is hidden by
                        // jumpToNormalRecharge once the page is shown.
                        listener.setProgressVisible(true);
                        // do prepare action
                        prepareAndJump();
                    }
                }
            }
        }
    }

    /**
     * startRecharge passes 3 for the third-party list, 1 when only the channel switch is on and 2
     * when only the item switch is on. Because billingReporter is replaced here, the normal page
     * later gets the reporter of the most recent channel fragment.
     */
    private NewRechargeFragment createChannelFragment(int type) {
        billingReporter = new GPBillingReporter(billingContext.reportSource, billingContext.reportScene, billingContext.launchBeginTime, true, false);
        NewRechargeFragment fragment = NewRechargeFragment.newInstance(type,
                thirdPartChannels, billingReporter);
        fragment.googleClickListener = new NewRechargeFragment.OnGoogleClick() {
            @Override
            public final void onGoogleClick() {
                prepareAndJump();
                googlePaying = true;
            }
        };
        return fragment;
    }

    private void jumpToNormalRecharge() {

        // With no listener, the recharge icon defaults to shown.
        boolean showRechargeIcon = listener == null ? true : listener.canShowRecharge();

        // Passes this as the page listener so the fragment can reach canGoBack and onPageReady;
        // billingReporter may still be null here.
        rechargeFragment = RechargeFragment.newInstance(rechargeSource, rechargeMode, sourceTag, sourceExtra, billingReporter, billingContext, showRechargeIcon, isFullPage, this);
        // Launch timing is recorded only when a reporter exists. beginTime is reset to 0 so that a
        // later jump cannot reuse an old start time, and the same value goes to both the intent
        // extra and billingContext.
        if (billingReporter != null) {
            long launchTime = beginTime;
            if (launchTime <= 0) {
                launchTime = System.currentTimeMillis();
            }
            beginTime = 0;
            if (intent != null) {
                intent.putExtra("launchBeginTime", launchTime);
            }
            billingContext.launchBeginTime = launchTime;
        }

        KewlLiveLogger.log("[Recharge] manager: jumpFragRechargeNormal, rechargeFragment had not inited, add fragment UI");
        if (listener != null) {
            listener.showRechargeFragment(rechargeFragment);
            listener.setProgressVisible(false);
        }
    }

    // pre handle and then show recharge page
    private void prepareAndJump() {

        if (listener != null) {
            listener.setProgressVisible(true);
        }

        // beginTime has meaning only alongside a reporter; otherwise 0 marks it as unset.
        if (billingReporter != null) {
            beginTime = System.currentTimeMillis();
        } else {
            beginTime = 0;
        }

        jumpToNormalRecharge();
    }

    /**
     * 解析充值渠道（判断是否走GP）
     */
    private int getAPIChannels() {
        // result unused
        Integer.valueOf(2);
        // Defaults to 0 when the key is absent; only the value 1 turns the Google channel switch
        // on.
        return CloudConfigExtra.getIntValue("recharge_channels", "recharge_channels_type", 0);
    }

    private String getWebView() {
        // result unused
        Integer.valueOf(2);
        // Defaults to empty, which lets startRecharge move on to channel selection.
        return CloudConfigExtra.getStringValue("recharge_home_channels", "recharge_home_url", "");
    }

    /**
     * 解析第三方渠道是否开启
     */
    private int getAPIThirdPartChannels() {
        // result unused
        Integer.valueOf(2);
        // Defaults to 0; only the value 1 makes startRecharge build the third-party list.
        return CloudConfigExtra.getIntValue("recharge_thirdpart_channels", "show", 0);
    }

    /**
     * 解析商品价格充值
     */
    private int getAPIItem() {
        // result unused
        Integer.valueOf(2);
        return CloudConfigExtra.getIntValue("recharge_item", "recharge_item_type", 0);
    }

    private void addThirdPartChannel(String key, String fieldTitle, String chid) {
        // Does nothing unless startRecharge has created the list in this call.
        if (thirdPartChannels == null) {
            return;
        }
        // result unused
        Integer.valueOf(2);
        String fortumoTitle = CloudConfigExtra.getStringValue(key, fieldTitle, "");
        if (!TextUtils.isEmpty(fortumoTitle)) {
            NewRechargeFragment.ChannelBean channel = new NewRechargeFragment
                    .ChannelBean(fortumoTitle, key, chid);
            thirdPartChannels.add(channel);
        }
    }

    public interface RechargeListener {

        void showWebFragment(WebViewFragment fragment);

        void showNewRechargeFragment(NewRechargeFragment fragment);

        void showRechargeFragment(RechargeBaseFragment fragment);

        void setProgressVisible(boolean visible);

        boolean isActive();

        boolean canShowRecharge();
    }

    public final void setRechargeParams(int source, short mode, String sourceTag, String sourceExtra) {
        this.rechargeSource = source;
        this.rechargeMode = mode;
        this.sourceTag = sourceTag;
        this.sourceExtra = sourceExtra;
    }

    /**
     * Bound to the main looper; handleMessage adds nothing to Handler's default, so messages sent
     * here have no effect beyond posted Runnables.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
}
