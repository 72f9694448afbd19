/*
 * Routine model filled by Gson from the paired device's JSON: the exercise list plus unit labels.
 * Both lookups scan the list by exercise id. getExercisePos falls back to 0 when the id is absent,
 * so MainActivity checks exerciseIsInBundle first.
 */
package com.taldator.GymLogCore;

import java.util.List;

public class WearBundle {

    private List<WearExercise> exercises;
    private WearUnitStrings wearUnitStrings;

    public List<WearExercise> getExercises() {
        return exercises;
    }

    public WearUnitStrings getWearUnitStrings() {
        return wearUnitStrings;
    }

    public int getExercisePos(int selectedExerciseId) {
        int i = 0;
        for (WearExercise ex : getExercises()) {
            if (ex.getExerciseId() == selectedExerciseId)
                return i;
            i++;
        }
        return 0; // not found
    }

    /**
     * Stops at the first match; an empty list gives false.
     */
    public boolean exerciseIsInBundle(int currentExerciseId) {
        boolean isInBundle = false;
        for (WearExercise ex : exercises) {
            if (ex.getExerciseId() == currentExerciseId) {
                isInBundle = true;
                break;
            }
        }
        return isInBundle;
    }
}
