/*
 * Builds a dialog that lists the users who applied to a group live, with a count in the title, an
 * empty-state tip and image, and a do, cancel or connecting control at the bottom. Creating the
 * object builds the views and requests the first page from the GroupliveDataMgr it is given. Each
 * result is posted to the activity's handler, stored in applyUsers and drawn by updateView. The
 * bottom control depends on applyState, the local applying flag and the manager's applying flag.
 * setApplying updates the local flag and the manager's loading and keyword before redrawing.
 * Clicks, user selection, show and dismiss are reported through OnDialogListener.
 */
package com.torrovex.cmvideo.chat.grouplive.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.HandlerUtils;
import com.cmcm.view.ServerFrescoImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.grouplive.utils.GroupliveDataMgr;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.ArrayList;
import java.util.List;

public class GroupLiveApplyListDialog implements View.OnClickListener {

    public MyAlertDialog dialog;
    private Activity activity;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private PullToRefreshListView refreshListView;
    private TextView doButton;
    private TextView cancelButton;
    private TextView connectingView;
    private View connectingCover;
    private TextView nullTipView;
    private ServerFrescoImage nullImage;
    private ListView listView;
    private GroupLiveApplyAdapter adapter;
    private OnDialogListener listener = null;
    /**
     * On refresh this field is replaced by the response's own list object, and on load-more items
     * are appended to it. The adapter holds the same reference.
     */
    public List<GroupLiveApplyOrCancelData.ApplyUserInfo> applyUsers = new ArrayList<GroupLiveApplyOrCancelData.ApplyUserInfo>();
    /**
     * Taken from the refresh response and used only for the title.
     */
    public int applyCount = 0;
    /**
     * State from the last refresh: 0 shows the do button, 1 the cancel button and 2 the connecting
     * text. State 2 also blocks the do click and picks the second empty-state text.
     */
    public int applyState;
    /**
     * Local copy of the manager's loading flag. The constructor seeds it and setApplying changes
     * it.
     */
    public boolean applying = false;
    private Handler handler;
    public GroupliveDataMgr dataMgr;

    public GroupLiveApplyListDialog(Activity context, GroupliveDataMgr dataMgr,OnDialogListener listener) {
        this.activity = context;
        // Query callbacks are posted through this handler so that list and view changes happen on
        // the activity's handler thread.
        this.handler = HandlerUtils.getHandler(activity);
        this.dataMgr = dataMgr;
        this.listener = listener;
        // The flag is seeded before show(), so the first updateView already sees the current
        // loading state.
        applying = dataMgr.loading;
        show();
    }

    public final void show() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity, R.style.hostBonusDialog);
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.group_live_apply_list_layout, null);
        builder.setView(rootLayout).setCustomView(rootLayout);

        dialog = builder.create();
        dialog.initWindow();
        // A tap outside closes the dialog through the dismiss listener below, not through
        // dismiss().
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss4();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onShow2();
                }
            }
        });
        initViews();
        loadData(true);
    }

    public final void dismiss() {
        dialog.dismiss();
        if (listener != null) {
            listener.onDismiss4();
        }
    }

    private void initViews() {
        titleView = (TextView) rootLayout.findViewById(R.id.apply_title);
        refreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.apply_list);
        doButton = (TextView) rootLayout.findViewById(R.id.apply_do_btn);
        doButton.setOnClickListener(this);
        cancelButton = (TextView) rootLayout.findViewById(R.id.apply_cancel_btn);
        cancelButton.setOnClickListener(this);
        nullTipView = (TextView) rootLayout.findViewById(R.id.apply_null_tip);
        connectingView = (TextView) rootLayout.findViewById(R.id.apply_connecting);
        connectingCover = rootLayout.findViewById(R.id.apply_connecting_cover);
        // Giving the cover a click listener makes it consume taps, so the views under it get none
        // while it is visible.
        connectingCover.setOnClickListener(this);
        nullImage = (ServerFrescoImage) rootLayout.findViewById(R.id.apply_null_img);

        // PULL_FROM_END enables only the pull-up gesture, so paging goes through onPullUpToRefresh
        // and loadData(false). The first-page refresh comes from show().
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
        listView = (ListView) refreshListView.getRefreshableView();

        // The adapter's unionMode comes from dataMgr.applying. The row layout and the per-row
        // button therefore follow the manager's applying flag at the time the views are built.
        adapter = new GroupLiveApplyAdapter(activity,dataMgr.applying);
        listView.setAdapter(adapter);
        adapter.listener = new GroupLiveApplyAdapter.ApplyOnCliclListener() {
            @Override
            public void onImageClick(final GroupLiveApplyOrCancelData.ApplyUserInfo info) {
                // The dialog closes before the selected user is passed on as a HeadIcon built from
                // uid, nickname and face.
                dismiss();
                final HeadIcon user = new HeadIcon(info.uid, info.nickname, info.face,null,2,0);
                boolean self = TextUtils.equals(info.uid, AccountManager.getInstance().getAccountId());
                if (listener != null) {
                    listener.onUserSelected(user);
                }
            }

            @Override
            public void onButtonClick(GroupLiveApplyOrCancelData.ApplyUserInfo info) {
                // While applying is true, a tap on a row button only shows the connecting toast.
                if(applying){
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.co_broadcast_apply_connecting_tip, Toast.LENGTH_SHORT);
                    return;
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.apply_do_btn) {
            // While applyState is 2, the do button shows an in-call toast instead of calling
            // onDoClick.
            if(applyState == 2){
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.co_broadcast_in_vcalling, Toast.LENGTH_SHORT);
                return;
            }
            if (listener != null) {
                listener.onDoClick();
            }
        } else if (id == R.id.apply_cancel_btn) {
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (id == R.id.apply_close_btn) {
            dismiss();
        } else if (id == R.id.apply_connecting_cover) {
            // do nth
        }
    }

    /**
     * With refresh true it requests the first page and replaces the list; with false it requests
     * the next page and appends to it. Either way the work finishes on the handler thread.
     */
    private void loadData(final boolean refresh) {
        dataMgr.queryApplyList(refresh, new GroupliveDataMgr.QueryDataListener() {
            @Override
            public void onDataLoaded(final ApplyListData data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On refresh, a null response or user list resets users, count and state,
                        // so the empty tip shows. A failed load-more leaves the current list
                        // untouched.
                        if (data == null || null == data.users) {
                            if (refresh) {
                                applyUsers = new ArrayList<GroupLiveApplyOrCancelData.ApplyUserInfo>();
                                applyCount = 0;
                                applyState = 0;
                            }
                        } else {
                            if (refresh) {
                                applyUsers = data.users;
                                // Count and state change only on refresh; a load-more keeps the
                                // values from the last refresh.
                                applyCount = data.count;
                                applyState = data.state;
                            } else {
                                for (GroupLiveApplyOrCancelData.ApplyUserInfo info : data.users) {
                                    // indexOf compares with equals, so a record equal to one
                                    // already listed is not added a second time.
                                    if (applyUsers.indexOf(info) < 0) {
                                        applyUsers.add(info);
                                    }
                                }
                            }
                        } 
                        // The adapter is always rebound here, so appended items are displayed.
                        updateView(true);

                        if (refresh) {
                            // shrink the button text step by step once it grows wider than 232dp
                            String text = doButton.getText().toString();
                            Rect rt = new Rect();
                            if (!TextUtils.isEmpty(text)) {
                                doButton.getPaint().getTextBounds(text, 0, text.length(), rt);
                            }
                            // Empty text leaves the Rect at zero, so width is 0.
                            int width = rt.width();
                            int basicPx = DimenUtils.dpToPx(232);
                            int textSize = 16;
                            // Each 10dp of width past 232dp lowers the size by 1sp, from 16 down
                            // to 10. At density 2, basicPx is 464px and a width of 490px falls in
                            // [484, 504), which gives 14sp. A width of 0, or 50dp or more past the
                            // base, ends at 10sp.
                            if (width > 0 && width < basicPx) {
                                textSize = 16;
                            } else if (width >= basicPx && width < basicPx + DimenUtils.dpToPx(10)) {
                                textSize = 15;
                            } else if (width >= basicPx && width < basicPx + DimenUtils.dpToPx(20)) {
                                textSize = 14;
                            } else if (width >= basicPx && width < basicPx + DimenUtils.dpToPx(30)) {
                                textSize = 13;
                            } else if (width >= basicPx && width < basicPx + DimenUtils.dpToPx(40)) {
                                textSize = 12;
                            } else if (width >= basicPx && width < basicPx + DimenUtils.dpToPx(50)) {
                                textSize = 11;
                            } else {
                                textSize = 10;
                            }
                            doButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                        }
                        // Called on every path, including null and empty results, so the pull
                        // indicator is always reset.
                        refreshListView.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Passing true rebinds the adapter to applyUsers. Passing false only redraws the title, the
     * empty state and the bottom control.
     */
    public final void updateView(boolean refreshListView) {
        if (refreshListView) {
            adapter.setUsers(applyUsers);
        }

        titleView.setText(ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_n_body, "" + applyCount));

        if (applyUsers != null && !applyUsers.isEmpty()) {
            nullTipView.setVisibility(View.GONE);
            nullImage.setVisibility(View.GONE);
        } else {
            // With no users, the empty text depends on applyState: 2 picks the second text and any
            // other value picks the first.
            if(applyState == 2){
                nullTipView.setText(R.string.co_broadcast_apply_nobody2);
                nullTipView.setVisibility(View.VISIBLE);
                nullImage.setVisibility(View.VISIBLE);
            }else{
                nullTipView.setText(R.string.co_broadcast_apply_nobody);
                nullTipView.setVisibility(View.VISIBLE);
                nullImage.setVisibility(View.VISIBLE);
            }
        }

        // The cover appears only when the manager's applying flag and the local applying flag are
        // both true.
        if(dataMgr != null && dataMgr.applying && applying){
            connectingCover.setVisibility(View.VISIBLE);
        }else{
            connectingCover.setVisibility(View.GONE);
        }
        // The order of these checks matters. While the manager is applying, the bottom control is
        // left as it was. Otherwise, local applying shows only the connecting text. Only after
        // that does applyState choose, and an unknown state hides all three.
        if(dataMgr != null && dataMgr.applying){
            return;
        }else if(applying && !dataMgr.applying){
            doButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            connectingView.setVisibility(View.VISIBLE);
            return;
        }else if(applyState == 0){
            doButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
        }else if(applyState == 1){
            doButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            connectingView.setVisibility(View.GONE);
        }else if(applyState == 2){
            doButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            connectingView.setVisibility(View.VISIBLE);
        }else{
            doButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the local flag and the manager's loading flag, and on false clears the manager's
     * keyword. It then redraws without rebinding the list.
     */
    public final void setApplying(boolean applying) {
        this.applying = applying;
        dataMgr.loading = applying;
        if(!applying){
            dataMgr.keyword = null;
        }
        updateView(false);
    }

    /**
     * onDismiss4 is called by both the dismiss listener set in show() and dismiss(). onShow2 runs
     * when the dialog window is shown.
     */
    public interface OnDialogListener {
        public void onUserSelected(HeadIcon user);

        public void onShow2();

        public void onDismiss4();

        public void onDoClick();

        public void onCancelClick();
    }
}
