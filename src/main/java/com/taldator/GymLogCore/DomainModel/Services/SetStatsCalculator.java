/*
 * Turns a list of sets into one chart data point per workout. The aggregator first groups the sets
 * into workouts, then each workout's sets are reduced to weight, repetition, distance, time,
 * speed, pace and one-rep-max figures. A null or empty input returns an empty list without calling
 * any collaborator.
 */
package com.taldator.GymLogCore.DomainModel.Services;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Achievement;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutService;

import java.util.ArrayList;
import java.util.List;

public class SetStatsCalculator {

    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private WorkoutService workoutService;
    private SpeedCalculator speedCalculator;

    public SetStatsCalculator(SetsToWorkoutsAggregator setsToWorkoutsAggregator, WorkoutService workoutService, SpeedCalculator speedCalculator){
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.workoutService = workoutService;
        this.speedCalculator = speedCalculator;
    }
    public List<ChartStatsForDay> calculateStatsForChart(List<Set> sets) {

        ArrayList<ChartStatsForDay> stats = new ArrayList<ChartStatsForDay>();

        if (sets == null || sets.size() == 0)
            return stats;

        //aggregate sets to workouts
        List<Workout> workouts = setsToWorkoutsAggregator.aggregateSetsToWorkouts(sets);

        for (Workout workout : workouts)
        {
            ChartStatsForDay stat = calculateStatsForDay(workout.getSets());
            stats.add(stat);
        }

        return stats;
    }


    /**
     * Requires a non-empty list, because the date comes from the first set and the average divides
     * by the list size.
     */
    private ChartStatsForDay calculateStatsForDay(List<Set> sets){
        ChartStatsForDay stat = new ChartStatsForDay();
        stat.setDate(sets.get(0).getDate());

        int sumAverage = 0;
        int maxW = 0;
        int totalReps = 0;
        int maxDist = 0;
        int maxTime = 0;
        int highestPace = 0;
        double highestSpeed = 0;
        double correspondingSpeed = 0;

        int totalWeight = 0;

        for (Set set : sets) {
            totalReps += set.getRepetitions();

            if(set.getWeightGramsForCalc() > 0){
                sumAverage += set.getWeightGramsForCalc();
                if(set.getWeightGramsForCalc() > maxW)
                    maxW = set.getWeightGramsForCalc();
                // Volume adds repetitions times weight for weighted sets only; for example, 10
                // reps at 50000 g adds 500000.
                totalWeight += set.getRepetitions() * set.getWeightGramsForCalc();
            }
            if(set.getDistance() > maxDist)
                maxDist = set.getDistance();
            if(set.getTime() > maxTime)
                maxTime = set.getTime();
            // Pace and speed in display units are taken together from the one set with the highest
            // meters-per-second speed, so they describe a single set, not an average. Sets that
            // lack a time or a distance are skipped. Because the comparison is strict, the earlier
            // set wins a tie.
            if(set.getTime() > 0 && set.getDistance() > 0 && set.calcSpeedMetersPerSec() > highestSpeed) {
                highestSpeed = set.calcSpeedMetersPerSec();
                highestPace = speedCalculator.calculatePaceSecPerUnit(set.getTime(), set.getDistance());
                correspondingSpeed = speedCalculator.calculateSpeedUnitPerHour(set.getTime(), set.getDistance());
            }
        }

        // Divides the sum of positive weights by the count of all sets, including unweighted ones;
        // for example, 100000 g, 100000 g and 0 g give 200000/3 = 66666 g after integer division.
        int avgWeight = sumAverage/ sets.size();
        stat.setSetAverage(avgWeight);

        stat.setMaxWeight(maxW);

        stat.setTotalReps(totalReps);

        stat.setTotalWeight(totalWeight);

        stat.setMaxDist(maxDist);

        stat.setMaxSpeed(highestSpeed);

        stat.setMaxTime(maxTime);

        stat.setSpeed(correspondingSpeed);

        stat.setPace(highestPace);

        // The one-rep max is the value of the achievement the workout service reports for these
        // sets, truncated to int.
        Achievement achievement = workoutService.getSetWithHighest1RM(sets);
        stat.setOneRepMax((int)achievement.getValue());

        return stat;
    }
}
