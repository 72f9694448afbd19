/*
 * Reads the set entry fields from the screen, validates them with type-specific helpers, and
 * writes a new or edited set to the repositories. Both insert and update begin with getDataFromUi,
 * which snapshots the five edit fields into the string fields that validation and data setting
 * then read. insert hands persistence to a background task. That task's UI-thread completion
 * notifies the fragment, signals the backup service and may ask whether to mark a new workout.
 * update saves directly on the calling thread.
 */
package com.taldator.GymLogCore.View.Set;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.View.SetFragment;
import com.redyApps.redyGymLog.R;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Saves the set from the GUI-layer to the data-layer.
 */
public class SetSaveCommand {

    private ISetRepository setRepository;
    private View view;
    private Activity activity;
    private RepositoriesFactory repositoriesFactory;
    private IWorkoutRoutineRepository workoutRoutineRepository;
    private SetFragment setFragment;
    private SetTypeFactory setTypeFactory;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    private Time time;
    private ISettingRepository settingRepository;
    /**
     * Snapshots of the edit fields from the most recent getDataFromUi call; they stay stale until
     * the next call.
     */
    private String leftString;
    private String weightString;
    private String hrString;
    private String minString;
    private String secString;
    /**
     * Set by getDataFromUi, so they are null until insert or update has run once.
     */
    private EditText leftEdit;
    private EditText weight;

    public SetSaveCommand(ISetRepository setRepository,
                          View view,
                          Activity activity,
                          RepositoriesFactory repositoriesFactory,
                          IWorkoutRoutineRepository workoutRoutineRepository,
                          SetFragment setFragment,
                          SetTypeFactory setTypeFactory,
                          IWorkoutSeparatorRepository workoutSeparatorRepository,
                          Time time, ISettingRepository settingRepository)
    {
        this.setRepository = setRepository;
        this.view = view;
        this.activity = activity;
        this.repositoriesFactory = repositoriesFactory;
        this.workoutRoutineRepository = workoutRoutineRepository;
        this.setFragment = setFragment;
        this.setTypeFactory = setTypeFactory;
        this.workoutSeparatorRepository = workoutSeparatorRepository;
        this.time = time;
        this.settingRepository = settingRepository;
    }

    /**
     * The set gets an empty note and the current time as its date. That same Date is later stored
     * as the routine's last-trained time and used as the separator date. If validation fails,
     * nothing is saved and the keyboard stays up; on success the fields are not cleared either.
     */
    public void insert(Exercise exercise, WorkoutRoutine workoutRoutine) {
        this.getDataFromUi();

        Set set = new Set();
        Date d = new Date();
        set.setDate(d);
        set.setExercise(exercise);

        SetDataSetter setDataSetter = setTypeFactory.createSetDataSetter();
        ISetValidator setValidator = setTypeFactory.createSetValidator();
        if (setValidator.validate(leftString, weightString, hrString, minString, secString)) {
            setDataSetter.setData(set, leftString, weightString, "", hrString, minString,
                    secString);
            // Saving runs off the UI thread, and results reach the screen only through
            // SaveSetTask.onPostExecute.
            new SaveSetTask(workoutRoutine, d, exercise).execute(set);
            removeKeyboard(weight);
        }
    }

    /**
     * Uses a factory built for the set's own exercise type rather than the injected one, so
     * validation and parsing match the set being edited. The fields are emptied and the keyboard
     * hidden even when validation fails.
     */
    public void update(Set set, DateTime date) {
        this.getDataFromUi();

        SetTypeFactory setTypeFactory = new SetTypeFactory(activity, repositoriesFactory, view,
                set.getExercise().getType());
        ISetValidator setValidator = setTypeFactory.createSetValidator();
        SetDataSetter setDataSetter = setTypeFactory.createSetDataSetter();
        if (setValidator.validate(leftString, weightString, hrString, minString, secString)) {
            // Keeps the chosen date down to the minute but reuses the seconds of the stored date.
            // For example, a set stored at 10:15:42 and moved to 11:30 becomes 11:30:42.
            DateTime dateTimeWithOldSeconds = new DateTime(
                    date.getYear(),
                    date.getMonthOfYear(),
                    date.getDayOfMonth(),
                    date.getHourOfDay(),
                    date.getMinuteOfHour(),
                    new DateTime(set.getDate()).getSecondOfMinute());
            set.setDate(dateTimeWithOldSeconds.toDate());
            setDataSetter.setData(set, leftString, weightString, set.getNote(), hrString, minString,
                    secString);
            setRepository.save(set);

            // Tells the Android backup service that app data changed, so a backup can be
            // scheduled.
            new BackupManager(activity).dataChanged();
        }

        leftEdit.setText("");
        weight.setText("");
        removeKeyboard(weight);
    }

    /**
     * Hides the soft keyboard for the window holding the given field, then moves focus to the top
     * control so that no edit field keeps focus.
     */
    public void removeKeyboard(EditText weight) {
        // Remove keyboard
        InputMethodManager imm = (InputMethodManager)activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(weight.getWindowToken(), 0);
        View topView = view.findViewById(R.id.set_top_control);
        topView.requestFocus();
    }

    /**
     * Must run before validation in insert and update. It also refreshes leftEdit and weight,
     * which update clears afterwards.
     */
    private void getDataFromUi() {
        this.leftEdit = view.findViewById(R.id.edit_left);
        this.weight = view.findViewById(R.id.edit_weight);
        EditText hr = view.findViewById(R.id.edit_hr);
        EditText min = view.findViewById(R.id.edit_min);
        EditText sec = view.findViewById(R.id.edit_sec);

        this.weightString = weight.getText().toString();
        this.hrString = hr.getText().toString();
        this.minString = min.getText().toString();
        this.secString = sec.getText().toString();
        this.leftString = leftEdit.getText().toString();
    }

    /**
     * Saves a new set in the background and reports whether every step succeeded. The flags it
     * sets there are read in onPostExecute on the UI thread.
     */
    private class SaveSetTask extends AsyncTask<Set, Void, Boolean> {
        private Set setSaved;
        private boolean askForNewWorkout = false;
        private boolean notificationEnabled = false;
        private WorkoutRoutine workoutRoutine;
        private Date lastTrained;
        private Exercise exercise;

        private SaveSetTask(WorkoutRoutine workoutRoutine,
                            Date lastTrained,
                            Exercise exercise){
            this.workoutRoutine = workoutRoutine;
            this.lastTrained = lastTrained;
            this.exercise = exercise;
        }

        @Override
        protected Boolean doInBackground(Set... params) {
            boolean result;
            try {
                // The newest set is read before the new one is saved. Reading it afterwards would
                // find the new set itself and give a gap of zero minutes.
                Set newestSet = setRepository.getNewestSet();
                if (newestSet != null) {
                    Date newestSetDate = newestSet.getDate();
                    DateTime newestSetDateTime = new DateTime(newestSetDate);
                    DateTime now = new DateTime();
                    int minutes = Minutes.minutesBetween(newestSetDateTime, now).getMinutes();
                    // A new workout is suggested only when the previous set is more than
                    // Setting.TIME_BETWEEN_WORKOUTS_IN_MINUTES old and, per time.isSameDay, falls
                    // on the same day as now. With no earlier set, the flag stays false.
                    askForNewWorkout = minutes > Setting.TIME_BETWEEN_WORKOUTS_IN_MINUTES && time.isSameDay(now.toDate(),
                            newestSetDate);
                }
                setSaved = params[0];
                setRepository.save(setSaved);
                workoutRoutine.setLastTrained(lastTrained);
                workoutRoutineRepository.save(workoutRoutine);
                Setting setting = settingRepository.getSetting("Notification");
                // Notifications count as on only when a Notification setting exists and its value
                // is "1".
                notificationEnabled = setting != null && setting.getValue().equals("1");
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                setFragment.setSaved(exercise, setSaved, notificationEnabled);

                new BackupManager(activity).dataChanged();

                if (askForNewWorkout) {
                    AskIfStartNewWorkout(lastTrained);
                }
            }
        }
    }

    /**
     * Choosing yes stores a WorkoutSeparator dated at the set's logged time, on the UI thread.
     * Choosing no closes the dialog without saving.
     */
    private void AskIfStartNewWorkout(final Date setLoggedDate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style
                .AppCompatAlertDialogStyle);

        builder.setMessage(activity.getString(R.string.start_new_workout_description));
        builder.setTitle(activity.getString(R.string.start_new_workout));
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                WorkoutSeparator workoutSeparator = new WorkoutSeparator();
                workoutSeparator.setDate(setLoggedDate);
                workoutSeparatorRepository.save(workoutSeparator);
            }
        });

        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
