package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;

import java.util.ArrayList;

/**
 * Workout routines are addressed by int id.
 */
public interface IWorkoutRoutineRepository {
    void save(WorkoutRoutine w);
    WorkoutRoutine get(int Id);
    ArrayList<WorkoutRoutine> getAll();

    void delete(int id);
}
