/*
 * On result code 1, reads the parcelable under result_data and passes it nowhere; other codes are
 * dropped.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DataControllerItemIgnoreReceiver
   extends ResultReceiver
{
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     // A code-1 result needs a non-null bundle, since it is read unchecked.
     if (resultCode == 1) {
         resultData.getParcelable("result_data");
     }
 }
  
   protected DataControllerItemIgnoreReceiver()
 {
     super((Handler)null);
 }
}
