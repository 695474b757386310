/*
 * Passes the boolean under result_data to onEnabledChanged whenever a bundle arrives, whatever the
 * result code. A missing key reads as false. A null bundle or null callback drops the result.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.ResultReceiver;

public class DataControllerEnabledReceiver
    extends ResultReceiver
{
 final DataController controller;
 final DataControllCb callback;
  
   public DataControllerEnabledReceiver(DataController controller, final DataControllCb callback)
 {
   super(null);
   this.controller = controller;
   this.callback = callback;
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     super.onReceiveResult(resultCode, resultData);
     if (resultData != null)
   {
         boolean enabled = resultData.getBoolean("result_data");
         if (this.callback != null) {
             this.callback.onEnabledChanged(enabled);
     }
   }
 }
}
