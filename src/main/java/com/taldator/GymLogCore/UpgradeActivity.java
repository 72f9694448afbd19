/*
 * Sells the pro upgrade through the Play in-app billing service. On create it hides the upgrade
 * button behind a progress bar and binds to the billing service. Once connected, it builds a
 * Billing helper and fetches the product's price on a background task, then shows the price and
 * reveals the button. The button runs a second background task that launches the purchase flow
 * with request code 1001, and a result whose product id matches the active product stores "pro" in
 * the default preferences and closes the activity.
 */
package com.taldator.GymLogCore;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.taldator.GymLogCore.Billing.Billing;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.View.ExerciseStatsFragment;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpgradeActivity extends BaseActivity {
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private Billing billing;
    private String activeSku;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        setUpgradeButtonInVisible();

        // Captured once here; isPurchaseResultValid compares the returned purchase's productId
        // against this value.
        activeSku = Setting.getProductId();

        setTitle(getString(R.string.upgrade_to_pro));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Bind to the interface
        bindToInAppBillingService();
    }

    private void bindToInAppBillingService(){
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // mService and billing are set only here, and the upgrade button becomes visible
                // only after the UpdatePriceTask started here finishes, so billing is already set
                // when StartPurchaseTask runs from the button.
                mService = IInAppBillingService.Stub.asInterface(service);
                billing = new Billing(UpgradeActivity.this, mService);

                new UpdatePriceTask().execute();
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Queries the single product id with billing API version 3 and item type "inapp". A nonzero
     * RESPONSE_CODE becomes an exception; otherwise the first DETAILS_LIST entry is parsed as JSON
     * and its "price" string returned. It makes a service call, so it runs from UpdatePriceTask
     * off the main thread.
     */
    private String getPrice() throws Exception{
        ArrayList<String> skuList = new ArrayList<>();

        skuList.add(Setting.getProductId());

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response != 0) {
            throw new Exception("Error getting price. Code: " + response);
        }

        String thisResponse = skuDetails.getStringArrayList("DETAILS_LIST").get(0);
        JSONObject object = new JSONObject(thisResponse);
        return object.getString("price");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code passed by StartPurchaseTask, and -1 is Activity.RESULT_OK;
        // any other result leaves the activity open.
        if(requestCode == 1001 && resultCode == -1 && isPurchaseResultValid(data)){
            registerPurchaseAndClose();
        }
    }

    private boolean isPurchaseResultValid(Intent data){
        if(data == null || data.getExtras() == null){
            return false;
        }

        Object responseCode = data.getExtras().get("RESPONSE_CODE");
        // A missing RESPONSE_CODE is accepted, but a present one must be a Number equal to 0, so a
        // non-numeric value rejects the result.
        if(responseCode != null && (!(responseCode instanceof Number) || ((Number) responseCode).intValue() != 0)){
            return false;
        }

        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if(purchaseData == null){
            return false;
        }

        try {
            JSONObject purchase = new JSONObject(purchaseData);
            // optString yields "" when productId is absent, which never equals a non-null
            // activeSku; malformed JSON also rejects.
            return activeSku != null && activeSku.equals(purchase.optString("productId"));
        } catch (Exception e){
            return false;
        }
    }

    public void upgrade(View v){
        new StartPurchaseTask().execute();
    }

    public void onPriceClick(View v){
    }

    private void registerPurchaseAndClose(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version", "pro");
        // commit writes synchronously, so the "pro" value is stored before the activity finishes.
        editor.commit();

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears this static flag on every destroy, whatever the purchase outcome.
        ExerciseStatsFragment.isUpgradeActivityLaunched = false;

        try{
            // Unbinds only when a connection was made; exceptions from unbinding are caught and
            // dropped.
            if(mService != null) {
                unbindService(mServiceConn);
            }
        }
        catch(Exception ex){
        }
    }

    private void setUpgradeButtonVisible(){
        findViewById(R.id.upgrade).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private void setUpgradeButtonInVisible(){
        findViewById(R.id.upgrade).setVisibility(View.GONE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }


    private class UpdatePriceTask extends AsyncTask<String, Void, String>{

        String error = null;
        @Override
        protected String doInBackground(String... params) {
            try {
                return getPrice();
            }catch (Exception e){
                error = e.getMessage();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if(error != null){
                Log.e(StartActivity.class.getName(), error);
            }

            TextView priceText = findViewById(R.id.price_text);
            priceText.setTypeface(priceText.getTypeface(), Typeface.ITALIC);
            priceText.setText(result);

            setUpgradeButtonVisible();
        }
    }

    private class StartPurchaseTask extends AsyncTask<String, Void, PendingIntent>{

        String error = null;

        @Override
        protected PendingIntent doInBackground(String... params) {
            try {
                PendingIntent purchaseIntent = null;

                //Removes test purchase (but does not remove real purchase made on phone.)
                if(Setting.getVersion() == Setting.Version.BILLING_TEST && billing.hasPurchase()) {
                        billing.consumePurchase();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UpgradeActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("version", "");
                    editor.commit();
                }
                else {
                    purchaseIntent = billing.startPurchase();
                }

                return purchaseIntent;
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PendingIntent purchaseIntent) {
            // error is set only when an exception occurred, and then purchaseIntent is null, so a
            // failure shows a toast and launches nothing.
            if(error != null) {
                Toast.makeText(UpgradeActivity.this, error, Toast.LENGTH_LONG).show();
                Log.e(StartActivity.class.getName(), "Error starting purchase: " + error);
            }

            if (purchaseIntent != null) {
                try {
                    // Request code 1001 routes the outcome to onActivityResult; the empty Intent
                    // and zero flag values add nothing to the sent intent.
                    startIntentSenderForResult(purchaseIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                } catch (IntentSender.SendIntentException e) {
                    Toast.makeText(UpgradeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
