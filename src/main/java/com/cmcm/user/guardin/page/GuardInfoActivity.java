/*
 * Shows the signed-in account's guard information: a guardian header, the list of its guards and a
 * minimum price. onCreate wires the back button and a RecyclerView whose adapter reads the guards
 * field, then sends one GuardinInfoMessage for the account id. The reply is moved to the UI thread
 * and handed to show, which refills guards, updates the header, price and empty view, and
 * refreshes the adapter. The destroyed flag, set in onDestroy, keeps a late reply from touching
 * the views.
 */
package com.cmcm.user.guardin.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.GuardinInfoMessage;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;

/**
 * The user's own guards, as a host: the guardian on top, then everyone who guards the user, and
 * the lowest price of the guard.
 */
public class GuardInfoActivity extends BaseActivity {
    /**
     * Backing list of the adapter. It is only changed in show, which runs on the UI thread, and
     * every change must be followed by notifyDataSetChanged.
     */
    private final ArrayList<GuardinInfoMessage.GuardBean> guards = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private boolean destroyed;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GuardInfoActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_info);
        findViewById(R.id.guard_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.guard_page_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps each inflated row,
                // and the row's views are looked up again on every bind.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_guard_page, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                GuardinInfoMessage.GuardBean guard = guards.get(position);
                ((RoundImageView) holder.itemView.findViewById(R.id.guard_page_item_avatar)).showImage(guard.avatar, R.drawable.default_icon);
                ((TextView) holder.itemView.findViewById(R.id.guard_page_item_name)).setText(guard.name);
            }

            @Override
            public int getItemCount() {
                return guards.size();
            }
        };
        list.setAdapter(adapter);
        HttpManager.getInstance().send(new GuardinInfoMessage(AccountManager.getInstance().getAccountId(), "", new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                // The callback may run off the main thread, so the result is posted to the UI
                // thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            // A failed request or a result of another type is shown as show(null):
                            // no guardian, a blank price and the empty view.
                            show(result == 1 && obj instanceof GuardinInfoMessage.GuardInfoBean
                                    ? (GuardinInfoMessage.GuardInfoBean) obj : null);
                        }
                    }
                });
            }
        }));
    }

    final void show(GuardinInfoMessage.GuardInfoBean info) {
        // The list is rebuilt from scratch, so a second reply replaces the rows instead of
        // appending to them.
        guards.clear();
        LinearLayout guardian = findViewById(R.id.guard_page_guardian);
        if (info != null && info.guardList != null) {
            guards.addAll(info.guardList);
        }
        // The guardian row needs both the hasGuard flag and a guardian object. If either is
        // missing, the row is hidden with GONE so it takes no space.
        if (info != null && info.hasGuard && info.guardian != null) {
            guardian.setVisibility(View.VISIBLE);
            ((RoundImageView) findViewById(R.id.guard_page_guardian_avatar)).showImage(info.guardian.avatar, R.drawable.default_icon);
            ((TextView) findViewById(R.id.guard_page_guardian_name)).setText(info.guardian.name);
        } else {
            guardian.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.guard_page_price)).setText(info == null ? "" : String.valueOf(info.minPrice));
        // The empty view follows the rebuilt list, so it also shows when the reply's guard list is
        // missing or empty.
        findViewById(R.id.guard_page_empty).setVisibility(guards.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
