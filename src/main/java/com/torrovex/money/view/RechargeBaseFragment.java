/*
 * Base class for recharge pages: it turns a product choice into a Google Play purchase and reports
 * the outcome to a RechargeResultListener. The host first fills the source, channel, billing
 * context, reporter, live-mode and page-listener fields through the setters. onViewCreated then
 * copies those values into a new RechargePresenter, so any setter called after that point no
 * longer reaches the presenter. startPurchase checks billing availability and hands the commodity
 * to the presenter's pay manager. The pay manager's UI callbacks (purchase result, loading
 * changes) are passed on to the listener. The fragment is registered on the default EventBus from
 * onCreate until onDestroy.
 */
package com.torrovex.money.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.gpbilling.GPBillingHelper;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.payment.FirstRechargeResultEvent;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPBillingReporter;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.RechargePresenter;
import com.torrovex.money.message.PayFailedMessage;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.IabResult;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RechargeBaseFragment extends BaseFra implements BasePayMgr.UICallback, RechargeViewInterface {

    protected int srcType;

    protected String fromPage;

    protected String fromSource;

    protected short channelType;

    /**
     * Shared flag for subclasses; this class never reads or changes it.
     */
    protected AtomicBoolean isProcessing = new AtomicBoolean(false);

    protected View rootView = null;
    protected View progressView = null;
    protected TextView messageView = null;

    protected GPBillingReporter billingReporter;

    protected boolean isLiveMode;

    protected GPBillingReporter.GPBillingUIDataContext billingDataContext;

    protected RechargActivity.PageListener pageListener;

    protected RechargePresenter presenter;

    public final void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public final void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister at the end of onDestroy; if either call is missing, the bus
        // keeps a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(FirstRechargeResultEvent event) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this fragment twice, once as the pay-manager UI callback and once as
        // the recharge view. It snapshots the setter-provided fields at this moment.
        presenter = new RechargePresenter(
                getActivity(),
                new Handler(),
                isLiveMode,
                srcType,
                channelType,
                fromSource,
                fromPage,
                billingDataContext,
                billingReporter,
                this,
                this);
    }

    public final void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public final void setChannelType(short channelType) {
        this.channelType = channelType;
    }

    public final void setBillingReporter(GPBillingReporter billingReporter) {
        this.billingReporter = billingReporter;
    }

    public final void setBillingDataContext(GPBillingReporter.GPBillingUIDataContext billingDataContext) {
        this.billingDataContext = billingDataContext;
    }

    public final void setLiveMode(boolean liveMode) {
        this.isLiveMode = liveMode;
    }

    public final void setPageListener(RechargActivity.PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Starts a purchase only when a presenter exists and reports it can pay. If Google Play
     * billing is unavailable, the failure is reported and surfaced, and nothing is bought.
     * Otherwise the commodity becomes the presenter's selected one and goes to the pay manager.
     */
    protected final void startPurchase(Commodity commodity) {
        if (commodity == null) {
            return;
        }

        RechargePresenter presenter = this.presenter;
        if (presenter != null && commodity != null && presenter.canPay()) {
            // In these scenes the failure is shown here instead of by the billing helper
            boolean handleFailure = RechargeBaseDialogFragment.isTypeOneOrThree()
                    || RechargeBaseDialogFragment.isTypeTwoOrThreeWithText(presenter.getProductName())
                    || RechargeBaseDialogFragment.isTypeFour()
                    || RechargeBaseDialogFragment.isTypeFive();

            // On this path a PayFailedMessage with code 4901 is sent only for type one, three or
            // four scenes. Type four shows a toast and opens the chat screen, while the other
            // handled scenes show failed tips of kind 1. The failure is always reported to the
            // billing reporter when a pay manager exists.
            if (!GPBillingHelper.isAvailable(presenter.activity, !handleFailure)) {
                if (RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeFour()) {
                    PayFailedMessage message = new PayFailedMessage(commodity.productId, 4901, "Google service is unavailable! ");
                    HttpManager.send(message);
                }
                if (handleFailure) {
                    if (RechargeBaseDialogFragment.isTypeFour()) {
                        ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.recharge_failed, 1);
                        LetterChatAct.launch(presenter.activity);
                    } else {
                        presenter.showFailedTips(1);
                    }
                }
                if (presenter.payMgr != null) {
                    int errorCode = GPBillingHelper.getErrorCode(presenter.activity);
                    presenter.payMgr.getBillingReporter().reportFailure(commodity.productId, commodity.moneyDesc, commodity.gold, commodity.money,
                            4901L, presenter.payMgr.errorCode,
                            "Google service is unavailable! ECODE(" + errorCode + ") " + presenter.getClass().getCanonicalName());
                }
                // Returning here keeps the unavailable-service case from reaching
                // onCommodityLoaded.
                return;
            }

            if (presenter.payMgr != null) {
                // Recorded before the purchase starts because onPurchaseResult and showLoading
                // later read the gold amount from this selection.
                presenter.selectedCommodity = commodity;
                // Tracks step 1 of the purchase, tagged with the product id, the pay manager's
                // current error code and the current user's uid.
                BaseTracer tracer = new BaseTracerImpl("kewl_160002").putString("kid", commodity == null ? "null" : commodity.productId);
                tracer.putInt("result", presenter.payMgr.errorCode);
                BaseTracer stepTracer = tracer.putString("userid2", AccountManager.getInstance().getCurrentInfo().uid);
                stepTracer.putInt("step", 1);
                stepTracer.report();
                // The pay context must be attached before onCommodityLoaded so the purchase
                // carries the presenter's UI data context.
                presenter.payMgr.payContext = presenter.uiDataContext;
                presenter.payMgr.onCommodityLoaded(commodity);
            }
        }
    }

    /**
     * On success the listener gets the selected commodity's gold, parsed as an int (a non-numeric
     * gold string throws NumberFormatException), and the account's current gold count. On failure
     * it gets the IabResult response code, or -10000 when no result was supplied.
     */
    @Override
    public void onPurchaseResult(boolean success, IabResult result, int resultCode, String extraMsg, BasePayMgr.PayTransBean payTransBean) {
        if (success) {
            if (resultListener != null && presenter != null && presenter.selectedCommodity != null) {
                resultListener.onOrderResult(Integer.parseInt(presenter.selectedCommodity.gold), AccountManager.getInstance().getCurrentInfo().goldCount);
            }
        } else {
            if (resultListener != null) {
                int code = result != null ? result.responseCode : -10000;
                String message = "";

                if (result != null) {
                    message = result.message + result.detail;
                }

                resultListener.onFailure(code);
            }
        }
    }

    /**
     * Each view is updated only if it exists; the message text is set even when the progress view
     * is being hidden.
     */
    @Override
    public final void onLoadingChanged(boolean visible, String msg) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    /**
     * Calls the listener's onSuccess, but only when a commodity has been selected.
     * RechargeDialogFragment.notifyRechargeSuccess reaches this method.
     */
    @Override
    public void showLoading() {
        if (resultListener != null && presenter != null && presenter.selectedCommodity != null) {
            Integer.parseInt(presenter.selectedCommodity.gold);
            AccountManager.getInstance();
            resultListener.onSuccess();
        }
    }

    /**
     * Passes the hide to the listener as onDismiss; in RechargeDialogFragment that closes the
     * whole dialog.
     */
    @Override
    public final void hideLoading() {
        if (resultListener != null) {
            resultListener.onDismiss();
        }
    }

    /**
     * Callbacks through which a recharge page reports to its host; RechargeDialogFragment forwards
     * most of them to its own result listener.
     */
    public interface RechargeResultListener {
        void onSuccess();

        void onFailure(int code);

        void onDismiss();

        void onOrderResult(int total, int balance);

        void onMessage(String message);

        void onNotice(String message);

        /** 小窗中点了首充或限时优惠的横幅，url 为其页面。 */
        void onFirstRechargeClick(String url);

        void onDiscountClick(String url);
    }

    protected RechargeResultListener resultListener;

    public final void setResultListener(RechargeResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Refreshes user info each time the page comes back, so the balance shown is current after
     * leaving for the billing flow.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.refreshUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to super only when the pay manager has handled the result
        if (presenter != null &&
                presenter.payMgr != null &&
                presenter.payMgr.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the pay manager and dismisses any open tips dialog, so neither outlives the
        // fragment.
        super.onDestroy();

        if (presenter != null) {
            if (presenter.payMgr != null) {
                presenter.payMgr.onDestroy();
            }
            if (presenter.tipsDialog != null) {
                presenter.tipsDialog.dismiss();
            }
        }

        if (pageListener != null) {
            pageListener = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Back first pops this fragment's manager's back stack when the page listener allows it, then
     * tells the listener the page is ready. Otherwise it closes the host: the parent
     * RechargeDialogFragment if there is one, else the RechargActivity or other BaseActivity, and
     * only while the activity is alive.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (pageListener != null && pageListener.canGoBack()) {
                getFragmentManager().popBackStack();
                pageListener.onPageReady();
            } else {
                if (isActivityAlive() && getParentFragment() != null && getParentFragment() instanceof RechargeDialogFragment) {
                    ((RechargeDialogFragment) getParentFragment()).dismiss();
                } else if (isActivityAlive() && getActivity() instanceof RechargActivity) {
                    ((RechargActivity) getActivity()).finish();
                } else if (isActivityAlive() && getActivity() instanceof BaseActivity) {
                    getActivity().finish();
                }
            }
        }
    };
}
