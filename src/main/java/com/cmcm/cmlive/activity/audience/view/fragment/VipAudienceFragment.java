/*
 * Shows the VIP audience for a vid, requested from the presenter with the "viplevel" key. The list
 * has a header row on top and a promotional entry that appears when the first page is empty. The
 * lifecycle mirrors the normal list: onCreate builds the presenter, onCreateView builds and caches
 * the view once, and onViewCreated requests page 1. At the bottom of the list, the scroll listener
 * asks for the next page, while loading, hasMore and page keep it in step with showAudienceList
 * and showError. Clicking the promotional entry opens the VIP web page, and the host learns of
 * avatar clicks and an empty audience through onHeadImageClickListener.
 */
package com.cmcm.cmlive.activity.audience.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.ServerImageView;

public class VipAudienceFragment extends BaseFra implements View.OnClickListener, AudienceCommonView {

    private View rootView;

    /**
     * bgImage, descText and arrowText form the promotional entry; they start hidden and are shown
     * only when the first page is empty.
     */
    private ServerImageView bgImage;
    private TextView descText;
    private TextView arrowText;
    /**
     * Kept in a field so it can be attached again after an empty result has cleared the adapter's
     * headView.
     */
    private View headView;

    private ProgressBar progressBar;
    private ServerImageView blankImage;
    private TextView blankText;

    public AudienceAdapter adapter;

    RecyclerView listView;
    VipAudiencePresenter presenter;

    boolean loading = false;
    boolean hasMore = true;
    int page = 1;

    String vid = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_vip_audience, container, false);
            bgImage = (ServerImageView) rootView.findViewById(R.id.bg_vip);
            descText = (TextView) rootView.findViewById(R.id.audience_vip_desc);
            arrowText = (TextView) rootView.findViewById(R.id.audience_vip_arrow);
            listView = (RecyclerView) rootView.findViewById(R.id.vip_list);
            progressBar = rootView.findViewById(com.facebook.R.id.progress_bar);
            blankImage = (ServerImageView) rootView.findViewById(R.id.audience_blank_img);
            blankText = (TextView) rootView.findViewById(R.id.audience_blank_txt);

            // All three views share onClick, which opens the same VIP page.
            bgImage.setOnClickListener(this);
            arrowText.setOnClickListener(this);
            descText.setOnClickListener(this);

            bgImage.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            arrowText.setVisibility(View.GONE);

            adapter = new AudienceAdapter(1, getActivity());
            // Inflated with no parent and given to the adapter before the adapter is attached to
            // the list.
            headView = View.inflate(getActivity(), R.layout.item_audience_head, null);
            adapter.setHeadView(headView);
            listView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Same paging rule as the normal list: at the bottom, when idle, with more
                    // pages and a vid, the page number rises by one and the next page is
                    // requested.
                    if (!listView.canScrollVertically(1) && !loading && hasMore && !TextUtils.isEmpty(vid)) {
                        page++;
                        loading = true;
                        presenter.loadMore(vid, "viplevel", page);
                    }
                }

                @Override
                public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    Object layoutManager = parent.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // Position 0 gets 10dp above and 2dp below; every other item gets 2dp on
                        // each side, so neighbours sit 4dp apart.
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.top = DimenUtils.dp2px(10f);
                            outRect.bottom = DimenUtils.dp2px(2f);
                        } else {
                            outRect.top = DimenUtils.dp2px(2f);
                            outRect.bottom = DimenUtils.dp2px(2f);
                        }
                    }
                }
            });
            adapter.userIconClickListener = new AudienceAdapter.onUserIconClickListener() {
                @Override
                public void onUserIconClick(final AudienceBeanDetail audienceBeanDetail) {
                    // The analytics event is posted only when a host listener exists.
                    if (headImageListener != null) {
                        headImageListener.onHeadImageClick(audienceBeanDetail);
                        PostALGDataUtil.postEvent(5026);
                    }
                }
            };
        }
        return rootView;
    }

    @Override
    public final void showAudienceList(final int loadType, final Object data) {
        AudienceBean audienceBean = (AudienceBean) data;
        loading = false;
        if (loadType == 0) {
            if (audienceBean == null || audienceBean.audienceList.size() == 0) {//当没有观众时 显示黄钻入口
                if (adapter != null) {
                    adapter.headView = null;
                    adapter.notifyItemMoved(0, 1);
                    adapter.notifyDataSetChanged();
                }

                // These views are used without null checks, so this branch needs onCreateView to
                // have run.
                bgImage.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                arrowText.setVisibility(View.VISIBLE);

                presenter.setRefreshEnabled(true);

                // The host is told about an empty audience only from this first-page branch.
                if (headImageListener != null) {
                    headImageListener.onAudienceEmpty();
                }
            } else {//有观众时 在列表顶部加入头部视图
                // Before onCreateView both are null, and the result is dropped after loading has
                // already been cleared.
                if (adapter == null || headView == null)
                    return;
                adapter.clearAudiences();
                presenter.setRefreshEnabled(false);

                // Attaches the header again because an earlier empty result may have set
                // adapter.headView to null.
                adapter.setHeadView(headView);
                adapter.addAudiences(audienceBean.audienceList);

                if (!audienceBean.audienceList.isEmpty()) {
                    boolean isEnd = false;
                    // The list is marked as ended only if the child at the last visible index
                    // holds the adapter's footer and some part of it is on screen; otherwise
                    // hasMore stays true and scrolling can request page 2.
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        View lastVisibleItemView = listView.getChildAt(lastVisibleItem);
                        if (null != lastVisibleItemView) {
                            RecyclerView.ViewHolder viewHolder = listView.getChildViewHolder(lastVisibleItemView);
                            if (viewHolder != null && viewHolder instanceof AudienceAdapter.FootViewHolder) {
                                Rect bounds = new Rect();
                                isEnd = ((AudienceAdapter.FootViewHolder) viewHolder).itemView.getGlobalVisibleRect(bounds);
                            }
                        }
                    }
                    if (isEnd) {
                        adapter.isEnd = true;
                        hasMore = false;
                    }
                } else {
                    adapter.isEnd = true;
                    hasMore = false;
                }

                adapter.notifyDataSetChanged();
            }

        } else if (loadType == 1) {
            // With no adapter yet, a follow-up result is ignored.
            if (adapter != null) {
                // As in the normal list, a null or empty follow-up page marks the end.
                if (audienceBean != null)
                    adapter.addAudiences(audienceBean.audienceList);
                if (audienceBean == null || audienceBean.audienceList.isEmpty()) {
                    adapter.isEnd = true;
                    hasMore = false;
                } else {
                    presenter.setRefreshEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The vid is stored in the arguments and read back in onViewCreated.
     */
    public static VipAudienceFragment newInstance(String audienceVid) {
        VipAudienceFragment fragment = new VipAudienceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vid", audienceVid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VipAudiencePresenter(this, handler3);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vid = bundle.getString("vid");
            if (TextUtils.isEmpty(vid)) {
                return;
            }
            loading = true;
            page = 1;
            // Same presenter class as the normal list; only the "viplevel" key differs.
            presenter.refresh(vid, "viplevel", page);
        }
    }


    @Override
    public void onClick(View v) {
        // All three promotional views post the same event and open the same page.
        if (v == bgImage || v == arrowText || v == descText) {
            PostALGDataUtil.postEvent(5025);
            ActivityAct.openWebPage(getContext(), ServerAddressUtils.getVipUrl(), true);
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
    public final void setRefreshEnabled(boolean canRefresh) {
        // Here the placeholder is an image plus text, and both must exist before either is
        // toggled.
        if (blankText != null && blankImage != null) {
            if (canRefresh) {
                blankImage.setVisibility(View.VISIBLE);
                blankText.setVisibility(View.VISIBLE);
            } else {
                blankImage.setVisibility(View.GONE);
                blankText.setVisibility(View.GONE);
            }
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
    public void onDestroy() {
        super.onDestroy();
        // Rows are cleared and the presenter released only when the fragment itself is destroyed,
        // matching the cached rootView.
        if (adapter != null) {
            adapter.clearAudiences();
        }
        presenter.release();
    }

    /**
     * Set by the host; while it is null, avatar clicks post no event and an empty audience goes
     * unreported.
     */
    public VipAudienceFragment.onHeadImageClickListener headImageListener;

    public interface onHeadImageClickListener {

        void onHeadImageClick(AudienceBeanDetail audienceBeanDetail);

        void onAudienceEmpty();
    }
}
