/*
 * Shows up to four rotating entries in a ViewFlipper: a rank entry, a countdown entry for the top
 * rank, a PK contribution entry and a fans-group entry. setData copies a LeaderBoardInfo into the
 * fields, then adds or removes each entry in the flipper. refreshFlipper starts auto-flipping when
 * two or more entries are present and stops it otherwise. The addView and removeView overrides
 * send every entry into the flipper, and isChildShown keeps an entry from being added twice. Taps
 * go through the listener, and detaching stops both the flipping and the countdown timer.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.util.MyCountDownTimer;

/**
 * 直播间排行榜View
 * 轮播显示排行榜、榜首倒计时、PK、粉丝团条目
 */

public class NewLearerBoardRankView extends FrameLayout {
    private static final String TAG = "NewLearerBoardRankView";
    /**
     * Set from the info's linkUrl, and passed to both the rank and the top-entry click callbacks.
     */
    public String rankedUid = "";
    public String rankLabel = "";
    /**
     * Values 1, 2 and 3 select the three rank styles in refreshRankTypeItem; any other value,
     * including the initial -1, shows no rank entry.
     */
    public int rankType = -1;
    /**
     * An empty value hides the PK entry in refreshPkItem.
     */
    public String pkContribution = "";
    public String fansgroupId = "";
    private String vid;
    private String broadcasterUid;
    /**
     * Gates the rank entry and is meant to change through setSwitch, which ignores a repeated
     * value; writing the field directly skips the refresh.
     */
    public boolean switchOn = false;

    /**
     * Only read in setData, so turning it on shows the top entry no earlier than the next setData
     * call.
     */
    private boolean topSwitch = false;
    private boolean pkVisible = false;

    private FansgroupRankInfo mFansgroupRankInfo;

    /**
     * Replaced only when the info carries a non-empty contribution list; otherwise the previous
     * value is kept. The running timer does not lower it, so a later setData starts the countdown
     * again from the same number.
     */
    private int countdownSeconds;
    private MyCountDownTimer countDownTimer;
    private ViewFlipper mViewFlipper;
    private View rankItemLayout;
    private View rankItemView;
    private TextView rankText;
    private ImageView rankIcon;


    private View topItemLayout;
    private View topItemView;
    private TextView topRankText;

    private View pkItemLayout;
    private View pkItemView;
    private TextView pkRankText;

    private View fansgroupItemView;
    private View fansgroupItemLayout;

    /**
     * When no listener is set, taps are dropped after any analytics event.
     */
    public interface OnRankClickListener{
        void onRankItemClick(String uid);
        void onTopItemClick(String uid);
        void onPkItemClick(String groupId);
        void onFansgroupItemClick(String groupUid);
    }
    private OnRankClickListener clickListener;

    public void setOnRankClickListener(OnRankClickListener listener){
        clickListener = listener;
    }

    public NewLearerBoardRankView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public NewLearerBoardRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewLearerBoardRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The flipper lookup has to follow inflation. The four entries are built here, but none goes
     * into the flipper until setData or setSwitch decides that it should show.
     */
    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.new_view_leader_board_rank, this);
        mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper_first);
        initRankItem();
        initTopItem();
        initPkItem();
        initFansgroupItem();
    }

    private void initRankItem(){
        // Inflated with no parent so the entry can be moved in and out of the flipper; the inner
        // layout is kept for the id match in isChildShown.
        rankItemView = View.inflate(getContext(),R.layout.rank_layout_item, null);
        rankItemLayout = rankItemView.findViewById(R.id.new_layout_rank_item);
        rankIcon = (ImageView) rankItemView.findViewById(R.id.rank_type_icon);
        rankText = (TextView) rankItemView.findViewById(R.id.tv_rank);
        rankItemView.setOnClickListener(view -> handleRankItemClick(view));
    }

    private void handleRankItemClick(View view){
        if (CommonsSDK.isFastClick()) {
            return;
        }
        // Each of the three rank types posts its own event code; other types post nothing but
        // still reach the listener.
        switch (rankType) {
            case 1:
                PostALGDataUtil.postEvent(50302);
                break;
            case 2:
                PostALGDataUtil.postEvent(50301);
                break;
            case 3:
                PostALGDataUtil.postEvent(50300);
                break;
            default:
        }
        if (clickListener != null){
            clickListener.onRankItemClick(rankedUid);
        }
    }

    private void initTopItem(){
        topItemView = View.inflate(getContext(), R.layout.top_rank_layout_item, null);
        topItemLayout = topItemView.findViewById(R.id.layout_rank_top_item);
        topRankText = (TextView) topItemView.findViewById(R.id.tv_top_rank);
        topItemView.setOnClickListener(view -> handleTopItemClick(view));
    }

    private void handleTopItemClick(View view){
        if (CommonsSDK.isFastClick()) {
            return;
        }
        PostALGDataUtil.postEvent(50304);
        if (clickListener != null){
            clickListener.onTopItemClick(rankedUid);
        }
    }

    private void initPkItem(){
        pkItemView = View.inflate(getContext() ,R.layout.pk_rank_layout_item, null);
        pkItemLayout = pkItemView.findViewById(R.id.layout_rank_pk_item);
        pkRankText = (TextView) pkItemView.findViewById(R.id.tv_pk_rank);
        pkItemView.setOnClickListener(view -> handlePkItemClick(view));
    }

    private void handlePkItemClick(View view){

        if (CommonsSDK.isFastClick()) {
            return;
        }
        PostALGDataUtil.postEvent(50303);
        if (clickListener != null){
            clickListener.onPkItemClick(fansgroupId);
        }
    }

    private void initFansgroupItem(){
        fansgroupItemView = View.inflate(getContext() ,R.layout.fansgroup_layout_item, null);
        fansgroupItemLayout = fansgroupItemView.findViewById(R.id.new_layout_fansgroup_item);
        fansgroupItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this tap skips the fast-click check and posts no
                // event. It is ignored until setData has stored fans-group info, and it passes
                // that info's name to the listener.
                if(mFansgroupRankInfo == null) {
                    return;
                }
                if(clickListener != null) {
                    clickListener.onFansgroupItemClick(mFansgroupRankInfo.name);
                }
            }
        });
    }

    final void setCountDownText(long totalSeconds) {
        // Negative values are ignored; the long is narrowed to int for formatting.
        if (this.topRankText == null || totalSeconds < 0) {
            return;
        }
        String s = MyCountDownTimer.formatTime((int) totalSeconds);
        topRankText.setText(ApplicationDelegate.getContext().getString(R.string.rank_top_countdonwn_time, s));
    }

    private void cancelCountDown() {
        if (this.countDownTimer != null) {
            // The listener is cleared before cancelling and the field is nulled, so each setData
            // call can build a new timer.
            countDownTimer.listener = null;
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setBroadcasterUid(String broadcasterUid) {
        this.broadcasterUid = broadcasterUid;
    }


    private void setRankText(String rankText){
        if (TextUtils.isEmpty(rankText)) {
            return;
        }
        if (this.rankText != null) {
            this.rankText.setText(rankText);
        }
    }

    @Override
    public void addView(View view) {
        if (mViewFlipper != null) {
            mViewFlipper.addView(view);
        }
    }

    @Override
    public void removeView(View view) {
        if (mViewFlipper != null) {
            mViewFlipper.removeView(view);
        }
    }

    public final void refreshFlipper() {
        if (mViewFlipper == null) {
            return;
        }
        int childCount = mViewFlipper.getChildCount();
        // With zero or one entry there is nothing to rotate, so flipping stops and the single
        // entry stays visible.
        if (childCount <= 1) {
            stopFlipper();
        } else {
            startFlipper();
        }
    }

    
    public void setData(LeaderBoardInfo leaderBoardInfo) {
        // Calls made while the view is detached are ignored, so that data shows only if setData
        // runs again after attachment.
        if(leaderBoardInfo == null || !isAttachedToWindow()){
            return;
        }
        mFansgroupRankInfo = leaderBoardInfo.fansGroupRankInfo;

        rankType = leaderBoardInfo.rankType;
        rankedUid = leaderBoardInfo.linkUrl;
        rankLabel = leaderBoardInfo.rank;

        if(leaderBoardInfo.contributionList != null && !leaderBoardInfo.contributionList.isEmpty()){
            countdownSeconds = leaderBoardInfo.rankLeftTime;
        }

        if (leaderBoardInfo.pkInfo != null) {
            pkContribution = leaderBoardInfo.pkInfo.contribution;
            fansgroupId = leaderBoardInfo.pkInfo.groupId;
        } else {
            pkContribution = "";
            fansgroupId = "";
        }
        refreshRankItem();
        // The top entry needs the switch on and a positive countdown; otherwise any timer is
        // cancelled and the entry removed.
        if ((topSwitch) && countdownSeconds > 0) {
            // The label lets the default case leave the whole top-entry setup right after removing
            // the entry.
            topItem:
            if(topItemView != null){
                // Only types 1 and 2 get a top-entry background; any other type cancels the timer
                // and removes the entry.
                switch (rankType) {
                    case 1:
                        topItemView.setBackgroundResource(R.drawable.bg_leader_board_rank_popular);
                        break;
                    case 2:
                        topItemView.setBackgroundResource(R.drawable.bg_leader_board_rank_rising);
                        break;
                    default:
                        cancelCountDown();
                        if (isChildShown(topItemLayout)) {
                            removeView(topItemView);
                        }
                        break topItem;
                }

                if (!isChildShown(topItemLayout)) {
                    addView(topItemView);
                }

                cancelCountDown();

                setCountDownText(countdownSeconds);
                // countdownSeconds is already positive here. The timer runs for countdownSeconds *
                // 1000 ms with 1000 ms ticks, and each tick's milliseconds are divided by 1000 for
                // the text, e.g. 45500 ms shows 45 seconds.
                if (countdownSeconds >= 0) {
                    cancelCountDown();
                    countDownTimer = new MyCountDownTimer((long) countdownSeconds * 1000L, 1000L);
                    countDownTimer.listener = new MyCountDownTimer.CountDownLitener() {
                        @Override
                        public final void onTick(long time) {
                            setCountDownText(time / 1000);
                        }

                        @Override
                        public final void onFinish() {
                            // When the countdown ends, the entry leaves the flipper.
                            if (topItemView != null) {
                                removeView(topItemView);
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }

        } else {
            cancelCountDown();
            removeView(topItemView);
        }

        refreshPkItem();
        // The fans-group entry is added whenever info is present; this method does not remove it
        // when later info lacks it.
        if (fansgroupItemView != null && mFansgroupRankInfo != null) {
            if (!isChildShown(fansgroupItemLayout)) {
                addView(fansgroupItemView);
            }
        }
        // Runs last so the flipper sees the final set of entries.
        refreshFlipper();
    }

    public final void refreshRankItem() {
        // 排行榜榜单显示逻辑
        if (switchOn) {
            refreshRankTypeItem();
            return;
        }
        removeView(rankItemView);
    }

    public final void refreshPkItem() {
        if(pkItemView == null){
            return;
        }
        // An empty or null contribution hides the entry; any other text is shown through the
        // rank_pk_contribution_tip string.
        if (TextUtils.isEmpty(pkContribution)) {
            pkVisible = false;
            removeView(pkItemView);
        } else {
            pkVisible = true;
            showPkContribution("" + pkContribution);
        }

    }

    private void showPkContribution(String contribution) {
       // The entry is added only once, but its text is refreshed on every call.
       if (!isChildShown(pkItemLayout)) {
            addView(pkItemView);
        }
        String content = ApplicationDelegate.getContext().getString(R.string.rank_pk_contribution_tip, contribution+"");
        pkRankText.setText(content);
    }

    public void setTopSwitch(boolean on) {
        topSwitch = on;
        refreshFlipper();
    }

    public void setSwitch(boolean on) {
        if (on == switchOn) {
            return;
        }
        switchOn = on;
        refreshRankItem();
        refreshFlipper();
    }

    private void refreshRankTypeItem(){
        String rankTypeText = "";
        String rankValue = rankLabel;
        // Each known type sets text, icon and background together; an unknown type returns early
        // and leaves any entry already in the flipper as it was.
        switch (rankType) {
            case 1:
                rankTypeText = ApplicationDelegate.getContext().getString(R.string.rank_type_popular_tip, rankValue);
                rankIcon.setImageResource(R.drawable.leader_board_popular_icon);
                rankItemView.setBackgroundResource(R.drawable.bg_leader_board_rank_popular);

                break;
            case 2:
                rankTypeText = ApplicationDelegate.getContext().getString(R.string.rank_type_rising_tip, rankValue);
                rankIcon.setImageResource(R.drawable.leader_board_rising_icon);
                rankItemView.setBackgroundResource(R.drawable.bg_leader_board_rank_rising);
                break;
            case 3:
                rankTypeText = ApplicationDelegate.getContext().getString(R.string.rank_type_new_star_tip, rankValue);
                rankIcon.setImageResource(R.drawable.leader_board_new_star_icon);
                rankItemView.setBackgroundResource(R.drawable.bg_leader_board_rank_new_star);
                break;
            default:
                return;
        }
        if (!isChildShown(rankItemLayout)) {
            addView(rankItemView);
        }
        if (!TextUtils.isEmpty(rankTypeText)) {
            setRankText(rankTypeText);
        }
    }

    private void stopFlipper() {
        if (mViewFlipper != null && mViewFlipper.isFlipping()) {
            mViewFlipper.stopFlipping();
        }
    }

    private void startFlipper() {
        // Flipping starts only while attached. showNext moves off the current entry at once, and
        // the flipper then advances every 7 seconds.
        if (mViewFlipper != null && !mViewFlipper.isFlipping() && isAttachedToWindow()) {
            mViewFlipper.showNext();
            mViewFlipper.setAutoStart(true);
            mViewFlipper.setFlipInterval(7 * 1000);
            mViewFlipper.startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipper();
        cancelCountDown();
    }

    /**
     * Matches by view id rather than by identity, so it is true only when a flipper child has the
     * same id as the given layout view; with no flipper it is false.
     */
    private boolean isChildShown(View view) {
        if (mViewFlipper == null) {
            return false;
        }
        int count = mViewFlipper.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mViewFlipper.getChildAt(i);
            if (child.getId() == view.getId()) {
                return true;
            }
        }
        return false;
    }
}
