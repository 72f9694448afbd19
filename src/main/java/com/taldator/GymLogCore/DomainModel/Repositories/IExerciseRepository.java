/*
 * Declares the storage operations for exercises: saving synchronously or asynchronously, lookup by
 * id, and listing all exercises or those tied to sets, to workout routines in general, or to one
 * given routine.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;

import java.util.List;

public interface IExerciseRepository {
    void save(Exercise exercise);
    void saveAsync(Exercise exercise);
    Exercise get(int id);

    List<Exercise> getAll();

    List<Exercise> getExercisesForAllSets();

    List<Exercise> getExercisesForAllWorkoutRoutines();

    List<Exercise> getExercisesForWorkoutRoutine(WorkoutRoutine workoutRoutine);
}
