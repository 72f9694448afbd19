/*
 * Turns a stored set into the strings shown in the set input form, choosing the layout from the
 * exercise type fixed at construction rather than from the set itself. Time values are split into
 * hours, minutes and seconds by TimePeriod, weights and distances are converted for display with
 * any comma replaced by a dot, and unit labels come from the converters. Each supported type
 * yields a SetInputViewModel whose unused fields are empty strings.
 */
package com.taldator.GymLogCore.View.Set;

import android.support.annotation.NonNull;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;

import java.text.DecimalFormat;

public class SetInputViewModelMapper
{
    private TimePeriod timePeriod;
    private Exercise.ExerciseType exerciseType;
    private DistanceConverter distanceConverter;
    private WeightRepsConverter weightRepsConverter;

    public SetInputViewModelMapper(TimePeriod timePeriod, Exercise.ExerciseType exerciseType, DistanceConverter distanceConverter, WeightRepsConverter weightRepsConverter)
    {
        this.timePeriod = timePeriod;
        this.exerciseType = exerciseType;
        this.distanceConverter = distanceConverter;
        this.weightRepsConverter = weightRepsConverter;
    }

    // Maps the set to a view model depending on its exercise type
    public SetInputViewModel toViewModel(Set set)
    {
        SetInputViewModel model;

        // Both distance types share one builder, and the type is passed on so the converter picks
        // the matching unit; an enum value not listed here reaches the default branch and throws.
        switch(exerciseType)
        {
            case TimeDistanceLong:
                model = createDistanceViewModel(set, exerciseType, timePeriod, distanceConverter);
                break;
            case TimeDistanceShort:
                model = createDistanceViewModel(set, exerciseType, timePeriod, distanceConverter);
                break;
            case RepsWeight:
                model = createRepsWeightViewModel(set, weightRepsConverter);
                break;
            case TimeWeight:
                model = CreateTimeWeightViewModel(set, timePeriod, weightRepsConverter);
                break;
            case Reps:
                // For a repetitions-only set the count goes into the left value and every other
                // field is empty.
                model = new SetInputViewModel(String.valueOf(set.getRepetitions()), "", "", "", "", "", "");
                break;
            case Time:
                HrMinSec hrMinSec = timePeriod.fromSeconds(set.getTime());
                model = new SetInputViewModel("", "", hrMinSec.getHr(), hrMinSec.getMin(), hrMinSec.getSec(), "", "");
                break;
            default:
                throw new RuntimeException("Unknown exercise type: " + exerciseType);
        }

        return model;
    }

    @NonNull
    private SetInputViewModel CreateTimeWeightViewModel(Set set, TimePeriod timePeriod, WeightRepsConverter weightRepsConverter)
    {
        HrMinSec hrMinSec = timePeriod.fromSeconds(set.getTime());
        String weight = "";

        // A weight of zero or less leaves the left value empty, so the field shows blank rather
        // than 0.
        if (set.getWeightGramsDisplay() > 0)
        {
            // Any comma in the converter's text becomes a dot so the value fits the decimal input
            // field.
            weight = weightRepsConverter.getWeightWithoutUnit(set.getWeightGramsDisplay()).replace(",", ".");
        }

        // The weight goes into the left value and its unit into the left unit, while the separate
        // weight field stays empty.
        return new SetInputViewModel(weight, "", hrMinSec.getHr(), hrMinSec.getMin(), hrMinSec.getSec(), weightRepsConverter.getCurrentUnit(), "");
    }

    @NonNull
    private SetInputViewModel createRepsWeightViewModel(Set set, WeightRepsConverter weightRepsConverter)
    {
        String reps = "";
        String weight = "";

        // Zero repetitions still shows as 0; only a negative count leaves the field blank.
        if (set.getRepetitions() >= 0)
        {
            reps = String.valueOf(set.getRepetitions());
        }

        if (set.getWeightGramsDisplay() > 0)
        {
            weight = weightRepsConverter.getWeightWithoutUnit(set.getWeightGramsDisplay()).replace(",", ".");
        }

        // Here the unit goes into the weight unit slot, which the base handler copies to the
        // weight unit label.
        return new SetInputViewModel(reps, weight, "", "", "", "", weightRepsConverter.getCurrentUnit());
    }

    @NonNull
    private SetInputViewModel createDistanceViewModel(Set set, Exercise.ExerciseType exerciseType, TimePeriod timePeriod, DistanceConverter distanceConverter)
    {
        HrMinSec hrMinSec = timePeriod.fromSeconds(set.getTime());
        String distance = "";

        // A distance of zero is kept and shown as 0; only a negative value leaves the field blank.
        if (set.getDistance() >= 0)
        {
            float dist = distanceConverter.format(set.getDistance(), exerciseType);
            // The pattern keeps at most two decimals and drops trailing zeros, so 5.0 shows as 5
            // and 3.456 as 3.46; DecimalFormat uses the default locale's separator, hence the
            // comma replacement.
            DecimalFormat df = new DecimalFormat("#.##");
            distance = df.format(dist).replace(",", ".");
        }
        return new SetInputViewModel(distance , "", hrMinSec.getHr(), hrMinSec.getMin(), hrMinSec.getSec(), distanceConverter.getDistanceUnit(exerciseType), "");
    }
}
