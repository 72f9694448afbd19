/*
 * Lets the user pick the personal best measurement from a list dialog and stores the choice as the
 * index of the item picked.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

public class PersonalBestMeasurementCommand extends SettingCommand {

    private ISettingRepository settingRepository;

    public PersonalBestMeasurementCommand(SettingsFragment settingsFragment, ISettingRepository settingRepository) {
        super(settingsFragment);
        this.settingRepository = settingRepository;
    }

    @Override
    public void execute() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.personal_best_measurement);
        builder.setItems(R.array.personal_beat_measurements, new DialogInterface.OnClickListener() {

            // which is the zero-based position in the personal_beat_measurements array, so tapping
            // the second entry stores "1". The existing setting is updated in place, so it is
            // expected to exist under that key. The list is then rebuilt so the row shows the
            // choice.
            public void onClick(DialogInterface dialog, int which) {

                Setting setting = settingRepository.getSetting("personal_best_measurement");
                setting.setValue(String.valueOf(which));
                settingRepository.save(setting);
                settingsFragment.updateListView();
            }
        });
        builder.show();
    }
}
