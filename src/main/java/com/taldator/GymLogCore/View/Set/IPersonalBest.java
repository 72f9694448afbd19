/*
 * Computes a personal best from a list of sets for a given exercise type; the decorators wrap it.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;

import java.util.List;

public interface IPersonalBest {
    PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType);
}
