/*
 * Turns a flat list of logged sets into history rows, one per workout. getViewModel groups the
 * sets into workouts with the aggregator, orders them with WorkoutsDateComparatorDesc and hands
 * each to addNewViewModel, which formats the date, duration and total weight and asks the share
 * repository about that date. Rows collect in the result field, which getViewModel replaces on
 * every call, so addNewViewModel only works as a step of getViewModel.
 */
package com.taldator.GymLogCore.View;

import com.taldator.GymLogCore.DomainModel.Repositories.IShareHistoryRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Services.ExerciseService;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutsDateComparatorDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HistoryListService {

    private TodaysWorkoutService todaysWorkoutService;
    private Time time;
    private WeightRepsConverter weightRepsConverter;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private IShareHistoryRepository shareHistoryRepository;
    private IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository;
    private ExerciseService exerciseService;
    /**
     * Output of the current getViewModel call; each call assigns a new list, so a list handed to
     * an earlier caller is not cleared by a later call.
     */
    private ArrayList<HistoryListViewModel> result;

    public HistoryListService(
            Time time,
            TodaysWorkoutService todaysWorkoutService,
            WeightRepsConverter weightRepsConverter,
            SetsToWorkoutsAggregator setsToWorkoutsAggregator,
            IShareHistoryRepository shareHistoryRepository,
            IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository,
            ExerciseService exerciseService){

        this.time = time;
        this.todaysWorkoutService = todaysWorkoutService;
        this.weightRepsConverter = weightRepsConverter;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.shareHistoryRepository = shareHistoryRepository;
        this.workoutRoutinesExerciseRepository = workoutRoutinesExerciseRepository;
        this.exerciseService = exerciseService;
    }

    public ArrayList<HistoryListViewModel> getViewModel(ArrayList<Set> sets){
        // The routine-exercise links are read and mapped before the empty check, so even an empty
        // set list costs one full read of that repository.
        ArrayList<WorkoutRoutine_Exercise> workoutRoutinesExercises = workoutRoutinesExerciseRepository.getAll();
        HashMap<Integer, ArrayList<WorkoutRoutine>> exercisesToWorkoutRoutinesMap = exerciseService.getExercisesToWorkoutRoutinesMap(workoutRoutinesExercises);

        result = new ArrayList<HistoryListViewModel>();

        // No sets means no workouts; the fresh empty list is returned without calling the
        // aggregator.
        if (sets.size() == 0){
            return result;
        }

        List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);

        Collections.sort(workouts, new WorkoutsDateComparatorDesc());

        for (Workout workout : workouts) {
            addNewViewModel(workout, exercisesToWorkoutRoutinesMap);
        }
        return result;
    }

    private void addNewViewModel(Workout workout, HashMap<Integer,
            ArrayList<WorkoutRoutine>> exercisesToWorkoutRoutinesMap) {
        HistoryListViewModel newModel = new HistoryListViewModel();
        newModel.setDateString(time.getDateFormattedWithWeekday(workout.getDate()));
        // Duration and total weight are computed over this workout's own sets only, not over the
        // whole input.
        int duration = (todaysWorkoutService.getDurationInMinutes(workout.getSets()));

        newModel.setDuration(time.formatMinutes(duration));
        long weight = todaysWorkoutService.getTotalWeightInGrams(workout.getSets());
        // A total of 0 grams or less shows as an empty string rather than a zero weight with a
        // unit.
        if (weight > 0) {
            newModel.setWeight(weightRepsConverter.getWeightWithUnit(weight));
        } else {
            newModel.setWeight("");
        }
        newModel.setDate(workout.getDate());

        List<ShareHistory> sharesForDate = shareHistoryRepository.getByDate(workout.getDate());
        // A null result from the repository counts the same as an empty one, and the row is marked
        // not shared.
        newModel.setShared(sharesForDate != null && sharesForDate.size() > 0);

        newModel.setWorkout(workout);
        // Appends to the list that getViewModel created for this call.
        result.add(newModel);
    }


}
