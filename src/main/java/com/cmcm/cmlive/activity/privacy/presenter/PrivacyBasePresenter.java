/*
 * Callback contracts that privacy models use to report results back to presenters: one for a
 * settings screen that reports by index, one for a user list that reports by string id.
 */
package com.cmcm.cmlive.activity.privacy.presenter;

public interface PrivacyBasePresenter {

    public interface onPrivacySettingListener<T> {
        public void onSettingSaved(int index, T t);

        public void onSettingUpdated(int index, T t);

        public void onSettingFailed();
    }

    public interface onPrivacyListUpdateListener<T, K> {
        public void onItemAdded(String status, T t);

        public void onItemRemoved(String binding, T t);

        public void onItemUpdated(String id, K t);

        public void onLoadEmpty();

        public void onLoadFailed();
    }
}
