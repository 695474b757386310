/*
 * Pairs an action string with a UserItemInfo; PrivacyListFgm.updateItem posts one on EventBus with
 * its list type as the action.
 */
package com.cmcm.cmlive.activity.privacy;

import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;

public class PrivacyUpdateEvent {
    String action;
    UserItemInfo userItem;

    public PrivacyUpdateEvent(String action, UserItemInfo userItem) {
        this.action = action;
        this.userItem = userItem;
    }
}
