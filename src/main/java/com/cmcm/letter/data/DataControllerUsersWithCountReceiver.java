/*
 * Parses a user list that arrives as a string and hands it on with the key and count fixed at
 * construction. On code 1 the result_data string goes through DataExchangeUtil.parseList; other
 * codes pass a null list. A null callback ignores every result.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;

public class DataControllerUsersWithCountReceiver
    extends ResultReceiver
{
 final DataController controller;
 final DataControllCb callback;
 final int key;
 final int count;
  
 public DataControllerUsersWithCountReceiver(DataController controller, final DataControllCb callback, final int key, final int count)
 {
   super(null);
   this.controller = controller;
   this.callback = callback;
   this.key = key;
   this.count = count;
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     if (this.callback != null)
   {
         if (resultCode == 1)
     {
             String str = resultData.getString("result_data");
             ArrayList list = DataExchangeUtil.parseList(str);
             this.callback.onUsersLoadedWithCount(this.key, this.count, list);
     }
     else
     {
             this.callback.onUsersLoadedWithCount(this.key, this.count, null);
     }
   }
 }
}
