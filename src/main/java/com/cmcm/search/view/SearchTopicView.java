/*
 * Search-result card that inflates a titled, horizontally scrolling strip of topic items into
 * itself. When its more area is tapped, it opens the topic item list and reports the card's video
 * ids. Callers fill the public fields; the view itself reads only cardData and topicVideos, and
 * only in onClick.
 */
package com.cmcm.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.search.adapter.SearchTopicAdapter;
import com.cmcm.search.decoration.HorizontalItemOffsetDecoration;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.util.TopicUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicView extends LinearLayout implements View.OnClickListener {
    private LinearLayout rootView;

    public TextView moduleTitle;
    public View topDividerLine;
    private RecyclerView recyclerView;
    public SearchTopicAdapter adapter;
    private View moreContainer;
    /**
     * Time of the last accepted tap, compared by the debounce check in onClick.
     */
    private long lastClickTime;
    private Context context;

    public List<TopicVideoInfo> topicVideos = new ArrayList<>();
    public CardDataBO cardData;

    public SearchTopicView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_search_topic, this);

        rootView = (LinearLayout) findViewById(R.id.root_view);
        // Even with a null listener this makes the root clickable, so taps on empty parts of the
        // card are consumed and do nothing.
        rootView.setOnClickListener(null);
        moreContainer = findViewById(R.id.more_container);
        moreContainer.setOnClickListener(this);

        moduleTitle = (TextView) findViewById(R.id.module_tv);
        topDividerLine = findViewById(R.id.top_divider_line);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The strip scrolls only sideways and does not pass nested scroll events to its parents.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalItemOffsetDecoration());
        adapter = new SearchTopicAdapter(this.context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before cardData is set are ignored.
        if (v == null || null == cardData) {
            return;
        }
        if (CommonsSDK.isWithinDebounce(lastClickTime)) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        // Card type 1050 opens the list with argument 1; every other type opens it with 2.
        if (cardData.type == 1050) {
            CalvaTraClient.getInstance().liveInterface.openTopicItemList(context, 1);
        } else {
            CalvaTraClient.getInstance().liveInterface.openTopicItemList(context, 2);
        }

        String videoIds = TopicUtil.joinVideoIds(topicVideos);
        // The action report is sent only when topicVideos yields at least one joined id.
        if (!TextUtils.isEmpty(videoIds)) {
            TopicUtil.reportCardAction(1, 105, videoIds, "0", 0, 0, "0");
        }
    }


}
