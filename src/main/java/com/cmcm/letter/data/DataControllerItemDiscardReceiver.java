/*
 * A handler-less result receiver. Only on code 1 with its package-visible callback set does it
 * read the parcelable under result_data; no callback method is called.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DataControllerItemDiscardReceiver
   extends ResultReceiver
{
   DataControllCb callback;
  
   protected DataControllerItemDiscardReceiver()
 {
     super((Handler)null);
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     super.onReceiveResult(resultCode, resultData);
     if ((resultCode == 1) && (this.callback != null)) {
         resultData.getParcelable("result_data");
     }
 }
}
