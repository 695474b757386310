/*
 * Delivers a user-info lookup to a weakly held DataControllCb, with database fixed at 4 whatever
 * the caller does, and the rid echoed back. Code 1 passes the UserInfo under result_data; other
 * codes pass null. A collected or null reference drops the result.
 */
package com.cmcm.letter.data;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class DataControllerUserInfoReceiver
    extends ResultReceiver
{
 final DataController controller;
 final WeakReference reference;
 final int database;
 final String rid;
  
   public DataControllerUserInfoReceiver(DataController controller, final WeakReference reference, final String rid)
 {
   super(null);
   this.controller = controller;
   this.reference = reference;
   this.database = 4;
   this.rid = rid;
 }
  
   @Override
   protected void onReceiveResult(int resultCode, Bundle resultData)
 {
     super.onReceiveResult(resultCode, resultData);
     if (resultCode == 1)
   {
         UserInfo userInfo = resultData.getParcelable("result_data");
         if (this.reference != null && this.reference.get() != null) {
             ((DataControllCb)this.reference.get()).onUserInfoUpdated(this.database, userInfo, this.rid);
         }
         // Returning here keeps the failure path below from also calling back.
         return;
   }
     if (this.reference != null && this.reference.get() != null) {
         ((DataControllCb)this.reference.get()).onUserInfoUpdated(this.database, null, this.rid);
     }
 }
}
