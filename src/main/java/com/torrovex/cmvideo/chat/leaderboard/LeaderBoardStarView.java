/*
 * Custom FrameLayout showing the star-mission entry, made of an image, a progress count and a
 * rank. setStarInfo keeps the last Result and fills the texts, and a click on the view passes that
 * Result's link to the OnStarClickListener. updateVisibility decides between showing and hiding,
 * based on two pieces of state: the switch set by setSwitch and whether any Result has arrived.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;
import com.cmcm.view.ServerFrescoImage;

public class LeaderBoardStarView extends FrameLayout {

    private Context context;
    public ServerFrescoImage missionImage;
    public TextView progressView;
    public TextView rankingView;
    /**
     * Read by updateVisibility, which always hides the view while this is off.
     */
    public boolean switchOn = false;
    private LeaderBoardStarInfoMessage.Result starInfo;
    private OnStarClickListener listener;

    public LeaderBoardStarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LeaderBoardStarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LeaderBoardStarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_star_deatil, this);
        missionImage = findViewById(R.id.star_mission_img);
        progressView = findViewById(R.id.star_progress);
        rankingView = findViewById(R.id.star_ranking);
        // The click listener sits on the whole view, not just the image.
        setOnClickListener(LeaderBoardStarView.this::onStarClicked);
    }

    /**
     * A click before setStarInfo does nothing.
     */
    private void onStarClicked(View v) {
        if (listener != null && starInfo != null) {
            listener.onStarClick(starInfo.link);
        }
    }

    /**
     * A null argument keeps the previous info. For rank "3" and starsNum 12 the texts become No.3
     * and 12, and the image is reset to the static icon each time, which replaces an entry
     * animation started by playEnterAnim.
     */
    public void setStarInfo(LeaderBoardStarInfoMessage.Result starInfo) {
        if (starInfo == null) {
            return;
        }

        this.starInfo = starInfo;
        missionImage.displayImageByTag("task_star_mission_icon.webp");
        rankingView.setText("No." + starInfo.rank);
        progressView.setText("" + starInfo.starsNum);
    }

    /**
     * With the switch off the view is hidden whatever the argument. With it on, the view is shown
     * or hidden as asked, but only once star info exists; before that its visibility is left as it
     * is.
     */
    public final void updateVisibility(boolean visible) {
        if (switchOn) {
            if (starInfo != null) {
                setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Shows the last star info again and, with the switch on, the view itself; before any info it
     * changes nothing.
     */
    public final void refresh() {
        if (starInfo == null) {
            return;
        }
        setStarInfo(starInfo);
        updateVisibility(true);
    }

    public void setSwitch(boolean isOnSwitch) {
        this.switchOn = isOnSwitch;
    }

    public final void playEnterAnim() {
        if (missionImage != null) {
            missionImage.displayImageByTag("live_star_enter_anim.webp");
        }
    }

    public final boolean isStarVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    public interface OnStarClickListener {
        void onStarClick(String link);
    }
}
