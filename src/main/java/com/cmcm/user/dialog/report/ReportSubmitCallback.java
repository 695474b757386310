/*
 * Turns a submit result into a presenter call: 1 calls start, and any other result is logged with
 * its payload before calling stop.
 */
package com.cmcm.user.dialog.report;

import com.cm.common.common.AsyncActionCallback;
import com.ralviria.recordlib.service.util.LogHelper;

final class ReportSubmitCallback implements AsyncActionCallback {
    final ReportModel model;
    final ReportContract.Presenter presenter;

    ReportSubmitCallback(ReportModel model, ReportContract.Presenter presenter) {
        this.model = model;
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int result, Object objParam) {
        boolean isSubmitSuccess = result == 1;
        if (isSubmitSuccess) {
            presenter.start();
        } else {
            LogHelper.d("ReportModel", "submit failed result = " + result + ", objParam = " + objParam);
            presenter.stop();
        }
    }
}
