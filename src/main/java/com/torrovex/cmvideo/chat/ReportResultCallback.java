/*
 * Takes the result of the level-upgrade request sent in guide state 3 and appends its text to a
 * string; a null result throws.
 */
package com.torrovex.cmvideo.chat;

import com.cm.common.common.AsyncActionCallback;

final class ReportResultCallback implements AsyncActionCallback {
    ReportResultCallback(FirstGuideInARManager manager) {
    }

    @Override
    public final void onResult(int status, final Object object) {
        new StringBuilder("report net").append(object.toString());

    }
}
