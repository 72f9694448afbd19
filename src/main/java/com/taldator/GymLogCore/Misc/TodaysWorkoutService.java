/*
 * Computes summary figures for a list of sets: duration, set count, lifted weight and the distinct
 * exercises used. The duration methods sort the caller's list in place with SetComparer before
 * they read its ends.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Set;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class TodaysWorkoutService
{

	public int getDurationInMinutes(List<Set> sets)
	{
		// The helper sorts the list first, so index 0 below is the first set in SetComparer order.
		int duration = getDurationInMinutesWithoutFirstSet(sets);
		if (sets.size() > 0 && sets.get(0).getTime() > 0)
		{
			// Integer division, so a first-set time of 150 adds 2.
			duration += sets.get(0).getTime() / 60;
		}
		return duration;
	}

	private int getDurationInMinutesWithoutFirstSet(List<Set> sets)
	{
		int minutes = 0;
		Collections.sort(sets, new SetComparer());
		if (sets.size() != 1 && sets.size() != 0)
		{
			Set first = sets.get(0);
			Set last = sets.get(sets.size() - 1);
			DateTime firstDate = new DateTime(first.getDate());
			DateTime lastDate = new DateTime(last.getDate());
			// Taking the absolute value makes the span independent of the comparator's direction.
			minutes = Minutes.minutesBetween(firstDate, lastDate).getMinutes();
			if (minutes < 0)
				minutes *= -1;
		}

		return minutes;

	}

	public int getTotalNumberOfSets(List<Set> sets)
	{

		return sets.size();
	}

	public long getTotalWeightInGrams(List<Set> sets)
	{
		long weight = 0;
		for (Set set : sets)
		{
			if (set.getWeightGramsForCalc() > 0)
			{
				// A negative repetition count adds the set's weight once. For example, 20000 g
				// with 8 reps adds 160000, while 20000 g with -1 reps adds 20000. Sets with a
				// weight of 0 or less are skipped.
				if (set.getRepetitions() >= 0)
					weight += set.getWeightGramsForCalc() * set.getRepetitions();
				else
					weight += set.getWeightGramsForCalc();
			}
		}

		return weight;
	}
	public List<Integer> getExerciseIdsForSets(List<Set> sets)
	{
		ArrayList<Integer> exercisesInWorkout = new ArrayList<Integer>();
		for (Set set : sets)
		{
			int exerciseId = set.getExercise().getId();
			boolean intInList = isIntInList(exercisesInWorkout, exerciseId);

			if (!intInList)
				exercisesInWorkout.add(exerciseId);
		}
		return exercisesInWorkout;
	}
	private boolean isIntInList(List<Integer> list, int id)
	{
		boolean isIdAlreadyInSet = false;
		for (int exIdInSet : list)
		{
			if (exIdInSet == id)
			{
				isIdAlreadyInSet = true;
				break;
			}

		}
		return isIdAlreadyInSet;
	}

}
