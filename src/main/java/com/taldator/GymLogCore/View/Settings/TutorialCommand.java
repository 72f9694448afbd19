/*
 * Deletes the settings showcase_1 to showcase_5 from the repository, then shows a long toast with
 * the tutorial_will_run_again string. It does not refresh the settings list.
 */
package com.taldator.GymLogCore.View.Settings;

import android.widget.Toast;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.redyApps.redyGymLog.R;

public class TutorialCommand extends SettingCommand {

    private ISettingRepository settingRepository;

    public TutorialCommand(SettingsFragment settingsFragment, ISettingRepository settingRepository) {

        super(settingsFragment);
        this.settingRepository = settingRepository;
    }

    @Override
    public void execute() {
        settingRepository.deleteSetting("showcase_1");
        settingRepository.deleteSetting("showcase_2");
        settingRepository.deleteSetting("showcase_3");
        settingRepository.deleteSetting("showcase_4");
        settingRepository.deleteSetting("showcase_5");
        Toast.makeText(activity, activity.getString(R.string.tutorial_will_run_again), Toast.LENGTH_LONG).show();
    }
}
