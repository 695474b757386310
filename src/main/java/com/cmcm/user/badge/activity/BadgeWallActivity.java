/*
 * Shows the badge images a user has lit, in a grid, and fetches them once when the screen is
 * created. onCreate builds the grid around an adapter that reads the badges list, then sends the
 * badge request. Its callback moves to the UI thread and, unless onDestroy has set destroyed,
 * hands showBadges the array, or null on failure. showBadges then refills the list and switches
 * the empty view.
 */
package com.cmcm.user.badge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.badge.msg.BadgeMsgs;
import com.cmcm.view.LowMemImageView;

import org.json.JSONArray;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * A user's badge wall: the badges the user has lit, four to a row. Opening one's own wall posts
 * ShowBadgeObj, so the home page refreshes its new-badge mark.
 */
public class BadgeWallActivity extends BaseActivity {
    private static final String EXTRA_UID = "uid";

    /** Posted on the event bus when the user has seen their badges. */
    public static class ShowBadgeObj {
    }

    /**
     * The urls the adapter binds; only showBadges changes it, and only on the UI thread.
     */
    private final ArrayList<String> badges = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View emptyView;
    /**
     * Set in onDestroy so a reply that arrives after the screen has closed does not touch its
     * views.
     */
    private boolean destroyed;

    public static void start(Context context, String uid) {
        // With a null context or an empty uid nothing is started.
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(context, BadgeWallActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        // A context that is not an Activity, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, String uid) {
        start(context, uid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_wall);
        findViewById(R.id.badge_wall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.badge_wall_empty);
        RecyclerView grid = findViewById(R.id.badge_wall_grid);
        // Four columns, matching the division by 4 in onCreateViewHolder, so each cell comes out
        // about square.
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LowMemImageView image = new LowMemImageView(parent.getContext());
                // The cell height is a quarter of the grid's width, e.g. 1080 px gives 270 px;
                // before the grid is measured (width 0) the height wraps the image instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image.setPadding(12, 12, 12, 12);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((LowMemImageView) holder.itemView).displayImage(badges.get(position), 0);
            }

            @Override
            public int getItemCount() {
                return badges.size();
            }
        };
        grid.setAdapter(adapter);

        String uid = getIntent().getStringExtra(EXTRA_UID);
        // TextUtils.equals accepts nulls, so a missing uid matches only a missing account id.
        if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
            EventBus.getDefault().post(new ShowBadgeObj());
        }
        new BadgeMsgs().requestBadges(uid, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            // Only result 1 with a JSONArray counts; any other reply goes in as
                            // null and shows the empty view.
                            showBadges(result == 1 && obj instanceof JSONArray ? (JSONArray) obj : null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the list rather than adding to it, so a repeated call shows only the latest reply.
     */
    final void showBadges(JSONArray list) {
        badges.clear();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                String url = list.optString(i);
                // Entries that come back empty are skipped, so both the grid and the empty view
                // count only usable urls.
                if (!TextUtils.isEmpty(url)) {
                    badges.add(url);
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(badges.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so a callback already queued on the UI thread sees it.
        destroyed = true;
        super.onDestroy();
    }
}
