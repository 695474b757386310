/*
 * Shows a paged list of users, each with a push-notice switch, loaded from the server through
 * pull-to-refresh and scroll-to-end paging. Network callbacks turn results into Messages for the
 * activity's handler: what 100 carries list pages and what 101 carries switch results. The handler
 * then updates the shared page, loading and hasMore fields and the adapter's item list. A tap on a
 * row's switch comes back here as a switch request, and the item's status changes only when the
 * server reply succeeds. Opening the page and each successful switch report a tracker event.
 */
package com.cmcm.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.notification.adapter.RichNoticeAdapter;
import com.cmcm.notification.bean.RichItemInfo;
import com.cmcm.notification.message.RichNoticeListMessage;
import com.cmcm.notification.message.RichNoticeSwitchMessage;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.keniu.security.util.MyAlertDialog;

import java.util.ArrayList;

/**
 * 富用户推送设置
 */
public class RichNoticeSettingAct extends BaseActivity {
    private View tipIcon;
    private RecyclerView recyclerView;
    private RichNoticeAdapter adapter;

    SwipeRefreshLayout refreshLayout;
    private View emptyView;

    /**
     * Next page to request. Refresh and the initial load reset it to 1, and it advances only after
     * a successful load that reports more data.
     */
    int page = 1;
    /**
     * Set by loadRichList and cleared only in the what-100 branch of the handler, on success or
     * failure. It keeps refresh and scroll paging from starting overlapping list requests.
     */
    boolean loading;
    /**
     * Starts false, so scroll paging stays off until a first successful page reports that more
     * exists, or until a load fails.
     */
    boolean hasMore;
    /**
     * Non-null only while the tip dialog exists. Further taps on the tip icon then do nothing
     * instead of stacking dialogs.
     */
    MyAlertDialog dialog;

    public static void start(Context context) {
        // A null context returns silently without starting anything.
        if (context == null) {
            return;
        }
        context.startActivity(BaseActivity.createIntent(context, RichNoticeSettingAct.class, (byte) 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_notification_setting_rich);

        ActCustomTitleLayout titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        titleLayout.withTitleBack()
                .withTitleText()
                .setTitleText(getString(R.string.rich_notice_title));

        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.TitleClickListener() {
                                              @Override
                                              public void onComponentClick(ClickAction clickAction) {
                                                  switch (clickAction) {
                                                      case BACK_CLICK: {
                                                          finish();
                                                          break;
                                                      }
                                                      case TEXT_CLICK: {

                                                          break;
                                                      }
                                                  }

                                              }
                                          }
        );

        tipIcon = findViewById(R.id.notice_tip_icon);
        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog == null) {
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(RichNoticeSettingAct.this);
                    builder.setMessage(R.string.rich_notice_tip);
                    builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog = builder.create();
                    // Allow the tip dialog to be created again once it is closed
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog = null;
                        }
                    });
                    dialog.show();
                }
            }
        });
        emptyView = findViewById(R.id.empty_layout);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running starts nothing new. The spinner is stopped when
                // that running load's result reaches the handler.
                if (!loading) {
                    page = 1;
                    loadRichList();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.content_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager()).findLastVisibleItemPosition();
                    // This is the index of the last item, not the count. With 20 items it is 19,
                    // so paging starts when item 19 is visible and scrolling has stopped. With no
                    // items both values are -1, which the -1 check excludes.
                    int itemCount = recyclerView.getLayoutManager().getItemCount() - 1;

                    if (lastVisibleItemPosition != -1 && lastVisibleItemPosition == itemCount) {
                        if (hasMore && !loading) {
                            showLoading2();
                            loadRichList();
                        }
                    }
                }
            }
        });
        adapter = new RichNoticeAdapter(this);
        adapter.changeListener = new RichNoticeAdapter.OnNoticeChangeListener() {
            @Override
            public void onNoticeChanged(String uid, int status) {
                // The switch is not flipped locally. The indicator stays until the what-101 result
                // arrives, and only a successful result changes the item.
                showLoading2();
                RichNoticeSwitchMessage switchMessage = new RichNoticeSwitchMessage(
                        uid, status, new AsyncActionCallback() {
                    @Override
                    public void onResult(int error, Object obj) {
                        // The result is forwarded to the handler so that view and adapter changes
                        // happen in handleMessage. arg1 holds the error code, and the handler
                        // treats 1 as success.
                        Message message = Message.obtain();
                        message.what = 101;
                        message.arg1 = error;
                        message.obj = obj;
                        handler.sendMessage(message);
                    }
                });
                HttpManager.getInstance().send(switchMessage);
            }
        };
        recyclerView.setAdapter(adapter);

        // Posting delays the first load until the layout is attached, so the refresh spinner can
        // be shown for it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                if (!loading) {
                    page = 1;
                    loadRichList();
                }
            }
        });

        // Act 1 marks opening the page; it has no target uid and a zero amount.
        reportReminder(1, "", 0);
    }

    /**
     * Requests the page held in the page field. The callback sends that page number in arg2, so
     * the handler can tell a first page, which replaces the list, from a later one, which is
     * appended.
     */
    final void loadRichList() {
        loading = true;
        RichNoticeListMessage message = new RichNoticeListMessage(page, new AsyncActionCallback() {
            @Override
            public void onResult(int error, Object obj) {
                Message message = Message.obtain();
                message.what = 100;
                message.arg1 = error;
                message.arg2 = page;
                message.obj = obj;
                handler.sendMessage(message);
            }
        });
        HttpManager.getInstance().send(message);
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity. All
     * changes to page, loading, hasMore and the adapter from network results happen here.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity is finishing or destroyed are dropped, so no
            // view is touched.
            if (msg == null || isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 100: {
                    if (msg != null) {
                        // A load may be shown by the swipe spinner or by showLoading2, so both
                        // indicators are hidden here.
                        refreshLayout.setRefreshing(false);
                        hideLoading2();
                        loading = false;
                        int error = msg.arg1;
                        int fromPage = msg.arg2;
                        Object obj = msg.obj;
                        // Success requires error code 1 together with a Result object. Anything
                        // else falls to the error toast.
                        if (error == 1 && obj != null
                                && obj instanceof RichNoticeListMessage.Result) {
                            RichNoticeListMessage.Result result =
                                    (RichNoticeListMessage.Result) msg.obj;
                            hasMore = result.hasMore;
                            // The page advances only when the server reports more. With hasMore
                            // false, the scroll listener will not request again.
                            if (hasMore) {
                                ++page;
                            }
                            // An empty first page clears items from an earlier load and shows the
                            // empty view.
                            if (fromPage == 1 && (result.items == null || result.items.isEmpty())) {
                                adapter.items.clear();
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.VISIBLE);
                                return;
                            }
                            ArrayList<RichItemInfo> list = result.items;
                            if (list != null) {
                                // Page 1 replaces the list and later pages append to it. For
                                // example, 20 items on page 1 and 15 on page 2 give 35 rows.
                                if (fromPage == 1) {
                                    adapter.items.clear();
                                }
                                adapter.items.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // On failure page is not advanced and hasMore becomes true. Scrolling
                            // to the end again retries the same page.
                            hasMore = true;
                            ToastUtils.showResource(
                                    BloodEyeApplication.getAppContext(), R.string.tips_network_error,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
                case 101: {
                    if (msg != null) {
                        hideLoading2();
                        int error = msg.arg1;
                        Object obj = msg.obj;
                        if (error == 1 && obj != null && obj instanceof RichNoticeSwitchMessage
                                .Result) {
                            RichNoticeSwitchMessage.Result result =
                                    (RichNoticeSwitchMessage.Result) msg.obj;
                            String uid = result.uid;
                            int logStatus = result.status;
                            // An empty uid updates nothing and reports nothing.
                            if (!TextUtils.isEmpty(uid)) {
                                if (adapter.items == null) {
                                    return;
                                }
                                // Only the first item with a matching uid is updated.
                                for (int i = 0; i < adapter.items.size(); i++) {
                                    RichItemInfo item = adapter.items.get(i);
                                    if (item != null) {
                                        if (TextUtils.equals(uid, item.uid)) {
                                            item.noticeStatus = logStatus;
                                            // Act 2 is reported when the new status is 1 and act 3
                                            // otherwise, with the item's contribution as the
                                            // amount.
                                            reportReminder(logStatus == 1 ? 2 : 3, item.uid,
                                                    item.contribution);
                                            break;
                                        }
                                    }
                                }
                                // The adapter is refreshed so the row's switch icon is redrawn
                                // from the new noticeStatus.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.tips_network_error,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that no queued result is handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds one kewl_daR_reminder event from the act code, the current account id, the target uid
     * and the amount. In this class act 1 means the page opened, 2 a switch turned on and 3 a
     * switch turned off.
     */
    private static void reportReminder(int act, String ruid, int diamond) {
        BaseTracer tracer = new BaseTracerImpl("kewl_daR_reminder");
        tracer.putInt("act", act);
        BaseTracer userTracer = tracer.putString("uid", AccountManager.getInstance().getAccountId())
                .putString("ruid", ruid);
        userTracer.putInt("diamond", diamond);
        userTracer.report();
    }
}
