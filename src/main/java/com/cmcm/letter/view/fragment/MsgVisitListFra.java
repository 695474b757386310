/*
 * Shows a paged, pull-to-refresh list of accounts fetched with a visit or share request type.
 * Pull-down reloads page 1 and pull-up asks for the page after the last one received. Both go
 * through loadVisitList, which sends a request and posts its result to the handler as message 201.
 * The handler replaces the list on page 1, appends entries it does not already hold, and only then
 * records the page number. The loading flag keeps a single request in flight.
 */
package com.cmcm.letter.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.letter.message.MsgVisitListMessage;
import com.cmcm.letter.view.adapter.MsgVisitAdapter;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MsgVisitListFra extends BaseFra implements PullToRefreshBase.OnRefreshListener2 {
    public enum PageType {
        VISIT,
        SHARE
    }

    /**
     * Read from the "page_type" argument in onCreate; it selects the request type and is also
     * handed to the adapter.
     */
    private PageType pageType;
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MsgVisitAdapter adapter;
    private View progressView;
    private AccountInfo accountInfo;
    /**
     * Last page number confirmed by the handler after a successful result; pull-down sets it back
     * to 1.
     */
    private int page;
    /**
     * True from sending a request until its callback runs; loadVisitList and both pull handlers
     * return early while it is set.
     */
    private boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a PageType under "page_type"; with no arguments this throws,
        // and a missing entry leaves pageType null, which later maps to request type 2.
        pageType = (PageType) getArguments().getSerializable("page_type");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first load started only when rootView is null, so a recreated
        // view reuses the existing list and does not fetch again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_msg_visit, container, false);
            refreshListView = rootView.findViewById(R.id.plv_visit_list);
            // BOTH enables pull-down and pull-up, which arrive at the two refresh callbacks below.
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshListView.setOnRefreshListener(this);
            progressView = rootView.findViewById(R.id.progress_wait);
            listView = (ListView) refreshListView.getRefreshableView();
            adapter = new MsgVisitAdapter(getActivity());
            adapter.pageType = pageType;
            listView.setAdapter(adapter);
            // The spinner shows until the first result arrives; the handler hides it whether or
            // not the request succeeded.
            progressView.setVisibility(View.VISIBLE);
            page = 1;

            accountInfo = AccountManager.getInstance().getCurrentInfo();
            loadVisitList(page);
        }
        return rootView;
    }

    private void loadVisitList(int page) {
        // Only one request runs at a time; a refresh triggered while loading is dropped.
        if (loading) {
            return;
        }
        loading = true;
        // VISIT maps to type 1, and any other value, SHARE or null, maps to 2.
        int type = pageType == PageType.VISIT ? 1 : 2;
        MsgVisitListMessage message = new MsgVisitListMessage(type, page, new AsyncActionCallback() {
            @Override
            public void onResult(int commandCode, Object data) {
                // The flag is cleared in the callback itself, before the message reaches the
                // handler, so a new pull can start while this result is still queued.
                loading = false;
                // Message 201 carries the result code in arg1, the list in obj and the requested
                // page in arg2, so the handler commits the page that was actually asked for.
                Message msg = MsgVisitListFra.this.handler.obtainMessage(201);
                msg.arg1 = commandCode;
                msg.obj = data;
                msg.arg2 = page;
                MsgVisitListFra.this.handler.sendMessage(msg);
            }
        });
        HttpManager.init();
        HttpManager.send(message);
    }

    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201: {
                    progressView.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();
                    // Result code 1 counts as success; on any other code or a null list, both the
                    // list and the page number stay as they were.
                    if (msg.arg1 == 1) {
                        List<AccountInfo> itemList = (List<AccountInfo>) msg.obj;
                        if (itemList != null) {
                            // Example: with page 3 shown, pull-up asks for 4 and page becomes 4
                            // only here, so a failed request leaves it at 3 and the next pull-up
                            // asks for 4 again.
                            page = msg.arg2;
                            if (page == 1) {
                                // A page-1 result replaces the list, which is how a pull-down
                                // refresh drops older entries.
                                adapter.items.clear();
                            }
                            // Append only entries the adapter does not hold yet
                            for (AccountInfo info : itemList) {
                                // contains relies on AccountInfo equality, so an entry repeated
                                // across pages is kept once; each check scans the whole list.
                                if (!adapter.items.contains(info)) {
                                    adapter.items.add(info);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    };

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (loading) {
            return;
        }
        // Reset before sending so the page-1 request and any later pull-up count from the top.
        this.page = 1;
        loadVisitList(page);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter advances only when the requested page arrives.
        if (loading) {
            return;
        }
        loadVisitList(this.page + 1);
    }
}
