/*
 * Flips the Android Wear setting each time it runs and mirrors the new state on the settings
 * checkbox.
 */
package com.taldator.GymLogCore.View.Settings;

import android.widget.CheckBox;

import com.taldator.GymLogCore.AppBase;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

public class AndroidWearCommand extends SettingCommand {

    private final ISettingRepository settingRepository;

    public AndroidWearCommand(SettingsFragment settingsFragment, ISettingRepository settingRepository) {
        super(settingsFragment);
        this.settingRepository = settingRepository;
    }

    @Override
    public void execute() {
        // The value is read from the shared in-memory cache. A missing entry counts as enabled, so
        // the first click turns the setting off. Each click flips the boolean and the checkbox,
        // saves the setting and redraws the list.
        Setting current = AppBase.settingCache.get("android_wear_enabled");

        if (current == null) {
            current = new Setting();
            current.setKey("android_wear_enabled");
            current.setBooleanValue(true);
        }

        CheckBox checkBox = activity.findViewById(R.id.settings_checkbox);

        if (current.getBooleanValue()) {
            checkBox.setChecked(false);
            current.setBooleanValue(false);
        } else {
            checkBox.setChecked(true);
            current.setBooleanValue(true);
        }

        settingRepository.save(current);
        settingsFragment.updateListView();
    }
}
