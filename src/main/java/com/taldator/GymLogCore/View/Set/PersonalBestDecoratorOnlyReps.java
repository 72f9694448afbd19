/*
 * Wraps another personal best calculator and falls back to a repetition total when the wrapped
 * result has no positive value. It groups the sets into workouts and copies the text, date and
 * value of the workout with the most repetitions into the returned object. It also changes the
 * measurement to the total reps header.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Achievement;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutService;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class PersonalBestDecoratorOnlyReps implements IPersonalBest {
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private WorkoutService workoutService;
    private IPersonalBest personalBest;
    private Context context;

    public PersonalBestDecoratorOnlyReps(WorkoutService workoutService,
                                         SetsToWorkoutsAggregator setsToWorkoutsAggregator,
                                         IPersonalBest personalBest,
                                         Context context) {
        this.workoutService = workoutService;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.personalBest = personalBest;
        this.context = context;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        // The wrapped result is changed in place rather than copied.
        PersonalBestDto personalBestDto = personalBest.getBest(sets, exerciseType);

        // Zero or negative counts as no result, so a value of 0 switches to the reps fallback;
        // positive values are returned untouched.
        if (personalBestDto.getValue() <= 0){
            List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);
            Achievement achievement = workoutService.workoutWithMostRepetitions(workouts);
            personalBestDto.setDateString(achievement.getText2());
            personalBestDto.setText(achievement.getText());
            personalBestDto.setMeasurement(context.getString(R.string.total_reps_header));
            personalBestDto.setDate(achievement.getDate());
            // The cast to int drops any fractional part of the achievement value.
            personalBestDto.setValue((int)achievement.getValue());
        }

        return personalBestDto;
    }
}
