/*
 * Finds the longest distance among the given sets and puts it, with that set's date, a formatted
 * date and a unit-formatted text, into a new PersonalBestDto. The exercise type is used only to
 * choose how the distance is formatted.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.Time;
import com.redyApps.redyGymLog.R;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PersonalBestDistTime implements IPersonalBest {
    private Context context;
    private DistanceConverter distanceConverter;
    private Time time;

    public PersonalBestDistTime(Context context, DistanceConverter distanceConverter, Time time) {
        this.context = context;
        this.distanceConverter = distanceConverter;
        this.time = time;
    }

    @Override
    public PersonalBestDto getBest(List<Set> sets, Exercise.ExerciseType exerciseType) {
        PersonalBestDto personalBestDto = new PersonalBestDto();
        int maxDist = 0;
        // This default applies to an empty list or one whose distances are all zero, giving value
        // 0 dated now. A wrapping fallback can take over from that result.
        Date maxDateDist = DateTime.now().toDate();
        for (Set set: sets) {
            // The strict comparison means the first of equal distances wins: 5000, 8000, 8000
            // selects the second set.
            if(set.getDistance() > maxDist) {
                maxDist = set.getDistance();
                maxDateDist = set.getDate();
            }
        }

        personalBestDto.setMeasurement(this.context.getString(R.string.distance));
        personalBestDto.setDate(maxDateDist);
        personalBestDto.setDateString(this.time.getDateFormatted(maxDateDist));
        personalBestDto.setText(this.distanceConverter.formatWithUnit(maxDist, exerciseType));
        personalBestDto.setValue(maxDist);
        return personalBestDto;
    }
}
