/*
 * Spinner adapter that shows exercise names in both the closed spinner and its drop-down, tagging
 * each text view with the exercise id. getPosition maps an id back to a list index so a caller can
 * preselect an exercise.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class ExercisesSpinnerAdapter extends ArrayAdapter<Exercise> {

    private List<Exercise> listItems;

    public ExercisesSpinnerAdapter(Context context, int textViewResourceId,
                              List<Exercise> objects) {
        super(context, textViewResourceId, objects);
        this.listItems = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        View dropDownView = super.getDropDownView(position, convertView, parent);

        final TextView textView = dropDownView.findViewById(android.R.id.text1);

        Exercise exercise = listItems.get(position);

        textView.setText(exercise.getName());
        textView.setTag(exercise.getId());

        return dropDownView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        View v = convertView;

        if(v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.spinner_item, null);
        }

        final TextView textView = v.findViewById(android.R.id.text1);

        Exercise exercise = listItems.get(position);
        textView.setText(exercise.getName());
        textView.setTag(exercise.getId());

        return v;
    }

    /**
     * Overload taking an id rather than an Exercise. It returns the index of the first match. An
     * unknown id returns 0, the same as the first item, so a caller cannot tell the two cases
     * apart. For ids [4, 9, 2], id 9 gives 1 and id 7 gives 0.
     */
    public int getPosition(int exerciseId) {

        int pos = 0;
        for(Exercise exercise : listItems) {
            if(exercise.getId() == exerciseId) {
                return pos;
            }

            pos++;
        }

        //not found, default to 0
        return 0;
    }
}
