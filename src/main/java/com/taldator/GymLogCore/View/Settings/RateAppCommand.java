/*
 * Logs an analytics event, then opens the app's store page with an ACTION_VIEW intent. The system
 * picks which app handles the link.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.Intent;
import android.net.Uri;

import com.taldator.GymLogCore.Misc.Analytics;

public class RateAppCommand extends SettingCommand {

    protected RateAppCommand(SettingsFragment settingsFragment) {
        super(settingsFragment);
    }

    @Override
    public void execute() {
        Analytics.logEvent(activity, "rate this app", "clicked", 0L);
        String url = "https://play.google.com/store/apps/details?id=com.redyApps.redyGymLog";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }
}
