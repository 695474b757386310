/*
 * Passes a conversation list result to onUserListUpdated: the list under result_data on code 1,
 * null otherwise. The callback is used without a null check, so it must be non-null from
 * construction.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class DataControllerUserListUpdateReceiver
    extends ResultReceiver
{
 final DataController controller;
 final DataControllCb callback;
  
   public DataControllerUserListUpdateReceiver(DataController controller, final DataControllCb callback)
 {
   super(null);
   this.controller = controller;
   this.callback = callback;
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     if (resultCode == 1)
   {
         ArrayList list = resultData.getParcelableArrayList("result_data");
         this.callback.onUserListUpdated(list);
         return;
   }
     this.callback.onUserListUpdated(null);
 }
}
