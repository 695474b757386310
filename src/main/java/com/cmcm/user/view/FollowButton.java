/*
 * Follow toggle button whose look depends on a page type and a follow status. The layout is
 * inflated detached and added as a single child. Its click handler reads the status stored as the
 * root view's tag, flips it through setFollowStatus on most page types, and then forwards the
 * click to an optional listener. setFollowStatus rewrites the tags, icon, text, colors and
 * background and reports every change through onStatusChanged, so a toggling click fires
 * onStatusChanged before onFollowClick.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;

public class FollowButton extends LinearLayout {

    public enum FollowStatus {
        FOLLOWING, NOT_FOLLOW
    }

    /**
     * Groups page types by size in setPageType and by background and label in setFollowStatus.
     * AUDIENCE_HOST_CARD is the only type whose following state shows the fan-group entry.
     */
    public enum PageType {
        ANCHOR_PAGE,
        ANCHOR_CARD,
        AUDIENCE_HOST_CARD,
        LETTER_CHAT,
        RECOMMEND_CARD
    }

    private View rootView = null;
    private ImageView icon = null;
    private TextView text = null;

    /**
     * Mirrors the last setFollowStatus argument; the click handler reads rootView's tag instead.
     */
    private FollowStatus status = FollowStatus.NOT_FOLLOW;
    private PageType pageType = PageType.ANCHOR_PAGE;

    private OnFollowButtonListener listener = null;

    public  interface OnFollowButtonListener {
        void onFollowClick();
        void onStatusChanged();
    }

    private Context context = null;

    public FollowButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        // Inflated without a parent, so the XML root's layout params are dropped until setPageType
        // supplies new ones.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_follow, null);
        rootView.setTag(FollowStatus.NOT_FOLLOW);
        icon = rootView.findViewById(R.id.img_follow);
        icon.setTag(FollowStatus.NOT_FOLLOW);
        icon.setImageResource(R.drawable.follow_new);
        text = rootView.findViewById(R.id.txt_follow_status);
        text.setTag(FollowStatus.NOT_FOLLOW);
        text.setText(R.string.anchor_follow);
        text.setTextColor(Color.parseColor("#99FFFFFF"));
        addView(rootView);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // On ANCHOR_CARD and AUDIENCE_HOST_CARD the click does not change the status, so
                // the owner must call setFollowStatus to change the look.
                if(pageType != PageType.ANCHOR_CARD && pageType != PageType.AUDIENCE_HOST_CARD) {

                    // The tag, not the status field, decides the toggle. NOT_FOLLOW becomes
                    // FOLLOWING, and any other tag becomes NOT_FOLLOW.
                    if (rootView != null && rootView.getTag() instanceof FollowStatus && rootView.getTag() == FollowStatus.NOT_FOLLOW) {
                        setFollowStatus(FollowStatus.FOLLOWING);
                    } else {
                        setFollowStatus(FollowStatus.NOT_FOLLOW);
                    }
                }
                if (listener != null) {
                    // Example: on AUDIENCE_HOST_CARD with tag FOLLOWING, nothing is toggled and
                    // onFollowClick is skipped. With tag NOT_FOLLOW the status is left as it is
                    // and onFollowClick fires.
                    if(pageType == PageType.AUDIENCE_HOST_CARD && rootView != null && rootView.getTag() instanceof FollowStatus && rootView.getTag() == FollowStatus.FOLLOWING) {
                        // already following on the host card: the listener is not notified
                    } else {
                        listener.onFollowClick();
                    }
                }
            }
        });
    }

    public void setPageType(PageType type) {
        pageType = type;
        // Only the layout size, minimum width, text size and the not-following background are set
        // here, whatever the current status. Calling setFollowStatus afterwards restores a
        // following look.
        if(pageType == PageType.ANCHOR_PAGE || pageType == PageType.LETTER_CHAT || pageType == PageType.RECOMMEND_CARD) {
            rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(36)));
            rootView.setMinimumWidth(DimenUtils.dpToPx(104));
            rootView.setBackgroundResource(R.drawable.bg_btn_not_follow_anchor_page);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if(pageType == PageType.ANCHOR_CARD || pageType == PageType.AUDIENCE_HOST_CARD) {
            rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(40)));
            rootView.setMinimumWidth(DimenUtils.dpToPx(125));
            rootView.setBackgroundResource(R.drawable.bg_btn_not_follow_anchor_dialog);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * A null status matches neither branch, so only onStatusChanged is called.
     */
    public void setFollowStatus(FollowStatus status) {
        this.status = status;
        if (this.status == FollowStatus.NOT_FOLLOW) {
            rootView.setTag(FollowStatus.NOT_FOLLOW);
            if (pageType == PageType.ANCHOR_PAGE) {
                rootView.setBackgroundResource(R.drawable.bg_btn_not_follow_anchor_page);
            } else if (pageType == PageType.ANCHOR_CARD || pageType == PageType.AUDIENCE_HOST_CARD || pageType == PageType.LETTER_CHAT || pageType == PageType.RECOMMEND_CARD) {
                rootView.setBackgroundResource(R.drawable.bg_btn_not_follow_anchor_dialog);
            }
            icon.setTag(FollowStatus.NOT_FOLLOW);
            icon.setImageResource(R.drawable.follow_new);
            icon.setAlpha(1f);
            text.setTag(FollowStatus.NOT_FOLLOW);
            text.setText(R.string.anchor_follow);
            text.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else if (this.status == FollowStatus.FOLLOWING){
            rootView.setTag(FollowStatus.FOLLOWING);
            // On the host card, following still uses the not-following background and white text
            // but swaps the label and icon to the fan-group entry.
            if (pageType == PageType.AUDIENCE_HOST_CARD) {
                icon.setAlpha(1f);
                text.setTextColor(Color.parseColor("#FFFFFFFF"));
                rootView.setBackgroundResource(R.drawable.bg_btn_not_follow_anchor_dialog);
                icon.setTag(FollowStatus.FOLLOWING);
                icon.setImageResource(R.drawable.fansgroup_entry_white);
                text.setTag(FollowStatus.FOLLOWING);
                text.setText(R.string.fansgroup_entry);
            } else {
                // AUDIENCE_HOST_CARD is handled above, so here ANCHOR_PAGE gets the dimmed 0.6
                // alpha and translucent text, while the other three types get full opacity and the
                // dialog following background.
                if (pageType == PageType.ANCHOR_PAGE) {
                    icon.setAlpha(0.6f);
                    text.setTextColor(Color.parseColor("#99FFFFFF"));
                    rootView.setBackgroundResource(R.drawable.bg_btn_following_anchor_page);
                } else if (pageType == PageType.ANCHOR_CARD || pageType == PageType.LETTER_CHAT  || pageType == PageType.RECOMMEND_CARD) {
                    icon.setAlpha(1f);
                    text.setTextColor(Color.parseColor("#FFFFFFFF"));
                    rootView.setBackgroundResource(R.drawable.bg_btn_following_anchor_dialog);
                }
                icon.setTag(FollowStatus.FOLLOWING);
                icon.setImageResource(R.drawable.icon_following);
                text.setTag(FollowStatus.FOLLOWING);
                text.setText(R.string.following);
            }
        }
        // Fires on every call, even when the status did not change, including the calls made from
        // the click handler.
        if (listener != null) {
            listener.onStatusChanged();
        }
    }

    /**调用本方法后，需要调用setFollowStatus一次，确保显示状态正确*/
    public void setOnFollowButtonListener(OnFollowButtonListener listener) {
        this.listener = listener;
    }
}
