/*
 * Opens UpgradeActivity from the fragment's activity with an explicit intent; the settings
 * provider adds this row only for non-pro versions.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.Intent;

import com.taldator.GymLogCore.UpgradeActivity;

public class UpgradeCommand extends SettingCommand {
    protected UpgradeCommand(SettingsFragment settingsFragment) {
        super(settingsFragment);
    }

    @Override
    public void execute() {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        activity.startActivity(intent);
    }
}
