/*
 * Finds the set with the highest value from getWeightGramsForCalc. It returns a new
 * PersonalBestDto holding that weight as a number and as unit-formatted text, with the set's date,
 * under the label given at construction.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;

import java.util.List;

public class PersonalBestMaxWeight implements IPersonalBest {
    private WeightRepsConverter weightRepsConverter;
    private Time time;
    private String measurement;

    public PersonalBestMaxWeight(WeightRepsConverter weightRepsConverter, Time time, String measurement) {
        this.weightRepsConverter = weightRepsConverter;
        this.time = time;
        this.measurement = measurement;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        // The search starts from the first set, so the list must not be empty; an empty list makes
        // sets.get(0) throw IndexOutOfBoundsException.
        Set maxSet = sets.get(0);
        for (Set set: sets) {
            int weight = set.getWeightGramsForCalc();
            // The strict comparison keeps the earliest of equal weights: 60000, 80000, 80000
            // selects the second set.
            if(weight > maxSet.getWeightGramsForCalc()) {
                maxSet = set;
            }
        }

        PersonalBestDto p = new PersonalBestDto();
        p.setDateString(this.time.getDateFormatted(maxSet.getDate()));
        p.setMeasurement(this.measurement);
        p.setText(this.weightRepsConverter.getWeightWithUnit(maxSet.getWeightGramsForCalc()));
        p.setValue(maxSet.getWeightGramsForCalc());
        p.setDate(maxSet.getDate());
        return p;
    }
}
