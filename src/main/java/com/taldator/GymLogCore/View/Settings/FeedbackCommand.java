package com.taldator.GymLogCore.View.Settings;

import android.content.Intent;
import android.net.Uri;

import com.redyApps.redyGymLog.R;

public class FeedbackCommand extends SettingCommand {

    protected FeedbackCommand(SettingsFragment settingsFragment) {
        super(settingsFragment);
    }

    @Override
    public void execute() {
        // Hands off to the user's mail app with no recipient; the user fills in the address.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(i);
    }
}
