/*
 * Drives a paged list of users for a privacy screen. The screen calls loadList, loadMore or
 * updateItem, and the presenter forwards each request to a PrivacyListModel, passing itself as the
 * callback. The model reports back through the onItem and onLoad methods. Each of those callbacks
 * moves onto the main thread through the shared handler before it touches the view. After destroy
 * clears that handler, late model results are dropped instead of reaching a view that may already
 * be gone.
 */
package com.cmcm.cmlive.activity.privacy.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.privacy.bean.PrivacyUserItemInfo;
import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;
import com.cmcm.cmlive.activity.privacy.model.PrivacyListModel;
import com.cmcm.cmlive.activity.privacy.view.PrivacyListView;

public class PrivacyListPresenter implements PrivacyBasePresenter, PrivacyBasePresenter.onPrivacyListUpdateListener<PrivacyUserItemInfo, UserItemInfo> {
    public PrivacyListModel model;
    /**
     * Bound to the main looper so that view calls run on the UI thread, whatever thread the model
     * answers on; it is null after destroy, and every callback checks for that.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    public PrivacyListView<PrivacyUserItemInfo, UserItemInfo> view;

    public PrivacyListPresenter(PrivacyListView<PrivacyUserItemInfo, UserItemInfo> _view) {
        this.view = _view;
        this.model = new PrivacyListModel();
    }

    /**
     * Call when the screen goes away: pending posts are removed and the handler is nulled, so both
     * queued and later model results are silently skipped.
     */
    public final void destroy() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public final void loadList(String binding) {
        this.view.showLoading();
        // The first load always asks for page 1; the loading view shown here is hidden again by
        // the added, updated, empty or failed callbacks.
        this.model.loadUserList(1, binding, this);
    }

    /** The next page of the list; the list stays on screen, so no loading view. */
    public final void loadMore(String binding, int page) {
        this.model.loadUserList(page, binding, this);
    }

    /**
     * A tap on a user flips their privacy state: a hidden user is taken off the invisibility list
     * (optype 2), any other is put on it (optype 1). The row updates when the server confirms.
     */
    public final void updateItem(String binding, UserItemInfo item) {
        if (item == null) {
            return;
        }
        this.model.updateUserPrivacy(item.isHidden() ? 2 : 1, binding, item, this);
    }

    /**
     * Hides the loading view before setting the refresh state, so the two indicators are not shown
     * together.
     */
    public final void showRefreshing(boolean refreshing) {
        this.view.hideLoading();
        this.view.setRefreshing(refreshing);
    }

    @Override
    public final void onItemAdded(final String id, PrivacyUserItemInfo info) {
        final PrivacyUserItemInfo itemInfo = info;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacyListPresenter.this.view.hideLoading();
                    if (!TextUtils.isEmpty(id)) {
                        if (!TextUtils.equals(id, "friends")) {
                            TextUtils.equals(id, "fans");
                        }
                        PrivacyListPresenter.this.view.addItem(itemInfo);
                    }
                }
            });
        }
    }

    @Override
    public final void onItemUpdated(final String id, UserItemInfo info) {
        final UserItemInfo userItemInfo = info;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacyListPresenter.this.view.hideLoading();
                    PrivacyListPresenter.this.view.updateItem(id, userItemInfo);
                }
            });
        }
    }

    @Override
    public final void onItemRemoved(String binding, final PrivacyUserItemInfo userItemInfo) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacyListPresenter.this.view.removeItem(userItemInfo);
                }
            });
        }
    }

    @Override
    public final void onLoadEmpty() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacyListPresenter.this.view.hideLoading();
                    PrivacyListPresenter.this.view.showEmpty();
                }
            });
        }
    }

    @Override
    public final void onLoadFailed() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PrivacyListPresenter.this.view.hideLoading();
                    PrivacyListPresenter.this.view.showError();
                }
            });
        }
    }
}
