/*
 * Turns a logged set into one or two display strings by checking which kind of set it is.
 * calculateMetrics tests the set's own kind checks in a fixed order: reps or reps-weight, then
 * distance-time, then weight-time, then time. It fills a fresh SetMetrics using the injected
 * converters. The exercise type argument is used only for distance formatting and for the error
 * message, and units follow whatever the converters report.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.redyApps.redyGymLog.R;

public class SetMetricsCalculator {

    private WeightRepsConverter weightRepsConverter;
    private Context context;
    private DistanceConverter distanceConverter;
    private TimePeriod timePeriod;
    private SpeedCalculator speedCalculator;

    public SetMetricsCalculator(
            WeightRepsConverter weightRepsConverter,
            Context context,
            DistanceConverter distanceConverter,
            TimePeriod timePeriod,
            SpeedCalculator speedCalculator){
        this.weightRepsConverter = weightRepsConverter;
        this.context = context;
        this.distanceConverter = distanceConverter;
        this.timePeriod = timePeriod;
        this.speedCalculator = speedCalculator;
    }

    /**
     * metric2 is written only in the one-rep-max and distance-time branches, and setHasWeight only
     * in the first of these. A set that matches none of the four checks throws instead of
     * returning empty metrics.
     */
    public SetMetrics calculateMetrics(Set set, Exercise.ExerciseType exerciseType){
        SetMetrics sm = new SetMetrics();
        if (set.isReps() || set.isRepsWeight())
        {
            sm.metric1 = weightRepsConverter.formatRepsAndWeight(
                    set.getRepetitions(),
                    set.getWeightGramsDisplay());

            //One repetition maximum
            boolean hasOneRMValue = set.getWeightGramsDisplay() > 0 && set.getRepetitions() <= 20
                    && set.getRepetitions() > 0;

            // The estimate is shown only for a positive weight and 1 to 20 reps. For example, 8
            // reps at any positive weight qualifies, while 0 or 25 reps, or a zero weight, leaves
            // metric2 unset.
            if (hasOneRMValue){
                float oneRM = weightRepsConverter.gramsToCurrentUnit(
                        set.calculate1RMInGrams());

                // The estimate in grams is converted to the current unit and rounded to a whole
                // number before the unit name is appended.
                sm.metric2 = context.getString(R.string.one_rm) + ": " + Math.round(oneRM) + " " +
                        weightRepsConverter.getCurrentUnit();
                sm.setHasWeight = true;
            }
        }
        else if (set.isDistTime()){
            sm.metric1 = distanceConverter
                    .formatWithUnit(set.getDistance(), exerciseType) +
                    " - " +
                    timePeriod.formatSeconds(set.getTime());
            sm.metric2 = speedCalculator
                    .calculateSpeedWithUnit(set.getTime(), set.getDistance()) +
                    " - " +
                    speedCalculator.calculatePaceWithUnit(set.getTime(), set.getDistance());
        }
        else if (set.isWeightTime()){
            sm.metric1 =
                    weightRepsConverter.getWeightWithUnit(set.getWeightGramsDisplay()) +
                            " - " +
                            timePeriod.formatSeconds(set.getTime());
        }
        else if (set.isTime()){
            sm.metric1 = timePeriod.formatSeconds(set.getTime());
        }
        else{
            throw new RuntimeException("Unknown exercise type: " + exerciseType + " , " +
                    set.getDistance() + ", " + set.getTime() + ", " + set.getWeightGramsDisplay()
                    + ", " + set.getRepetitions());
        }

        return sm;
    }
}
