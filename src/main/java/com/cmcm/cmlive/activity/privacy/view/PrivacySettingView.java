/*
 * Adds index-based row removal, per-setting toggles, and a submit that answers through an
 * AsyncActionCallback rather than through a presenter.
 */
package com.cmcm.cmlive.activity.privacy.view;

import com.cm.common.common.AsyncActionCallback;

public interface PrivacySettingView<T> extends PrivacyBaseView<T> {
    void removeItemAt(int index);

    void removeUser(String binding);

    void setSettingValue(int settingType, boolean on);

    void submitSetting(String binding, String type, AsyncActionCallback callback);
}
