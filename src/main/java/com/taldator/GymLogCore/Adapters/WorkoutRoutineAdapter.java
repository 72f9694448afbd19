/*
 * Shows each WorkoutRoutine as a list row with its name, a last-trained label worked out by Time,
 * a trained-today marker, and edit, delete and drag icons. The routine is set as the tag on the
 * name view and both icons. That lets the fragment's onEditClick and onDeleteClick, which get the
 * clicked view, read which routine was meant. inDragMode is fixed when the adapter is built: the
 * edit and delete groups show when it is false, and the drag handle shows when it is true.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.View.RoutineOverviewFragment;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

public class WorkoutRoutineAdapter extends ArrayAdapter<WorkoutRoutine> {

    private ArrayList<WorkoutRoutine> items;
    private Time time;
    private RoutineOverviewFragment routineOverviewFragment;
    private boolean inDragMode;

    public WorkoutRoutineAdapter(Context context, int textViewResourceId, ArrayList<WorkoutRoutine> items, Time time, RoutineOverviewFragment routineOverviewFragment, boolean inDragMode) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.time = time;
        this.routineOverviewFragment = routineOverviewFragment;
        this.inDragMode = inDragMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every part that differs per routine is set again
        // below on each call.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_workout_routine, null);

        }

        TextView routineNameView = v.findViewById(R.id.textview_workout_routine);
        WorkoutRoutine workoutRoutine = items.get(position);

        routineNameView.setText(workoutRoutine.getName());
        routineNameView.setTag(workoutRoutine);

        ImageView edit = v.findViewById(R.id.icon_edit);
        ImageView remove = v.findViewById(R.id.icon_delete);
        // The click handlers read the routine back from these tags. The list position is never
        // passed to them.
        edit.setTag(workoutRoutine);
        remove.setTag(workoutRoutine);

        TextView lastTrainedView = v.findViewById(R.id.textview_workout_routine_last_trained);
        DateTime currentDate = new DateTime(new Date());
        // A routine never trained passes null as the second date, and Time.getDisplayTimeForDate
        // decides the text for that case.
        if (workoutRoutine.getLastTrained() == null) {
            lastTrainedView.setText(time.getDisplayTimeForDate(currentDate, null));
            
        } else {
            DateTime date = new DateTime(workoutRoutine.getLastTrained());
            lastTrainedView.setText(time.getDisplayTimeForDate(currentDate, date));   
        }
        View deleteView = v.findViewById(R.id.icon_delete);
        // The listener is set again on each bind, which replaces the one from the row's previous
        // use.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routineOverviewFragment.onDeleteClick(v);
            }
        });

        View editView = v.findViewById(R.id.icon_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routineOverviewFragment.onEditClick(v);
            }
        });

        View dragView = v.findViewById(R.id.icon_drag);

        // Hidden first because a recycled row may have shown the marker for a routine trained
        // today.
        v.findViewById(R.id.trained_today).setVisibility(View.INVISIBLE);
        // The null check comes first because new DateTime(null) would mean the current time, which
        // would wrongly mark a never-trained routine as trained today.
        if (workoutRoutine.getLastTrained() != null && time.isToday(new DateTime(workoutRoutine.getLastTrained()))) {
            v.findViewById(R.id.trained_today).setVisibility(View.VISIBLE);
        }

        // Each icon's parent also holds its word, so the parent is shown or hidden.
        if (inDragMode) {
            ((View) deleteView.getParent()).setVisibility(View.GONE);
            ((View) editView.getParent()).setVisibility(View.GONE);
            dragView.setVisibility(View.VISIBLE);
        } else {
            ((View) deleteView.getParent()).setVisibility(View.VISIBLE);
            ((View) editView.getParent()).setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);
        }
        return v;
    }

}
