/*
 * Orders workouts by date, newest first, by comparing rhs against lhs.
 */
package com.taldator.GymLogCore.Misc;

import java.util.Comparator;

public class WorkoutsDateComparatorDesc implements Comparator<Workout>{

	@Override
	public int compare(Workout lhs, Workout rhs) {
		return rhs.getDate().compareTo(lhs.getDate());
	}	

}
