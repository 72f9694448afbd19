/*
 * Fills a reps-and-weight set: the left field gives reps, the right field gives weight converted
 * to grams, and distance and time are set to -1.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;

public class SetDataSetterRepsWeight extends SetDataSetter {

    private WeightRepsConverter weightRepsConverter;

    public SetDataSetterRepsWeight(final WeightRepsConverter weightRepsConverter) {
        this.weightRepsConverter = weightRepsConverter;
    }

    @Override
    public Set setData(Set set, String valueLeft, String valueRight, String note, String timeHoursText, String timeMinutesText, String timeSecondsText) {
        super.setData(set, valueLeft, valueRight, note,  timeHoursText,  timeMinutesText,  timeSecondsText);
        set.setDistance(-1);
        set.setTime(-1);
        float weight = -1f;
        // A blank weight stays -1 before the conversion to grams. A comma decimal is accepted, so
        // "62,5" parses as 62.5; other non-numeric text throws NumberFormatException.
        if (!valueRight.trim().equals("")) {
           weight = Float.parseFloat(valueRight.replace(",","."));
        }
        int weightInGrams = weightRepsConverter.getWeightInGrams(weight);
        set.setWeightGrams(weightInGrams);
        // Reps must be an integer string; a blank or decimal value throws NumberFormatException.
        set.setRepetitions(Integer.parseInt(valueLeft));

        return set;
    }
}
