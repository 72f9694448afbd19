/*
 * Bundle of display strings for the set input form, built by SetInputViewModelMapper and read by
 * SetInputControlsHandler; it exposes getters only.
 */
package com.taldator.GymLogCore.View.Set;

public class SetInputViewModel
{
    /**
     * Unlike the private fields below, these four are package-visible, so classes in this package
     * can also read or assign them directly.
     */
    String weight;
    String sec;
    String hr;
    String min;
    private String leftValue;
    private String weightUnit;
    private String leftUnit;

    /**
     * Parameter order differs from field order: left value, weight, hours, minutes, seconds, left
     * unit, weight unit; the mapper passes an empty string for each field the exercise type does
     * not use.
     */
    public SetInputViewModel(String leftValue, String weight, String hr, String min, String sec, String leftUnit, String weightUnit)
    {
        this.leftValue = leftValue;
        this.weight = weight;
        this.hr = hr;
        this.min = min;
        this.sec = sec;
        this.leftUnit = leftUnit;
        this.weightUnit = weightUnit;
    }

    public String getLeftValue() {
        return leftValue;
    }

    public String getWeight() {
        return weight;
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

    public String getLeftUnit() {
        return leftUnit;
    }

    public String getWeightUnit()
    {
        return weightUnit;
    }
}
