/*
 * Shows the daily-consumption activity. Once the view exists it binds an empty state, then load
 * fetches today's info, stores it in info and binds again; bind updates the amount, the receive
 * button and the tab's red dot together. A tap on receive disables the button and sends the claim:
 * success reloads the info, failure rebinds the old state. Every reply is posted to uiHandler and
 * dropped if the fragment is no longer added.
 */
package com.cmcm.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.cmcm.market.CommonActivityListerner;
import com.cmcm.market.MainActivityManager;
import com.cmcm.market.model.DailyConsumerInfoMessage;
import com.cmcm.market.model.ReceiveDailyGiftsMessage;
import com.cmcm.user.account.AccountManager;

/**
 * 活动中心的每日消费活动：今天的消费，达到要求后可领取当天的礼物；可领取时所在 tab 显示红点。
 */
public class DailyConsumerFragment extends ActivityFragmentBase implements View.OnClickListener {
    private String activityId;
    private TextView consumedView;
    private TextView receiveButton;
    private DailyConsumerInfoMessage.Result info;

    public static DailyConsumerFragment newInstance(String activityId) {
        DailyConsumerFragment fragment = new DailyConsumerFragment();
        Bundle args = new Bundle();
        args.putString("act_id", activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so the views
        // are looked up and the listener is set only on the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_daily_consumer, container, false);
            consumedView = rootView.findViewById(R.id.daily_consumer_consumed);
            receiveButton = rootView.findViewById(R.id.daily_consumer_receive);
            receiveButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments activityId stays null and is still passed to both requests.
        activityId = args == null ? null : args.getString("act_id");
        // Binding before any reply shows 0, disables the button and reports no red dot.
        bind();
        load();
    }

    /**
     * Only success is handled; if the request fails, the page keeps whatever it showed before.
     */
    final void load() {
        MainActivityManager.getDailyConsumerInfo(activityId, new CommonActivityListerner<DailyConsumerInfoMessage.Result>() {
            @Override
            public void onSuccess(final DailyConsumerInfoMessage.Result result) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply can arrive after the fragment has left its activity, so views
                        // are not touched then.
                        if (!isAdded()) {
                            return;
                        }
                        info = result;
                        bind();
                    }
                });
            }
        });
    }

    /**
     * The button claims only while status is 1; the tab's red dot follows it.
     */
    private void bind() {
        if (consumedView == null) {
            return;
        }
        // Example: status 1 enables the button at full opacity and reports a red dot; status 2
        // disables it at half opacity with the already-received label; status 0 disables it but
        // keeps the receive label.
        boolean canReceive = info != null && info.status == 1;
        consumedView.setText(String.valueOf(info == null ? 0 : info.consumed));
        receiveButton.setEnabled(canReceive);
        receiveButton.setAlpha(canReceive ? 1f : 0.5f);
        receiveButton.setText(info != null && info.status == 2 ? R.string.center_anchor_got : R.string.receive_btn_reward);
        if (stateListener != null) {
            stateListener.onStateChanged(canReceive, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the receive button with a claimable status sends a claim.
        if (v.getId() != R.id.daily_consumer_receive || info == null || info.status != 1) {
            return;
        }
        // Disabling first blocks a second claim while this one is in flight; failure rebinds at
        // once, while success rebinds only when the reload returns.
        receiveButton.setEnabled(false);
        MainActivityManager.receiveDailyGifts(AccountManager.getInstance().getAccountId(), activityId,
                new CommonActivityListerner<ReceiveDailyGiftsMessage.Result>() {
                    @Override
                    public void onSuccess(ReceiveDailyGiftsMessage.Result result) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                ToastUtils.showResource(getActivity(), R.string.center_anchor_get_success, Toast.LENGTH_SHORT);
                                // Reloading fetches the status after the claim instead of assuming
                                // it changed, and the button stays disabled until that reply
                                // arrives.
                                load();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                ToastUtils.showResource(getActivity(), R.string.center_anchor_get_failed, Toast.LENGTH_SHORT);
                                // Rebinding with the unchanged info re-enables the button so the
                                // claim can be tried again.
                                bind();
                            }
                        });
                    }
                });
    }
}
