/*
 * Presenter for a privacy settings screen. load and loadSetting show the loading view and hand the
 * work to a PrivacySettingModel, with this presenter as the callback. The onSetting methods then
 * post the results to the main thread before they update the view. updateSetting, removeUser and
 * updatePrivacy skip the model and go straight to the view. destroy clears the shared handler,
 * after which any further results are dropped.
 */
package com.cmcm.cmlive.activity.privacy.presenter;

import android.os.Handler;
import android.os.Looper;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.privacy.bean.UserPrivacyInfo;
import com.cmcm.cmlive.activity.privacy.model.PrivacySettingModel;
import com.cmcm.cmlive.activity.privacy.view.PrivacySettingView;

public class PrivacySettingPresenter implements PrivacyBasePresenter, PrivacyBasePresenter.onPrivacySettingListener<UserPrivacyInfo> {
    public PrivacySettingModel model;
    /**
     * Main-looper handler shared by all callbacks; it is null once destroy has run.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    public PrivacySettingView<UserPrivacyInfo> view;

    public PrivacySettingPresenter(PrivacySettingView<UserPrivacyInfo> _view) {
        this.view = _view;
        this.model = new PrivacySettingModel();
    }

    public final void destroy() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public final void updateSetting(int settingType, boolean on) {
        this.view.setSettingValue(settingType, on);
    }

    public final void removeUser(String binding) {
        this.view.removeUser(binding);
    }

    public final void updatePrivacy(String binding, String type, AsyncActionCallback callback) {
        // The view performs the submit itself and reports back through the given callback, not
        // through this presenter.
        this.view.submitSetting(binding, type, callback);
    }

    /** Loads the user's privacy settings; the view gets them through onPrivacyInfoLoaded. */
    public final void load() {
        this.view.showLoading();
        this.model.loadPrivacyInfo(this);
    }

    public final void loadSetting(int index, String binding, int type) {
        this.view.showLoading();
        // The index identifies the row on screen; once the model reports back, onSettingUpdated
        // removes the row at the index it receives.
        this.model.updatePrivacySwitch(index, binding, type, this);
    }

    @Override
    public final void onSettingSaved(int index, UserPrivacyInfo userPrivacyInfo) {
        final UserPrivacyInfo info = userPrivacyInfo;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacySettingPresenter.this.view.hideLoading();
                    PrivacySettingPresenter.this.view.addItem(info);
                }
            });
        }
    }

    @Override
    public final void onSettingUpdated(final int index, UserPrivacyInfo userPrivacyInfo) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacySettingPresenter.this.view.hideLoading();
                    PrivacySettingPresenter.this.view.removeItemAt(index);
                }
            });
        }
    }

    @Override
    public final void onSettingFailed() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacySettingPresenter.this.view.showError();
                    PrivacySettingPresenter.this.view.hideLoading();
                }
            });
        }
    }
}
