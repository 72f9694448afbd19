/*
 * Turns the WorkoutService's highest one-rep-max achievement for the sets into a new
 * PersonalBestDto labeled with the header given at construction. The achievement's second text
 * becomes the date string.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Achievement;
import com.taldator.GymLogCore.Misc.WorkoutService;

import java.util.List;

public class PersonalBestOneRm implements IPersonalBest {
    private WorkoutService workoutService;
    private String header;

    public PersonalBestOneRm(WorkoutService workoutService, String header) {
        this.workoutService = workoutService;
        this.header = header;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        Achievement a = this.workoutService.getSetWithHighest1RM(sets);
        PersonalBestDto p = new PersonalBestDto();
        p.setDateString(a.getText2());
        p.setText(a.getText());
        p.setMeasurement(this.header);
        // The (int) cast narrows the achievement value; a fractional value such as 102.7 becomes
        // 102.
        p.setValue((int) a.getValue());
        p.setDate(a.getDate());
        return p;
    }
}
