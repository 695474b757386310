/*
 * Carries an audience entry with a changed follow relation, plus its page type, for posting on
 * EventBus.
 */
package com.cmcm.cmlive.activity.audience;

import com.cmcm.cmlive.activity.audience.model.bean.AudienceBeanDetail;

public class AudienceFollowEvent {
    public AudienceBeanDetail detail;
    public int pageType;

    public AudienceFollowEvent(AudienceBeanDetail detail, int pageType) {
        this.detail = detail;
        this.pageType = pageType;
    }
}
