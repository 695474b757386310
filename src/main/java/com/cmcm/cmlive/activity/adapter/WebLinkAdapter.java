package com.cmcm.cmlive.activity.adapter;

import com.cmcm.live.utils.GotoStaticUtil;

/**
 * A web link of the app's site opened in the app: the page that the link's path names.
 */
public class WebLinkAdapter implements GotoPage {
    private final int pageId;

    public WebLinkAdapter(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        return GotoStaticUtil.TYPE.INNER;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return GotoStaticUtil.SOURCE.WEB_LINK;
    }
}
