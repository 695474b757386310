/*
 * Generic marker type for audience list models; it declares no methods.
 */
package com.cmcm.cmlive.activity.audience.model;

public interface AudienceCommonModel<T> {
}
