/*
 * Fills a weight-and-time set. Time is the total seconds from the three time fields, weight comes
 * from the left field converted to grams, and reps and distance are set to -1. The right field is
 * not read.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;

public class SetDataSetterWeightTime extends SetDataSetter {

    private TimePeriod timePeriod;
    private WeightRepsConverter weightRepsConverter;

    protected SetDataSetterWeightTime(TimePeriod timePeriod, WeightRepsConverter weightRepsConverter) {
        this.timePeriod = timePeriod;
        this.weightRepsConverter = weightRepsConverter;
    }

    @Override
    public Set setData(Set set, String valueLeft, String valueRight, String note, String timeHoursText, String timeMinutesText, String timeSecondsText) {

        super.setData(set, valueLeft, valueRight, note,  timeHoursText,  timeMinutesText,  timeSecondsText);
        set.setRepetitions(-1);
        set.setDistance(-1);
        set.setTime(timePeriod.toSeconds(timeHoursText, timeMinutesText, timeSecondsText));
        float weight = -1f;
        // A blank field passes -1 to the converter, and the result then depends on
        // WeightRepsConverter. A comma decimal is accepted, so "12,5" becomes 12.5, while other
        // non-numeric text throws NumberFormatException.
        if (!valueLeft.trim().equals("")) {
            weight = Float.parseFloat(valueLeft.replace(",","."));
        }
        int weightInGrams = weightRepsConverter.getWeightInGrams(weight);
        set.setWeightGrams(weightInGrams);

        return set;
    }
}
