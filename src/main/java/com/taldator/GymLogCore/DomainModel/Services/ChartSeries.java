/*
 * Carries one computed chart series to the chart view: the plotted line, the x-axis labels with
 * their dates, and summary figures. It computes and checks nothing. Each getter returns exactly
 * what its setter last stored, or null or 0 when nothing was set.
 */
package com.taldator.GymLogCore.DomainModel.Services;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.Date;
import java.util.List;

/**
 * One chart line with its labels, dates and summary figures. min, max and average stay 0 when
 * there is no day.
 */
public class ChartSeries {
    private double min;
    private double max;
    private double average;
    /**
     * Defaults to 0, the same as the other figures when the series has no day.
     */
    private int totalNumberOfSets;
    /**
     * The line in the chart library's own type. It is null until set.
     */
    private LineDataSet lineDataSet;
    private List<String> xValues;
    private List<Date> dates;

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public int getTotalNumberOfSets() {
        return totalNumberOfSets;
    }

    public void setTotalNumberOfSets(int totalNumberOfSets) {
        this.totalNumberOfSets = totalNumberOfSets;
    }

    public LineDataSet getLineDataSet() {
        return lineDataSet;
    }

    public void setLineDataSet(LineDataSet lineDataSet) {
        this.lineDataSet = lineDataSet;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show in this series.
     */
    public List<String> getXValues() {
        return xValues;
    }

    public void setXValues(List<String> xValues) {
        this.xValues = xValues;
    }

    /**
     * Also returns the stored list itself, which the caller may change.
     */
    public List<Date> getDates() {
        return dates;
    }

    public void setDates(List<Date> dates) {
        this.dates = dates;
    }
}
