/*
 * Lays out and labels the two remote seats of a music call: the bottom seat shows the user at
 * showPosition 1, the top seat the user at showPosition 2. inflateLayout must run first, because
 * setBounds and setData touch its views. setBounds must come before any refresh with a seated
 * user, since refresh reads both rectangles. Every refresh first calls callback.onRefresh, then
 * sizes, shows and labels the seats. Taps on a seat's nickname or container pass that seat's
 * current user, which may be null, to callback.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.common.util.StringUtil;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.livesdk.R;

import java.util.List;

final class MusicListViewManage {
    private FrameLayout bottomContainer;
    /**
     * Set directly by the owner after construction; each use here is null-checked.
     */
    MusicViewClickCallBack callback;
    /**
     * Seat users chosen by setData; each is null when its position is empty.
     */
    GroupAudioUser bottomUser;
    private TextView bottomNick;
    private TextView bottomRole;
    private FrameLayout topContainer;
    GroupAudioUser topUser;
    private TextView topNick;
    private TextView topRole;
    private Rect topBounds;
    private Rect bottomBounds;

    private Context context;
    private boolean isHostView;
    private ViewGroup container;

    public MusicListViewManage(Context context, boolean isHostView) {
        bottomUser = null;
        topUser = null;
        this.context = context;
        this.isHostView = isHostView;
    }

    public final void inflateLayout(ViewGroup root) {
        // Inflated without a parent and then added to root, so root supplies its default layout
        // params.
        FrameLayout layout = ((FrameLayout)((Activity) context).getLayoutInflater().inflate(R.layout.music_live_vcall_layout, null));
        root.addView(((View)layout));
        container = layout;
        // Lookups go through root, so these ids must be unique under it.
        bottomContainer = (FrameLayout) root.findViewById(R.id.vcall_audience_bottom);
        topContainer = (FrameLayout) root.findViewById(R.id.vcall_audience);

        bottomNick = (TextView) root.findViewById(R.id.vcall_audience_nick_bottom);
        topNick = (TextView) root.findViewById(R.id.vcall_audience_nick);
        bottomRole = (TextView) root.findViewById(R.id.music_vcall_role_bottom);
        topRole = (TextView) root.findViewById(R.id.music_vcall_role);
        // The listeners read the seat field at tap time, so they follow later setData calls and
        // may pass null.
        bottomNick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNickClick(bottomUser);
                }
            }
        });
        topNick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNickClick(topUser);
                }
            }
        });
        this.bottomContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAvatarClick(bottomUser);
                }
            }
        });
        topContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAvatarClick(topUser);
                }
            }
        });

    }

    /**
     * Note the argument order: the bottom rectangle comes first, then the top.
     */
    public final void setBounds(Rect bottomBounds, Rect topBounds) {
        this.topBounds = topBounds;
        this.bottomBounds = bottomBounds;
        refreshViews();
    }

    public final void setData(List<GroupAudioUser> vcallUserList) {
        boolean hasTop = false;
        boolean hasBottom = false;
        // A null list changes nothing.
        if (vcallUserList != null) {
            // Lists of 0 or 1 entries also return early and keep the previous users and views; for
            // example, a list holding only the host does not clear the seats.
            if (vcallUserList.size() <= 1) {
                return;
            }
            "setData: ".concat(String.valueOf(vcallUserList));

            // If several entries share a position, the last one with a uid wins; entries with an
            // empty uid are skipped.
            for (int i = 0; i < vcallUserList.size(); i++) {
                if (vcallUserList.get(i).showPosition == 1 && !StringUtil.isEmpty(vcallUserList.get(i).uid)) {
                    bottomUser = vcallUserList.get(i);
                    hasBottom = true;
                }
                if (vcallUserList.get(i).showPosition == 2 && !StringUtil.isEmpty(vcallUserList.get(i).uid)) {
                    topUser = vcallUserList.get(i);
                    hasTop = true;
                }
            }
            // A position with no match is cleared; for example, [host at 0, A at 1] gives bottom A
            // and top null.
            if (!hasBottom) {
                bottomUser = null;
            }
            if (!hasTop) {
                topUser = null;
            }

            refreshViews();
        }
    }

    private void refreshViews() {
        // onRefresh runs before the views change, on every refresh including the one triggered by
        // setBounds.
        if (callback != null) {
            callback.onRefresh();
        }
        new StringBuilder("refurbish:   topUser:  ").append(topUser).append("    bottomUser :  ").append(bottomUser);
        // The top seat is shown only alongside the bottom one. With no bottom user both seats are
        // hidden, even if topUser is set.
        if (bottomUser != null) {
            // Size comes from the rectangle and position from its left and top as margins; for
            // example, Rect(10, 20, 110, 220) gives a 100 by 200 seat at margins 10, 20.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bottomBounds.width(), bottomBounds.height());
            layoutParams.width = bottomBounds.width();
            layoutParams.height = bottomBounds.height();
            layoutParams.setMargins(bottomBounds.left, bottomBounds.top, 0, 0);
            bottomContainer.setLayoutParams(layoutParams);
            bottomContainer.setVisibility(View.VISIBLE);
            bindUserViews(true);
            if (topUser != null) {
                layoutParams = new FrameLayout.LayoutParams(topBounds.width(), topBounds.height());
                layoutParams.width = topBounds.width();
                layoutParams.height = topBounds.height();
                layoutParams.setMargins(topBounds.left, topBounds.top, 0, 0);
                topContainer.setLayoutParams(layoutParams);
                topContainer.setVisibility(View.VISIBLE);
                bindUserViews(false);

            } else {
                topContainer.setVisibility(View.GONE);
            }
        } else {
            bottomContainer.setVisibility(View.GONE);
            topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * isBottom picks which seat to fill. List index 0 hides the role label, and 3, 1 and 2 each
     * set their own text and background. Any other value leaves the label as the last bind left
     * it.
     */
    private void bindUserViews(boolean isBottom) {
        if (isBottom) {
            bottomNick.setText(bottomUser.nickname);
            if (bottomUser.getListIndex() == 0) {
                bottomRole.setVisibility(View.GONE);
            } else if (bottomUser.getListIndex() == 3) {
                //主播
                bottomRole.setVisibility(View.VISIBLE);
                bottomRole.setText(R.string.music_role_host);
                bottomRole.setBackgroundResource(R.drawable.music_vcall_item_role_host_bg);
            } else if (bottomUser.getListIndex() == 1) {
                //评委
                bottomRole.setVisibility(View.VISIBLE);
                bottomRole.setText(R.string.music_role_judges);
                bottomRole.setBackgroundResource(R.drawable.music_vcall_item_role_judges_bg);
            } else if (bottomUser.getListIndex() == 2) {
                bottomRole.setVisibility(View.VISIBLE);
                bottomRole.setText(R.string.performer_role_music);
                bottomRole.setBackgroundResource(R.drawable.music_vcall_item_role_performer_bg);
            }

        } else {
            topNick.setText(topUser.nickname);
            if (topUser.getListIndex() == 0) {
                topRole.setVisibility(View.GONE);
            } else if (topUser.getListIndex() == 3) { // 主播
                topRole.setVisibility(View.VISIBLE);
                topRole.setText(R.string.music_role_host);
                topRole.setBackgroundResource(R.drawable.music_vcall_item_role_host_bg);
            } else if (topUser.getListIndex() == 1) { // 评委
                topRole.setVisibility(View.VISIBLE);
                topRole.setText(R.string.music_role_judges);
                topRole.setBackgroundResource(R.drawable.music_vcall_item_role_judges_bg);
            } else if (topUser.getListIndex() == 2) {
                topRole.setVisibility(View.VISIBLE);
                topRole.setText(R.string.performer_role_music);
                topRole.setBackgroundResource(R.drawable.music_vcall_item_role_performer_bg);
            }
        }
    }

    /**
     * Tap and refresh hooks; the tap methods receive the seat's user, which may be null.
     */
    public interface MusicViewClickCallBack {
        void onAvatarClick(GroupAudioUser user);

        void onNickClick(GroupAudioUser user);

        void onRefresh();
    }
}
