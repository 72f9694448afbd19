/*
 * Tests the history screens. The month calendar dots workout days and opens one workout or a list
 * of several. The history list pages newest first and jumps to a picked date, and the detail
 * screen shows sets and a summary gated on the pro version. HistoryListService turns sets,
 * separators and share records into rows. collect and dayView find calendar cells by walking the
 * view tree, dotted checks a cell for a DotSpan, and separator stores a WorkoutSeparator; the set
 * helper takes reps, then weight in grams, so 5 and 100000 mean five reps of 100 kg.
 */
package com.taldator.GymLogCore;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Services.ExerciseService;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.HistoryListService;
import com.taldator.GymLogCore.View.HistoryListViewModel;

import org.joda.time.DateTime;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTest {

    /**
     * Depth-first walk that adds v and each descendant of the given type to out, parents before
     * their children.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * Day cells are CheckedTextViews whose getDate is reached by reflection; only visible cells
     * are matched, so a date off the shown page ends in an AssertionError instead of a hidden
     * cell.
     */
    private static View dayView(View calendar, Date date) throws Exception {
        List<View> days = new ArrayList<>();
        collect(calendar, CheckedTextView.class, days);
        for (View d : days) {
            Method m = d.getClass().getMethod("getDate");
            // setAccessible lets the reflective call through even when the cell class is not
            // public.
            m.setAccessible(true);
            if (d.getVisibility() == View.VISIBLE && CalendarDay.from(date).equals(m.invoke(d))) return d;
        }
        throw new AssertionError("no day " + date);
    }

    /**
     * A workout day is marked by a DotSpan in the cell text; plain text or text without that span
     * counts as undotted.
     */
    private static boolean dotted(View day) {
        CharSequence text = ((TextView) day).getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    private void separator(Date date) {
        WorkoutSeparator s = new WorkoutSeparator();
        s.setDate(date);
        repos.createWorkoutSeparatorRepository().save(s);
    }

    @Test
    public void calendarHighlightsWorkoutDaysAndOpensTheirWorkouts() throws Exception {
        seedSettings("0");
        Exercise squat = exercise("Squat", 0);
        // Midnight on the first of the current month; the set one day earlier falls in the
        // previous month and is only visible after goToPrevious.
        DateTime first = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
        set(squat, first.minusDays(1).plusHours(9).toDate(), 5, 100000);
        set(squat, first.plusHours(9).toDate(), 5, 100000);
        set(squat, first.plusHours(9).plusMinutes(5).toDate(), 5, 100000);
        set(squat, first.plusDays(1).plusHours(9).toDate(), 5, 100000);
        set(squat, first.plusDays(1).plusHours(18).toDate(), 5, 100000);
        // With the separator at 18:00, day two holds two workouts, while day one holds one workout
        // of two sets.
        separator(first.plusDays(1).plusHours(18).toDate());

        DrawerActivity a = drawer(DrawerViewModelProvider.FragmentTags.HISTORY_CALENDAR);
        View calendar = a.findViewById(R.id.calendarView);
        // Dots appear once the workouts have loaded, so the test waits for the first one.
        waitFor(() -> dotted(dayView(calendar, first.toDate())));
        assertTrue(dotted(dayView(calendar, first.plusDays(1).toDate())));

        // A day with one workout opens HistoryDetailActivity with that workout, here the 9:00 and
        // 9:05 sets.
        dayView(calendar, first.toDate()).performClick();
        Intent detail = nextStarted(a);
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        Workout w = detail.getParcelableExtra("TRÅLÅLÅ");
        assertEquals(2, w.getSets().size());

        // A day with two workouts opens DrawerActivity on a list of both; -1 as the fallback makes
        // a missing fragment_id fail the check.
        dayView(calendar, first.plusDays(1).toDate()).performClick();
        Intent multi = nextStarted(a);
        assertEquals(DrawerActivity.class.getName(), multi.getComponent().getClassName());
        assertEquals(9, multi.getIntExtra("fragment_id", -1));
        assertEquals(2, multi.<Workout>getParcelableArrayListExtra("TRÅLÅLÅ").size());
        // Day three has no sets, and in the previous month only its last day is dotted.
        assertFalse(dotted(dayView(calendar, first.plusDays(2).toDate())));
        ((MaterialCalendarView) calendar).goToPrevious();
        waitFor(() -> dotted(dayView(calendar, first.minusDays(1).toDate())));
        assertFalse(dotted(dayView(calendar, first.minusDays(2).toDate())));

        // The multi intent, started in its own drawer, lists both workouts; a click opens a detail
        // screen and back closes this drawer.
        DrawerActivity list = drawer(multi, null);
        ListView rows = list.findViewById(R.id.list_view_history);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(HistoryDetailActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        list.onBackPressed();
        assertTrue(list.isFinishing());

        // The list menu item switches the calendar screen to the history list.
        shadowOf(a).clickMenuItem(R.id.menu_item_history_list);
        settle();
        assertEquals(DrawerViewModelProvider.FragmentTags.HISTORY_OVERVIEW.toString(), a.getSelectedFragmentTag());
    }

    @Test
    public void historyListPagesNewestFirstJumpsToADateAndOpensAWorkout() throws Exception {
        seedSettings("0");
        Exercise squat = exercise("Squat", 0);
        // Fourteen days of workouts before today, each with sets at 9:00 and 9:30, so each row
        // lasts 30 minutes and moves 2 × 5 × 100 kg = 1000 kg.
        DateTime today = DateTime.now().withTimeAtStartOfDay().plusHours(9);
        for (int d = 14; d >= 1; d--) {
            set(squat, today.minusDays(d).toDate(), 5, 100000);
            set(squat, today.minusDays(d).plusMinutes(30).toDate(), 5, 100000);
        }
        DrawerActivity a = drawer(DrawerViewModelProvider.FragmentTags.HISTORY_CALENDAR);
        shadowOf(a).clickMenuItem(R.id.menu_item_history_list);
        settle();
        ListView rows = a.findViewById(R.id.list_view_history);
        // The first page fills in later and holds at least ten rows, newest first, so row 0 is
        // yesterday.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 10);
        HistoryListViewModel top = (HistoryListViewModel) rows.getAdapter().getItem(0);
        assertEquals(today.minusDays(1).toDate(), top.getDate());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("30 minutes", ((TextView) row.findViewById(R.id.textview_list_sub1)).getText().toString());
        assertEquals("1000 kg", ((TextView) row.findViewById(R.id.textview_list_sub2)).getText().toString());

        // Selecting the last row loads the next page, bringing the count to all 14 days with the
        // oldest at index 13.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        waitFor(() -> rows.getAdapter().getCount() == 14);
        assertEquals(today.minusDays(14).toDate(), ((HistoryListViewModel) rows.getAdapter().getItem(13)).getDate());

        shadowOf(a).clickMenuItem(R.id.menu_item_history_pick_date);
        settle();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        DateTime jump = today.minusDays(12);
        // DatePicker months start at 0 and Joda months at 1, hence the minus one.
        picker.updateDate(jump.getYear(), jump.getMonthOfYear() - 1, jump.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Jumping to 12 days ago lists that day and the two older ones, 3 rows, starting at the
        // picked date.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals(jump.toDate(), ((HistoryListViewModel) rows.getAdapter().getItem(0)).getDate());

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = nextStarted(a);
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(jump.toDate(), detail.<Workout>getParcelableExtra("TRÅLÅLÅ").getDate());

        shadowOf(a).clickMenuItem(R.id.menu_item_history_pick_date);
        settle();
        picker = (DatePickerDialog) latestDialog();
        // Picking today reloads just the first page of 10 rows.
        picker.updateDate(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 10);
        shadowOf(a).clickMenuItem(R.id.menu_item_history_pick_date);
        settle();
        picker = (DatePickerDialog) latestDialog();
        picker.updateDate(jump.getYear(), jump.getMonthOfYear() - 1, jump.getDayOfMonth());
        // the next page's load starts now, and the date is set before its rows reach the list
        rows.setSelection(9);
        // Measuring and laying out makes the list act on the new selection, and the sleep gives
        // that page load time to get under way before the date is confirmed.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        Thread.sleep(1000);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows.getAdapter().getCount() >= 3);
        settle();
        // Once everything has settled, the list must still hold only the 3 jumped rows, so the
        // late page must not have been appended to them.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(jump.toDate(), ((HistoryListViewModel) rows.getAdapter().getItem(0)).getDate());
    }

    @Test
    public void detailShowsSetsAndSummaryBehindTheProCheckAndShares() {
        seedSettings("0");
        Exercise squat = exercise("Squat", 0);
        Exercise bench = exercise("Bench", 0);
        // Yesterday at 9:00 squat 5 × 100 kg, at 9:20 bench 8 × 60 kg: one workout of two sets.
        DateTime day = DateTime.now().withTimeAtStartOfDay().minusDays(1).plusHours(9);
        set(squat, day.toDate(), 5, 100000);
        set(bench, day.plusMinutes(20).toDate(), 8, 60000);
        DrawerActivity a = drawer(DrawerViewModelProvider.FragmentTags.HISTORY_CALENDAR);
        shadowOf(a).clickMenuItem(R.id.menu_item_history_list);
        settle();
        ListView rows = a.findViewById(R.id.list_view_history);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent open = nextStarted(a);

        HistoryDetailActivity d = start(HistoryDetailActivity.class, open);
        String[] months = app.getResources().getStringArray(R.array.months);
        // The title joins the month name from R.array.months, the day number and the year with
        // single spaces.
        assertEquals(months[day.getMonthOfYear() - 1] + " " + day.getDayOfMonth() + " " + day.getYear(), d.getTitle().toString());
        RecyclerView sets = d.findViewById(R.id.list_view_history_detail);
        waitFor(() -> sets.getAdapter() != null && sets.getChildCount() == 2);
        // Bench, the later set, is listed first.
        assertEquals("Bench", ((TextView) sets.getChildAt(0).findViewById(R.id.exercise_name)).getText().toString());
        // Without pro the set count shows as '?' and the pro notice is visible.
        assertEquals("? " + d.getString(R.string.sets), ((TextView) d.findViewById(R.id.sets)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.stats_exercise_pro).getVisibility());

        // Clicking a set opens an action dialog; its third entry stores strain 3 on the bench set,
        // and the row then shows the too-hard text.
        sets.getChildAt(0).performClick();
        assertTrue(latestDialog().isShowing());
        ListView actions = latestDialog().findViewById(R.id.list_view);
        actions.performItemClick(actions.getAdapter().getView(2, null, actions), 2, 2);
        settle();
        assertEquals(3, repos.createSetRepository().getAllSetsForExercise(bench.getId()).get(0).getStrain());
        assertEquals(d.getString(R.string.was_too_hard), ((TextView) sets.getChildAt(0).findViewById(R.id.strain)).getText().toString());

        // Sharing starts ShareActivity with the whole two-set workout.
        shadowOf(d).clickMenuItem(R.id.menu_item_history_share);
        Intent share = nextStarted(d);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.<Workout>getParcelableExtra("TRÅLÅLÅ").getSets().size());

        // With the version preference at pro, a fresh detail screen shows the real summary: 2
        // sets, 5 + 8 = 13 reps, 500 + 480 = 980 kg, and the pro notice is hidden.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "pro").commit();
        HistoryDetailActivity pro = start(HistoryDetailActivity.class, open);
        waitFor(() -> ((TextView) pro.findViewById(R.id.sets)).getText().toString().startsWith("2 "));
        assertEquals("13 " + d.getString(R.string.repetitions).toLowerCase(), ((TextView) pro.findViewById(R.id.reps)).getText().toString());
        assertEquals("980 kg", ((TextView) pro.findViewById(R.id.weight)).getText().toString());
        assertEquals(View.GONE, pro.findViewById(R.id.stats_exercise_pro).getVisibility());
    }

    @Test
    public void historyRowsSplitAtEachSeparatorOfADayAndMarkSharedDays() {
        seedSettings("0");
        Exercise squat = exercise("Squat", 0);
        // Day one has 5 × 100 kg sets at 9, 13 and 16 with separators at 12 and 15, so each set is
        // its own workout. Day two has two 10-rep sets of weight 0 and a separator at 9:00, the
        // time of its first set.
        DateTime day = new DateTime(2026, 3, 2, 0, 0);
        set(squat, day.plusHours(9).toDate(), 5, 100000);
        set(squat, day.plusHours(13).toDate(), 5, 100000);
        set(squat, day.plusHours(16).toDate(), 5, 100000);
        set(squat, day.plusDays(1).plusHours(9).toDate(), 10, 0);
        set(squat, day.plusDays(1).plusHours(9).plusMinutes(30).toDate(), 10, 0);
        separator(day.plusHours(12).toDate());
        separator(day.plusHours(15).toDate());
        separator(day.plusDays(1).plusHours(9).toDate());
        // Only day one's 9:00 workout gets a share record.
        ShareHistory shared = new ShareHistory();
        shared.setWorkoutDate(day.plusHours(9).toDate());
        shared.setShareDate(new Date());
        shared.setServiceId(1);
        repos.createShareHistoryRepository().save(shared);

        Time time = new Time(new TimeStringsFactory(app).Create(), "dd.MM.yyyy");
        HistoryListService service = new HistoryListService(time, new TodaysWorkoutService(),
                new WeightRepsConverter(new WeightRepsStringsFactory(app).Create(), repos.createSettingRepository()),
                new SetsToWorkoutsAggregator(time, repos.createWorkoutSeparatorRepository()), repos.createShareHistoryRepository(),
                repos.createWorkoutRoutinesExerciseRepository(), new ExerciseService(repos.createWorkoutRoutinesExerciseRepository()));
        List<HistoryListViewModel> rows = service.getViewModel(repos.createSetRepository().getAllSets());

        // Four rows, newest first: day two's single workout holding both its sets, then day one's
        // 16:00, 13:00 and 9:00 workouts of one set each.
        assertEquals(4, rows.size());
        assertEquals(day.plusDays(1).plusHours(9).toDate(), rows.get(0).getDate());
        assertEquals(2, rows.get(0).getWorkout().getSets().size());
        // A workout with no weight shows an empty weight text, and day two has no share record.
        assertEquals("", rows.get(0).getWeight());
        assertFalse(rows.get(0).isShared());
        for (int i = 1; i < 4; i++) {
            assertEquals(day.plusHours(new int[]{16, 13, 9}[i - 1]).toDate(), rows.get(i).getDate());
            assertEquals(1, rows.get(i).getWorkout().getSets().size());
            assertEquals("500 kg", rows.get(i).getWeight());
            // All three rows of day one count as shared although the record names only the 9:00
            // workout, so sharing is matched by day.
            assertTrue(rows.get(i).isShared());
        }
    }
}
