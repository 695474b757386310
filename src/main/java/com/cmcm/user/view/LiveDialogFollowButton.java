/*
 * Shows a follow-state icon in a dialog. setFollowStatus stores the status, tags both the
 * container view and the icon with it, and picks the drawable. For the following state, the page
 * type and a fans-group switch choose between two icons. setPageType must run before
 * setFollowStatus, because the page type is only read at that moment.
 */
package com.cmcm.user.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;

public class LiveDialogFollowButton extends LinearLayout {
    private View followView;
    private ImageView followIcon;
    private FollowStatus followStatus;
    private PageType pageType;
    private OnFollowButtonListener followListener;

    /**
     * Forwards the clickable flag to the inner follow view when it exists, so the container and
     * its child agree.
     */
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (this.followView != null) {
            this.followView.setClickable(clickable);
        }
    }

    public void setPageType(PageType pageType2) {
        this.pageType = pageType2;
    }

    /**
     * A status that is neither of the two enum values, which means null, is still stored but
     * leaves both tags and the icon unchanged.
     */
    public void setFollowStatus(FollowStatus followStatus2) {
        this.followStatus = followStatus2;
        if (followStatus2 == FollowStatus.NOT_FOLLOW) {
            this.followView.setTag(FollowStatus.NOT_FOLLOW);
            this.followIcon.setTag(FollowStatus.NOT_FOLLOW);
            this.followIcon.setImageResource(R.drawable.dialog_icon_follow);
        } else if (followStatus2 != FollowStatus.FOLLOWING) {
        } else {
            // The fans-group icon replaces the plain following icon only on the audience host card
            // while the fans-group feature is on. Both paths set the same FOLLOWING tags.
            if (this.pageType == PageType.AUDIENCE_HOST_CARD && CommonsSDK.isFansGroupEnabled()) {
                this.followView.setTag(FollowStatus.FOLLOWING);
                this.followIcon.setTag(FollowStatus.FOLLOWING);
                this.followIcon.setImageResource(R.drawable.dialog_icon_fansgroup);
                return;
            }
            this.followView.setTag(FollowStatus.FOLLOWING);
            this.followIcon.setTag(FollowStatus.FOLLOWING);
            this.followIcon.setImageResource(R.drawable.dialog_icon_following);
        }
    }

    public void setOnFollowButtonListener(OnFollowButtonListener followListener2) {
        this.followListener = followListener2;
    }

    protected LiveDialogFollowButton() {
        super(null);
    }

    public interface OnFollowButtonListener {}

    public enum FollowStatus {
        FOLLOWING,
        NOT_FOLLOW
    }

    public enum PageType {
        ANCHOR_PAGE,
        ANCHOR_CARD,
        AUDIENCE_HOST_CARD,
        LETTER_CHAT,
        RECOMMEND_CARD
    }
}
