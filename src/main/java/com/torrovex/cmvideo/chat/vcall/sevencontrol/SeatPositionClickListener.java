/*
 * Tap handler for one seat in the position dialog that asks the server to lock or unlock that
 * seat. It marks the control linkBusy, sends the flipped closeUser value for its index, and closes
 * the dialog at once without waiting for the reply. The reply is handled on uiHandler: it clears
 * linkBusy and, on success, stores the server's state on the seat.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenControlPositionMessage;

class SeatPositionClickListener implements View.OnClickListener {
    final int index;
    final SevenVcallHostControl host;

    SeatPositionClickListener(SevenVcallHostControl host, int index) {
        this.host = host;
        this.index = index;
    }

    public void onClick(View v) {
        this.host.linkBusy = true;
        AsyncActionCallback callback = new AsyncActionCallback() {
            public final void onResult(final int result, final Object data) {
                host.uiHandler.post(new Runnable() {
                    public void run() {
                        // linkBusy is cleared on every reply, whatever its code.
                        host.linkBusy = false;
                        // A code other than 1, or empty data, shows no toast; only a parsed reply
                        // whose own result is not 1 shows the failure message.
                        if (result == 1 && data != null) {
                            SevenControlPositionMessage.Result result = (SevenControlPositionMessage.Result) data;
                            if (result != null && result.result == 1) {
                                // The report gets 2 when the seat is now closed (curPosition true)
                                // and 1 when it is open. The seat takes curPosition from the
                                // server, not the requested value.
                                LiveCommonReport.reportSingleClick(32, 1, host.vcallId, result.curPosition ? 2 : 1);
                                host.seatDataList.get(index).setCloseUser(result.curPosition);
                                return;
                            }

                            ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_host_position_faild), 0);
                        }
                    }
                });
            }
        };
        // ask the server to flip the locked state of this seat
        HttpManager.getInstance().send(new SevenControlPositionMessage(this.host.vcallId, this.host.vcallState, this.index, !this.host.seatDataList.get(this.index).closeUser, callback));
        // Dismissing right after the send means the dialog is gone before the reply comes, whether
        // or not the change succeeds.
        if (this.host.closePositionDialog != null) {
            this.host.closePositionDialog.dismiss();
        }

    }
}
