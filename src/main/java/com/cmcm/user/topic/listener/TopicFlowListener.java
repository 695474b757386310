package com.cmcm.user.topic.listener;

import android.view.View;

/** Hears a tap on a topic of a topic flow: the tapped view (its text or its subscribe icon). */
public interface TopicFlowListener {
    void handleItemClick(View view, int position);
}
