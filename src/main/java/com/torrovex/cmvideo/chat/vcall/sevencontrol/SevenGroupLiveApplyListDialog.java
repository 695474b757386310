/*
 * Builds the dialog on the first showDialog and then reuses it, its views and its adapter; each
 * later showDialog shows it again and reloads the first page. The list arrives from the server in
 * pages: loadData sends an ApplyListMessage whose cursor is the last loaded applicant's applyId.
 * Its callback is posted to the activity's handler, where it replaces or extends applyList, hands
 * it to the adapter and redraws the title, the empty tip and the buttons. The apply and cancel
 * buttons, a tap on an applicant, and the dialog's show and dismiss events all go to the
 * OnDialogListener. Nothing here sends an apply itself.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ServerFrescoImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListMessage;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * The apply list of a seven-seat call as its audience sees it: who applies for a seat (a page at a
 * time, pulled from the end), and the user's own apply or cancel button; applyState is 0 before
 * applying, 1 while the apply waits and 2 once in the call.
 */
public class SevenGroupLiveApplyListDialog implements View.OnClickListener {
    /** Apply-list type of the seven-seat call, as the control's first fetch asks for it. */
    private static final String LIST_TYPE = "8";

    /**
     * Null until the first showDialog builds it, and never cleared afterwards; refresh does
     * nothing while it is null.
     */
    public MyAlertDialog dialog;
    /**
     * Set from the first page's state only while the user is neither in state 2 nor joined to the
     * call by the control; otherwise it is left as it is.
     */
    public int applyState;
    public List<GroupLiveApplyOrCancelData.ApplyUserInfo> applyList = new ArrayList<>();
    /**
     * The total the server reports with the first page, shown in the title. It can exceed
     * applyList's size because the list is paged, and it drops to 0 when a first-page load fails.
     */
    public int applyCount;
    /** An applicant's card was opened from the list, for detailUid; it stays open until dismissDetail. */
    public boolean detailShown;
    public String detailUid;
    private final BaseActivity activity;
    private final String vid;
    private final SevenVcallAudienceControl control;
    private final OnDialogListener listener;
    private final Handler handler;
    private View rootLayout;
    private TextView titleView;
    private PullToRefreshListView refreshListView;
    private TextView doButton;
    private TextView cancelButton;
    private TextView connectingView;
    private View connectingCover;
    private TextView nullTipView;
    private ServerFrescoImage nullImage;
    private NineVcallGroupLiveApplyAdapter adapter;

    public SevenGroupLiveApplyListDialog(BaseActivity activity, String vid, SevenVcallAudienceControl control, OnDialogListener listener) {
        this.activity = activity;
        this.vid = vid;
        this.control = control;
        this.listener = listener;
        // Server callbacks are posted to this handler, so applyList and the views change on its
        // thread rather than on the HTTP callback's thread.
        this.handler = HandlerUtils.getHandler(activity);
    }

    public final void showDialog() {
        // A dialog can't be shown for a missing or finishing activity, so nothing is built or
        // loaded.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only the first call inflates the layout and runs initViews, so the listeners and the
        // adapter are set up once.
        if (dialog == null) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity, R.style.hostBonusDialog);
            rootLayout = LayoutInflater.from(activity).inflate(R.layout.group_live_apply_list_layout, null);
            builder.setView(rootLayout).setCustomView(rootLayout);
            dialog = builder.create();
            dialog.initWindow();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });
            initViews();
        }
        dialog.show();
        // Every show reloads from the first page, which replaces whatever an earlier show had
        // loaded.
        refresh(true);
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The applicant whose card was opened is no longer applying: the card no longer counts as open. */
    public final void dismissDetail() {
        detailShown = false;
        detailUid = null;
    }

    private void initViews() {
        titleView = (TextView) rootLayout.findViewById(R.id.apply_title);
        refreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.apply_list);
        doButton = (TextView) rootLayout.findViewById(R.id.apply_do_btn);
        doButton.setOnClickListener(this);
        cancelButton = (TextView) rootLayout.findViewById(R.id.apply_cancel_btn);
        cancelButton.setOnClickListener(this);
        rootLayout.findViewById(R.id.apply_close_btn).setOnClickListener(this);
        nullTipView = (TextView) rootLayout.findViewById(R.id.apply_null_tip);
        connectingView = (TextView) rootLayout.findViewById(R.id.apply_connecting);
        connectingCover = rootLayout.findViewById(R.id.apply_connecting_cover);
        connectingCover.setOnClickListener(this);
        nullImage = (ServerFrescoImage) rootLayout.findViewById(R.id.apply_null_img);
        // Only pulling past the end of the list is enabled, which fires onPullUpToRefresh and
        // loads the page after the last applicant.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(false);
            }
        });
        adapter = new NineVcallGroupLiveApplyAdapter(activity);
        ((ListView) refreshListView.getRefreshableView()).setAdapter(adapter);
        adapter.applyClickListener = new NineVcallGroupLiveApplyAdapter.ApplyOnCliclListener() {
            @Override
            public void onApplyClick(GroupLiveApplyOrCancelData.ApplyUserInfo info) {
                // The list closes first, then the tapped applicant's uid is recorded as the open
                // card until dismissDetail clears it.
                dismiss();
                detailShown = true;
                detailUid = info.uid;
                if (listener != null) {
                    listener.onHeadClick(new HeadIcon(info.uid, info.nickname, info.face, null, 2, 0));
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.apply_do_btn) {
            // In the call already (state 2) there is nothing to apply for.
            if (applyState == 2) {
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.co_broadcast_in_vcalling, Toast.LENGTH_SHORT);
                return;
            }
            if (listener != null) {
                listener.onApply();
            }
        } else if (id == R.id.apply_cancel_btn) {
            if (listener != null) {
                listener.onCancelApply();
            }
        } else if (id == R.id.apply_close_btn) {
            dismiss();
        }
    }

    /** Shows applyState on the buttons; reload fetches the list again from its first page. */
    public final void refresh(boolean reload) {
        // Before the first showDialog the views are null and updateView would fail on them.
        if (dialog == null) {
            return;
        }
        updateView();
        if (reload) {
            loadData(true);
        }
    }

    private void loadData(final boolean firstPage) {
        // A cursor of "0" asks for the first page. A next page uses the last loaded applyId, so a
        // list ending at applyId 57 sends "57". An empty list sends "0" even for a next page.
        String lastId = "0";
        if (!firstPage && !applyList.isEmpty()) {
            lastId = String.valueOf(applyList.get(applyList.size() - 1).applyId);
        }
        ApplyListMessage message = new ApplyListMessage(LIST_TYPE, vid, lastId, new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The load counts as a success only with result code 1 and an
                        // ApplyListData whose users list is non-null.
                        if (resultCode == 1 && result instanceof ApplyListData && ((ApplyListData) result).users != null) {
                            ApplyListData data = (ApplyListData) result;
                            if (firstPage) {
                                // The first page replaces the list with a copy, so later appends
                                // don't touch the response's own list.
                                applyList = new ArrayList<>(data.users);
                                applyCount = data.count;
                                // Once in the call the state stays 2 whatever the list says.
                                if (applyState != 2 && !control.isVcallJoined()) {
                                    applyState = data.state;
                                }
                            } else {
                                for (GroupLiveApplyOrCancelData.ApplyUserInfo info : data.users) {
                                    // A later page skips entries already in the list, as
                                    // ApplyUserInfo's equals judges them.
                                    if (applyList.indexOf(info) < 0) {
                                        applyList.add(info);
                                    }
                                }
                            }
                        } else if (firstPage) {
                            applyList = new ArrayList<>();
                            applyCount = 0;
                        }
                        // Runs on success and on failure alike, so onRefreshComplete always ends
                        // the pull indicator.
                        if (dialog != null) {
                            adapter.applyList = applyList;
                            adapter.notifyDataSetChanged();
                            updateView();
                            refreshListView.onRefreshComplete();
                        }
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    private void updateView() {
        // The title shows the server's applyCount, not the number of rows loaded.
        titleView.setText(ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_n_body, "" + applyCount));
        boolean empty = applyList == null || applyList.isEmpty();
        nullTipView.setText(R.string.co_broadcast_apply_nobody);
        nullTipView.setVisibility(empty ? View.VISIBLE : View.GONE);
        nullImage.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The connecting cover is hidden on every redraw.
        connectingCover.setVisibility(View.GONE);
        // States 0, 1 and 2 each show exactly one of the apply button, the cancel button and the
        // connecting label; any other value hides all three.
        doButton.setVisibility(applyState == 0 ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(applyState == 1 ? View.VISIBLE : View.GONE);
        connectingView.setVisibility(applyState == 2 ? View.VISIBLE : View.GONE);
    }

    public interface OnDialogListener {
        void onApply();

        void onCancelApply();

        void onDismiss();

        void onShow();

        void onHeadClick(HeadIcon headIcon);
    }
}
