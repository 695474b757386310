/*
 * Draws a list of topics as chips in a flow layout. Each call removes every chip first, so the
 * layout always shows just the latest list. Each chip is a rounded, outlined row with the topic's
 * name and a subscribe icon. Both views share one click handler that sends the topic's index in
 * the list to the listener.
 */
package com.cmcm.user.topic.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.hostTag.FlowHostTagOneLayout;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.listener.TopicFlowListener;
import com.cmcm.user.topic.util.TopicUtil;

import java.util.List;

/**
 * Fills a topic flow with one chip per topic: its "#name" (topic_content_tv) and its subscribe
 * icon (topic_check_status_iv), collected when subscribed. Taps on either go to the listener with
 * the topic's position.
 */
public class TopicFlowController {
    /**
     * This is read at tap time, not when the chips are built, so setting it after binding still
     * takes effect.
     */
    public TopicFlowListener listener;

    /** The topics drawn into the layout, under the name the topic card binds them by. */
    public final void bindTopics(List<TopicVideoInfo> topics, FlowHostTagOneLayout layout, Context context) {
        refreshTopics(topics, layout, context);
    }

    public final void refreshTopics(List<TopicVideoInfo> topics, FlowHostTagOneLayout layout, Context context) {
        // With no layout or context nothing changes, and the old chips stay.
        if (layout == null || context == null) {
            return;
        }
        layout.removeAllViews();
        // A null list still clears the layout, leaving it empty.
        if (topics == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < topics.size(); i++) {
            TopicVideoInfo topic = topics.get(i);
            if (topic == null) {
                continue;
            }
            // position is the index in topics, not the chip's place: for [A, null, B] B's chip is
            // second on screen yet reports 2, because null entries get no chip.
            final int position = i;
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.handleItemClick(v, position);
                    }
                }
            };
            LinearLayout chip = new LinearLayout(context);
            chip.setOrientation(LinearLayout.HORIZONTAL);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            int padH = (int) (10 * density);
            int padV = (int) (4 * density);
            chip.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(14 * density);
            // The outline is at least 1 px: density 0.75 gives 1 px, density 3 gives 3 px.
            background.setStroke((int) Math.max(1, density), Color.parseColor("#FFC600"));
            chip.setBackground(background);

            TextView name = new TextView(context);
            // The name and the icon carry fixed ids, so a listener given either view can tell
            // which one was tapped.
            name.setId(R.id.topic_content_tv);
            name.setText(TopicUtil.formatTopicName(topic.topicName));
            name.setTextSize(13.0f);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            name.setOnClickListener(click);
            chip.addView(name);

            ImageView status = new ImageView(context);
            status.setId(R.id.topic_check_status_iv);
            // Only subscribeStatus 1 shows the collected icon; any other value shows the
            // uncollected one.
            status.setImageResource(topic.subscribeStatus == 1 ? R.drawable.topic_collected_icon
                    : R.drawable.topic_uncollect_icon);
            status.setOnClickListener(click);
            // The icon is an 18 dp square set 6 dp to the right of the name.
            int size = (int) (18 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.leftMargin = (int) (6 * density);
            chip.addView(status, iconParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) (4 * density);
            params.setMargins(margin, margin, margin, margin);
            layout.addView(chip, params);
        }
    }
}
