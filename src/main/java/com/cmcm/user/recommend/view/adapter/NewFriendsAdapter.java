package com.cmcm.user.recommend.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.view.LowMemImageView;

import java.util.List;

/**
 * The rows of the find-new-friends list: each suggested user's face, name and tags, and a follow
 * button that follows or unfollows that user; once the server agrees, the row shows the new state
 * (followState 1 is followed) and the page is told through the action listener. Entries that are
 * not users show as empty rows.
 */
public class NewFriendsAdapter extends BaseAdapter {

    public interface ActionListener {
        void onFollow(int position);

        void onUnfollow(int position);
    }

    public ActionListener actionListener;
    private List<Object> friends;
    private final Context context;

    public NewFriendsAdapter(List<Object> friends, Context context) {
        this.friends = friends;
        this.context = context;
    }

    /** The page hands a new list (the loaded suggestions, a follow of all). */
    public final void setData(List<Object> data) {
        this.friends = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static final class Holder {
        LowMemImageView face;
        TextView name;
        TextView tags;
        TextView follow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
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
            holder.tags = new TextView(context);
            holder.tags.setTextColor(Color.parseColor("#999999"));
            holder.tags.setTextSize(12.0f);
            texts.addView(holder.name);
            texts.addView(holder.tags);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.follow = new TextView(context);
            holder.follow.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(holder.follow);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        Object item = getItem(position);
        if (!(item instanceof AnchorFriend)) {
            holder.face.setImageDrawable(null);
            holder.name.setText("");
            holder.tags.setText("");
            holder.follow.setVisibility(View.GONE);
            return convertView;
        }
        holder.follow.setVisibility(View.VISIBLE);
        final AnchorFriend friend = (AnchorFriend) item;
        if (friend.account != null) {
            holder.face.displayImage(friend.account.face, R.drawable.default_icon);
            holder.name.setText(friend.account.nickname);
        }
        holder.tags.setText(friend.tags == null ? "" : TextUtils.join(" ", friend.tags));
        bindFollow(holder.follow, friend);
        final TextView followView = holder.follow;
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friend.account == null) {
                    return;
                }
                final boolean follow = friend.followState == 0;
                FollowCommonManager.follow(friend.account.uid, follow, new FollowCommonManager.FollowCommonCallBack() {
                    @Override
                    public void onResult(Object obj, final boolean followed) {
                        followView.post(new Runnable() {
                            @Override
                            public void run() {
                                friend.followState = followed ? 1 : 0;
                                bindFollow(followView, friend);
                                if (actionListener != null) {
                                    if (followed) {
                                        actionListener.onFollow(position);
                                    } else {
                                        actionListener.onUnfollow(position);
                                    }
                                }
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
    static void bindFollow(TextView view, AnchorFriend friend) {
        boolean followed = friend.followState != 0;
        view.setText(followed ? R.string.following : R.string.follow);
        view.setTextColor(followed ? Color.parseColor("#999999") : Color.parseColor("#FF4E7F"));
    }
}
