package com.taldator.GymLogCore.View.Set;

import android.os.Handler;
import android.view.View;

import com.taldator.GymLogCore.Adapters.ISetRecyclerAdapter;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.IRefreshable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Deletes a set from storage and from the shown list, then rebuilds the rows. personalBestUpdater
 * and refreshable may be null; emptyView may not.
 */
public class SetDeleteCommand implements ISetClickedCommand
{

    private ISetRepository setRepository;
    private ISetRecyclerAdapter setRecyclerAdapter;
    private View emptyView;
    private SetListController setListController;
    private PersonalBestUpdater personalBestUpdater;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    private IRefreshable refreshable;

    public SetDeleteCommand(ISetRepository setRepository, ISetRecyclerAdapter setRecyclerAdapter, View emptyView,
                            SetListController setListController, PersonalBestUpdater personalBestUpdater,
                            SetsToWorkoutsAggregator setsToWorkoutsAggregator,
                            IWorkoutSeparatorRepository workoutSeparatorRepository,
                            IRefreshable refreshable)
    {
        this.setRepository = setRepository;
        this.setRecyclerAdapter = setRecyclerAdapter;
        this.emptyView = emptyView;
        this.setListController = setListController;
        this.personalBestUpdater = personalBestUpdater;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.workoutSeparatorRepository = workoutSeparatorRepository;
        this.refreshable = refreshable;
    }

    @Override
    public void execute(Set setClicked, int posClicked)
    {
        deleteSet(setClicked, posClicked);

        if(refreshable != null)
        {
            refreshable.refresh();
        }
    }

    /**
     * The separator check must run before the delete: it reads the day's sets from the repository,
     * and after deletion the set would no longer be counted.
     */
    private void deleteSet(Set set, int posClicked)
    {
        // If this set is the only one in its workout, delete the workout separator
        deleteWorkoutSeparatorIfSetOnlyOneInWorkout(set);

        // Delete the set from the database
        setRepository.delete(set.getId());
        List<Set> sets = setRecyclerAdapter.getSets();

        // Remove the item from the list
        sets.remove(set);

        // If we've deleted the last set, show the empty message
        if (sets.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Update the adapter with the data so it can display it
        List<SetRowViewModel> rowViewModels = setListController.getRowViewModels(sets);
        // The view models are rebuilt before notifyItemRemoved so the adapter already holds the
        // shortened data when the removal is announced.
        setRecyclerAdapter.setViewModels(rowViewModels);

        // Notify the recycler view
        setRecyclerAdapter.notifyItemRemoved(posClicked);

        // Notify after a small delay to clean up row positions
        final Handler handler = new Handler();
        // Other rows' set numbers, dividers and percents depend on their neighbours, so the whole
        // list is redrawn after the removal animation. new Handler() binds to the calling thread's
        // Looper, so this must run on a Looper thread such as the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRecyclerAdapter.notifyDataSetChanged();
            }
        }, 500);

        // Update the personal best and todays result where required
        if(personalBestUpdater != null)
        {
            // Only the remaining sets are passed, so the deleted set no longer counts towards
            // today's result or the personal best.
            personalBestUpdater.setTodaysResultAndPersonalBest(set.getExercise(), sets);
        }
    }

    /**
     * Only sets on the clicked set's date are grouped. The separator is removed only when the
     * workout holds exactly one set, the one being deleted. A null workout leaves separators
     * alone.
     */
    private void deleteWorkoutSeparatorIfSetOnlyOneInWorkout(Set set)
    {
        // Get the workout for this set
        ArrayList<Set> setsByDate = setRepository.getSetsByDateInAscendingOrder(set.getDate());
        List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(setsByDate);
        Workout workout = set.getWorkoutForSet(workouts);

        if(workout != null)
        {
            if(workout.getSets() != null && workout.getSets().size() == 1)
            {
                // Get all separators for that day
                List<WorkoutSeparator> separatorsForDay =
                        workoutSeparatorRepository.getSeparatorsForDay(set.getDate());

                // Get the separator for this workout using the workouts date
                WorkoutSeparator separator =
                        getSeparatorForDateTime(separatorsForDay, set.getDate());

                if(separator != null)
                {
                    // Delete the separator
                    workoutSeparatorRepository.delete(separator);
                }
            }
        }
    }

    // Returns the workout separator that is before the specified date time
    private WorkoutSeparator getSeparatorForDateTime(List<WorkoutSeparator> separators, Date date)
    {
        // Expects separators in ascending time order and returns the last one at or before the
        // date. Example with separators at 9:00, 12:00 and 18:00: a set at 13:00 gives 12:00, 8:00
        // gives null, and 19:00 gives 18:00. An empty list gives null.
        WorkoutSeparator separator = null;

        if(separators.size() != 0)
        {
            int i = 0;
            for (WorkoutSeparator s : separators)
            {
                // after() is strict, so a separator at exactly the set's time counts as before it.
                if (s.getDate().after(date))
                {
                    if (separators.size() == 1 || i == 0)
                    {
                        separator = null;
                    } else
                    {
                        separator = separators.get(i - 1);
                    }
                    return separator;
                }
                i++;
            }

            // If a suitable separator wasn't found above, then it belongs to the last separator i.e.
            // the one at the end of the list
            if(separator == null)
            {
                // No separator is later than the date, so the last one is the one in effect.
                separator = separators.get(separators.size() - 1);
            }
        }

        return separator;
    }
}
