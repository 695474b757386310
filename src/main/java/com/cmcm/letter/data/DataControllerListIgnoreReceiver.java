/*
 * Accepts a list result and drops it: on result code 1 the parcelable list under result_data is
 * read and not kept.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Ignores the result and does not call super.onReceiveResult.
 */
class DataControllerListIgnoreReceiver
   extends ResultReceiver
{
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     if (resultCode == 1) {
         // A code-1 result must carry a bundle, because it is read without a null check.
         resultData.getParcelableArrayList("result_data");
   }
 }

   protected DataControllerListIgnoreReceiver()
 {
     super((Handler)null);
 }
}
