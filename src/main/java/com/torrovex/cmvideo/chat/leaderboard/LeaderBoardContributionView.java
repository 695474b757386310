/*
 * Shows a collapsible leaderboard header; tapping its bottom area expands it and drops a 70 dp
 * popup under the count-down area that lists the contributors from leaderBoardInfo. onClick
 * handles the expand path and collapse() the reverse. Both restyle the header by rankType (1 or
 * 2), swap the arrow icon, flip expandState and report an event code when vid and broadcasterUid
 * are both set. The popup's dismiss listener calls collapse() and records the dismiss time, which
 * onClick uses to ignore the tap that closed the popup. canShowPopup() is checked before the popup
 * is built and again inside the posted show step.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.RTLPopupWindow;
import com.torrovex.cmvideo.chat.liveleaderboard.LiveLeaderBoardReport;

import java.util.ArrayList;

public class LeaderBoardContributionView extends FrameLayout implements View.OnClickListener {
    View countDownLayout;
    private View bottomLayout;
    private TextView countDownTimeView;
    private ImageView countDownArrow;
    private ImageView topLeftIcon;
    private ImageView bottomRightIcon;
    private ImageView dividerLine1;
    private ImageView dividerLine2;
    private OnItemClickListener onItemClickListener;
    private MyCountDownTimer countDownTimer;
    private LeaderBoardInfo leaderBoardInfo;
    private Context context;
    /**
     * 0 when collapsed and 1 when expanded; onClick reads it to choose between expanding and
     * calling collapse().
     */
    private int expandState = 0;
    /**
     * Read only by resetView(): when true, the view is also collapsed as it is hidden.
     */
    private boolean switchOn = true;
    private String broadcasterUid;
    private String vid;
    /**
     * Set when onClick builds a popup; collapse(), which also runs from the popup's dismiss
     * listener, dismisses it and sets this back to null.
     */
    PopupWindow popupWindow;
    /**
     * Time in milliseconds of the last popup dismissal, written by the dismiss listener and
     * compared in onClick.
     */
    long lastPopupDismissTime;
    private long lastClickTime;

    public LeaderBoardContributionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LeaderBoardContributionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeaderBoardContributionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_leader_board_contribution, this);
        countDownLayout = findViewById(R.id.layout_count_down);
        countDownTimeView = findViewById(R.id.count_down_time_tv);
        countDownArrow = findViewById(R.id.count_down_arrow);
        topLeftIcon = findViewById(R.id.top_left_icon);
        bottomRightIcon = findViewById(R.id.bottom_right_icon);
        dividerLine1 = findViewById(R.id.divider_line_1);
        dividerLine2 = findViewById(R.id.divider_line_2);
        bottomLayout = findViewById(R.id.bottom_layout);

        countDownLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // Starts hidden, and because switchOn is initially true it is also collapsed; with no
        // leaderBoardInfo yet, that only sets the down arrow and expandState 0, and nothing is
        // reported.
        resetView();
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setBroadcasterUid(String uid) {
        this.broadcasterUid = uid;
    }

    /**
     * Writes the formatted time only when a leaderboard is set and the remaining time is
     * non-negative; the value is narrowed to int before MyCountDownTimer.formatTime receives it.
     */
    private void setCountDownText(long millisUntilFinished) {
        if (countDownTimeView != null
                && leaderBoardInfo != null
                && millisUntilFinished >= 0) {
            countDownTimeView.setText(MyCountDownTimer.formatTime((int) millisUntilFinished));
        }
    }

    /**
     * Both branches hide the view; only when the switch is on is it also returned to the collapsed
     * state.
     */
    private void resetView() {
        if (switchOn) {
            setVisibility(View.GONE);
            collapse();
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setSwitch(boolean enable) {
        switchOn = enable;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap when the SDK's debounce check on the previous accepted tap time says it came
        // too soon.
        if (CommonsSDK.isWithinDebounce(lastClickTime)){
            return;
        }
        // Updated before the id checks, so a tap on the count-down layout also restarts the
        // debounce window even though it does nothing else.
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.layout_count_down) {
            return;
        }
        if (v.getId() == R.id.bottom_layout) {
            // Ignore the tap that has just dismissed the popup
            if (System.currentTimeMillis() - lastPopupDismissTime < 500) {
                return;
            }
            // For example, if an outside touch closes the popup at time t, a tap at t+300 ms is
            // dropped above, while one at t+600 ms gets here with expandState 0 and expands again.
            if (expandState == 0) {
                // The popup is built only if the host can show windows, the list is non-empty and
                // no popup is already showing; otherwise the header below still switches to the
                // expanded look.
                if (canShowPopup()) {
                    if (leaderBoardInfo != null && !leaderBoardInfo.contributionList.isEmpty()
                            && (popupWindow == null || !popupWindow.isShowing())) {
                        // Inflated with the application context and no parent, so layout params
                        // are set by hand further down before the view is measured.
                        View view = LayoutInflater.from(ApplicationDelegate.getContext())
                                .inflate(R.layout.view_contribution_pop_window, null);

                        if (null != view) {
                            final ImageView bottomRightIcon = view.findViewById(R.id.pop_bottom_right_icon);
                            // rankType 1 and 2 each pick a background and corner icon; any other
                            // value keeps the layout's defaults.
                            switch (leaderBoardInfo.rankType) {
                                case 1: {
                                    view.setBackgroundResource(R.drawable.bg_leader_board_contribution_content_popular);
                                    bottomRightIcon.setImageResource(R.drawable.leader_board_contribution_super_star_bottom_right_icon);
                                    break;
                                }
                                case 2: {
                                    view.setBackgroundResource(R.drawable.bg_leader_board_contribution_content_rising);
                                    bottomRightIcon.setImageResource(R.drawable.leader_board_contribution_rising_star_bottom_right_icon);
                                    break;
                                }
                            }

                            popupWindow = new RTLPopupWindow(view, DimenUtils.dpToPx(70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

                            popupWindow.setTouchable(true);
                            popupWindow.setFocusable(false);
                            popupWindow.setOutsideTouchable(true);
                            // A background combined with outside-touchable lets a touch outside
                            // the popup dismiss it, which then runs the listener below.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            // Collapsing here keeps the header in step with a popup closed by an
                            // outside touch; the timestamp feeds the 500 ms guard in onClick.
                            popupWindow.setOnDismissListener(() -> {
                                collapse();
                                lastPopupDismissTime = System.currentTimeMillis();
                            });

                            view.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dpToPx(70.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
                            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            final LeaderBoardContributionAdapter adapter = new LeaderBoardContributionAdapter(context);
                            recyclerView.setAdapter(adapter);
                            ArrayList<ContributionUserInfo> contributionList = this.leaderBoardInfo.contributionList;
                            if (contributionList != null) {
                                // The adapter's list is cleared and refilled from
                                // contributionList, and the stored item click listener is handed
                                // over before the popup is shown.
                                adapter.list.clear();
                                adapter.list.addAll(contributionList);
                                adapter.notifyDataSetChanged();
                            }
                            adapter.onItemClickListener = onItemClickListener;
                            if (null != countDownLayout) {
                                // Showing is deferred to the count-down layout's message queue,
                                // and canShowPopup() is checked again, because the view may detach
                                // or the Activity may finish before the post runs.
                                countDownLayout.post(() -> {
                                    if (!canShowPopup()) {
                                        return;
                                    }
                                    if (popupWindow != null) {
                                        popupWindow.showAsDropDown(countDownLayout, 0, 0);
                                    }
                                });
                            }
                        }
                    }
                }

                // Expanded look: the header's own corner icon is hidden while the popup shows its
                // icon.
                if (null != leaderBoardInfo) {
                    switch (leaderBoardInfo.rankType) {
                        case 1: {
                            countDownLayout.setBackgroundResource(R.drawable.bg_leader_board_contribution_title_popular_expand);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomRightIcon.setImageResource(R.drawable.leader_board_contribution_super_star_bottom_right_icon);
                            break;
                        }
                        case 2: {
                            countDownLayout.setBackgroundResource(R.drawable.bg_leader_board_contribution_title_rising_expand);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomRightIcon.setImageResource(R.drawable.leader_board_contribution_rising_star_bottom_right_icon);
                            break;
                        }
                    }
                }

                countDownArrow.setImageResource(R.drawable.leader_board_arrow_up_icon);
                // Marks the view expanded even when no popup was built, so the next accepted tap
                // collapses it.
                expandState = 1;
                if (leaderBoardInfo != null && !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(broadcasterUid)) {
                    LiveLeaderBoardReport.report(21, vid, broadcasterUid, "");
                }
            } else {
                collapse();
            }
        }
    }

    /**
     * Dismissing the popup runs its dismiss listener, which calls collapse() again and updates
     * lastPopupDismissTime; a collapse triggered by a tap therefore also arms the 500 ms guard.
     */
    final void collapse() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (null != leaderBoardInfo) {
            switch (leaderBoardInfo.rankType) {
                case 1: {
                    countDownLayout.setBackgroundResource(R.drawable.bg_leader_board_contribution_title_popular_collapse);
                    bottomRightIcon.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    countDownLayout.setBackgroundResource(R.drawable.bg_leader_board_contribution_title_rising_collapse);
                    bottomRightIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // Runs even with no leaderboard set, so the arrow and expandState are always reset.
        countDownArrow.setImageResource(R.drawable.leader_board_arrow_down_icon);
        expandState = 0;
        if (leaderBoardInfo != null && !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(broadcasterUid)) {
            LiveLeaderBoardReport.report(22, vid, broadcasterUid, "");
        }
    }

    /**
     * Keeps popup building and display away from a view with no context, a view not attached to a
     * window, or an Activity that is finishing or destroyed; a non-Activity context passes once
     * the view is attached.
     */
    final boolean canShowPopup() {
        if (context == null) {
            return false;
        }

        if (!isAttachedToWindow()) {
            return false;
        }

        return !(context instanceof Activity)
                || ((!((Activity) context).isFinishing()) && (!((Activity) context).isDestroyed()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unhooks this view from the timer before stopping it and dropping the reference.
        if (countDownTimer != null) {
            countDownTimer.callback = null;
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    /**
     * Declares no methods; onClick passes the stored instance to the popup's adapter.
     */
    public interface OnItemClickListener {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

}
