package com.cmcm.cmlive.activity.adapter;

import com.cmcm.live.utils.GotoStaticUtil;

/**
 * Where a push notification that names its target page leads: that page of the app. A push is
 * none of the sources the pages report, so it has no source (going live then counts it as 0).
 */
public class NotificationAdapter implements GotoPage {
    private final int pageId;

    public NotificationAdapter(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        return pageId > 0 ? GotoStaticUtil.TYPE.INNER : GotoStaticUtil.TYPE.ERROR;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return null;
    }
}
