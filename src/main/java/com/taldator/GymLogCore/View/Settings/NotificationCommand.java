/*
 * Writes the opposite of the state given at construction to the Notification setting, mirrors it
 * on the checkbox, saves it and redraws the list.
 */
package com.taldator.GymLogCore.View.Settings;

import android.widget.CheckBox;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

public class NotificationCommand extends SettingCommand {

    /**
     * State captured when the command was built. execute writes "0" when it is true and "1" when
     * it is false, without reading the stored value.
     */
    private boolean current;
    private ISettingRepository settingRepository;

    protected NotificationCommand(SettingsFragment settingsFragment, ISettingRepository settingRepository, boolean current) {
        super(settingsFragment);
        this.settingRepository = settingRepository;
        this.current = current;
    }

    @Override
    public void execute() {
        Setting setting = settingRepository.getSetting("Notification");
        // The key is set in both cases, so a newly created Setting is saved under "Notification".
        if(setting == null) setting = new Setting();

        setting.setKey("Notification");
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
