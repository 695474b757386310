/*
 * Shows one paged list of users for a live session, chosen by listType: muted users, blocked users
 * or admins. Each row offers an action that removes the user from that list. loadData picks the
 * matching request for the current pageIndex and hands the result to handler as message 101.
 * There, page 1 replaces the adapter's items and later pages append only new ones. Scrolling to
 * the last row while no load is running advances pageIndex and loads again, and isLoading prevents
 * overlapping requests. Row actions go through removeItem, which sends the removal and, on
 * success, drops the user from the adapter and toggles the empty view.
 */
package com.cmcm.letter.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.letter.util.BlacklistManager;
import com.cmcm.letter.view.adapter.BannedAdapter;
import com.cmcm.livesdk.R;
import com.cmcm.user.admin.AdminManager;
import com.cmcm.user.fra.BaseFra;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryReporter;

import java.util.List;

public class BannedListFragment extends BaseFra {

    /**
     * Created on the fragment's thread. Load results arrive through sendMessage and removal
     * results through post, so all view and adapter changes happen on that one thread.
     */
    public Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // isLoading is cleared on every outcome, so a failed page can be requested again
                // by scrolling; pageIndex is stepped back on failure, so the failed page is
                // retried.
                case 101:// 拉取数据
                    isLoading = false;
                    loadingView.setVisibility(View.GONE);
                    // Success requires arg1 of 1 and a List in obj. Anything else is shown as a
                    // network problem.
                    if (message.arg1 == 1 && message.obj != null && message.obj instanceof List) {
                        List list = (List) message.obj;
                        // 第一页替换，后续页去重追加
                        if (pageIndex == 1) {
                            adapter.items.clear();
                            adapter.items.addAll(list);
                        } else {
                            // Later pages skip rows already present by equality. For example, page
                            // 2 returning [c, a] onto [a, b] yields [a, b, c].
                            for (int i = 0; i < list.size(); i++) {
                                if (!adapter.items.contains(list.get(i))) {
                                    ((List) adapter.items).add(list.get(i));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // The empty view follows the adapter count after the merge, so a later
                        // page that adds nothing leaves a non-empty list showing.
                        if (adapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.network_unstable, Toast.LENGTH_SHORT);
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    break;
                case 102:
                    loadingView.setVisibility(View.GONE);
                    if (message.arg1 == 1) {
                        String userId = (String) message.obj;
                        adapter.removeUser(userId);
                        if (adapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        }
    };
    RecyclerView recyclerView;
    BannedAdapter adapter;
    View loadingView;
    View emptyView;
    private View rootView;
    /**
     * Starts at 1, so the first load goes through the replace branch in handler.
     */
    int pageIndex = 1;
    /**
     * True from loadData until message 101 is handled; the scroll listener checks it so that only
     * one page request runs at a time.
     */
    boolean isLoading = false;
    String liveId = "";
    int listType;   // 1 禁言  2 拉黑  3 管理员
    String ownerId;
    private TextView emptyText;

    public static BannedListFragment newInstance(String liveId, String ownerId, int listType) {
        BannedListFragment fragment = new BannedListFragment();
        fragment.listType = listType;
        fragment.liveId = liveId;
        fragment.ownerId = ownerId;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused if onCreateView runs again. The lookups, adapter and scroll
        // listener are rebuilt on each call, and each call starts a fresh load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_user_banned, container, false);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_banned);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        loadingView = rootView.findViewById(R.id.layout_loading);
        emptyView = rootView.findViewById(R.id.layout_empty);
        emptyText  = rootView.findViewById(R.id.empty_tv);

        // The removal request and the report are both sent at tap time, so the report goes out
        // whether or not the removal later succeeds.
        adapter = new BannedAdapter(getActivity(), liveId, listType, new BannedAdapter.OnClickListener() {
            @Override
            public void onUserAction(String userId) {
                removeItem(userId);

                LiveBottomEntryReporter.reportForbiddenClick(liveId, listType + 8, 2, userId);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last adapter position visible, for example
                // position 19 of 20 items. pageIndex is advanced before loadData, so the request
                // asks for the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                                == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (!isLoading) {
                        pageIndex ++;
                        loadData();
                    }
                }
            }
        });

        // Any other listType keeps the layout's own empty text.
        if(listType == 2){
            emptyText.setText(R.string.block_empty);
        }else if(listType == 1){
            emptyText.setText(R.string.mute_empty);
        }else if(listType == 3){
            emptyText.setText(R.string.admin_empty);
        }

        // Only this first load shows the loading view; pages fetched by scrolling load without it,
        // although message 101 hides it either way.
        loadingView.setVisibility(View.VISIBLE);
        loadData();

        return rootView;
    }

    final void loadData() {
        // Set before the request goes out, so a scroll event during the request cannot start
        // another.
        isLoading = true;

        if (listType == 2) {
            BlacklistManager.getInstance();
            BlacklistManager.requestBlacklist(pageIndex, ownerId, new AsyncActionCallback() {

                public final void onResult(int resultType, Object item) {
                    // All three branches report through message 101, with the result code in arg1
                    // and the payload in obj.
                    Message message = handler.obtainMessage(101);
                    message.arg1 = resultType;
                    message.obj = item;
                    handler.sendMessage(message);
                }
            });

        } else if (listType == 1) {
            BlacklistManager.getInstance();
            BlacklistManager.requestMuteList(pageIndex, ownerId, new AsyncActionCallback() {

                public final void onResult(int resultType, Object item) {
                    Message message = handler.obtainMessage(101);
                    message.arg1 = resultType;
                    message.obj = item;
                    handler.sendMessage(message);
                }
            });
        } else {
            // The admin request takes no page number. Its reply still goes through the page logic
            // in handler, where pages after the first add only entries not already shown.
            AdminManager.getInstance();
            AdminManager.requestAdminList(new AsyncActionCallback() {

                public final void onResult(int resultType, Object item) {
                    Message message = handler.obtainMessage(101);
                    message.arg1 = resultType;
                    message.obj = item;
                    handler.sendMessage(message);
                }
            });
        }
    }

    private void removeItem(final String userId) {
        // The loading view stays up until the removal result is handled; every branch's callback
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        if (listType == 2) {
            PostALGDataUtil.reportEvent(161015);
            BlacklistManager.getInstance();
            BlacklistManager.removeFromBlacklist(userId, ownerId, new AsyncActionCallback() {

                public final void onResult(final int resultType, Object item) {
                    handler.post(new Runnable() {
                        public final void run() {
                            onRemoveResult(resultType, userId, false);
                        }
                    });
                }
            });
        } else if (listType == 1) {
            PostALGDataUtil.reportEvent(161017);
            AdminManager.getInstance();
            // Mute removal goes through AdminManager.forbidSpeak with the live id, not through
            // BlacklistManager.
            AdminManager.forbidSpeak(userId, liveId, 2, new AsyncActionCallback() {

                public final void onResult(final int resultType,final Object item) {
                    handler.post(new Runnable() {
                        public final void run() {
                            onRemoveResult(resultType, userId, true);
                        }
                    });
                }
            });
        } else {
            // Admin removal handles its own result. Success follows the same path as
            // onRemoveResult, but a failure only hides the loading view and shows no message.
            PostALGDataUtil.reportEvent(161012);
            AdminManager.getInstance();
            AdminManager.removeAdmin(userId, liveId, new AsyncActionCallback() {

                public final void onResult(final int resultType, Object item) {
                    handler.post(new Runnable() {
                        public final void run() {
                            loadingView.setVisibility(View.GONE);
                            if (resultType == 1) {
                                adapter.removeUser(userId);
                                if (adapter.getItemCount() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared by the block and mute branches. resultType 1 removes the row and refreshes the empty
     * state. Any other code shows a toast whose text isSpeak selects: the mute message when true,
     * the block message when false.
     */
    private void onRemoveResult(final int resultType, final String userId, final boolean isSpeak) {
        loadingView.setVisibility(View.GONE);
        if (resultType == 1) {
            adapter.removeUser(userId);
            if (adapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showResource(getContext(), isSpeak ? R.string.admin_no_have_pre_mute : R.string.admin_no_have_pre_block, Toast.LENGTH_SHORT);
        }
    }
}
