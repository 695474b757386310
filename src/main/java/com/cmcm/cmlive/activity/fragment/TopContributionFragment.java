/*
 * Shows an overlay list of the users who contributed most to one user, fetched page by page from a
 * ranking endpoint chosen by an integer type. loadPage sends a request, and LoadCallback forwards
 * the reply to the handler as message 201. The handler then updates the viewer's own rank row,
 * restarts a once-per-second countdown (message 203), merges and sorts the rows by contribution,
 * and draws the top entry in a list header. TopFansAdapter shows the entries after the first, so
 * items[0] is kept for the header. Pulling down calls reload to start again at page 1. Pulling up
 * asks for the next page until page 10, and message 202 then refreshes the list footer.
 */
package com.cmcm.cmlive.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageSize;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.cmcm.view.FlashNameLayout;
import com.cmcm.view.LowMemImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovex.cmvideo.chat.request.param.RequestTopContributeList;
import com.torrovex.cmvideo.chat.request.result.IconListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * All paging and display state lives in fields here, and the handler, LoadCallback and the
 * anonymous list listeners read and write it directly.
 */
public class TopContributionFragment extends BaseFra {
    String userId;
    private String userName;
    private String url;
    /**
     * Ranking kind used by buildUrl and the icons: 5 is half-hourly with a countdown, 1 daily, 2
     * weekly, 3 overall and 6 star. Any other value uses the daily endpoint.
     */
    private int type;
    /**
     * Together with userId and isVideoCall, decides in onItemClick whether tapping a row opens
     * that fan's page.
     */
    boolean online;
    boolean isVideoCall;
    /**
     * Receives the reward icon and link from each successful reply; it may stay null, and every
     * call is null-checked.
     */
    TopContributionFragmentNew.RewardListener listener;
    private TextView leftTitleText;
    private View rootView;
    Activity activity;
    /**
     * Mirrors the last setPageVisible call and is what isViewVisible reports.
     */
    private boolean visible = false;
    private View progressView;
    private TextView noDataText;
    private PullToRefreshListView listView;
    private View headerView;
    private View footerView;
    private TextView countdownText;
    private TextView footDividerText;
    private RoundImageView firstFanIcon;
    private FlashNameLayout firstFanName;
    private TextView firstFanContributeText;
    private LowMemImageView firstFanLevel;
    private ImageView firstFanDiamond;
    /**
     * Set while a request is in flight so loadPage skips overlapping requests;
     * LoadCallback.onResult clears it.
     */
    private boolean loading = false;
    /**
     * True when the next reply should replace the list instead of being merged into it.
     */
    boolean firstPage = true;
    /**
     * 1-based page last requested. Pull-up stops sending requests once this reaches 10.
     */
    int pageIndex = 1;
    /**
     * List rows for every entry except items[0], which the header shows. List position p maps to
     * items[p + 1], so row 0 is the second-ranked fan.
     */
    public static class TopFansAdapter extends BaseAdapter {
        private int type;
        /**
         * Filled, merged and sorted by the fragment's handler before notifyDataSetChanged.
         */
        List<IconListResult.Data> items = new ArrayList<>();
        private Context context;

        private TopFansAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            if (this.items != null) {
                // One fewer than items, because the top entry is drawn in the header rather than
                // as a row.
                return this.items.size() - 1;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when position + 1 runs past items. For example, with 3 items, position
            // 2 gives null.
            if (this.items == null || this.items.size() == 0 || this.items.size() <= position + 1) {
                return null;
            }
            return this.items.get(position + 1);
        }

        @Override
        public long getItemId(int position) {
            // The id is the uid's hash code, so two different uids can map to the same id.
            return (long) ((IconListResult.Data) this.items.get(position + 1)).uid.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Skips past the header entry. Index is also the 0-based rank, so the rank shown is
            // index + 1.
            int index = position + 1;
            IconListResult.Data data = (IconListResult.Data) this.items.get(index);
            ViewHolder viewHolder;
            // Inflates and caches the child views once per new row; recycled rows read them back
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.top_fans_item, null);

                viewHolder = new ViewHolder();
                viewHolder.numImage = (ImageView) convertView.findViewById(R.id.top_fan_item_num_img);
                viewHolder.diamondImage = (ImageView) convertView.findViewById(R.id.top_fan_diamond);
                viewHolder.numText = (TextView) convertView.findViewById(R.id.top_fan_item_num_text);
                viewHolder.avatar = (RoundImageView) convertView.findViewById(R.id.top_fan_item_image);
                viewHolder.levelImage = (LowMemImageView) convertView.findViewById(R.id.top_fan_item_level_image);
                viewHolder.nameLayout = (FlashNameLayout) convertView.findViewById(R.id.top_fan_item_name);
                viewHolder.nameLayout.getTextView().setTextSize(14.0f);
                viewHolder.contributeText = (TextView) convertView.findViewById(R.id.top_fan_item_no1_contri_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (data != null) {
                // Index 1 and 2 (ranks 2 and 3) get medal images. From index 3 on, the rank is
                // written as text; for example, index 3 shows "4".
                if (index == 1 || index == 2) {
                    viewHolder.numImage.setVisibility(View.VISIBLE);
                    viewHolder.numText.setVisibility(View.GONE);
                    viewHolder.numImage.setImageResource(index == 1 ? R.drawable.top_fan_no2_40 : R.drawable.top_fan_no3_40);
                } else {
                    viewHolder.numImage.setVisibility(View.GONE);
                    viewHolder.numText.setVisibility(View.VISIBLE);
                    viewHolder.numText.setText("" + (index + 1));
                }
                LowMemImageView levelImage = viewHolder.levelImage;
                // data.level must be a decimal integer string, because Integer.parseInt throws
                // NumberFormatException on anything else.
                int levelInt = Integer.parseInt(data.level);
                this.context.getResources();
                UserUtils.setLevelImage(levelImage, levelInt);
                viewHolder.nameLayout.getTextView().setText(data.nickname);
                // The name animates only when the entry's optional rights enable a flashing name.
                boolean flashName = data.mOptionalRight != null && data.mOptionalRight.isFlashNameEnabled();
                viewHolder.nameLayout.setAnimatorState(flashName, -736143, TopContributionFragment.getNameColor());
                viewHolder.avatar.setVirefiedImg(data.badgeUrl);
                viewHolder.avatar.displayImage(data.face, R.drawable.default_icon);
                viewHolder.contributeText.setText("" + data.contribute);
                // Type 6 shows the star icon beside the amount; every other type shows the
                // diamond.
                if (this.type == 6) {
                    viewHolder.diamondImage.setImageResource(R.drawable.task_star_icon);
                } else {
                    viewHolder.diamondImage.setImageResource(R.drawable.k_diamond);
                }
            }
            return convertView;
        }

        // Orders fans by contribution, highest first
        static final class ContributeComparator implements Comparator<IconListResult.Data> {
            @Override
            public int compare(IconListResult.Data lhs, IconListResult.Data rhs) {
                // Arguments are swapped so larger contribute values sort first. Long.compare
                // avoids the overflow that subtracting two longs could hit.
                return Long.compare(rhs.contribute, lhs.contribute);
            }
        }

        /**
         * Child views of one row, stored in the row's tag so findViewById runs only when the row
         * is first inflated.
         */
        static final class ViewHolder {
            public ImageView numImage;
            public ImageView diamondImage;
            public TextView numText;
            public RoundImageView avatar;
            public FlashNameLayout nameLayout;
            public TextView contributeText;
            public LowMemImageView levelImage;

            private ViewHolder() {
            }
        }
    }
    private TopFansAdapter adapter;
    boolean noNewData = false;
    boolean canLoadMore = true;
    /**
     * The viewer's own rank from the last reply. Zero or below means unranked; it starts at -1
     * before any reply.
     */
    private int myRank = -1;
    private int myContribute;
    /**
     * Gap value from the reply, shown next to the viewer's rank except at rank 1.
     */
    private int myGap;
    /**
     * Entry last drawn in the header, used to skip redrawing when a later page leaves the top
     * entry unchanged.
     */
    private IconListResult.Data myTopFan;
    private View myRankLayout;
    private TextView myRankText;
    private RoundImageView myIcon;
    private TextView myNameText;
    private LowMemImageView myLevel;
    private View diamondLayout;
    private View myGapLayout;
    private TextView myContributeText;
    private TextView myGapText;
    private TextView myNoRankText;
    /**
     * Seconds left in the current period, lowered by one on each 203 tick.
     */
    private long countdownSeconds;
    /**
     * Bound to the looper of the thread that constructs the fragment, so every view update from
     * replies and ticks runs there. For message 201, arg1 is the error code (1 means success) and
     * obj is the reply. 202 only refreshes the footer, and 203 is one countdown tick.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 201:
                    // Ends the pull spinner and hides the first-load progress before any branch
                    // returns.
                    listView.onRefreshComplete();
                    progressView.setVisibility(View.GONE);
                    if (message.arg1 == 1) {
                        RequestTopContributeList.Result result = (RequestTopContributeList.Result) message.obj;
                        if (result != null) {
                            TopContributionFragmentNew.RewardBean rewardBean = new TopContributionFragmentNew.RewardBean();
                            rewardBean.imageUrl = result.topRewardIcon;
                            rewardBean.jumpUrl = result.topRewardInfo;
                            myRank = result.myRank;
                            myContribute = result.myContribute;
                            myGap = result.myGap;
                            if (listener != null) {
                                listener.onRewardChanged(type, rewardBean);
                            }

                            // Rank 0 or below means the viewer is not on the board, so only the
                            // no-rank text shows.
                            if (myRank <= 0) {
                                myRankText.setVisibility(View.GONE);
                                diamondLayout.setVisibility(View.GONE);
                                myNoRankText.setVisibility(View.VISIBLE);
                            } else {
                                myRankText.setVisibility(View.VISIBLE);
                                diamondLayout.setVisibility(View.VISIBLE);
                                myNoRankText.setVisibility(View.GONE);
                                TextView textView = myRankText;
                                int rank = myRank;
                                String rankStr = "";
                                // Ranks above 200 collapse to "200+": for example, 250 shows
                                // "200+" while 37 shows "37".
                                if (rank > 0) {
                                    rankStr = rank > 200 ? "200+" : String.valueOf(rank);
                                }
                                textView.setText(rankStr);
                                myContributeText.setText("" + myContribute);
                                myGapText.setText("" + myGap);

                                // At rank 1 nobody is ahead of the viewer, so the gap row is
                                // hidden.
                                myGapLayout.setVisibility(myRank != 1 ? View.VISIBLE : View.GONE);
                            }


                            // Drops any pending tick before scheduling a new one, so repeated
                            // replies keep a single one-second chain. Without this, each reload
                            // would add another chain and the clock would run faster.
                            handler.removeMessages(203);
                            countdownSeconds = result.countdown;
                            if (countdownText != null) {
                                // Only the half-hour ranking makes the countdown visible, but the
                                // tick chain starts for every type whenever the text view exists.
                                if (type == 5) {
                                    countdownText.setText(ApplicationDelegate.getContext().getString(R.string.half_hour_text_tip, formatCountdown(result.countdown)));
                                    countdownText.setVisibility(View.VISIBLE);
                                }
                                scheduleCountdown();
                            }

                            List<IconListResult.Data> data = result.data;
                            // An empty page ends paging. The no-data text appears only when the
                            // header holds no real entry and the fragment is still attached. An
                            // empty Data is used when items is empty, so its empty uid reads as no
                            // entry.
                            if (data == null || data.size() <= 0) {
                                canLoadMore = false;
                                noNewData = true;
                                IconListResult.Data data2 = adapter.items.size() > 0 ? adapter.items.get(0) : new IconListResult.Data();
                                if (!TextUtils.isEmpty(data2.uid) || getActivity() == null || !isAdded()) {
                                    return;
                                }
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(getString(R.string.top_fan_no_data));
                                return;
                            }
                            listView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                            boolean allKnown = true;
                            // A first page replaces the list; later pages are merged into it.
                            if (firstPage) {
                                adapter.items.clear();
                                adapter.items.addAll(data);
                            } else {
                                TopFansAdapter fansAdapter = adapter;
                                // Adds only rows whose uid is not already listed, so overlapping
                                // pages do not duplicate a fan. Each check scans the whole list,
                                // and allKnown turns false as soon as a row is actually added.
                                for (IconListResult.Data data3 : data) {
                                    boolean exists = false;
                                    if (data3 != null) {
                                        Iterator<IconListResult.Data> it = fansAdapter.items.iterator();
                                        while (it.hasNext()) {
                                            if (TextUtils.equals(data3.uid, it.next().uid)) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!exists) {
                                        fansAdapter.items.add(data3);
                                        allKnown = false;
                                    }
                                }
                            }

                            // Sorts the whole list after every merge, so items[0] becomes the
                            // highest contributor and the adapter rows follow in descending order.
                            Collections.sort(adapter.items, new TopFansAdapter.ContributeComparator());
                            adapter.notifyDataSetChanged();
                            // noNewData stays true unless the merge added an unseen uid; while it
                            // is true, onPullUpToRefresh sends 202 to refresh the footer.
                            noNewData = allKnown;
                            IconListResult.Data data2 = adapter.items.size() > 0 ? adapter.items.get(0) : new IconListResult.Data();
                            // On later pages the header is left alone when the top uid has not
                            // changed; a first page always redraws it.
                            if (myTopFan != null && TextUtils.equals(data2.uid, myTopFan.uid) && !firstPage) {
                                return;
                            }
                            myTopFan = data2;
                            // Stops before touching the header views once isFragmentAlive reports
                            // false.
                            if (myTopFan == null || !isFragmentAlive()) {
                                return;
                            }

                            headerView.setVisibility(View.VISIBLE);
                            firstFanName.getTextView().setText(data2.nickname);
                            firstFanName.setAnimatorState(data2.mOptionalRight != null && data2.mOptionalRight.isFlashNameEnabled(), -736143, getNameColor());
                            firstFanContributeText.setText("" + data2.contribute);

                            LowMemImageView levImg = firstFanLevel;
                            // Same integer-level requirement as in the adapter rows.
                            int level = Integer.parseInt(data2.level);
                            getActivity().getResources();
                            UserUtils.setLevelImage(levImg, level);

                            if (type == 6) {
                                firstFanDiamond.setImageResource(R.drawable.task_star_icon);
                            } else {
                                firstFanDiamond.setImageResource(R.drawable.k_diamond);
                            }
                            String face = data2.face;
                            // Requests the avatar at a square size equal to the icon's measured
                            // height, which is 0 if the header has not been laid out yet.
                            int measuredHeight = firstFanIcon.getMeasuredHeight();
                            // The bitmap is applied through a posted Runnable, so setImageBitmap
                            // runs on that handler's thread instead of on whatever thread delivers
                            // the callback.
                            CommonsSDK.loadImageSized(face, new ImageSize(measuredHeight, measuredHeight), new ImageUtils.LoadImageCallback() {
                                @Override
                                public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        handler3.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (bitmap != null) {
                                                    firstFanIcon.setImageBitmap(bitmap);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    handler3.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                        }
                                    });
                                }
                            });
                            return;
                        } else if (TextUtils.isEmpty((adapter.items.size() > 0 ? adapter.items.get(0) : new IconListResult.Data()).uid) && getActivity() != null && isAdded()) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.top_fan_no_data));
                            return;
                        } else {
                            return;
                        }
                    } else if (TextUtils.isEmpty((adapter.items.size() > 0 ? adapter.items.get(0) : new IconListResult.Data()).uid) && getActivity() != null && isAdded()) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.top_fan_loading_fail));
                        return;
                    } else {
                        return;
                    }
                // Breaks out of the switch to the footer logic below. The 201 and 203 branches
                // always return before reaching it.
                case 202:
                    break;
                case 203:
                    // Ends the chain once the fragment is detached or the time reaches zero,
                    // because no further tick is scheduled then.
                    if (!isAdded()) {
                        return;
                    }
                    if (countdownSeconds <= 0) {
                        return;
                    }
                    // Example: with 125 seconds left this becomes 124, shown as "02:04".
                    countdownSeconds = countdownSeconds - 1;
                    if (countdownText != null) {
                        countdownText.setText(ApplicationDelegate.getContext().getString(R.string.half_hour_text_tip, formatCountdown(countdownSeconds)));
                    }

                    scheduleCountdown();
                    return;
                default:
                    return;
            }
            listView.onRefreshComplete();
            progressView.setVisibility(View.GONE);
            // The footer shows only when the list cannot grow with another page: the row count is
            // not a multiple of the 20-row page, paging has stopped, or pageIndex is past 10. For
            // example, 45 rows show it, while 40 rows with canLoadMore set and pageIndex 2 leave
            // it as it is.
            int count = adapter.items.size();
            if (count == 0) {
                footerView.setVisibility(View.GONE);
            } else if (!((count % 20 == 0 && canLoadMore && pageIndex <= 10) || footerView == null)) {
                footerView.setVisibility(View.VISIBLE);
                // With a single entry only the header is filled, so the divider above the footer
                // is hidden.
                if (count == 1) {
                    footDividerText.setVisibility(View.GONE);
                } else {
                    footDividerText.setVisibility(View.VISIBLE);
                }
                // Removing the footer first keeps it from being attached twice when 202 arrives
                // repeatedly.
                listView.getRefreshableView().removeFooterView(footerView);
                listView.getRefreshableView().addFooterView(footerView);
            }
        }
    };

    /**
     * Stores the values both in fields and in the arguments Bundle. onViewCreated rereads the
     * Bundle, so a fragment the system recreates through the no-argument constructor gets them
     * back.
     */
    public static TopContributionFragment newInstance(String userId, String userName, String url, int type, boolean online, boolean isVideoCall) {
        TopContributionFragment fragment = new TopContributionFragment();
        fragment.userId = userId;
        fragment.userName = userName;
        fragment.url = url;
        fragment.type = type;
        fragment.online = online;
        fragment.isVideoCall = isVideoCall;
        Bundle bundle = new Bundle();
        bundle.putString("fragment_userid", userId);
        bundle.putString("fragment_username", userName);
        bundle.putString("fragment_url", url);
        bundle.putInt("fragment_type", type);
        bundle.putBoolean("fragment_online", online);
        bundle.putBoolean("fragment_vcall", isVideoCall);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again when the view is recreated, so the views
        // looked up in onViewCreated belong to this same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_top_contribution, container, false);
            // Setting a click listener makes the root clickable, so taps on empty parts of the
            // overlay are consumed instead of reaching views beneath it.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity1) {
        super.onAttach(activity1);
        // Kept for inflating the header and footer, building the adapter, opening fan pages and
        // reaching the host in setPageVisible.
        activity = activity1;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments set by newInstance, because getArguments returns null on a
        // fragment created without them.
        Bundle args = getArguments();
        userId = args.getString("fragment_userid");
        userName = args.getString("fragment_username");
        url = args.getString("fragment_url");
        type = args.getInt("fragment_type");
        online = args.getBoolean("fragment_online");
        isVideoCall = args.getBoolean("fragment_vcall");
        View top = rootView.findViewById(R.id.title);
        top.setBackgroundResource(R.color.transparent);
        rootView.findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The back area hides the overlay, and setPageVisible then asks the host to close
                // it.
                TopContributionFragment.this.setPageVisible(false);
            }
        });
        // title_text
        TextView title = (TextView) rootView.findViewById(R.id.title_text);
        title.setVisibility(View.GONE);
        leftTitleText = (TextView) rootView.findViewById(R.id.title_left);
        leftTitleText.setText(getString(R.string.top_contribution_title, userName));
        leftTitleText.setVisibility(View.VISIBLE);
        // title_right
        TextView titleRight = (TextView) rootView.findViewById(R.id.title_right);
        titleRight.setVisibility(View.GONE);
        top.setVisibility(View.GONE);

        progressView = rootView.findViewById(R.id.progress_wait);
        noDataText = (TextView) rootView.findViewById(R.id.no_tip);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.top_fan_list);
        // BOTH enables pull-down, which reloads, and pull-up, which requests the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // rootView is reused across view recreations, so a header left from an earlier pass is
        // removed before a fresh one is added.
        if (headerView != null) {
            listView.getRefreshableView().removeHeaderView(headerView);
        }
        headerView = LayoutInflater.from(activity).inflate(R.layout.top_fan_no_01, null);

        countdownText = (TextView)rootView.findViewById(R.id.half_hour_header_countdown);
        countdownText.setVisibility(View.GONE);

        // The footer is only inflated here; the 202 branch of the handler attaches it, and reload
        // detaches it.
        footerView = LayoutInflater.from(activity).inflate(R.layout.top_fan_footer, null);
        footDividerText = (TextView)footerView.findViewById(R.id.foot_divider);
        firstFanIcon = (RoundImageView) headerView.findViewById(R.id.top_fan_01);
        firstFanName = (FlashNameLayout) headerView.findViewById(R.id.top_fan_no1_name);
        firstFanName.getTextView().setTextSize(14.0f);
        firstFanContributeText = (TextView) headerView.findViewById(R.id.top_fan_no1_contri_num);
        firstFanLevel = (LowMemImageView) headerView.findViewById(R.id.top_fan_no1_level_image);
        firstFanDiamond = (ImageView) headerView.findViewById(R.id.top_fan_no1_diamond);

        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new TopFansAdapter(activity, type);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public final void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                TopContributionFragment.this.reload();
            }

            @Override
            public final void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // At page 10, or once paging has stopped, no request is sent and pageIndex just
                // grows (for example from 10 to 11), which later lets the footer show. Otherwise
                // the next page is requested for merging.
                if (pageIndex >= 10 || !canLoadMore) {
                    pageIndex++;
                } else {
                    firstPage = false;
                    loadPage();
                }
                // Message 202 ends the pull-up spinner and recomputes the footer, which matters
                // when no request was sent and so no 201 reply will arrive.
                if (noNewData || pageIndex > 10) {
                    Message footerMessage = new Message();
                    footerMessage.what = 202;
                    handler.sendMessage(footerMessage);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a fan opens that fan's page, except during a video call or when the
                // signed-in account owns this board and is online.
                if ((!TextUtils.equals(AccountManager.getInstance().getAccountId(),
                        TopContributionFragment.this.userId) || !TopContributionFragment.this.online)
                        && !TopContributionFragment.this.isVideoCall) {
                    // position counts the list's headers (the pull-to-refresh one and the
                    // top-fan one); the list maps it past them, and getItem adds one into items.
                    IconListResult.Data data = (IconListResult.Data) adapterView.getItemAtPosition(position);
                    if (data != null) {
                        CalvaTraClient.getInstance().liveInterface.openAnchorPage(TopContributionFragment.this.activity, data.uid, null, 5, true);
                        BaseTracer baseTracer = new BaseTracerImpl("kewl_topfans_click");
                        baseTracer.set("order", position - 1);
                        baseTracer.report();
                    }
                }
            }
        });

        // my_rank
        myRankLayout = rootView.findViewById(R.id.myrank_layout);
        myRankText = (TextView)rootView.findViewById(R.id.my_rank);
        myIcon = (RoundImageView)rootView.findViewById(R.id.my_icon);
        myNameText = (TextView)rootView.findViewById(R.id.my_name);
        myLevel = (LowMemImageView)rootView.findViewById(R.id.my_level);
        diamondLayout = rootView.findViewById(R.id.diamond_layout);
        myGapLayout = rootView.findViewById(R.id.mygap_layout);
        myContributeText = (TextView)rootView.findViewById(R.id.my_contribute);
        myGapText = (TextView)rootView.findViewById(R.id.my_gap);
        myNoRankText = (TextView)rootView.findViewById(R.id.my_norank);


        // Shows the overlay and notifies the host first, then starts loading page 1.
        setPageVisible(true);
        reload();

        // The viewer's own row is filled from local account data; its rank numbers arrive with
        // each reply.
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
        if (accountInfo != null) {
            myIcon.displayImage(accountInfo.face, R.drawable.default_icon);
            myNameText.setText(accountInfo.nickname);
            myLevel.setImageBitmap(UserUtils.createBadgeBitmap((int) accountInfo.level));
        }

    }

    /**
     * Besides showing or hiding the root view, tells a known host activity to pause chat while the
     * board is visible. A video player host also hides its panel, and either host is asked to
     * close the board when it is hidden.
     */
    public final void setPageVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (activity != null) {
            if (activity instanceof CMVideoPlayerActivity) {
                ((CMVideoPlayerActivity) activity).currentFragment.setChatPaused(!visible);
                ((CMVideoPlayerActivity) activity).currentFragment.setPanelHidden(!visible);
                if (!visible) {
                    ((CMVideoPlayerActivity) activity).currentFragment.closeTopContribution();
                }
            } else if (activity instanceof UpLiveActivity) {
                ((UpLiveActivity) activity).setChatPaused(!visible);
                if (!visible) {
                    ((UpLiveActivity) activity).closeTopContribution();
                }
            }
        }

        this.visible = visible;
    }

    @Override
    public final boolean isViewVisible() {
        return visible;
    }


    /**
     * Resets paging and detaches the footer so only the handler brings it back. If a request is
     * still in flight, loadPage sends nothing and that reply is then treated as a first page.
     */
    final void reload() {
        firstPage = true;
        canLoadMore = true;

        if (footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
        }
        loadPage();
    }

    /**
     * Hands the reply to the handler as message 201, so all view work happens on the handler's
     * thread whatever thread calls onResult. loading is cleared first so the next pull can send
     * again.
     */
    final class LoadCallback implements AsyncActionCallback {
        LoadCallback() {
        }

        @Override
        public final void onResult(int errorCode, Object result) {
            loading = false;
            Message message = handler.obtainMessage();
            message.what = 201;
            message.arg1 = errorCode;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Name text color for the rows and the header: -1 when the CommonsSDK product check is true,
     * otherwise #212121.
     */
    private static int getNameColor() {
        if (CommonsSDK.isCalvaTraProduct()) {
            return -1;
        }
        return Color.parseColor("#212121");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstFanName != null) {
            firstFanName.destroyAnim();
        }
    }

    /**
     * Does nothing while a request is pending. Otherwise a first page resets pageIndex to 1 and a
     * later page advances it (for example 3 becomes 4), and then the request goes out to the
     * endpoint chosen for type.
     */
    final void loadPage() {
        if (!loading) {
            if (firstPage) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            loading = true;
            new StringBuilder("pageIndex = ").append(pageIndex);
            AccountActionUtil.requestTopContribution(userId, pageIndex, buildUrl(type), new LoadCallback());
        }
    }

    /**
     * Maps type to an endpoint on the API host; unknown types use the daily endpoint, the same as
     * type 1.
     */
    private static String buildUrl(int type) {
        if (type == 5) {
            return ServerAddressUtils.getApiHost() + "/contribution/getTopHalfHourContribute";
        } else if (type == 1) {
            return ServerAddressUtils.getApiHost() + "/contribution/getTopDayContribute";
        } else if (type == 2) {
            return ServerAddressUtils.getApiHost() + "/contribution/getTopWeekContribute";
        } else if (type == 3) {
            return ServerAddressUtils.getApiHost() + "/contribution/getTopContribute";
        } else if (type == 6) {
            return ServerAddressUtils.getApiHost() + "/contribution/getStarContribute";
        } else {
            return ServerAddressUtils.getApiHost() + "/contribution/getTopDayContribute";
        }
    }

    /**
     * Posts the next 203 tick one second ahead; each tick schedules the one after it.
     */
    private void scheduleCountdown() {
        handler.sendEmptyMessageDelayed(203, 1000);
    }

    /**
     * Formats seconds as minutes:seconds with both parts padded to two digits. For example, 125
     * gives "02:05" and 59 gives "00:59"; minutes are not capped, so 6000 gives "100:00".
     */
    private static String formatCountdown(long seconds) {
        long minutes = seconds / 60;
        long sec = seconds % 60;
        String format = "%d";
        String minuteStr = String.format(Locale.US, minutes < 10 ? "0" + format : format, minutes);
        String secondStr = String.format(Locale.US, sec >= 10 ? format : "0" + format, sec);
        return String.format(Locale.US, "%s:%s", minuteStr, secondStr);
    }
}
