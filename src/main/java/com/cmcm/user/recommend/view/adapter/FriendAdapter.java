/*
 * Lays out each find-friends row in code, the same way AncRecommendFollowAdapter does, and binds a
 * RecFriendBO's face, nickname and desc to it. Tapping the button sends the opposite of the
 * friend's followed flag through FollowCommonManager. The answer is written back to followed, and
 * bindFollow redraws the button on the UI thread. The followed flag on each RecFriendBO is the
 * state that both the click handler and bindFollow read.
 */
package com.cmcm.user.recommend.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.recommend.presenter.BO.RecFriendBO;
import com.cmcm.view.LowMemImageView;

import java.util.List;

/**
 * The rows of the find-friends list: each recommended user's face, name and reason, and a follow
 * button that follows or unfollows the user and shows the new state once the server agrees.
 */
public class FriendAdapter extends BaseAdapter {
    /**
     * This list is final and never replaced. New rows show only when this same list changes and
     * the adapter is notified.
     */
    private final List<RecFriendBO> friends;
    private final Context context;

    public FriendAdapter(List<RecFriendBO> friends, Context context) {
        this.friends = friends;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public RecFriendBO getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    static final class Holder {
        LowMemImageView face;
        TextView name;
        TextView desc;
        TextView follow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // pad and the 44 dp face scale with density: at 3.0 they are 36 px and 132 px.
            int pad = (int) (12 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.face = new LowMemImageView(context);
            int size = (int) (44 * density);
            row.addView(holder.face, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.name.setTextSize(15.0f);
            holder.desc = new TextView(context);
            holder.desc.setTextColor(Color.parseColor("#999999"));
            holder.desc.setTextSize(12.0f);
            texts.addView(holder.name);
            texts.addView(holder.desc);
            // A zero width with weight 1 gives the text column the width between the face and the
            // button.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.follow = new TextView(context);
            holder.follow.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(holder.follow);
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row keeps its Holder as its tag, so its child views are reused.
            holder = (Holder) convertView.getTag();
        }
        final RecFriendBO friend = getItem(position);
        holder.face.displayImage(friend.face, 0);
        holder.name.setText(friend.nickname);
        holder.desc.setText(friend.desc);
        bindFollow(holder.follow, friend);
        final TextView followView = holder.follow;
        // The listener is set on every bind, so a recycled button acts on the friend now at this
        // position.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of the shown state, so a followed friend is
                // unfollowed.
                final boolean follow = !friend.followed;
                FollowCommonManager.follow(friend.uid, follow, new FollowCommonManager.FollowCommonCallBack() {
                    @Override
                    public void onResult(Object obj, boolean followed) {
                        // The flag is written before the post, so the posted bindFollow and any
                        // later getView both read the server's answer.
                        friend.followed = followed;
                        followView.post(new Runnable() {
                            @Override
                            public void run() {
                                bindFollow(followView, friend);
                            }
                        });
                    }

                    @Override
                    public void onFollowChanged(boolean followed) {
                        // The server refused the change: the button keeps the state it shows.
                    }
                });
            }
        });
        return convertView;
    }

    /** A followed user's button reads Following in grey, another's Follow in the accent. */
    static void bindFollow(TextView view, RecFriendBO friend) {
        // The same followed flag drives both the label and its color, so the two always agree.
        view.setText(friend.followed ? R.string.following : R.string.follow);
        view.setTextColor(friend.followed ? Color.parseColor("#999999") : Color.parseColor("#FF4E7F"));
    }
}
