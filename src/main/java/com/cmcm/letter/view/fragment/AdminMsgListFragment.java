/*
 * Shows the admin message list for one live session and lets the user add or delete entries.
 * onCreateView wires the views and the adapter, then starts loadData. loadData shows the loading
 * view and sends an AdminGetMsgListMessage; its result is posted to handler, which refills the
 * list, the empty view and the buttons. Deleting sends the adapter's selected ids in an
 * AdminRemoveMsgListMessage and then reloads the whole list. Selection changes in the adapter and
 * every finished load both end in updateButtons, which keeps the add and delete buttons in step
 * with the adapter.
 */
package com.cmcm.letter.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.letter.message.AdminGetMsgListMessage;
import com.cmcm.letter.message.AdminRemoveMsgListMessage;
import com.cmcm.letter.view.adapter.AdminMsgListAdapter;
import com.cmcm.livesdk.R;
import com.cmcm.user.fra.BaseFra;

import java.util.List;

public class AdminMsgListFragment extends BaseFra{

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. Network callbacks post their work here so that view and adapter changes run on
     * that thread.
     */
    public Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
            }
        }
    };
    private View rootView;
    private RecyclerView recyclerView;
    private String userId;
    String liveId;
    private View loadingView;
    private View emptyView;
    AdminMsgListAdapter adapter;
    TextView addButton;
    TextView deleteButton;
    OnAddAdminMsgCallBack callback;

    public static AdminMsgListFragment newInstance(String userId, String liveId, OnAddAdminMsgCallBack callback) {
        AdminMsgListFragment fragment = new AdminMsgListFragment();
        fragment.userId = userId;
        fragment.liveId = liveId;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused if onCreateView runs again. The lookups, listeners
        // and adapter below are rebuilt on every call, and each call starts a fresh load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_admin_msg_list, container, false);
        }
        loadingView = rootView.findViewById(R.id.layout_loading);
        emptyView = rootView.findViewById(R.id.layout_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        addButton = (TextView) rootView.findViewById(R.id.admin_msg_add);
        deleteButton = (TextView) rootView.findViewById(R.id.admin_msg_del);

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAddClick();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries whatever ids the adapter reports as selected at click time.
                // The result code is ignored and the list is always reloaded, so the screen shows
                // the server's state after success and failure alike.
                AdminRemoveMsgListMessage message = new AdminRemoveMsgListMessage(liveId, adapter.getSelectedIds(), new AsyncActionCallback() {
                    @Override
                    public final void onResult(int errorCode, Object result) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                loadData();
                            }
                        });
                    }
                });
                HttpManager.sendRequest(message);
            }
        });

        adapter = new AdminMsgListAdapter(getActivity(), new OnSelectCallBack() {
            @Override
            public void onSelected() {
                updateButtons();
            }

            @Override
            public void onDeselected() {
                updateButtons();
            }
        });
        recyclerView.setAdapter(adapter);

        loadData();

        return rootView;
    }

    /**
     * Shows the loading view before the request, and fetchMsgList hides it again when any result
     * arrives.
     */
    final void loadData() {
        setLoadingVisible(true);
        fetchMsgList();
    }

    private void fetchMsgList() {
        AdminGetMsgListMessage message = new AdminGetMsgListMessage(liveId, new AsyncActionCallback() {
            @Override
            public final void onResult(final int errorCode, final Object result) {
                handler.post(new Runnable() {

                    @Override
                    public final void run() {
                        setLoadingVisible(false);

                        // Only errorCode 1 with a non-null result counts as success. The result is
                        // cast unchecked to a list of MsgItem, so the request must deliver that
                        // type.
                        if (errorCode == 1 && result != null) {
                            List<AdminMsgListAdapter.MsgItem> l = (List<AdminMsgListAdapter.MsgItem>) result;

                            // The callback hears about every successful load, including an empty
                            // list, but it is not told about failures.
                            if (callback != null) {
                                callback.onMsgListLoaded(l);
                            }

                            if (l != null && l.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // 清空后去重添加
                                adapter.items.clear();
                                // contains relies on MsgItem equality. For example, a reply of [a,
                                // b, a] leaves the adapter holding [a, b].
                                for (int i = 0; i < l.size(); i++) {
                                    if (!adapter.items.contains(l.get(i))) {
                                        adapter.items.add(l.get(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.clearItems();
                            }

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            adapter.clearItems();
                        }

                        // Runs after every outcome, so the buttons match the adapter as it was
                        // just refilled or cleared.
                        updateButtons();
                    }
                });
            }
        });
        HttpManager.sendRequest(message);
    }

    public final void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops at the first selected item; with no items, hasSelected stays false.
     */
    private void updateButtons() {
        boolean hasSelected = false;
        for (int i = 0; i < adapter.items.size(); i ++) {
            if (adapter.items.get(i).selected) {
                hasSelected = true;
                break;
            }
        }

        // From six items up, add is disabled with the not-click background and muted text, so this
        // screen offers no add once six entries are listed. At five or fewer it is enabled again.
        if (adapter.getItemCount() >= 6) {
            addButton.setEnabled(false);
            addButton.setBackgroundResource(R.drawable.super_not_click_admin_msg_bt_bg);
            addButton.setTextColor(Color.parseColor("#FFB5B5B5"));
        } else {
            addButton.setEnabled(true);
            addButton.setBackgroundResource(R.drawable.super_admin_msg_bt_bg);
            addButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        }

        // Delete is clickable only while at least one item is selected.
        if (hasSelected) {
            deleteButton.setEnabled(true);
            deleteButton.setBackgroundResource(R.drawable.super_admin_msg_bt_bg);
            deleteButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setBackgroundResource(R.drawable.super_not_click_admin_msg_bt_bg);
            deleteButton.setTextColor(Color.parseColor("#FFB5B5B5"));
        }
    }

    /**
     * Implemented by the host. This fragment calls onMsgListLoaded after each successful fetch and
     * onAddClick when the add button is tapped.
     */
    public interface OnAddAdminMsgCallBack {
        void onLoadingChanged(boolean isLoading);
        void onMsgListLoaded(List<AdminMsgListAdapter.MsgItem> l);
        void onAddClick();
    }

    /**
     * Passed to AdminMsgListAdapter so that selection changes in the list reach this fragment.
     */
    public interface OnSelectCallBack {
        void onSelected();
        void onDeselected();
    }

}
