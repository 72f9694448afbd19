/*
 * Application subclass whose onCreate only runs the default platform setup.
 */
package com.taldator.GymLogCore;

import android.app.Application;

public class AppBaseWear extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
