/*
 * Shows a paged audience list for the vid given to newInstance, requested from the presenter with
 * the "level" key, and fetches further pages as the user reaches the bottom. onCreate builds the
 * presenter, onCreateView builds the list once and keeps it, and onViewCreated asks for page 1.
 * Results come back through showAudienceList, where loadType 0 replaces the rows and 1 appends
 * them. Failures come back through showError, which rolls the page back. The scroll listener and
 * these callbacks share the loading, hasMore and page fields, so only one request runs at a time.
 */
package com.cmcm.cmlive.activity.audience.view.fragment;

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

import com.cm.common.common.DimenUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.audience.AudienceAdapter;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBean;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBeanDetail;
import com.cmcm.cmlive.activity.audience.presenter.VipAudiencePresenter;
import com.cmcm.cmlive.activity.audience.view.AudienceCommonView;
import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;

public class NormalAudienceFragment extends BaseFra implements AudienceCommonView {

    private View rootView;
    RecyclerView listView;
    public AudienceAdapter adapter;
    VipAudiencePresenter presenter;
    /**
     * Set before each request and cleared by showAudienceList or showError; while it is true,
     * reaching the bottom starts no new request.
     */
    boolean loading = false;
    /**
     * Initialised true and only ever set to false in this class, so once the end is reached no
     * further page is requested for this instance.
     */
    boolean hasMore = true;
    /**
     * Number of the last page requested, starting at 1; raised by the scroll listener and lowered
     * again by showError on failure.
     */
    int page = 1;
    String vid = null;

    private LinearLayout blankLayout;
    private ProgressBar progressBar;

    @Override
    public final void showAudienceList(final int loadType, final Object data) {
        AudienceBean audienceBean = (AudienceBean) data;
        loading = false;
        if (loadType == 0) {
            // An empty first page shows the blank layout and marks the list as ended, so the
            // scroll listener never issues a load-more.
            if (audienceBean == null || audienceBean.audienceList.isEmpty()) {
                // 没有观众
                presenter.setRefreshEnabled(true);
                adapter.isEnd = true;
                hasMore = false;
                return;
            }
            if (adapter == null)
                return;
            // Clearing before adding makes a repeated first-page result replace the rows instead
            // of duplicating them.
            adapter.clearAudiences();
            presenter.setRefreshEnabled(false);
            adapter.addAudiences(audienceBean.audienceList);
        } else if (loadType == 1) {
            if (adapter == null)
                return;
            // A null bean on loadType 1 adds nothing and is treated like an empty page.
            if (audienceBean != null)
                adapter.addAudiences(audienceBean.audienceList);
            // A null or empty follow-up page is the only end-of-list signal. Once hasMore is
            // false, the scroll listener never requests again.
            if (audienceBean == null || audienceBean.audienceList.isEmpty()) {
                adapter.isEnd = true;
                hasMore = false;
            } else {
                presenter.setRefreshEnabled(false);
            }
        } else {
            return;
        }

        // A full rebind is used because clearAudiences may have removed every row.
        adapter.notifyDataSetChanged();
    }

    /**
     * The vid travels in the fragment arguments and is read back in onViewCreated.
     */
    public static NormalAudienceFragment newInstance(String audienceVid) {
        NormalAudienceFragment fragment = new NormalAudienceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vid", audienceVid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so a second onCreateView returns the same hierarchy, adapter and
        // listeners instead of building them again.
        if (rootView == null) {
            rootView = (View) inflater.inflate(R.layout.fra_normal_audience, container, false);
            listView = (RecyclerView) rootView.findViewById(R.id.normal_list);
            blankLayout = (LinearLayout) rootView.findViewById(R.id.blank_layout);
            progressBar = rootView.findViewById(com.facebook.R.id.progress_bar);
            adapter = new AudienceAdapter(0, getActivity());
            listView.setAdapter(adapter);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false once the list cannot move further down.
                    // Example: page 1 is shown and the user reaches the bottom, so page becomes 2
                    // and page 2 is requested; if it fails, showError sets page back to 1.
                    if (!listView.canScrollVertically(1) && !loading && hasMore && !TextUtils.isEmpty(vid)) {
                        page++;
                        loading = true;
                        presenter.loadMore(vid, "level", page);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Object layoutManager = parent.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // Position 0 gets only a 10dp top gap; every other row gets 6dp above and
                        // below, so neighbouring rows sit 12dp apart.
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top = DimenUtils.dp2px(10f);
                        } else {
                            outRect.top = DimenUtils.dp2px(6f);
                            outRect.bottom = DimenUtils.dp2px(6f);
                        }
                    }
                }
            });
            adapter.userIconClickListener = new AudienceAdapter.onUserIconClickListener() {
                @Override
                public void onUserIconClick(AudienceBeanDetail audienceBeanDetail) {
                    // The analytics event is posted only when a host listener is set.
                    if (headImageListener != null) {
                        headImageListener.onHeadImageClick(audienceBeanDetail);
                        PostALGDataUtil.postEvent(5027);
                    }
                }
            };
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated calls refresh; it is given the handler3
        // inherited from BaseFra.
        presenter = new VipAudiencePresenter(this, handler3);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vid = bundle.getString("vid");
            // With no vid nothing is requested, and the scroll listener also refuses to load, so
            // the list stays empty.
            if (TextUtils.isEmpty(vid)) {
                return;
            }
            loading = true;
            page = 1;
            presenter.refresh(vid, "level", page);
        }
    }

    @Override
    public final void showError() {
        loading = false;
        if (page > 1) {
            page--;
        }
        if (adapter != null) {
            presenter.setRefreshEnabled(adapter.getItemCount() <= 0);
        }
    }

    @Override
    public final void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setRefreshEnabled(boolean canRefresh) {
        // The null check covers calls made before onCreateView has found the blank layout.
        if (blankLayout != null) {
            blankLayout.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs when the fragment is destroyed, not when its view is, which matches the
        // cached rootView being reused.
        super.onDestroy();
        if (adapter != null) {
            adapter.clearAudiences();
        }
        presenter.release();
    }

    /**
     * Set by the host; while it is null, avatar clicks do nothing.
     */
    public onHeadImageClickListener headImageListener;

    public interface onHeadImageClickListener {
        void onHeadImageClick(AudienceBeanDetail audienceBeanDetail);
    }
}
