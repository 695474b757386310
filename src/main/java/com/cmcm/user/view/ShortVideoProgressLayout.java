/*
 * Shows the sending state of a short video: the user's avatar plus panels whose visibility is
 * switched by a state number. State 1 shows the progress panel with the bar reset to zero, state 2
 * the second and fourth action panels with the status icon, state 3 the first and third action
 * panels with the status icon, and any other value only reloads the avatar. A click on the view
 * with id retry_layout returns to state 1, after which setProgress drives the bar.
 */
package com.cmcm.user.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.RoundRectImageView;

/**
 * 小视频发送进度显示
 */
public class ShortVideoProgressLayout extends FrameLayout implements View.OnClickListener {

    private RoundRectImageView avatarImage;
    private ProgressBar progressBar;

    private OnclickInterface clickListener;

    private LinearLayout firstActionLayout;
    private LinearLayout secondActionLayout;
    private LinearLayout progressLayout;
    private LinearLayout thirdActionLayout;
    private LinearLayout fourthActionLayout;

    private ImageView statusIcon;

    protected ShortVideoProgressLayout() {
        super(null);
    }

    private void setViewForType(int type) {
        // The avatar is reloaded from the current account on every state change, with the default
        // chat head as placeholder.
        avatarImage.displayImage(AccountManager.getInstance().getCurrentInfo().face, R.drawable.chat_msg_head_default);
        switch (type) {
            case 1:
                // 视频上传中
                progressLayout.setVisibility(VISIBLE);
                firstActionLayout.setVisibility(GONE);
                secondActionLayout.setVisibility(GONE);
                thirdActionLayout.setVisibility(GONE);
                statusIcon.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                fourthActionLayout.setVisibility(GONE);
                progressBar.setProgress(0);
                break;
            case 2:
                progressLayout.setVisibility(GONE);
                firstActionLayout.setVisibility(GONE);
                secondActionLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                thirdActionLayout.setVisibility(GONE);
                fourthActionLayout.setVisibility(VISIBLE);
                statusIcon.setVisibility(VISIBLE);
                break;
            case 3:
                progressLayout.setVisibility(GONE);
                firstActionLayout.setVisibility(VISIBLE);
                secondActionLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                thirdActionLayout.setVisibility(VISIBLE);
                fourthActionLayout.setVisibility(GONE);
                statusIcon.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry goes back to state 1, which also resets the bar to zero.
        if (id == R.id.retry_layout) {
            setViewForType(1);
        }
    }

    /**
     * Values outside 0..100 are ignored; in-range values are capped at 98, so 50 shows 50 while 99
     * and 100 both show 98 and the bar never reaches full here.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        if (progress < 98) {
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(98);
        }
    }

    /**
     * The listener is only stored; the interface declares no methods.
     */
    public void setOnclickInterface(OnclickInterface listener) {
        this.clickListener = listener;
    }

    public interface OnclickInterface {

    }
}
