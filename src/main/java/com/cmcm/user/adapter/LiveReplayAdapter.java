/*
 * Feeds a RecyclerView with recorded live videos, optionally preceded by a caller-supplied header
 * view and always followed by one footer row that shows either a loading spinner or an end-of-list
 * text. When a header is set, adapter positions are mapped to videoList indexes by subtracting
 * one. Every bound row reads the shared videoList, accountInfo and pageType fields. Tapping a row
 * forwards a playable video to recordCallBack. In ME mode a delete icon opens a confirm dialog;
 * its listener deletes the video on the server, then on the UI handler removes it from videoList
 * and notifies deleteListener.
 */
package com.cmcm.user.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.UTCTimeHelper;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.fra.LiveRecordFragment;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RoundRectImageView;
import com.keniu.security.util.MyAlertDialog;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 录播list
 */
public class LiveReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Static description of onClick, built once in the static block and combined with each clicked
     * view into the join point handed to the click-reporting aspect.
     */
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    Activity activity = null;
    /**
     * Backing list of videos; every position mapping in this class assumes it holds exactly the
     * video rows, without header or footer.
     */
    public volatile List<VideoDataInfo> videoList = null;
    /**
     * Account whose nickname fills in a missing video title; it must be set before any video row
     * is bound, since onBindViewHolder reads it without a null check.
     */
    public AccountInfo accountInfo = null;
    /**
     * UI-thread handler used to bring the asynchronous delete result back onto the main thread
     * before the list is touched.
     */
    Handler handler = null;
    /**
     * Optional header; when non-null it takes adapter position 0 and shifts every video down by
     * one.
     */
    public View headerView;
    /**
     * Selects behaviour: ME shows delete buttons and a 40dp footer, while ANCHOR hides them, uses
     * a 120dp footer and reports an extra event on row taps.
     */
    public PageType pageType = PageType.ME;
    public LiveRecordFragment.LiveRecordCallBack recordCallBack = null;
    /**
     * Set by the caller to force the footer into its end-of-list text instead of the spinner.
     */
    public boolean noMoreData = false;
    public OnDeleteItemListener deleteListener;

    static {
        Factory factory = new Factory("LiveReplayAdapter.java", LiveReplayAdapter.class);
        ON_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.LiveReplayAdapter", "android.view.View",
                        "v", "", "void"), 303);
    }


    /**
     * Which kind of list the adapter shows; read through pageType.
     */
    public enum PageType{
        ME,
        ANCHOR
    }

    public interface OnDeleteItemListener {
        void onItemDeleted();
    }

    public LiveReplayAdapter(Activity act) {
        activity = act;
        videoList = new ArrayList<VideoDataInfo>();
        handler = Commons.getUiHandler(activity);
    }

    /**
     * The last position is always the footer, position 0 is the header only when headerView is
     * set, and all others are videos. With a header and 3 videos the count is 5, so 0 is the
     * header, 1 to 3 are videos and 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(headerView == null){
            if(position == getItemCount() -1){
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }
        if(position==0) return TYPE_HEADER;
        if(position==getItemCount() -1)return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    /**
     * The header row wraps the caller's view as it is instead of inflating a layout;
     * ItemViewHolder detects this and leaves its fields unset.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(headerView!=null&&viewType==TYPE_HEADER){
            return new ItemViewHolder(headerView);
        }
        if(viewType==TYPE_FOOTER){
            final View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_live_record_progressbar,
                    parent, false);
            return new BottomViewHolder(layout);
        }
        View layout = LayoutInflater.from(activity).inflate(R.layout.item_live_record, parent, false);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header content belongs to the caller, so nothing is bound here.
        if(getItemViewType(position)==TYPE_HEADER){
            return;
        }
        if(holder instanceof BottomViewHolder){
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // A count of 1 means no header and no videos, so the footer hides both its spinner and
            // its text.
            if(getItemCount()==1){
                bottomViewHolder.loadText.setVisibility(View.GONE);
                bottomViewHolder.progressBar.setVisibility(View.GONE);
                return;
            }
            ViewGroup.LayoutParams layoutParams = bottomViewHolder.bottomView.getLayoutParams();
            layoutParams.height = DimenUtils.dpToPx((pageType == PageType.ME) ? 40 : 120);
            bottomViewHolder.bottomView.setLayoutParams(layoutParams);

            // The end text shows when noMoreData is set or the row count is below 12 for ME or 11
            // for ANCHOR. With a header and 9 videos in ME mode the count is 11, so the text
            // appears instead of the spinner.
            if(noMoreData
                    || (pageType == PageType.ME && getItemCount() < 12)
                    || (pageType == PageType.ANCHOR && getItemCount() < 11)){
                bottomViewHolder.progressBar.setVisibility(View.GONE);
                bottomViewHolder.loadText.setVisibility(View.VISIBLE);
            }else{
                bottomViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The layout position becomes a videoList index by removing the header slot, so with a
        // header the video at position 1 reads index 0.
        int nPosition = holder.getLayoutPosition();
        if (headerView != null) {
            nPosition = nPosition - 1;
        }
        // Top padding is 15dp between videos, while the first video gets 0dp in ME mode and 18dp
        // in ANCHOR mode.
        if(pageType == PageType.ME) {
            ((ItemViewHolder) holder).layoutItem.setPaddingRelative(0, DimenUtils.dpToPx((nPosition == 0) ? 0 : 15), 0, 0);

        }else{//打开主播ps页面
            ((ItemViewHolder) holder).layoutItem.setPaddingRelative(0, DimenUtils.dpToPx((nPosition == 0) ? 18 : 15), 0, 0);

        }


        final VideoDataInfo videoInfo = videoList.get(nPosition);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.videoInfo = videoInfo;
        itemViewHolder.thumbnail.displayImage(videoInfo.coverUrl, R.drawable.bg_round_rect_img);
        // The holder is stored as the row's tag so that onClick can recover the bound video from
        // the clicked view.
        itemViewHolder.layoutItem.setTag(holder);
        itemViewHolder.layoutItem.setOnClickListener(this);
        itemViewHolder.durationText.setText(VideoDataInfo.formatDuration(videoInfo.duration));
        String title = videoInfo.title;
        String nickName = accountInfo.nickname;
        // A null, empty or whitespace-only title falls back to the account nickname followed by
        // the localized video title string.
        if ((title == null) || title.trim().equals("")) {
            title = nickName + activity.getString(R.string.video_title);
        }
        itemViewHolder.titleText.setText(title);
        itemViewHolder.publishTimeText.setText(UTCTimeHelper.formatRelativeDate(videoInfo.publishTime));
        itemViewHolder.reviewNumText.setText(String.valueOf(videoInfo.reviewCount));
        if (videoInfo.paidType == 0) {
            itemViewHolder.paidIcon.setVisibility(View.GONE);
        } else {
            itemViewHolder.paidIcon.setVisibility(View.VISIBLE);
        }
        // An empty replayUrl marks the video as expired. The label and its background change, the
        // play icon hides, the title turns grey, and the paid icon is hidden even when paidType is
        // non-zero.
        if (TextUtils.isEmpty(videoInfo.replayUrl)) {
            itemViewHolder.recordLabel.setText(R.string.record_expried);
            itemViewHolder.recordLabel.setBackgroundResource(R.drawable.gift_bag_red_dot_bg);
            itemViewHolder.videoIcon.setVisibility(View.GONE);
            itemViewHolder.recordTimeText.setVisibility(View.GONE);
            itemViewHolder.titleText.setTextColor(0xFFC0C0C0);
            itemViewHolder.paidIcon.setVisibility(View.GONE);
        } else {
            itemViewHolder.recordLabel.setText(R.string.replay);
            itemViewHolder.recordLabel.setBackgroundResource(R.drawable.bg_replay);
            itemViewHolder.videoIcon.setVisibility(View.VISIBLE);
            itemViewHolder.recordTimeText.setVisibility(View.GONE);
            itemViewHolder.titleText.setTextColor(0xFF000000);
        }

        // Every divider is 0.5dp tall, because the height set after construction replaces the 1dp
        // passed in. Rows other than the last get a 15dp top margin and an 8dp start inset; the
        // last row gets 30dp and no inset.
        if(nPosition!=videoList.size()-1){
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1));
            p.topMargin = DimenUtils.dpToPx(15);
            p.height = DimenUtils.dpToPx(0.5f);
            p.setMarginStart(DimenUtils.dpToPx(8));
            itemViewHolder.divider.setLayoutParams(p);
        }else{
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1));
            p2.topMargin = DimenUtils.dpToPx(30);
            p2.height = DimenUtils.dpToPx(0.5f);
            p2.setMarginStart(0);
            itemViewHolder.divider.setLayoutParams(p2);
        }

        if (pageType == PageType.ME) {
            itemViewHolder.deleteButton.setVisibility(View.VISIBLE);
            // The index is captured at bind time and passed to the delete dialog, which uses it to
            // pick the video to delete.
            final int itemPosition = nPosition;
            itemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                private final JoinPoint.StaticPart clickPart;

                {
                    Factory factory = new Factory("LiveReplayAdapter.java", getClass());
                    clickPart = factory.makeSJP("method-execution",
                            factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.LiveReplayAdapter$1",
                                    "android.view.View", "view", "", "void"), 227);
                }

                @Override
                public void onClick(View view) {
                    // Each delete tap opens the confirm dialog and then reports a tracking event;
                    // the aspect call in finally runs even if either step throws.
                    JoinPoint point = Factory.makeJP(clickPart, this, this, view);
                    try {
                        LiveReplayAdapter.showDeleteDialog(LiveReplayAdapter.this, itemPosition);

                        BaseTracerImpl tracer = new BaseTracerImpl("kewl_40015");
                        tracer.report();
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                    }
                }
            });
        } else {
            itemViewHolder.deleteButton.setVisibility(View.GONE);
        }

    }


    /**
     * Always one more than the video count for the footer, plus one for a header when set; an
     * empty list without a header still yields 1, the footer alone.
     */
    @Override
    public int getItemCount() {
        if(headerView==null)return videoList.size() + 1;
        return videoList.size()+2;
    }

    /**
     * Only taps on video rows are handled. An expired video shows a toast, and a playable one goes
     * to recordCallBack if set. In ANCHOR mode a tracking event is reported in either case.
     */
    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ON_CLICK_PART, this, this, view);
        try {
            switch (view.getId()) {
                case R.id.layout_item_live_record: {
                    ItemViewHolder temp = (ItemViewHolder) view.getTag();
                    if (temp != null) {
                        if(temp.videoInfo!=null){
                            if (TextUtils.isEmpty(temp.videoInfo.replayUrl)) {
                                CustomToast.showToast(activity, R.string.record_expried, 1000);
                            } else {
                                if (recordCallBack != null) {
                                    recordCallBack.onVideoSelected(temp.videoInfo);
                                }
                            }
                        }
                        if (pageType == PageType.ANCHOR) {
                            BaseTracerImpl baseTracerImpl = new BaseTracerImpl("kewl_110008");
                            baseTracerImpl.report();
                        }
                    }
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }

    /**
     * Builds the confirm dialog: the positive button deletes the video at position through
     * DeleteConfirmListener, and the negative button only reports the click.
     */
    static void showDeleteDialog(LiveReplayAdapter adapter, int position) {
        MyAlertDialog.Builder alertDialogBuilder = new MyAlertDialog.Builder(adapter.activity);
        alertDialogBuilder.setMessage(R.string.confirm_delete_video_text);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DeleteConfirmListener(adapter, position));
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DeleteCancelListener(adapter));
        alertDialogBuilder.show(true);
    }

    /**
     * Removes the video only if position is still inside the list, then refreshes every row, since
     * later positions shift, and tells deleteListener; out-of-range positions are ignored without
     * notice.
     */
    static void removeItem(LiveReplayAdapter adapter, int position) {
        if (position < adapter.videoList.size()) {
            adapter.videoList.remove(position);
            adapter.notifyDataSetChanged();
            OnDeleteItemListener listener = adapter.deleteListener;
            if (listener != null) {
                listener.onItemDeleted();
            }
        }
    }


    /**
     * Holds the item layout's views and the video last bound to it, which the row click reads
     * back.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        View layoutItem;
        RoundRectImageView thumbnail;
        TextView durationText;
        TextView recordTimeText;
        TextView titleText;
        TextView reviewNumText;
        TextView publishTimeText;
        TextView recordLabel;
        ImageView deleteButton;
        ImageView paidIcon;
        LowMemImageView videoIcon;
        VideoDataInfo videoInfo;
        TextView divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // For the header view the lookups are skipped and every view field stays null;
            // onBindViewHolder returns before touching them for the header type.
            if(headerView==itemView){
                return;
            }
            this.layoutItem = itemView.findViewById(R.id.layout_item_live_record);
            this.thumbnail = (RoundRectImageView) itemView.findViewById(R.id.img_video_capture);
            this.durationText = (TextView) itemView.findViewById(R.id.txt_video_time);
            this.recordLabel = (TextView) itemView.findViewById(R.id.record_lable);
            this.recordTimeText = (TextView) itemView.findViewById(R.id.record_time);
            this.titleText = (TextView) itemView.findViewById(R.id.txt_title);
            this.reviewNumText = (TextView) itemView.findViewById(R.id.txt_review_num);
            this.divider = (TextView) itemView.findViewById(R.id.divider);
            this.publishTimeText = (TextView) itemView.findViewById(R.id.txt_publish_time);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.img_delete);
            this.videoIcon = (LowMemImageView) itemView.findViewById(R.id.img_video_icon);
            this.paidIcon = (ImageView) itemView.findViewById(R.id.iv_live_record_paid);
        }
    }

    /**
     * Row types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    final static int TYPE_HEADER = 0;  //header
    final static int TYPE_ITEM = 1;    //item
    final static int TYPE_FOOTER = 2;  //footer
    /**
     * Holds the footer's container, whose height is set per page type, together with its spinner
     * and end text.
     */
    final class BottomViewHolder extends RecyclerView.ViewHolder {

        ViewGroup bottomView;
        ProgressBar progressBar;
        TextView loadText;

        public BottomViewHolder(View view) {
            super(view);
            this.bottomView = (ViewGroup) view.findViewById(R.id.bottom_view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_live_reload);
            this.loadText = (TextView) view.findViewById(R.id.load_text);

        }
    }

    /**
     * Confirm-button listener that deletes the video at the captured position on the server and,
     * on success, removes it from the list.
     */
    static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private static final JoinPoint.StaticPart ON_CLICK_PART;
        final LiveReplayAdapter adapter;
        private final int position;

        static {
            Factory factory = new Factory("LiveReplayAdapter.java", DeleteConfirmListener.class);
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.LiveReplayAdapter$DeleteConfirmListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 250);
        }

        DeleteConfirmListener(LiveReplayAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            JoinPoint makeJP = Factory.makeJP(ON_CLICK_PART, this, this, dialog, Conversions.intObject(which));
            try {
                ((BaseActivity) this.adapter.activity).showLoading2();
                // A loading indicator is shown first and hidden on every path: at once when the
                // position is out of range, otherwise after the server result arrives. The
                // activity must be a BaseActivity for these casts to succeed.
                if (this.position < this.adapter.videoList.size()) {
                    // The delete result is posted to the adapter's UI handler before the list is
                    // touched; a result of 1 removes the item, and any other value shows a network
                    // error toast.
                    AccountActionUtil.deleteVideo(((VideoDataInfo) this.adapter.videoList.get(this.position)).videoId, new AsyncActionCallback() {
                        @Override
                        public final void onResult(final int res, Object result) {
                            adapter.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (res == 1) {
                                        LiveReplayAdapter.removeItem(adapter, position);
                                    } else {
                                        ToastUtils.showResource(adapter.activity, R.string.tips_network_error, 0);
                                    }
                                    ((BaseActivity) adapter.activity).hideLoading2();
                                }
                            });
                        }
                    });
                } else {
                    ((BaseActivity) this.adapter.activity).hideLoading2();
                }
            } finally {
                DialogOnClickAspectj.aspectOf().onClickAOP(makeJP);
            }
        }
    }

    /**
     * Cancel-button listener; it only reports the click to the dialog aspect.
     */
    static final class DeleteCancelListener implements DialogInterface.OnClickListener {
        private static final JoinPoint.StaticPart ON_CLICK_PART;
        final LiveReplayAdapter adapter;

        static {
            Factory factory = new Factory("LiveReplayAdapter.java", DeleteCancelListener.class);
            ON_CLICK_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.LiveReplayAdapter$DeleteCancelListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 278);
        }

        DeleteCancelListener(LiveReplayAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            JoinPoint makeJP = Factory.makeJP(ON_CLICK_PART, this, this, dialog, Conversions.intObject(which));
            DialogOnClickAspectj.aspectOf().onClickAOP(makeJP);
        }
    }

    /**
     * Sorts videos with larger publishTime first by returning the right-hand value minus the
     * left-hand one.
     */
    public static final class PublishTimeComparator implements Comparator {
        final LiveReplayAdapter adapter;

        public PublishTimeComparator(LiveReplayAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final int compare(Object lhs, Object rhs) {
            return (int) (((VideoDataInfo) rhs).publishTime - ((VideoDataInfo) lhs).publishTime);
        }
    }
}
