/*
 * Shows a paged list of gift notices and lets the user send a thank-you reply to a gift's sender.
 * The first page loads once the view exists and the page is visible, and loadIfReady lets that
 * happen only once per fragment. Later pages are fetched by pulling up at the end of the list.
 * Presenter results arrive on a callback and are posted as message 51 to messageHandler, which
 * updates the adapter and pageIndex on the handler's thread. Replying stores the target ids in
 * package-private fields, which ThanksAccountCallback and ThanksSendResultTask read back while the
 * send runs.
 */
package com.cmcm.dynamic.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerCacheImpl;
import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.dynamic.presenter.bo.NoticeGiftBo;
import com.cmcm.dynamic.view.adapter.LetterNoticeGiftAdapter;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import java.util.List;

/**
 * Implements the adapter's Callback so list rows can open and close the reply input through
 * showReplyInput and hideInput.
 */
public class LetterNoticeGiftFra extends BaseFra implements LetterNoticeGiftAdapter.Callback {
    /**
     * replyUid, secVuid, senderUid and videoId hold the gift notice being answered; showReplyInput
     * sets them, and ThanksAccountCallback reads them when it builds the outgoing message.
     */
    String replyUid;
    /**
     * Text field of the reply row; ThanksSendResultTask clears it after a successful send.
     */
    TextView contentEdit;
    LetterNoticeGiftAdapter giftAdapter;
    String secVuid;
    String senderUid;
    String videoId;
    /**
     * Reply row whose visibility is switched by showReplyInput and hideInput.
     */
    public RelativeLayout inputArea;
    private FrameLayout noticeNoLayout;
    private PullToRefreshListView giftList;
    private RelativeLayout sendLayout;
    private boolean viewCreated;
    private boolean visibleHint;
    private NoticePresenter noticePresenter;
    /**
     * Next page to request, starting at 1. It advances only when a successful page returns at
     * least one notice, so after an empty or failed page the next pull asks for the same page
     * again.
     */
    private int pageIndex = 1;
    /**
     * Set after the first load so later visibility changes do not reload; further pages come only
     * from pull-up.
     */
    private boolean dataRequested;
    /**
     * Read from the "unread_gift_count" argument and reported as shownum with every tracked
     * action.
     */
    private long unreadGiftCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept when the view is recreated, so views, listeners and the
        // adapter are wired only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice_gift, container, false);
            noticeNoLayout = rootView.findViewById(R.id.notice_no_layout);
            giftList = rootView.findViewById(R.id.gift_list);
            inputArea = rootView.findViewById(R.id.input_area);
            sendLayout = rootView.findViewById(R.id.rl_send);
            contentEdit = rootView.findViewById(R.id.et_content);

            // Only pulling from the end is enabled, so a refresh always means loading the next
            // page, never reloading the first.
            giftList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            giftList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // only loading more from the end is supported
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadData();
                }
            });

            giftAdapter = new LetterNoticeGiftAdapter(activity, this);
            giftList.setAdapter(giftAdapter);

            sendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text is sent, and sendThanks replaces an empty field with the
                    // default thanks text. The button reports action 3; the keyboard send path
                    // below reports nothing.
                    String content = contentEdit.getText().toString().trim();
                    sendThanks(content);
                    hideInput();
                    reportAction(3);
                }
            });

            contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME send action is consumed; returning false leaves other editor
                    // actions to their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendThanks(contentEdit.getText().toString().trim());
                        hideInput();
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // viewCreated must be set before loadIfReady runs, so that a visible hint received earlier
        // can now start the first load.
        viewCreated = true;
        noticePresenter = NoticePresenter.getInstance();
        if (this.getArguments() != null) {
            // The argument is a decimal string, for example "5" gives 5 for the shownum field.
            unreadGiftCount = Long.parseLong(this.getArguments().getString("unread_gift_count"));
        }
        // If the page is already visible, the first load starts here and action 1 is reported;
        // otherwise setUserVisibleHint starts the load later and no action 1 is sent.
        if (getUserVisibleHint()) {
            loadIfReady();
            reportAction(1);
        }
    }

    /**
     * Receives the presenter results forwarded by loadData. Results are dropped once the activity
     * is finishing or destroyed, or once the fragment is detached, so views are not touched after
     * teardown.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || getActivity() == null || getActivity().isFinishing() ||
                    getActivity().isDestroyed() ||
                    !isAdded()) {
                return;
            }

            // Success and failure both end the pull-up spinner and the loading indicator.
            if (msg.what == 51) {
                giftList.onRefreshComplete();
                hideLoading();
                // arg1 carries the presenter's error code; only code 1 together with a
                // NoticeResult is handled as success.
                if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof NoticePresenter.NoticeResult) {
                    NoticePresenter.NoticeResult result = (NoticePresenter.NoticeResult) msg.obj;
                    // Only the first page replaces the list and chooses between the list and the
                    // empty placeholder; later pages are appended.
                    if (pageIndex == 1) {
                        giftAdapter.items.clear();
                        boolean isEmpty = result.giftNotices == null || result.giftNotices.size() == 0;
                        if (isEmpty) {
                            giftList.setVisibility(View.GONE);
                            noticeNoLayout.setVisibility(View.VISIBLE);
                        } else {
                            giftList.setVisibility(View.VISIBLE);
                            noticeNoLayout.setVisibility(View.GONE);
                        }
                    }
                    List<NoticeGiftBo> gifts = result.giftNotices;
                    if (gifts != null) {
                        giftAdapter.items.addAll(gifts);
                    }
                    giftAdapter.notifyDataSetChanged();
                    // Example: page 1 returns 20 items, so pageIndex becomes 2. If page 2 then
                    // returns none, pageIndex stays 2 and the next pull asks for page 2 again.
                    if (result.giftNotices != null && result.giftNotices.size() > 0) {
                        pageIndex++;
                    }
                } else {
                    // A failed later page leaves the rows already shown in place.
                    if (pageIndex == 1) {
                        giftList.setVisibility(View.GONE);
                        noticeNoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Requests "short_video_gift" notices for the current pageIndex. The callback hands its result
     * to messageHandler instead of touching views, so the views are updated on the handler's
     * thread.
     */
    void loadData() {
        noticePresenter.loadNotices("short_video_gift", pageIndex, new AsyncActionCallback() {
            @Override
            public void onResult(final int errorCode, final Object object) {
                Message msg = Message.obtain();
                msg.obj = object;
                msg.what = 51;
                msg.arg1 = errorCode;
                messageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; loadIfReady then waits until onViewCreated sets
        // viewCreated.
        visibleHint = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        // All three conditions are needed: a view to show the results in, the page being visible,
        // and no earlier first request.
        if (viewCreated && visibleHint && !dataRequested) {
            showLoading();
            loadData();
            dataRequested = true;
        }
    }

    /**
     * Stores the reply target for the later send, shows the reply row, and focuses the field with
     * the soft keyboard open.
     */
    @Override
    public final void showReplyInput(String secVuid, String replyUid, String senderUid, String videoId) {
        this.replyUid = replyUid;
        this.secVuid = secVuid;
        this.senderUid = senderUid;
        this.videoId = videoId;
        inputArea.setVisibility(View.VISIBLE);
        View input = contentEdit;
        if (activity != null) {
            // If contentEdit is null, the window's soft input mode is set to visible instead of
            // showing the keyboard for a specific view.
            if (input == null) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    input.requestFocus();
                    manager.showSoftInput(input, 0);
                }
            }
        }
        reportAction(2);
    }

    @Override
    public final void hideInput() {
        // The row is hidden even when no view has focus; the keyboard is dismissed only through
        // the focused view's window token.
        if (inputArea != null && activity != null) {
            inputArea.setVisibility(View.GONE);
            View curFocusView = activity.getCurrentFocus();
            if (curFocusView == null) return;
            InputMethodManager imm = ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm == null) return;
            imm.hideSoftInputFromWindow(curFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Passes the stored reply target to the adapter's resetReplyState when both replyUid and
     * senderUid are non-empty.
     */
    public final void resendPending() {
        if (giftAdapter != null && !TextUtils.isEmpty(replyUid) & !TextUtils.isEmpty(senderUid)) {
            giftAdapter.resetReplyState(replyUid, senderUid);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideInput();
        // Runs after hideInput, so the input row is already gone when the adapter is told about
        // the reply target.
        resendPending();
    }

    private void reportAction(int action) {
        // A missing sender or video id is reported as "0"; secvuid is the signed-in account id,
        // not the stored secVuid field.
        String sender = TextUtils.isEmpty(senderUid) ? "0" : senderUid;
        String videoIdReport = !TextUtils.isEmpty(videoId) ? videoId : "0";
        BaseTracer tracer = new BaseTracerCacheImpl("kewl_video_notify");
        tracer.putInt("action", action);
        tracer.putLong("shownum", unreadGiftCount)
                .putString("senduid", sender).putString("secvuid", AccountManager.getInstance().getAccountId())
                .putString("videoid", videoIdReport).report();
    }

    /**
     * An empty text becomes the default thanks string, and text with blocked words shows a toast
     * and stops the send. Otherwise the sender's account info is fetched first, and
     * ThanksAccountCallback builds and sends the message once it arrives.
     */
    private void sendThanks(String content) {
        if (TextUtils.isEmpty(content)) {
            content = activity.getResources().getString(R.string.short_video_gift_thanks_hint);
        }
        if (WordChecker.getInstance().containsBadWords(content, "")) {
            ToastUtils.show(activity, activity.getString(com.cmcm.chat.R.string.contain_bad_words), Toast.LENGTH_LONG);
            return;
        }
        AccountActionUtil.fetchAccountInfo(senderUid, 0, new ThanksAccountCallback(this, content));
    }
}
