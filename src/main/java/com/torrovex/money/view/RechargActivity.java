/*
 * Hosts the recharge flow as a screen of its own: onCreate reads the launch source from the
 * intent, builds a LiveRechargeManager with this activity's listener and starts it. The manager
 * then calls back through that listener to toggle a progress view or to place a native or web
 * recharge fragment in the content container. The static helpers build the launch intents whose
 * extras onCreate reads. finish sets RESULT_OK with action "action_pay", back first unwinds an
 * active Google Pay step, and onDestroy clears the manager's handler and references.
 */
package com.torrovex.money.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.cmlive.activity.fragment.WebViewFragmentEventCallback;
import com.cmcm.util.UaHelper;
import com.torrovex.money.LiveRechargeManager;
import com.vk.sdk.R;

/**
 * 充值的独立界面, 可展示WebView或原生充值页面.
 */

public class RechargActivity extends BaseActivity  {
    private View loadingView;

    private LiveRechargeManager rechargeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cmcm.live.R.layout.activity_recharge);
        loadingView = findViewById(com.cmcm.live.R.id.recharge_loading);
        int eventSource = 0;
        short sensorsKey = 0;

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults are source 1 and sensor key 0; createIntent and startRechargeWithSource put
            // no sensor key, so those launches read 0.
            eventSource = intent.getIntExtra("source", 1);
            sensorsKey = intent.getShortExtra("sensor_source_key", (short) 0);
        }

        // The listener passed here is a field initializer, so it already exists when onCreate
        // runs.
        rechargeManager = new LiveRechargeManager(rechargeListener, false, getIntent());

        rechargeManager.setRechargeParams(eventSource, sensorsKey, "", "");

        rechargeManager.billingContext.readFromIntent(intent);
        // Negative report sources read from the intent are clamped to 0.
        if (rechargeManager.billingContext.reportSource <= 0) {
            rechargeManager.billingContext.reportSource = 0;
        }

        rechargeManager.startRecharge();
        
        // Cancelled is only the starting result; finish replaces it with RESULT_OK.
        super.setResult(RESULT_CANCELED);
        
        BloodEyeApplication.getApp().getApplicationContext();
        UaHelper.init();
        UaHelper.onEvent("enter_recharge_page");
    }

    /**
     * Callbacks the manager uses to drive this screen; isActive and canShowRecharge return true
     * unconditionally.
     */
    private LiveRechargeManager.RechargeListener rechargeListener = new LiveRechargeManager.RechargeListener() {

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean canShowRecharge() {
            return true;
        }

        @Override
        public void setProgressVisible(boolean isVisible) {
            if (loadingView == null) {
                return;
            }
            if (isVisible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showRechargeFragment(RechargeBaseFragment rechargeBaseFragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // Native recharge fragments go on the back stack so onBackPressed can pop back from
            // them. commitAllowingStateLoss lets the swap happen even after state is saved, at the
            // cost of it being lost if the activity is restored.
            ft.replace(R.id.content, rechargeBaseFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        @Override
        public void showWebFragment(WebViewFragment webViewFragment) {
            RechargActivity activity = RechargActivity.this;
            // Skips the swap on a finishing or destroyed activity. The web fragment's close
            // callback finishes the whole activity, and this fragment is not added to the back
            // stack.
            if (webViewFragment == null || activity.isFinishing()
                    || activity.isDestroyed() || activity.destroyed) {
                return;
            }

            if (webViewFragment instanceof WebViewFragment) {
                WebViewFragment fragment = (WebViewFragment )webViewFragment;
                fragment.eventCallback = new WebViewFragmentEventCallback() {
                    @Override
                    public void onClose() {
                        activity.finish();
                    }
                };
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content, webViewFragment);
            ft.commitAllowingStateLoss();
        }

        @Override
        public void showNewRechargeFragment(NewRechargeFragment fragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content, fragment);
            ft.commitAllowingStateLoss();
        }
    };

    /**
     * Builds an intent carrying source 5 and the launch time, for the caller to start.
     */
    public static Intent createIntent(Context context, int srcType, String srcName) {
        Intent intent = BaseActivity.createIntent(context, RechargActivity.class, (byte) 0);
        intent.putExtra("source", 5);
        intent.putExtra("launchBeginTime", System.currentTimeMillis());
        intent.putExtra("srcType", srcType);
        intent.putExtra("srcName", srcName);
        return intent;
    }

    public static void startRecharge(Activity activity, int requestCode, short sensorSource, int srcType) {
        Intent intent = new Intent(activity, RechargActivity.class);

        intent.putExtra("extra_override_pending_transition_oncreate", false);
        intent.putExtra("source", 1);
        intent.putExtra("sensor_source_key", sensorSource);
        intent.putExtra("launchBeginTime", System.currentTimeMillis());

        intent.putExtra("srcType", srcType);
        intent.putExtra("srcName", (String)null);

        // A negative request code starts the screen without expecting a result.
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startRechargeWithSource(Activity activity, int requestCode, int eventSource, int srcType, String srcName) {
        Intent intent = new Intent(activity, RechargActivity.class);

        intent.putExtra("extra_override_pending_transition_oncreate", false);
        intent.putExtra("source", eventSource);

        intent.putExtra("launchBeginTime", System.currentTimeMillis());

        intent.putExtra("srcType", srcType);
        intent.putExtra("srcName", srcName);

        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes whose upper 16 bits are zero reach the manager's recharge fragment;
        // codes with higher bits set, as androidx uses for fragment-started requests, are left to
        // super. Example: 1001 >> 16 is 0 and is forwarded, while 0x10001 >> 16 is 1 and is not.
        if ((requestCode >> 16) == 0) {
            if (rechargeManager != null) {
                if (rechargeManager.rechargeFragment != null) {
                    rechargeManager.rechargeFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.setAction("action_pay");
        setResult(RESULT_OK, intent);
        
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (rechargeManager != null) {
            // While a Google Pay step is marked active, back clears the flag and pops the back
            // stack instead of closing the screen.
            if (rechargeManager.googlePaying == true) {
                rechargeManager.googlePaying = false;

                FragmentManager manager = getSupportFragmentManager();
                manager.popBackStack();
                return;
            }
        }

        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears queued handler messages so none run against the destroyed activity, then drops
        // the manager.
        if (rechargeManager != null) {
            if (rechargeManager.mainHandler != null) {
                rechargeManager.mainHandler.removeCallbacksAndMessages(null);
                rechargeManager.mainHandler = null;
            }
            if (rechargeManager.intent != null) {
                rechargeManager.intent = null;
            }
            rechargeManager = null;
        }
    }


    public interface PageListener {
        boolean canGoBack();

        void onPageReady();
    }
}
