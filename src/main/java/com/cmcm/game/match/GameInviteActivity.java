/*
 * Lets the user invite a friend to a game. onCreate sets up a horizontal row of games and a
 * vertical list of friends, registers on the EventBus and fires both loads at once. Each load
 * replaces its list on the UI thread and refreshes the adapters; the games load refreshes the
 * friends list too, because each friend's invite button depends on there being a game. Tapping a
 * game moves chosenGame. An invite button sends the chosen game's invitation and, on success,
 * records it in invitedGame, which a later match message needs before it can open the play screen.
 * onDestroy undoes the bus registration.
 */
package com.cmcm.game.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.match.api.GameCenterRequest;
import com.cmcm.game.match.api.GameInviteFriendRequest;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.game.match.message.GameMatchConstants;
import com.cmcm.game.match.message.GameMatchMessage;
import com.cmcm.live.R;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.personal.request.GetMutualFriendMessage;
import com.cmcm.user.view.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites a friend to play: the games of the game centre in a row (the first chosen), the user's
 * friends below, each with an invite button that sends the chosen game's invitation. When an
 * invited friend accepts, the match message opens the play screen.
 */
public class GameInviteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Size argument of the single friends request made in loadFriends.
     */
    private static final int FRIEND_PAGE_SIZE = 50;

    /**
     * Changed only on the UI thread by the load callbacks and read by both adapters, which are
     * told of each change with notifyDataSetChanged.
     */
    final ArrayList<GameBean> games = new ArrayList<>();
    final ArrayList<AnchorFriend> friends = new ArrayList<>();
    /**
     * Index into games of the game an invite sends; it is reset to 0 on each games load, and
     * invite checks it against the list's bounds because the list may be empty.
     */
    int chosenGame = 0;
    private RecyclerView gamesView;
    private RecyclerView friendsView;
    private TextView emptyView;
    /** The game of the last invitation sent, which an accepted match plays. */
    GameBean invitedGame;

    public static void start(Context context) {
        Intent intent = new Intent(context, GameInviteActivity.class);
        // A non-activity context has no task to start into, so the new-task flag is needed.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_invite);
        findViewById(R.id.iv_back).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_notice);
        gamesView = (RecyclerView) findViewById(R.id.game_invite_games);
        gamesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gamesView.setAdapter(new GamesAdapter());
        friendsView = (RecyclerView) findViewById(R.id.game_invite_friends);
        friendsView.setLayoutManager(new LinearLayoutManager(this));
        friendsView.setAdapter(new FriendsAdapter());
        // Checked first because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both requests run at once and may answer in either order; each callback refreshes only
        // what its data affects.
        loadGames();
        loadFriends();
    }

    private void loadGames() {
        HttpManager.getInstance().sendHttpRequest(new GameCenterRequest(new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before parsing, so a failed load leaves it empty and
                        // disables the invite buttons.
                        games.clear();
                        if (code == 1 && data instanceof List) {
                            for (Object item : (List<?>) data) {
                                if (item instanceof GameBean) {
                                    games.add((GameBean) item);
                                }
                            }
                        }
                        // Reset because the old index may be past the end of the new list.
                        chosenGame = 0;
                        gamesView.getAdapter().notifyDataSetChanged();
                        // The friends are refreshed too, since each row's invite button is enabled
                        // only while games is non-empty.
                        friendsView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }));
    }

    private void loadFriends() {
        HttpManager.getInstance().sendHttpRequest(new GetMutualFriendMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        friends.clear();
                        if (code == 1 && data instanceof List) {
                            for (Object item : (List<?>) data) {
                                // Friends without an account are dropped, because binding and
                                // inviting read account fields.
                                if (item instanceof AnchorFriend && ((AnchorFriend) item).account != null) {
                                    friends.add((AnchorFriend) item);
                                }
                            }
                        }
                        // The empty notice shows both when there are no friends and when the
                        // request failed.
                        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                        friendsView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }, 1, FRIEND_PAGE_SIZE));
    }

    final void invite(final AnchorFriend friend) {
        // Guards the case of no games, where index 0 is out of range; the button is also disabled
        // then, but only as of its last bind.
        if (chosenGame < 0 || chosenGame >= games.size()) {
            return;
        }
        // The game is captured now, so picking another game before the answer does not change what
        // a success records.
        final GameBean game = games.get(chosenGame);
        GameMatchReporter.report((byte) 5, 1, game.gameId);
        // The first argument is the current time in milliseconds, as text.
        HttpManager.getInstance().sendHttpRequest(new GameInviteFriendRequest(String.valueOf(System.currentTimeMillis()),
                game.gameId, friend.account.uid, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int code, Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 1 counts as sent; invitedGame is set only then, so a
                                // failed invite keeps any earlier one.
                                if (code == 1) {
                                    invitedGame = game;
                                    ToastUtils.showResource(GameInviteActivity.this, R.string.group_invite_success, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.showResource(GameInviteActivity.this, R.string.tips_network_error, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }));
    }

    /** An invited friend accepted: the match opens the play screen with the invited game. */
    public void onEventMainThread(GameMatchMessage message) {
        if (message == null || invitedGame == null || !(message.getMessageBean() instanceof GameMatchConstants.MatchSuccessBean)) {
            return;
        }
        GameMatchConstants.MatchSuccessBean result = (GameMatchConstants.MatchSuccessBean) message.getMessageBean();
        // A match naming a different game is ignored; one with an empty game id is taken as the
        // invited game.
        if (!TextUtils.isEmpty(result.game.gameId) && !TextUtils.equals(result.game.gameId, invitedGame.gameId)) {
            return;
        }
        // The parsed bean carries only the game id, so the full invited game is put in before
        // handing it on.
        result.game = invitedGame;
        GamePlayActivity.start(this, result, invitedGame);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is the back button.
        finish();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    final class GamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // The padding is 12dp across and 6dp up and down, converted to pixels; at density 2,
            // for example, that is 24 and 12.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad / 2, pad, pad / 2);
            text.setTextColor(Color.WHITE);
            // An anonymous subclass, because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(games.get(position).title);
            // The chosen game is highlighted and every other is transparent; a tap redraws all
            // rows to move the highlight.
            text.setBackgroundColor(position == chosenGame ? Color.parseColor("#FFFF4E6A") : Color.TRANSPARENT);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the holder at tap time, not from position, because the bound
                    // position can be stale after changes.
                    chosenGame = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }

    final class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_game_invite_friend, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AnchorFriend friend = friends.get(position);
            View row = holder.itemView;
            ((RoundImageView) row.findViewById(R.id.game_invite_face)).displayImage(friend.account.face, R.drawable.default_icon);
            ((TextView) row.findViewById(R.id.game_invite_name)).setText(friend.account.nickname);
            View button = row.findViewById(R.id.game_invite_button);
            // Off while there are no games to invite to.
            button.setEnabled(!games.isEmpty());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite(friend);
                }
            });
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }
    }
}
