/*
 * Display operations common to the privacy list and settings screens, driven by their presenters.
 */
package com.cmcm.cmlive.activity.privacy.view;

public interface PrivacyBaseView<T> {
    void addItem(T item);

    void hideLoading();

    void setRefreshing(boolean refreshing);

    void showError();

    void showLoading();
}
