/*
 * Shows a full-screen dialog with a transparent window, holding a vertical list of match users and
 * a separate "me" row. onCreate sets the no-title dialog style. onCreateView inflates the layout,
 * attaches a UserAdapter to the RecyclerView and wraps the "me" view in its own UserViewHolder.
 * onActivityCreated then clears the window background and stretches the window to match its
 * parent. UserAdapter copies each GameMatchConstants.User's age, avatar and nickname into a
 * recycled UserViewHolder.
 */
package com.cmcm.game.match;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.game.match.message.GameMatchConstants;
import com.cmcm.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GameBoardDialog extends BaseDialogFra {
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    private UserViewHolder meHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.recordShareDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView is a field inherited from BaseDialogFra. It is set here and also returned as
        // the fragment's view.
        contentView = inflater.inflate(R.layout.dialog_game_match_board, container, false);
        recyclerView = contentView.findViewById(R.id.recycler);
        // A default LinearLayoutManager lays the rows out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserAdapter();
        recyclerView.setAdapter(adapter);

        View me = contentView.findViewById(R.id.me);
        // The "me" row reuses UserViewHolder, so its layout must carry the same ids as a list
        // item: name, age, score, avatar and follow.
        meHolder = new UserViewHolder(me);

        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onActivityCreated. That super call gives
        // the dialog its content view, and a window feature must be requested before content is
        // set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions makes the dialog cover the whole screen over the
        // transparent background.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Rows come from the private users list. getItemCount reports its size, so an empty list shows
     * no rows.
     */
    final class UserAdapter extends RecyclerView.Adapter {
        private final List<GameMatchConstants.User> users = new ArrayList<>();

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserViewHolder h = (UserViewHolder) holder;
            final GameMatchConstants.User user = users.get(position);
            // The bound user is kept on the holder so later code can find which user a recycled
            // view shows.
            h.user = user;
            // Ages of 0 or below hide the view. This branch restores visibility, so a recycled
            // holder shows the age again once a positive age is bound.
            if (user.age > 0) {
                h.ageView.setVisibility(View.VISIBLE);
                h.ageView.setText(String.valueOf(user.age));
            } else {
                h.ageView.setVisibility(View.GONE);
            }

            // face is handed to Fresco as a URI string to load the avatar.
            h.avatarView.setImageURI(user.face);
            h.nameView.setText(user.nickname);
        }

        @Override
        public final int getItemCount() {
            return users.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root's layout parameters from the item layout
            // are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_match_board_item, null);
            final UserViewHolder holder = new UserViewHolder(view);
            holder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return holder;
        }

    }

    /**
     * Caches the item's child views once per holder so binding does not repeat the findViewById
     * lookups.
     */
    final static class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView ageView;
        private SimpleDraweeView avatarView;
        private TextView scoreView;
        private TextView followView;
        private GameMatchConstants.User user;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            ageView = itemView.findViewById(R.id.age);
            scoreView = itemView.findViewById(R.id.score);
            avatarView = itemView.findViewById(R.id.avatar);
            followView = itemView.findViewById(R.id.follow);
        }

    }
}
