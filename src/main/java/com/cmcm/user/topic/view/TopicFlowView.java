/*
 * Shows a row of topic tags for a home-page card and turns taps into navigation, subscription
 * requests and analytics reports. Tag taps arrive through handleItemClick, which this view
 * receives as the TopicFlowController's listener. Taps on the "more" container go to onClick, and
 * both paths share one debounce timestamp. The subscription state in topicVideos changes only when
 * a TopicSubscribeEvent arrives over EventBus, which happens only between attach and detach; the
 * controller then redraws hostTagLayout. Report codes depend on cardData.type: 1047, 1050 and 1051
 * are mapped, and any other type falls back to the defaults.
 */
package com.cmcm.user.topic.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.hostTag.FlowHostTagOneLayout;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.controller.TopicDataController;
import com.cmcm.user.topic.controller.TopicFlowController;
import com.cmcm.user.topic.event.TopicSubscribeEvent;
import com.cmcm.user.topic.listener.TopicFlowListener;
import com.cmcm.user.topic.util.TopicUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicFlowView extends FrameLayout implements View.OnClickListener, TopicFlowListener {
    public Context context;
    public TextView topicNameView;
    public CardDataBO cardData;
    public FlowHostTagOneLayout hostTagLayout;
    /**
     * Tag data indexed by the position handleItemClick receives; entries may be null and are
     * skipped, and onEventMainThread mutates them in place before asking the controller to redraw.
     */
    public List<TopicVideoInfo> topicVideos = new ArrayList<>();
    private View moreContainer;
    public TopicFlowController flowController;
    /**
     * Time of the last accepted tap, shared by handleItemClick and onClick, so a tag tap and a
     * more tap inside the same debounce window count as one.
     */
    private long lastClickTime;

    public TopicFlowView(@NonNull Context context) {
        super(context);
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_topic_flow, this, true);
        topicNameView = findViewById(R.id.topic_name_tv);
        moreContainer = findViewById(R.id.more_container);
        moreContainer.setOnClickListener(this);
        hostTagLayout = findViewById(R.id.topic_flow_layout);
        flowController = new TopicFlowController();
        // Registers this view as the controller's TopicFlowListener; handleItemClick below is the
        // method from that interface.
        flowController.listener = this;
    }

    @Override
    public final void handleItemClick(View view, int position) {
        // The range check runs before the debounce, so an out-of-range position neither acts nor
        // stamps lastClickTime.
        if (position < 0 || position >= topicVideos.size()) return;
        if (CommonsSDK.isWithinDebounce(lastClickTime)) return;
        // Stamped before the null check below, so a tap on a null entry still starts a new
        // debounce window.
        lastClickTime = System.currentTimeMillis();
        TopicVideoInfo topicVideo = topicVideos.get(position);
        int viewId = view.getId();

        if (topicVideo == null) {
            return;
        }
        if (viewId == R.id.topic_check_status_iv) {
            // Toggle: only a current value of 1 becomes 0; 0 or any other value becomes 1.
            final int status = 1 == topicVideo.subscribeStatus ? 0 : 1;
            // The request, the loading indicator and its dismissal all need a BaseActivity host;
            // with any other Context no request is sent, but the report below still runs.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoading2();
                TopicDataController.updateSubscribeStatus(topicVideo.topicId, status, new AsyncActionCallback() {
                    // The result is not inspected and the local list is not changed here; hiding
                    // the loader is posted to the activity's mainHandler, so it runs on that
                    // handler's thread wherever onResult is called from.
                    @Override
                    public final void onResult(final int result, final Object object) {
                        ((BaseActivity) context).mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // The post can run after the activity has finished or been
                                // destroyed, so the loader is only hidden on a live activity.
                                if (!isActivityAlive()) return;
                                ((BaseActivity) context).hideLoading2();
                            }
                        });
                    }
                });
            }
            // Reporting runs right after the request is sent, without waiting for its result, and
            // needs cardData to pick the codes.
            if (null == cardData) return;
            int videoAction = 0, topicAction = 0, tagAction = 1;
            // Example: on a 1047 card with subscribeStatus 1, status becomes 0, so the report is
            // tag 2, video 204, topic 202; an unmapped type reports tag 1, video 0, topic 0.
            switch (cardData.type) {
                case 1047:
                    videoAction = status == 1 ? 203 : 204;
                    topicAction = 202;
                    tagAction = 2;
                    break;
                case 1050:
                    tagAction = 1;
                    videoAction = status == 1 ? 103 : 104;
                    break;
                case 1051:
                    videoAction = status == 1 ? 203 : 204;
                    topicAction = 201;
                    tagAction = 2;
                    break;
            }
            TopicUtil.reportAction(tagAction, videoAction, topicVideo.topicId, "0", topicAction, 0, "0");
        } else if (viewId == R.id.topic_content_tv) {
            // The detail page style is 1 only for a 1050 card and 2 otherwise, including when
            // cardData is null.
            int livestyle = null == cardData ? 2 : cardData.type == 1050 ? 1 : 2;
            CalvaTraClient.getInstance().liveInterface.openTopicDetail(context, topicVideo.topicId, topicVideo.topicName, (byte) livestyle);
            // Navigation has already happened, so only the report is skipped without cardData.
            // Codes as tag/video/topic: 1047 gives 2/202/202, 1050 gives 1/102/0, 1051 gives
            // 2/202/201.
            if (null == cardData) return;
            int videoAction = 0, topicAction = 0, tagAction = 1;
            switch (cardData.type) {
                case 1047:
                    videoAction = 202;
                    topicAction = 202;
                    tagAction = 2;
                    break;
                case 1050:
                    tagAction = 1;
                    videoAction = 102;
                    break;
                case 1051:
                    videoAction = 202;
                    topicAction = 201;
                    tagAction = 2;
                    break;
            }
            TopicUtil.reportAction(tagAction, videoAction, topicVideo.topicId, "0", topicAction, 0, "0");
        }
    }

    @Override
    public void onClick(View v) {
        // Only moreContainer uses this listener; without cardData the tap is ignored and does not
        // touch the debounce timestamp.
        if (v == null || cardData == null) {
            return;
        }
        if (CommonsSDK.isWithinDebounce(lastClickTime)) return;
        lastClickTime = System.currentTimeMillis();
        // The item list style is 1 for a 1050 card and 2 for every other type.
        if (cardData.type == 1050) {
            CalvaTraClient.getInstance().liveInterface.openTopicItemList(context, 1);
        } else {
            CalvaTraClient.getInstance().liveInterface.openTopicItemList(context, 2);
        }

        // One report covers all shown topics using the string from TopicUtil.getTopicIds; an empty
        // result skips the report but not the navigation above.
        String topicIds = TopicUtil.getTopicIds(topicVideos);
        if (!TextUtils.isEmpty(topicIds)) {
            int videoAction = 0, topicAction = 0, tagAction = 1;
            switch (cardData.type) {
                case 1047:
                    videoAction = 205;
                    topicAction = 202;
                    tagAction = 2;
                    break;
                case 1050:
                    tagAction = 1;
                    videoAction = 105;
                    break;
                case 1051:
                    videoAction = 205;
                    topicAction = 201;
                    tagAction = 2;
                    break;
            }
            TopicUtil.reportAction(tagAction, videoAction, topicIds, "0", topicAction, 0, "0");
        }
    }

    private boolean isActivityAlive() {
        return !((BaseActivity)context).isFinishing() && !(((BaseActivity)context).isDestroyed());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so subscription events are only delivered
        // while the view is attached, and the bus does not keep a detached view registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread, so the list and layout can
     * be updated directly.
     */
    public void onEventMainThread(TopicSubscribeEvent event) {
        // Checked before the event itself; only a BaseActivity host is checked for liveness.
        if (context instanceof BaseActivity && !isActivityAlive()) return;

        if (event == null || topicVideos.isEmpty()) return;
        String id = event.topicId;
        if (TextUtils.isEmpty(id)) return;

        int targetStatus = event.status;
        // Only the first entry with a matching topicId is updated; the whole list is then redrawn
        // once and the loop stops.
        for (int i = 0 ; i < topicVideos.size(); i++) {
            TopicVideoInfo info = topicVideos.get(i);
            if (info == null) continue;
            if (TextUtils.equals(id, info.topicId)) {
                info.subscribeStatus = targetStatus;
                if (flowController != null) {
                    flowController.refreshTopics(topicVideos, hostTagLayout, context);
                }
                break;
            }
        }
    }
}
