/*
 * A handler-less result receiver. Only when a callback is set and the result code is 1 does it
 * parse the string under result_data with DataExchangeUtil.parseList.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DataControllerParsedListDiscardReceiver
   extends ResultReceiver
{
   DataControllCb callback;
  
   protected DataControllerParsedListDiscardReceiver()
 {
     super((Handler)null);
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     if ((this.callback != null) && 
         (resultCode == 1))
   {
         String str = resultData.getString("result_data");
         DataExchangeUtil.parseList(str);
   }
 }
}
