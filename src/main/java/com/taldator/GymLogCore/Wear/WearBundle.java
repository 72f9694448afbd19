/*
 * Pairs the exercise list with the unit labels so both travel to the watch as one JSON object,
 * keyed by these field names.
 */
package com.taldator.GymLogCore.Wear;

import java.util.List;

public class WearBundle {

    private List<WearExercise> exercises;

    private WearUnitStrings wearUnitStrings;

    public WearBundle(List<WearExercise> exercises, WearUnitStrings wearUnitStrings){

        this.exercises = exercises;

        this.wearUnitStrings = wearUnitStrings;

    }

}
