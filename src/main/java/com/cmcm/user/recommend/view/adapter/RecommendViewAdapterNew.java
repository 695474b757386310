/*
 * Feeds a RecyclerView with recommended-user cards built from a list of AnchorFriend records, plus
 * a trailing card for any record whose pendingCount is 1. replaceData swaps in a new list and
 * refreshes it; onCreateViewHolder and onBindViewHolder then pick a layout and a binding from the
 * view type and from listMode, which the constructor sets to 1. Each user card has a follow
 * button. bindFollowButton labels it from the friend's ship value, and a click disables it and
 * sends a follow or unfollow request. The request's FollowResultCallback then updates ship on the
 * main thread and rebinds the same button. Cover clicks open the user's page, and the trailing
 * card can open the recommend-follow screen.
 */
package com.cmcm.user.recommend.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.run.MainThreadHandler;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.dynamic.view.activity.RecommendFollowAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.adapter.FollowAdapter;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.guide.RecommendManager;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.XRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendViewAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCardListener {

    }

    public interface DoFavorListener {

    }
    /**
     * Read only by the follow click handler to choose which analytics events to send; a sourceType
     * of 1019 selects the tracer path.
     */
    private int sourceType;
    private int sourceIndex;
    //list mode
    @SuppressWarnings("RedundantFieldInitialization")
    int listMode = 0;
    Context context;
    /**
     * Backing list, created once in the constructor and refilled in place by replaceData, so
     * getItemCount and every bound position read from this one list.
     */
    private List<AnchorFriend> friends;
    public OnCardListener cardListener;

    public DoFavorListener favorListener;


    public RecommendViewAdapterNew(Context context) {
        this.context = context;
        friends = new ArrayList<>();
        listMode = 1;
        // Debug trace text, built but never logged
        new StringBuilder().append(" data.size()) mRecList == ").append(
            Log.getStackTraceString(new Throwable()));
    }

    /**
     * A null list is ignored and the current cards stay. Otherwise the contents are copied into
     * the adapter's own list, and the whole list is redrawn. Later changes to the caller's list
     * therefore do not show until it is passed in again.
     */
    public final void replaceData(List<AnchorFriend> data) {
        if (data == null) {
            return;
        }
        new StringBuilder().append(" data.size()) =").append(data.size())
                           .append(" ").append(
                Log.getStackTraceString(new Throwable()));
        if (friends != null) {
            friends.clear();
            friends.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type has one layout per listMode, four layouts in all; the profile style uses
        // the anc_last and profile layouts.
        if (viewType == 0) {
            if (listMode == 1) {
                return new LastViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_recommend_view_anc_last, null));
            }
            return new LastViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_view_last, null));
        }
        if (listMode == 1) {
            return new ItemViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_recommend_view_profile, null));
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_view_new, null));
    }

    @Override
    public int getItemCount() {
        if (friends == null) {
            return 0;
        }
        return friends.size();
    }

    // Type 0 is the trailing card, type 1 a regular user card
    @Override
    public int getItemViewType(int position) {
        // For example, with three friends whose pendingCount values are 0, 0 and 1, positions 0
        // and 1 become user cards and position 2 the trailing card. A position past the end falls
        // back to the base implementation, which returns 0.
        if (friends != null && position < friends.size()) {
            if (friends.get(position).pendingCount == 1) {
                return 0;
            }
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (friends == null) {
            return;
        }
        // friend may be null here; the ItemViewHolder branch checks it, and the trailing branch
        // never reads it.
        AnchorFriend friend = friends.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            if (itemHolder == null) {
                return;
            }
            if (friend == null) {
                return;
            }

            // Every value shown on a user card comes from the account, so a friend without one is
            // not bound.
            if (friend.account == null) {
                return;
            }

            AccountInfo account = friend.account;
            itemHolder.name.setText(account.nickname);


            if (listMode == 1) {
                // Profile style hides the level icon in both branches and shows the living-status
                // strip only for an account flagged isLoggedIn.
                if (account.isLoggedIn) {
                    itemHolder.levelIcon.setVisibility(View.GONE);
                    itemHolder.livingStatus.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.livingStatus.setVisibility(View.GONE);
                    itemHolder.levelIcon.setVisibility(View.GONE);
                }
                itemHolder.coverRound.setOnClickListener(
                        new RoundCoverClickListener(this, account));
                final XRoundRectImageView coverRound = itemHolder.coverRound;
                String url = account.face;
                // The face URL is stored as the view's tag before loading, and the default avatar
                // resource is passed along to displayImage.
                coverRound.setTag(url);
                coverRound.displayImage(url, R.drawable.recommend_card_default_avatar,
                        new RoundCoverLoadCallback(this), false);
            } else {
                // Newer style: a level of 0 hides the level icon and shows the live tag when
                // isLoggedIn. Any other level hides the tag and lets FollowAdapter.setLevelIcon
                // choose the icon from the level cast to int.
                if (account.level == 0) {
                    itemHolder.levelIcon.setVisibility(View.GONE);
                    itemHolder.followLiveTag.setVisibility(account.isLoggedIn ? View.VISIBLE : View.GONE);
                } else {
                    itemHolder.followLiveTag.setVisibility(View.GONE);
                    context.getResources();
                    FollowAdapter.setLevelIcon(itemHolder.levelIcon, (int) friend.account.level);
                }
                itemHolder.cover.setOnClickListener(new AnimatedCoverClickListener(this, account));
                itemHolder.cover.setAnimationController(Uri.parse(account.face), null);
            }
            if (itemHolder.followText != null) {
                // Records which friend this button currently belongs to.
                itemHolder.followText.setTag(friend);
            }
            // The tag was set to this friend just above, so the stale-row check in
            // bindFollowButton passes on this call.
            bindFollowButton(itemHolder.followText, friend);
            int badgeIcon = AccountInfo.getBadgeIcon(account.verifiedStatus);
            // A result of -1 from getBadgeIcon means no badge, so the icon is hidden; any other
            // value is shown as the badge drawable.
            if (badgeIcon != -1) {
                itemHolder.verifyIcon.setVisibility(View.VISIBLE);
                itemHolder.verifyIcon.setImageResource(badgeIcon);
            } else {
                itemHolder.verifyIcon.setVisibility(View.GONE);
            }


        } else if (holder instanceof LastViewHolder) {
            LastViewHolder lastHolder = (LastViewHolder) holder;
            if (lastHolder != null) {
                // The trailing card reads nothing from its friend record; only its click target is
                // wired.
                lastHolder.layout.setOnClickListener(new MoreCardClickListener(this));
            }
        }

    }


    /**
     * Holds the views of both user-card layouts. Each listMode branch in onBindViewHolder uses
     * only its own subset: coverRound and livingStatus in mode 1, cover and followLiveTag
     * otherwise. findViewById gives null for ids the inflated layout lacks.
     */
    static final class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public FrescoImageWarpper cover;
        public ImageView verifyIcon;
        public TextView followText;
        public TextView followLiveTag;
        public ImageView levelIcon;
        public LinearLayout livingStatus;
        public XRoundRectImageView coverRound;

        public ItemViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.name_tv);
            cover = (FrescoImageWarpper) convertView.findViewById(R.id.cover_img);
            verifyIcon = (ImageView) convertView.findViewById(R.id.verify_img);
            followText = (TextView) convertView.findViewById(R.id.follow_tv);
            followLiveTag = (TextView) convertView.findViewById(R.id.follow_live_tag);
            levelIcon = (ImageView) convertView.findViewById(R.id.follow_user_level);
            livingStatus = (LinearLayout) convertView.findViewById(R.id.status_living);
            coverRound = (XRoundRectImageView) convertView.findViewById(R.id.cover_img_round);
        }
    }


    /**
     * Sets the follow button's label, background and click action from friend.ship, where 1 means
     * already following. It runs both during binding and from FollowResultCallback after a
     * request, so it must be called on the main thread.
     */
    final void bindFollowButton(final TextView button, final AnchorFriend friend) {
        if (button == null) {
            return;
        }
        if (friend == null) {
            return;
        }
        // The row may have been recycled for another friend while a request was pending.
        Object boundFriend = button.getTag();
        // A null tag or the very same friend object passes. Identity rather than equals is
        // compared, so a late result for a row now showing a different friend record leaves that
        // row alone.
        if (boundFriend != null && boundFriend != friend) {
            return;
        }
        boolean isFollowState = (friend.ship == 1);
        // Profile style uses anchor_follow for the not-yet-following label and the other style
        // uses plain follow; both share the following label.
        if (listMode == 1) {
            button.setText(isFollowState ? context.getString(R.string.following)
                    : context.getString(R.string.anchor_follow));
        } else {
            button.setText(isFollowState ? context.getString(R.string.following)
                    : context.getString(R.string.follow));
        }
        button.setBackgroundResource(isFollowState ? R.drawable.follow_btn_following : R.drawable.follow_btn_follow);
        button.setTextColor(context.getResources().getColor(R.color.white_ff));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics only. With sourceType 1019 and the newer style, a kewl_followsuggest
                // event is sent with card 1 when sourceIndex is 0 and 2 for any other index,
                // followed by a follow-suggest report. Other sources send report type 6 in the
                // newer style, and the profile style reports nothing.
                if (sourceType == 1019) {
                    if (listMode != 1) {
                        BaseTracer tracer = new BaseTracerImpl("kewl_followsuggest");
                        tracer.set("datatype", 2);
                        tracer.set("card", sourceIndex == 0 ? 1 : 2);
                        tracer.set("section", 1);
                        tracer.report();
                        RecommendManager.reportFollowSuggest(sourceIndex + 4 == 0 ? 0 : 1,
                                friend.account.uid, friend.newFans);
                    }
                } else {
                    if (listMode != 1) {
                        RecommendManager.reportFollowSuggest(6, friend.account.uid,
                                friend.newFans);
                    }
                }
                // The button stays disabled until FollowResultCallback re-enables it, so repeated
                // taps cannot start a second request in the meantime.
                button.setClickable(false);
                if (button != null && friend != null && friend.account != null) {
                    // ship is read again at click time. A friend not yet followed sends true to
                    // follow, and a friend with ship 1 sends false to unfollow.
                    boolean isFollowState = friend.ship == 1;
                    FollowCommonManager.follow(10001, friend.account.uid, !isFollowState,
                            new FollowResultCallback(RecommendViewAdapterNew.this, button, friend));
                }
            }
        });
    }

    /**
     * Trailing-card holder; it keeps only follow_user_last_layout, which serves as the click
     * target.
     */
    static final class LastViewHolder extends RecyclerView.ViewHolder {

        public View layout;

        public LastViewHolder(View convertView) {
            super(convertView);
            layout = convertView.findViewById(R.id.follow_user_last_layout);
        }
    }

    static final class MoreCardClickListener implements View.OnClickListener {
        final RecommendViewAdapterNew adapter;

        MoreCardClickListener(RecommendViewAdapterNew adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // Only the newer style opens the recommend-follow screen; in profile style this click
            // opens nothing.
            if (adapter.listMode == 0) {
                RecommendFollowAct.launch(adapter.context);
            }
            if (adapter.cardListener != null) {

            }
        }
    }

    static final class RoundCoverClickListener implements View.OnClickListener {
        final RecommendViewAdapterNew adapter;
        final AccountInfo account;

        RoundCoverClickListener(RecommendViewAdapterNew adapter, AccountInfo account) {
            this.adapter = adapter;
            this.account = account;
        }

        @Override
        public void onClick(View v) {
            // A null or empty uid skips navigation; otherwise the user's page opens with the same
            // arguments the animated-cover handler uses.
            String anchorId = account.uid;
            if (!TextUtils.isEmpty(anchorId)) {
                AnchorAct.startWithVideo(adapter.context, anchorId, null, 6, true);
            }
            if (adapter.cardListener != null) {

            }
        }
    }

    /**
     * Click handler for the newer-style cover; like RoundCoverClickListener, it opens the
     * account's page when its uid is non-empty.
     */
    static final class AnimatedCoverClickListener implements View.OnClickListener {
        final RecommendViewAdapterNew adapter;

        final AccountInfo account;

        AnimatedCoverClickListener(RecommendViewAdapterNew adapter, AccountInfo account) {
            this.adapter = adapter;
            this.account = account;
        }

        @Override
        public void onClick(View v) {
            String anchorId = account.uid;
            if (!TextUtils.isEmpty(anchorId)) {
                AnchorAct.startWithVideo(adapter.context, anchorId, null, 6, true);
            }
            if (adapter.cardListener != null) {

            }
        }
    }

    /**
     * Carries the button and friend of one follow request so the result can be applied to them
     * later. Each callback posts its view work through MainThreadHandler before touching the
     * button.
     */
    static final class FollowResultCallback implements FollowCommonManager.FollowCommonCallBack {
        final RecommendViewAdapterNew adapter;
        final TextView button;
        final AnchorFriend friend;
        FollowResultCallback(RecommendViewAdapterNew adapter, TextView button, AnchorFriend friend) {
            this.adapter = adapter;
            this.button = button;
            this.friend = friend;
        }

        @Override
        public final void onResult(Object data, final boolean success) {
            MainThreadHandler.post(new Runnable() {
                public final void run() {
                    button.setClickable(true);
                    // ship becomes 1 on success and 0 on failure. bindFollowButton then relabels
                    // the button unless its tag now points to another friend, and in that case the
                    // button is still re-enabled.
                    if(success){
                        friend.ship = 1;
                    }else {
                        friend.ship = 0;
                    }
                    adapter.bindFollowButton(button,friend);
                    if (adapter.favorListener != null) {

                    }
                }
            });
        }

        @Override
        public final void onFollowChanged(boolean isOldFollowState) {
            MainThreadHandler.post(new Runnable() {
                public final void run() {
                    button.setClickable(true);
                }
            });
        }
    }

    /**
     * Passed to displayImage for the rounded avatar; neither load outcome triggers further work.
     */
    static final class RoundCoverLoadCallback implements ImageUtils.LoadImageCallback {
        final RecommendViewAdapterNew adapter;

        RoundCoverLoadCallback(RecommendViewAdapterNew adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }
    }
}
