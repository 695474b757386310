/*
 * Shows the signed-in user's own fan tag as a header row above a paged list of that user's fans. A
 * reload sends two independent requests: one fetches the tag and one fetches page 1 of the fans.
 * Both results are posted to the UI thread and dropped once the activity is gone. The adapter
 * holds a mixed list with the MyTag at index 0, an optional Integer fan count at index 1, and
 * MyTagFans rows after that. A MyCountDownTimer keeps the header's remaining-time text current
 * while the tag has status 2 with time left, and triggers a full reload when it ends.
 */
package com.cmcm.user.fansTag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fansTag.bean.MyTag;
import com.cmcm.user.fansTag.bean.MyTagFans;
import com.cmcm.user.fansTag.message.GetMyFansMessage;
import com.cmcm.user.fansTag.message.MyTagMessage;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.view.MyPullToRefreshRecyclerView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.ArrayList;

/**
 * Acts as the click listener for the header row's buttons, which the adapter forwards here. It
 * also owns the shared state: the current tag, the paging cursor and the countdown timer.
 */
public class MyTagFansFragment extends BaseFra implements View.OnClickListener {
    private View rootView;
    private View progressView;
    private MyPullToRefreshRecyclerView refreshView;
    MyTagFansAdapter adapter;
    MyTag myTag;

    /**
     * Only one timer is kept. It is replaced whenever a new tag response arrives and cancelled in
     * onDestroy.
     */
    private MyCountDownTimer countDownTimer;

    public static MyTagFansFragment newInstance() {
        return new MyTagFansFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again on later calls, so views found in
        // onViewCreated keep pointing at the same hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_mytagfans_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = rootView.findViewById(R.id.progress_wait);
        refreshView = rootView.findViewById(R.id.mytagfans_rv);
        // Item animations are turned off because every adapter change goes through
        // notifyDataSetChanged.
        refreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView.getRefreshableView().setItemAnimator(null);
        adapter = new MyTagFansAdapter(this);
        refreshView.getRefreshableView().setAdapter(adapter);
        // Mode BOTH allows a pull down to restart from page 1 and a pull up to request the next
        // page.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
                // Clearing firstPage makes loadFans increment pageIndex instead of resetting it to
                // 1.
                firstPage = false;
                loadFans();
            }
        });
        // This placeholder tag fills the header row until the server's tag arrives. Status -1
        // binds as a non-editable row with empty text, showing a change price of 2000.
        myTag = new MyTag();
        myTag.setTagTxt("");
        myTag.setTagLevel(1);
        myTag.changeGold = 2000;
        myTag.tagStatus = -1;
        myTag.setTagUid(AccountManager.getInstance().getAccountId());

        reload();
    }

    /**
     * This flag chooses how loadFans sets pageIndex: true resets it to 1, false advances it by
     * one.
     */
    boolean firstPage = true;

    /**
     * This flag is true while a fans request is in flight, and it makes further loadFans calls
     * return at once. It is cleared in the response handler.
     */
    private boolean loading = false;

    /**
     * The two requests are not ordered, so the header may be filled either by addTag when the tag
     * arrives or from myTag when page 1 is rebuilt.
     */
    void reload() {
        firstPage = true;
        requestMyTag();
        loadFans();
    }

    /**
     * Only a code of 1 with a MyTagMessage.Result holding a non-null tag changes anything. Any
     * other response leaves myTag and the header as they were.
     */
    private void requestMyTag() {
        MyTagMessage request = new MyTagMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                // The callback is marshalled onto uiHandler so that adapter and view updates
                // happen on the main thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (code == 1) {
                            if (data != null && data instanceof MyTagMessage.Result) {
                                MyTagMessage.Result result = (MyTagMessage.Result) data;
                                if (result != null && result.tag != null) {
                                    myTag = result.tag;
                                    // The level is forced to 1 whatever the server sent, matching
                                    // the placeholder.
                                    myTag.setTagLevel(1);
                                    if (adapter != null) {
                                        // This replaces the header row in place, even while page 1
                                        // of the fans is still loading.
                                        adapter.addTag(myTag);
                                    }
                                    // While a change is locked, count down and reload once the lock expires
                                    if (myTag != null && myTag.tagStatus == 2 && myTag.changeTime > 0) {
                                        // Cancelling first stops an older timer from also calling
                                        // reload when a fresh response comes in.
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                            countDownTimer = null;
                                        }
                                        // The duration is the remaining seconds plus a 5 second
                                        // margin. For example, changeTime 60 gives 65000 ms,
                                        // ticking every 1000 ms.
                                        countDownTimer = new MyCountDownTimer(myTag.changeTime * 1000L + 5000L, 1000L);
                                        countDownTimer.countDownListener = new MyCountDownTimer.CountDownLitener() {
                                            @Override
                                            public void onFinish() {
                                                reload();
                                            }

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                if (myTag != null) {
                                                    // changeTime is rewritten to the whole seconds left,
                                                    // including the margin. At 64300 ms it becomes 64,
                                                    // so the header's displayed time counts down through
                                                    // the margin as well.
                                                    myTag.changeTime = millisUntilFinished / 1000;
                                                }
                                                if (adapter != null) {
                                                    adapter.addTag(myTag);
                                                }
                                            }
                                        };
                                        countDownTimer.start();
                                    }

                                }
                            }
                        }
                    }
                });
            }
        });
        HttpManager.sendRequest(request);
    }

    /**
     * This is the page number sent with the next fans request; page 1 rebuilds the list and later
     * pages append.
     */
    int pageIndex = 1;

    void loadFans() {
        // A request already in flight wins. A pull up or reload during it is dropped without
        // advancing pageIndex.
        if (loading) {
            return;
        }
        if (firstPage) {
            // For example, after a reload followed by two pull ups, the pages requested are 1, 2
            // and 3.
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        loading = true;
        new StringBuilder("pageIndex = ").append(pageIndex);
        // Fans are requested 20 per page for the current account.
        FansTagUtils.fetchFans(AccountManager.getInstance().getAccountId(), pageIndex, 20, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // The refresh indicator is stopped before the result code is checked, so
                        // it also stops when the request fails.
                        refreshView.onRefreshComplete();
                        if (code == 1) {
                            if (data != null && data instanceof GetMyFansMessage.Result && adapter != null) {
                                GetMyFansMessage.Result result = (GetMyFansMessage.Result) data;
                                if (result != null) {
                                    // Page 1 replaces the whole list: the current myTag, then the
                                    // fan count if it is non-zero, then the fans. Dropping a zero
                                    // count shifts the first fan up to position 1.
                                    if (pageIndex == 1) {
                                        ArrayList<Object> items = new ArrayList<>();
                                        items.add(myTag);
                                        if (result.fansNum != 0) {
                                            items.add(result.fansNum);
                                        }
                                        if (result.fansList != null) {
                                            items.addAll(result.fansList);
                                        }
                                        adapter.setItems(items, true);
                                    } else {
                                        // Later pages are appended; a null or empty list leaves
                                        // the rows unchanged.
                                        adapter.setItems(result.fansList == null ? new ArrayList() : result.fansList, false);
                                    }
                                }
                            }
                        }
                        // The in-flight flag is reset and the initial spinner hidden for both
                        // successful and failed codes.
                        loading = false;
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from calling reload after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the edit button is handled. Clicks on the "more" icon reach this method too, but do
        // nothing.
        if (v.getId() == R.id.mytagfans_edit) {
            if (!isActivityAlive()) {
                return;
            }
            // The dialog starts from the current myTag, which may still be the placeholder if the
            // tag request has not returned.
            EditTagDialog dialog = EditTagDialog.create(myTag, getActivity());
            dialog.listener = new EditTagDialog.TagDataChangeListener() {
                @Override
                public void onTagChanged(MyTag dataBean) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (dataBean != null) {
                        // A null result keeps the old tag but still rebinds the header row.
                        myTag = dataBean;
                    }
                    if (adapter != null) {
                        adapter.addTag(myTag);
                    }
                }

                @Override
                public void onTagRejected() {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // This opens recharge through the live interface; the two numbers are passed
                    // unchanged.
                    CalvaTraClient.getInstance().liveInterface.openRecharge(getActivity(), 12, 207);
                }
            };
            dialog.show();
        }
    }

    /**
     * This adapter keeps one list of mixed objects, and each row's view type is chosen from the
     * element's class. It forwards header clicks to the listener given to its constructor.
     */
    static class MyTagFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private ArrayList<Object> items;

        private View.OnClickListener clickListener;

        public MyTagFansAdapter(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * The tag is kept at index 0. A MyTag already there is replaced, and otherwise the tag is
         * inserted in front of the existing rows, so a tag that arrives before or after page 1
         * still ends up as the header.
         */
        public void addTag(MyTag tag) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (items.size() == 0) {
                items.add(tag);
            } else {
                if (items.get(0) instanceof MyTag) {
                    items.remove(0);
                }
                items.add(0, tag);
            }
            notifyDataSetChanged();
        }

        /**
         * When clear is true, the old list is emptied and the given list object becomes the
         * adapter's backing list, so later addTag and append calls change that same list. When
         * clear is false, only a non-null, non-empty list is appended.
         */
        public void setItems(ArrayList items, boolean clear) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            if (clear) {
                this.items.clear();
                this.items = items;
            } else if (this.items != null && items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The mapping is MyTag to 1, Integer count to 2 and MyTagFans to 3. Anything else, or
            // a position out of range, returns -1, for which onCreateViewHolder creates no holder.
            if (items != null && items.size() > position) {
                Object object = items.get(position);
                if (object instanceof MyTag) {
                    return 1;
                } else if (object instanceof MyTagFans) {
                    return 3;
                } else if (object instanceof Integer) {
                    return 2;
                }
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1: {
                    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytag_item_view, parent, false);
                    TagViewHolder viewHolder = new TagViewHolder(convertView);
                    // Both header buttons route through the adapter's onClick to the fragment's
                    // listener.
                    viewHolder.editButton.setOnClickListener(this);
                    viewHolder.moreIcon.setOnClickListener(this);
                    return viewHolder;
                }
                case 2: {
                    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytagfan_num_item, parent, false);
                    NumViewHolder viewHolder = new NumViewHolder(convertView);
                    return viewHolder;
                }
                case 3: {
                    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytagfan_item_view, parent, false);
                    FanViewHolder viewHolder = new FanViewHolder(convertView);
                    return viewHolder;
                }
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FanViewHolder) {
                FanViewHolder fanViewHolder = (FanViewHolder) holder;
                MyTagFans fans = (MyTagFans) items.get(position);
                if (fans == null) {
                    return;
                }
                // The rank badges depend on adapter position and assume the tag is in row 0 and
                // the count in row 1, which makes positions 2 to 4 the first three fans. When a
                // row is recycled outside that range, its badge is hidden.
                if (position == 2 || position == 3 || position == 4) {
                    fanViewHolder.topBadge.setVisibility(View.VISIBLE);
                    if (position == 2) {
                        fanViewHolder.topBadge.displayImageByTag("fanstag_first.png");
                    } else if (position == 3) {
                        fanViewHolder.topBadge.displayImageByTag("fanstag_second.png");
                    } else if (position == 4) {
                        fanViewHolder.topBadge.displayImageByTag("fanstag_third.png");
                    }
                } else {
                    fanViewHolder.topBadge.setVisibility(View.GONE);
                }
                HeadIcon headIcon = fans.userInfo;
                if (headIcon != null) {
                    fanViewHolder.headIcon.displayImage(headIcon.avatarUrl, R.drawable.default_icon);
                    fanViewHolder.nameText.setText(headIcon.userName);
                }
                // lastTime is treated as epoch seconds. For example, if now is 1000 s and lastTime
                // is 880, the elapsed time is 120 s.
                long seconds = System.currentTimeMillis() / 1000 - fans.lastTime;
                fanViewHolder.lastActiveText.setText(ApplicationDelegate.getContext().getString(R.string.fanstag_last_active, TimeUtil.formatElapsedSeconds(seconds)));
                fanViewHolder.tagView.bind(fans.tag);
            } else if (holder instanceof NumViewHolder) {
                NumViewHolder viewHolder = (NumViewHolder) holder;
                // The count row holds the boxed Integer that was put in by page 1 of loadFans.
                Integer integer = (Integer) items.get(position);
                viewHolder.numText.setText(ApplicationDelegate.getContext().getString(R.string.fanstag_fan_num, integer));
            } else if (holder instanceof TagViewHolder) {
                TagViewHolder viewHolder = (TagViewHolder) holder;
                MyTag tag = (MyTag) items.get(position);
                if (tag == null) {
                    return;
                }
                // The bound MyTag is attached to the edit button as its view tag.
                viewHolder.editButton.setTag(tag);
                // Each status sets the edit button's visibility, the status colour and text, and
                // then binds the tag view. An unlisted status changes nothing, so a recycled
                // holder keeps whatever it showed before.
                switch (tag.tagStatus) {
                    case 0: {
                        viewHolder.editButton.setVisibility(View.VISIBLE);
                        viewHolder.statusText.setTextColor(0xffB5B5B5);
                        viewHolder.statusText.setText(ApplicationDelegate.getContext().getString(R.string.fanstag_status_idle, tag.changeGold + ""));
                        // This clears the text on the MyTag object itself, and that object is
                        // usually the fragment's myTag, so the change also applies to what the
                        // edit dialog receives.
                        tag.setTagTxt("");
                        viewHolder.tagView.bind(tag);
                    }
                    break;
                    case 1: {//审核中
                        viewHolder.editButton.setVisibility(View.GONE);
                        viewHolder.statusText.setTextColor(0xffFB533C);
                        viewHolder.statusText.setText(R.string.fanstag_status_waiting);
                        viewHolder.tagView.bind(tag);
                    }
                    break;
                    case 2: {//审核通过
                        // changeTime at or below 0 means no wait is left, so the row shows as
                        // changeable with its price.
                        if (tag.changeTime <= 0) {
                            viewHolder.editButton.setVisibility(View.VISIBLE);
                            viewHolder.statusText.setTextColor(0xffB5B5B5);
                            viewHolder.statusText.setText(ApplicationDelegate.getContext().getString(R.string.fanstag_status_can_change, tag.changeGold + ""));
                            viewHolder.tagView.bind(tag);
                        } else {
                            viewHolder.editButton.setVisibility(View.GONE);
                            viewHolder.statusText.setTextColor(0xffB5B5B5);
                            // The remaining seconds are converted to milliseconds for formatTime;
                            // for example, 90 becomes 90000. The countdown in the fragment rebinds
                            // this branch on every tick.
                            viewHolder.statusText.setText(ApplicationDelegate.getContext().getString(R.string.fanstag_status_normal,
                                    MyCountDownTimer.formatTime(tag.changeTime * 1000L), tag.changeGold + ""));
                            viewHolder.tagView.bind(tag);
                        }
                    }
                    break;
                    case 3: {//审核被否定
                        viewHolder.editButton.setVisibility(View.VISIBLE);
                        viewHolder.statusText.setTextColor(0xffFB533C);
                        viewHolder.statusText.setText(R.string.fanstag_status_denial);
                        tag.setTagTxt("");
                        viewHolder.tagView.bind(tag);
                    }
                    break;
                    case -1: {
                        // Status -1 is the placeholder set in onViewCreated. It shows the idle
                        // text but keeps the edit button hidden.
                        viewHolder.editButton.setVisibility(View.GONE);
                        viewHolder.statusText.setTextColor(0xffB5B5B5);
                        viewHolder.statusText.setText(ApplicationDelegate.getContext().getString(R.string.fanstag_status_idle, tag.changeGold + ""));
                        tag.setTagTxt("");
                        viewHolder.tagView.bind(tag);
                    }
                    break;
                    default:
                        break;
                }

            }
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public void onClick(View view) {
            // Clicks are passed through only when a listener was given; the fragment always passes
            // itself.
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }

    /**
     * This holder is for the header row. The tag view's height is set to 40 dp before the view is
     * first measured.
     */
    static final class TagViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private LowMemImageView moreIcon;
        FansTagView tagView;
        LowMemImageView editButton;
        TextView statusText;

        public TagViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            moreIcon = itemView.findViewById(R.id.mytagfans_more_iv);
            tagView = itemView.findViewById(R.id.mytagfans_tag);
            editButton = itemView.findViewById(R.id.mytagfans_edit);
            statusText = itemView.findViewById(R.id.mytagfans_status_tv);
            ViewGroup.LayoutParams params = tagView.getLayoutParams();
            params.height = DimenUtils.dpToPx(40.0F);
            tagView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        }
    }

    /**
     * This holder is for the single row that shows the fan count.
     */
    static final class NumViewHolder extends RecyclerView.ViewHolder {
        TextView numText;

        public NumViewHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.mytagfans_num);
        }
    }

    /**
     * This holder is for each fan row: the avatar, name, time since last active, tag, and a rank
     * badge shown only on the first three fans. Its tag view's height is set to 35 dp.
     */
    static final class FanViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        RoundImageView headIcon;
        ServerFrescoImage topBadge;
        TextView nameText;
        TextView lastActiveText;
        FansTagView tagView;

        public FanViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            headIcon = itemView.findViewById(R.id.mytagfans_head_iv);
            topBadge = itemView.findViewById(R.id.mytagfans_top);
            nameText = itemView.findViewById(R.id.mytagfans_name_tv);
            lastActiveText = itemView.findViewById(R.id.mytagfans_last_tv);
            tagView = itemView.findViewById(R.id.mytagfans_tag);
            ViewGroup.LayoutParams params = tagView.getLayoutParams();
            params.height = DimenUtils.dpToPx(35.0F);
            tagView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        }
    }

}
