/*
 * Shows every exercise as a checkbox row. The box is checked when an exercise with the same id is
 * in the selected list. Each row also has a line from ExerciseService describing where the
 * exercise is used, plus edit and delete icons. The checkbox and both icons each carry the
 * Exercise as their tag, so click handlers get the exercise from whichever view was tapped. Rows
 * are recycled through convertView, so each call rewrites every bound field.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Services.ExerciseService;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

public class ExerciseCheckboxListAdapter extends ArrayAdapter<Exercise> {

    private ArrayList<Exercise> allExercises;
    /**
     * Membership in this list is decided by exercise id, not by object identity.
     */
    private ArrayList<Exercise> selectedExercises;
    private ExerciseService exerciseService;

    public ExerciseCheckboxListAdapter(Context context, int textViewResourceId,
                                       ArrayList<Exercise> allExercises, ArrayList<Exercise> selectedExercises,
                                       ExerciseService exerciseService) {
        super(context, textViewResourceId, allExercises);
        this.allExercises = allExercises;
        this.selectedExercises = selectedExercises;
        this.exerciseService = exerciseService;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v = convertView;

        if(v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_exercise_checkbox, null);
        }

        CheckBox checkBox = v.findViewById(R.id.checkbox_exercise);
        Exercise exercise = allExercises.get(position);
        checkBox.setText(exercise.getName());
        checkBox.setTag(exercise);
        // Cleared first because a recycled row may still be checked from the exercise it showed
        // before.
        checkBox.setChecked(false);

        if(exerciseIsSelected(exercise)){
            checkBox.setChecked(true);
        }

        TextView exerciseIn = v.findViewById(R.id.textview_exercise_in);
        // The service builds the text from the localized "in" string and the exercise id.
        exerciseIn.setText(exerciseService.getExerciseInWorkoutRoutineString(getContext().getString(R.string.in), exercise.getId()));

        ImageView edit = v.findViewById(R.id.button_exercise_edit);
        edit.setTag(exercise);

        ImageView delete = v.findViewById(R.id.icon_delete);
        delete.setTag(exercise);

        return v;
    }

    /**
     * Linear scan by id, run once for each bound row; an empty selection always gives false.
     */
    private boolean exerciseIsSelected(Exercise exercise){
        for(Exercise selectedExercise : selectedExercises){
            if(selectedExercise.getId() == exercise.getId()){
                return true;
            }
        }

        return false;
    }
}
