/*
 * Orders sets newest first by wrapping each set's date in a Joda DateTime.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;

import java.util.Comparator;

import org.joda.time.DateTime;

public class SetComparatorDescending implements Comparator<Set> {

    @Override
    public int compare(Set set1, Set set2) {
        DateTime dateTime1 = new DateTime(set1.getDate());
        DateTime dateTime2 = new DateTime(set2.getDate());

        // Comparing the second date against the first reverses natural order.
        return dateTime2.compareTo(dateTime1);
    }

}
