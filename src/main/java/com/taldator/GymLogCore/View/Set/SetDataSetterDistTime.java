/*
 * Fills a distance-and-time set. Weight and reps are set to -1, and time is the total seconds from
 * the hours, minutes and seconds fields. The left field becomes distance in millimetres through
 * DistanceConverter, which also receives the exercise type.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.TimePeriod;

public class SetDataSetterDistTime extends SetDataSetter {

    private DistanceConverter distanceConverter;
    private TimePeriod timePeriod;

    protected SetDataSetterDistTime(DistanceConverter distanceConverter, TimePeriod timePeriod) {
        this.distanceConverter = distanceConverter;
        this.timePeriod = timePeriod;
    }

    @Override
    public Set setData(Set set, String valueLeft, String valueRight, String note, String timeHoursText, String timeMinutesText, String timeSecondsText) {

        super.setData(set, valueLeft, valueRight, note,  timeHoursText,  timeMinutesText,  timeSecondsText);
        set.setWeightGrams(-1);
        set.setRepetitions(-1);
        set.setTime(timePeriod.toSeconds(timeHoursText, timeMinutesText, timeSecondsText));
        // set.getExercise() must be non-null here, since its type is passed to the converter.
        set.setDistance(distanceConverter.toMiliMeters(valueLeft, set.getExercise().getType()));

        return set;
    }
}
