// Stand-in for Google Play's in-app billing service interface (IInAppBillingService, the AIDL
// interface that the store's "InAppBillingService.BIND" service hands out). Billing can't be had
// here, so the service that asInterface gives answers unpaid: every buy request is refused with
// response 3 (billing unavailable) and no purchase intent; no purchase is ever owned.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub extends android.os.Binder implements IInAppBillingService {
        static final int RESULT_BILLING_UNAVAILABLE = 3;

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class Unpaid extends Stub {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return result;
        }
    }
}
