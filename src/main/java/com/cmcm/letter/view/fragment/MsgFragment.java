package com.cmcm.letter.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.dynamic.view.activity.LetterNoticeActivity;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.util.BeanUtil;
import com.cmcm.letter.bean.OpenImMsgBO;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.view.BO.MomentEntryMsgBO;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.letter.view.activity.MsgContactActivity;
import com.cmcm.letter.view.activity.MyFamNoticeActivity;
import com.cmcm.letter.view.activity.SysMsgActivity;
import com.cmcm.letter.view.activity.UnFolMsgActivity;
import com.cmcm.letter.view.adapter.MsgAdapter;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.letter.view.dialog.IMMessageGuideDialog;
import com.cmcm.letter.view.dialog.SystemGuideDialog;
import com.cmcm.letter.view.ui.OnLoadMoreListener;
import com.cmcm.letter.view.ui.WrapContentLinearLayoutManager;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.account.LetterSwipeRefreshLayout;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.fra.BaseFra;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment showing the main message list.
 */
public class MsgFragment extends BaseFra implements MsgPresenter.OnMajorRefreshListener,
        MsgPresenter.OnRecentRefreshListener, MsgAdapter.OnMessageClickListener {
    /**
     * Not referenced anywhere in this class.
     */
    private static final String TAG = MsgFragment.class.getName();

    private RecyclerView recyclerView = null;
    ViewGroup footerView = null;
    ViewGroup msgLayout = null;
    private ViewGroup noMessageLayout = null;
    private ViewGroup loadingLayout = null;
    private ViewStub noMessageStub = null;
    private Dialog dialog = null;
    private LinearLayoutManager layoutManager = null;
    private MsgAdapter adapter = null;
    boolean footerShown;
    /**
     * Set once the no-message stub has been inflated. A ViewStub can be inflated only once, so
     * this flag keeps updateEmptyState from inflating it a second time.
     */
    private volatile boolean noMessageInflated = false;
    private LetterSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stored in onAttach(Activity) and set back to null in onDetach. Any click or dialog that runs
     * after detach receives null here.
     */
    private Activity activity;

    /**
     * The caller's origin is stored under "param_from" in the arguments bundle. It is kept there
     * so that it survives when the fragment is recreated.
     */
    public static MsgFragment newInstance(String from) {
        MsgFragment fragment = new MsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, handler and hostActivity are inherited from BaseFra.
        rootView = inflater.inflate(R.layout.activity_major_msg, container, false);
        msgLayout = (ViewGroup) rootView.findViewById(R.id.layout_msg);
        noMessageStub = (ViewStub) rootView.findViewById(R.id.stub_no_message);
        rootView.findViewById(R.id.msg_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.report(1401);
                MsgContactActivity.launch(activity);
            }
        });
        rootView.findViewById(R.id.msg_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogUtils.showMessageMenuDialog(activity, new AsyncActionCallback() {
                    @Override
                    public void onResult(int result, Object extra) {
                        // Only result 1 triggers the mark-all-read pass. Every other result leaves
                        // the unread state as it is.
                        if (result == 1) {
                            BaseTracer tracer = new BaseTracerImpl("kewl_mes_ignoreunread");
                            tracer.put("kid", 1);
                            tracer.report();

                            // mark every conversation as read
                            final MsgPresenter instance = MsgPresenter.getInstance();
                            // The unread counters are reset before each conversation's mark is
                            // cleared. This lets the badge listeners see zero first.
                            instance.notifyUnReadCleared();
                            instance.resetUnReadCount();

                            for (int i = 0; i < instance.majorData.getCount(); i++) {
                                instance.majorData.getMsgAt(i).setConvMark(0);
                            }
                            // This dispatch is sent between the major pass and the unfollowed
                            // pass. The later dispatches (2, 4, 1) are sent only after the major
                            // listener has refreshed.
                            DataController.getInstance().dispatchUserList(3, null);

                            for (int i = 0; i < instance.unFolData.getCount(); i++) {
                                instance.unFolData.getMsgAt(i).setConvMark(0);
                            }

                            MsgPresenter presenter = MsgPresenter.getInstance();
                            // This is the same lookup key as the TO_NOT_FOLLOW_ENTRY branch. Its
                            // user list is cleared so the entry shows no pending senders.
                            final MsgBO unFollowMark = presenter.majorData.getMsg(9, "00000000");
                            if (unFollowMark != null)
                                unFollowMark.clearUsers();

                            if (instance.majorListener != null) {
                                instance.majorListener.onMajorRefresh();
                            }

                            DataController.getInstance().dispatchUserList(2, null);
                            DataController.getInstance().dispatchUserList(4, null);
                            DataController.getInstance().dispatchUserList(1, null);

                            MsgPresenter.clearWhisperCache();
                        }
                    }
                });
                // The dialog is shown only while the activity is still usable. Showing a dialog on
                // a finishing activity can throw a window token error.
                if (dialog != null) {
                    if (activity != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            }
        });
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostActivity != null && hostActivity instanceof BaseActivity && !hostActivity.isFinishing()
                        && !hostActivity.isDestroyed()) {
                    ((BaseActivity) hostActivity).finishWithTransition();
                }
            }
        });
        // In the home the page is one of its tabs, whose back the home handles: the back that
        // closes the host shows on the page's own screen only.
        if (ApplicationDelegate.getCommonInfo().isVideoListActivity(activity)) {
            rootView.findViewById(R.id.img_back).setVisibility(View.GONE);
        }
        layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_msg);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are turned off, so range change notifications redraw in place without
        // cross-fade flicker.
        recyclerView.setItemAnimator(null);
        footerView = (ViewGroup) rootView.findViewById(R.id.include_footer);
        footerView.setVisibility(View.GONE);

        loadingLayout = (ViewGroup) rootView.findViewById(R.id.layout_loading);

        swipeRefreshLayout = (LetterSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores repeated pull gestures while a query is still in flight. onRecentRefresh
                // clears the flag and stops the spinner.
                if (pulled) {
                    return;
                }
                pulled = true;
                recyclerView.setItemAnimator(null);
                MsgPresenter.getInstance().queryRecentUserList(0);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MsgAdapter(activity,
                MsgPresenter.getInstance().majorData,
                MsgAdapter.PAGE_TYPE.MAJOR, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing more is requested once the presenter reports that everything has loaded,
                // or while a page request is already showing the footer.
                if (MsgPresenter.getInstance().majorLoaded || footerShown) {
                    return;
                }
                footerShown = true;
                // Scrolls the container up 40dp so the footer becomes visible below the list.
                // hideFooter scrolls it back to 0.
                msgLayout.scrollTo(0, DimenUtils.dpToPx(40.0F));
                footerView.setVisibility(View.VISIBLE);
                // Paging resumes from majorLoadedCount. For example, after 20 rows have loaded,
                // the next request starts at offset 20.
                MsgPresenter.getInstance().loadMajorList(MsgPresenter.getInstance()
                        .majorLoadedCount, 1);
            }
        });
        // Counts the fragments' views that share the MsgPresenter singleton. It is decremented in
        // onDestroyView, and the presenter listeners are cleared only when the count reaches zero.
        instanceCount++;
        // The presenter is a singleton, so the most recently created fragment replaces any earlier
        // listener here.
        MsgPresenter.getInstance().majorListener = this;
        MsgPresenter.getInstance().recentListener = this;
        MsgPresenter.getInstance().queryRecentUserList(0);
        // The empty or list state is resolved only when data already exists. Otherwise the loading
        // layout stays visible until a presenter callback arrives.
        if (MsgPresenter.getInstance().majorLoaded ||
                MsgPresenter.getInstance().majorData.getCount() > 0) {
            updateEmptyState();
        }
        // This is paired with the unregister call in onDestroyView. The observer is what triggers
        // the empty-state check after rows are removed.
        adapter.registerAdapterDataObserver(adapterDataObserver);

        DataController controller = DataController.getInstance();
        Intent intent = new Intent();
        intent.putExtra("request_type", 24);
        controller.jobService.dispatch(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are cleared only when the last live instance goes away. An instance that
        // is still visible keeps receiving presenter callbacks.
        if (--instanceCount == 0) {
            MsgPresenter.getInstance().majorListener = null;
            MsgPresenter.getInstance().recentListener = null;
        }
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 19:
                MsgPresenter.getInstance().clearSpecialUnread();
                break;
            case 20:
                break;
            case 21:
                MsgPresenter presenter = MsgPresenter.getInstance();
                //清空未读状态
                if (presenter.majorData.hasMsg(7, "-2")) {
                    MsgBO mark = presenter.majorData.getMsg(7, "-2");
                    mark.setConvMark(0);
                    MsgPresenter.getInstance().deleteUser(mark.convInfo);
                }
                if (presenter.famNotices.size() != 0)
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putLong("last_time_fam_entry", presenter.famNotices.get(0).time + 1L);
                break;
            case 22:
                break;
            case 24:
                MsgPresenter presenter1 = MsgPresenter.getInstance();
                presenter1.refreshMomentEntry();
                MsgBO momentEntryBO = MsgPresenter.getInstance()
                        .majorData.getMsg(-1, "-1");
                if (momentEntryBO != null) {
                    momentEntryBO.setConvMark(0);

                    new StringBuilder("momentEntryBO.mConvInfo").append(momentEntryBO.convInfo.toString());
                    // Same plus-one rule as the family entry: the entry's own time is stored as
                    // already seen.
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putLong("last_time_no_fol_entry", momentEntryBO.convInfo.time + 1L);
                    MsgPresenter.getInstance().deleteUser(momentEntryBO.convInfo);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MsgPresenter.getInstance().queryRecentUserList(0);
        }
    }

    @Override
    public final void onMajorRefresh() {
        // This callback can arrive off the main thread, so all view work is posted to the UI
        // thread. The other onMajor callbacks touch the adapter directly and expect to be called
        // on the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                hideFooter();
                try {
                    if (adapter != null) {
                        // Rows may have been added or removed (a loaded page, an entry), so the
                        // whole list is redrawn with its new count.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateEmptyState();
            }
        });
    }

    @Override
    public final void onMajorUpdated() {
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public final void onMajorCleared() {
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public final void onMajorItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
        updateEmptyState();
    }

    @Override
    public final void onMajorItemAdded(MsgBO bo) {
        // do nothing unless the fragment is alive
        if (!isAlive()) return;

        // The added item must be an OpenImMsgBO; any other MsgBO throws ClassCastException here.
        // openFrom 0 shows the inner guide, openFrom 1 shows the system guide, and any other value
        // does nothing.
        OpenImMsgBO openIMItem = (OpenImMsgBO) bo;
        if (openIMItem.openFrom == 0) {
            IMMessageGuideDialog.newInstance(activity).show();

            // mark flag 'config_im_inner_tip_first' to true
            ConfigManager.getInstance().setBooleanValue("config_im_inner_tip_first", true);
        } else if (openIMItem.openFrom == 1) {
            SystemGuideDialog.create(activity).show();
            // mark flag 'config_im_outer_tip_first' to true
            ConfigManager.getInstance().setBooleanValue("config_im_outer_tip_first", true);
        }
    }

    @Override
    public final void onMajorEmpty() {
        hideFooter();
        updateEmptyState();
    }

    @Override
    public final void onMessageClick(MsgBO convInfo, View view, int position) {
        final MsgPresenter presenter = MsgPresenter.getInstance();

        // disable more than one click
        view.setClickable(false);

        // Positions outside 0..count-1 are ignored. For example, with 5 rows only 0 through 4
        // pass.
        if (position < 0 || position > presenter.majorData.getCount() - 1)
            return;

        // The item is read before takeAt removes it. Its unread count is still needed at the end
        // of this method.
        final MsgBO bo = presenter.majorData.getMsgAt(position);

        if (MsgData.isType4(bo)) {
            ArrayList<String> tmpUser = new ArrayList<>(Collections.singletonList(bo.convInfo.uid));
            DataController.getInstance().requestSetNotDisturb(tmpUser, true, presenter);
        } else if (MsgData.isType1(bo)) {
            presenter.deleteMsgs(new ArrayList<>(Collections.singletonList(bo.convInfo.uid)));
        } else if (MsgData.isType2(bo)) {
            String uid = bo.convInfo.uid;
            DataController.getInstance().requestFollowState(uid, presenter);
        }

        // Every clicked conversation is removed on the server, whatever type-specific request was
        // sent above.
        ArrayList<String> tmpUser = new ArrayList<>(Collections.singletonList(bo.convInfo.uid));
        DataController.getInstance().requestRemoveConversations(tmpUser);

        // remove from user list
        MsgBO item = presenter.majorData.takeAt(position);
        if (item != null) {
            presenter.removeFromSysList(item);
            presenter.notifyWhisperChanged();
        }
        if (presenter.majorListener != null) {
            presenter.majorListener.onMajorItemRemoved(position);
        }

        // The removed conversation's unread messages are taken off the totals, and then its mark
        // is cleared.
        if (bo != null && bo.convInfo.numUnread > 0) {
            presenter.calculateMsgUnread(1, bo.convInfo.category, bo.convInfo.uid, bo.convInfo.numUnread);
            bo.setConvMark(0);
        }
    }

    @Override
    public final void onJumpRequested(MsgAdapter.JUMP_TO jumpTo, int position) {
        switch (jumpTo) {
            case TO_FOLLOW:
                // Only the upper bound is checked here. The adapter supplies positions that are 0
                // or greater.
                if (position < MsgPresenter.getInstance().majorData.getCount()) {
                    MsgBO conversation = MsgPresenter.getInstance().majorData.getMsgAt(position);
                    if (conversation != null) {
                        MsgPresenter.getInstance().traceMessageClick(conversation.convInfo.uid, 2);
                        LetterChatAct.start(activity, 18, BeanUtil.toChatBean(conversation), 1);
                    }
                }
                break;
            case TO_NOT_FOLLOW:
                if (position < MsgPresenter.getInstance().majorData.getCount()) {
                    MsgBO conversation = MsgPresenter.getInstance().majorData.getMsgAt(position);
                    if (conversation != null) {
                        LetterChatAct.start(activity, 22, BeanUtil.toChatBean(conversation), 1);
                    }
                }
                break;
            case TO_NOT_FOLLOW_ENTRY:
                MsgBO momentEntryBO = MsgPresenter.getInstance().majorData.getMsg(9, "00000000");
                if (momentEntryBO != null) {
                    // Before opening the unfollowed list, stores the first unfollowed item's time
                    // plus one as already seen.
                    if (MsgPresenter.getInstance().unFolData.getCount() != 0) {
                        ServiceConfigManager.getInstance(activity).putLong("last_time_no_fol_entry", MsgPresenter.getInstance().unFolData.getMsgAt(0).convInfo.time + 1L);
                    }

                    MsgPresenter.getInstance().traceMessageClick(momentEntryBO.convInfo.uid, 3);
                    UnFolMsgActivity.start(activity);
                }
                break;
            case TO_DYNAMIC_NOTICE_ENTRY:
                MsgBO dynamicEntryBO = MsgPresenter.getInstance().majorData.getMsgAt(position);
                if (dynamicEntryBO != null && dynamicEntryBO instanceof MomentEntryMsgBO) {
                    MomentEntryMsgBO momentBO = (MomentEntryMsgBO) dynamicEntryBO;
                    // open the first tab (comments, likes, gifts) that has unread notices
                    int momentType = (momentBO.replyCount > 0) ? 0 : (momentBO.likeCount > 0) ? 1 : (momentBO.mentionCount > 0) ? 2 : 0;
                    if (hostActivity instanceof BaseActivity)
                        LetterNoticeActivity.start((BaseActivity) hostActivity, momentType, momentBO.replyCount, momentBO.likeCount, momentBO.mentionCount);
                    MsgPresenter.getInstance().traceMessageClick("", 4);
                }

                break;
            case TO_SYS:
                MsgBO conversation = MsgPresenter.getInstance().majorData.getMsgAt(position);
                if (conversation != null) {
                    MsgPresenter.getInstance().traceMessageClick(conversation.convInfo.uid, 5);
                    String subType = conversation.convInfo.subType;
                    // An empty subType is reported as "" instead of null.
                    AppActivityReport.report(conversation.convInfo.numUnread, conversation.convInfo.uid,
                            conversation.convInfo.msgId, TextUtils.isEmpty(subType) ? "" : subType, conversation.convInfo.lastMsg, 4);
                    LetterChatAct.start(activity, 17,
                            BeanUtil.toChatBean(conversation));
                }
                break;
            case TO_GROUP:
                if (position < MsgPresenter.getInstance().majorData.getCount()) {
                    MsgBO bo = MsgPresenter.getInstance().majorData.getMsgAt(position);
                    if (bo != null) {
                        MsgPresenter.getInstance().traceMessageClick(bo.convInfo.uid, 1);
                        // Group chats start from hostActivity with the raw convInfo, while the
                        // other chat entries start from activity with a converted chat bean.
                        LetterChatAct.start(hostActivity, 20, MsgPresenter.getInstance().majorData.getMsgAt(position).convInfo, 4);
                    }
                }
                break;

            case TO_MY_FAMILY_ENTRY:
                if (position < MsgPresenter.getInstance().majorData.getCount() && MsgPresenter.getInstance().majorData.getMsgAt(position) != null) {
                    MsgPresenter.getInstance().traceMessageClick("", 6);
                    MyFamNoticeActivity.start(activity, 21);
                    MsgPresenter.getInstance().clearWhisperCache();
                }
                break;
            case TO_SYS_ENTRY:
                // the entry of the official accounts' conversations opens their list
                activity.startActivity(new Intent(activity, SysMsgActivity.class));
                break;
            default:
                break;
        }
    }

    // update the empty state after a short delay
    private void updateEmptyState() {
        // Runs 50ms later, after pending adapter changes have settled. The count checked is the
        // one at that moment, not at the time of the call.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Once any update arrives, the loading layout is always hidden.
                loadingLayout.setVisibility(View.GONE);
                if (MsgPresenter.getInstance().majorData != null) {
                    if (MsgPresenter.getInstance().majorData.getCount() == 0) {
                        if (noMessageStub != null && !noMessageInflated) {
                            try {
                                // If inflating fails, the flag stays false, so the next call tries
                                // again.
                                noMessageStub.inflate();
                                noMessageInflated = true;
                                noMessageLayout = (ViewGroup) rootView.findViewById(R.id.layout_no_message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Null until the stub has inflated successfully.
                        if (noMessageLayout != null)
                            noMessageLayout.setVisibility(View.VISIBLE);
                        msgLayout.setVisibility(View.GONE);
                    } else {
                        if (noMessageLayout != null)
                            noMessageLayout.setVisibility(View.GONE);
                        msgLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 50);
    }

    /**
     * Does nothing unless a page request showed the footer. Both the empty callback and the
     * refresh callback route through here.
     */
    private void hideFooter() {
        if (footerShown) {
            footerShown = false;
            msgLayout.scrollTo(0, 0);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRecentRefresh() {
        // Stops the spinner only for refreshes started by a pull. Background queries leave it
        // untouched.
        if (pulled) {
            pulled = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private boolean pulled = false;
    public static int instanceCount;

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            super.onChanged();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            new StringBuilder("onItemRangeChanged, positionStart : ").append(positionStart).append(", itemCount : ").append(itemCount);
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            new StringBuilder("onItemRangeInserted, positionStart : ").append(positionStart).append(", itemCount : ").append(itemCount);
            super.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            new StringBuilder("onItemRangeRemoved, positionStart : ").append(positionStart).append(", itemCount : ").append(itemCount);
            super.onItemRangeRemoved(positionStart, itemCount);

            // Removals are the only observer event that rechecks the empty state. Deleting the
            // last row therefore shows the no-message layout.
            updateEmptyState();
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            new StringBuilder("onItemRangeMoved, fromPosition : ").append(fromPosition).append(", toPosition : ").append(toPosition).append(", itemCount : ").append(itemCount);
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    };
}
