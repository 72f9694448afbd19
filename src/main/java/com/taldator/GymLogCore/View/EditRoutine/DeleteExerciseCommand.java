package com.taldator.GymLogCore.View.EditRoutine;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.EditWorkoutRoutineActivity;
import com.redyApps.redyGymLog.R;

/**
 * Deletes an exercise after confirmation. The delete is soft: the exercise is only flagged, so its
 * sets stay in the history while the exercise lists leave it out.
 */
public class DeleteExerciseCommand {
    private EditWorkoutRoutineActivity activity;
    private IExerciseRepository exerciseRepository;

    public DeleteExerciseCommand(EditWorkoutRoutineActivity activity, IExerciseRepository exerciseRepository) {
        this.activity = activity;
        this.exerciseRepository = exerciseRepository;
    }

    public void deleteExercise(final Exercise exercise) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.delete) + " " + exercise.getName());
        alert.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                exercise.setDeleted(true);
                exerciseRepository.save(exercise);
                activity.loadDataAndRefreshView();
            }
        });
        alert.setNegativeButton(activity.getString(R.string.cancel), null);
        alert.show();
    }
}
