/*
 * Describes one exercise in JSON exchanged with the watch. WearBundleSender fills it when building
 * the bundle, and ListenerService decodes it from a watch message to save a set. Identifiers,
 * display data and the newest set's input values travel together as strings and numbers.
 */
package com.taldator.GymLogCore.Wear;

import com.taldator.GymLogCore.DomainModel.Exercise;

public class WearExercise {

    // Needed info to use wear watch
    private int exerciseId;

    private int routineId;

    private String name;

    // Used for display
    private String recentSetValue;

    /**
     * Timer length copied from the exercise when the bundle was built.
     */
    private int timerSecs;

    private Exercise.ExerciseType exerciseType;

    /**
     * Number of sets for this exercise dated on the day the bundle was built.
     */
    private int noSetsToday;

    // Used for set upload
    private String leftValue;

    private String weight;

    private String hr;

    private String min;

    private String sec;

    /**
     * The constructor order differs from the field grouping: ids, name, the five input values,
     * metric, timer, type, then count.
     */
    public WearExercise(int exerciseId, int routineId, String name, String leftValue, String weight, String hr, String min, String sec, String recentSetValue, int timerSecs, Exercise.ExerciseType exerciseType, int noSetsToday){

        this.exerciseId = exerciseId;

        this.routineId = routineId;

        this.name = name;

        this.leftValue = leftValue;

        this.weight = weight;

        this.hr = hr;

        this.min = min;

        this.sec = sec;

        this.recentSetValue = recentSetValue;

        this.timerSecs = timerSecs;

        this.exerciseType = exerciseType;

        this.noSetsToday = noSetsToday;

    }

    public int getExerciseId(){

        return exerciseId;

    }

    public int getRoutineId(){

        return routineId;

    }

    public String getWeight(){

        return weight;

    }

    public String getLeftValue(){

        return leftValue;

    }

    public String getHr() {
        return hr;
    }

    public String getMin() {
        return min;
    }

    public String getSec() {
        return sec;
    }

    public String getRecentSetValue(){

        return recentSetValue;

    }

}
