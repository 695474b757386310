/*
 * Base fragment for the personal profile page: it fetches page decoration and a fresh account
 * record, and opens the anchor page or the attribute editor. Both fetches report back through the
 * shared handler. Decoration results arrive as message 200 with the result code in arg1 and the
 * payload in obj. A stored account refresh arrives as message 202. The handler passes a message to
 * onMessage only while the host activity is alive, and onDestroy clears its queue. Subclasses
 * supply the behaviour through onMessage and refresh, which do nothing here. Which subclass is
 * used comes from create.
 */
package com.cmcm.user.personal.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.CalvaTraAppFlavor;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.EditAttribActivity;
import com.cmcm.user.checkin.presenter.utils.CheckInUtil;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.personal.bo.ClassifyBaseHelper;

public class MyAttributeBaseFragment extends BaseFra {
    /**
     * Set through setType; this class itself never reads it.
     */
    protected int type;
    protected ClassifyBaseHelper classifyHelper;
    /**
     * Lets only one account fetch run at a time; the callback clears it first, whatever the
     * result, so a failed fetch does not block later ones.
     */
    protected boolean requesting = false;
    /** When the profile row was last opened; taps within the debounce window after it are ignored. */
    private long lastClickTime;
    /**
     * Network callbacks may arrive on any thread, so results are posted here and reach onMessage
     * on the thread that owns this handler's looper. A message is dropped when the activity is
     * gone or the message is null.
     */
    protected Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (!isActivityAlive()) {
                return;
            }
            if (message == null) {
                return;
            }
            MyAttributeBaseFragment.this.onMessage(message);
        }
    };

    /**
     * The concrete fragment is chosen by the app flavor, not by this class.
     */
    public static MyAttributeBaseFragment create() {
        return CalvaTraAppFlavor.getAttributeFragment();
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * The callback only posts a message, so all handling happens in onMessage on the handler's
     * thread and is skipped if the activity has died meanwhile.
     */
    protected final void requestDecoration() {
        AccountActionUtil.fetchPageDecoration(AccountManager.getInstance().getAccountId(), "personal_page_decoration", CalvaTraCommonFlavor.getFlavorId(), new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object data) {
                if (MyAttributeBaseFragment.this.handler != null) {
                    Message message = MyAttributeBaseFragment.this.handler.obtainMessage();
                    message.what = 200;
                    message.arg1 = result;
                    message.obj = data;
                    MyAttributeBaseFragment.this.handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Does nothing while a fetch is in flight. Only a result of 1 with a non-null AccountInfo
     * updates the account and sends 202. Any other outcome just clears requesting, so subclasses
     * get no message for a failure.
     */
    protected final void requestAccountInfo() {
        if (!this.requesting) {
            this.requesting = true;
            AccountActionUtil.fetchAccountInfo(AccountManager.getInstance().getAccountId(), 1, new AsyncActionCallback() {
                @Override
                public final void onResult(int result, Object data) {
                    MyAttributeBaseFragment.this.requesting = false;
                    if (result == 1) {
                        AccountInfo accountInfo = (AccountInfo) data;
                        if (accountInfo != null) {
                            // keep the current login data on the refreshed account
                            accountInfo.loginType.code = AccountManager.getInstance().getCurrentInfo().loginType.code;
                            accountInfo.loginType.token = AccountManager.getInstance().getCurrentInfo().loginType.token;
                            AccountManager.getInstance().updateAccount(accountInfo);
                            // 202 carries no payload; receivers read the refreshed account from
                            // AccountManager.
                            MyAttributeBaseFragment.this.handler.sendEmptyMessage(202);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only a SUCCESS status calls refresh, which stays a no-op unless a subclass overrides it.
     */
    public void onEventMainThread(CheckInUtil.CheckInStatus checkInStatus) {
        if (checkInStatus == CheckInUtil.CheckInStatus.SUCCESS) {
            refresh();
        }
    }

    /**
     * The click time is stored only when a tap passes the debounce check, so the window runs from
     * the last accepted tap. For example, three quick taps open the anchor page once and post
     * event 1501 once.
     */
    protected final void openAnchorPage() {
        if (isActivityAlive()) {
            if (!CommonsSDK.isWithinDebounce(this.lastClickTime)) {
                PostALGDataUtil.postEvent(1501);
                this.lastClickTime = System.currentTimeMillis();
                AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
                AnchorAct.startWithAccount(this.hostActivity, AccountManager.getInstance().getAccountId(), null, 0, false, currentInfo);
            }
        }
    }

    /**
     * Posts event 1506 first. When the current account has isAgeHidden set, it opens
     * EditAttribActivity for result with request code 260 and reports a tracer event. Otherwise it
     * needs a connection: with one it refreshes the account through requestAccountInfo, and
     * without one it shows a network error toast.
     */
    protected final void openEditAttribute() {
        if (isActivityAlive()) {
            PostALGDataUtil.postEvent(1506);
            if (AccountManager.getInstance().getCurrentInfo().isAgeHidden) {
                Intent intent = new Intent(this.hostActivity, EditAttribActivity.class);
                this.hostActivity.startActivityForResult(intent, 260);
                new BaseTracerImpl("kewl_40005").report();
                return;
            }
            ApplicationDelegate.getContext();
            if (!NetworkUtil.isConnected()) {
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.tips_network_error, 0);
            } else {
                requestAccountInfo();
            }
        }
    }

    protected final void notifyVideoList() {
        ((VideoListActivity) this.hostActivity).mainHandler.sendEmptyMessage(401);
    }

    /**
     * Subclass hook. It is called from the handler only with a non-null message while the activity
     * is alive, and the default ignores every message.
     */
    protected void onMessage(Message message) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks and messages stops queued 200 or 202 results from
        // reaching onMessage after the fragment is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void refresh() {
    }

    /**
     * Passes -1 as the default when the config holds no value for this key.
     */
    public static int getNewFollowerDeltaCount() {
        return ConfigManager.getInstance().getIntValue("new_follower_delta_count", -1);
    }

    /**
     * Built on each call from the current web host, so a host change is picked up without caching.
     */
    public static String getAcademyUrl() {
        return ServerAddressUtils.getWebHost() + "/app/academy/dist/?source=myHome";
    }
}
