/*
 * Checks the statistics and achievements screens of DrawerActivity, and the services behind them,
 * against hand-built sets. UI tests seed exercises and sets, open a fragment by its FragmentTags
 * value and wait for loading. They then drive the spinners, the chart marker and menu items.
 * Setting the "version" preference to "pro" switches between locked and unlocked behaviour.
 * Service tests assemble StatsService and AchievementsService directly from the same repositories,
 * so their figures can be checked as plain numbers.
 */
package com.taldator.GymLogCore;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider.FragmentTags;
import com.taldator.GymLogCore.DomainModel.Services.ChartSeries;
import com.taldator.GymLogCore.DomainModel.Services.SetStatsCalculator;
import com.taldator.GymLogCore.DomainModel.Services.StatsService;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Achievement;
import com.taldator.GymLogCore.Misc.AchievementsService;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Misc.WorkoutService;
import com.taldator.GymLogCore.View.ExerciseStatsFragment;
import com.taldator.GymLogCore.View.Set.CustomMarkerView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StatsTest extends AppTest {

    private static String text(DrawerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts entries in the first data set, which here holds one entry per plotted workout.
     */
    private static int points(LineChart chart) {
        return chart.getData().getDataSets().get(0).getEntryCount();
    }

    @Test
    public void statsChartFollowsExercisePeriodAndParameterBehindTheProCheck() {
        seedSettings("0");
        ExerciseStatsFragment.isUpgradeActivityLaunched = false;
        Exercise bench = exercise("Bench", 0);
        Exercise run = exercise("Run", 1);
        // Anchoring at 9:00 keeps each offset set, including the one five minutes later, on its
        // own calendar day whenever the test runs.
        DateTime d = DateTime.now().withTimeAtStartOfDay().plusHours(9);
        set(bench, d.minusMonths(4).toDate(), 5, 50000);
        set(bench, d.minusDays(10).toDate(), 10, 60000);
        set(bench, d.minusDays(10).plusMinutes(5).toDate(), 8, 70000);
        timed(run, d.minusDays(5).toDate(), 1500, 5000000);
        set(bench, d.minusDays(3).toDate(), 5, 80000);

        DrawerActivity a = drawer(FragmentTags.EXERCISES_STATS);
        LineChart chart = a.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        Spinner exercise = a.findViewById(R.id.spinner_exercises);
        Spinner period = a.findViewById(R.id.spinner_period);
        Spinner parameter = a.findViewById(R.id.spinner_stat_parameter);
        assertEquals(2, exercise.getCount());
        assertEquals("Bench", ((Exercise) exercise.getSelectedItem()).getName());
        // The default period (position 2) only counts the sets from 10 and 3 days back. The two
        // sets 5 minutes apart form one workout of 10+8 = 18 reps and the later set has 5. That
        // gives max 18, min 5, average (18+5)/2 = 11.5 and "3 / 2" sets/workouts. The 4-month-old
        // set falls outside the range.
        assertEquals(2, period.getSelectedItemPosition());
        assertEquals(2, points(chart));
        assertEquals("18", text(a, R.id.textview_max_value));
        assertEquals("11.5", text(a, R.id.textview_average_value));
        assertEquals("5", text(a, R.id.textview_min_value));
        assertEquals("3 / 2", text(a, R.id.textview_total_sets_workouts_value));

        // With no chart point selected, the open item only shows the select-date toast.
        shadowOf(a).clickMenuItem(R.id.menu_item_stats_open);
        assertEquals(a.getString(R.string.select_date), ShadowToast.getTextOfLatestToast());

        // Without pro, choosing period 3 launches UpgradeActivity and the chart keeps its 2
        // points. The parameter change that follows launches nothing, and the stored stat period
        // stays 0.
        period.setSelection(3);
        settle();
        assertEquals(UpgradeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(2, points(chart));
        parameter.setSelection(1);
        settle();
        assertNull(nextStarted(a));
        assertEquals(0, repos.createExerciseRepository().get(bench.getId()).getStatPeriod());
        // For a non-pro user the exercise selection is expected to stay on Bench.
        exercise.setSelection(1);
        settle();
        assertEquals("Bench", ((Exercise) exercise.getSelectedItem()).getName());
        assertEquals("Total reps", parameter.getAdapter().getItem(0));
        ((CustomMarkerView) chart.getMarkerView()).refreshContent(new Entry(5, 1), null);
        shadowOf(a).clickMenuItem(R.id.menu_item_stats_open);
        assertEquals("Bench", nextStarted(a).getStringExtra("TRÅLÅLÅ2"));

        // Although the intent carries the Run exercise with the referrer flag, the screen is
        // expected to show Bench with Total reps and the same max of 18.
        Intent card = new Intent(app, DrawerActivity.class).putExtra("fragment_id", FragmentTags.EXERCISES_STATS.ordinal())
                .putExtra("exercise_id", run).putExtra("stats_referrer_set", true);
        DrawerActivity fromCard = drawer(card, null);
        LineChart cardChart = fromCard.findViewById(R.id.chart);
        waitFor(() -> cardChart.getData() != null);
        assertEquals("Bench", ((Exercise) ((Spinner) fromCard.findViewById(R.id.spinner_exercises)).getSelectedItem()).getName());
        assertEquals("Total reps", ((Spinner) fromCard.findViewById(R.id.spinner_stat_parameter)).getSelectedItem());
        assertEquals("18", text(fromCard, R.id.textview_max_value));

        // Once pro, the spinners take effect. Period 3 adds the 4-month-old workout for 3 points.
        // Parameter 1 shows per-workout values with max 80 and min 50, from weights stored as
        // 80000 and 50000.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "pro").commit();
        DrawerActivity pro = drawer(FragmentTags.EXERCISES_STATS);
        LineChart proChart = pro.findViewById(R.id.chart);
        waitFor(() -> proChart.getData() != null);
        assertEquals(2, points(proChart));
        ((Spinner) pro.findViewById(R.id.spinner_period)).setSelection(3);
        waitFor(() -> points(proChart) == 3);
        ((Spinner) pro.findViewById(R.id.spinner_stat_parameter)).setSelection(1);
        waitFor(() -> "80".equals(text(pro, R.id.textview_max_value)));
        assertEquals("50", text(pro, R.id.textview_min_value));
        // The choices reach the stored exercise asynchronously, hence the wait before reading
        // parameter 1 and period 3 back.
        waitFor(() -> repos.createExerciseRepository().get(bench.getId()).getStatParameter() == 1);
        assertEquals(3, repos.createExerciseRepository().get(bench.getId()).getStatPeriod());

        ((CustomMarkerView) proChart.getMarkerView()).refreshContent(new Entry(70, 1), null);
        shadowOf(pro).clickMenuItem(R.id.menu_item_stats_open);
        Intent detail = nextStarted(pro);
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Bench", detail.getStringExtra("TRÅLÅLÅ2"));
        assertEquals(2, detail.<Workout>getParcelableExtra("TRÅLÅLÅ").getSets().size());

        ((Spinner) pro.findViewById(R.id.spinner_exercises)).setSelection(1);
        waitFor(() -> points(proChart) == 1);
        assertEquals("25:00", text(pro, R.id.textview_max_value));
        assertEquals(4, ((Spinner) pro.findViewById(R.id.spinner_stat_parameter)).getCount());
    }

    @Test
    public void openItemDoesNothingOnceTheNewChartHasNoSets() {
        seedSettings("0");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "pro").commit();
        set(exercise("Bench", 0), DateTime.now().minusMonths(4).toDate(), 5, 50000);
        DrawerActivity a = drawer(FragmentTags.EXERCISES_STATS);
        LineChart chart = a.findViewById(R.id.chart);
        Spinner period = a.findViewById(R.id.spinner_period);
        View noWorkouts = a.findViewById(R.id.stats_no_workouts);
        waitFor(() -> noWorkouts.getVisibility() == View.VISIBLE);
        period.setSelection(3);
        waitFor(() -> chart.getData() != null);
        ((CustomMarkerView) chart.getMarkerView()).refreshContent(new Entry(5, 0), null);
        period.setSelection(0);
        waitFor(() -> noWorkouts.getVisibility() == View.VISIBLE);
        shadowOf(a).clickMenuItem(R.id.menu_item_stats_open);
        assertNull(nextStarted(a));
    }

    /**
     * Binds row i into a fresh holder from the adapter, so row text can be read without laying out
     * the RecyclerView.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, i);
        return h;
    }

    private static String rowText(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void achievementsListElevenFiguresWithTheProBoxForNonPro() {
        seedSettings("0");
        // With no sets the empty view shows and the pro box stays hidden.
        DrawerActivity empty = drawer(FragmentTags.ACHIEVEMENTS);
        waitFor(() -> empty.findViewById(R.id.achievements_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.achievements_pro_box).getVisibility());

        Exercise squat = exercise("Squat", 0);
        // Two squat sets 45 minutes apart on one day make a single workout.
        DateTime d = DateTime.now().withTimeAtStartOfDay().minusDays(2).plusHours(9);
        set(squat, d.toDate(), 5, 100000);
        set(squat, d.plusMinutes(45).toDate(), 5, 100000);
        DrawerActivity a = drawer(FragmentTags.ACHIEVEMENTS);
        RecyclerView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        int[] names = {R.string.total_workout_time, R.string.longest_workout, R.string.total_weight, R.string.most_weight_lifted,
                R.string.heaviset_lift, R.string.total_sets, R.string.most_sets, R.string.total_no_workouts,
                R.string.busiest_month, R.string.different_exercises, R.string.favorite_exercise};
        // Non-pro users see all 11 names in a fixed order, but every figure reads "?".
        for (int i = 0; i < 11; i++) {
            assertEquals(a.getString(names[i]), rowText(list, i, R.id.achievement_name));
            assertEquals("?", rowText(list, i, R.id.achievement_text));
        }
        View pro = a.findViewById(R.id.achievements_pro_box);
        assertEquals(View.VISIBLE, pro.getVisibility());
        pro.performClick();
        assertEquals(UpgradeActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "pro").commit();
        DrawerActivity paid = drawer(FragmentTags.ACHIEVEMENTS);
        RecyclerView paidList = paid.findViewById(R.id.list);
        waitFor(() -> paidList.getAdapter() != null && paidList.getAdapter().getItemCount() == 11);
        // With pro the figures are filled in. Total workout time is the 45 minutes between the two
        // sets, and the heaviest lift is the 100 kg stored as 100000.
        assertEquals("45 minutes", rowText(paidList, 0, R.id.achievement_text));
        assertEquals("Squat: 100 kg", rowText(paidList, 4, R.id.achievement_text));
        assertEquals(View.GONE, paid.findViewById(R.id.achievements_pro_box).getVisibility());
    }

    /**
     * A fixed year keeps expected dates and month groupings independent of the day the test runs.
     */
    private static Date at(int month, int day, int hour, int minute) {
        return new DateTime(2026, month, day, hour, minute).toDate();
    }

    private Time time() {
        return new Time(new TimeStringsFactory(app).Create(), "dd.MM.yyyy");
    }

    private WorkoutService workoutService(WeightRepsConverter converter) {
        return new WorkoutService(repos.createExerciseRepository(), time(), new TodaysWorkoutService(), converter, app);
    }

    /**
     * Builds a StatsService from fresh repository-backed collaborators and computes the series for
     * every stored set of e, using the given parameter and the exercise's type.
     */
    private ChartSeries series(Exercise e, StatsService.StatParameter parameter) {
        WeightRepsConverter converter = new WeightRepsConverter(new WeightRepsStringsFactory(app).Create(), repos.createSettingRepository());
        SetStatsCalculator calculator = new SetStatsCalculator(new SetsToWorkoutsAggregator(time(), repos.createWorkoutSeparatorRepository()),
                workoutService(converter), new SpeedCalculator(repos.createSettingRepository()));
        StatsService stats = new StatsService(calculator, converter, new DistanceConverter(repos.createSettingRepository()), time());
        return stats.getChartSeriesCollection(repos.createSetRepository().getAllSetsForExercise(e.getId()), parameter, e.getType());
    }

    /**
     * Stores a timed set: a plain set with zero reps and weight is saved first, then its time and
     * distance are filled in and it is saved again.
     */
    private void timed(Exercise e, Date date, int seconds, int mm) {
        Set s = set(e, date, 0, 0);
        s.setTime(seconds);
        s.setDistance(mm);
        repos.createSetRepository().save(s);
    }

    /**
     * Checks min, max and average within 0.01, the set count, and that dates and chart entries
     * each hold one element per point.
     */
    private static void assertSeries(ChartSeries s, double min, double max, double average, int sets, int points) {
        assertEquals(min, s.getMin(), 0.01);
        assertEquals(max, s.getMax(), 0.01);
        assertEquals(average, s.getAverage(), 0.01);
        assertEquals(sets, s.getTotalNumberOfSets());
        assertEquals(points, s.getDates().size());
        assertEquals(points, s.getLineDataSet().getEntryCount());
    }

    @Test
    public void chartSeriesHasOnePointPerWorkoutForEachParameter() {
        seedSettings("0");
        Exercise bench = exercise("Bench", 0);
        Exercise run = exercise("Run", 1);
        set(bench, at(3, 2, 9, 0), 10, 60000);
        set(bench, at(3, 2, 9, 5), 8, 70000);
        set(bench, at(3, 2, 9, 10), 12, 0);
        timed(run, at(3, 3, 7, 0), 1500, 5000000);
        timed(run, at(3, 3, 7, 30), 1200, 3000000);
        set(bench, at(3, 4, 9, 0), 5, 80000);

        ChartSeries reps = series(bench, StatsService.StatParameter.TOTAL_REPS);
        assertSeries(reps, 5, 30, 17.5, 4, 2);
        assertEquals(at(3, 2, 9, 0), reps.getDates().get(0));
        assertEquals(at(3, 4, 9, 0), reps.getDates().get(1));
        assertSeries(series(bench, StatsService.StatParameter.MAX_WEIGHT), 70, 80, 75, 4, 2);
        assertSeries(series(bench, StatsService.StatParameter.TOTAL_WEIGHT), 400, 1160, 780, 4, 2);
        // The one-rep-max figures match weight*36/(37-reps) for the best set: 70*36/29 ≈ 86.9 and
        // 80*36/32 = 90.
        assertSeries(series(bench, StatsService.StatParameter.ONE_REP_MAX), 86.9, 90, 88.45, 4, 2);
        // The two run sets 30 minutes apart give one point, yet both count as sets. Its values
        // agree with the 1500-second set stored with 5000000: 1500 s, 5 km, 1500/5 = 300 s per km
        // and 5/(1500/3600) = 12 km/h.
        assertSeries(series(run, StatsService.StatParameter.TIME), 1500, 1500, 1500, 2, 1);
        assertSeries(series(run, StatsService.StatParameter.DISTANCE), 5, 5, 5, 2, 1);
        assertSeries(series(run, StatsService.StatParameter.PACE), 300, 300, 300, 2, 1);
        assertSeries(series(run, StatsService.StatParameter.SPEED), 12, 12, 12, 2, 1);
        // With weight_unit "1" both max-weight points change by the same ratio (154.53/70 ≈
        // 176.6/80), while set and point counts stay the same.
        setting("weight_unit", "1");
        assertSeries(series(bench, StatsService.StatParameter.MAX_WEIGHT), 154.53, 176.6, 165.56, 4, 2);
        Exercise row = exercise("Row", 0);
        // An exercise with no sets yields an empty series whose figures are all zero.
        assertSeries(series(row, StatsService.StatParameter.TOTAL_REPS), 0, 0, 0, 0, 0);
        DateTime now = DateTime.now();
        set(row, now.minusYears(2).toDate(), 5, 0);
        set(row, now.minusDays(1).toDate(), 5, 0);
        // Both labels start with the short month name from months_short. The point two years back
        // adds its year, and yesterday's point adds its day of month.
        String[] months = app.getResources().getStringArray(R.array.months_short);
        assertEquals(Arrays.asList(months[now.getMonthOfYear() - 1] + " " + (now.getYear() - 2),
                months[now.minusDays(1).getMonthOfYear() - 1] + " " + now.minusDays(1).getDayOfMonth()),
                series(row, StatsService.StatParameter.TOTAL_REPS).getXValues());
    }

    @Test
    public void achievementsFiguresComeFromTheWorkouts() {
        seedSettings("0");
        Exercise squat = exercise("Squat", 0);
        Exercise bench = exercise("Bench", 0);
        set(squat, at(3, 2, 9, 0), 5, 100000);
        set(bench, at(3, 2, 9, 30), 10, 60000);
        set(squat, at(3, 2, 10, 0), 5, 100000);
        set(squat, at(3, 5, 18, 0), 3, 120000);
        set(squat, at(3, 5, 18, 10), 3, 120000);
        set(squat, at(4, 1, 9, 0), 8, 70000);
        WeightRepsConverter converter = new WeightRepsConverter(new WeightRepsStringsFactory(app).Create(), repos.createSettingRepository());
        // The service gets every stored set up front, so all sets must be saved before it is
        // constructed.
        AchievementsService s = new AchievementsService(repos.createSetRepository().getAllSets(),
                new SetsToWorkoutsAggregator(time(), repos.createWorkoutSeparatorRepository()), repos.createExerciseRepository(),
                time(), converter, workoutService(converter), new TodaysWorkoutService(), app);

        assertEquals("1 hr, 10 min", s.totalWorkoutTime().getText());
        assertAchievement(s.longestWorkout(), "1 hr, 0 min", "March 2 2026");
        assertEquals("2880 kg", s.totalWeight().getText());
        assertAchievement(s.workoutsWithMostWeightLifted(), "1600 kg", "March 2 2026");
        assertAchievement(s.heaviestLift(), "Squat: 120 kg", "March 5 2026");
        assertEquals("6", s.totalNumberOfSets().getText());
        assertAchievement(s.workoutsWithMostSets(), "3", "March 2 2026");
        assertEquals("3", s.totalNumberOfWorkouts().getText());
        assertAchievement(s.monthWithMostWorkouts(), "Mar 2026", "2 workouts");
        assertEquals("2", s.kindsOfExercisesTrained().getText());
        assertAchievement(s.favoriteExercise(), "Squat", "In 3 workouts");
    }

    private static void assertAchievement(Achievement a, String text, String text2) {
        assertEquals(text, a.getText());
        assertEquals(text2, a.getText2());
    }
}
