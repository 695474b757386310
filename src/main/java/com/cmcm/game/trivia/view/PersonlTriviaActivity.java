/*
 * Shows the trivia session that is open and the sessions to come. onCreate reads the source from
 * the intent, wires the views and the list, then starts the init-check and time-line queries with
 * one callback that the queries hold weakly. QueryCallback passes each answer to the page on its
 * UI thread only while the page exists and is not finishing. There, showConfigure fills the title
 * and lives and sends a lives report, and showTimeLine replaces the adapter's list.
 */
package com.cmcm.game.trivia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.controller.TriviaDataReport;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.data.TriviaTimeLineData;
import com.cmcm.livesdk.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The player's own trivia page: the session that is open (its title and the player's lives) and
 * the sessions to come, with their start times and prizes. It is opened from the home list, the
 * search, a notification, a web page and the trivia entry, each telling where it came from.
 */
public class PersonlTriviaActivity extends BaseActivity {

    /**
     * The intent key for the source as an int; onCreate reads it with 0 as the default.
     */
    public static final String EXTRA_FROM = "extra_trivia_from";

    private TextView titleView;
    private TextView livesView;
    private final TimeLineAdapter adapter = new TimeLineAdapter();
    private int from;
    private TriviaConfigureBo configure;
    private QueryCallback queryCallback;

    /** Opens the page; from tells the page's source for its report. */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, PersonlTriviaActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personl_trivia);
        // A missing intent or a missing extra both leave from at 0.
        from = getIntent() != null ? getIntent().getIntExtra(EXTRA_FROM, 0) : 0;
        titleView = (TextView) findViewById(R.id.trivia_title);
        livesView = (TextView) findViewById(R.id.trivia_lives);
        findViewById(R.id.trivia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView timeLine = (RecyclerView) findViewById(R.id.trivia_time_line);
        timeLine.setLayoutManager(new LinearLayoutManager(this));
        timeLine.setAdapter(adapter);

        // The callback is held here and weakly by the queries, so a closed page gets no answer.
        queryCallback = new QueryCallback(this);
        TriviaConfigureController.queryInitCheck(new WeakReference<TriviaConfigureController.OnQueryDataCallBack>(queryCallback));
        TriviaConfigureController.queryTimeLine(new WeakReference<TriviaConfigureController.OnQueryDataCallBack>(queryCallback));
    }

    /**
     * Called on the UI thread through QueryCallback. The configuration is stored even when it is
     * null, but a null one returns early, so the title and lives keep their old text and no report
     * is sent.
     */
    final void showConfigure(TriviaConfigureBo bo) {
        configure = bo;
        if (bo == null) {
            return;
        }
        titleView.setText(bo.title);
        // The heart sign is followed by the count, so a lifeCount of 3 shows as "♥ x3".
        livesView.setText("\u2665 x" + bo.lifeCount);
        // The lives count and the source are sent as text, so a from of 2 is sent as "2".
        TriviaDataReport.reportTriviaLives(bo.videoId, String.valueOf(bo.lifeCount), String.valueOf(from), "1", "0");
    }

    /**
     * Replaces the whole list, and a null list just empties it; notifyDataSetChanged then redraws
     * every row.
     */
    final void showTimeLine(List<TriviaTimeLineData> sessions) {
        adapter.sessions.clear();
        if (sessions != null) {
            adapter.sessions.addAll(sessions);
        }
        adapter.notifyDataSetChanged();
    }

    /** Hands the queries' answers to the page on its main thread, while it is open. */
    static final class QueryCallback extends TriviaConfigureController.OnQueryDataCallBack {
        /**
         * A weak reference, so a pending answer does not keep a closed page in memory.
         */
        private final WeakReference<PersonlTriviaActivity> pageRef;

        QueryCallback(PersonlTriviaActivity page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void onConfigLoaded(final TriviaConfigureBo bo) {
            final PersonlTriviaActivity page = pageRef.get();
            // A page that is gone or finishing gets nothing. runOnUiThread runs the update at once
            // when already on the UI thread, and otherwise posts it there.
            if (page != null && !page.isFinishing()) {
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page.showConfigure(bo);
                    }
                });
            }
        }

        @Override
        public void onTimeLineLoaded(final List<TriviaTimeLineData> sessions) {
            final PersonlTriviaActivity page = pageRef.get();
            if (page != null && !page.isFinishing()) {
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page.showTimeLine(sessions);
                    }
                });
            }
        }
    }

    /** The sessions to come: title, start time and prize, one line each. */
    static final class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Changed only by showTimeLine on the UI thread, and getItemCount reads its size.
         */
        final ArrayList<TriviaTimeLineData> sessions = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Converts 16 dp to pixels; at a density of 2 that is 32 px left and right and 16 px
            // top and bottom.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setTextColor(0xFF333333);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TriviaTimeLineData session = sessions.get(position);
            // startTime is in seconds and Date takes milliseconds, so 90 becomes 90,000 ms. It is
            // shown in the short style of the device's locale and time zone.
            String time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new Date(session.startTime * 1000L));
            ((TextView) holder.itemView).setText(session.title + "\n" + time + "  " + session.bonus);
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }
}
