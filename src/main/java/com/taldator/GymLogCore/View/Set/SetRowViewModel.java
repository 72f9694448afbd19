/*
 * Holds the values one row of a sets list shows, as plain fields that each have a getter and
 * setter and no logic. The row carries display strings for the time and two metrics, and flags for
 * the note, the current workout and a divider. It also holds strain and percent numbers and the
 * underlying Set with its set number and position, all filled in by whoever builds the list.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;

import java.util.Date;

/**
 * One row of a sets list. metric2 may be null.
 */
public class SetRowViewModel {
    private Date date;
    /**
     * The time is kept as text beside the Date, so whoever fills the row chooses its format.
     */
    private String time;
    private String exerciseName;
    private boolean hasNote;
    private boolean inCurrentWorkout;
    private String metric1;
    private String metric2;
    /**
     * The strain is a plain int here, and no range is checked on set.
     */
    private int strain;
    private double percent;
    private boolean hasDivider;
    /**
     * A reference to the domain Set itself, not a copy of its values, so changes made through
     * getSet() act on that same object.
     */
    private Set set;
    /**
     * setNo and pos are separate ints that the caller sets, and nothing in this class keeps them
     * consistent with each other.
     */
    private int setNo;
    private int pos;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public boolean isHasNote() {
        return hasNote;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    public boolean isInCurrentWorkout() {
        return inCurrentWorkout;
    }

    public void setInCurrentWorkout(boolean inCurrentWorkout) {
        this.inCurrentWorkout = inCurrentWorkout;
    }

    public String getMetric1() {
        return metric1;
    }

    public void setMetric1(String metric1) {
        this.metric1 = metric1;
    }

    public String getMetric2() {
        return metric2;
    }

    public void setMetric2(String metric2) {
        this.metric2 = metric2;
    }

    public int getStrain() {
        return strain;
    }

    public void setStrain(int strain) {
        this.strain = strain;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public boolean isHasDivider() {
        return hasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    public Set getSet() {
        return set;
    }

    public void setSet(Set set) {
        this.set = set;
    }

    public int getSetNo() {
        return setNo;
    }

    public void setSetNo(int setNo) {
        this.setNo = setNo;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
