/*
 * Hands a user list to the callback field: result code 1 passes the parcelable list under
 * result_data, and any other code passes null.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * User-list receiver whose callback field is set after construction.
 */
class DataControllerUserListReceiver
    extends ResultReceiver
{
    /**
     * Assigned by the owner after construction, so it can still be null when a result arrives.
     */
    DataControllCb callback;

    protected DataControllerUserListReceiver()
    {
        super((Handler)null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1)
        {
            ArrayList list = resultData.getParcelableArrayList("result_data");
            // On success a null callback is skipped.
            if (this.callback != null) {
                this.callback.onUserListLoaded(list);
            }
            return;
        }
        // This path has no null check, so callback must be set before a result other than 1 is
        // sent.
        this.callback.onUserListLoaded(null);
    }
}
