/*
 * Picks background drawables for video classes and topics by cycling through two resource arrays,
 * and sends the video topic request through HttpManager.
 */
package com.torrovex.cmvideo.chat.util;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.request.param.VideoTopicRequest;

public class VideoTopicUtil {
    /**
     * Both arrays are loaded once, when the class is first used, and every later call reuses them.
     */
    private static  TypedArray classColors = ApplicationDelegate.getContext().getResources().obtainTypedArray(R.array.video_class_color);
    private static TypedArray topicColors = ApplicationDelegate.getContext().getResources().obtainTypedArray(R.array.video_topic_color);
    public static Drawable getClassColor(int pos) {
        int len = classColors.length();
        // The index wraps around: with 4 entries, position 6 gives entry 2.
        return classColors.getDrawable(pos % len);
    }

    public static Drawable getTopicColor(String id) {
        int pos = 0;
        try {
            // A non-numeric id leaves pos at 0, so it gets the first topic colour.
            pos = Integer.parseInt(id);
        } catch (Exception e) {
        }

        int len = topicColors.length();
        return topicColors.getDrawable(pos % len);
    }

    public static void requestVideoTopics(boolean isAll, AsyncActionCallback callback) {
        VideoTopicRequest request = new VideoTopicRequest(isAll, callback);
        HttpManager.getInstance().sendRequest(request);
    }
}
