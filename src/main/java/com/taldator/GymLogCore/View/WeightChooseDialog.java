/*
 * Asks the user to pick a weight unit and stores the chosen position under the setting key
 * "weight_unit", then calls the IRefreshable so the caller can redraw with the new unit.
 */
package com.taldator.GymLogCore.View;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

public class WeightChooseDialog {

    private Context context;
    private ISettingRepository settingRepository;
    private IRefreshable refreshable;

    public WeightChooseDialog(Context context, ISettingRepository settingRepository, IRefreshable refreshable) {
        this.context = context;
        this.settingRepository = settingRepository;
        this.refreshable = refreshable;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.choose_unit);
        // The stored value is the position in the weight_units array as text; for example, picking
        // the second entry saves "1".
        builder.setItems(R.array.weight_units, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                saveWeightUnit(Integer.toString(item));
                refreshable.refresh();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Dismissing keeps a unit already chosen; only without one is the first unit stored.
                if (settingRepository.getSetting("weight_unit") == null)
                    saveWeightUnit(Integer.toString(0));
                // A refresh runs after a cancel too, so the caller redraws whether or not a value
                // was saved.
                refreshable.refresh();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Updates the existing setting when there is one, or creates a new one; the key is set each
     * time so that a new Setting is saved under "weight_unit".
     */
    private void saveWeightUnit(String value) {
        Setting setting = settingRepository.getSetting("weight_unit");
        if (setting == null) {
            setting = new Setting();
        }
        setting.setKey("weight_unit");
        setting.setValue(value);

        settingRepository.save(setting);
    }
}
