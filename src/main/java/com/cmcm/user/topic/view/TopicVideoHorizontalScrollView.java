/*
 * Shows one topic as a header with its name, a horizontally scrolling list of its videos backed by
 * TopicVideoHorizontalScrollAdapter, and a "more" control that opens the topic detail page.
 * Callers fill topicInfo, pageType and the adapter. onClick reads topicInfo and pageType to choose
 * the detail page style and the report codes.
 */
package com.cmcm.user.topic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.view.card.PageShowListener;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.search.decoration.HorizontalItemOffsetDecoration;
import com.cmcm.user.topic.adapter.TopicVideoHorizontalScrollAdapter;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.util.TopicUtil;

public class TopicVideoHorizontalScrollView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ConstraintLayout rootView;
    public TextView topicNameView;
    private View moreContainer;
    public TopicVideoInfo topicInfo;
    public View divider;
    private long lastClickTime;
    private RecyclerView recyclerView;
    public TopicVideoHorizontalScrollAdapter adapter;
    public int pageType;
    public PageShowListener pageShowListener;

    public TopicVideoHorizontalScrollView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.topic_follow_video_list, this, true);
        rootView = findViewById(R.id.root_view);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // root are consumed here without any action.
        rootView.setOnClickListener(null);
        divider = findViewById(R.id.divider);
        moreContainer = findViewById(R.id.more_container);
        moreContainer.setOnClickListener(this);
        topicNameView = findViewById(R.id.topic_name_tv);
        recyclerView = findViewById(R.id.recycler_view);
        // Keeps the horizontal list out of nested scrolling, so an enclosing vertical scroller
        // handles its own scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalItemOffsetDecoration());
        adapter = new TopicVideoHorizontalScrollAdapter(this.context);
        recyclerView.setAdapter(adapter);
    }

    public void setPageShowListener(PageShowListener pageShowListener) {
        this.pageShowListener = pageShowListener;
    }

    @Override
    public void onClick(View v) {
        // Ignored until topicInfo is set; only moreContainer is acted on.
        if (v == null || topicInfo == null) return;
        if (v == moreContainer) {
            int livestyle;
            int topicAction = 0;
            // A 1048 page opens style 2 and reports 205; any other page type uses style 4 and
            // reports 402. The style value is also sent as the report's first argument.
            if (pageType == 1048) {
                livestyle = 2;
                topicAction = 205;
            } else {
                livestyle = 4;
                topicAction = 402;
            }
            // The debounce is checked after the codes are chosen but before navigation and
            // reporting, so a rejected tap does neither.
            if (CommonsSDK.isWithinDebounce(lastClickTime)) return;
            lastClickTime = System.currentTimeMillis();
            CalvaTraClient.getInstance().liveInterface.openTopicDetail(context, topicInfo.topicId, topicInfo.topicName, (byte) livestyle);
            TopicUtil.reportAction(livestyle, topicAction, topicInfo.topicId, "0", 0, 0, "0");
        }
    }
}
