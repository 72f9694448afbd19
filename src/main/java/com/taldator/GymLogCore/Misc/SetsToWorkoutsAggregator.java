/*
 * Groups sets into workouts. The caller's list is sorted with SetComparer and then walked in
 * order, and a new workout starts whenever the calendar day changes or a set reaches the next
 * workout separator of that day. Separators are read once from the repository for each
 * aggregation. The fields separatorCount and nextSeparatorDate carry the separator cursor between
 * loop passes and helper calls, so one instance should not run two aggregations at once.
 * getLatestWorkout and getWorkoutByDateTime pick one workout from such a result by date, and
 * getWorkoutsByDay filters one by calendar day through Time.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SetsToWorkoutsAggregator
{
    /**
     * Index of the separator that nextSeparatorDate was taken from, within the list returned by
     * getWorkoutSeparatorsByDay; it is reset to 0 at the start of each call and at each day
     * change.
     */
    private int separatorCount;
    private Time time;
    /**
     * Sets dated at or after this belong to the next workout; new Date(Long.MAX_VALUE) means no
     * further split on the current day.
     */
    private Date nextSeparatorDate;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;

    public SetsToWorkoutsAggregator(Time time, IWorkoutSeparatorRepository workoutSeparatorRepository)
    {
        this.time = time;
        this.workoutSeparatorRepository = workoutSeparatorRepository;
    }

    public List<Workout> aggregateSetsToWorkouts(List<Set> sets)
    {
        // Sorts the caller's list in place, so the caller sees the reordered list afterwards.
        Collections.sort(sets,new SetComparer());

        List<Workout> workouts = new ArrayList<>();
        List<WorkoutSeparator> workoutSeparators = workoutSeparatorRepository.getAll();

        if(sets.size()!=0)
        {
            Date previousDate = sets.get(0).getDate();
            ArrayList<Set> setsInWorkout = new ArrayList<>();
            separatorCount = 0;
            int count=0;
            Date firstSetOnDayDate = sets.get(0).getDate();
            for (Set set : sets)
            {
                if (time.isSameDay(set.getDate(),previousDate))
                {
                    List<WorkoutSeparator> workoutSeparatorsByDay = getWorkoutSeparatorsByDay(workoutSeparators, firstSetOnDayDate);
                    // While no separator has been consumed today, the cursor is reseeded from the
                    // first separator after the day's first set, replacing the Long.MAX_VALUE
                    // placeholder set at the day change.
                    if(separatorCount==0 && workoutSeparatorsByDay.size()>0)
                        nextSeparatorDate=workoutSeparatorsByDay.get(0).getDate();

                    // count>0 keeps the very first set from closing a workout, which would pass an
                    // empty list to addToWorkouts, where get(0) throws.
                    if((setIsInNextWorkout(set) && count>0))
                    {
                        addToWorkouts(workouts, setsInWorkout);
                        setsInWorkout = new ArrayList<>();
                        setsInWorkout.add(set);
                        setNextSeparatorDate(workoutSeparatorsByDay);
                    }
                    else
                        setsInWorkout.add(set);
                } else
                {
                    // A new calendar day always closes the current workout, whatever the
                    // separators say.
                    addToWorkouts(workouts, setsInWorkout);
                    setsInWorkout = new ArrayList<>();
                    setsInWorkout.add(set);
                    separatorCount=0;
                    firstSetOnDayDate = set.getDate();
                    nextSeparatorDate = new Date(Long.MAX_VALUE);
                }

                previousDate = set.getDate();
                count++;
            }

            // The last open workout is flushed here; it is never empty, because every loop pass
            // adds the current set to it.
            addToWorkouts(workouts, setsInWorkout);
        }
        return workouts;
    }

    /**
     * Moves the cursor to the following separator, or to Long.MAX_VALUE when the day has no more
     * separators, so the rest of the day stays in one workout.
     */
    private void setNextSeparatorDate(List<WorkoutSeparator> workoutSeparatorsByDay)
    {
        separatorCount++;
        if(workoutSeparatorsByDay.size()>separatorCount)
            nextSeparatorDate=workoutSeparatorsByDay.get(separatorCount).getDate();
        else
            nextSeparatorDate = new Date(Long.MAX_VALUE);
    }

    /**
     * An empty aggregation yields a new, empty Workout rather than null; otherwise it returns the
     * workout that sorts last under WorkoutsDateComparator.
     */
    public Workout getLatestWorkout(List<Set> sets)
    {
        List<Workout> workouts = aggregateSetsToWorkouts(sets);
        if(workouts.size()==0)
        {
            workouts.add(new Workout());
        }
        Collections.sort(workouts, new WorkoutsDateComparator());
        return workouts.get(workouts.size() - 1);
    }

    /**
     * The workout is dated by its first set, so the list must be non-empty, and the list itself is
     * stored rather than copied.
     */
    private void addToWorkouts(List<Workout> workouts, ArrayList<Set> setsForOneDay)
    {
        Workout workout = new Workout();
        workout.setDate(setsForOneDay.get(0).getDate());
        workout.setSets(setsForOneDay);
        workouts.add(workout);
    }

    /**
     * Keeps separators dated strictly after the given date, in repository order; index 0 is then
     * used as the day's first split point.
     */
    private List<WorkoutSeparator> getWorkoutSeparatorsByDay(List<WorkoutSeparator> workoutSeparators, Date date) {
        ArrayList<WorkoutSeparator> result = new ArrayList<WorkoutSeparator>();
        for(WorkoutSeparator workoutSeparator : workoutSeparators)
        {
            if(workoutSeparator.getDate().after(date))
                result.add(workoutSeparator);
        }
        return result;
    }

    private boolean setIsInNextWorkout(Set set)
    {
        // A null cursor means none was ever seeded; then no split happens and the set stays in the
        // current workout.
        return nextSeparatorDate!=null && (set.getDate().after(nextSeparatorDate) || set.getDate().equals(nextSeparatorDate));
    }


    /**
     * Sorts the list in place and returns the workout whose date equals the given one, or the
     * earlier workout of the pair that brackets it. With workouts at 10:00 and 14:00, 12:00
     * returns the 10:00 one, and a date before every workout runs through to the last workout.
     * Only an empty list reaches the exception.
     */
    public Workout getWorkoutByDateTime(List<Workout> workouts, Date date)
    {
        Collections.sort(workouts, new WorkoutsDateComparator());
        for(int i=0; i<workouts.size(); i++)
        {
            Workout current = workouts.get(i);
            if(i+1==workouts.size())
                return current;

            Workout next = workouts.get(i+1);
            if(current.getDate().equals(date))
                return current;
            if(current.getDate().before(date) && next.getDate().after(date))
                return current;
            if(next.getDate().equals(date))
                return next;
        }
        throw new RuntimeException("No workout with date "+date+" . Workouts: "+workouts.size());
    }

    /**
     * Returns every workout on the same calendar day as date, in input order; the list is not
     * sorted.
     */
    public List<Workout> getWorkoutsByDay(List<Workout> workouts, Date date)
    {
        ArrayList<Workout> result = new ArrayList<Workout>();
        for(Workout w : workouts)
        {
            if(time.isSameDay(w.getDate(), date))
                result.add(w);
        }
        return result;
    }
}
