/*
 * Builds the Achievement values for a statistics screen from one list of sets fixed at
 * construction. Plain counts and sums are worked out here. Workout-level figures are handed to
 * WorkoutService after ensureWorkouts has grouped the sets into workouts. That grouping is built
 * on first use and cached, so later calls reuse it. Each achievement's name comes from an Android
 * string resource looked up through the context.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class AchievementsService {

    private List<Set> sets;
    /**
     * Null until the first call that needs workouts; after that it is never rebuilt for this
     * instance.
     */
    private List<Workout> workouts;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private IExerciseRepository exerciseRepository;
    private Time time;
    private WeightRepsConverter weightRepsConverter;
    private WorkoutService workoutService;
    private TodaysWorkoutService todaysWorkoutService;
    private Context context;

    public AchievementsService(List<Set> sets, SetsToWorkoutsAggregator setsToWorkoutsAggregator, IExerciseRepository exerciseRepository, Time time, WeightRepsConverter weightRepsConverter, WorkoutService workoutService, TodaysWorkoutService todaysWorkoutService, Context context) {
        this.sets = sets;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.exerciseRepository = exerciseRepository;
        this.time = time;
        this.weightRepsConverter = weightRepsConverter;
        this.workoutService = workoutService;
        this.todaysWorkoutService = todaysWorkoutService;
        this.context = context;
    }

    public Achievement totalWeight() {
        // Sums over every set held here, not only today's, even though the helper lives in the
        // today's-workout service.
        long totalWeight = todaysWorkoutService.getTotalWeightInGrams(sets);
        Achievement achievement = new Achievement();
        achievement.setText(String.valueOf(weightRepsConverter.getWeightWithUnit(totalWeight)));
        achievement.setName(context.getString(R.string.total_weight));
        return achievement;
    }

    public Achievement totalWorkoutTime() {
        ensureWorkouts();
        Achievement achievement = new Achievement();
        achievement.setText(String.valueOf(workoutService.totalWorkoutTime(workouts)));
        achievement.setName(context.getString(R.string.total_workout_time));
        return achievement;
    }

    public Achievement totalNumberOfWorkouts() {
        ensureWorkouts();
        Achievement achievement = new Achievement();
        achievement.setText(String.valueOf(workouts.size()));
        achievement.setName(context.getString(R.string.total_no_workouts));
        return achievement;
    }

    public Achievement totalNumberOfSets() {
        Achievement achievement = new Achievement();
        achievement.setText(String.valueOf(sets.size()));
        achievement.setName(context.getString(R.string.total_sets));
        return achievement;
    }

    public Achievement kindsOfExercisesTrained() {
        Achievement achievement = new Achievement();
        // Counts come from the repository rather than from the sets list given to this instance.
        achievement.setText(String.valueOf(exerciseRepository.getExercisesForAllSets().size()));
        achievement.setName(context.getString(R.string.different_exercises));
        return achievement;
    }

    public Achievement longestWorkout() {
        ensureWorkouts();
        return workoutService.longestWorkout(workouts);
    }

    public Achievement workoutsWithMostWeightLifted() {
        ensureWorkouts();
        return workoutService.workoutsWithMostWeightLifted(workouts);
    }

    public Achievement workoutsWithMostSets() {
        ensureWorkouts();
        return workoutService.workoutsWithMostSets(workouts);
    }

    public Achievement heaviestLift() {
        Achievement achievement = new Achievement();
        // Because max starts at 0, only positive weights count. If no set qualifies, the
        // achievement is returned with no name or text set.
        int max = 0;
        for (Set set : sets) {
            int weight = set.getWeightGramsForCalc();
            // The strict comparison means that among equal weights the first set in list order
            // keeps the record, along with its date.
            if (weight > max) {
                max = weight;
                achievement.setText2(time.getDateFormatted(set.getDate()));
                achievement.setName(context.getString(R.string.heaviset_lift));
                // Name and text are rewritten every time a heavier set appears, so only the
                // heaviest set's values remain at the end.
                achievement.setText(set.getExercise().getName() + ": " + weightRepsConverter.getWeightWithUnit(weight)) ;
            }
        }
        return achievement;
    }

    public Achievement monthWithMostWorkouts() {
        ensureWorkouts();
        return workoutService.monthWithMostWorkouts(workouts);
    }

    public Achievement favoriteExercise() {
        ensureWorkouts();
        return workoutService.favoriteExercise(workouts);
    }

    /**
     * Lazily aggregates the sets once; every workout-based method calls this before reading
     * workouts.
     */
    private void ensureWorkouts() {
        if (workouts == null) {
            workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);
        }
    }
}
