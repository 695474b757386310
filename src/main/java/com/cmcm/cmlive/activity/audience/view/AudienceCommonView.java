/*
 * View contract for a tagged audience list with loading, error and refresh controls.
 */
package com.cmcm.cmlive.activity.audience.view;

public interface AudienceCommonView<T> {
    void showLoading();

    void showError();

    void hideLoading();

    void setRefreshEnabled(boolean enabled);

    void showAudienceList(int tag, T data);
}
