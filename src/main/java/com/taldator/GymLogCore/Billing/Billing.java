/*
 * Wraps the in-app billing service, version 3, for a single product whose id comes from
 * Setting.getProductId. It checks whether that product is owned, gets a PendingIntent to start
 * buying it, and consumes an owned purchase. A RESPONSE_CODE of 0 means success. hasPurchase and
 * startPurchase throw on any other code.
 */
package com.taldator.GymLogCore.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.taldator.GymLogCore.DomainModel.Setting;

import java.util.ArrayList;

import org.json.JSONObject;

public class Billing {

    private Activity activity;
    private IInAppBillingService mService;

    public Billing(Activity activity, IInAppBillingService iAppBillingService) {
        this.activity = activity;
        this.mService = iAppBillingService;
    }

    public Boolean hasPurchase() throws Exception {

        Bundle ownedItems = getPurchases();
        int response = ownedItems.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            String thisResponse = "";
            // Only the first owned item is checked. An empty list leaves thisResponse empty, so
            // the result is false.
            if (responseList.size() != 0) thisResponse = responseList.get(0);
            
            return responseList.size() != 0 && thisResponse.equals(Setting.getProductId());
        } else {
            throw new Exception("Error code from IAB service: " + response);
        }

    }

    private Bundle getPurchases() throws RemoteException {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(Setting.getProductId());
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        // The null continuation token asks for the first page of owned items only.
        return mService.getPurchases(3, activity.getPackageName(), "inapp", null);
    }

    public PendingIntent startPurchase() throws Exception {
        Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(),
                Setting.getProductId(), "inapp", "");
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        if (response != 0) {
            throw new Exception("Error starting purchase: " + response);
        } else {
            // The caller has to launch this intent itself, for example with
            // startIntentSenderForResult, and the purchase result comes back to that activity.
            return (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
        }

    }

    /**
     * Consumes only the first owned purchase. A non-zero query response returns without doing
     * anything, and an empty purchase list throws IndexOutOfBoundsException.
     */
    public void consumePurchase() throws Exception {

        Bundle purchases = getPurchases();
        int response = purchases.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            String bit = data.get(0);
            JSONObject jsonObject = new JSONObject(bit);
            // Each entry is a purchase JSON string, and its purchaseToken is what the service
            // needs to identify the purchase to consume.
            String token = jsonObject.getString("purchaseToken");
            response = mService.consumePurchase(3, activity.getPackageName(), token);
            if (response != 0) {
                throw new Exception("Could not consume " + token + ". responsecode: " + response);
            }
        }
    }
}
