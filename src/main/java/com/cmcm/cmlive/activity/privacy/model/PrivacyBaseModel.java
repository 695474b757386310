/*
 * Declares two empty generic interfaces that the privacy setting and list models implement as type
 * markers.
 */
package com.cmcm.cmlive.activity.privacy.model;

public interface PrivacyBaseModel {
    interface PrivacySettingListener<T> {
    }

    interface PrivacyListListener<T, K> {
    }
}
