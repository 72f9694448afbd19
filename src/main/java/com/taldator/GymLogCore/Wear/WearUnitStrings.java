/*
 * Holds the unit labels sent inside WearBundle; Gson writes these field names as JSON keys, so
 * renaming a field changes the payload.
 */
package com.taldator.GymLogCore.Wear;

public class WearUnitStrings {

    private String weightUnit;

    private String repsUnit;

    private String hrUnit;

    private String minUnit;

    private String secUnit;

    /**
     * Separate distance labels for TimeDistanceShort and TimeDistanceLong exercises, each taken
     * from the distance converter.
     */
    private String distanceUnitShort;

    private String distanceUnitLong;

    /**
     * Label shown with the count of sets.
     */
    private String sets;

    public WearUnitStrings(String weight, String repetitions, String hours, String minutes, String seconds, String distanceShort, String distanceLong, String sets){

        this.weightUnit = weight;

        this.repsUnit = repetitions;

        this.hrUnit = hours;

        this.minUnit = minutes;

        this.secUnit = seconds;

        this.distanceUnitShort = distanceShort;

        this.distanceUnitLong = distanceLong;

        this.sets = sets;

    }

}
