/*
 * Plain holder for a target name and a rep count; its weight field is private and has no accessor.
 */
package com.taldator.GymLogCore.View;

public class TargetListVIewModel {
    private String target;
    private int reps;
    private int weightInGrams;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }
}
