package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Ignores the result and does not call super.onReceiveResult.
 */
class DataController$10
   extends ResultReceiver
{
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     if (resultCode == 1) {
         resultData.getParcelableArrayList("result_data");
   }
 }

   protected DataController$10()
 {
     super((Handler)null);
 }
}
