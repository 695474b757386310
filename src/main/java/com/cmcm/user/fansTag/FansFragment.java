/*
 * Shows a ranked, paged list of the fans of one user's fan tag, with a summary header, a card for
 * the signed-in viewer and an empty-state panel. onViewCreated binds the views, wires
 * pull-to-refresh and starts the first load through refresh. requestFans calls
 * FansTagUtils.fetchFans, and its callback posts a Message to the handler, which fills the views
 * on the main thread. The handler picks a layout by whether the shown user is the signed-in user,
 * then by tag type and fan count. The fields loading, refreshing and pageIndex are shared between
 * requestFans, its callback and the refresh listener, and FansAdapter keeps the loaded rows sorted
 * by score.
 */
package com.cmcm.user.fansTag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.view.LevelHeadView;
import com.cmcm.user.fansTag.bean.BaseTag;
import com.cmcm.user.fansTag.bean.MyTagFans;
import com.cmcm.user.fansTag.message.GetMyFansMessage;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.ServerFrescoImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FansFragment extends BaseFra {
    /**
     * Read from the fragment arguments in onViewCreated and compared with the signed-in uid to
     * pick the owner or visitor layout.
     */
    String userId;
    /**
     * Holds result.myRank; in the visitor layout a value of zero or less hides the viewer's own
     * card, and a positive value is shown as its number.
     */
    int myFansCount;
    /**
     * Holds result.createTag; in the visitor layout 0 gives the empty board message and 1 shows
     * the list.
     */
    int tagType;
    int totalAmount;
    /**
     * Entry from the loaded page whose tag uid matches the signed-in user, or null when that page
     * has none.
     */
    MyTagFans myFans;

    private Activity activity;

    private View rootView;
    private View progressView;
    private PullToRefreshListView listView;
    private View bottomView;
    private View topAmountView;
    /**
     * Set while a fetch is in flight so that a second pull cannot start an overlapping request or
     * move pageIndex twice.
     */
    private boolean loading = false;
    /**
     * True makes the next request reload page 1 and replace the rows; false makes it fetch the
     * following page and append it.
     */
    boolean refreshing = true;
    /**
     * One-based page number sent to fetchFans; a refresh resets it to 1.
     */
    private int pageIndex = 1;

    private ViewGroup noResultsView;

    TextView topAmountText;
    ViewGroup openWithTagLayout;
    TextView openWithoutTagText;
    FansTagView cardBackground;

    TextView otherNumberText;
    LevelHeadView headIcon;
    TextView nameText;
    ServerFrescoImage levelImage;
    ServerFrescoImage groupImage;
    TextView heatValueText;
    private ServerFrescoImage bottomRightImage;
    /**
     * Created in onViewCreated with the attached activity as its context.
     */
    FansAdapter adapter;
    TextView noTagsText;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The inflated root is kept and returned again if the view is recreated, so lookups in
        // onViewCreated always run against the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fans_tag, container, false);
            // An empty click listener makes the root clickable, so taps on blank areas are
            // consumed and do not reach views underneath.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return rootView;
    }

    /**
     * Runs fetch results on the main thread; what 201 carries a successful result in obj and what
     * 401 marks a failure.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both cases end the pull-to-refresh animation and hide the spinner before
                // anything else, so a bad or empty result never leaves them showing.
                case 201:
                    listView.onRefreshComplete();
                    progressView.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        GetMyFansMessage.Result result = (GetMyFansMessage.Result) msg.obj;
                        if (result != null) {
                            myFansCount = result.myRank;
                            tagType = result.createTag;
                            totalAmount = result.fansNum;

                            ArrayList<MyTagFans> items = result.fansList;
                            // The owner of the page sees only the total and a thanks line, never a
                            // personal card.
                            boolean self = userId.equals(AccountManager.getInstance().getCurrentInfo().uid);
                            if(self) {
                                // A total of zero or less shows the no-results panel and leaves
                                // the list as it is.
                                if (totalAmount <= 0) {
                                    setEmptyState(true);
                                    noTagsText.setText(R.string.fans_no_results);
                                } else {
                                    setEmptyState(false);
                                    openWithTagLayout.setVisibility(View.GONE);
                                    openWithoutTagText.setVisibility(View.VISIBLE);
                                    openWithoutTagText.setText(R.string.fansgroup_no_result_thanks);
                                    topAmountText.setText(getString(R.string.fans_top_amount, totalAmount));

                                    // Rows go to the adapter only when the page has items; the
                                    // second argument appends on a pull-up and replaces the rows
                                    // on a refresh.
                                    if(items != null && items.size()>0) {
                                        adapter.updateFans(items, !refreshing);
                                    }
                                }
                            }else {
                                // Visitor layout: tagType 0 shows the empty board text; tagType 1
                                // shows the list, with the viewer's card when myFansCount is
                                // positive.
                                if (tagType == 0) {
                                    setEmptyState(true);
                                    noTagsText.setText(R.string.fanstag_board_empty);
                                } else if (tagType == 1) {
                                    if (totalAmount <= 0) {
                                        setEmptyState(true);
                                        noTagsText.setText(R.string.fanstag_broadcaster_no_fans);
                                    } else {
                                        setEmptyState(false);
                                        topAmountText.setText(getString(R.string.fans_top_amount, totalAmount));
                                        if (myFansCount <= 0) {
                                            openWithoutTagText.setVisibility(View.VISIBLE);
                                            openWithTagLayout.setVisibility(View.GONE);
                                        } else {
                                            ArrayList<MyTagFans> infos = result.fansList;
                                            String myUid = AccountManager.getInstance().getCurrentInfo().uid;
                                            MyTagFans myTagFans = null;
                                            // Linear search of the current page only, stopping at
                                            // the first match; if the viewer's entry is on another
                                            // page, myFans becomes null and the card keeps its
                                            // last tag binding while the rank, avatar and name are
                                            // still set.
                                            if (infos != null && infos.size() > 0) {
                                                for (MyTagFans c : infos) {
                                                    if (c.tag.getTagUid().equals(myUid)) {
                                                        myTagFans = c;
                                                        break;
                                                    }
                                                }
                                            }
                                            myFans = myTagFans;
                                            openWithoutTagText.setVisibility(View.GONE);
                                            openWithTagLayout.setVisibility(View.VISIBLE);
                                            otherNumberText.setVisibility(View.VISIBLE);
                                            otherNumberText.setText(Integer.toString(myFansCount));
                                            headIcon.displayHead(AccountManager.getInstance().getCurrentInfo()
                                                    .face, R.drawable.default_icon, true, null);
                                            nameText.setText(AccountManager.getInstance().getCurrentInfo()
                                                    .nickname);
                                            levelImage.setVisibility(View.GONE);
                                            if (myFans != null) {
                                                ViewGroup.LayoutParams layoutParams = cardBackground
                                                        .getLayoutParams();
                                                // The tag card is pinned to 25dp high and measured
                                                // before bind, the same sizing the adapter uses for
                                                // its rows.
                                                layoutParams.height = DimenUtils.dpToPx(25.0f);
                                                cardBackground.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        layoutParams.height);
                                                cardBackground.bind(myFans.tag);
                                                groupImage.displayImage(myFans.tag.getTagUrl(), -1);
                                                heatValueText.setText(Long.toString(myFans.tagExpCur));
                                            }
                                        }

                                        if (items != null && items.size() > 0) {
                                            adapter.updateFans(items, !refreshing);
                                        }
                                    }
                                }
                            }
                        } else {
                            setEmptyState(true);
                        }
                    } else {
                        setEmptyState(true);
                    }
                    break;
                // arg1 is 1 only for a failed refresh, which switches to the empty state; a failed
                // pull-up keeps the rows already shown.
                case 401:
                    listView.onRefreshComplete();
                    progressView.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        setEmptyState(true);
                    }
                    break;
            }
        }
    };


    /**
     * The user id travels in the arguments bundle under "fragment_userid", which onViewCreated
     * reads back, so the fragment needs to be built here for getArguments to return a bundle.
     */
    public static FansFragment newInstance(String fragment_userid) {
        FansFragment fansFragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_userid", fragment_userid);
        fansFragment.setArguments(bundle);
        return fansFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for the adapter created in onViewCreated.
        this.activity = activity;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = getArguments().getString("fragment_userid");
        progressView = rootView.findViewById(R.id.progress_wait);

        listView = rootView.findViewById(R.id.top_fan_list);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FansAdapter(activity);
        listView.setAdapter(adapter);

        topAmountView = rootView.findViewById(R.id.fans_top_amount);
        topAmountText = topAmountView.findViewById(R.id.fans_top_number);
        bottomView = rootView.findViewById(R.id.fans_bottom);
        openWithTagLayout = bottomView.findViewById(R.id.fans_open_others_with_fantag);
        openWithoutTagText = bottomView.findViewById(R.id.fans_open_others_without_fantag);
        otherNumberText = openWithTagLayout.findViewById(R.id.fans_other_number);
        headIcon = openWithTagLayout.findViewById(R.id.fans_head_icon);
        nameText = openWithTagLayout.findViewById(R.id.fans_name);
        levelImage = openWithTagLayout.findViewById(R.id.fans_level);
        cardBackground = openWithTagLayout.findViewById(R.id.fans_card_backgrounf);
        groupImage = openWithTagLayout.findViewById(R.id.fans_group_img);
        heatValueText = openWithTagLayout.findViewById(R.id.fans_heat_value);
        bottomRightImage = bottomView.findViewById(R.id.fans_bottom_right);

        noResultsView = rootView.findViewById(R.id.fans_no_resuls);
        noTagsText = noResultsView.findViewById(R.id.fans_no_tags);

        // The no-results link and the bottom-right image open the same fan tag help page.
        View noTagLink = noResultsView.findViewById(R.id.fans_no_tags_link);
        noTagLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAct.launch(getContext(), MyFansTagActivity.getFansTagHelpUrl(), false);
            }
        });

        bottomRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAct.launch(getContext(), MyFansTagActivity.getFansTagHelpUrl(), false);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {
            @Override
            public final void onPullDownToRefresh(PullToRefreshBase<ListView>
                                        refreshView) {
                refresh();
            }

            @Override
            public final void onPullUpToRefresh(PullToRefreshBase<ListView>
                                        refreshView) {
                // Cleared before requestFans so the page index moves forward and the new rows are
                // appended rather than replacing the list.
                refreshing = false;
                requestFans();
            }
        });

        // Initial load: page 1, rows replaced.
        refresh();
    }

    /**
     * Used by the first load and by pull-down, so both reset paging to page 1.
     */
    final void refresh() {
        refreshing = true;
        requestFans();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Steps or resets pageIndex, marks the request in flight and requests the page with a size
     * argument of 20; the callback clears loading and hands the result to the handler. Example:
     * after pages 1 and 2 have loaded, a pull-up asks for page 3; if that fails, pageIndex goes
     * back to 2 so the next pull-up asks for 3 again.
     */
    final void requestFans() {
        // A request already in flight wins; this call is dropped without changing pageIndex.
        if (loading) {
            return;
        }

        if (refreshing) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        loading = true;

        // 网络请求读取数据

        new StringBuilder("pageIndex = ").append(pageIndex);
        FansTagUtils.fetchFans(userId, pageIndex, 20, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object data) {
                // When the activity is gone the result is dropped before any state or view is
                // touched.
                if (!isActivityAlive()) {
                    return;
                }
                loading = false;

                Message msg = null;
                // Result 1 carries the data and goes to case 201 with arg1 set to 1. Result 2 goes
                // to case 401, which shows the empty state for a refresh; a failed pull-up steps
                // pageIndex back and keeps the current rows.
                if (result == 1) {
                    msg = handler.obtainMessage();
                    msg.what = 201;
                    msg.arg1 = result;
                    msg.obj = data;
                } else if (result == 2) {
                    if (!refreshing) {
                        pageIndex--;
                    }
                    msg = new Message();
                    msg.what = 401;
                    msg.arg1 = refreshing ? 1 : 0;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Header and bottom card are shown together and the no-results panel is their opposite, so
     * exactly one of the two groups is visible.
     */
    public final void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            topAmountView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            topAmountView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            noResultsView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the accumulated rows of every loaded page, keeps them sorted by score and draws each
     * with a rank taken from its position.
     */
    public static class FansAdapter extends BaseAdapter implements View.OnClickListener {
        private List<MyTagFans> fans = new ArrayList<>();
        private Context context;

        public FansAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return fans.size();
        }

        @Override
        public Object getItem(int position) {
            return fans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return fans.get(position).hashCode();
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view tag; a fresh row gets its tag
         * card sized to 25dp once, when inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeadIcon icon = fans.get(position).userInfo;
            BaseTag tag = fans.get(position).tag;
            int index = position + 1;

            ViewHolder holder;
            View view = null;

            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.fans_order_list, null);

                holder.rankImage = (ServerFrescoImage) view.findViewById(R.id.fans_top_number);
                holder.otherNumberText = view.findViewById(R.id.fans_other_number);
                holder.headIcon = view.findViewById(R.id.fans_head_icon);
                holder.levelImage = (ServerFrescoImage) view.findViewById(R.id.fans_level);
                holder.cardBackground = view.findViewById(R.id.fans_card_backgrounf);
                holder.nameText = (TextView) view.findViewById(R.id.fans_name);
                holder.heatValueText = (TextView) view.findViewById(R.id.fans_heat_value);
                holder.groupImage = view.findViewById(R.id.fans_group_img);

                ViewGroup.LayoutParams layoutParams = holder.cardBackground.getLayoutParams();
                layoutParams.height = DimenUtils.dpToPx(25.0f);
                holder.cardBackground.measure(ViewGroup.LayoutParams.WRAP_CONTENT, layoutParams.height);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if (fans.size() > 0) {

                // Rank is position plus one after sorting: positions 0 to 2 show the first, second
                // and third medal images, and later rows show the number as text, so position 3
                // shows "4".
                if (index < 4) {
                    holder.otherNumberText.setVisibility(View.GONE);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    if (index == 1) {
                        holder.rankImage.displayImageByTag("fans_no1.png");
                    } else if (index == 2) {
                        holder.rankImage.displayImageByTag("fans_no2.png");
                    } else if (index == 3) {
                        holder.rankImage.displayImageByTag("fans_no3.png");
                    }
                } else {
                    holder.rankImage.setVisibility(View.GONE);
                    holder.otherNumberText.setVisibility(View.VISIBLE);
                    holder.otherNumberText.setText(Integer.toString(index));
                }

                holder.headIcon.displayHead(icon.avatarUrl, R.drawable.default_icon, true, null);
                holder.nameText.setText(icon.userName);
                holder.levelImage.setVisibility(View.GONE);

                holder.cardBackground.bind(tag);
                holder.heatValueText.setText(Long.toString(fans.get(position).tagExpCur));
                // The tag uid is stored on the avatar and name views so onClick can open that
                // user's page without looking up the row.
                holder.headIcon.setTag(tag.getTagUid());
                holder.nameText.setTag(tag.getTagUid());
                holder.groupImage.displayImage(tag.getTagUrl(), -1);

                holder.headIcon.setOnClickListener(this);
                holder.nameText.setOnClickListener(this);
            }

            return view;
        }

        /**
         * A null or empty page returns early and leaves the current rows as they are; flag true
         * appends, false replaces, and either way the whole list is re-sorted before the list view
         * is notified.
         */
        public final void updateFans(List<MyTagFans> result, boolean flag) {
            if (result == null || result.size() == 0) {
                return;
            }
            if (flag) {
                this.fans.addAll(result);
            } else {
                this.fans.clear();
                this.fans.addAll(result);
            }
            sortFans();
            this.notifyDataSetChanged();
        }

        /**
         * Sorts by userInfo.score, highest first; Collections.sort is stable, so rows with equal
         * scores keep their arrival order. Example: scores 5, 9, 5 end as 9, 5, 5, with the two 5s
         * in their original order.
         */
        private void sortFans() {
            Collections.sort(fans, new Comparator() {
                @Override
                public final int compare(Object left, Object right) {
                    MyTagFans first = (MyTagFans) left;
                    MyTagFans second = (MyTagFans) right;
                    // A missing entry or missing user info compares as equal to anything, so those
                    // rows are not moved by score.
                    if (first == null || first.userInfo == null || second == null || second.userInfo == null) {
                        return 0;
                    }
                    if (first.userInfo.score > second.userInfo.score) {
                        return -1;
                    } else if (first.userInfo.score < second.userInfo.score) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        /**
         * Only the avatar and name views react, reading the tag uid set in getView and opening
         * that user's page.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.fans_head_icon || id == R.id.fans_name) {
                CalvaTraClient.getInstance().liveInterface.openAnchorPage(view.getContext(), view.getTag().toString(), null,
                        0, false);
            }
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        static final class ViewHolder {
            public ServerFrescoImage rankImage;
            public TextView otherNumberText;
            public LevelHeadView headIcon;
            public ServerFrescoImage levelImage;
            public FansTagView cardBackground;
            public TextView nameText;
            public TextView heatValueText;
            ServerFrescoImage groupImage;
        }
    }
}
