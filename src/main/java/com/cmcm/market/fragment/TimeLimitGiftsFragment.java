/*
 * Shows a time-limited gift pack and lets the user buy it with coins. newInstance stores the
 * activity and template ids as arguments. onCreateView binds the views with the buy button
 * disabled, and onViewCreated reads the ids and loads the pack info. GiftsInfoListener posts the
 * result to uiHandler, where bindGiftInfo fills the banner, countdown, gift rows, prices and lock
 * state, restarting the countdown. A buy tap either opens recharge when the balance is below the
 * price, or shows a progress dialog and sends the purchase. Success marks the pack bought, rebinds
 * without restarting the timer and reloads. The end of the countdown disables the button, and
 * onDestroy stops the timer and closes the dialog.
 */
package com.cmcm.market.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cm.common.device.DeviceUtils;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.CenteredImageSpan;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.market.CommonActivityListerner;
import com.cmcm.market.MainActivityManager;
import com.cmcm.market.bean.ActivityBannerItem;
import com.cmcm.market.bean.TimeLimitGiftBean;
import com.cmcm.market.infoc.ActivityCenterReport;
import com.cmcm.market.model.ReceiveTimeLimitGiftsMessage;
import com.cmcm.market.model.TimeLimitGiftsInfoMessage;
import com.cmcm.market.view.TimeCountDownView;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.money.view.RechargActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TimeLimitGiftsFragment extends ActivityFragmentBase implements View.OnClickListener, TimeCountDownView.CountDownListener {

    private static final JoinPoint.StaticPart clickPointcut;

    LayoutInflater inflater;

    LowMemImageView topImage;
    LinearLayout giftsContainer;
    View lockLayout;
    TimeCountDownView timerView;
    TextView originalPriceView;
    View deleteLineView;
    TextView rechargeToUnlockView;
    TextView buyButton;
    ProgressDialog progressDialog;
    /**
     * The last bound pack. The buy tap reads its price and id, and ReceiveSuccessTask changes its
     * status and binds it again.
     */
    TimeLimitGiftsInfoMessage.Result giftInfo;

    /**
     * The "0" defaults survive only when the fragment has no arguments bundle. With one, both ids
     * take whatever the bundle holds for their keys.
     */
    private String activityId = "0";
    private String templateId = "0";

    static {
        Factory factory = new Factory("TimeLimitGiftsFragment.java", TimeLimitGiftsFragment.class);
        clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.market.fragment.TimeLimitGiftsFragment",
                        "android.view.View", "v", "", "void"), 231);
    }

    public static TimeLimitGiftsFragment newInstance(String activityId, String templateId) {
        TimeLimitGiftsFragment fragment = new TimeLimitGiftsFragment();
        Bundle args = new Bundle();
        args.putString("extra_activity_id", activityId);
        args.putString("extra_template_id", templateId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view used later by bindGiftInfo and onClick is bound here. The buy button starts
        // disabled until the info reports status 0.
        View v = inflater.inflate(R.layout.fragment_time_limit_gifts, null);
        topImage = v.findViewById(R.id.time_limit_top);
        topImage.setOnClickListener(this);
        giftsContainer = v.findViewById(R.id.gifts_container);
        lockLayout = v.findViewById(R.id.time_limit_lock_layout);
        timerView = v.findViewById(R.id.time_limit_timer);
        timerView.setCountDownListener(this);
        originalPriceView = v.findViewById(R.id.original_price_textview);
        deleteLineView = v.findViewById(R.id.delete_line_view);
        rechargeToUnlockView = v.findViewById(R.id.time_limit_recharge_to_unlock);
        buyButton = v.findViewById(R.id.time_limit_buy_btn);
        buyButton.setOnClickListener(this);
        updateBuyButton(false);

        // Shown during a purchase and dismissed by either receive task or by onDestroy.
        progressDialog = new ProgressDialog(this.getContext());
        return v;
    }

    @Override
    public final String getTitle() {
        // title is filled from the pack info by bindGiftInfo, so it is only meaningful after the
        // first successful load.
        return title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for bindGiftInfo, which inflates one row per gift with it.
        inflater = LayoutInflater.from(getContext());

        Bundle args = getArguments();
        if (args != null) {
            activityId = args.getString("extra_activity_id");
            templateId = args.getString("extra_template_id");
        }

        loadGifts();
    }

    final void loadGifts() {
        // Requests the pack info for the current ids. It runs on view creation and again after a
        // successful purchase.
        MainActivityManager.getTimeLimitGiftsInfo(activityId, templateId, new GiftsInfoListener(this));
    }

    private void updateBuyButton(boolean enable) {
        // Clickability and colours change together: white text on pink when enabled, light grey
        // text on grey when disabled.
        if (enable) {
            buyButton.setClickable(true);
            buyButton.setTextColor(0xffffffff);
            buyButton.setBackgroundResource(R.drawable.pink_button_bg_radius_33);
        } else {
            buyButton.setClickable(false);
            buyButton.setTextColor(0xffd3d3d3);
            buyButton.setBackgroundResource(R.drawable.gray_button_bg_radius_33);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerView != null) {
            // Stops the countdown. Setting timerView to null also makes GiftsInfoListener skip a
            // reply that arrives later.
            timerView.stop();
            timerView = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(clickPointcut, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.time_limit_top:
                        // The banner's tag is the link URL set in bindGiftInfo. Empty or
                        // non-string tags do nothing, and any exception from launching is
                        // swallowed.
                        if (v.getTag() != null && (v.getTag() instanceof String)) {
                            try {
                                String tag = (String) v.getTag();
                                if (!TextUtils.isEmpty(tag)) {
                                    ActivityAct.launch(getContext(), tag, false);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        break;
                    case R.id.time_limit_buy_btn:
                        if (giftInfo != null) {
                            boolean bRechargeFirst = false;
                            AccountInfo au = AccountManager.getInstance().getCurrentInfo();
                            // Recharge comes first only when an account exists and its gold is
                            // below the price. For example, 50 coins against a price of 100 opens
                            // recharge and reports 1. Otherwise 2 is reported and the purchase is
                            // sent.
                            if (au != null && au.goldCount < giftInfo.price) {
                                bRechargeFirst = true;
                            }
                            if (bRechargeFirst) {
                                RechargActivity.startRechargeWithSource(getActivity(), -1, 8, 100, null);
                                ActivityCenterReport.Companion.reportBuyClick(1);
                            } else {
                                ActivityCenterReport.Companion.reportBuyClick(2);

                                //buy
                                if (progressDialog != null) {
                                    progressDialog.show();
                                }

                                // The purchase sends the pack id as a string together with the
                                // activity id, and the result comes back through
                                // ReceiveGiftsListener.
                                MainActivityManager.receiveTimeLimitGifts(String.valueOf(giftInfo.id), activityId, new ReceiveGiftsListener(this));
                            }
                        }
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onCountDownFinish() {
        // The button is disabled on the main thread, and skipped when the fragment is no longer
        // added.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!isAdded())
                    return;

                updateBuyButton(false);
            }
        });
    }

    private SpannableString buildCoinText(String text, int iconSize) {
        // Empty or null text gives an empty span string.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        SpannableString ss = new SpannableString(text);
        try {
            ResizedImageSpan is = new ResizedImageSpan(BloodEyeApplication.getContext(), iconSize);
            // The first "*##*" marker becomes the coin icon, and the span covers its four
            // characters. With no marker, indexOf gives -1 and setSpan throws, so the catch
            // returns the text with the markers removed.
            int position = text.indexOf("*##*");
            ss.setSpan(is, position, position + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            return new SpannableString(text.replace("*##*", ""));
        }

        return ss;
    }

    /**
     * A null result changes nothing. restartTimer is true for a fresh load and false after a
     * purchase, so the running countdown then keeps its time.
     */
    static void bindGiftInfo(TimeLimitGiftsFragment fragment, TimeLimitGiftsInfoMessage.Result result, boolean restartTimer) {
        if (result != null) {
            fragment.title = result.title;
            fragment.giftInfo = result;
            // Only the first banner is used. The image is hidden when there is no banner or it has
            // no image URL.
            if (null != result.banners && result.banners.size() > 0) {
                ActivityBannerItem b = result.banners.get(0);
                if (b != null && !TextUtils.isEmpty(b.imageUrl)) {
                    fragment.topImage.displayImageWithFixW(b.imageUrl, 0, DimenUtils.getScreenWidth());
                    fragment.topImage.setTag(b.linkUrl);
                    fragment.topImage.setVisibility(View.VISIBLE);
                } else {
                    fragment.topImage.setVisibility(View.GONE);
                }
            } else {
                fragment.topImage.setVisibility(View.GONE);
            }
            if (result.showTimer)
                fragment.timerView.setVisibility(View.VISIBLE);
            else {
                fragment.timerView.setVisibility(View.GONE);
            }
            if (restartTimer) {
                fragment.timerView.stop();
                // remainTime is in seconds, so a value of 90 sets a countdown of 90000 ms.
                fragment.timerView.setTime(result.remainTime * 1000L);
                fragment.timerView.start();
            }
            // Old rows are removed first, so binding again does not duplicate the gift list.
            fragment.giftsContainer.removeAllViews();

            View v;
            ServerFrescoImage giftImg;
            TextView giftName;
            if (result.gifts != null && !result.gifts.isEmpty()) {
                for (TimeLimitGiftBean gift : result.gifts) {
                    v = fragment.inflater.inflate(R.layout.time_limit_gift_layout, null);
                    giftImg = v.findViewById(R.id.time_limit_gitf_img);
                    giftName = v.findViewById(R.id.time_limit_gitf_count);
                    giftImg.setAnimationController(Uri.parse(gift.iconUrl), null);
                    // Each row shows the gift count prefixed with x, so a count of 3 reads "x3".
                    giftName.setText("x" + gift.count);
                    fragment.giftsContainer.addView(v);
                }
            }
            // The string resource is formatted with the marker and the price, then the marker
            // becomes an 18 dp coin icon.
            String buyText = String.format(BloodEyeApplication.getContext().getResources().getString(R.string.time_limit_activity_buy_now), "*##*", String.valueOf(result.price));
            fragment.buyButton.setText(fragment.buildCoinText(buyText, 18));
            boolean clickable = false;
            // Only status 0 enables the button and hides the lock. With any other status the lock
            // shows when remainTime is above 0, and otherwise keeps its current visibility.
            if (result.status == 0) {
                fragment.lockLayout.setVisibility(View.GONE);
                clickable = true;
            } else {
                if (result.remainTime > 0) {
                    fragment.lockLayout.setVisibility(View.VISIBLE);
                }
            }
            fragment.updateBuyButton(clickable);

            String originalPriceText = String.format(BloodEyeApplication.getContext().getResources().getString(R.string.time_limit_activity_original_price), "*##*", String.valueOf(result.originalPrice));
            // The original price uses the same marker scheme with a 17 dp icon, and the strike
            // line is always shown.
            fragment.originalPriceView.setText(fragment.buildCoinText(originalPriceText, 17));
            fragment.deleteLineView.setVisibility(View.VISIBLE);
            fragment.rechargeToUnlockView.setText(String.format(BloodEyeApplication.getContext().getResources().getString(R.string.time_limit_activity_recharge_to_unlock), String.valueOf(result.unlockRechargeAmount)));
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * getDrawable ignores the drawable held by the parent span and returns the coin drawable,
     * bounded to a square of imageSize dp converted to pixels.
     */
    public class ResizedImageSpan extends CenteredImageSpan {

        private int imageSize;

        public ResizedImageSpan(Context context, int imageSize) {
            super(context, R.drawable.com_coin);
            this.imageSize = imageSize;
        }

        @Override
        public Drawable getDrawable() {
            int size = DeviceUtils.dpToPx(BloodEyeApplication.getContext(), imageSize);
            Drawable d = BloodEyeApplication.getContext().getResources().getDrawable(R.drawable.com_coin);
            d.setBounds(0, 0, size, size);
            return d;
        }
    }

    /**
     * The time-limited pack's info: bound on the main thread with the countdown restarted; a failure
     * leaves the page as it is.
     */
    static final class GiftsInfoListener implements CommonActivityListerner<TimeLimitGiftsInfoMessage.Result> {
        final TimeLimitGiftsFragment fragment;

        GiftsInfoListener(TimeLimitGiftsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSuccess(final TimeLimitGiftsInfoMessage.Result result) {
            fragment.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached, and its views released, while the request ran.
                    if (!fragment.isAdded() || fragment.timerView == null) {
                        return;
                    }
                    // A fresh load restarts the countdown from the reply's remaining time.
                    TimeLimitGiftsFragment.bindGiftInfo(fragment, result, true);
                }
            });
        }
    }

    /**
     * A gift pack purchase's answer, handed to the main thread: ReceiveSuccessTask on success,
     * ReceiveFailureTask on failure.
     */
    static final class ReceiveGiftsListener implements CommonActivityListerner<ReceiveTimeLimitGiftsMessage.Result> {
        final TimeLimitGiftsFragment fragment;

        ReceiveGiftsListener(TimeLimitGiftsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSuccess(ReceiveTimeLimitGiftsMessage.Result result) {
            fragment.uiHandler.post(new ReceiveSuccessTask(this));
        }

        @Override
        public final void onFailure() {
            fragment.uiHandler.post(new ReceiveFailureTask(this));
        }
    }

    /**
     * Runs on the main thread after a successful purchase. If the fragment is detached, the dialog
     * is left for onDestroy to close.
     */
    static final class ReceiveSuccessTask implements Runnable {
        final ReceiveGiftsListener parent;

        ReceiveSuccessTask(ReceiveGiftsListener callback) {
            parent = callback;
        }

        @Override
        public final void run() {
            if (!parent.fragment.isAdded())
                return;

            if (parent.fragment.progressDialog != null) {
                parent.fragment.progressDialog.dismiss();
            }

            if (parent.fragment.giftInfo == null) {
                return;
            }

            ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.time_limit_buy_success_toast, Toast.LENGTH_SHORT);
            // Setting status to 1 locally makes the rebind disable the button at once, before the
            // reload below brings the server's state.
            parent.fragment.giftInfo.status = 1;
            TimeLimitGiftsFragment.bindGiftInfo(parent.fragment, parent.fragment.giftInfo, false);
            // Reloading rebinds from the server with the timer restarted.
            parent.fragment.loadGifts();
        }
    }

    static final class ReceiveFailureTask implements Runnable {
        final ReceiveGiftsListener parent;

        ReceiveFailureTask(ReceiveGiftsListener callback) {
            parent = callback;
        }

        @Override
        public final void run() {
            if (!parent.fragment.isAdded()) {
                return;
            }
            if (parent.fragment.progressDialog != null) {
                parent.fragment.progressDialog.dismiss();
            }
            // The progress dialog is closed and a failure toast shown. giftInfo and the page are
            // left as they were, so the user can try again.
            ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.transaction_failed_toast, Toast.LENGTH_SHORT);
        }
    }
}
