/*
 * Carries one personal best: the display text, the measurement, the date string, the raw value
 * with its date, and the sets it comes from. It only stores these. Formatting dateString from date
 * is left to the caller.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;

import java.util.Date;
import java.util.List;

/**
 * One personal-best figure. A value of 0 or less means there is none.
 */
public class PersonalBestDto {
    private String dateString;
    private String text;
    private String measurement;
    private Date date;
    /**
     * The raw figure as an int. Because 0 or less means there is no record, a DTO whose value was
     * never set reads as empty.
     */
    private int value;
    /**
     * The sets behind this best. It is null until set.
     */
    private List<Set> sets;

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<Set> getSets() {
        return sets;
    }

    public void setSets(List<Set> sets) {
        this.sets = sets;
    }
}
