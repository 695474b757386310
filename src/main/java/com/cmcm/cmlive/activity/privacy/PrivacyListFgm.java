/*
 * Shows a paged list of UserItemInfo rows for one list type, taken from the fragment arguments,
 * and drives a PrivacyListPresenter that answers through the PrivacyListView callbacks. onCreate
 * builds the presenter. onCreateView wires swipe refresh, item clicks and bottom-of-list paging to
 * presenter calls, and onViewCreated reads the type and asks for the first load. addItem replaces
 * the rows with a first page, removeItem appends a further page, and updateItem changes one row
 * and posts it on EventBus. The scroll listener and these callbacks share the loading, hasMore and
 * page fields, so scrolling starts no new page request while one is pending.
 */
package com.cmcm.cmlive.activity.privacy;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.DimenUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.privacy.bean.PrivacyUserItemInfo;
import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;
import com.cmcm.cmlive.activity.privacy.presenter.PrivacyListPresenter;
import com.cmcm.cmlive.activity.privacy.view.PrivacyListView;
import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;

import de.greenrobot.event.EventBus;

public class PrivacyListFgm extends BaseFra implements PrivacyListView{

    private View rootView;

    RecyclerView recyclerView;
    /**
     * List type read from the arguments in onViewCreated and passed to every presenter request;
     * the first load and paging are skipped while it is empty.
     */
    String type;
    private PrivacyListAdapter adapter;
    /**
     * loading is set just before a load request and cleared in addItem, removeItem, showError and
     * showEmpty; page counts pages received, so the next request asks for page + 1.
     */
    boolean loading = false;
    boolean hasMore = true;
    int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout blankLayout;
    private ProgressBar progressBar;

    PrivacyListPresenter presenter;

    /**
     * Argument key shared by newInstance, which writes it, and onViewCreated, which reads it back
     * into type.
     */
    private static String typeFromKey = "type_from";
    public static PrivacyListFgm newInstance(String gender){
        PrivacyListFgm fragment = new PrivacyListFgm();
        Bundle bundle = new Bundle();
        bundle.putString(typeFromKey, gender);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView returns it as is and the listeners
        // and adapter below are set up only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frm_privacy_list, container, false);
            recyclerView = rootView.findViewById(R.id.privacy_list);
            blankLayout =  rootView.findViewById(R.id.blank_layout);
            progressBar  = rootView.findViewById(R.id.progress_bar);
            refreshLayout = rootView.findViewById(R.id.list_refresh);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                        // Every row gets 22dp above it and 15dp on its left; the check always
                        // passes because a LinearLayoutManager is installed just above.
                        outRect.top = DimenUtils.dp2px(22.0f);
                        outRect.left = DimenUtils.dp2px(15.0f);
                    }
                }
            });

            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh repeats the same loadList call that onViewCreated makes for
                    // the first load, so its answer arrives through addItem.
                    presenter.loadList(type);
                }
            });

            adapter = new PrivacyListAdapter(this.type, getActivity());
            recyclerView.setAdapter(adapter);

            adapter.listener = new PrivacyListAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(final UserItemInfo item) {
                    // Clicks on a null row or one with a blank targetUid are ignored.
                    if (null != item && !TextUtils.isEmpty(item.targetUid)) {
                        presenter.updateItem(type, item);
                    }
                }
            };

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // load the next page once the list can no longer scroll down
                    if (!PrivacyListFgm.this.recyclerView.canScrollVertically(1)) {
                        // Paging needs no request in flight, more data expected and a known type;
                        // page is only advanced when the requested page actually arrives.
                        if(!loading) {
                            if (hasMore) {
                                if(!TextUtils.isEmpty(type)) {
                                    // Set before the request so scroll events that arrive while it
                                    // is pending fall through the loading check.
                                    loading = true;
                                    // Example: with page 1 this asks for page 2.
                                    presenter.loadMore(type, page + 1);
                                }
                            }
                        }
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView and onViewCreated, which both
        // call into the presenter.
        presenter = new PrivacyListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(null != bundle) {
            this.type = bundle.getString(typeFromKey);
        }
        // Nothing is requested when the arguments carry no type, which leaves the list empty.
        if(!TextUtils.isEmpty( this.type)) {
            loading = true;
            presenter.loadList(type);
        }
    }

    @Override
    public void showError() {
        loading = false;
        if(null != adapter) {
            // Passes true only when the adapter holds no rows, e.g. a failure with 0 rows passes
            // true and one with 5 rows passes false.
            presenter.showRefreshing(adapter.getItemCount() <= 0);
        }
    }

    @Override
    public void showLoading() {
        if(null != refreshLayout) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if(null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    // shows or hides the blank layout
    @Override
    public void setRefreshing(boolean refreshing) {
        if(null != blankLayout) {
            blankLayout.setVisibility(refreshing?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its work when the fragment goes away.
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }
    }

    public void addUserItem(UserItemInfo userItem) {
        if(null != adapter && null != userItem) {
            // Changes the adapter row directly and posts no event, unlike updateItem.
            adapter.updateItem(userItem);
        }
    }

    @Override
    public void updateItem(final String type, Object userItem) {
        // Casts before the null check; a null userItem stays null and the whole update is skipped.
        final UserItemInfo i = (UserItemInfo) userItem;
        if(null != adapter && null != userItem) {
            adapter.updateItem(i);
            // The list type becomes the event's action, so other subscribers on the default bus
            // learn which list changed.
            EventBus.getDefault().post(new PrivacyUpdateEvent(type, i));
        }
    }

    @Override
    public void addItem(Object response) {
        // Treated as a fresh first page: old rows are cleared and page goes back to 1 before the
        // new rows are added.
        PrivacyUserItemInfo userList = (PrivacyUserItemInfo) response;
        loading = false;
        presenter.showRefreshing(false);
        if(null != adapter && null != userList) {

            if (null != adapter.items) {
                adapter.items.clear();
            }
            page = 1;

            adapter.addItems(userList.userItems);
            hasMore = true;
            adapter.hasMore = false;
            // An empty first page stops paging, sets adapter.hasMore and passes true to
            // showRefreshing instead of false.
            if(userList.userItems.size() == 0) {
                hasMore = false;
                adapter.hasMore = true;
                presenter.showRefreshing(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(Object response) {
        // Treated as the next page: rows are appended and page is advanced only now, e.g. from 1
        // to 2.
        PrivacyUserItemInfo userList = (PrivacyUserItemInfo) response;
        loading = false;
        presenter.showRefreshing(false);
        if(null != adapter && null != userList) {
            page++;
            adapter.addItems(userList.userItems);
            // An empty page sets hasMore false, which stops the scroll listener from asking again.
            if (userList.userItems.size() == 0) {
                adapter.hasMore = true;
                hasMore = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        // Clears loading so paging can retry, then shows the failure string as a toast.
        loading = false;
        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.match_dlg_result_fail, 1);
    }
}
