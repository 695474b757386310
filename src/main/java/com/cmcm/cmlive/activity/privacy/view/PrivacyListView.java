/*
 * Adds row removal, an empty state and in-place updates by id.
 */
package com.cmcm.cmlive.activity.privacy.view;

public interface PrivacyListView<T, K> extends PrivacyBaseView<T> {
    void removeItem(T item);

    void showEmpty();

    void updateItem(String id, K item);
}
