/*
 * Renders routine rows showing each exercise's name, how long ago its newest set was logged, and
 * the first metric of that set. A marker appears when the exercise was already worked out in the
 * current workout. In drag mode a drag handle replaces the metric text. Views are recycled through
 * convertView, so every bind resets the marker and the visibility of both the drag handle and the
 * metric.
 */
package com.taldator.GymLogCore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.View.Routine.RoutineRowViewModel;
import com.taldator.GymLogCore.View.Set.SetMetrics;
import com.taldator.GymLogCore.View.Set.SetMetricsCalculator;
import com.redyApps.redyGymLog.R;

import java.util.List;

import org.joda.time.DateTime;

public class ExerciseListAdapter extends ArrayAdapter<RoutineRowViewModel> {

    private List<RoutineRowViewModel> items;
    private Time time;
    private WeightRepsConverter weightRepsConverter;
    private ISettingRepository settingRepository;
    /**
     * Set only in the constructor and this class has no setter, so switching modes means building
     * a new adapter.
     */
    private boolean inDragMode;

    public ExerciseListAdapter(Context context, int textViewResourceId,
                               List<RoutineRowViewModel> objects, Time time,
                               WeightRepsConverter weightRepsConverter, boolean inDragMode, ISettingRepository settingRepository) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.time = time;
        this.weightRepsConverter = weightRepsConverter;
        this.inDragMode = inDragMode;
        this.settingRepository = settingRepository;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if(v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_exercise_detail, null);
        }

        TextView exerciseText = v.findViewById(R.id.textview_exercise_detail);
        RoutineRowViewModel rowViewModel = items.get(position);
        exerciseText.setText(rowViewModel.getExercise().getName());
        // The exercise id is kept on the name view for handlers that need to identify the row.
        exerciseText.setTag(rowViewModel.getExercise().getId());

        TextView timeView =v.findViewById(R.id.textview_exercise_detail_time);
        TextView metric =v.findViewById(R.id.textview_exercise_detail_reps_weight);

        View trainedToday = v.findViewById(R.id.trained_today);
        // Hidden on every bind so a recycled view does not keep the marker from another exercise.
        trainedToday.setVisibility(View.INVISIBLE);

        Set set = rowViewModel.getNewestSet();
        // An exercise with no sets shows the "never" string and an empty metric, and its marker
        // stays hidden.
        if (set == null) {
            timeView.setText(super.getContext().getString(R.string.never));
            metric.setText("");
        } else {
            // The set's stored date and the current moment are both passed to Time, which produces
            // the relative display text.
            DateTime date = new DateTime(set.getDate());
            DateTime currentDate = new DateTime();
            timeView.setText(time.getDisplayTimeForDate(currentDate, date));

            // A new calculator and new distance and speed helpers are built for every bound row;
            // unit preferences come through settingRepository.
            SetMetricsCalculator setMetricsCalculator = new SetMetricsCalculator(weightRepsConverter, getContext(), new DistanceConverter(settingRepository), new TimePeriod(), new SpeedCalculator(settingRepository));
            SetMetrics setMetrics = setMetricsCalculator.calculateMetrics(set, rowViewModel.getExercise().getType());
            // Only the first metric is shown in this list.
            metric.setText(setMetrics.metric1);

            if(rowViewModel.isWorkedOutInCurrentWorkout()) {
                trainedToday.setVisibility(View.VISIBLE);
            }
        }

        // In drag mode the metric is hidden even when a set exists.
        if(inDragMode){
            v.findViewById(R.id.imageView_drag).setVisibility(View.VISIBLE);
            v.findViewById(R.id.textview_exercise_detail_reps_weight).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.imageView_drag).setVisibility(View.GONE);
            v.findViewById(R.id.textview_exercise_detail_reps_weight).setVisibility(View.VISIBLE);
        }

        return v;
    }
}
