/*
 * Holds one routine row as RoutineController fills it. That is the exercise, its newest set, how
 * many of its sets are dated today and whether that newest set is in the current workout.
 */
package com.taldator.GymLogCore.View.Routine;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;

public class RoutineRowViewModel{

    private Exercise exercise;
    private Set newestSet;
    /**
     * This is the count of this exercise's sets from today, taken from the size of the
     * repository's result list.
     */
    private int noSetsToday;
    private boolean workedOutInCurrentWorkout;

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public Set getNewestSet() {
        return newestSet;
    }

    public void setNewestSet(Set newestSet) {
        this.newestSet = newestSet;
    }

    public boolean isWorkedOutInCurrentWorkout() {
        return workedOutInCurrentWorkout;
    }

    public void setWorkedOutInCurrentWorkout(boolean workedOutInCurrentWorkout) {
        this.workedOutInCurrentWorkout = workedOutInCurrentWorkout;
    }

    public void setNoSetsToday(int noSetsToday) {
        this.noSetsToday = noSetsToday;
    }

    public int getNoSetsToday() {
        return noSetsToday;
    }
}
