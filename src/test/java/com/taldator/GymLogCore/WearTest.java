/*
 * Robolectric tests that run the phone app and the watch MainActivity in one process and check
 * what crosses between them. They cover routines sent to the watch, sets logged or edited there
 * and saved on the phone, timer ticks, ambient mode and a failed connection. The watch screen is
 * compared as the text of its visible views joined by "|", and its pages are changed through
 * GridViewPager by row (exercise) and column. Every watch built by watch() is kept in watches so
 * that closeWatches can tear it down. closeWatches also resets the static
 * ActionListener.SET_JUST_LOGGED flag, so one test's log cannot leak into the next.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;
import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Input.InputActivity;
import com.taldator.GymLogCore.Wear.WearConnection;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WearTest extends AppTest {

    private final List<ActivityController<MainActivity>> watches = new ArrayList<>();

    @After
    public void closeWatches() {
        for (ActivityController<MainActivity> c : watches) c.pause().stop().destroy();
        ActionListener.SET_JUST_LOGGED = false;
    }

    /**
     * A hidden view gives an empty string, and a TextView gives its text plus "|" unless it is
     * empty. A ViewGroup concatenates its children depth-first, and any other view gives nothing.
     * Example: the visible texts Bench, 10 x 60 kg and 1 sets give "Bench|10 x 60 kg|1 sets|".
     */
    private static String shown(View v) {
        if (!v.isShown()) return "";
        if (v instanceof TextView) return ((TextView) v).length() == 0 ? "" : ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String screen(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    private ActivityController<MainActivity> watch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the controller is recorded
        // before settle, so it is torn down even if settling fails.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        watches.add(c);
        settle();
        return c;
    }

    private void openOnPhone(WorkoutRoutine r) {
        // Opening the routine on the phone's DrawerActivity is what sends it to the watch; with
        // android_wear_enabled 0 nothing arrives.
        start(DrawerActivity.class, new Intent(app, DrawerActivity.class).putExtra("fragment_id", 1).putExtra("routine_id", r));
    }

    private Intent nextStartedOf(Class<?> type) {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so activities started before the
        // wanted one are dropped; null means the queue ran out with no match.
        while ((i = shadowOf(app).getNextStartedActivity()) != null)
            if (new ComponentName(app, type).equals(i.getComponent())) return i;
        return null;
    }

    private static void page(MainActivity w, int row, int column) {
        ((GridViewPager) w.findViewById(R.id.pager)).setCurrentItem(row, column);
        settle();
    }


    private static void tap(Activity a) {
        // settle lets the work posted by the tap run before the caller reads the screen.
        a.findViewById(R.id.action_button).performClick();
        settle();
    }

    private static void pick(Activity input, String value) {
        // Only rows currently laid out as children of the list are searched, and a row matches
        // when its tag equals value as a String. The error lists the tags that were seen, to show
        // what the step offered.
        ViewGroup list = input.findViewById(R.id.list);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (value.equals(row.getTag())) {
                row.performClick();
                settle();
                return;
            }
            tags.add(row.getTag());
        }
        throw new AssertionError(value + " not among " + tags);
    }

    /**
     * The phone's log of a timed exercise starts TimerService with these seconds, as the test that
     * logs Bench asserts with 60.
     */
    private Exercise timed(String name, int type, int secs) {
        Exercise e = exercise(name, type);
        e.setTimerEnabled(true);
        e.setTimerSecs(secs);
        repos.createExerciseRepository().save(e);
        return e;
    }

    private MainActivity watchShowing(WorkoutRoutine r) {
        // The watch is started before the phone sends, so the routine must reach an already
        // running activity; the pager becomes visible only once the watch has a routine.
        MainActivity w = watch(new Intent(app, MainActivity.class)).get();
        openOnPhone(r);
        waitFor(() -> w.findViewById(R.id.pager).isShown());
        return w;
    }

    private Set newest(Exercise e) {
        return repos.createSetRepository().getNewestSetForExercise(e.getId());
    }

    @Test
    public void watchWithoutRoutineSaysSo() {
        MainActivity w = watch(new Intent(app, MainActivity.class)).get();
        assertEquals(app.getString(R.string.no_routine) + "|", screen(w));
    }

    @Test
    public void phoneSendsTheRoutineAndTheWatchShowsEachExerciseWithItsLastSet() {
        seedSettings("0");
        Exercise bench = exercise("Bench", 0);
        Exercise plank = exercise("Plank", 5);
        set(bench, new Date(), 10, 60000);
        openOnPhone(routine("Push", bench, plank));
        // A lambda cannot assign a local, so the launch intent the phone starts for the watch is
        // caught in the field launched.
        waitFor(() -> (launched = nextStartedOf(MainActivity.class)) != null);
        MainActivity w = watch(launched).get();
        // 60000 grams shows as 60 kg; Plank has no set, so its page holds only the name.
        assertEquals("Bench|10 x 60 kg|1 sets|", screen(w));
        page(w, 1, 0);
        assertEquals("Plank|", screen(w));
    }

    private Intent launched;

    @Test
    public void setLoggedOnTheWatchIsSavedByThePhone() {
        seedSettings("0");
        Exercise bench = timed("Bench", 0, 60);
        set(bench, new DateTime().minusDays(1).toDate(), 10, 60000);
        WorkoutRoutine r = routine("Push", bench);
        // An array lets the anonymous receiver count broadcasts, and waiting for a count of one is
        // how the test knows the watch's log was handled.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("SetLoggedFromWear"));
        ActivityController<MainActivity> c = watch(new Intent(app, MainActivity.class));
        MainActivity w = c.get();
        openOnPhone(r);
        // The first page starting with Bench shows that the routine has arrived.
        waitFor(() -> screen(w).startsWith("Bench"));

        // Column 2's button opens InputActivity for a result. The test runs that activity itself,
        // picks 12 and then 62.5, and hands the result back as Android would.
        page(w, 0, 2);
        tap(w);
        Intent edit = shadowOf(w).getNextStartedActivityForResult().intent;
        InputActivity in = start(InputActivity.class, edit);
        pick(in, "12");
        pick(in, "62.5");
        shadowOf(w).receiveResult(edit, Activity.RESULT_OK, shadowOf(in).getResultIntent());
        settle();
        // After the edit, the same page offers Log with the edited values, written without a space
        // before kg.
        assertEquals("Log|12 x 62.5kg|", screen(w));

        // The second tap logs the set: 62.5 is stored as 62500 grams and the routine's
        // last-trained date becomes the set's date. TimerService is started with the exercise's 60
        // seconds and an alert of 3, with no timer_alert written in this test.
        tap(w);
        waitFor(() -> broadcasts[0] == 1);
        Set s = newest(bench);
        assertEquals(12, s.getRepetitions());
        assertEquals(62500, s.getWeightGramsDisplay());
        assertEquals(2, s.getStrain());
        assertEquals(s.getDate(), repos.createWorkoutRoutineRepository().get(r.getId()).getLastTrained());
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(TimerService.class.getName(), timer.getComponent().getClassName());
        assertEquals(60, timer.getIntExtra("TR\u00c5L\u00c5L\u00c5", 0));
        assertEquals(3, timer.getIntExtra("TR\u00c5L\u00c5L\u00c52", 0));
        assertNotNull(nextStartedOf(ConfirmationActivity.class));
        // After pause and resume the watch must show the new last set; the screen text is used as
        // the assertion message, so a mismatch shows what was on screen.
        c.pause().resume();
        settle();
        assertTrue(screen(w), screen(w).startsWith("Bench|12 x 62.5 kg|1 sets|"));
    }

    @Test
    public void timerTicksAndFinishShowOnTheWatch() {
        seedSettings("0");
        setting("timer_alert", "2");
        Exercise bench = timed("Bench", 0, 5);
        set(bench, new DateTime().minusDays(1).toDate(), 10, 60000);
        MainActivity w = watchShowing(routine("Push", bench));
        // Tapping column 1 makes the phone start TimerService; the test builds the service from
        // that intent, since Robolectric only records the start.
        page(w, 0, 1);
        tap(w);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        settle();
        ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        watches.get(0).pause().resume();
        settle();
        // One second in, the last text is the tick 5; four seconds later it is GO!.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(screen(w), screen(w).endsWith("|5|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertTrue(screen(w), screen(w).endsWith("|GO!|"));
        // This service is held in a local, so it is destroyed here and not by closeWatches or
        // stopTimer.
        timer.destroy();
    }

    @Test
    public void wearOffSendsNothing() {
        seedSettings("0");
        // With Wear turned off in settings the phone sends nothing, so the watch still shows only
        // the no_routine text.
        setting("android_wear_enabled", "0");
        Exercise bench = exercise("Bench", 0);
        MainActivity w = watch(new Intent(app, MainActivity.class)).get();
        openOnPhone(routine("Push", bench));
        settle();
        assertEquals(app.getString(R.string.no_routine) + "|", screen(w));
    }

    @Test
    public void ambientSwapsPagerAndClock() {
        seedSettings("0");
        MainActivity w = watchShowing(routine("Push", exercise("Bench", 0)));
        // As the system does: the mode changes, then the activity is told.
        ReflectionHelpers.setField(w, "ambient", true);
        w.onEnterAmbient(new Bundle());
        assertFalse(w.findViewById(R.id.pager).isShown());
        // While in ambient mode the pager is hidden and the clock shows a time in the form digit,
        // colon, two digits; leaving ambient reverses both.
        assertTrue(((TextView) w.findViewById(R.id.clock)).getText().toString().matches(".*\\d:\\d\\d.*"));
        ReflectionHelpers.setField(w, "ambient", false);
        w.onExitAmbient();
        assertTrue(w.findViewById(R.id.pager).isShown());
        assertFalse(w.findViewById(R.id.clock).isShown());
    }

    @Test
    public void eachExerciseTypeEditedOnTheWatchFromItsLastSetIsSavedAgain() {
        seedSettings("0");
        // For each exercise type 1 to 5, opens lists the tag that each successive pick step must
        // start on, which is also the value picked there; metrics gives the Log line expected
        // after the edit.
        String[][] opens = {{"1", "2", "5", "5.2"}, {"1", "2", "5", "400"}, {"1", "2", "5", "62.5"}, {"12"}, {"1", "2", "5"}};
        String[] metrics = {"5.2 km - 01:02:05", "400 m - 01:02:05", "62.5 kg - 01:02:05", "12 Repetitions", "01:02:05"};
        Exercise[] all = new Exercise[5];
        Set[] last = new Set[5];
        for (int i = 0; i < 5; i++) {
            int t = i + 1;
            all[i] = exercise("E" + t, t);
            // -1 marks a field the type does not use: repetitions are set only for type 4 and
            // weight only for type 3.
            last[i] = set(all[i], new DateTime().minusDays(1).toDate(), t == 4 ? 12 : -1, t == 3 ? 62500 : -1);
            // 3725 s is 1 h 2 min 5 s, shown as 01:02:05 and picked as 1, 2 and 5.
            last[i].setTime(t == 4 ? -1 : 3725);
            // 5200000 shows as 5.2 km and 412500 as 412.5 m, so distance is kept in thousandths of
            // a metre.
            last[i].setDistance(t == 1 ? 5200000 : t == 2 ? 412500 : -1);
            repos.createSetRepository().save(last[i]);
        }
        MainActivity w = watchShowing(routine("All", all));
        for (int i = 0; i < 5; i++) {
            page(w, i, 0);
            page(w, i, 2);
            tap(w);
            Intent edit = shadowOf(w).getNextStartedActivityForResult().intent;
            InputActivity in = start(InputActivity.class, edit);
            for (String open : opens[i]) {
                // Each step's first row carries the seeded set's value, so picking it keeps the
                // old value.
                assertEquals("row " + i, open, ((ViewGroup) in.findViewById(R.id.list)).getChildAt(0).getTag());
                pick(in, open);
            }
            shadowOf(w).receiveResult(edit, Activity.RESULT_OK, shadowOf(in).getResultIntent());
            settle();
            assertEquals("Log|" + metrics[i] + "|", screen(w));
            tap(w);
            // A copy, because the lambda needs an effectively final variable.
            int row = i;
            // The wait ends when a set other than the seeded one is the newest.
            waitFor(() -> newest(all[row]).getId() != last[row].getId());
            Set s = newest(all[i]);
            // 412.5 m opens on the 50 m step below it.
            assertEquals("row " + i, last[i].getRepetitions() + " " + last[i].getWeightGramsDisplay() + " " + last[i].getTime() + " " + (i == 1 ? 400000 : last[i].getDistance()),
                    s.getRepetitions() + " " + s.getWeightGramsDisplay() + " " + s.getTime() + " " + s.getDistance());
        }
        // None of these exercises was made with timed(), so logging them starts no TimerService.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void logTapThatCannotReachTheWearServiceShowsTheFailure() {
        seedSettings("0");
        Exercise bench = exercise("Bench", 0);
        set(bench, new DateTime().minusDays(1).toDate(), 10, 60000);
        MainActivity w = watchShowing(routine("Push", bench));
        page(w, 0, 1);
        // The click is not settled yet, so the connection attempt it triggers is still pending
        // when the client's first Api is swapped below.
        w.findViewById(R.id.action_button).performClick();
        // The watch's client finds the wearable service unavailable when it connects.
        Object listener = ReflectionHelpers.getField(w.getFragmentManager().findFragmentById(R.id.pager), "listener");
        // ReflectionHelpers reaches the pager fragment's private listener and its client's private
        // apis list; code 1 is ConnectionResult.SERVICE_MISSING.
        List<Api> apis = ReflectionHelpers.getField(ReflectionHelpers.getField(listener, "googleApiClient"), "apis");
        apis.set(0, new Api() {
            @Override
            public ConnectionResult connectResult() {
                return new ConnectionResult(1);
            }
        });
        settle();
        Intent shown = nextStartedOf(ConfirmationActivity.class);
        assertNotNull(shown);
        // The failure shows as a ConfirmationActivity carrying the failure animation.
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION, shown.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, -1));
    }

    @Test
    public void editScreenRecreatedKeepsItsExercise() {
        seedSettings("0");
        Exercise bench = exercise("Bench", 0);
        set(bench, new DateTime().minusDays(1).toDate(), 10, 60000);
        MainActivity w = watchShowing(routine("Push", bench));
        page(w, 0, 2);
        tap(w);
        ActivityController<InputActivity> in = Robolectric.buildActivity(InputActivity.class, shadowOf(w).getNextStartedActivityForResult().intent).setup();
        // recreate destroys the InputActivity and builds a new one from saved state; the
        // repetitions and weight picks still work afterwards, so the edit keeps its exercise.
        in.recreate();
        settle();
        pick(in.get(), "12");
        pick(in.get(), "62.5");
        assertTrue(shadowOf(in.get()).getResultIntent().getStringExtra(MainActivity.INPUT_RESULT).contains("12 x 62.5kg"));
    }

    @Test
    public void timerMessagesSentBackToBackEachArriveOnce() {
        seedSettings("0");
        MainActivity w = watchShowing(routine("Push", exercise("Bench", 0)));
        List<String> got = new ArrayList<>();
        // A second client on the watch records each message as its path, a space and its payload,
        // so the empty TimerFinished payload shows as a trailing space.
        GoogleApiClient watchSide = new GoogleApiClient.Builder(w).addApi(Wearable.API).build();
        MessageApi.MessageListener record = e -> got.add(e.getPath() + " " + new String(e.getData()));
        Wearable.MessageApi.addListener(watchSide, record);
        WearConnection timer = new WearConnection(app, false);
        timer.sendMessage("5", "TimerTick");
        settle();
        // The last two messages go out with no settle between them, and each must still arrive
        // exactly once and in order.
        timer.sendMessage("4", "TimerTick");
        timer.sendMessage("", "TimerFinished");
        settle();
        Wearable.MessageApi.removeListener(watchSide, record);
        assertEquals("[TimerTick 5, TimerTick 4, TimerFinished ]", got.toString());
    }

    @Test
    public void newRoutineKeepsTheWatchOnItsExerciseOrStartsAtTheFirst() {
        seedSettings("0");
        Exercise bench = exercise("Bench", 0);
        Exercise squat = exercise("Squat", 0);
        MainActivity w = watchShowing(routine("A", bench, squat));
        // The watch is on row 1, Squat; routine B holds Squat at row 2, so the watch must move
        // there rather than stay on row 1.
        page(w, 1, 0);
        GridViewPager pager = w.findViewById(R.id.pager);
        openOnPhone(routine("B", exercise("Deadlift", 0), exercise("Row", 0), squat));
        // getCurrentItem gives the row as y.
        waitFor(() -> pager.getCurrentItem().y != 1);
        assertEquals(2, pager.getCurrentItem().y);
        assertEquals("Squat|", screen(w));
        // Routine C has no Squat, so the watch starts at its first exercise, Press, even though C
        // contains Bench.
        openOnPhone(routine("C", exercise("Press", 0), bench));
        waitFor(() -> screen(w).equals("Press|"));
    }
}
