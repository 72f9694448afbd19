/*
 * Shows the WeightChooseDialog built by the settings provider with the repository and fragment;
 * the same dialog instance is shown on every execute.
 */
package com.taldator.GymLogCore.View.Settings;

import com.taldator.GymLogCore.View.WeightChooseDialog;

public class WeightUnitCommand extends SettingCommand {

    private WeightChooseDialog dialog;
    protected WeightUnitCommand(SettingsFragment settingsFragment, WeightChooseDialog dialog) {
        super(settingsFragment);
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        this.dialog.show();
    }
}
