/*
 * Orders sets by date, earliest first, by wrapping each date in a Joda DateTime and comparing the
 * instants.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Set;

import java.util.Comparator;

import org.joda.time.DateTime;

public class SetComparer implements Comparator<Set> {

    public SetComparer(){}

    @Override
    public int compare(Set set1, Set set2) {
        DateTime dateTime1 = new DateTime(set1.getDate());
        DateTime dateTime2 = new DateTime(set2.getDate());

        return dateTime1.compareTo(dateTime2);
    }
}
