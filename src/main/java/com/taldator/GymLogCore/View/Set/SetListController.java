/*
 * Builds the rows of the set list: sets are grouped into workouts, workouts are ordered newest
 * first, and each workout's sets are emitted newest first with a descending set number. Each row
 * carries date, display time, exercise name, note flag, metrics, strain, a percent change against
 * the next set in the sorted list, and whether it belongs to today's latest workout.
 * getRowViewModels sorts the list it is given in place, so a caller's list, such as the adapter
 * list passed from SetDeleteCommand, ends up reordered.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.PercentCalculator;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutsDateComparatorDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SetListController
{
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private Time time;
    private SetMetricsCalculator setMetricsCalculator;
    private PercentCalculator percentCalculator;

    public SetListController(SetsToWorkoutsAggregator workoutAggregator, Time time,
                             SetMetricsCalculator setMetricsCalculator,
                             Context context, PercentCalculator percentCalculator)
    {
        this.setsToWorkoutsAggregator = workoutAggregator;
        this.time = time;
        this.setMetricsCalculator = setMetricsCalculator;
        this.percentCalculator = percentCalculator;
    }

    // Returns a list of row view models for displaying on the recycler view
    public List<SetRowViewModel> getRowViewModels(List<Set> sets)
    {
        ArrayList<SetRowViewModel> setRowViewModels = new ArrayList<>();
        List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);

        Collections.sort(workouts, new WorkoutsDateComparatorDesc());

        // Get the latest workout
        Workout latestWorkout = setsToWorkoutsAggregator.getLatestWorkout(sets);

        // getPercent looks up the set at each row's position in this list, so the rows and this
        // sorted list are expected to share one order.
        Collections.sort(sets, new SetComparatorDescending());

        int pos = 0;

        // Break each workout down into sets
        for(Workout workout : workouts)
        {
            List<Set> setsInWorkout = workout.getSets();
            Collections.sort(setsInWorkout, new SetComparatorDescending());
            // Numbering starts at the workout's set count and counts down, so the newest set of a
            // three-set workout is set 3 and the oldest is set 1.
            int setNo = setsInWorkout.size();

            // Go through the list of sets in this workout in descending order
            for (Set set : setsInWorkout)
            {
                SetRowViewModel setRowViewModel = createRowViewModel(sets, latestWorkout, pos, set, setNo);

                setRowViewModels.add(setRowViewModel);

                setNo--;
                // pos runs across all workouts rather than restarting per workout, giving each
                // row's index in the whole list.
                pos++;
            }
        }

        return setRowViewModels;
    }

    /**
     * Builds one row; the full list and position are used only for the percent change.
     */
    private SetRowViewModel createRowViewModel(List<Set> sets, Workout latestWorkout, int pos, Set set, int setNo)
    {
        SetRowViewModel setRowViewModel = new SetRowViewModel();

        // Set the date
        setRowViewModel.setDate(set.getDate());

        // Set the time
        DateTime date = new DateTime(set.getDate());
        // The current time is read for each row, so display times are relative to the moment the
        // list is built.
        DateTime currentDate = new DateTime();

        setRowViewModel.setTime(time.getDisplayTimeForDate(currentDate, date));

        // Set the exercise name
        Exercise exercise = set.getExercise();
        setRowViewModel.setExerciseName(exercise.getName());

        // Set has note icon visibility
        setRowViewModel.setHasNote(set.getNote() != null);

        // Set if the set is in the current workout - must containing today's date and be in the latest workout
        boolean isToday = time.isToday(new DateTime(latestWorkout.getDate()));
        // A set is flagged only when it lies in the latest workout and that workout's date is
        // today; a latest workout from yesterday flags no rows.
        setRowViewModel.setInCurrentWorkout(latestWorkout.containsSet(set) && isToday);

        SetMetrics setMetrics = setMetricsCalculator.calculateMetrics(set, exercise.getType());
        setRowViewModel.setMetric1(setMetrics.metric1);
        setRowViewModel.setMetric2(setMetrics.metric2);

        setRowViewModel.setStrain(set.getStrain());
        setRowViewModel.setPercent(getPercent(pos, sets));

        // Set number 1 is the oldest set of its workout and so the last row of its group, which
        // places the divider at the workout boundary.
        setRowViewModel.setHasDivider(setNo == 1);
        setRowViewModel.setSet(set);
        setRowViewModel.setSetNo(setNo);

        return setRowViewModel;
    }

    private double getPercent(int position, List<Set> sets)
    {
        // The last position has no following set to compare with and gets 0; with 4 sets only
        // positions 0 to 2 get a diff.
        if(position < sets.size() - 1)
        {
            return calculateDiffToPrevious(position, sets);
        }
        else
        {
            return 0;
        }
    }

    private double calculateDiffToPrevious(int position, List<Set> sets)
    {
        double percent = 0;
        Set current = sets.get(position);
        // With the list sorted descending, the next position holds the older set.
        Set previous = sets.get(position + 1);

        // Branches are tried in order and the first whose kind matches on both sets wins; if the
        // two sets differ in kind, none matches and the percent stays 0.
        if(current.isRepsWeight() && previous.isRepsWeight())
        {
            // Compare 1 RM
            percent = percentCalculator.calculateDiff(current.calculate1RMInGrams(), previous.calculate1RMInGrams());
        }

        else if(current.isReps() && previous.isReps())
        {
            // Compare reps
            percent = percentCalculator.calculateDiff(current.getRepetitions(), previous.getRepetitions());
        }

        else if(current.isDistTime() && previous.isDistTime())
        {
            // Compare speed
            percent = percentCalculator.calculateDiff(
                    current.calcSpeedMetersPerSec(),
                    previous.calcSpeedMetersPerSec());
        }

        else if(current.isTime() && previous.isTime())
        {
            // Compare times
            percent = percentCalculator.calculateDiff(current.getTime(), previous.getTime());
        }

        else if(current.isWeightTime() && previous.isWeightTime())
        {
            // Compare weights
            percent = percentCalculator.calculateDiff(current.getWeightGramsDisplay(),
                    previous.getWeightGramsDisplay());
        }

        return percent;
    }
}
