/*
 * Starts UpgradeActivity over the settings screen and changes no setting itself.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.Intent;

import com.taldator.GymLogCore.UpgradeActivity;

public class ClearPremiumCommand extends SettingCommand{

    public ClearPremiumCommand(SettingsFragment settingsFragment){
        super(settingsFragment);
    }

    @Override
    public void execute(){
        Intent intent = new Intent(activity, UpgradeActivity.class);
        activity.startActivity(intent);
    }
}
