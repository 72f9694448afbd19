/*
 * Holds the figures of one day's workout for charting. The code that aggregates sets fills it
 * through setters, and the charts read it back. All weight fields are ints in grams, so they hold
 * whole grams only. For example, 62.5 kg is stored as 62500.
 */
package com.taldator.GymLogCore.DomainModel.Services;

import java.util.Date;

/**
 * The aggregate figures of one workout, as charted per day. Weights are in grams.
 */
public class ChartStatsForDay {
    private Date date;
    private int setAverage;
    /**
     * The heaviest weight of the day, in grams.
     */
    private int maxWeight;
    private int totalReps;
    /**
     * The day's total weight, in grams. As an int it holds at most 2,147,483,647 g, which is about
     * 2,147 tonnes.
     */
    private int totalWeight;
    private int maxDist;
    /**
     * This figure and speed are doubles, while the other figures are whole ints.
     */
    private double maxSpeed;
    private int maxTime;
    private double speed;
    private int pace;
    private int oneRepMax;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSetAverage(int setAverage) {
        this.setAverage = setAverage;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public int getTotalReps() {
        return totalReps;
    }

    public void setTotalReps(int totalReps) {
        this.totalReps = totalReps;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(int totalWeight) {
        this.totalWeight = totalWeight;
    }

    public int getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(int maxDist) {
        this.maxDist = maxDist;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getOneRepMax() {
        return oneRepMax;
    }

    public void setOneRepMax(int oneRepMax) {
        this.oneRepMax = oneRepMax;
    }
}
