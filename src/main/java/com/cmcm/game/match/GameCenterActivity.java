/*
 * Shows the available games in a two-column grid loaded by one GameCenterRequest sent from
 * onCreate. The request callback makes its view changes through runOnUiThread. A result code other
 * than 1 shows the empty notice. On success the adapter's games list is replaced, and the grid or
 * the empty notice is shown depending on whether any games came back. Tapping a cell opens
 * GameDetailActivity with that game's id under GAME_ID. The back and invite buttons each send a
 * report through GameMatchReporter before finishing or opening GameInviteActivity.
 */
package com.cmcm.game.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.UIUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.match.api.GameCenterRequest;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GameCenterActivity extends BaseActivity implements View.OnClickListener{
    /** The extra that names the game a detail page shows. */
    public static final String GAME_ID = "game_id";
    RecyclerView recyclerView;
    TextView emptyNotice;
    GameAdapter adapter;


    public static void start(Context context) {
        Intent intent = new Intent(context, GameCenterActivity.class);
        // NEW_TASK lets start be called with a non-Activity context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_invite).setOnClickListener(this);

        recyclerView = findViewById(com.aaalive.live.R.id.recycler_view);
        emptyNotice = findViewById(R.id.empty_notice);
        // Two columns per row, so games fill the grid left to right, two at a time.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GameAdapter();
        recyclerView.setAdapter(adapter);
        GameCenterRequest request = new GameCenterRequest(new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object data) {
                // Any code other than 1 counts as failure, and whatever data came back is ignored.
                if (code != 1) {
                    onFail();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<GameBean> list = (List<GameBean>) data;
                        // A null or empty list hides the grid and shows the empty notice. Any
                        // other list does the opposite.
                        if (null != list && list.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyNotice.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyNotice.setVisibility(View.VISIBLE);
                        }
                        // Clearing first makes a reload replace the old games instead of appending
                        // to them. With a null list the adapter is left empty.
                        adapter.games.clear();
                        if (null != list) {
                            adapter.games.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            private void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.GONE);
                        emptyNotice.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        HttpManager.getInstance().send(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back and invite send the same report, differing only in the second argument, 2
                // or 3.
                GameMatchReporter.report((byte)1,2, "0");
                finish();
                break;
            case R.id.iv_invite:
                GameMatchReporter.report((byte)1,3, "0");
                GameInviteActivity.start(this);
                break;
            default:
                break;
        }
    }

    static final class GameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind and read by the cell's click listener, so a recycled cell opens the
         * game it currently shows.
         */
        int position;
        TextView gameNameView;
        TextView playersView;
        SimpleDraweeView coverView;
        View bottomLayout;

        public GameViewHolder(View itemView) {
            super(itemView);
            gameNameView = itemView.findViewById(R.id.game_name);
            playersView = itemView.findViewById(R.id.game_players);
            coverView = itemView.findViewById(R.id.game_cover);
            bottomLayout = itemView.findViewById(R.id.ll_bottom);
        }
    }

    final class GameAdapter extends RecyclerView.Adapter {

        List<GameBean> games = new ArrayList<>();

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GameCenterActivity.GameViewHolder h = (GameCenterActivity.GameViewHolder) holder;
            final GameBean g = games.get(position);
            h.position = position;
            h.gameNameView.setText(g.title);
            // playNum is shown as a count, e.g. 12 gives "12 players".
            h.playersView.setText(String.valueOf(g.playNum) + " players");
            h.coverView.setImageURI(g.picUrl);

            // Both stops start as the same color, which draws a flat fill. Server colors replace
            // them only when exactly two are given. For example, a list of three colors keeps the
            // default.
            int[] colors = {UIUtils.getColor(R.color.playground_bottom_bg_color), UIUtils.getColor(R.color.playground_bottom_bg_color)};
            if (null != g.colors && g.colors.size() == 2) {
                colors[0] = g.colors.get(0);
                colors[1] = g.colors.get(1);
            }

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // setBackground exists only from API 16, so older devices use the older
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                h.bottomLayout.setBackgroundDrawable(gd);
            } else {
                h.bottomLayout.setBackground(gd);
            }
        }

        @Override
        public final int getItemCount() {
            return games.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_center, null);
            final GameCenterActivity.GameViewHolder holder = new GameCenterActivity.GameViewHolder(view);

            // One listener is attached per created holder. It looks up holder.position at click
            // time rather than capturing a fixed game.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(recyclerView.getContext(), GameDetailActivity.class);
                    intent.putExtra(GAME_ID, games.get(holder.position).gameId);
                    startActivity(intent);
                }
            });
            return holder;
        }

    }
}
