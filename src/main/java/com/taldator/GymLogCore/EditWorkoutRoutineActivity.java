/*
 * Creates or edits a workout routine and the set of exercises linked to it, with the routine
 * carried in the intent or saved state under "routine_id". Each onResume runs UpdateListViewTask:
 * on the first load it creates the routine if none was given and reads the exercises already
 * linked to it, and on every load it reloads and sorts all exercises before rebuilding the
 * checkbox list. Checkbox clicks edit exercisesSelected directly. Done validates the name and
 * selection, then saveWorkoutRoutineTask saves the routine and rewrites its exercise links in the
 * background and closes the screen. New and edit buttons open EditExerciseActivity, and returning
 * from it triggers a reload that keeps the current selection.
 */
package com.taldator.GymLogCore;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldator.GymLogCore.Adapters.ExerciseCheckboxListAdapter;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Services.ExerciseService;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.ExerciseAlphabeticalComparator;
import com.taldator.GymLogCore.View.EditRoutine.DeleteExerciseCommand;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class EditWorkoutRoutineActivity extends AppCompatActivity {

    private WorkoutRoutine workoutRoutine;
    private IExerciseRepository exerciseRepository;
    private IWorkoutRoutineRepository workoutRoutineRepository;
    private IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository;
    private ISettingRepository settingRepository;

    /**
     * Replaced on every reload so exercises added or changed in EditExerciseActivity show up.
     */
    private ArrayList<Exercise> allExercises;
    /**
     * Loaded only on the first load, so checks the user changed survive later reloads.
     */
    private ArrayList<Exercise> exercisesSelected;
    private ExerciseCheckboxListAdapter exerciseListAdapter;
    private DeleteExerciseCommand deleteExerciseCommand;
    protected RepositoriesFactory repositoriesFactory;
    private View fab;

    /**
     * True until the first successful load. It gates creating the routine, loading the selection
     * and filling the name field, so later resumes do not overwrite what the user has entered.
     */
    private boolean activityJustStarted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_routine);

        TextView header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);

        fab = findViewById(R.id.edit_routine_new_exercise);

        repositoriesFactory = new RepositoriesFactory(this);

        // This repository's getSetting returns its result directly, which handleShowcaseView
        // relies on when it compares that result with null.
        settingRepository = repositoriesFactory.createSettingRepository();
        exerciseRepository = repositoriesFactory.createExerciseRepository();
        workoutRoutineRepository = repositoriesFactory.createWorkoutRoutineRepository();
        workoutRoutinesExerciseRepository = repositoriesFactory.createWorkoutRoutinesExerciseRepository();

        if (savedInstanceState == null) {
            workoutRoutine = getIntent().getParcelableExtra("routine_id");
        }
        else {
            workoutRoutine = savedInstanceState.getParcelable("routine_id");
        }

        // Only the header depends on this here; the WorkoutRoutine object for a new routine is
        // created later in UpdateListViewTask.
        if (workoutRoutine == null) {
            header.setText(getString(R.string.new_routine));
        }
        else {
            header.setText(getString(R.string.edit_routine));
        }


        setupEventHandlersForCustomActionBarButtons();
        deleteExerciseCommand = new DeleteExerciseCommand(this, exerciseRepository);

        Analytics.logScreenView(this, "Edit Routine");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("routine_id", workoutRoutine);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        workoutRoutine = savedInstanceState.getParcelable("routine_id");
    }

    private void setupEventHandlersForCustomActionBarButtons() {
        View cancelButton = findViewById(R.id.action_bar_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onNewClick();
            }
        });

        View okButton = findViewById(R.id.action_bar_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick();
            }
        });
    }

    public void onNewClick() {
        Intent intent = new Intent(this, EditExerciseActivity.class);
        startActivity(intent);
    }

    public void onDoneClick() {
        if (validate()) {
            // Saving runs off the UI thread, and the activity closes in the task's onPostExecute.
            new saveWorkoutRoutineTask().execute();
        }
    }

    public void onCancelClick() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs on return from EditExerciseActivity, so new or edited exercises are loaded
        // into the list.
        loadDataAndRefreshView();
    }

    // Shows the showcase hint once and remembers that it was shown
    private void handleShowcaseView() {
        // Any stored value under "showcase_4" suppresses the hint. This method is called after
        // every successful load, but the setting saved below limits the hint to the first time.
        if (settingRepository.getSetting("showcase_4") == null) {
            new MaterialShowcaseView.Builder(this)
                    .setTarget(fab)
                    .setContentText(getString(R.string.create_routine_text))
                    .setMaskColour(getResources().getColor(R.color.showcase_mask))
                    .setDismissOnTouch(true)
                    .show();

            Setting setting = new Setting();
            setting.setKey("showcase_4");
            setting.setValue("1");
            settingRepository.save(setting);
        }
    }

    public void onCheckboxClick(View view)
    {

        CheckBox checkbox = (CheckBox) view;
        // The checkbox's tag holds the Exercise of its row.
        Exercise exercise = (Exercise)checkbox.getTag();

        if (checkbox.isChecked()) {
            exercisesSelected.add(exercise);
        }
        else {
            // The scan has no break, so it keeps the last entry whose id matches. For example,
            // with selected ids [3, 7, 3], unchecking 3 removes index 2.
            int counter = 0, indexToDelete = 0;
            for (Exercise e : exercisesSelected) {
                if (e.getId() == exercise.getId()) {
                    indexToDelete = counter;
                }
                counter++;
            }
            exercisesSelected.remove(indexToDelete);
        }
    }

    private boolean validate() {
        // Checks run in order and only the first failure shows a toast. A name of only spaces
        // fails because it is trimmed before the comparison.
        boolean passed = false;

        EditText workoutRoutineNameView = findViewById(R.id.edit_workout_routine_name);

        if (workoutRoutineNameView.getText().toString().trim().equals("")) {
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, getString(R.string.validate_error_workout_routine_name), duration);
            toast.show();
        }
        else if (exercisesSelected.size() == 0) {
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(this, getString(R.string.validate_error_no_exercises_selected), duration);
            toast.show();
        }
        else {
            passed = true;
        }


        return passed;
    }


    public void updateListView() {
        // The soft keyboard is kept hidden when the window gains focus, so it does not pop up over
        // the list after a refresh.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ExerciseService exerciseService = new ExerciseService(workoutRoutinesExerciseRepository);
        // A new adapter is built on each refresh from the current lists, with the selection passed
        // in alongside all exercises.
        exerciseListAdapter = new ExerciseCheckboxListAdapter(this, R.layout.row_workout_routine, allExercises, exercisesSelected, exerciseService);
        ListView listView = findViewById(R.id.exerciseListViewCheckbox);
        listView.setAdapter(exerciseListAdapter);
        listView.setCacheColorHint(Color.TRANSPARENT);

        registerForContextMenu(listView);
    }

    private void SaveWorkoutRoutine() {
        EditText workoutRoutineNameView = findViewById(R.id.edit_workout_routine_name);

        String workoutRoutineName = workoutRoutineNameView.getText().toString();

        // The untrimmed text is stored; trimming was only used for the emptiness check in
        // validate.
        workoutRoutine.setName(workoutRoutineName);

        // Runs before SaveWorkoutRoutineExercises, which reads workoutRoutine.getId() for its
        // lookup and delete.
        workoutRoutineRepository.save(workoutRoutine);
    }

    private void SaveWorkoutRoutineExercises() {
        // Existing links are read before they are deleted so their positions can be copied to the
        // recreated links. For example, an exercise stored at position 2 is saved again at
        // position 2, while a newly selected one keeps whatever position its constructor gives.
        List<WorkoutRoutine_Exercise> currentWREs = workoutRoutinesExerciseRepository.getByWorkoutRoutine(workoutRoutine.getId());

        workoutRoutinesExerciseRepository.deleteForWorkoutRoutine(workoutRoutine.getId());

        WorkoutRoutine_Exercise wre;

        for (Exercise exercise : exercisesSelected) {
            wre = new WorkoutRoutine_Exercise(exercise, workoutRoutine);


            WorkoutRoutine_Exercise currentWre = exerciseInWRE(currentWREs, exercise);

            if (currentWre != null) {
                wre.setPos(currentWre.getPos());
            }


            workoutRoutinesExerciseRepository.save(wre);
        }
    }

    /**
     * Returns the first link whose exercise id matches, or null when the exercise was not linked
     * before.
     */
    private WorkoutRoutine_Exercise exerciseInWRE(List<WorkoutRoutine_Exercise> currentWREs, Exercise exercise) {
        WorkoutRoutine_Exercise wre = null;
        for (WorkoutRoutine_Exercise currentWRE: currentWREs) {
            if (currentWRE.getExercise().getId() == exercise.getId()) {
                wre = currentWRE;
                break;
            }
        }

        return wre;
    }

    public void onDeleteClick(View view) {
        Exercise exercise = (Exercise)view.getTag();

        deleteExerciseCommand.deleteExercise(exercise);
    }

    public void onEditClick(View view) {
        Exercise exercise = (Exercise)view.getTag();

        Intent intent = new Intent(this, EditExerciseActivity.class);

        // Passed under the same key that EditExerciseActivity reads in onCreate.
        intent.putExtra("exercise_id", exercise);

        startActivity(intent);
    }

    public void loadDataAndRefreshView() {
        new UpdateListViewTask().execute();
    }

    /**
     * Hides the main content and the add button behind a progress bar while exercises load, then
     * restores them in onPostExecute.
     */
    public class UpdateListViewTask extends AsyncTask<String, Void, Boolean> {

        private View main;
        private View progress;

        @Override
        protected void onPreExecute() {
            main = findViewById(R.id.edit_routine_main);
            progress = findViewById(R.id.progressBar);

            main.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            fab.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;

            try {
                // This is a new workout routine if no routine was passed to activity
                if (activityJustStarted) {
                    if (workoutRoutine == null) {
                        workoutRoutine = new WorkoutRoutine();
                        // A new routine starts with no last-trained value.
                        workoutRoutine.setLastTrained(null);
                    }

                    // The cast requires the repository to return an ArrayList; if it does not, the
                    // catch below turns the exception into a false result.
                    exercisesSelected = (ArrayList<Exercise>)exerciseRepository.getExercisesForWorkoutRoutine(workoutRoutine);
                }

                allExercises = (ArrayList<Exercise>)exerciseRepository.getAll();
                // Sorted with ExerciseAlphabeticalComparator on every load.
                Collections.sort(allExercises, new ExerciseAlphabeticalComparator());
            }
            catch (Exception ex) {
                // On failure onPostExecute skips the list refresh and the name fill, but it still
                // restores the views and the add button.
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (main == null) {
                // UI was probably destroyed
                finish();
            }
            else {
                main.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                if (success) {
                    updateListView();
                    handleShowcaseView();

                    // The name is filled only once, so text typed before leaving for
                    // EditExerciseActivity is kept on return.
                    if (activityJustStarted) {
                        EditText workoutRoutineNameView = findViewById(R.id.edit_workout_routine_name);
                        workoutRoutineNameView.setText(workoutRoutine.getName());

                        activityJustStarted = false;
                    }
                }

                Animation mAnimation = AnimationUtils.loadAnimation(EditWorkoutRoutineActivity.this, R.anim.fab_reveal);

                // The add button is revealed with the animation whether or not loading succeeded.
                fab.setVisibility(View.VISIBLE);
                fab.startAnimation(mAnimation);
            }
        }
    }

    private class saveWorkoutRoutineTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            SaveWorkoutRoutine();
            // Runs after the routine itself has been saved, so the routine's id is read from the
            // saved object.
            SaveWorkoutRoutineExercises();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Closes without checking the result, since doInBackground always returns true.
            finish();
        }

        @Override
        protected void onPreExecute() {
            findViewById(R.id.done_progressBar).setVisibility(View.VISIBLE);
            // Hiding the OK button stops it from being pressed again while the save is running.
            findViewById(R.id.action_bar_ok_button).setVisibility(View.GONE);
        }
    }

}
