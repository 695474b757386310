package com.cmcm.homepage;

import com.cm.util.PostALGDataUtil;

/**
 * A page that reports what it showed to the recommendation data when asked.
 */
public interface ILiveReportListener {
    void onReport(PostALGDataUtil dataUtil);
}
