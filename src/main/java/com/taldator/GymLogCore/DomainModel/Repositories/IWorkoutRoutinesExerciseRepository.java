/*
 * Declares storage of the links between workout routines and exercises: save one link, list all
 * links, and list or delete the links of one routine by its id.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;

import java.util.ArrayList;
import java.util.List;

public interface IWorkoutRoutinesExerciseRepository {
    void save(WorkoutRoutine_Exercise workoutRoutineEx);

    ArrayList<WorkoutRoutine_Exercise> getAll();

    void deleteForWorkoutRoutine(int workoutRoutineId);

    List<WorkoutRoutine_Exercise> getByWorkoutRoutine(int workoutRoutineId);
}
