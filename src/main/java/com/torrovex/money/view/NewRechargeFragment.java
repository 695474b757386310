/*
 * Shows a recharge page whose payment channels depend on a channel type: types 1 and 2 inflate
 * fixed regional channel groups whose visibility comes from cloud config, and type 3 inflates one
 * entry per known channel id from a supplied list of ChannelBean. newInstance prepares the
 * fragment and resets an optional GPBillingReporter for a new flow. onViewCreated builds the
 * views, sets this fragment as click listener on the channels and calls the reporter. onClick
 * debounces taps, records a report source, then either hands the Google entry to
 * googleClickListener or opens a payment URL through openUrl. The root view is cached, so later
 * onViewCreated calls reuse it and skip stubs already inflated.
 */
package com.torrovex.money.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.CloudConfigDefine;
import com.torrovex.money.GPBillingReporter;

import java.util.ArrayList;

public class NewRechargeFragment extends BaseFra implements View.OnClickListener {
    private FrameLayout googlePayLayout;
    private FrameLayout phoneLayout;
    private FrameLayout pay711Layout;
    private FrameLayout alfamartLayout;
    private FrameLayout atmLayout;
    private FrameLayout vietnamSmsLayout;
    private FrameLayout vietnamCardLayout;
    private FrameLayout vietnamBankLayout;

    /**
     * Type ids appended to the payment URL by buildPayUrl; each matches the numeric source its
     * click case passes to setReportSource, e.g. the phone channel uses "31" here and 31 there.
     */
    private static String phoneType = "31";
    private static String pay711Type = "34";
    private static String alfamartType = "33";
    private static String atmType = "32";

    private ImageView backImage;
    private TextView coinsText;
    /**
     * Set only through newInstance and only when a non-null reporter is given; every reporting
     * call checks it for null first.
     */
    public GPBillingReporter reporter;

    /**
     * Receives the Google Pay tap; the fragment does nothing else for that channel, so with no
     * listener set the tap only updates the report source.
     */
    public OnGoogleClick googleClickListener;

    private static String vietnamSmsType = "51";
    private static String vietnamCardType = "52";
    private static String vietnamBankType = "53";

    /**
     * Values 1, 2 and 3 select the channel groups built in onViewCreated; any other value shows
     * only the Google Pay entry.
     */
    private int channelType;
    /**
     * Used only for type 3 and held only in a field, not in the arguments, so a fragment recreated
     * by the system from its arguments alone has it null and shows no extra channels.
     */
    private ArrayList<ChannelBean> channelBeans;

    /**
     * Inflated once and reused; the ViewGroup fields below stay set along with it, which is how
     * onViewCreated tells that a stub was already inflated.
     */
    private View rootView;
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes the 500 ms
     * check.
     */
    private long lastClickTime = 0;

    private ViewGroup indonesiaChannels;
    private ViewGroup vietnamChannels;

    private ViewGroup thirdFtLayout;
    private ViewGroup thirdPtmLayout;

    /**
     * Describes one extra channel for type 3: channelId picks which stub to inflate and url is
     * what a tap opens. The constructor takes url, title, channelId in that order, unlike the
     * field order.
     */
    public static class ChannelBean {
        public ChannelBean(String url, String title, String channelId) {
            this.url = url;
            this.channelId = channelId;
            this.title = title;
        }

        public String channelId;
        public String title;
        public String url;
    }

    /**
     * Stores the type both in a field and in the arguments bundle, so onViewCreated can read it
     * back after recreation. A given reporter is reset for a new flow first: its upgrade and delay
     * fields are cleared and step 10 is reported before the fragment keeps it.
     */
    public static NewRechargeFragment newInstance(int channelType, ArrayList<ChannelBean> channelBeans, GPBillingReporter reporter) {
        NewRechargeFragment fragment = new NewRechargeFragment();
        fragment.channelType = channelType;
        fragment.channelBeans = channelBeans;

        if (reporter != null) {
            reporter.isLastStep = true;
            reporter.resetFlow();
            reporter.upgradeInfo = null;
            reporter.upgradeCode = null;
            reporter.upgradeMsg = null;
            reporter.upgradeExtra = null;
            reporter.delayInfo = null;
            reporter.delayCode = null;
            reporter.delayMsg = null;
            reporter.delayExtra = null;
            reporter.reportStep(10);
            fragment.reporter = reporter;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("channel_type", channelType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once means a second onCreateView returns the same view with its earlier
        // state intact.
        if (null == rootView) {
            rootView = View.inflate(getActivity(), R.layout.fragment_new_recharge, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requires the arguments bundle that newInstance sets; reading from it rather than the
        // field keeps the type after recreation.
        channelType = getArguments().getInt("channel_type");
        backImage = rootView.findViewById(R.id.img_left);
        backImage.setImageResource(R.drawable.black_arrow);
        TextView title = rootView.findViewById(R.id.title_text);
        title.setTextColor(getResources().getColor(R.color.black));

        coinsText = rootView.findViewById(R.id.txt_coins);
        // Shows the current account's gold count as plain text.
        coinsText.setText(AccountManager.getInstance().getCurrentInfo().goldCount + "");
        rootView.findViewById(R.id.recharge_record).setOnClickListener(new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View v) {
                                                                               // Opens the recharge record from the
                                                                               // cloud-configured URL when that option is on,
                                                                               // otherwise from the web host's turnover page, and
                                                                               // posts event 1533 either way.
                                                                               if (CommonsSDK.useCloudRechargeRecord())
                                                                                 ActivityAct.launch(getContext(), CloudConfigDefine.getRechargeRecordUrl(), true);
                                                                            else
                                                                                ActivityAct.launch(getContext(), ServerAddressUtils.getWebHost() + "/user/turnover.html", true);
                                                                               PostALGDataUtil.postEvent(1533);
                                                                           }
                                                                       });
        googlePayLayout = rootView.findViewById(R.id.google_pay);
        // The null check matters because a ViewStub is removed from the hierarchy once inflated,
        // so looking it up again on the reused root view would return null. When the group already
        // exists the layout fields keep their earlier values, so the listener wiring below still
        // works.
        if (channelType == 1 && indonesiaChannels == null) {
            ViewStub vs =  rootView.findViewById(R.id.channel_indonesia);
            indonesiaChannels = (ViewGroup) vs.inflate();
            phoneLayout = rootView.findViewById(R.id.phone);
            pay711Layout = rootView.findViewById(R.id.pay_711);
            alfamartLayout = rootView.findViewById(R.id.alfamart_pay);
            atmLayout = rootView.findViewById(R.id.ATM_pay);

            // Each channel's visibility is a cloud switch under the recharge_channels key;
            // setChannelVisibility maps the value to shown or hidden.
            setChannelVisibility(googlePayLayout, "recharge_channels", "recharge_channels_android");
            setChannelVisibility(phoneLayout, "recharge_channels", "recharge_channels_phone");
            setChannelVisibility(pay711Layout, "recharge_channels", "recharge_channels_711");
            setChannelVisibility(alfamartLayout, "recharge_channels", "recharge_channels_afamart");
            setChannelVisibility(atmLayout, "recharge_channels", "recharge_channels_bank");
        } else if (channelType == 2 && vietnamChannels == null) {
            ViewStub vs =  rootView.findViewById(R.id.channel_vietnam);
            vietnamChannels = (ViewGroup) vs.inflate();
            vietnamSmsLayout = rootView.findViewById(R.id.vietnam_sms);
            vietnamCardLayout = rootView.findViewById(R.id.vietnam_card);
            vietnamBankLayout = rootView.findViewById(R.id.vietnam_bank);

            // The Vietnam group uses the recharge_item key instead, including for the shared
            // Google Pay entry.
            setChannelVisibility(googlePayLayout, "recharge_item", "recharge_item_android");
            setChannelVisibility(vietnamSmsLayout, "recharge_item", "recharge_item_sms");
            setChannelVisibility(vietnamCardLayout, "recharge_item", "recharge_item_chargecard");
            setChannelVisibility(vietnamBankLayout, "recharge_item", "recharge_item_bankcard");
        } else if (channelType == 3){
            // Only channel ids 10001 and 10002 produce a view and other ids are skipped. A
            // repeated id reuses the same inflated view and overwrites its tag, so the last bean
            // with that id wins.
            if (channelBeans != null && !channelBeans.isEmpty()) {
                for (ChannelBean channelBean : channelBeans) {
                    if (channelBean == null) {
                        continue;
                    }
                    switch (channelBean.channelId) {
                        case "10001": {
                            if (thirdFtLayout == null) {
                                thirdFtLayout = (ViewGroup) ((ViewStub)rootView.findViewById(R.id.third_ft)).inflate();
                            }
                            // The tag carries the bean to onClick, where openTaggedUrl reads its
                            // url.
                            thirdFtLayout.setOnClickListener(this);
                            thirdFtLayout.setTag(channelBean);
                            break;
                        }
                        case "10002": {
                            if (thirdPtmLayout == null) {
                                thirdPtmLayout = (ViewGroup) ((ViewStub)rootView.findViewById(R.id.third_ptm)).inflate();
                            }
                            thirdPtmLayout.setOnClickListener(this);
                            thirdPtmLayout.setTag(channelBean);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        backImage.setOnClickListener(this);
        googlePayLayout.setOnClickListener(this);
        // The type 1 and type 2 layout fields are only set for their own type, so listeners are
        // attached per type; type 3 views got theirs in the loop above.
        if (channelType == 1) {
            phoneLayout.setOnClickListener(this);
            pay711Layout.setOnClickListener(this);
            alfamartLayout.setOnClickListener(this);
            atmLayout.setOnClickListener(this);
        } else if (channelType == 2) {
            vietnamSmsLayout.setOnClickListener(this);
            vietnamCardLayout.setOnClickListener(this);
            vietnamBankLayout.setOnClickListener(this);
        }

        // Reports with the reporter's current source and then step 11, after all views are in
        // place.
        if (reporter != null) {
            reporter.report(true, 0, 0, 0, 0, null, null, true);
            reporter.reportStep(11);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records which channel the user picked on the reporter, then sends a report carrying it; does
     * nothing without a reporter.
     */
    private void setReportSource(int source) {
        if (reporter != null) {
            reporter.source = source;
            reporter.report(true, 0, 0, 0, 0, null, null, true);
        }
    }

    @Override
    public void onClick(View v) {
        // 500ms内的重复点击忽略
        long now = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted one are dropped without moving lastClickTime.
        // Example: accepted at 1000, taps at 1400 and 1500 are ignored, and a tap at 1501 goes
        // through.
        if (now - lastClickTime <= 500) {
            return;
        }

        lastClickTime = now;
        switch (v.getId()) {
            case R.id.img_left: {
                // Inside a RechargeDialogFragment the back arrow dismisses that dialog; otherwise
                // it finishes the hosting RechargActivity, and under any other host it does
                // nothing.
                if (getParentFragment() != null && getParentFragment() instanceof RechargeDialogFragment) {
                    // 浮层内的返回按钮
                    ((RechargeDialogFragment) getParentFragment()).dismiss();
                } else {
                    // 独立页面内的返回按钮
                    if (getActivity() != null && getActivity() instanceof RechargActivity) {
                        RechargActivity activity = (RechargActivity) getActivity();
                        activity.finish();
                    }
                }
                break;
            }
            case R.id.google_pay: {
                // Source 1 marks Google Pay; the purchase itself is left to googleClickListener.
                setReportSource(1);
                if (googleClickListener != null) {
                    googleClickListener.onGoogleClick();
                }
                break;
            }
            case R.id.phone: {
                setReportSource(31);
                openUrl(getContext(), buildPayUrl(phoneType));
                break;
            }
            case R.id.pay_711: {
                setReportSource(34);
                openUrl(getContext(), buildPayUrl(pay711Type));
                break;
            }
            case R.id.alfamart_pay: {
                setReportSource(33);
                openUrl(getContext(), buildPayUrl(alfamartType));
                break;
            }
            case R.id.ATM_pay: {
                setReportSource(32);
                openUrl(getContext(), buildPayUrl(atmType));
                break;
            }
            case R.id.vietnam_sms: {
                setReportSource(51);
                openUrl(getContext(), buildPayUrl(vietnamSmsType));
                break;
            }
            case R.id.vietnam_card: {
                setReportSource(52);
                openUrl(getContext(), buildPayUrl(vietnamCardType));
                break;
            }
            case R.id.vietnam_bank: {
                setReportSource(53);
                openUrl(getContext(), buildPayUrl(vietnamBankType));
                break;
            }
            // Type 3 channels open the url of the bean stored as the view's tag instead of a built
            // pay URL.
            case R.id.ft_layout: {
                setReportSource(110);
                openTaggedUrl(v.getTag());
                break;
            }
            case R.id.ptm_layout: {
                setReportSource(80);
                openTaggedUrl(v.getTag());
                break;
            }
        }
    }

    /**
     * Ignores views whose tag is not a ChannelBean or whose bean has an empty url, so such a tap
     * does nothing beyond the report source already set.
     */
    private void openTaggedUrl(Object tag) {
        if (tag == null || !(tag instanceof ChannelBean)) {
            return;
        }

        ChannelBean bean = (ChannelBean) tag;
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        openUrl(getContext(), bean.url);
    }

    /**
     * Only a config value of exactly 1 shows the view; the fallback 0 or any other value hides it
     * with GONE so it takes no space. A null view is ignored.
     */
    private static void setChannelVisibility(View view, String key, String defaultCfg) {
        if (null == view) {
            return;
        }

        Integer defaultCfgVal = 2;
        // 云端配置为1时显示该渠道
        if (1 == CloudConfigExtra.getIntValue(key, defaultCfg, 0)) {
            view.setVisibility(View.VISIBLE);
            return;
        }

        view.setVisibility(View.GONE);
    }

    /**
     * Skips the launch when the fragment is no longer alive, the context is null or the url is
     * empty, so clicks arriving after detach do nothing.
     */
    private void openUrl(Context context, String url) {
        if (!isFragmentAlive() || context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ActivityAct.launch(context, url, false);
    }

    /**
     * Starts from the pay URL with user parameters, or, when useAppPayPage is set, from the web
     * host's /app/pay path with user parameters instead, then appends the type. Example: typeId
     * "34" yields the chosen base followed by "&type=34".
     */
    private static String buildPayUrl(String typeId) {
        String base = ServerAddressUtils.getPayUrl();
        base = Commons.appendUserParams(base);
        if (CommonConflict.useAppPayPage) {
            base = Commons.appendUserParams(ServerAddressUtils.getWebHost() + "/app/pay");
        }

        return base + "&type=" + typeId;
    }

    /**
     * Implemented by whoever hosts this fragment to start the Google Pay purchase.
     */
    public interface OnGoogleClick {
        void onGoogleClick();
    }
}
