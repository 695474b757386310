/*
 * Shows a one-to-one whisper chat screen. The fragment reads the peer, anchor, video and source
 * from its arguments and creates a WhisperChatPresenter with itself. It then wires a reversed
 * message list, a header with a follow button, and an input panel to that presenter. The presenter
 * answers through the ChatView callbacks, which post their UI work to uiHandler and mostly skip it
 * once the fragment is detached. Click, scroll and input listeners are attached in onStart, the
 * input listener is detached in onStop, and presenter receivers are dropped in onDestroyView.
 */
package com.torrovex.cmvideo.chat.whisper.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.util.BlockadeDialog;
import com.cmcm.letter.view.chat.ChatBlockadeInterface;
import com.cmcm.letter.view.chat.LetterChatChooseGiftFragment;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.letter.view.chat.LetterChatRecyclerView;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.torrovex.cmvideo.chat.whisper.adapter.WhisperChatAdapter;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperChatPresenter;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;
import com.torrovex.cmvideo.chat.whisper.util.WhisperUtil;

import java.util.List;

public class WhisperChatFra extends BaseFra implements WhisperContracts.ChatView {
    /**
     * Receives back-button chat actions and close events; while it is null those buttons do
     * nothing.
     */
    WhisperContracts.OnChatListener chatListener;
    private ImageView backButton;
    private ImageView closeButton;
    WhisperChatAdapter adapter;
    private ImageView followButton;
    private TextView peerNameView;
    private FrameLayout followHint;
    UserInfo peerInfo;
    SwipeRefreshLayout refreshLayout;
    private LetterChatRecyclerView msgList;
    WhisperInputMethod inputMethod;
    /**
     * Filled only by setPresenter; onViewCreated dereferences it right after creating the
     * presenter, so it must be set by then.
     */
    WhisperContracts.ChatPresenter presenter;
    private VideoDataInfo videoInfo;
    private AccountInfo anchorInfo;
    /**
     * Defaults to WHISPER and is overwritten from the arguments in onViewCreated.
     */
    private WhisperContracts.SOURCE source = WhisperContracts.SOURCE.WHISPER;
    private static final String PARAM_ANCHOR_INFO = "PARAM_ANCHOR_INFO";
    private static final String PARAM_PEER_INFO = "PARAM_PEER_INFO";
    private static final String PARAM_SOURCE = "PARAM_SOURCE";
    private static final String PARAM_VIDEO_INFO = "PARAM_VIDEO_INFO";
    /**
     * Created once in the constructor so the adapter and the input panel forward sends through the
     * same object.
     */
    private WhisperContracts.OnInputListener inputListener;

    @Override
    public final void setPresenter(Object o) {
        // Any object that is not a ChatPresenter makes this cast throw ClassCastException.
        presenter = (WhisperContracts.ChatPresenter) o;
    }

    public WhisperChatFra() {
        inputListener = new WhisperContracts.OnInputListener() {
            @Override
            public final void onSendMessage(BaseMsg msg) {
                // A send made before a presenter is set is dropped silently.
                if (presenter != null) {
                    presenter.sendMessage(msg);
                }
            }

            @Override
            public final void onSendChatInfo(LetterChatInfo letterChatInfo) {
                if (presenter != null) {
                    presenter.sendChatInfo(letterChatInfo);
                }
            }
        };
    }

    public static WhisperChatFra newInstance(WhisperContracts.SOURCE source, UserInfo userInfo, AccountInfo anchorInfo, VideoDataInfo videoInfo) {
        WhisperChatFra fragment = new WhisperChatFra();
        Bundle args = new Bundle();
        // The source is stored by ordinal and decoded with values()[...], so reordering the SOURCE
        // constants changes which source a saved argument restores; a null source throws here.
        args.putInt(PARAM_SOURCE, source.ordinal());
        args.putParcelable(PARAM_PEER_INFO, userInfo);
        args.putParcelable(PARAM_ANCHOR_INFO, anchorInfo);
        args.putParcelable(PARAM_VIDEO_INFO, videoInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not resolved against the container.
        rootView = inflater.inflate(R.layout.fra_whisper_chat, null);

        backButton = rootView.findViewById(R.id.img_back);
        closeButton = rootView.findViewById(R.id.img_close);
        peerNameView = (TextView) rootView.findViewById(R.id.txt_peer_name);
        followButton = (ImageView) rootView.findViewById(R.id.btn_follow);
        followHint = (FrameLayout) rootView.findViewById(R.id.layout_follow_hint);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        msgList = (LetterChatRecyclerView) rootView.findViewById(R.id.list_msg);
        inputMethod = (WhisperInputMethod) rootView.findViewById(R.id.input_whisper);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set when the arguments or the peer are missing; only debug builds throw, otherwise setup
        // continues.
        boolean lackParams = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            anchorInfo = arguments.getParcelable(PARAM_ANCHOR_INFO);
            peerInfo = arguments.getParcelable(PARAM_PEER_INFO);
            // getInt returns 0 for an absent key, so a missing source maps to the first SOURCE
            // constant.
            source = WhisperContracts.SOURCE.values()[arguments.getInt(PARAM_SOURCE)];
            videoInfo = arguments.getParcelable(PARAM_VIDEO_INFO);

            if (peerInfo != null) {
                // The new presenter is not kept here; the presenter field comes from setPresenter.
                new WhisperChatPresenter(this, peerInfo, anchorInfo, videoInfo);
            } else {
                lackParams = true;
            }
        } else {
            lackParams = true;
        }

        if (lackParams) {
            if (CommonConflict.isDebug) {
                throw new IllegalArgumentException("lackParams");
            }
        }

        msgList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Reverse layout draws adapter position 0 at the bottom, which is where notifyDataInserted
        // scrolls and the item notifyChatListener reports.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);
        msgList.setLayoutManager(layoutManager);

        // The adapter is built from the presenter's chat list and user-info map; later refreshes
        // only call notify methods and pass no new data.
        adapter = new WhisperChatAdapter(presenter.getChatList(), presenter.getUserInfoMap(),
                getActivity(), uiHandler);
        adapter.chatBlockade = new ChatBlockadeInterface() {
            @Override
            public void onBlockadeChanged(boolean blocked) {
                showBlockadeDialog(WhisperChatFra.this, blocked);
            }
        };

        msgList.setAdapter(adapter);
        peerNameView.setText(presenter.getUserInfo().name);
        // Unread count is cleared before messages load, and user info is refreshed before the
        // input panel gets the presenter.
        presenter.clearUnreadCount();
        presenter.loadMessages();
        presenter.refreshUserInfo();
        inputMethod.setPresenter(presenter);
        inputMethod.setParentFra(this);
        // Video info is handed to the input panel only when the arguments carried it.
        if (videoInfo != null && inputMethod != null) {
            inputMethod.setVideoInfo(videoInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty handler makes the hint consume taps so they do not reach views beneath it.
        followHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only makes the hint consume clicks.
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyChatListener();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen and nothing is followed or
                // reported.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginMainAct.start(BloodEyeApplication.getAppContext(), 2, 4);
                    return;
                }

                presenter.followUser();
                if (presenter != null) {
                    // The third report value is 1 for the user's own account and 2 otherwise; a
                    // missing account or video is reported as an empty string.
                    WhisperUtil.report(3, 11, presenter.isSelfAccount() ? 1 : 2, presenter.getAccountInfo() != null ? presenter.getAccountInfo().uid : "", AccountManager.getInstance().getAccountId(), presenter.getVideoInfo() != null ? presenter.getVideoInfo().videoId : "");
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListener != null) {
                    chatListener.onChatClosed();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (presenter != null) {
                    presenter.loadMessages();
                }
            }
        });
        // Returning false hides the panels but still lets the refresh layout handle the touch.
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                inputMethod.hidePanels();
                return false;
            }
        });
        msgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // Pull-to-refresh is enabled only while the last child's top is at or below zero:
                // top -30 disables it, top 0 enables it, and an empty list counts as 0.
                int lastChildTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    lastChildTop = recyclerView.getChildAt(recyclerView.getChildCount() - 1).getTop();
                }
                refreshLayout.setEnabled(lastChildTop >= 0);
                // Only vertical moves larger than 2 dp close the panels, so small jitters while
                // typing leave them open.
                if (Math.abs(i2) > DimenUtils.dpToPx(2.0f)) {
                    inputMethod.hidePanels();
                }
            }
        });
        msgList.setOnTouchEventCallBack(new LetterChatRecyclerView.IOnTouchEventCallBack() {
            @Override
            public final void onTouchDown() {
                inputMethod.hidePanels();
            }
        });
        // Attached on every start and cleared in onStop, so sends made while stopped never reach
        // the presenter.
        if (adapter != null) {
            adapter.inputListener = inputListener;
        }
        inputMethod.setOnInputListener(inputListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.inputListener = null;
        }
        inputMethod.setOnInputListener(null);
        // Clearing again on stop means messages that arrived while the chat was open do not count
        // as unread.
        presenter.clearUnreadCount();
        inputMethod.setSoftInputVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Receivers are released with the view, while the presenter object itself stays
            // referenced by the fragment.
            presenter.unregisterReceivers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reports the source, the peer and adapter item 0, the newest at the bottom, or null when the
     * list is empty; nothing is reported without a listener and a presenter.
     */
    public final void notifyChatListener() {
        if (chatListener != null) {
            LetterChatInfo letterChatInfo = null;
            if (presenter != null) {
                List<LetterChatInfo> list = presenter.getChatList();
                if (list != null && list.size() != 0) {
                    letterChatInfo = list.get(0);
                }
                chatListener.onChatAction(source, presenter.getUserInfo(), letterChatInfo);
            }
        }
    }

    @Override
    public final void refreshList() {
        // Posted so the presenter may call from any thread; isAdded skips the work after detach
        // and the spinner is stopped before redrawing.
        uiHandler.post(new Runnable() {
            public final void run() {
                if (isAdded()) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public final void notifyDataInserted() {
        // Scrolls to position 0 after redrawing so the inserted message shows at the bottom of the
        // reversed list.
        uiHandler.post(new Runnable() {
            public final void run() {
                if (isAdded()) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    msgList.scrollToPosition(0);
                }
            }
        });
    }

    @Override
    public final void notifyItemChanged(final int position) {
        uiHandler.post(new Runnable() {
            public final void run() {
                // The position is used as given; the adapter is not checked for a row at that
                // index.
                if (isAdded() && adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public final void updateHeader() {
        uiHandler.post(new Runnable() {
            public final void run() {
                UserInfo userInfo = presenter.getUserInfo();
                WhisperContracts.ChatPresenter presenter = WhisperChatFra.this.presenter;
                // When the follow status is not one of those codes, the hint is shown and the
                // follow image is set; this method never hides the hint.
                if (!AccountInfo.isErrorCode50001Or50008(userInfo.followStatus)) {
                    followHint.setVisibility(View.VISIBLE);
                    followButton.setImageResource(R.drawable.follow);
                }
            }
        });
    }

    @Override
    public final void onFollowChanged(final boolean followed) {
        uiHandler.post(new Runnable() {
            public final void run() {
                if (isAlive() && isAdded()) {
                    // Only a successful follow hides the hint; an unfollow leaves it as it is.
                    if (followed) {
                        followHint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public final boolean isInputVisible() {
        return inputMethod != null && inputMethod.isPanelShowing();
    }

    public final void hideInputMethod() {
        if (inputMethod != null) {
            inputMethod.hidePanels();
        }
    }

    @Override
    public final void onGiftSent(final Object result, final boolean success) {
        uiHandler.post(new Runnable() {
            public final void run() {
                if (inputMethod != null) {
                    final WhisperInputMethod whisperInputMethod = inputMethod;
                    // A null result with success refreshes the gift chooser's balance from the
                    // current account gold, but only while the chooser is showing; any other
                    // outcome goes to the input panel's gift result if a gift panel exists.
                    if (result == null && success) {
                        if (whisperInputMethod.giftFragment != null) {
                            LetterChatChooseGiftFragment letterChatChooseGiftFragment = whisperInputMethod.giftFragment;
                            if (letterChatChooseGiftFragment.isShowing && letterChatChooseGiftFragment.balanceView != null) {
                                letterChatChooseGiftFragment.balanceView.setText("" + AccountManager.getInstance().getCurrentInfo().gold);
                            }
                        }
                    } else if (whisperInputMethod.giftPanel != null) {
                        // The result is posted again onto the handler for the input panel's own
                        // context.
                        Commons.getUiHandler(whisperInputMethod.context).post(new Runnable() {
                            public final void run() {
                                whisperInputMethod.onGiftResult(success, result);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void updateInputState() {
        uiHandler.post(new Runnable() {
            public final void run() {
                if (inputMethod != null) {
                    final WhisperInputMethod whisperInputMethod = inputMethod;
                    // Two posts in a row: first onto the fragment handler, then onto the input
                    // panel's handler, where the panels are redrawn.
                    Commons.getUiHandler(whisperInputMethod.context).post(new Runnable() {
                        public final void run() {
                            whisperInputMethod.refreshPanels();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the incoming item's translation onto the matching adapter item, matched with equals,
     * and rebinds only the visible text row. For example, a match at index 3 with a text holder on
     * screen is rebound at once, while an off-screen match only has its data updated.
     */
    @Override
    public final void onNewMessage(final LetterChatInfo letterChatInfo) {
        uiHandler.post(new Runnable() {
            public final void run() {
                WhisperChatAdapter adapter = WhisperChatFra.this.adapter;
                LetterChatInfo info = letterChatInfo;
                RecyclerView recyclerView = msgList;
                if (info != null && recyclerView != null) {
                    int indexOf = adapter.chatInfos.indexOf(info);
                    int size = adapter.chatInfos.size();
                    // indexOf returns -1 when the item is absent, which this check turns into
                    // doing nothing.
                    if (indexOf < size && size > 0 && indexOf >= 0) {
                        LetterChatInfo letterChatInfo = adapter.chatInfos.get(indexOf);
                        letterChatInfo.translation = info.translation;
                        adapter.getItemCount();
                        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(indexOf);
                        if (vh instanceof WhisperChatAdapter.TextViewHolder) {
                            WhisperChatAdapter.TextViewHolder textViewHolder = (WhisperChatAdapter.TextViewHolder) vh;
                            if (textViewHolder != null && letterChatInfo.equals(info)) {
                                // The holder's root tag is read as an Integer and passed through
                                // to bindTranslation.
                                WhisperChatAdapter.bindTranslation(textViewHolder, info, (Integer) textViewHolder.rootView.getTag());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public final Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Does nothing once the fragment is no longer alive; both dialog paths redraw the list when
     * their callback runs.
     */
    static void showBlockadeDialog(WhisperChatFra fra, boolean blocked) {
        if (fra.isAlive()) {
            // When not blocked, the blockade dialog for the peer's uid is shown and a report is
            // sent; when blocked, the blocked-state dialog is shown instead.
            if (!blocked) {
                new BlockadeDialog(fra.getActivity(), BlockadeDialog.DEFAULT_TYPE, fra.peerInfo.uid, 4, () -> fra.refreshList()).show();
                BlockadeDialog.report(4, 0, 1);
                return;
            }
            BlockadeDialog.showBlockedDialog(fra.getActivity(), fra.peerInfo.uid, fra.uiHandler, () -> fra.refreshList());
        }
    }
}
