/*
 * Backs a list of friends for the PK dialog. setData copies the given friends into the adapter's
 * own list and redraws it. getView fills each row with the friend's face, falling back to a
 * default icon, and the friend's name. Each row's invite button passes that row's friend to
 * inviteCallBack when a callback is set.
 */
package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK dialog's list of live friends: face, name and an invite button, whose tap hands the
 * friend to the invite callback.
 */
public class PKGameDialogFriendAdapter extends BaseAdapter {

    public interface ListInviteCallBack {
        void onInvite(PKGameUserData userData);
    }

    /**
     * This is set by the owner and may stay null, in which case invite taps do nothing.
     */
    public ListInviteCallBack inviteCallBack;
    private final Context context;
    /**
     * This is the adapter's own list. A caller changing its list after setData has no effect here
     * until setData is called again.
     */
    private final ArrayList<PKGameUserData> friends = new ArrayList<>();

    public PKGameDialogFriendAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the list with the friends given. */
    public void setData(List<PKGameUserData> list) {
        friends.clear();
        // Passing null simply empties the list.
        if (list != null) {
            friends.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public PKGameUserData getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException from ArrayList.get.
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The row is inflated against the parent without being attached, and recycled rows are
            // reused as they are.
            view = LayoutInflater.from(context).inflate(R.layout.item_pkgame_friend, parent, false);
        }
        // The friend is captured per bind. A recycled row gets a new listener, so its tap always
        // goes to the friend it now shows.
        final PKGameUserData friend = friends.get(position);
        ((RoundImageView) view.findViewById(R.id.pkgame_friend_head)).displayImage(friend.headUrl, R.drawable.default_icon);
        ((TextView) view.findViewById(R.id.pkgame_friend_name)).setText(friend.nickname);
        view.findViewById(R.id.pkgame_friend_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteCallBack != null) {
                    inviteCallBack.onInvite(friend);
                }
            }
        });
        return view;
    }
}
