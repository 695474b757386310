/*
 * A single-method callback, registered through CalvaTraLiveInterface.setTermConfirmCallback, whose
 * onConfirm carries no data.
 */
package com.cmcm.livesdk;

public interface OnTermConfirmCallback {

    void onConfirm();
}
