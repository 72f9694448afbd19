/*
 * Writes the opposite of the state given at construction to keep_screen_on, mirrors it on the
 * checkbox, saves it and redraws the list.
 */
package com.taldator.GymLogCore.View.Settings;

import android.widget.CheckBox;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

public class ScreenOnCommand extends SettingCommand {

    /**
     * execute writes "0" when this is true and "1" when it is false, regardless of the value
     * currently stored.
     */
    private boolean current;
    private ISettingRepository settingRepository;

    public ScreenOnCommand(SettingsFragment settingsFragment, boolean current, ISettingRepository settingRepository) {
        super(settingsFragment);
        this.current = current;
        this.settingRepository = settingRepository;
    }

    @Override
    public void execute() {
        Setting setting = settingRepository.getSetting("keep_screen_on");
        // The key is set in both cases, so a newly created Setting is saved under
        // "keep_screen_on".
        if(setting == null) setting = new Setting();

        setting.setKey("keep_screen_on");
        CheckBox checkBox = activity.findViewById(R.id.settings_checkbox);

        if (current) {
            checkBox.setChecked(false);
            setting.setValue("0");
        } else {
            checkBox.setChecked(true);
            setting.setValue("1");
        }

        settingRepository.save(setting);
        settingsFragment.updateListView();
    }
}
