/*
 * Runs a prize-wheel lottery page. The root view is inflated once and cached. onViewCreated binds
 * the views and the wheel, then sends a LotteryInfoMessage. Its callback, on the main thread,
 * binds prices, prizes and rules, then requests announcements for the returned actId. A draw tap
 * goes through DrawRequestListener: it keeps the wheel's DoDrawListener in drawListener, sends a
 * DrawMsg, updates the coin balance and hands the awards to the wheel. When the wheel stops,
 * WheelAwardListener shows a result dialog under dialogLock, and the dialog's dismissal releases
 * the lock. onDestroy stops the wheel's pending work and clears drawListener so late replies are
 * dropped.
 */
package com.cmcm.market.fragment;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.game.livestar.LuckyView;
import com.cmcm.game.livestar.dialog.DrawResultDia;
import com.cmcm.game.livestar.message.DrawMsg;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.market.model.LotteryAnnounceMessage;
import com.cmcm.market.model.LotteryInfoMessage;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.money.view.RechargActivity;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MallLotteryFragment extends BaseFra implements View.OnClickListener {
    /**
     * Activity id from the lottery info reply. It is null until bindLotteryInfo runs, and the
     * announcement request, the draw request and the detail link all read it.
     */
    String actId;
    ViewGroup contentView;
    ProgressBar loadingView;
    ViewFlipper announceFlipper;
    LuckyView drawView;
    TextView rulesView;
    TextView coinView;
    ViewGroup errorView;

    private AutoRtlImageView detailIcon;

    /**
     * A draw result dialog is only created when tryLock on this lock succeeds.
     * ResultDismissListener unlocks it, so while a dialog is showing, a further result is dropped
     * rather than queued.
     */
    ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock = new ExclusiveDialogBaseManager.ExclusiveDialogLock();

    private static final JoinPoint.StaticPart clickPointcut;
    /**
     * Built once at class initialisation from the web host. The detail tap in onClick builds the
     * same path itself, adding the country_code and actid query.
     */
    public static final String recordListUrl =
            ServerAddressUtils.getWebHost() + "/app/recordlist/index.html";

    static {
        // Static join point description of onClick, which onClick hands to the analytics click
        // aspect.
        Factory factory = new Factory("MallLotteryFragment.java", MallLotteryFragment.class);
        clickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.market.fragment.MallLotteryFragment",
                        "android.view.View", "v", "", "void"), 301);
    }

    public static MallLotteryFragment newInstance() {
        MallLotteryFragment fragment = new MallLotteryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated view is kept in rootView and returned again when the view is recreated.
        // That is why onViewCreated returns early once drawView is set.
        if (null == rootView) {
            rootView = layoutInflater.inflate(R.layout.fragment_market_lottery, viewGroup, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != coinView) {
            // Refreshes the balance label from the account, so a change made elsewhere shows on
            // return. One such place is the recharge screen opened by the coin tap.
            coinView.setText("" + getCoinBalance());
        }
    }

    /**
     * Flipping is stopped before hiding so the flipper's auto-advance does not keep running. The
     * null check covers calls such as onDestroy before any view was bound.
     */
    final void hideAnnounce() {
        if (announceFlipper != null) {
            announceFlipper.stopFlipping();
            announceFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Reads goldCount straight from the current AccountInfo. Both onResume and bindLotteryInfo use
     * it to show or compare the balance.
     */
    static int getCoinBalance() {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        return info.goldCount;
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point is built before the switch so the finally block can report the click
            // whatever branch runs.
            JoinPoint point = Factory.makeJP(clickPointcut, this, this, view);
            try {
                switch (view.getId()) {
                    case R.id.my_coin_tv:
                    case R.id.my_coin_iv:
                        if (isActivityAlive()) {
                            // Both the coin label and the coin icon open recharge with fixed
                            // source arguments and a label string. This only happens while the
                            // activity is alive.
                            RechargActivity.startRechargeWithSource(getActivity(), -1, 8, 208, "\u4e2a\u4eba\u9875-\u5546\u57ce-\u8f6c\u76d8\u62bd\u5956");
                        }
                        break;
                    case R.id.detail_tv:
                    case R.id.detail_iv:
                        if (isActivityAlive()) {
                            // Example: with web host H, country code C and actId A, this opens
                            // H/app/recordlist/index.html?country_code=C&actid=A in ActivityAct.
                            String detailUrl = ServerAddressUtils.getWebHost() + "/app/recordlist/index.html?country_code="
                                    + GlobalEnv.getCountryCode() + "&actid=" + actId;
                            ActivityAct.launch(getContext(), detailUrl, false);
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                // Runs in finally, so the click is reported to the analytics aspect even when the
                // handler throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged. sneakyThrow never returns, and the throw here only
            // satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != drawView) {
            // Removes every queued message and callback on the wheel's handler, so no pending
            // wheel step runs after the fragment is gone.
            if (drawView.handler != null) {
                drawView.handler.removeCallbacksAndMessages(null);
            }
            if (drawView.luckBgView != null) {
                // Clears the animated background and stops a running animation, so neither stays
                // active past destruction.
                drawView.luckBgView.setBackground(null);
                if (drawView.luckAnimation != null && drawView.luckAnimation.isRunning()) {
                    drawView.luckAnimation.stop();
                    drawView.luckAnimation = null;
                }
            }
        }
        if (null != drawListener) {
            // Clearing the listener makes the draw reply runnable return early, so a late reply
            // reaches no wheel.
            drawListener = null;
        }
        hideAnnounce();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cached root view is already bound, so its wheel and request are kept as they are.
        if (null != drawView) {
            return;
        }
        // First binding only. The content stays hidden until the info reply arrives, and the error
        // view stays hidden until a request fails.
        contentView = (ViewGroup) view.findViewById(R.id.lottery_content);
        contentView.setVisibility(View.GONE);
        loadingView = (ProgressBar) view.findViewById(R.id.lottery_loading);
        errorView = (ViewGroup) view.findViewById(R.id.network_err);
        errorView.setVisibility(View.GONE);
        coinView = (TextView) view.findViewById(R.id.my_coin_tv);
        LowMemImageView coinIcon = view.findViewById(R.id.my_coin_iv);
        coinView.setOnClickListener(this);
        coinIcon.setOnClickListener(this);

        announceFlipper = (ViewFlipper) view.findViewById(R.id.lottery_announce);
        announceFlipper.setInAnimation(getContext(), R.anim.voice_vote_in);
        announceFlipper.setOutAnimation(getContext(), R.anim.voice_vote_out);
        // Each announcement stays on screen for 12 * 1000 = 12000 ms before the next one flips in.
        announceFlipper.setFlipInterval(12 * 1000);

        TextView detail = (TextView) view.findViewById(R.id.detail_tv);
        Paint paint = detail.getPaint();
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be switched back on afterwards.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        detailIcon = (AutoRtlImageView) view.findViewById(R.id.detail_iv);
        detailIcon.setOnClickListener(this);
        detail.setOnClickListener(this);

        rulesView = (TextView) view.findViewById(R.id.lottery_rules);

        drawView = (LuckyView) view.findViewById(R.id.draw_view);

        // Inflate the wheel and bind its prize slots and draw buttons
        LuckyView luckyView = drawView;
        // The wheel layout is inflated into the LuckyView itself. The loop then reads eight slot
        // views through itemIds, so itemIds needs at least eight entries.
        LayoutInflater.from(luckyView.context).inflate(R.layout.market_luck_view, luckyView);
        luckyView.luckItems = new LuckyView.LuckItemView[8];
        for (int i = 0; i < 8; i++) {
            View itemView = luckyView.findViewById(luckyView.itemIds[i]);
            LuckyView.LuckItemView item = new LuckyView.LuckItemView();
            item.bgView = (LowMemImageView) itemView.findViewById(com.cmcm.livesdk.R.id.luck_bg);
            item.iconView = (LowMemImageView) itemView.findViewById(com.cmcm.livesdk.R.id.luck_icon);
            item.chosenView = (LowMemImageView) itemView.findViewById(com.cmcm.livesdk.R.id.luck_chosen);
            item.nameView = (TextView) itemView.findViewById(com.cmcm.livesdk.R.id.luck_name);
            // The chosen overlay starts hidden on every slot.
            item.chosenView.setVisibility(View.GONE);
            luckyView.luckItems[i] = item;
        }
        luckyView.drawOneView = (TextView) luckyView.findViewById(com.cmcm.livesdk.R.id.draw_one);
        luckyView.drawOneCornerView = (TextView) luckyView.findViewById(com.cmcm.livesdk.R.id.draw_one_corner);
        luckyView.drawOneView.setOnClickListener(new LuckyView.OneDrawClickListener(luckyView));
        luckyView.drawTenView = (TextView) luckyView.findViewById(com.cmcm.livesdk.R.id.draw_ten);
        luckyView.drawTenCornerView = (TextView) luckyView.findViewById(com.cmcm.livesdk.R.id.draw_ten_corner);
        luckyView.drawTenView.setOnClickListener(new LuckyView.TenDrawClickListener(luckyView));
        // Both draw buttons stay disabled until bindLotteryInfo compares the balance with each
        // price.
        luckyView.setDrawOneEnable(false);
        luckyView.setDrawTenEnable(false);
        luckyView.luckBgView = (LowMemImageView) luckyView.findViewById(com.cmcm.livesdk.R.id.luck_bg);
        // The background of luck_bg must be an AnimationDrawable, or this cast fails. The
        // animation starts right away and onDestroy stops it.
        luckyView.luckAnimation = (AnimationDrawable) luckyView.luckBgView.getBackground();
        luckyView.luckAnimation.start();

        // Connects the wheel to this fragment: stopped-wheel awards go to the result dialog, and
        // button taps go to the draw request.
        drawView.setAwardInteface(new WheelAwardListener(this));
        drawView.setDrawClickListener(new DrawRequestListener(this));

        // The spinner stays until LotteryInfoCallback hides it, whether the request succeeds or
        // fails.
        loadingView.setVisibility(View.VISIBLE);
        LotteryInfoMessage task = new LotteryInfoMessage(new LotteryInfoCallback(this));
        HttpManager.sendRequest(task);
    }

    LuckyView.DoDrawListener drawListener;

    /**
     * An id of -1 on the first award marks a failed draw and shows a toast instead of a dialog.
     * When tryLock fails, the result is not shown at all.
     */
    static void showDrawResult(MallLotteryFragment fragment, ArrayList list) {
        if (fragment.isActivityAlive() && list != null) {
            if (((LuckyView.AwardInfo) list.get(0)).id == -1) {
                ToastUtils.showResource(fragment.getContext(), R.string.eatgame_unknown_error, Toast.LENGTH_SHORT);
                return;
            }
            ExclusiveDialogBaseManager.ExclusiveDialogLock lock = fragment.dialogLock;
            if (lock != null && lock.tryLock(fragment)) {
                DrawResultDia drawResultDia = DrawResultDia.create(fragment.getActivity(), list);
                drawResultDia.setOnDismissListener(new ResultDismissListener(fragment));
                drawResultDia.show();
            }
        }
    }

    /**
     * A negative balance is clamped to zero, so returnGold -5 shows as 0. The value is then
     * written to AccountManager, the coin label and the wheel's listener, in that order.
     */
    static void updateCoinCount(MallLotteryFragment fragment, int coins) {
        if (coins < 0) {
            coins = 0;
        }
        AccountManager.getInstance().setStatus(coins);
        fragment.coinView.setText(String.valueOf(coins));
        LuckyView.DoDrawListener listener = fragment.drawListener;
        if (listener != null) {
            listener.onCoinChanged(coins);
        }
    }

    /**
     * A null result changes nothing, so the content stays hidden. Buttons are enabled when coins
     * >= price. For example, with a balance of 90, a one-draw price of 10 and a ten-draw price of
     * 100, only the one-draw button is enabled.
     */
    static void bindLotteryInfo(MallLotteryFragment fragment, LotteryInfoMessage.Result result) {
        if (result != null) {
            fragment.actId = result.actid;
            fragment.contentView.setVisibility(View.VISIBLE);
            fragment.coinView.setText("" + AccountManager.getInstance().getCurrentInfo().goldCount);
            fragment.drawView.setPrizeList(result.prizeList);
            LuckyView luckyView = fragment.drawView;
            int oneDrawCount = result.oneDrawCount;
            int oneDrawPrice = result.oneDrawPrice;
            int tenDrawCount = result.tenDrawCount;
            int tenDrawPrice = result.tenDrawPrice;
            int coins = getCoinBalance();
            String actId = fragment.actId;
            luckyView.oneDrawCount = oneDrawCount;
            luckyView.oneDrawPrice = oneDrawPrice;
            luckyView.tenDrawCount = tenDrawCount;
            luckyView.tenDrawPrice = tenDrawPrice;
            luckyView.actId = actId;
            // Each label is market_lottery_start formatted with the price, with its coin_image
            // marker swapped for the coin drawable by CommonsSDK.
            CharSequence oneDrawText = CommonsSDK.replaceTextWithImage(ApplicationDelegate.getAppContext(), ApplicationDelegate.getAppContext()
                            .getString(com.cmcm.livesdk.R.string.market_lottery_start, String.valueOf(oneDrawPrice)),
                    "coin_image", com.cmcm.livesdk.R.drawable.com_coin);
            CharSequence tenDrawText = CommonsSDK.replaceTextWithImage(ApplicationDelegate.getAppContext(), ApplicationDelegate.getAppContext()
                            .getString(com.cmcm.livesdk.R.string.market_lottery_start, String.valueOf(tenDrawPrice)),
                    "coin_image", com.cmcm.livesdk.R.drawable.com_coin);
            luckyView.drawOneView.setText(oneDrawText == null ? "" : oneDrawText);
            luckyView.drawTenView.setText(tenDrawText == null ? "" : tenDrawText);
            // The corner badges show the turn counts, so a ten-draw count of 10 reads "X10".
            luckyView.drawOneCornerView.setText("X".concat(String.valueOf(oneDrawCount)));
            luckyView.drawTenCornerView.setText("X".concat(String.valueOf(tenDrawCount)));
            luckyView.setDrawOneEnable(coins >= oneDrawPrice);
            luckyView.setDrawTenEnable(coins >= tenDrawPrice);
            fragment.rulesView.setText(result.rule);
        }
    }

    static void loadAnnounce(MallLotteryFragment fragment) {
        // Without an activity id there is nothing to request, so the announcement bar is hidden
        // instead.
        if (TextUtils.isEmpty(fragment.actId)) {
            fragment.hideAnnounce();
            return;
        }
        LotteryAnnounceMessage task = new LotteryAnnounceMessage(fragment.actId, new AnnounceCallback(fragment));
        HttpManager.sendRequest(task);
    }

    static void showAnnounce(MallLotteryFragment fragment, ArrayList list) {
        // A null or empty list, or a missing flipper, falls through to hideAnnounce at the end.
        if (list != null && !list.isEmpty() && fragment.announceFlipper != null) {
            for (AnnounceInfo info : (ArrayList<AnnounceInfo>) list) {
                View flipView = LayoutInflater.from(BloodEyeApplication.getContext())
                        .inflate(R.layout.market_luck_announce_view, null);
                TextView name = (TextView) flipView.findViewById(R.id.name);
                TextView content = (TextView) flipView.findViewById(com.vk.sdk.R.id.content);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Two non-breaking spaces come first. The image span below covers only index 0,
                // and the second space stays as the gap before the nickname.
                builder.append("\u00a0\u00a0");
                builder.append(info.nickName);
                // The leading space is replaced by the icon
                builder.setSpan(new ImageSpan(BloodEyeApplication.getContext().getApplicationContext(),
                                Commons.getIconRes(info.iconType), ImageSpan.ALIGN_BOTTOM), 0, 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                name.setText(builder);
                content.setText(info.actionText + " " + info.prizeName);
                // Views are appended to the flipper, one per announcement, and flipping starts
                // after all are added.
                fragment.announceFlipper.addView(flipView);
            }
            fragment.announceFlipper.setVisibility(View.VISIBLE);
            fragment.announceFlipper.startFlipping();
            return;
        }
        fragment.hideAnnounce();
    }

    static void releaseDialogLock(MallLotteryFragment fragment, ExclusiveDialogBaseManager.ExclusiveDialogLock lock) {
        if (lock != null) {
            lock.unlock(fragment);
        }
    }

    /**
     * Generic erasure lets a checked Throwable be thrown without being declared. The
     * RuntimeException return type is never actually produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The wheel has stopped on the draw's awards: the result dialog shows them (or the error, when the
     * first award's id is -1).
     */
    static final class WheelAwardListener implements LuckyView.AwardInterface {
        final MallLotteryFragment fragment;

        WheelAwardListener(MallLotteryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onAward(ArrayList<LuckyView.AwardInfo> awards) {
            MallLotteryFragment.showDrawResult(fragment, awards);
        }
    }

    /**
     * A draw button was tapped: the draw of that many turns is requested for the activity, and its
     * reply goes back to the wheel through the listener it handed over (which onDestroy drops, so a
     * late reply reaches no wheel). The reply's returnGold is the balance after the draw.
     */
    static final class DrawRequestListener implements LuckyView.DrawClickListener {
        final MallLotteryFragment fragment;

        DrawRequestListener(MallLotteryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onDrawClick(int count, LuckyView.DoDrawListener listener) {
            // Stored before sending so the reply reaches the wheel of the latest tap. onDestroy
            // clears it to drop replies.
            fragment.drawListener = listener;
            HttpManager.send(new DrawMsg(fragment.actId, new AsyncActionCallback() {
                @Override
                public void onResult(final int result, final Object obj) {
                    // The reply is applied on the main thread through mainHandler, with liveness
                    // and listener checked at run time.
                    fragment.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LuckyView.DoDrawListener wheel = fragment.drawListener;
                            if (wheel == null || !fragment.isActivityAlive()) {
                                return;
                            }
                            // Success means result code 1 with a DrawMsg.Result. A null or empty
                            // drawList, or any other outcome, makes the wheel run onDrawFailed.
                            DrawMsg.Result draw = result == 1 && obj instanceof DrawMsg.Result ? (DrawMsg.Result) obj : null;
                            if (draw != null && draw.drawList != null && !draw.drawList.isEmpty()) {
                                // The balance is updated before the wheel gets the awards, so the
                                // listener sees the new coin count first.
                                MallLotteryFragment.updateCoinCount(fragment, draw.returnGold);
                                wheel.onDrawResult(draw.drawList);
                            } else {
                                wheel.onDrawFailed();
                            }
                        }
                    });
                }
            }, count));
        }
    }

    /**
     * The lottery's activity info: on the main thread the spinner goes, then the wheel is bound and
     * the announcements are loaded, or the network error view shows when the request fails.
     */
    static final class LotteryInfoCallback implements AsyncActionCallback {
        final MallLotteryFragment fragment;

        LotteryInfoCallback(MallLotteryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResult(final int result, final Object objParam) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replies arriving after the activity is gone are ignored, leaving the views
                    // untouched.
                    if (!fragment.isActivityAlive()) {
                        return;
                    }
                    fragment.loadingView.setVisibility(View.GONE);
                    // Announcements are requested only after a successful bind, because
                    // loadAnnounce needs the actId set there.
                    if (result == 1 && objParam instanceof LotteryInfoMessage.Result) {
                        MallLotteryFragment.bindLotteryInfo(fragment, (LotteryInfoMessage.Result) objParam);
                        MallLotteryFragment.loadAnnounce(fragment);
                    } else {
                        fragment.errorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The lottery's announcements: shown in the flipper on the main thread, or the bar hidden when the
     * request fails.
     */
    static final class AnnounceCallback implements AsyncActionCallback {
        final MallLotteryFragment fragment;

        AnnounceCallback(MallLotteryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResult(final int result, final Object objParam) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!fragment.isActivityAlive()) {
                        return;
                    }
                    // Any failure or non-list payload hides the announcement bar.
                    if (result == 1 && objParam instanceof ArrayList) {
                        MallLotteryFragment.showAnnounce(fragment, (ArrayList) objParam);
                    } else {
                        fragment.hideAnnounce();
                    }
                }
            });
        }
    }

    /**
     * The draw result dialog is gone: the next result may show.
     */
    static final class ResultDismissListener implements DialogInterface.OnDismissListener {
        final MallLotteryFragment fragment;

        ResultDismissListener(MallLotteryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Releasing the lock lets the next draw result open its own dialog.
            MallLotteryFragment.releaseDialogLock(fragment, fragment.dialogLock);
        }
    }
}
