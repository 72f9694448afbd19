/*
 * Saves the exercise edit form. execute reads the name, note and type widgets from the given
 * activity and copies their values into the held exercise, creating a new Exercise when none was
 * given. It then passes the exercise to the repository and returns true. The activity's layout
 * must contain these three views before execute runs.
 */
package com.taldator.GymLogCore.View.EditExercise;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.EditExerciseActivity;
import com.taldator.GymLogCore.View.ICommandResult;
import com.redyApps.redyGymLog.R;

public class EditExerciseDoneCommand implements ICommandResult {

    private Exercise exercise;
    private IExerciseRepository exerciseRepository;
    private Activity activity;

    public EditExerciseDoneCommand(Exercise exercise,
                                   IExerciseRepository exerciseRepository,
                                   EditExerciseActivity editExerciseActivity) {

        this.exercise = exercise;
        this.exerciseRepository = exerciseRepository;
        this.activity = editExerciseActivity;
    }

    @Override
    public boolean execute() {
        EditText name = activity.findViewById(R.id.edit_exercise_name);
        EditText note = activity.findViewById(R.id.edit_exercise_note);
        Spinner type = activity.findViewById(R.id.edit_exercise_type);

        // A null exercise means a new one is being made. The created instance stays in the field,
        // so a repeated execute saves that same object again.
        if(exercise == null)
            exercise = new Exercise();

        exercise.setName(name.getText().toString());
        exercise.setNote(note.getText().toString());
        // The type is stored as the spinner's selected index, so its meaning depends on the order
        // of the spinner items.
        exercise.setType(type.getSelectedItemPosition());

        exerciseRepository.save(exercise);
        return true;
    }
}
