/*
 * Shows a dialog with one spinner for the timer alert type and one for the notification tone, and
 * saves both choices to the setting repository on OK. execute loads the two settings and the
 * device's notification tones, fills both spinners and then shows the dialog. The listeners
 * created later read the fields that execute sets, so execute must run first. After saving, the
 * fragment's list is refreshed.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerCommand extends SettingCommand {

    private Setting toneSetting;
    private Setting typeSetting;
    private Spinner toneSpinner;
    private Spinner timerTypeSpinner;
    private HashMap<String, String> tones;
    /**
     * Reset to true on every execute; the tone listener skips playback while it is true and then
     * clears it, so the spinner's first selection callback plays nothing and later picks preview
     * the tone.
     */
    private boolean firstTime;
    private final ISettingRepository settingRepository;

    public TimerCommand(SettingsFragment settingsFragment, ISettingRepository settingRepository) {
        super(settingsFragment);
        this.settingRepository = settingRepository;
    }

    @Override
    public void execute() {
        firstTime=true;
        View timerView = activity.getLayoutInflater().inflate(R.layout.dialog_timer_setting,null);
        toneSpinner = timerView.findViewById(R.id.timer_tone);
        timerTypeSpinner = timerView.findViewById(R.id.timer_type);
        tones = new HashMap<String, String>();
        toneSetting = settingRepository.getSetting("timer_tone");
        typeSetting = settingRepository.getSetting("timer_alert");

        setupToneSpinner();
        setupAlarmTypeSpinner();
        setupDialog(timerView);
    }

    private void setupDialog(View timerView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setView(timerView);
        builder.setTitle(R.string.timer_alert);
        builder.setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (toneSetting == null) {
                            toneSetting = new Setting();
                            toneSetting.setKey("timer_tone");
                        }
                        String selected = (String) toneSpinner.getSelectedItem();
                        // The spinner holds titles, so the stored URI is looked up by title in
                        // tones.
                        String uriValue = tones.get(selected);
                        toneSetting.setValue(uriValue);
                        settingRepository.save(toneSetting);


                        List<String> listAlerts = Arrays.asList(activity.getResources().getStringArray(R.array.timer_alerts));
                        String typeSelected = (String) timerTypeSpinner.getSelectedItem();
                        // Finds the index of the chosen label in the same timer_alerts array the
                        // spinner was built from, defaulting to 0. A later duplicate label would
                        // win. Picking the third entry stores "2".
                        int position = 0;
                        int i = 0;
                        for (String alertType : listAlerts) {
                            if (alertType.equals(typeSelected))
                                position = i;
                            i++;
                        }
                        // typeSetting has no null check, so the timer_alert setting must already
                        // exist.
                        typeSetting.setValue(String.valueOf(position));
                        settingRepository.save(typeSetting);

                        // Refreshes the list so the timer row's subtext shows the new index.
                        settingsFragment.updateListView();
                    }
                });

        builder.show();
    }

    private void setupAlarmTypeSpinner()
    {
        ArrayAdapter<CharSequence> timerTypesAdapter = ArrayAdapter.createFromResource(
                activity, R.array.timer_alerts, R.layout.spinner_item);

        timerTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timerTypeSpinner.setAdapter(timerTypesAdapter);
        // The stored value is used directly as the spinner position, so it must be a valid integer
        // index.
        timerTypeSpinner.setSelection( Integer.parseInt( typeSetting.getValue()));
    }

    private void setupToneSpinner()
    {
        Map<String, String> notifications = getNotifications( RingtoneManager.TYPE_NOTIFICATION );
        tones.putAll(notifications);
        // Both lists are copied from the same unmodified HashMap, whose key and value views
        // iterate in the same order. Index i in the values therefore matches the title at index i
        // in the keys. The spinner order is hash order, not sorted.
        ArrayList<String> tonesKeyArray = new ArrayList<String>(tones.keySet());
        ArrayList<String> tonesValueArray = new ArrayList<String>(tones.values());

        int position = 0;
        // With no saved tone, or a saved URI not among the current tones, position stays 0.
        if (toneSetting != null) {
            int i = 0;
            for(String uri : tonesValueArray)
            {
                if (uri.equals(toneSetting.getValue()))
                    position = i;
                i++;
            }
        }

        ArrayAdapter<String> tonesAdapter = new ArrayAdapter<String>(
                activity, R.layout.spinner_item, tonesKeyArray);

        tonesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toneSpinner.setAdapter(tonesAdapter);
        toneSpinner.setSelection(position);

        toneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!firstTime) {
                    String selected = (String) toneSpinner.getSelectedItem();
                    String uriValue = tones.get(selected);
                    Uri uri = Uri.parse(uriValue);
                    Ringtone r = RingtoneManager.getRingtone(activity, uri);
                    r.play();
                }
                firstTime = false;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * In the RingtoneManager cursor, column 0 is the id, 1 the title and 2 the base URI. Each full
     * URI is the base, "/" and the id; for id 12 it ends in "/12". Tones that share a title
     * collapse into one entry, and the later row wins.
     */
    private Map<String, String> getNotifications( int typeNotification) {

        RingtoneManager manager = new RingtoneManager(activity);
        manager.setType(typeNotification);
        Cursor cursor = manager.getCursor();

        Map<String, String> notifications = new HashMap<String, String>();
        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(1);
            String notificationUri = cursor.getString(2) + "/" + cursor.getString(0);

            notifications.put(notificationTitle, notificationUri);
        }
        return notifications;
    }

}
