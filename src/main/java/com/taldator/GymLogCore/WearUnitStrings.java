/*
 * Unit labels delivered as JSON and filled by Gson into private fields that are read through
 * getters. The input pages show them as list headers and join them into the metric text, with
 * separate short and long distance units.
 */
package com.taldator.GymLogCore;

public class WearUnitStrings
{
    public String getWeightUnit() { return weightUnit; }

    public String getRepsUnit() { return repsUnit; }

    private String weightUnit;
    private String repsUnit;

    public String getHrUnit() {
        return hrUnit;
    }

    public String getMinUnit() {
        return minUnit;
    }

    public String getSecUnit() {
        return secUnit;
    }

    private String hrUnit;
    private String minUnit;
    private String secUnit;

    public String getDistanceUnitShort() {
        return distanceUnitShort;
    }

    public String getDistanceUnitLong() {
        return distanceUnitLong;
    }

    private String distanceUnitShort;
    private String distanceUnitLong;
    private String sets;

    public String getSets() {
        return sets;
    }

}
