/*
 * One row of the workout history list: the workout itself, its date both as a Date and as display
 * text, and preformatted duration and weight strings. Nothing is derived here. Each value is
 * stored exactly as given, so the caller must keep dateString in step with date.
 */
package com.taldator.GymLogCore.View;

import com.taldator.GymLogCore.Misc.Workout;

import java.util.Date;

/**
 * One row of the history list.
 */
public class HistoryListViewModel {
    private String dateString;
    private String duration;
    private String weight;
    private Date date;
    /**
     * Defaults to false until it is set.
     */
    private boolean shared;
    /**
     * The full workout behind the row, so the row can lead back to its sets.
     */
    private Workout workout;

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public Workout getWorkout() {
        return workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }
}
