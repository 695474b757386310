/*
 * Displays the reward and statistics page for one finished stream, identified by a video id passed
 * in the intent. onCreate reads that id, wires both close buttons, picks the header or the tip
 * layout by account level, and attaches a list adapter tagged with the id. It then shows a loader
 * and sends an AnchorLevelGrowthMessage. The reply is posted to the main thread as a
 * ResultRunnable, which fills the four stats and the list or shows the empty state. Opening the
 * page reports tracker action 1, and each close button reports action 4.
 */
package com.cmcm.user.anchor.level;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint("NewApi")
public class BroadcastRewardListAct extends BaseActivity {
    private LowMemImageView ivClose;
    private LowMemImageView ivClose2;

    TextView timeView;
    TextView watchNumView;
    TextView payNumView;
    TextView kcoinNumView;
    View emptyView;
    private PullToRefreshListView rankingListView;
    String vid;
    private View headerLayout;
    AnchorLevelPayListAdapter adapter;
    private TextView bottomTipsView;

    /**
     * Does nothing when the context is null or the id is null or empty, so the page never opens
     * without a video id.
     */
    public static void start(Context context, String liveVid) {
        if (context != null && !TextUtils.isEmpty(liveVid)) {
            Intent intent = BaseActivity.createIntent(context, BroadcastRewardListAct.class, (byte) 0);
            intent.putExtra("extra_vid", liveVid);
            context.startActivity(intent);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_broadcast_reward);
        // Must run before the adapter tag and the request below, because both read vid; if there
        // is no intent or extra, vid stays null.
        readPageFromIntent();
        headerLayout = findViewById(R.id.live_data_header_layout);
        ivClose = (LowMemImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both close buttons behave the same way: they finish with a transition, then
                // report action 4 with placeholder guid "0" and zero counters.
                finishWithTransition();
                trackReward(4, vid, "0", 0, 0);
            }
        });
        ivClose2 = (LowMemImageView) findViewById(R.id.iv_close2);
        ivClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition();
                trackReward(4, vid, "0", 0, 0);
            }
        });
        bottomTipsView = (TextView) findViewById(R.id.bottom_tips_tv);
        // The stats header is only shown from level 30 on; below that a tip and a second close button appear
        if (AccountManager.getInstance().getCurrentInfo().level >= 30) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            ivClose2.setVisibility(View.VISIBLE);
            bottomTipsView.setVisibility(View.VISIBLE);
        }
        timeView = (TextView) findViewById(R.id.tv_time);
        watchNumView = (TextView) findViewById(R.id.txt_live_end_watch_num);
        payNumView = (TextView) findViewById(R.id.tv_pay_num);
        kcoinNumView = (TextView) findViewById(R.id.txt_live_end_kcoin_num);
        emptyView = findViewById(R.id.ll_empty);
        rankingListView = (PullToRefreshListView) findViewById(R.id.ranking_list_data);
        // Pulling is disabled because the list only shows the single result of the request below.
        rankingListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new AnchorLevelPayListAdapter(this);
        adapter.sourceTag = vid;
        rankingListView.setAdapter(adapter);

        // The loader stays up until ResultRunnable runs, whatever code the request returns.
        showLoading2();
        AnchorLevelGrowthMessage msg = new AnchorLevelGrowthMessage(vid, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object value) {
                // Whichever thread the callback runs on, the handling is moved to the main looper
                // so views are only touched on the UI thread.
                new Handler(Looper.getMainLooper()).post(new ResultRunnable(code, value));
            }
        });
        HttpManager.send(msg);
        trackReward(1, vid, "0", 0, 0);
    }


    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            vid = intent.getStringExtra("extra_vid");
        }
        return super.readPageFromIntent();
    }

    /**
     * Builds one "kewl_endlive_reward" event from the given action and ids, plus the current
     * account id and level, and sends it once with report(). Each put call returns the tracer, so
     * the chained variables all refer to the same event.
     */
    public static void trackReward(final int action, String vid, String guid, final int sn, final int followState) {
        BaseTracer mTracer = new BaseTracerImpl("kewl_endlive_reward");
        mTracer.putInt("action", action);
        BaseTracer liveTracer = mTracer.putString("liveid2", vid).putString("guid", guid);
        liveTracer.putInt("sn", sn);
        liveTracer.putInt("followstate", followState);
        BaseTracer userTracer = liveTracer.putString("userid2", AccountManager.getInstance().getAccountId());
        // The account level is cast to int before it is recorded as level2.
        userTracer.putInt("level2", (int) AccountManager.getInstance().getCurrentInfo().level);
        userTracer.report();
    }

    final class ResultRunnable implements Runnable {
        final int type;
        final Object data;

        ResultRunnable(int t, Object d) {
            type = t;
            data = d;
        }

        @Override
        public final void run() {
            // The reply can arrive after the user has left, so views are not updated once the
            // activity is finishing or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            hideLoading2();
            // Only code 1 with a Result payload counts as success; any other code, a null payload
            // or another type falls through to the empty state below.
            if (type == 1) {
                if (data != null && data instanceof AnchorLevelGrowthMessage.Result) {
                    AnchorLevelGrowthMessage.Result result = (AnchorLevelGrowthMessage.Result) data;
                    timeView.setText(MyCountDownTimer.formatTime((int) result.videoLength));
                    watchNumView.setText(UserUtils.formatLargeCount("" + result.watchCount));
                    payNumView.setText("" + result.gifterCount);
                    kcoinNumView.setText("" + result.gold);
                    // A null or empty hotUsers list shows the empty view instead of adding rows,
                    // while the four stats stay filled.
                    if (result.hotUsers == null || result.hotUsers.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.addItems(result.hotUsers);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
            // On failure all four stats are blanked, so no stale or placeholder text remains.
            emptyView.setVisibility(View.VISIBLE);
            timeView.setText("");
            watchNumView.setText("");
            payNumView.setText("");
            kcoinNumView.setText("");
        }
    }
}
