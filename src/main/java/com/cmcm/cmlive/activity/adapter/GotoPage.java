package com.cmcm.cmlive.activity.adapter;

import com.cmcm.live.utils.GotoStaticUtil;

/**
 * Where a link, a banner, a letter or a notification leads: inside the app (to the page of
 * {@link #getPageId()}: 1 going live, 5 a profile, 6 a video, 7 a web page, 11 the live list...),
 * outside it, or nowhere; and where the jump comes from, for the page's report.
 */
public interface GotoPage {
    GotoStaticUtil.TYPE getType();

    int getPageId();

    GotoStaticUtil.SOURCE getSource();
}
