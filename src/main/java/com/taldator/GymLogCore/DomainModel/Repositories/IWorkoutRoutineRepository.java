/*
 * Declares storage of workout routines: save one, fetch or delete one by id, and list all as an
 * ArrayList.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;

import java.util.ArrayList;

public interface IWorkoutRoutineRepository {
    void save(WorkoutRoutine workoutRoutine);
    WorkoutRoutine get(int id);
    ArrayList<WorkoutRoutine> getAll();

    void delete(int id);
}
