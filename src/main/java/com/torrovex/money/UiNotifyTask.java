/*
 * Delivers a status change to payMgr.uiCallback, passing the stored success flag and message with
 * the middle argument always true; uiCallback must be set before run.
 */
package com.torrovex.money;

/**
 * 通知和更新 UI
 */
final class UiNotifyTask implements Runnable {
    final GPPayMgrNew payMgr;
    final boolean succeeded;
    final String message;

    UiNotifyTask(GPPayMgrNew payMgr, boolean succeeded, String message) {
        this.payMgr = payMgr;
        this.succeeded = succeeded;
        this.message = message;
    }

    @Override
    public void run() {
        payMgr.uiCallback.onStatusChanged(
                succeeded,
                true,
                message
        );
    }
}
