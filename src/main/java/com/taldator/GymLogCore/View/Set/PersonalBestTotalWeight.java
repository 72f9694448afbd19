/*
 * Groups the sets into workouts, asks the WorkoutService which workout lifted the most weight in
 * total, and copies that achievement into a new PersonalBestDto under the header given at
 * construction. The exercise type argument is not read here.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Achievement;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutService;

import java.util.List;

public class PersonalBestTotalWeight implements IPersonalBest {
    private final WorkoutService workoutService;
    private final SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private String header;

    public PersonalBestTotalWeight(WorkoutService workoutService, SetsToWorkoutsAggregator setsToWorkoutsAggregator, String header) {
        this.workoutService = workoutService;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.header = header;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        // The service compares whole workouts, not single sets, so the sets are aggregated before
        // it is called.
        List<Workout> workouts = this.setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);

        final Achievement a = this.workoutService.workoutsWithMostWeightLifted(workouts);
        PersonalBestDto p = new PersonalBestDto();
        p.setMeasurement(this.header);
        p.setText(a.getText());
        p.setDateString(a.getText2());
        // The (int) cast narrows the achievement value, dropping any fractional part.
        p.setValue((int) a.getValue());
        p.setDate(a.getDate());
        return p;

    }
}
