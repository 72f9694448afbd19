/*
 * Declares the storage operations for logged sets: saving, lookup and deletion by id, a total
 * count, and queries by exercise, by date or date range, by several exercises on one date, and for
 * the newest set overall or per exercise. Most list queries are typed as ArrayList rather than
 * List, so implementations must return that concrete type.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface ISetRepository{
    void save(Set set);
    Set get(int id);
    int GetTotalNoOfSets();

    ArrayList<Set> getAllSets();
    ArrayList<Set> getAllSetsForExercise(int exerciseId);

    ArrayList<Set> get20LatestByExerciseId(int id);

    Set getNewestSetForExercise(int exerciseId);

    ArrayList<Set> getSetsFromDateInDescendingOrder(Date date);
    ArrayList<Set> getSetsByDateInAscendingOrder(Date date);

    ArrayList<Set> getSetsBetweenDates(Date from, Date to);

    ArrayList<Set> getSetsForExerciseBetweenDates(int exerciseId, Date from, Date to);

    Set getNewestSet();

    void delete(int setId);

    ArrayList<Set> getSetsByExercisesForDateInAscendingOrder(ArrayList<Exercise> exercises, Date selectedDate);

    List<Set> getSetsBySets(List<Set> sets);
}
