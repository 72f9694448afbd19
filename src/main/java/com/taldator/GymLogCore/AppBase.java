package com.taldator.GymLogCore;

import android.app.Application;
import android.view.ViewConfiguration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application subclass that keeps a process-wide cache of settings keyed by setting key. It also
 * creates one analytics tracker on demand.
 */
public class AppBase extends Application {
    public static volatile ConcurrentHashMap<String, Setting> settingCache = new ConcurrentHashMap<String, Setting>();

    Tracker mTracker;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    @Override
    public void onCreate() {
        super.onCreate();
        //force overflow menu button to appear, even on phones with hardware buttons
        forceMenuOverflow();
        //load settings into memory
        loadSettings();
    }

    public void loadSettings() {
        //run on separate thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is assigned before the loop fills it, so until the loader finishes it
                // holds only some of the stored settings. A null list, or null entries in it, are
                // skipped. An entry saved meanwhile is newer than the loaded one and is kept.
                settingCache = new ConcurrentHashMap<String, Setting>();

                RepositoriesFactory repositoriesFactory = new RepositoriesFactory(AppBase.this);
                ISettingRepository settingRepository = repositoriesFactory.createSettingRepository();

                List<Setting> settings = settingRepository.getAll();

                if (settings != null) {
                    for (Setting setting : settings) {
                        if (setting != null) {
                            settingCache.putIfAbsent(setting.getKey(), setting);
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Gets the default {@link Tracker} for this {@link android.app.Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // Created on first call only. The method is synchronized, so concurrent callers share one
        // tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            mTracker = analytics.newTracker(PROPERTY_ID);
        }
        return mTracker;
    }


    private void forceMenuOverflow() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);

            // Reflection on a private framework field. Any failure is swallowed, so the device
            // keeps its default menu behaviour.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A cached entry is updated in place through setValue, so holders of that Setting object see
     * the new value. Unknown keys are added as given.
     */
    public static void updateSettingCache(Setting setting) {
        Setting settingFromCache = settingCache.get(setting.getKey());

        if (settingFromCache == null) {
            settingCache.put(setting.getKey(), setting);
        } else {
            settingFromCache.setValue(setting.getValue());
        }
    }
}
