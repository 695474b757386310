/*
 * Turns a count result into a callback. On code 1 it reads the ints under result_data and
 * request_param and passes them to onCountChanged as key and sub-key. Other codes, or a null
 * callback, do nothing.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DataControllerCountReceiver
   extends ResultReceiver
{
   DataControllCb callback;
  
   protected DataControllerCountReceiver()
 {
     super((Handler)null);
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     super.onReceiveResult(resultCode, resultData);
     if (resultCode == 1)
   {
         int keyValue = resultData.getInt("result_data");
         int subKey = resultData.getInt("request_param");
         resultData.getInt("request_follow");
         if (this.callback != null) {
             this.callback.onCountChanged(keyValue, subKey);
     }
   }
 }
}
