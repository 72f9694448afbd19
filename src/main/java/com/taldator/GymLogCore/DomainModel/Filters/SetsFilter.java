/*
 * Narrows a list of sets in memory to those of one exercise on one calendar day, or to those dated
 * after a given instant, and returns each result sorted by SetComparer. Both public methods build
 * and sort a new list and never modify the list passed in. The day test compares each set's date
 * against bounds built from the given date's year, month and day.
 */
package com.taldator.GymLogCore.DomainModel.Filters;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.SetComparer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SetsFilter {

    public List<Set> SetsByExerciseForDateAscending (List<Set> sets, int exerciseId, DateTime date){
        ArrayList<Set> setsFiltered = new ArrayList<>();
        for (Set s: sets) {
            boolean exerciseIdMatches = s.getExerciseId() == exerciseId;
            boolean isOnDay = isOnDay(date, s);
            if(exerciseIdMatches && isOnDay){
                setsFiltered.add(s);
            }
        }
        // Sorting happens after filtering, so only the matching sets are ordered, in whatever
        // order SetComparer defines.
        Collections.sort(setsFiltered, new SetComparer());
        return setsFiltered;
    }

    public List<Set> setsSinceDateAscending (List<Set> sets, DateTime date){
        ArrayList<Set> setsFiltered = new ArrayList<>();
        for (Set s: sets) {
            DateTime dt = new DateTime(s.getDate());
            // isAfter is strict, so a set dated at exactly the given instant is left out.
            boolean isOnOrAfter = dt.isAfter(date);
            if(isOnOrAfter){
                setsFiltered.add(s);
            }
        }
        Collections.sort(setsFiltered, new SetComparer());
        return setsFiltered;
    }

    private boolean isOnDay(DateTime date, Set s) {
        // The bounds are rebuilt in the default time zone from year, month and day only, so the
        // time of day in date has no effect; for example, 14:30 on a day gives 00:00 to
        // 23:59:59.999 of that day.
        DateTime beginOfDay = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 0, 0);
        DateTime endOfDay = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 23, 59, 59, 999);
        DateTime setDateTime = new DateTime(s.getDate());
        // Both bounds are inclusive, so a set from 00:00:00.000 up to 23:59:59.999 is counted.
        return !setDateTime.isBefore(beginOfDay) && !setDateTime.isAfter(endOfDay);
    }



}
