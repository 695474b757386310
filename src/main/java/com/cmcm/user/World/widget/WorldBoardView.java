/*
 * Combines a flipper of period labels with three category cards and advances all four together on
 * a HandlerTimer. setData builds one label per leader entry and sorts the rank details by category
 * into the cards. It then installs the scroll listener and starts the timer. Attach, detach and
 * visibility callbacks start and stop the timer so it runs only while the view is shown.
 * startTimer checks isRunning, so repeated calls do not queue a second loop.
 */
package com.cmcm.user.World.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.World.bean.WorldLeaderBean;
import com.cmcm.user.World.bean.WorldRankDetailBean;

import java.util.ArrayList;
import java.util.List;

public class WorldBoardView extends FrameLayout {
    /**
     * Index 0 holds receiver, 1 sender and 2 recharge; setFlipperData relies on this order.
     */
    private AutoFlipperAvatar[] avatarFlippers = new AutoFlipperAvatar[3];
    private TextView title;
    private ViewFlipper flipper;

    private Context context;

    /**
     * Its Handler is created with this view on the constructing thread's looper, so scroll
     * callbacks run on that thread.
     */
    private HandlerTimer timer = new HandlerTimer();

    public WorldBoardView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WorldBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WorldBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_world_board, this);
        initViews();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.world_board_title);
        flipper = (ViewFlipper) findViewById(R.id.world_board_flipper);
        avatarFlippers[0] = (AutoFlipperAvatar) findViewById(R.id.world_diamond_flipper);
        avatarFlippers[1] = (AutoFlipperAvatar) findViewById(R.id.world_gift_flipper);
        avatarFlippers[2] = (AutoFlipperAvatar) findViewById(R.id.world_recharge_flipper);
    }

    public void setData(List<WorldLeaderBean> bean) {
        // If any child view is missing, nothing is done, not even starting the timer.
        if (avatarFlippers[0] != null && avatarFlippers[1] != null && avatarFlippers[2] != null && flipper != null) {
            // A null or empty list keeps the old labels and cards, but the listener below is still
            // replaced and the timer started.
            if (bean != null && bean.size() > 0) {
                flipper.removeAllViews();
                for (int i = 0; i < bean.size(); i++) {
                    TextView textView = new TextView(this.context);
                    textView.setTextSize(10);
                    textView.setTextColor(Color.parseColor("#414141"));
                    textView.setBackgroundResource(R.drawable.bg_world_board_cycle);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setPadding(DimenUtils.dpToPx(5), DimenUtils.dpToPx(2), DimenUtils.dpToPx(5), DimenUtils.dpToPx(2));
                    // Codes 1 to 4 pick the total, month, week and day labels; any other code gets
                    // an empty label, so there is still one label page per entry.
                    switch (bean.get(i).rankType) {
                        case 1:
                            textView.setText(ApplicationDelegate.getContext().getString(R.string.world_rank_total));
                            break;
                        case 2:
                            textView.setText(ApplicationDelegate.getContext().getString(R.string.world_rank_month));
                            break;
                        case 3:
                            textView.setText(ApplicationDelegate.getContext().getString(R.string.world_rank_week));
                            break;
                        case 4:
                            textView.setText(ApplicationDelegate.getContext().getString(R.string.world_rank_day));
                            break;
                        default:
                            textView.setText("");
                            break;
                    }
                    flipper.addView(textView);
                }
                // set data
                setFlipperData(bean);
            }

            // set timer
            timer.listener = new HandlerTimer.OnShouldScrollListener() {
                @Override
                public final void onShouldScroll() {
                    // Each flipper moves one page; labels and cards stay aligned only while their
                    // page counts match, and a leader with fewer than three ranks adds a label but
                    // no card pages.
                    if (avatarFlippers[0] != null && avatarFlippers[1] != null && avatarFlippers[2] != null && flipper != null) {
                        avatarFlippers[0].showNext();
                        avatarFlippers[1].showNext();
                        avatarFlippers[2].showNext();
                        flipper.showNext();
                    }
                }
            };
            // Each setData call installs a new listener, which the running loop picks up on its
            // next run; if the timer is already running, no second loop starts.
            startTimer();
        }
    }

    private void setFlipperData(List<WorldLeaderBean> bean) {
        List<WorldRankDetailBean> sender = new ArrayList<>();
        List<WorldRankDetailBean> receiver = new ArrayList<>();
        List<WorldRankDetailBean> recharge = new ArrayList<>();
        // filter data
        for (int i = 0; i < bean.size(); i++) {
            List<WorldRankDetailBean> beanList = bean.get(i).ranks;
            // A leader whose ranks are null or fewer than three adds nothing to any card; details
            // with an unknown type, or null details, are dropped.
            if (beanList != null && beanList.size() >= 3) {
                for (int j = 0; j < beanList.size(); j++) {
                    WorldRankDetailBean bean1 = beanList.get(j);
                    if (bean1 != null) {
                        if (TextUtils.equals(bean1.rankType, "sender")) {
                            sender.add(bean1);
                        } else if (TextUtils.equals(bean1.rankType, "receiver")) {
                            receiver.add(bean1);
                        } else if (TextUtils.equals(bean1.rankType, "recharge")) {
                            recharge.add(bean1);
                        }
                    }
                }
            }
        }

        // A category with no details passes an empty list, which the card ignores, so that card
        // keeps its previous pages.
        avatarFlippers[0].setData(receiver);
        avatarFlippers[1].setData(sender);
        avatarFlippers[2].setData(recharge);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    private void startTimer() {
        // The isRunning check stops a second start from posting another copy of the task while one
        // is already queued.
        if (timer != null && !timer.isRunning()) {
            timer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach empties the Handler queue, which otherwise keeps the task, and
        // through its listener this view, referenced.
        stopTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If no listener is set yet, the first run finds none, clears the running flag and does
        // not repost.
        startTimer();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // The visibility given here belongs to changedView, which may be this view or an ancestor;
        // INVISIBLE and GONE both stop the timer.
        switch (visibility) {
            case VISIBLE:
                startTimer();

                break;

            case INVISIBLE:
                stopTimer();

                break;
            case GONE:
                stopTimer();
                break;
            default:
                break;
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Changes to the visibility of the whole window map to start and stop in the same way.
        switch (visibility) {
            case VISIBLE:
                startTimer();

                break;

            case INVISIBLE:
                stopTimer();

                break;
            case GONE:
                stopTimer();
                break;
            default:
                break;
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
