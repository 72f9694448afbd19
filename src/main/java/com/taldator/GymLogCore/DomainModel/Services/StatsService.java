/*
 * Produces the data for a line chart of one statistic over time. Per-workout figures from
 * SetStatsCalculator are each reduced to a single value chosen by StatParameter, converted to the
 * user's units where needed, and paired with a short date label and the raw date. The result also
 * carries the minimum, maximum and average of the plotted values and the number of input sets.
 * Everything is returned in a ChartSeries holding an MPAndroidChart LineDataSet, the x-axis labels
 * and the dates, all in the same order.
 */
package com.taldator.GymLogCore.DomainModel.Services;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class StatsService {

    private SetStatsCalculator setStatsCalculator;
    private WeightRepsConverter weightRepsConverter;
    private DistanceConverter distanceConverter;
    private Time time;

    public StatsService(SetStatsCalculator setStatsCalculator, WeightRepsConverter weightRepsConverter, DistanceConverter distanceConverter, Time time) {
        this.setStatsCalculator = setStatsCalculator;
        this.weightRepsConverter = weightRepsConverter;
        this.distanceConverter = distanceConverter;
        this.time = time;
    }

    public ChartSeries getChartSeriesCollection(List<Set> sets, StatParameter parameter, Exercise.ExerciseType exerciseType) {

        List<ChartStatsForDay> stats = setStatsCalculator.calculateStatsForChart(sets);
        // count starts at 1 and each entry uses count-1, so the x indices run 0, 1, 2 and match
        // positions in xValues and dates.
        int count = 1;

        ArrayList<Double> stat = new ArrayList<Double>();
        double total = 0;

        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Date> dates = new ArrayList<>();

        for (ChartStatsForDay chartStatsForDay : stats)
        {
            double val = getValueForParamter(parameter, chartStatsForDay, exerciseType);
            stat.add(val);
            xValues.add(time.getDateFormattedShort(DateTime.now(), new DateTime(chartStatsForDay.getDate())));
            dates.add(chartStatsForDay.getDate());
            Entry v1e1 = new Entry((float) val, count-1);
            vals1.add(v1e1);

            total += val;
            count++;
        }

        ChartSeries chartSeries = new ChartSeries();
        // Minimum, maximum and average stay unset when there are no workouts, because
        // Collections.min and max throw NoSuchElementException on an empty list.
        if(stat.size() > 0) {
            chartSeries.setMin(Collections.min(stat));
            chartSeries.setMax(Collections.max(stat));
            chartSeries.setAverage(total / stat.size());
        }
        // Counts input sets, not plotted points; for example, 12 sets over 3 workouts give 3
        // points and a total of 12.
        chartSeries.setTotalNumberOfSets(sets.size());

        LineDataSet set1 = new LineDataSet(vals1, "Company 1");
        chartSeries.setLineDataSet(set1);
        chartSeries.setXValues(xValues);
        chartSeries.setDates(dates);

        return chartSeries;
    }

    /**
     * Weight-based figures are converted from grams to the current weight unit, and distance goes
     * through the distance converter along with the exercise type. Repetitions, pace, speed and
     * time are passed through as calculated.
     */
    private double getValueForParamter(StatParameter parameter, ChartStatsForDay chartStatsForDay, Exercise.ExerciseType exerciseType) {
        double val = 0;
        switch (parameter) {
            case MAX_WEIGHT:
                val = weightRepsConverter.gramsToCurrentUnit(chartStatsForDay.getMaxWeight());
                break;
            case TOTAL_REPS:
                val = chartStatsForDay.getTotalReps();
                break;
            case TOTAL_WEIGHT:
                val = weightRepsConverter.gramsToCurrentUnit(chartStatsForDay.getTotalWeight());
                break;
            case ONE_REP_MAX:
                val = weightRepsConverter.gramsToCurrentUnit(chartStatsForDay.getOneRepMax());
                break;
            case DISTANCE:
                val = distanceConverter.format(chartStatsForDay.getMaxDist(), exerciseType);
                break;
            case PACE:
                val = chartStatsForDay.getPace();
                break;
            case SPEED:
                val = chartStatsForDay.getSpeed();
                break;
            case TIME:
                val = chartStatsForDay.getMaxTime();
                break;
        }
        return val;
    }


    /**
     * Selects which per-workout figure getValueForParamter returns for plotting.
     */
    public enum StatParameter{
        MAX_WEIGHT, TOTAL_REPS, TOTAL_WEIGHT, ONE_REP_MAX, TIME, DISTANCE, SPEED, PACE
    }



}
