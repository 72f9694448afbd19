/*
 * Wraps another personal best calculator and answers empty set lists itself with a placeholder
 * result; non-empty lists go straight to the wrapped calculator.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class PersonalBestDecoratorNever implements IPersonalBest {
    private Context context;
    private IPersonalBest personalBest;
    private String measurement;

    public PersonalBestDecoratorNever(Context context, IPersonalBest personalBest, String measurement){
        this.context = context;
        this.personalBest = personalBest;
        this.measurement = measurement;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        PersonalBestDto dto;

        // The placeholder uses the "never" string as date text, "-" as value text, the given
        // measurement and a null date, which makes bestIsToday false.
        if (sets.size() == 0) {
            dto = new PersonalBestDto();
            dto.setDateString(context.getString(R.string.never));
            dto.setText("-");
            dto.setMeasurement(measurement);
            dto.setDate(null);
        }
        else {
            dto = personalBest.getBest(sets, exerciseType);
        }

        return dto;
    }
}
