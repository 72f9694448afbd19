/*
 * Builds the routine screen's view model. getViewModel loads the routine's exercises, orders them
 * and makes one row per exercise. Each row holds the exercise's newest set, today's set count for
 * it and whether that set belongs to the current workout. getCurrentWorkout picks the latest
 * workout among today's sets through the aggregator. That workout also loads the shared workout
 * info view model attached to the result.
 */
package com.taldator.GymLogCore.View.Routine;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.ExerciseAlphabeticalComparator;
import com.taldator.GymLogCore.Misc.ExercisePosComarator;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.WorkoutInfoViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RoutineController{

    private IExerciseRepository exerciseRepository;
    private ISetRepository setRepository;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private WorkoutInfoViewModel workoutInfoViewModel;

    public RoutineController(IExerciseRepository exerciseRepository,
                             ISetRepository setRepository,
                             SetsToWorkoutsAggregator setsToWorkoutsAggregator,
                             WorkoutInfoViewModel workoutInfoViewModel){
        this.exerciseRepository = exerciseRepository;
        this.setRepository = setRepository;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.workoutInfoViewModel = workoutInfoViewModel;
    }

    public RoutineViewModel getViewModel(WorkoutRoutine workoutRoutine)
    {
        RoutineViewModel routineViewModel = new RoutineViewModel();

        routineViewModel.setWorkoutRoutine(workoutRoutine);

        List<Exercise> exercises = exerciseRepository.getExercisesForWorkoutRoutine(workoutRoutine);
        // Two sorts run in a row. Collections.sort is stable, so exercises that the position
        // comparator ranks equal keep the alphabetical order from this first pass.
        Collections.sort(exercises, new ExerciseAlphabeticalComparator());
        Collections.sort(exercises, new ExercisePosComarator(workoutRoutine.getId()));

        ArrayList<RoutineRowViewModel> rows = new ArrayList<>();

        // It is computed once before the loop, so every row is checked against the same workout.
        Workout currentWorkout = getCurrentWorkout();

        for (Exercise exercise :
                exercises) {
            RoutineRowViewModel row = new RoutineRowViewModel();
            row.setExercise(exercise);

            Set newestSetForExercise = setRepository.getNewestSetForExercise(exercise.getId());

            // The repository call takes a list, so the single exercise is wrapped in one. The size
            // of the result is the number of its sets dated today.
            ArrayList<Exercise> exerciseArray =  new ArrayList<>();
            exerciseArray.add(exercise);

            int noSetsToday = setRepository.getSetsByExercisesForDateInAscendingOrder(exerciseArray, DateTime.now().toDate()).size();

            row.setNewestSet(newestSetForExercise);
            row.setNoSetsToday(noSetsToday);
            // A row counts as worked out in the current workout when its newest set is one of that
            // workout's sets.
            row.setWorkedOutInCurrentWorkout(currentWorkout.containsSet(newestSetForExercise));

            rows.add(row);
        }

        routineViewModel.setRows(rows);
        routineViewModel.setWorkout(currentWorkout);

        // Passing false requests real figures rather than question marks. The same
        // WorkoutInfoViewModel instance is reloaded and attached on every call.
        workoutInfoViewModel.loadTodaysWorkoutInfo(currentWorkout, false);
        routineViewModel.workoutInfoViewModel = workoutInfoViewModel;

        return routineViewModel;
    }

    private Workout getCurrentWorkout()
    {
        Workout currentWorkout = new Workout();
        ArrayList<Set> allSets =  setRepository.getSetsByDateInAscendingOrder(new Date());

        // With no sets today the workout stays a fresh empty Workout, and the aggregator is never
        // called.
        if(allSets.size() > 0) {
            currentWorkout = setsToWorkoutsAggregator.getLatestWorkout(allSets);
        }

        return currentWorkout;
    }
}
