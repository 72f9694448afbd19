/*
 * Orders exercises within one routine. When both exercises have a position in that routine's link,
 * it compares those positions; otherwise it falls back to each exercise's own position.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;

import java.util.Comparator;

public class ExercisePosComarator implements Comparator<Exercise> {

    private int workoutRoutineId;

    public ExercisePosComarator(int workoutRoutineId){
        this.workoutRoutineId = workoutRoutineId;
    }

    @Override
    public int compare(Exercise lhs, Exercise rhs) {
        WorkoutRoutine_Exercise wreLhs = lhs.getWorkoutRoutineExercise(workoutRoutineId);
        WorkoutRoutine_Exercise wreRhs = rhs.getWorkoutRoutineExercise(workoutRoutineId);
        // -1 marks an unset routine position; e.g. link positions 3 and 5 give -2, so the left
        // exercise sorts first.
        return wreLhs.getPos() > -1 && wreRhs.getPos() > -1 ? wreLhs.getPos() - wreRhs.getPos() : lhs.getPos() - rhs.getPos();
    }
}
