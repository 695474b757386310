package com.cmcm.cmlive.activity.event;

import com.cmcm.cmlive.activity.OnShareShortVideoListener;
import com.cmcm.cmlive.activity.VideoDataInfo;

/**
 * Posted on EventBus by a card to open the share dialog of the home screen. type 1 shares a
 * capture (captureUrl, or the image of an image feed), 2 a replay and 3 a short video; the
 * listener shows the download progress of a short video being shared.
 */
public class ShareEvent {
    public int type;
    public int shareType;
    public int source;
    public VideoDataInfo videoInfo;
    public String captureUrl;
    public String imageUrl;
    public OnShareShortVideoListener listener;
}
