/*
 * Derives achievement records from workout history: favorite exercise, busiest month, longest,
 * heaviest and largest workouts, most repetitions, total time and the best one-rep-max set.
 * Per-workout figures come from TodaysWorkoutService, weights are formatted by
 * WeightRepsConverter, dates and durations by Time, and labels come from string resources.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.redyApps.redyGymLog.R;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class WorkoutService
{
	private IExerciseRepository exerciseRepository;
	private Time time;
	private TodaysWorkoutService todaysWorkoutService;
	private WeightRepsConverter weightRepsConverter;
	private Context context;

	public WorkoutService(IExerciseRepository exerciseRepository, Time time, TodaysWorkoutService todaysWorkoutService, WeightRepsConverter weightRepsConverter, Context context)
	{
		this.exerciseRepository = exerciseRepository;
		this.time = time;
		this.todaysWorkoutService = todaysWorkoutService;
		this.weightRepsConverter = weightRepsConverter;
		this.context = context;
	}

	/**
	 * Counts, for each exercise, how many workouts include it. getExerciseIdsForSets lists each
	 * exercise once per workout, so ten sets of one exercise in a single workout count as one.
	 */
	public Achievement favoriteExercise(List<Workout> workouts)
	{
		AbstractMap<Integer, Integer> exercisesCount = new HashMap<Integer, Integer>();

		for (Workout workout : workouts)
		{
			List<Integer> exercisesInWorkout = todaysWorkoutService.getExerciseIdsForSets(workout.getSets());
			for (Integer exerciseId : exercisesInWorkout)
			{
				if (exercisesCount.containsKey(exerciseId))
				{
					// Removing and re-putting the boxed count has the same effect as put with count+1.
					Integer count = exercisesCount.remove(exerciseId);
					count++;
					exercisesCount.put(exerciseId, count);
				} else
				{
					exercisesCount.put(exerciseId, 1);
				}
			}
		}
		int max = 0;
		int exerciseId = -1;
		// The strict comparison keeps the first key to reach the top count, but HashMap order is
		// unspecified, so a tie may resolve to any of the tied exercises. exerciseId stays -1 if
		// no workout has sets.
		for (Integer i : exercisesCount.keySet())
		{
			if (exercisesCount.get(i) > max)
			{
				max = exercisesCount.get(i);
				exerciseId = i;
			}
		}
		Exercise exercise = exerciseRepository.get(exerciseId);
		Achievement achievement = new Achievement();
		achievement.setText(exercise.getName());
		String text2 = context.getString(R.string.in) + " " + String.valueOf(max) + " " + context.getString(R.string.workouts);
		achievement.setText2(text2);
		achievement.setName(context.getString(R.string.favorite_exercise));
		
		return achievement;
	}

	public Achievement monthWithMostWorkouts(List<Workout> workouts)
	{
		// sort list by date
		Collections.sort(workouts, new WorkoutsDateComparator());
		// Requires at least one workout; get(0) on an empty list throws IndexOutOfBoundsException.
		DateTime currentMonth = new DateTime(workouts.get(0).getDate());
		int workoutsInCurrentMonth = 0;
		int maxWorkoutsInMonth = 0;
		DateTime monthWithMostWorkouts = new DateTime(workouts.get(0).getDate());
		for (Workout workout : workouts)
		{
			DateTime workoutDate = new DateTime(workout.getDate());
			if (currentMonth.getYear() == workoutDate.getYear() && currentMonth.getMonthOfYear() == workoutDate.getMonthOfYear())
			{
				workoutsInCurrentMonth++;
			} else
			{
				// A run ends when the month changes. For Jan, Jan, Feb, reaching Feb records Jan
				// with 2; the check after the loop then sees Feb's run of 1, which does not beat
				// 2.
				if (workoutsInCurrentMonth > maxWorkoutsInMonth)
				{
					maxWorkoutsInMonth = workoutsInCurrentMonth;
					monthWithMostWorkouts = currentMonth;
				}
				currentMonth = new DateTime(workout.getDate());
				workoutsInCurrentMonth = 1;
			}
		}
		// Without this check the last month's run would never be compared.
		if (workoutsInCurrentMonth > maxWorkoutsInMonth)
		{
			maxWorkoutsInMonth = workoutsInCurrentMonth;
			monthWithMostWorkouts = currentMonth;
		}
		Achievement achievement = new Achievement();
		achievement.setText(time.getMonthAndYear(monthWithMostWorkouts));
		achievement.setName(context.getString(R.string.busiest_month));
		achievement.setText2(String.valueOf(maxWorkoutsInMonth) + " " + context.getString(R.string.workouts));
		return achievement;

	}

	/**
	 * Because the test is strict, the first workout in list order wins a tie. If no workout lasts
	 * more than zero minutes, the achievement comes back with no fields set. Each
	 * getDurationInMinutes call also sorts that workout's sets in place.
	 */
	public Achievement longestWorkout(List<Workout> workouts)
	{
		int maxDuration = 0;
		Achievement achievement = new Achievement();
		for (Workout workout : workouts)
		{
			int duration = todaysWorkoutService.getDurationInMinutes(workout.getSets());
			if (duration > maxDuration)
			{
				maxDuration = duration;
				achievement.setText2(time.getDateFormatted(workout.getDate()));
				achievement.setText(time.formatMinutes(maxDuration));
				achievement.setName(context.getString(R.string.longest_workout));
			}
		}
		return achievement;
	}

	public Achievement workoutsWithMostWeightLifted(List<Workout> workouts)
	{
		long maxTotalWeight = 0;
		Achievement achievement = new Achievement();

		for (Workout workout : workouts)
		{
			long totalWeight = todaysWorkoutService.getTotalWeightInGrams(workout.getSets());
			// The first workout wins a tie here too; value holds raw grams, while text holds the
			// formatted weight.
			if (totalWeight > maxTotalWeight)
			{
				maxTotalWeight = totalWeight;
				achievement.setText2(time.getDateFormatted(workout.getDate()));
				achievement.setName(context.getString(R.string.most_weight_lifted));
				achievement.setText(weightRepsConverter.getWeightWithUnit(maxTotalWeight));
				achievement.setDate(workout.getDate());
				achievement.setValue(maxTotalWeight);
			}
		}
		return achievement;
	}

	public Achievement workoutsWithMostSets(List<Workout> workouts)
	{
		int maxSets = 0;
		Achievement achievement = new Achievement();
		for (Workout workout : workouts)
		{
			// Every set counts here, whatever its weight or repetitions.
			int sets = workout.getSets().size();
			if (sets > maxSets)
			{
				maxSets = sets;
				achievement.setText2(time.getDateFormatted(workout.getDate()));
				achievement.setName(context.getString(R.string.most_sets));
				achievement.setText(String.valueOf(maxSets));
			}
		}
		return achievement;
	}

	public String totalWorkoutTime(List<Workout> workouts)
	{
		int totalmin = 0;
		for (Workout workout : workouts)
		{
			// Sums the span of each workout, so time between workouts is not included.
			totalmin += todaysWorkoutService.getDurationInMinutes(workout.getSets());
		}
		return time.formatMinutes(totalmin);
	}

	public Achievement workoutWithMostRepetitions(List<Workout> workouts)
	{
		int maxRepetitions = 0;
		Workout workoutWithMostRepetitions = null;
		for (Workout workout : workouts)
		{
			List<Set> sets = workout.getSets();
			int reps = 0;
			for (Set set : sets)
			{
				// Repetitions are summed as stored, negative counts included.
				reps += set.getRepetitions();
			}
			if (reps > maxRepetitions)
			{
				maxRepetitions = reps;
				workoutWithMostRepetitions = workout;
			}
		}
		Achievement achievement = new Achievement();
		achievement.setText(String.valueOf(maxRepetitions));
		achievement.setValue(maxRepetitions);
		// Defaults to the current time when no workout has a positive total. Otherwise the date
		// comes from the winning workout's first set rather than from the workout itself.
		Date date = new Date();
		if (workoutWithMostRepetitions != null)
			date = workoutWithMostRepetitions.getSets().get(0).getDate();
		achievement.setText2(time.getDateFormatted(date));
		achievement.setDate(date);
		return achievement;
	}

	public Achievement getSetWithHighest1RM(List<Set> sets)
	{
		// Requires a non-empty list; a tie keeps the earliest set in list order.
		Set highest = sets.get(0);
		for (Set set : sets)
		{
			if (set.calculate1RMInGrams() > highest.calculate1RMInGrams())
				 highest = set;
		}
		Achievement achievement = new Achievement();
		
		// Rounds to a whole unit: 102345 g in kilograms is 102.345, shown as "102" with the unit
		// label, while value keeps the unrounded grams.
		String weightString = Math.round(weightRepsConverter.gramsToCurrentUnit(highest.calculate1RMInGrams()))
		+ " " + weightRepsConverter.getCurrentUnit();
		
		achievement.setText(weightString);
		achievement.setText2(time.getDateFormatted(highest.getDate()));
		achievement.setDate(highest.getDate());
		achievement.setValue(highest.calculate1RMInGrams());
		
		return achievement;
	}
}
