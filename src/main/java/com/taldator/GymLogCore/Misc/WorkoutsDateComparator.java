package com.taldator.GymLogCore.Misc;

import java.util.Comparator;

public class WorkoutsDateComparator implements Comparator<Workout>{

	@Override
	public int compare(Workout lhs, Workout rhs) {
		// Oldest first. A null date throws.
		return lhs.getDate().compareTo(rhs.getDate());
	}

}
