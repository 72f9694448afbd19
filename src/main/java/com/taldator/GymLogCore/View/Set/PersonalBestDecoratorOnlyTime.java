/*
 * Wraps another IPersonalBest and, when the wrapped result has no positive value, fills it in with
 * the longest time among the sets instead. The inner getBest always runs first. Its returned DTO
 * is changed in place, so the caller gets that same object whether or not the fallback applies.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.redyApps.redyGymLog.R;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PersonalBestDecoratorOnlyTime implements IPersonalBest {
    private IPersonalBest personalBest;
    private Context context;
    private Time time;
    private TimePeriod timePeriod;
    public PersonalBestDecoratorOnlyTime(IPersonalBest personalBest, Context context, Time time, TimePeriod timePeriod) {
        this.personalBest = personalBest;
        this.context = context;
        this.time = time;
        this.timePeriod = timePeriod;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        PersonalBestDto p = this.personalBest.getBest(sets, exerciseType);
        // Zero or below counts as no result. For example, an inner value of 0 with set times 30,
        // 90 and 60 gives 90 and the second set's date.
        if(p.getValue() <= 0) {
            int maxTime = 0;
            // This default is kept when no set has a time above zero, so an empty list yields
            // value 0 dated now.
            Date maxDateTime = DateTime.now().toDate();
            for (Set set: sets) {
                // The strict comparison keeps the first of several equal times.
                if(set.getTime() > maxTime) {
                    maxTime = set.getTime();
                    maxDateTime = set.getDate();
                }
            }
            p.setMeasurement(context.getString(R.string.time));
            p.setDate(maxDateTime);
            p.setDateString(time.getDateFormatted(maxDateTime));
            p.setText(timePeriod.formatSeconds(maxTime));
            p.setValue(maxTime);
        }
        return p;
    }
}
