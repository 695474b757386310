/*
 * Calls the fragment's result handler whenever a result is sent, ignoring the code and bundle
 * passed in.
 */
package com.torrovex.cmvideo.chat.activity;

import android.os.Bundle;
import android.os.ResultReceiver;

class UpliveResultReceiver extends ResultReceiver {
    final ChatFraUplive fragment;

    UpliveResultReceiver(ChatFraUplive chatFraUplive) {
        // A null Handler makes ResultReceiver run onReceiveResult on whatever thread delivers the
        // result, not on the main thread.
        super(null);
        this.fragment = chatFraUplive;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle bundle) {
        super.onReceiveResult(resultCode, bundle);
        this.fragment.handleResultReceived();
    }
}
