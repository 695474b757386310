/*
 * Delivers an unread-message load to a weakly held DataControllCb, always with the database fixed
 * at construction. Code 1 passes the parcelable list under result_data; any other code passes
 * null. A null reference, or one whose target was collected, drops the result, so a pending
 * request does not keep its owner alive.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DataControllerUnreadMsgsReceiver
    extends ResultReceiver
{
 final DataController controller;
 final WeakReference reference;
 final int database;
  
 public DataControllerUnreadMsgsReceiver(DataController controller, final WeakReference reference, final int database)
  {
    super(null);
    this.controller = controller;
    this.reference = reference;
    this.database = database;
  }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     super.onReceiveResult(resultCode, resultData);
     if (resultCode == 1)
   {
         ArrayList list = resultData.getParcelableArrayList("result_data");
         if (this.reference != null && this.reference.get() != null) {
             ((DataControllCb)this.reference.get()).onUnreadMsgsLoaded(this.database, list);
         }
         // Returning here keeps the null delivery below from also running, so the callback hears
         // exactly once.
         return;
   }
     if (this.reference != null && this.reference.get() != null) {
         ((DataControllCb)this.reference.get()).onUnreadMsgsLoaded(this.database, null);
     }
 }
}
