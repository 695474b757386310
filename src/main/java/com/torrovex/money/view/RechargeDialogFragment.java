/*
 * Bottom-anchored dialog that hosts recharge pages in its fragment_container. The static factories
 * record the source type, source name and start time, and choose between a full-height cancelable
 * dialog and a compact, non-cancelable, wrap-content one. onViewCreated creates a
 * LiveRechargeManager whose listener shows the fragments it produces through showFragment. Each
 * recharge fragment gets a result listener that forwards its events to the
 * OnRechargeResunltListener set on this dialog. Activity results and balance refreshes are routed
 * to the manager's current recharge fragment.
 */
package com.torrovex.money.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.cmlive.activity.fragment.WebViewFragmentEventCallback;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.UaHelper;
import com.torrovex.money.LiveRechargeManager;
import com.torrovex.money.RechargeBaseDialogFragment;

public class RechargeDialogFragment extends RechargeBaseDialogFragment {

    private View contentView;

    private int srcType;

    private String srcName;

    private long startTime;

    private short channelType;

    private LiveRechargeManager rechargeManager = null;

    private View progressView;

    /**
     * Set false only by newCompactInstance. It decides both setCancelable and whether a touch
     * outside the dialog cancels it.
     */
    private boolean isDismissable = true;

    /**
     * Full height gives MATCH_PARENT for both the window and the container, compact gives
     * WRAP_CONTENT. The flag is also what canShowRecharge returns.
     */
    private boolean isFullHeight = true;

    private RechargeBaseDialogFragment.OnRechargeResunltListener resultCallback;

    public static RechargeDialogFragment newInstance(int srcType, String srcName){
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.startTime = System.currentTimeMillis();
        fragment.srcType = srcType;
        fragment.srcName = srcName;
        return fragment;
    }

    /**
     * Compact variant: the user cannot cancel it by back or an outside touch, and canShowRecharge
     * reports false to the manager.
     */
    public static RechargeDialogFragment newCompactInstance(int srcType, String srcName){
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.startTime = System.currentTimeMillis();
        fragment.srcType = srcType;
        fragment.srcName = srcName;
        fragment.isDismissable = false;
        fragment.isFullHeight = false;
        return fragment;
    }

    /**
     * True only when the recharge_home_live_show setting in recharge_home_channels equals 1. The
     * passed default of 0 makes it false whenever the default is used.
     */
    public static boolean isLiveShowEnabled() {
        int expectedSetting = 1;

        Integer.valueOf(2);

        int showSetting = CloudConfigExtra.getIntValue("recharge_home_channels", "recharge_home_live_show", 0);

        boolean isEnabled = expectedSetting == showSetting;

        return isEnabled;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.christmasResultDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applied here and not in the factories because the Dialog exists only once the
        // DialogFragment has created it.
        setCancelable(isDismissable);
        getDialog().setCanceledOnTouchOutside(isDismissable);

        contentView = inflater.inflate(R.layout.fragment_dialog_recharge, container, false);

        Window window = getDialog().getWindow();
        window.getDecorView().setPaddingRelative(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with the full screen width makes the dialog span the bottom edge; the
        // height follows isFullHeight.
        params.gravity = Gravity.BOTTOM;
        params.width = DimenUtils.getScreenWidth();
        params.height = isFullHeight ? WindowManager.LayoutParams.MATCH_PARENT: WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.bonus_dialog_anim);
        window.setAttributes(params);

        progressView = contentView.findViewById(R.id.layout_recharge_progress);

        // Writes the launch source (2), the current time and this dialog's source type and name
        // into the host activity's own Intent, where any later reader of that Intent will see
        // them.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            intent.putExtra("source", 2);
            intent.putExtra("launchBeginTime", System.currentTimeMillis());
            intent.putExtra("srcType", srcType);
            intent.putExtra("srcName", srcName);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup container = (ViewGroup) contentView.findViewById(R.id.fragment_container);
        if (container != null && container.getLayoutParams() != null) {
            container.getLayoutParams().height = isFullHeight ? ViewGroup.LayoutParams.MATCH_PARENT: ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The channel must already be set through setChannelId, because it is passed to
        // setRechargeParams here. The billing context's report source, scene and launch time are
        // filled in before startRecharge, so reporting from the first step carries them.
        rechargeManager = new LiveRechargeManager(rechargeListener, true, null);
        rechargeManager.setRechargeParams(
                2,
                channelType, titleText, subtitleText);
        rechargeManager.billingContext.reportSource = srcType;
        rechargeManager.billingContext.reportScene = srcName;
        rechargeManager.billingContext.launchBeginTime = startTime;
        rechargeManager.startRecharge();

        BloodEyeApplication.getInstance().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.report("enter_recharge_page");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void notifyRechargeSuccess() {
        if (rechargeManager != null) {
            if (rechargeManager.rechargeFragment != null) {
                rechargeManager.rechargeFragment.showLoading();
            }
        }
    }

    @Override
    public final void refreshBalance() {
        if (rechargeManager != null && rechargeManager.rechargeFragment != null
                && rechargeManager.rechargeFragment.presenter != null) {
            rechargeManager.rechargeFragment.presenter.refreshUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes whose upper 16 bits are zero are forwarded. For example, 1001 >> 16
        // is 0 and is passed to the recharge fragment, while 65537 >> 16 is 1 and any negative
        // code gives -1, so neither is forwarded.
        if ((requestCode >> 16) == 0) {
            if (rechargeManager != null) {
                if (rechargeManager.rechargeFragment != null) {
                    rechargeManager.rechargeFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public final void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public final void setChannelId(short channelId) {
        channelType = channelId;
    }

    @Override
    public final void setRechargeResultListener(OnRechargeResunltListener listener) {
        resultCallback = listener;
    }

    /**
     * Does nothing once the activity is finishing or destroyed, or when this dialog is not added,
     * because the child fragment manager cannot take a transaction then.
     */
    private void showFragment(Fragment fragment) {
        if (getActivity() == null || getActivity().isFinishing()
                || getActivity().isDestroyed() || !isAdded()) {
            return;
        }

        // A web page shown here closes the whole dialog from its onClose, not just its own
        // fragment.
        if (fragment instanceof WebViewFragment) {
            ((WebViewFragment) fragment).eventCallback = new WebViewFragmentEventCallback() {
                @Override
                public final void onClose() {
                    RechargeDialogFragment.this.dismiss();
                }
            };
        }

        // Each page replaces the container and is added to the back stack, which lets the base
        // fragment's back handler pop it. commitAllowingStateLoss avoids an exception when
        // committing after state is saved, at the cost of that transaction possibly not being
        // restored.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private LiveRechargeManager.RechargeListener rechargeListener = new LiveRechargeManager.RechargeListener() {
        @Override
        public final void showRechargeFragment(RechargeBaseFragment fragment) {
            // Bridges the fragment's events to this dialog's result callback; callbacks are
            // dropped when no callback is set.
            fragment.setResultListener(new RechargeBaseFragment.RechargeResultListener() {
                @Override
                public final void onSuccess() {
                    if (resultCallback != null) {
                        resultCallback.onSuccess();
                    }
                }

                @Override
                public final void onFailure(int code) {
                    // Only the fact of failure is forwarded; the error code is not passed to the
                    // callback.
                    if (resultCallback != null) {
                        new StringBuilder().append(code);
                        resultCallback.onFailed();
                    }
                }

                @Override
                public final void onMessage(String msg) {
                    if (resultCallback != null) {
                        resultCallback.onMessage(msg);
                    }
                }

                @Override
                public final void onNotice(String msg) {
                    if (resultCallback != null) {
                        resultCallback.onNotice(msg);
                    }
                }

                // Dismisses only while the activity is alive. This is what the base fragment's
                // hideLoading ends up triggering.
                @Override
                public final void onDismiss() {
                    if (RechargeDialogFragment.this.getActivity() != null
                            && !RechargeDialogFragment.this.getActivity().isFinishing()
                            && !RechargeDialogFragment.this.getActivity().isDestroyed()) {
                        RechargeDialogFragment.this.dismiss();
                    }
                }

                @Override
                public final void onOrderResult(int totalGold, int balanceStr) {
                    if (resultCallback != null) {
                        resultCallback.onOrderResult(totalGold, balanceStr);
                    }
                }

                @Override
                public final void onFirstRechargeClick(String url) {
                    showFragment(WebViewFragment.newInstance(url, false, "", false, 0, null));
                }

                // Discount banners open in the same embedded web page route as first-recharge
                // banners.
                @Override
                public final void onDiscountClick(String url) {
                    onFirstRechargeClick(url);
                }
            });

            showFragment(fragment);
        }

        @Override
        public final void setProgressVisible(boolean visible) {
            if (progressView != null) {
                progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public final void showWebFragment(WebViewFragment fragment) {
            showFragment(fragment);
        }

        @Override
        public final boolean isActive() {
            return isLiveShowEnabled();
        }

        @Override
        public final boolean canShowRecharge() {
            return isFullHeight;
        }

        @Override
        public final void showNewRechargeFragment(NewRechargeFragment fragment) {
            showFragment(fragment);
        }
    };
}
