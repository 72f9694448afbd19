/*
 * Orders exercises by name while ignoring letter case, so "bench" and "Bench" compare equal and
 * "arm" sorts before "Bench".
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Exercise;

import java.util.Comparator;

public class ExerciseAlphabeticalComparator implements Comparator<Exercise> {
        @Override
        public int compare(Exercise exercise1, Exercise exercise2)
        {
            return (exercise1.getName()).compareToIgnoreCase(exercise2.getName());
        }
}
