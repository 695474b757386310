/*
 * A handler-less result receiver. On code 1 it reads the parcelable list under result_data, and
 * nothing reaches any caller.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DataControllerListDiscardReceiver
   extends ResultReceiver
{
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     super.onReceiveResult(resultCode, resultData);
     if (resultCode == 1)
   {
         resultData.getParcelableArrayList("result_data");
     }
 }

   protected DataControllerListDiscardReceiver()
 {
     super((Handler)null);
 }
}
