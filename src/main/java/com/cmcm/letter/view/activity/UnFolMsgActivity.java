/*
 * Shows the conversations from users the viewer does not follow, read straight from the
 * presenter's shared unFolData, and follows the same cycle as the official list. A first page is
 * loaded with second argument 0, more pages load on scroll behind a footer, and the presenter
 * calls back through onUnFolRefresh, onUnFolItemRemoved or onUnFolEmpty to redraw and switch
 * between the list and an empty-state view. The title menu can clear every unread count at once,
 * and a click removes a conversation by position. Other screens open it through start, which waits
 * for a result with request code 19.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.util.BeanUtil;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.adapter.MsgAdapter;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.letter.view.ui.OnLoadMoreListener;
import com.cmcm.letter.view.ui.WrapContentLinearLayoutManager;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;

import java.util.ArrayList;

public class UnFolMsgActivity extends BaseActivity implements MsgPresenter
        .OnUnFolRefreshListener, MsgAdapter.OnMessageClickListener {
    private static final String TAG = "com.cmcm.letter.view.activity.UnFolMsgActivity";

    private ActCustomTitleLayout titleLayout = null;
    private RecyclerView recyclerView = null;
    ViewGroup footerView = null;

    /**
     * True while a load-more request is pending; resetFooter clears it so the next end-of-list
     * scroll can request again.
     */
    boolean footerShown;
    private ViewGroup noMessageLayout = null;
    ViewGroup msgLayout = null;
    private ViewStub noMessageStub = null;
    Dialog dialog = null;

    private LinearLayoutManager layoutManager = null;
    private MsgAdapter adapter = null;

    /**
     * Guards the single allowed inflation of the empty-state ViewStub, shared by onCreate and
     * updateEmptyState.
     */
    private volatile boolean noMessageInflated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_minor_msg);

        BaseTracer tracer = new BaseTracerImpl("kewl_pmessage_slist");
        // A tracer event is reported every time this screen is created.
        tracer.report();

        msgLayout = (ViewGroup) findViewById(R.id.layout_msg);
        noMessageStub = (ViewStub) findViewById(R.id.stub_no_message);

        titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        titleLayout.withTitleBack().withMenuView().withTitleText().setTitleText(getString(R.string.users_you_have_not_follow));
        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
            @Override
            public void onComponentSelected(byte which) {
                switch (which) {
                    case 2:
                        finishWithResult();
                        break;

                    case 3:
                        dialog = DialogUtils.showMessageMenuDialog(UnFolMsgActivity.this, new AsyncActionCallback() {
                            @Override
                            public void onResult(int resultCode, Object arg) {
                                // Only result code 1 from the menu dialog acts; any other result
                                // leaves the data unchanged.
                                if (resultCode == 1) {
                                    BaseTracer tracer = new BaseTracerImpl("kewl_mes_ignoreunread");
                                    tracer.set("kid", 2);
                                    tracer.report();
                                    MsgPresenter presenter = MsgPresenter.getInstance();
                                    if (presenter.unFolData.getCount() != 0) {
                                        // mark every not-followed conversation as read
                                        ArrayList<String> uids = new ArrayList<>();
                                        // For example, with three conversations each unread count
                                        // becomes 0 and their three uids go into one list, which
                                        // is then dispatched twice, with codes 1 and 3.
                                        for (int index = 0; index < presenter.unFolData.getCount(); index++) {
                                            MsgBO msg = presenter.unFolData.getMsgAt(index);
                                            msg.convInfo.numUnread = 0;
                                            uids.add(msg.convInfo.uid);
                                        }
                                        DataController.getInstance().dispatchUserList(1, uids);
                                        DataController.getInstance().dispatchUserList(3, uids);
                                        // Redraws the not-followed list through its listener, if
                                        // one is set, then refreshes the presenter's unread total.
                                        if (presenter.unFolListener != null) {
                                            presenter.unFolListener.onUnFolRefresh();
                                        }
                                        presenter.updateUnreadCount();
                                    }
                                }
                            }
                        });

                        // The helper may return null, and a finishing activity cannot show a
                        // dialog, so both cases are checked.
                        if (dialog != null && !isFinishing()) {
                            dialog.show();
                        }
                        break;
                }
            }
        });

        layoutManager = new WrapContentLinearLayoutManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.list_msg);
        recyclerView.setLayoutManager(layoutManager);

        footerView = (ViewGroup) findViewById(R.id.include_footer);
        footerView.setVisibility(View.GONE);

        // Sets the first empty or non-empty state from data already in the presenter; unlike
        // updateEmptyState, msgLayout is not hidden when empty.
        if (MsgPresenter.getInstance().unFolData.getCount() != 0) {
            if (noMessageLayout != null) {
                noMessageLayout.setVisibility(View.GONE);
            }
        } else {
            if (noMessageStub != null && !noMessageInflated) {
                try {
                    noMessageStub.inflate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                noMessageLayout = (ViewGroup) findViewById(R.id.layout_no_message);
                noMessageInflated = true;
            }
            if (noMessageLayout != null) {
                noMessageLayout.setVisibility(View.VISIBLE);
            }
        }

        // The adapter reads the presenter's shared unFolData, so presenter changes appear only
        // after a notify call.
        adapter = new MsgAdapter(this, MsgPresenter.getInstance().unFolData,
                MsgAdapter.PAGE_TYPE.UN_FOL, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging stops once whisperLoaded is set, and footerShown lets through only one
                // request until the presenter's callback resets it.
                if (!MsgPresenter.getInstance().whisperLoaded) {
                    if (!footerShown) {
                        footerShown = true;

                        msgLayout.scrollTo(0, DimenUtils.dpToPx(40.0f));
                        footerView.setVisibility(View.VISIBLE);

                        // The next page starts at whisperLoadedCount, with 0 selecting the
                        // not-followed list as in the first load below.
                        MsgPresenter.getInstance().loadWhisperList(MsgPresenter
                                .getInstance().whisperLoadedCount, 0);
                    }
                }
            }
        });

        // Registered before the first requests so the presenter's callbacks reach this screen.
        MsgPresenter.getInstance().unFolListener = this;

        MsgPresenter.getInstance().loadWhisperList(0, 0);
        // The observer is registered after the adapter has been created above.
        MsgPresenter.getInstance().queryRecentUserList(1);

        adapter.registerAdapterDataObserver(adapterObserver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the chat opened by onJumpRequested
        // closes, so the list is redrawn with current data.
        MsgPresenter.getInstance().notifyUnFolRefresh();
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
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the presenter singleton stops calling back into this destroyed activity.
        MsgPresenter.getInstance().unFolListener = null;

        adapter.unregisterAdapterDataObserver(adapterObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * RESULT_OK is set before the screen closes, so the caller that used start receives it for
     * request code 19.
     */
    final void finishWithResult() {
        setResult(RESULT_OK);
        finishWithTransition();
    }

    /**
     * With zero conversations it inflates the empty view on first need, shows it and hides the
     * list; otherwise the list is shown and the empty view hidden.
     */
    private void updateEmptyState() {
        if (MsgPresenter.getInstance().unFolData != null) {
            if (MsgPresenter.getInstance().unFolData.getCount() == 0) {
                if (noMessageStub != null && !noMessageInflated) {
                    try {
                        noMessageStub.inflate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    noMessageLayout = (ViewGroup) findViewById(R.id.layout_no_message);
                    noMessageInflated = true;
                }

                if (noMessageLayout != null) {
                    noMessageLayout.setVisibility(View.VISIBLE);
                }
                msgLayout.setVisibility(View.GONE);
            } else {
                if (noMessageLayout != null) {
                    noMessageLayout.setVisibility(View.GONE);
                }
                msgLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scrolls the container back from its 40 dp offset and hides the footer, but only while a
     * load-more request is marked pending.
     */
    private void resetFooter() {
        if (footerShown) {
            footerShown = false;
            msgLayout.scrollTo(0, 0);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageClick(MsgBO msg, View view, int pos) {
        // The view is made unclickable at once so repeated taps cannot remove twice; the presenter
        // removes by position and reports back through onUnFolItemRemoved.
        view.setClickable(false);
        MsgPresenter.getInstance().removeUnFolMsgAt(pos);
    }

    @Override
    public void onJumpRequested(MsgAdapter.JUMP_TO typeTo, int pos) {
        if (typeTo == MsgAdapter.JUMP_TO.TO_NOT_FOLLOW) {
            // Accepts only positions from 0 to count - 1; for example, with five items, pos 0 to 4
            // pass, and -1 or 5 open nothing.
            if (pos >= 0 && pos <= MsgPresenter.getInstance().unFolData.getCount() - 1) {
                MsgBO notUserMsgBO = MsgPresenter.getInstance().unFolData
                        .getMsgAt(pos);
                if (notUserMsgBO != null) {
                    LetterChatAct.startForResult(this, 4097, BeanUtil.fromMsgBO(notUserMsgBO), 1);
                }
            }
        }
    }

    @Override
    public void onUnFolRefresh() {
        // The presenter may call this off the main thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetFooter();

                try {
                    if (adapter != null) {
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
    public void onUnFolItemRemoved(int pos) {
        // The removal notify also reaches the observer's onItemRangeRemoved, which checks the
        // empty state too.
        adapter.notifyItemRemoved(pos);
        updateEmptyState();
    }

    @Override
    public void onUnFolEmpty() {
        // Clears any pending footer and shows the empty state without notifying the adapter.
        resetFooter();
        updateEmptyState();
    }

    /**
     * Only removals act here, so a removal that empties the list shows the empty-state view.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    };


    public static void start(Activity activity) {
        // A null caller is ignored; otherwise the screen is opened for a result with request code
        // 19.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, UnFolMsgActivity.class);
        activity.startActivityForResult(intent, 19);
    }
}
