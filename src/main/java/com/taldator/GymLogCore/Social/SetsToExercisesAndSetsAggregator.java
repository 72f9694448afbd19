/*
 * Groups a workout's sets by exercise, matching exercises by id rather than by object identity or
 * equals. Two Exercise instances with the same id therefore share one list. The first instance
 * seen for an id becomes the map key, and sets keep their input order within each list.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SetsToExercisesAndSetsAggregator {

    /**
     * An empty input gives an empty map. Each set triggers a linear scan of the existing keys, so
     * the cost grows with sets times distinct exercises.
     */
    public HashMap<Exercise, List<Set>> aggregateSetsToExercisesAndSets(List<Set> sets){

        HashMap<Exercise, List<Set>> exercisesSets = new HashMap<Exercise, List<Set>>();

        Exercise exercise;
        for(Set set : sets){

            exercise = set.getExercise();
            Exercise exerciseInMap = findExerciseInMap(exercisesSets, exercise);
            if (exerciseInMap == null) {
                ArrayList<Set> newList = new ArrayList<Set>();
                newList.add(set);
                // A new list is keyed by this set's own exercise instance; later sets with the
                // same id are appended through that key.
                exercisesSets.put(exercise, newList);
            } else {
                List<Set> setsForExercise = exercisesSets.get(exerciseInMap);
                setsForExercise.add(set);
            }
        }
        return exercisesSets;
    }

    /**
     * Returns the existing key whose id equals the given exercise's id, or null if there is none.
     */
    private Exercise findExerciseInMap(HashMap<Exercise, List<Set>> exercisesSets, Exercise exercise){

        Exercise exerciseFromMap;
        for(Iterator<Exercise> iterator = exercisesSets.keySet().iterator(); iterator.hasNext();) {

            exerciseFromMap = iterator.next();
            if (exerciseFromMap.getId() == exercise.getId()) {
                return exerciseFromMap;
            }
        }

        return null;
    }
}
