/*
 * Launch screen that prepares settings and then hands over to DrawerActivity. onCreate binds to
 * the in-app billing service; once it connects, or straight away if binding fails,
 * InitializeSettingsTask writes default settings in the background. When the version is not pro
 * and the service is bound, the task also records an existing purchase as "pro" in the
 * preferences. Back on the main thread it shows the weight-unit dialog on a first start, or else
 * opens DrawerActivity and finishes. refresh, the IRefreshable callback handed to that dialog,
 * opens DrawerActivity as well. The class also holds the extra keys that other activities use to
 * pass data.
 */
package com.taldator.GymLogCore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.taldator.GymLogCore.Billing.Billing;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.View.IRefreshable;
import com.taldator.GymLogCore.View.WeightChooseDialog;
import com.redyApps.redyGymLog.R;

public class StartActivity extends BaseActivity implements IRefreshable {
    private ISettingRepository settingRepository;
    private IVersion version;
    /**
     * Set when the billing service connects and cleared when it disconnects; while it is null the
     * purchase check is skipped and onDestroy does not unbind.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Keys for intent extras and saved instance state that ShareActivity also uses; changing them
     * affects every activity that reads them.
     */
    public final static String EKSTRA_MESSAGE = "TRÅLÅLÅ";
    public final static String EKSTRA_MESSAGE_2 = "TRÅLÅLÅ2";
    public final static String EDIT_MODE = "EditMode";
    public final static String FRAGMENT_ID = "FragmentID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        //Initialize
        RepositoriesFactory repositoriesFactory = getRepositoriesFactory();
        settingRepository = repositoriesFactory.createSettingRepository();
        version = VersionFactory.CreateVersion(this);

        getSupportActionBar().setTitle("");

        //Checks
        bindToInAppBillingService();
    }

    /**
     * The startup checks run from onServiceConnected, so they wait for the binder. If bindService
     * returns false, no callback will arrive, so the checks run at once with mService still null.
     */
    private void bindToInAppBillingService () {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);

                runStartupChecks();

            }
        };

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires on newer
        // Android versions.
        serviceIntent.setPackage("com.android.vending");

        boolean result = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        if (!result) {
            runStartupChecks();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void runStartupChecks() {
        Log.i(StartActivity.class.getName(), "Starting...");
        new InitializeSettingsTask().execute();
    }

    /**
     * The dialog is needed only while weight_unit is missing. If the activity is already
     * finishing, a dialog cannot be shown, so weight_unit is saved as "0" directly instead.
     */
    private void showWeightChooseDialog() {
        Log.i(StartActivity.class.getName(), "Startup done.");

        if (settingRepository.getSetting("weight_unit") == null) {
            WeightChooseDialog weightChooseDialog = new WeightChooseDialog(this, settingRepository, this);

            if (this.isFinishing()) {
                Setting weightUnitSetting = settingRepository.getSetting("weight_unit");

                if (weightUnitSetting == null) {
                    weightUnitSetting = new Setting();
                }


                weightUnitSetting.setKey("weight_unit");
                weightUnitSetting.setValue("0");
                settingRepository.save(weightUnitSetting);
            }
            else {
                weightChooseDialog.show();
            }
        }
        else {
            StartNextActivity();
        }
    }

    /**
     * finish removes this screen, so back from DrawerActivity does not return to it.
     */
    private void StartNextActivity () {
        Log.i(StartActivity.class.getName(), "Start drawer activity");
        Intent intent = new Intent(this, DrawerActivity.class);

        startActivity(intent);
        finish();
    }

    @Override
    public void refresh() {
        StartNextActivity();
    }

    /**
     * Reads weight_unit, which initSettings never writes, so this stays true until the dialog or
     * the finishing path saves a value.
     */
    private boolean isFirstStart() {
        return settingRepository.getSetting("weight_unit") == null;
    }

    /**
     * Each default is written only when its key is absent, so values the user has changed survive
     * every launch.
     */
    private void initSettings() {
        if (settingRepository.getSetting("keep_screen_on") == null) {
            Setting setting = new Setting();
            setting.setKey("keep_screen_on");
            setting.setValue("0");
            settingRepository.save(setting);
        }

        if (settingRepository.getSetting("timer_alert") == null) {
            Setting setting = new Setting();
            setting.setKey("timer_alert");
            setting.setValue("3");
            settingRepository.save(setting);
        }

        if (settingRepository.getSetting("Notification") == null) {
            Setting setting = new Setting();
            setting.setKey("Notification");
            setting.setValue("1");
            settingRepository.save(setting);
        }

        if (settingRepository.getSetting("personal_best_measurement") == null) {
            Setting setting = new Setting();
            setting.setKey("personal_best_measurement");
            setting.setValue("0");
            settingRepository.save(setting);
        }

        if (settingRepository.getSetting("android_wear_enabled") == null) {
            Setting setting = new Setting();
            setting.setKey("android_wear_enabled");
            setting.setValue("1");
            settingRepository.save(setting);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unbinds only while a service is connected; mService is null if binding failed or the
            // service disconnected.
            if (mService != null)
                unbindService(mServiceConn);
        }
        catch (Exception e) {
        }

    }

    private class InitializeSettingsTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        boolean firstStart = false;

        @Override
        protected void onPreExecute() {
            // The loading view stays visible during the background work and is hidden again in
            // onPostExecute.
            View loadingLayout = findViewById(R.id.loading);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                initSettings();

                firstStart = isFirstStart();

                // The purchase is checked only for a non-pro version with a bound service; a
                // purchase found sets the "version" preference to "pro".
                if (!version.isProVersion() && mService != null) {
                    Billing billing = new Billing(StartActivity.this, mService);

                    if (billing.hasPurchase()) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("version", "pro");
                        editor.commit();

                        Log.d(StartActivity.class.getName(), "Purchase registered.");
                    }
                }
            }
            catch (Exception e) {
                // Any error is only logged and the task still returns true, so startup always goes
                // on to the dialog or the next activity.
                Log.e(StartActivity.class.getName(), "Error initializing: " + e.getMessage());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (firstStart) {
                showWeightChooseDialog();
            }
            else {
                StartNextActivity();
            }

            View loadingLayout = findViewById(R.id.loading);
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
