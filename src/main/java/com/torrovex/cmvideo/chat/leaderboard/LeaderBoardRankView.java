/*
 * Custom FrameLayout that inflates the leader-board rank layout and exposes its ViewFlipper, coin
 * and praise containers and text views to a caller that fills them. Every constructor goes through
 * initView, so the child references are looked up once, right after inflation, and the getters and
 * setters work on those references. The count setters ignore empty text and otherwise make the
 * flipper visible, while the visibility and click setters act only on children the layout actually
 * has. When the view leaves the window, flipping stops and the main-thread handler's pending
 * messages are dropped.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;

public class LeaderBoardRankView extends FrameLayout {

    /**
     * Public, so callers may drive it directly; it is null if the layout lacks view_flipper_first,
     * which the null checks below allow for.
     */
    public ViewFlipper viewFlipper;

    private View kCoinAndPraiseContainer;
    private View kCoinContainer;

    private TextView praiseCountView;
    private TextView kCoinCountView;
    private ImageView kCoinDiamond;

    private String vid;
    private String broadcasterUid;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread; its queue is
     * cleared in onDetachedFromWindow.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean enabled = false;

    public LeaderBoardRankView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LeaderBoardRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LeaderBoardRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view itself, so the findViewById calls below search the inflated
     * children; a missing id leaves that field null.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_leader_board_rank, this);
        viewFlipper = findViewById(R.id.view_flipper_first);
        kCoinAndPraiseContainer = findViewById(R.id.kcoin_and_praise_container);
        kCoinContainer = findViewById(R.id.kcoin_container);
        praiseCountView = findViewById(R.id.chat_praise_top_count);
        kCoinCountView = findViewById(R.id.kcoin_num);
        kCoinDiamond = findViewById(R.id.kcoin_diamond);
        if (viewFlipper != null) {
            viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setBroadcasterUid(String broadcasterUid) {
        this.broadcasterUid = broadcasterUid;
    }

    public View getKCoinAndPraiseContainer() {
        return kCoinAndPraiseContainer;
    }

    public View getKCoinContainer() {
        return kCoinContainer;
    }

    public TextView getKCoinCountView() {
        return kCoinCountView;
    }

    public ImageView getmKCoinDiamond() {
        return kCoinDiamond;
    }

    public TextView getPraiseViewCount() {
        return praiseCountView;
    }

    /**
     * Empty or null text is ignored and leaves the flipper's visibility untouched; otherwise, for
     * example with "12", the text becomes 12 and the flipper is shown.
     */
    public void setPraiseCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return;
        }
        if (praiseCountView != null) {
            praiseCountView.setText(count);
        }
        viewFlipper.setVisibility(View.VISIBLE);
    }

    public void setPraiseViewVisible(int visibility) {
        if (praiseCountView != null) {
            praiseCountView.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides only the coin container, while setCoinAndPraiseViewVisible acts on the whole
     * flipper.
     */
    public void setCoinViewVisible(int visibility) {
        if (kCoinContainer != null) {
            kCoinContainer.setVisibility(visibility);
        }
    }

    public void setCoinAndPraiseViewVisible(int visible) {
        if (viewFlipper != null) {
            viewFlipper.setVisibility(visible);
        }
    }

    public void setCoinAndPraiseViewClickListener(OnClickListener listener) {
        if (kCoinAndPraiseContainer != null) {
            kCoinAndPraiseContainer.setOnClickListener(listener);
        }
    }

    public void setCoinViewClickListener(OnClickListener listener) {
        if (kCoinContainer != null) {
            kCoinContainer.setOnClickListener(listener);
        }
    }

    /**
     * Same rule as setPraiseCount, applied to the coin count text.
     */
    public void setCoinCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return;
        }
        if (kCoinCountView != null) {
            kCoinCountView.setText(count);
        }
        viewFlipper.setVisibility(View.VISIBLE);
    }

    public void setData(LeaderBoardInfo info) {
        if (info == null) {
            return;
        }
        if (!isAttachedToWindow()) {

        }
    }

    /**
     * Acts only while flipping: it stops the flipper and, if the second child is showing, steps
     * forward once, which in a two-child flipper wraps back to the first child. A flipper that is
     * already stopped keeps whichever child it shows.
     */
    public final void resetFlipper() {
        if (viewFlipper != null && viewFlipper.isFlipping()) {
            viewFlipper.stopFlipping();
            if (viewFlipper.getDisplayedChild() == 1) {
                viewFlipper.showNext();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
        // Passing null removes every callback and message queued on this handler, so none of them
        // runs after detachment.
        handler.removeCallbacksAndMessages(null);
    }
}
