/*
 * Turns a Workout's sets into the display strings that WorkoutInfoView shows. These are duration,
 * volume with unit, and counts of sets, exercises and repetitions, plus an empty flag. The getters
 * return null until loadTodaysWorkoutInfo has run.
 */
package com.taldator.GymLogCore.View;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.Workout;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class WorkoutInfoViewModel{

    private String duration;
    private String sets;
    private String exercises;
    private String volume;
    private String reps;
    /**
     * It is set from the set count on load. WorkoutInfoView uses it to choose between the
     * no-workout views and the summary.
     */
    private boolean todaysWorkoutEmpty;
    private Context context;
    private WeightRepsConverter weightRepsConverter;
    private TodaysWorkoutService todaysWorkoutService;
    private Time time;

    public WorkoutInfoViewModel(Context context,
                                WeightRepsConverter weightRepsConverter,
                                TodaysWorkoutService todaysWorkoutService,
                                Time time){

        this.context = context;
        this.weightRepsConverter = weightRepsConverter;
        this.todaysWorkoutService = todaysWorkoutService;
        this.time = time;
    }

    public void loadTodaysWorkoutInfo(Workout currentWorkout, boolean showQuestionMarks)
    {
        // The question-mark path leaves todaysWorkoutEmpty at its previous value, which is false
        // on a new instance.
        if(showQuestionMarks){
            setDuration("?");
            setVolume("?");
            setSets("? " + context.getString(R.string.sets));
            setExercises("? " + context.getString(R.string.exercises).toLowerCase());
            setReps("? " + context.getString(R.string.repetitions).toLowerCase());
        }
        else{
            List<Set> sets = currentWorkout.getSets();
            // The total weight comes from the service in grams and is formatted with its unit by
            // the converter.
            String weight = weightRepsConverter.getWeightWithUnit(todaysWorkoutService.getTotalWeightInGrams(sets));
            int durationInMinutes = todaysWorkoutService.getDurationInMinutes(sets);

            setTodaysWorkoutEmpty(sets.size() == 0);
            setDuration(time.formatMinutes(durationInMinutes));
            setVolume(weight);

            // The sets label is not lowercased, unlike the exercises and reps labels.
            setSets(sets.size() + " " + context.getString(R.string.sets));

            // The exercise count is the size of the service's id collection. Only exactly 1 uses
            // the singular word, so 0 and 2 both get the plural.
            int noExercises = todaysWorkoutService.getExerciseIdsForSets(sets).size();
            if(noExercises == 1)
                setExercises(noExercises + " " + context.getString(R.string.exercise).toLowerCase());
            else
                setExercises(noExercises + " " + context.getString(R.string.exercises).toLowerCase());


            // Repetitions are summed over all sets. Sets of 10, 8 and 6 reps give "24 " followed
            // by the lowercased repetitions string.
            int totalReps = 0;
            for (Set set :
                    sets) {
                totalReps = totalReps + set.getRepetitions();
            }
            setReps(totalReps + " " + context.getString(R.string.repetitions).toLowerCase());
        }
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public String getExercises() {
        return exercises;
    }

    public void setExercises(String exercises) {
        this.exercises = exercises;
    }

    public String getReps() {
        return reps;
    }

    public void setReps(String reps) {
        this.reps = reps;
    }

    public boolean isTodaysWorkoutEmpty() {
        return todaysWorkoutEmpty;
    }

    public void setTodaysWorkoutEmpty(boolean todaysWorkoutEmpty) {
        this.todaysWorkoutEmpty = todaysWorkoutEmpty;
    }
}
