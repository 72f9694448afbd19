/*
 * A plain holder for one achievement, filled by setters and shown by the achievements list. It
 * validates nothing. The name is read for every row, while text2 may be null, which the list shows
 * as an empty cell.
 */
package com.taldator.GymLogCore.Misc;

import java.util.Date;

/**
 * One achievement: its name, two display texts and, for personal bests, the date and raw value.
 */
public class Achievement {
    private String name;
    private String text;
    private String text2;
    private Date date;
    /**
     * A double that stays 0 when never set.
     */
    private double value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
