// Stand-in for the Play billing AIDL IInAppBillingService (not served by the registry): a store that
// owns nothing for anyone and lists no item, so every answer is unpaid and no price is known.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            // Ignores the binder and returns a new local object, unlike the AIDL-generated
            // asInterface, which gives null for a null binder and otherwise a proxy to the remote
            // service.
            return new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unpaid extends Stub {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle b = new Bundle();
                // Every SKU request gets code 4 and no DETAILS_LIST, whereas the Play service
                // lists details of known SKUs.
                b.putInt("RESPONSE_CODE", 4); // item unavailable
                return b;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                return b;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, purchase, PendingIntent.FLAG_IMMUTABLE));
                return b;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                // Fixed answer whatever the token.
                return 8; // item not owned: nothing ever is
            }
        }
    }
}
