/*
 * Declares storage of workout separators: save or delete one, fetch the one at a date, list those
 * on a day, or list all.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;

import java.util.Date;
import java.util.List;

public interface IWorkoutSeparatorRepository {
    void save(WorkoutSeparator workoutSeparator);
    List<WorkoutSeparator> getSeparatorsForDay(Date date);
    WorkoutSeparator getByDate(Date date);
    List<WorkoutSeparator> getAll();
    void delete(WorkoutSeparator workoutSeparator);
}
