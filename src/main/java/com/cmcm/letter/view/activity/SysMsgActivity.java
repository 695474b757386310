/*
 * Shows the list of official-account conversations held in the presenter's shared sysMsgData and
 * keeps it in step with the presenter. On creation the list is bound to that shared data, a first
 * page is requested, and scrolling to the end asks for the next page while a footer is shown. The
 * presenter reports back through onSysRefresh, which hides the footer, redraws the list and swaps
 * between the list and an empty-state view. Incoming system letters from LetterDispatcher only
 * schedule a delayed redraw, and clicks either remove a conversation or open it in the chat
 * screen.
 */
package com.cmcm.letter.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.Presenter.util.BeanUtil;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.letter.view.adapter.MsgAdapter;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.letter.view.ui.OnLoadMoreListener;
import com.cmcm.letter.view.ui.WrapContentLinearLayoutManager;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;

import java.util.ArrayList;
import java.util.Collections;

public class SysMsgActivity extends BaseActivity implements MsgPresenter
        .OnSysRefreshListener, LetterReceiver, MsgAdapter.OnMessageClickListener {
    private static final String TAG = UnFolMsgActivity.class.getCanonicalName();
    private ActCustomTitleLayout titleLayout = null;
    private RecyclerView recyclerView = null;
    private ViewGroup footerView = null;

    /**
     * True from a load-more request until onSysRefresh clears it, so repeated scroll events cannot
     * send a second page request while one is pending.
     */
    private boolean footerShown;
    private ViewGroup noMessageLayout = null;
    private ViewGroup msgLayout = null;
    private ViewStub noMessageStub = null;

    Dialog dialog = null;

    /** The official accounts' conversations, which the presenter loads (loadWhisperList, which 1). */
    private MsgData msgData = MsgPresenter.getInstance().sysMsgData;
    private LinearLayoutManager layoutManager = null;
    private MsgAdapter adapter = null;

    /**
     * Set once the empty-state ViewStub has been inflated; a stub can be inflated only once, so
     * initMessageList and updateEmptyState both check this flag before inflating.
     */
    private volatile boolean noMessageInflated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sys_msg);

        msgLayout = (ViewGroup) findViewById(R.id.layout_msg);
        noMessageStub = (ViewStub) findViewById(R.id.stub_no_message);

        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#FFFFFFFF"));
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor(
                "#99FFFFFF"));
        String part1 = getString(R.string.tired_too_many_msg), part2 = getString(R
                .string.stop_msg_alert);
        SpannableString spannable = new SpannableString(part1 + part2);
        spannable.setSpan(whiteSpan, 0, part1.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(graySpan, part1.length(), (part1 + part2).length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, part1.length(), (part1 + part2).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        titleLayout.withTitleBack().withMenuView().withTitleText().setTitleText(getString(R.string.live_me_official));
        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
            @Override
            public void onComponentSelected(byte which) {
                // Component 2 closes the screen with RESULT_OK; component 3 opens the message menu
                // dialog, whose result this screen ignores.
                switch (which) {
                    case 2:
                        finishWithResult();
                        break;

                    case 3:
                        dialog = DialogUtils.showMessageMenuDialog
                                (SysMsgActivity.this, new AsyncActionCallback() {
                                    @Override
                                    public void onResult(int resultCode, Object arg) {
                                    }
                                });
                        // The helper can return null, and a dialog shown on a finishing activity
                        // has no valid window, so both cases are checked.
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
        // The footer stays hidden until a load-more request; onSysRefresh hides it again.
        footerView.setVisibility(View.GONE);

        // initMessageList creates the adapter, so it must run before the observer is registered
        // below, or that call would hit a null adapter.
        initMessageList();

        // Registers for incoming letters so onSysMsgHandled is called; onDestroy removes the
        // receiver again.
        LetterDispatcher.getInstance().addReceiver(this, true);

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
        // Runs on every return to the screen, and asks the presenter to notify its not-followed
        // listener.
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
        // Both listeners live on the presenter singleton, so they are cleared here to stop the
        // presenter calling back into this destroyed activity.
        MsgPresenter.getInstance().unFolListener = null;
        MsgPresenter.getInstance().sysListener = null;

        adapter.unregisterAdapterDataObserver(adapterObserver);

        LetterDispatcher.getInstance().removeReceiver(this);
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
     * Sets the first empty or non-empty state from the data already held, binds the adapter, wires
     * paging and starts the first load. Unlike updateEmptyState, it leaves msgLayout visible when
     * the list is empty.
     */
    private void initMessageList() {
        if (msgData.getCount() != 0) {
            if (noMessageLayout != null) {
                noMessageLayout.setVisibility(View.GONE);
            }
        } else {
            // If inflation throws, the lookup below finds nothing, noMessageLayout stays null, and
            // the null checks skip the visibility changes.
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

        // The adapter reads the presenter's shared msgData directly, so presenter changes appear
        // only after a notify call.
        adapter = new MsgAdapter(this, msgData, MsgAdapter.PAGE_TYPE.SYS, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging stops once the presenter's whisperLoaded flag is set; otherwise only the
                // first end-of-list event per pending request gets through.
                if (!MsgPresenter.getInstance().whisperLoaded) {
                    if (footerShown == false) {
                        footerShown = true;
                        // Scrolling the container by 40 dp brings the footer into view;
                        // onSysRefresh scrolls it back to 0.
                        msgLayout.scrollTo(0, DimenUtils.dpToPx(40.0f));
                        footerView.setVisibility(View.VISIBLE);

                        // The next page starts at the presenter's whisperLoadedCount; for example,
                        // after 20 loaded items the request asks from offset 20, with 1 selecting
                        // the official list as in the first load.
                        MsgPresenter.getInstance().loadWhisperList(MsgPresenter
                                .getInstance().whisperLoadedCount, 1);
                    }
                }
            }
        });

        // Registered before the first load request so the presenter's refresh reaches this screen.
        MsgPresenter.getInstance().sysListener = this;

        MsgPresenter.getInstance().loadWhisperList(0, 1);

        // Reports each conversation already held at creation with code 3; items that arrive with
        // the load above are not reported here.
        for (MsgBO msg : msgData.msgs) {
            AppActivityReport.report(msg.convInfo.msgId, msg.convInfo.uid, msg.convInfo.name,
                    msg.convInfo.lastMsg, msg.convInfo.extra, 3);
        }
    }

    /**
     * RESULT_OK is set before finishing so the caller's onActivityResult receives it.
     */
    final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * With zero conversations it inflates the empty view on first need, shows it and hides the
     * list; otherwise it hides the empty view and shows the list. A null msgData leaves both views
     * as they are.
     */
    private void updateEmptyState() {
        if (msgData != null) {
            if (msgData.getCount() == 0) {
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

    @Override
    public void onMessageClick(MsgBO msg, View view, final int pos) {
        // The clicked view is made unclickable at once so a second tap cannot remove the same
        // conversation twice.
        view.setClickable(false);
        MsgPresenter.getInstance().removeFromSysList(msg);
        // Besides the presenter's in-memory list, the stored conversation for this uid is removed
        // through DataController as a one-element list.
        DataController.getInstance().requestRemoveConversations(
                new ArrayList<>(Collections.singletonList(msg.convInfo.uid)));

        if (msg != null) {
            // Only conversations of category 2 are reported on removal, with code 6.
            if (msg.convInfo.msgCategory == 2) {
                AppActivityReport.report(msg.convInfo.msgId, msg.convInfo.uid, msg.convInfo.name,
                        msg.convInfo.lastMsg, msg.convInfo.extra, 6);
            }
        }
    }

    @Override
    public void onJumpRequested(MsgAdapter.JUMP_TO typeTo, int pos) {
        // Only TO_SYS jumps are handled; the item at pos is read from the shared msgData, and a
        // null item opens nothing.
        if (typeTo == MsgAdapter.JUMP_TO.TO_SYS) {
            MsgBO notUserMsgBO = msgData.getMsgAt(pos);
            if (notUserMsgBO != null) {
                AppActivityReport.report(notUserMsgBO.convInfo.msgId,
                        notUserMsgBO.convInfo.uid, notUserMsgBO.convInfo.name,
                        notUserMsgBO.convInfo.lastMsg, notUserMsgBO.convInfo.extra, 4);
                // Reports code 4, then opens the chat for this conversation with request code
                // 4097; onActivityResult passes the result to the superclass.
                LetterChatAct.startForResult(this, 4097,
                        BeanUtil.fromMsgBO(notUserMsgBO));
            }
        }
    }

    @Override
    public void onLetterFromUser(UserInfo userInfo, SendLetterMessage content) {
        //Nothing here
    }

    @Override
    public int onSysMsgHandled(LetterSysMsgContent content) {
        // The redraw is posted 500 ms later on mainHandler instead of run at once, and the null
        // check covers a call before the adapter exists.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 500L);

        // Returns 2, the same value the charge-prize and sitting-reward handlers return.
        return 2;
    }

    @Override
    public void onNotificationReceived(BaseNotificationMsgContent content) {
        //Nothing here
    }

    @Override
    public void onGroupLetterReceived(GroupMsg msg) {
        //Nothing here
    }

    @Override
    public void onLetterRead(LetterMsg msg) {
        //Nothing here
    }

    @Override
    public void onLetterReceived(LetterMsg msg) {
        //Nothing here
    }

    @Override
    public int onChargePrizeReceived(ChargePrizeMsgContent content) {
        //Nothing here
        return 2;
    }

    @Override
    public int onSittingRewardReceived(SittingRewardMsgContent content) {
        //Nothing here
        return 2;
    }

    @Override
    public void onSysRefresh() {
        // Undoes the load-more footer: clears the flag, scrolls back by the 40 dp and hides the
        // footer, so paging can request again.
        if (footerShown) {
            footerShown = false;
            msgLayout.scrollTo(0, 0);
            footerView.setVisibility(View.GONE);
        }

        // A full notify reaches only the observer's onChanged, which does nothing, so the empty
        // state is re-checked directly below.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Only item removals act here, so a removal that empties the list shows the empty-state view.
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
}
