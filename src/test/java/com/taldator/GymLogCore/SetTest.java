/*
 * Robolectric tests for the set-logging pager, where SetActivity hosts one SetFragment page per
 * routine exercise, and for its edit mode, the row-action dialog, the rest timer, the
 * personal-best panel, the set-logged notification and the weight and distance converters. Each
 * test seeds data through AppTest helpers, opens the pager at a page with open, types into the
 * page's fields, clicks buttons, then reads the stored set back through the repositories and the
 * shown values through text and layout. logged polls the repository until the expected number of
 * sets exists before reading, and realClock puts Joda's clock back after tests that fix it.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.View.SetFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetTest extends AppTest {

    /**
     * Some tests pin Joda's clock with setCurrentMillisFixed; putting it back after every test
     * stops a fixed noon leaking into later tests.
     */
    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Passes the page index and the routine as extras, then waits until the pager adapter exists,
     * the current page fragment is registered and its list has an adapter, since reading any of
     * them earlier would hit null.
     */
    private SetActivity open(WorkoutRoutine r, int pos) {
        SetActivity a = start(SetActivity.class, new Intent(app, SetActivity.class).putExtra("TRÅLÅLÅ", pos).putExtra("routine_id", r));
        waitFor(() -> a.setPagerAdapter != null && page(a) != null && page(a).listView != null
                && page(a).listView.getAdapter() != null);
        return a;
    }

    /**
     * Returns the fragment registered for the pager's current item; it is null until the pager has
     * created that page.
     */
    private static SetFragment page(SetActivity a) {
        return (SetFragment) a.setPagerAdapter.getRegisteredFragment(a.viewPager.getCurrentItem());
    }

    private static void type(SetFragment f, int id, String text) {
        ((EditText) f.view.findViewById(id)).setText(text);
    }

    private static String text(SetFragment f, int id) {
        return ((TextView) f.view.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the exercise has count sets, settles so the list and panel refresh, then returns
     * the newest set over all exercises, which is the logged one because each test logs one set at
     * a time.
     */
    private Set logged(Exercise e, int count) {
        waitFor(() -> repos.createSetRepository().getAllSetsForExercise(e.getId()).size() == count);
        settle();
        return repos.createSetRepository().getNewestSet();
    }

    /**
     * Forces a measure and layout into a fixed 1000 × 2000 box so the list creates its row views
     * and getChildAt can return them.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 2000);
    }

    /**
     * Casts to the support AlertDialog, so it fails for platform dialogs such as the date and time
     * pickers; press handles those.
     */
    static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    /**
     * DatePickerDialog and TimePickerDialog extend the platform android.app.AlertDialog, so both
     * dialog kinds are accepted; settles afterward so the button's handler runs.
     */
    static void press(Dialog d, int which) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        settle();
    }

    /**
     * Tapping a row opens a dialog holding a list of actions; the action's view comes from that
     * list's adapter and is clicked as the item at the given index. The tests use index 2 for hard
     * strain, 4 for note, 5 for edit and 6 for delete.
     */
    private static void rowAction(SetFragment f, int row, int action) {
        layout(f.listView);
        f.listView.getChildAt(row).performClick();
        ListView actions = dialog().findViewById(R.id.list_view);
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
        settle();
    }

    @Test
    public void pagerOpensOnTappedExerciseWithNewestSetsFirstAndPrefilledInputs() {
        seedSettings("0");
        // Turns on keep_screen_on, checked below through the window flag.
        setting("keep_screen_on", "1");
        Exercise bench = exercise("Bench", 0), squat = exercise("Squat", 0);
        WorkoutRoutine r = routine("A", bench, squat);
        set(squat, DateTime.now().minusDays(2).toDate(), 5, 100000);
        set(squat, DateTime.now().minusMinutes(5).toDate(), 8, 102500);
        // Index 1 is Squat, the second exercise of the routine.
        SetActivity a = open(r, 1);
        SetFragment f = page(a);
        assertEquals(2, a.setPagerAdapter.getCount());
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals("Squat", ((TextView) f.view.findViewById(R.id.text_view_set_exercise_name)).getText().toString());
        layout(f.listView);
        assertEquals(2, f.adapter.getItemCount());
        View newest = f.listView.getChildAt(0);
        // Sets are listed newest first, and 102500 g shows as "102.5 kg".
        assertEquals("8 x 102.5 kg", ((TextView) newest.findViewById(R.id.textview_set_detail_reps_weight)).getText().toString());
        assertEquals("5 x 100 kg", ((TextView) f.listView.getChildAt(1).findViewById(R.id.textview_set_detail_reps_weight)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.textview_set_detail_time)).getText().toString().endsWith("minutes ago"));
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("8", ((EditText) f.view.findViewById(R.id.edit_left)).getText().toString());
        // The input fields are prefilled from the newest set: 8 reps and 102.5.
        assertEquals("102.5", ((EditText) f.view.findViewById(R.id.edit_weight)).getText().toString());
    }

    @Test
    public void loggingASetSavesItForEachTypeAndRefreshesListAndBest() {
        seedSettings("0");
        // Each row, one per exercise type 0 to 5, fills edit_left, weight, hours, minutes and
        // seconds in that order.
        String[][] inputs = {
                {"8", "102.5", "", "", ""}, {"5", "", "0", "25", "30"}, {"400", "", "", "1", "5"},
                {"20", "", "", "", "45"}, {"12", "", "", "", ""}, {"", "", "1", "0", "0"}};
        // Expected stored reps, weight in grams, time in seconds and distance in millimetres, with
        // -1 for unused fields. Type 1: 25 min 30 s gives 1530 s and "5" gives 5000000 mm. Type 2:
        // 1 min 5 s gives 65 s and "400" gives 400000 mm. Type 3 stores "20" as 20000 g. Type 5: 1
        // h gives 3600 s.
        int[][] stored = {{8, 102500, -1, -1}, {-1, -1, 1530, 5000000}, {-1, -1, 65, 400000},
                {-1, 20000, 45, -1}, {12, -1, -1, -1}, {-1, -1, 3600, -1}};
        for (int t = 0; t < 6; t++) {
            Exercise e = exercise("E" + t, t);
            WorkoutRoutine r = routine("R" + t, e);
            SetFragment f = page(open(r, 0));
            String best = text(f, R.id.personal_best_best);
            int[] ids = {R.id.edit_left, R.id.edit_weight, R.id.edit_hr, R.id.edit_min, R.id.edit_sec};
            for (int i = 0; i < 5; i++) type(f, ids[i], inputs[t][i]);
            f.view.findViewById(R.id.button_log).performClick();
            Set s = logged(e, 1);
            assertArrayEquals(stored[t], new int[]{s.getRepetitions(), s.getWeightGramsDisplay(), s.getTime(), s.getDistance()});
            // A freshly logged set gets sufficient strain by default.
            assertEquals(Set.STRAIN_SUFFICIENT, s.getStrain());
            // Logging stamps the routine's last-trained date with the set's own date.
            assertEquals(s.getDate(), repos.createWorkoutRoutineRepository().get(r.getId()).getLastTrained());
            assertEquals(1, f.adapter.getItemCount());
            // The personal-best text changes once the first set is logged.
            assertNotEquals(best, text(f, R.id.personal_best_best));
        }
    }

    @Test
    public void newWorkoutPromptYesSavesASeparator() {
        seedSettings("0");
        // The clock is pinned at noon, so the earlier set at 10:00 lies two hours before the next
        // log.
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withTime(12, 0, 0, 0).getMillis());
        Exercise e = exercise("Row", 0);
        set(e, new DateTime().withTime(10, 0, 0, 0).toDate(), 5, 50000);
        SetFragment f = page(open(routine("R", e), 0));
        // Logs with the inputs prefilled from the 10:00 set, making two sets.
        f.view.findViewById(R.id.button_log).performClick();
        logged(e, 2);
        assertEquals(app.getString(R.string.start_new_workout_description), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Yes on the start-new-workout prompt stores one workout separator.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, repos.createWorkoutSeparatorRepository().getAll().size());
    }

    @Test
    public void setRowDialogSetsStrainEditsNoteAndDeletes() {
        seedSettings("0");
        Exercise e = exercise("Curl", 0);
        Set older = set(e, DateTime.now().minusMinutes(9).toDate(), 10, 20000);
        set(e, DateTime.now().minusMinutes(3).toDate(), 9, 22000);
        SetFragment f = page(open(routine("R", e), 0));
        // Row 0 is the newest set, three minutes old; action 2 marks it hard.
        rowAction(f, 0, 2);
        assertEquals(Set.STRAIN_HARD, repos.createSetRepository().getNewestSet().getStrain());
        rowAction(f, 1, 4);
        ((EditText) dialog().findViewById(R.id.note)).setText("slow");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("slow", repos.createSetRepository().getAllSetsForExercise(e.getId()).get(0).getNote());
        // Deleting the newest row leaves the older set as the newest one, and the list drops to a
        // single row.
        rowAction(f, 0, 6);
        assertEquals(older.getId(), repos.createSetRepository().getNewestSet().getId());
        assertEquals(1, f.adapter.getItemCount());
    }

    @Test
    public void editingASetSavesValuesDateAndTimeAndRefusesTheFuture() {
        seedSettings("0");
        Exercise e = exercise("Press", 0);
        set(e, new DateTime().minusDays(3).withTime(9, 30, 17, 0).toDate(), 6, 40000);
        SetActivity pager = open(routine("R", e), 0);
        // Edit starts SetActivity for a result with EditMode 1, filled from the chosen set.
        rowAction(page(pager), 0, 5);
        ShadowActivity.IntentForResult edit = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(1, edit.intent.getIntExtra("EditMode", 0));
        SetActivity a = start(SetActivity.class, edit.intent);
        assertEquals("6", ((EditText) a.findViewById(R.id.edit_left)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_left)).setText("7");
        ((EditText) a.findViewById(R.id.edit_weight)).setText("42.5");
        DateTime day = new DateTime().minusDays(1);
        a.findViewById(R.id.edit_date).performClick();
        settle();
        ((DatePickerDialog) latestDialog()).updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.edit_time).performClick();
        settle();
        ((TimePickerDialog) latestDialog()).updateTime(8, 5);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.action_bar_ok_button).performClick();
        Set saved = repos.createSetRepository().getNewestSet();
        assertEquals(7, saved.getRepetitions());
        assertEquals(42500, saved.getWeightGramsDisplay());
        // Date from the picker, hour and minute from the time picker, and the seconds (17) kept
        // from the original set.
        assertEquals(day.withTime(8, 5, 17, 0).toDate(), saved.getDate());
        assertTrue(a.isFinishing());
        // Handing the edit result to the pager makes it reload, so the list shows 7 reps at 42.5
        // kg.
        shadowOf(pager).receiveResult(edit.intent, Activity.RESULT_OK, null);
        settle();
        layout(page(pager).listView);
        assertEquals("7 x 42.5 kg", ((TextView) page(pager).listView.getChildAt(0).findViewById(R.id.textview_set_detail_reps_weight)).getText().toString());

        // Reopens the editor on the saved set and tries a date tomorrow.
        a = start(SetActivity.class, edit.intent.putExtra("set_id", saved));
        a.findViewById(R.id.edit_date).performClick();
        settle();
        DateTime tomorrow = new DateTime().plusDays(1);
        ((DatePickerDialog) latestDialog()).updateDate(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.action_bar_ok_button).performClick();
        assertEquals(app.getString(R.string.time_not_future), ShadowToast.getTextOfLatestToast());
        // The future date is refused with a toast and the stored date stays unchanged.
        assertEquals(saved.getDate(), repos.createSetRepository().getNewestSet().getDate());
    }

    @Test
    public void timerDialogEnablesAndDisablesTheRestTimer() {
        seedSettings("0");
        Exercise e = exercise("Dip", 4);
        SetFragment f = page(open(routine("R", e), 0));
        f.view.findViewById(R.id.timer_button).performClick();
        ((EditText) dialog().findViewById(R.id.edit_timer)).setText("75");
        // Saving 75 seconds turns on the exercise's timer and stores the duration.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Exercise stored = repos.createExerciseRepository().get(e.getId());
        assertTrue(stored.isTimerEnabled());
        assertEquals(75, stored.getTimerSecs());
        // Once enabled, the page shows the countdown holding the full 75 in place of the timer
        // button.
        assertEquals(View.VISIBLE, f.view.findViewById(R.id.timer_countdown).getVisibility());
        assertEquals("75", text(f, R.id.timer_countdown));
        f.view.findViewById(R.id.timer_countdown).performClick();
        // Tapping the countdown opens the dialog again, and its negative button turns the timer
        // off.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(repos.createExerciseRepository().get(e.getId()).isTimerEnabled());
        assertEquals(View.VISIBLE, f.view.findViewById(R.id.timer_button).getVisibility());
    }

    @Test
    public void setLoggedNotificationReopensTheExercise() {
        seedSettings("0");
        Exercise a1 = exercise("Lunge", 0), a2 = exercise("Plank", 5);
        WorkoutRoutine r = routine("R", a1, a2);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are off for the first log, so id 23 must stay empty.
        setting("Notification", "0");
        SetFragment f = page(open(r, 0));
        type(f, R.id.edit_left, "10");
        f.view.findViewById(R.id.button_log).performClick();
        logged(a1, 1);
        assertNull(shadowOf(manager).getNotification(23));
        setting("Notification", "1");
        // A fresh pager opens at page 1 after the setting turns on, for Plank, exercise type 5.
        f = page(open(r, 1));
        type(f, R.id.edit_sec, "40");
        f.view.findViewById(R.id.button_log).performClick();
        logged(a2, 1);
        Notification n = shadowOf(manager).getNotification(23);
        assertEquals("Plank", n.extras.getString(Notification.EXTRA_TITLE));
        // 40 seconds shows as "00:40" in the notification text.
        assertEquals("00:40", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification reopens SetActivity on the page of the exercise just logged.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        SetActivity reopened = start(SetActivity.class, tap);
        waitFor(() -> reopened.setPagerAdapter != null);
        assertEquals(1, reopened.viewPager.getCurrentItem());
    }

    @Test
    public void personalBestPanelShowsTheChosenBestAndCardsAndFollowsSaveAndDelete() {
        seedSettings("0");
        Exercise e = exercise("Squat", 0);
        set(e, DateTime.now().minusDays(10).toDate(), 5, 100000);
        SetFragment f = page(open(routine("R", e), 0));
        RecyclerView cards = f.getRecyclerView();
        // The panel's card list holds four cards.
        assertEquals(4, cards.getAdapter().getItemCount());
        layout(cards);
        cards.getChildAt(0).performClick();
        Intent stats = nextStarted(f.getActivity());
        assertEquals(DrawerActivity.class.getName(), stats.getComponent().getClassName());
        // The first card opens DrawerActivity with fragment_id 3; the second opens
        // HistoryDetailActivity.
        assertEquals(3, stats.getIntExtra("fragment_id", -1));
        cards.getChildAt(1).performClick();
        settle();
        assertEquals(HistoryDetailActivity.class.getName(), nextStarted(f.getActivity()).getComponent().getClassName());
        assertEquals("Personal best - total weight", text(f, R.id.personal_best_header));
        // Total weight of the one set is 5 × 100 kg = 500 kg; nothing was logged today, so today
        // shows "-".
        assertEquals("500 kg", text(f, R.id.personal_best_best));
        assertEquals("-", text(f, R.id.personal_best_today));
        type(f, R.id.edit_left, "10");
        type(f, R.id.edit_weight, "100");
        f.view.findViewById(R.id.button_log).performClick();
        logged(e, 2);
        // 10 × 100 kg = 1000 kg beats 500 kg, so the new set is both the best and today's value.
        assertEquals("1000 kg", text(f, R.id.personal_best_best));
        assertEquals("1000 kg", text(f, R.id.personal_best_today));
        rowAction(f, 0, 6);
        // Deleting it, row 0, brings the best back to 500 kg and today back to "-".
        assertEquals("500 kg", text(f, R.id.personal_best_best));
        assertEquals("-", text(f, R.id.personal_best_today));
    }

    @Test
    public void strainSetOnAnOlderRowAfterLoggingMarksThatRow() {
        seedSettings("0");
        Exercise e = exercise("Curl", 0);
        set(e, DateTime.now().minusMinutes(9).toDate(), 10, 20000);
        SetFragment f = page(open(routine("R", e), 0));
        layout(f.listView);
        f.view.findViewById(R.id.button_log).performClick();
        logged(e, 2);
        // The new set is row 0 and the ten-minute-old set row 1; action 2 sets strain on row 1.
        rowAction(f, 1, 2);
        // Lays the list out again after the adapter changed so the rebuilt rows are read.
        layout(f.listView);
        assertEquals(View.GONE, f.listView.getChildAt(0).findViewById(R.id.textview_set_detail_strain).getVisibility());
        assertEquals(View.VISIBLE, f.listView.getChildAt(1).findViewById(R.id.textview_set_detail_strain).getVisibility());
    }

    @Test
    public void setLoggedFromWatchLeavesTheEditScreenAndClosedScreensAlone() {
        seedSettings("0");
        Exercise e = exercise("Press", 0);
        Set s = set(e, DateTime.now().minusDays(1).toDate(), 6, 40000);
        // An edit-mode SetActivity is started and kept open.
        start(SetActivity.class, new Intent(app, SetActivity.class).putExtra("EditMode", 1).putExtra("set_id", s));
        ActivityController<SetActivity> pager = Robolectric.buildActivity(SetActivity.class,
                new Intent(app, SetActivity.class).putExtra("routine_id", routine("R", e))).setup();
        waitFor(() -> pager.get().setPagerAdapter != null && page(pager.get()) != null);
        // A pager activity is fully set up and then destroyed, so it must no longer react.
        pager.pause().stop().destroy();
        ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class).create();
        // Registers the timer service's binder so any bind attempt would show up in the bound
        // connections.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), timer.get().onBind(null));
        try {
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("SetLoggedFromWear"));
            // The sync broadcast leads neither the edit screen nor the destroyed pager to bind the
            // timer service.
            assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        } finally {
            // Destroys the service even when the assertion fails.
            timer.destroy();
        }
    }

    /**
     * Each call opens a new pager on a new routine, so it reflects the personal_best_measurement
     * setting at the time of the call.
     */
    private String[] panel(Exercise e) {
        SetFragment f = page(open(routine("R", e), 0));
        return new String[]{text(f, R.id.personal_best_header), text(f, R.id.personal_best_best), text(f, R.id.personal_best_today)};
    }

    @Test
    public void personalBestMeasuresFollowTheSettingAndTheType() {
        seedSettings("0");
        Exercise lift = exercise("Lift", 0);
        set(lift, DateTime.now().minusDays(10).toDate(), 5, 100000);
        set(lift, DateTime.now().minusMinutes(5).toDate(), 8, 90000);
        // Sets: 5 × 100 kg ten days ago, 8 × 90 kg today. Total weight: 720 best and today. Max
        // weight: 100 best, 90 today. The one-rep figures fit weight × 36 ÷ (37 − reps) rounded:
        // 100 × 36 ÷ 32 = 112.5 → 113 and 90 × 36 ÷ 29 ≈ 111.7 → 112.
        String[][] expected = {{"total weight", "720 kg", "720 kg"}, {"one-rep max", "113 kg", "112 kg"}, {"max weight", "100 kg", "90 kg"}};
        for (int m = 0; m < 3; m++) {
            setting("personal_best_measurement", String.valueOf(m));
            expected[m][0] = "Personal best - " + expected[m][0];
            assertArrayEquals(expected[m], panel(lift));
        }
        Exercise pushUps = exercise("Push-ups", 0);
        set(pushUps, DateTime.now().minusDays(3).toDate(), 20, 0);
        String[] mostReps = panel(pushUps);
        setting("personal_best_measurement", "0");
        // For a zero-weight exercise the panel stays the same when the measure setting moves from
        // 2 to 0.
        assertArrayEquals(mostReps, panel(pushUps));
        Exercise run = exercise("Run", 1);
        Set s = set(run, DateTime.now().minusDays(3).toDate(), -1, -1);
        // 5000000 mm shows as "5 km" for type 1; the set is three days old, so today shows "-".
        s.setDistance(5000000);
        s.setTime(1500);
        repos.createSetRepository().save(s);
        assertArrayEquals(new String[]{"Personal best - Distance", "5 km", "-"}, panel(run));
        Exercise hold = exercise("Hold", 5);
        s = set(hold, DateTime.now().minusDays(3).toDate(), -1, -1);
        s.setDistance(-1);
        s.setTime(95);
        repos.createSetRepository().save(s);
        // 95 seconds shows as "01:35" for type 5.
        assertArrayEquals(new String[]{"Personal best - Time", "01:35", "-"}, panel(hold));
    }

    @Test
    public void oneRepMaxPast36RepsStaysAtTheFormulasLimit() {
        seedSettings("0");
        setting("personal_best_measurement", "1");
        Exercise swing = exercise("Swing", 0);
        set(swing, DateTime.now().minusDays(3).toDate(), 37, 10000);
        set(swing, DateTime.now().minusDays(2).toDate(), 40, 20000);
        // Both sets pass 36 reps, and the expected 720 kg equals 20 kg × 36, the figure reps of
        // exactly 36 give.
        assertArrayEquals(new String[]{"Personal best - one-rep max", "720 kg", "-"}, panel(swing));
    }

    @Test
    public void noteButtonShowsTheExerciseNote() {
        seedSettings("0");
        Exercise plain = exercise("Plain", 0), noted = exercise("Noted", 0);
        noted.setNote("Elbows in");
        repos.createExerciseRepository().save(noted);
        WorkoutRoutine r = routine("R", plain, noted);
        // The info button is hidden when the exercise has no note.
        assertEquals(View.GONE, page(open(r, 0)).view.findViewById(R.id.info_button).getVisibility());
        View button = page(open(r, 1)).view.findViewById(R.id.info_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals("Elbows in", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void validatorsRefuseEmptyOrInvalidInputWithTheirMessageAndSaveNothing() {
        seedSettings("0");
        Exercise lift = exercise("Lift", 0), hold = exercise("Hold", 3);
        SetFragment f = page(open(routine("R", lift, hold), 0));
        // Each case gives reps and weight plus the name of the string resource expected in the
        // toast: empty reps, a fractional reps, a negative reps and a malformed weight.
        String[][] cases = {{"", "50", "validate_error_set"}, {"2.5", "50", "validate_integer"},
                {"-3", "", "validate_integer"}, {"5", "1..5", "validate_weight"}};
        for (String[] c : cases) {
            type(f, R.id.edit_left, c[0]);
            type(f, R.id.edit_weight, c[1]);
            f.view.findViewById(R.id.button_log).performClick();
            settle();
            // Messages are looked up by resource name, so the names in cases must exist as string
            // resources.
            assertEquals(app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
        }
        f = page(open(routine("R2", hold), 0));
        // For type 3, seconds left empty or set to 0 are both refused with the time message.
        for (String sec : new String[]{"", "0"}) {
            type(f, R.id.edit_left, "20");
            type(f, R.id.edit_sec, sec);
            f.view.findViewById(R.id.button_log).performClick();
            settle();
            assertEquals(app.getString(R.string.validate_error_time), ShadowToast.getTextOfLatestToast());
        }
        // No case stored any set.
        assertNull(repos.createSetRepository().getNewestSet());
    }

    @Test
    public void weightAndDistanceConvertByTheUnitSetting() {
        seedSettings("0");
        WeightRepsConverter kg = new WeightRepsConverter(new WeightRepsStringsFactory(app).Create(), repos.createSettingRepository());
        DistanceConverter metric = new DistanceConverter(repos.createSettingRepository());
        assertEquals(102500, kg.getWeightInGrams(102.5f));
        // The comma is swapped for a dot so the check passes where the locale formats decimals
        // with a comma.
        assertEquals("102.5 kg", kg.getWeightWithUnit(102500).replace(',', '.'));
        assertEquals(5000000, metric.toMiliMeters("5", Exercise.ExerciseType.TimeDistanceLong));
        assertEquals(400000, metric.toMiliMeters("400", Exercise.ExerciseType.TimeDistanceShort));
        assertEquals("5 km", metric.formatWithUnit(5000000, Exercise.ExerciseType.TimeDistanceLong));
        // An empty distance converts to -1, the stored value for an absent field.
        assertEquals(-1, metric.toMiliMeters("", Exercise.ExerciseType.TimeDistanceLong));
        setting("weight_unit", "1");
        WeightRepsConverter lb = new WeightRepsConverter(new WeightRepsStringsFactory(app).Create(), repos.createSettingRepository());
        DistanceConverter imperial = new DistanceConverter(repos.createSettingRepository());
        // 10 lb → 4530 g, i.e. 453 g per pound, and it shows back as "10 lbs".
        assertEquals(4530, lb.getWeightInGrams(10));
        assertEquals("10 lbs", lb.getWeightWithUnit(4530));
        assertEquals(3218680, imperial.toMiliMeters("2", Exercise.ExerciseType.TimeDistanceLong));
        // 2 mi → 3218680 mm (1609340 mm each) and 100 ft → 30500 mm (305 mm each).
        assertEquals(30500, imperial.toMiliMeters("100", Exercise.ExerciseType.TimeDistanceShort));
        assertEquals("2 mi", imperial.formatWithUnit(3218680, Exercise.ExerciseType.TimeDistanceLong));
        assertEquals("ft", imperial.getDistanceUnit(Exercise.ExerciseType.TimeDistanceShort));
    }
}
