/*
 * Robolectric tests of TimerService, the rest countdown. One test runs it from a set logged on the
 * phone's SetActivity page. The others start the service directly with an intent that carries the
 * seconds under TRÅLÅLÅ, the alert level under TRÅLÅLÅ2 and a NotificationDto. Robolectric does
 * not run a started service on its own, so each test builds the service with
 * Robolectric.buildService and moves time forward with the main looper's idleFor. The timer field
 * holds the service built in the current test so that stopTimer can destroy it afterwards.
 */
package com.taldator.GymLogCore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.View.Set.NotificationDto;
import com.taldator.GymLogCore.View.SetFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimerTest extends AppTest {
    private ServiceController<TimerService> timer;

    @After
    public void stopTimer() {
        // The field is null when a test builds no service, or when a test has already destroyed
        // its own service and cleared the field, which keeps destroy from running twice.
        if (timer != null) timer.destroy();
    }

    @Test
    public void loggedSetStartsTheCountdownThatTicksOnThePageAndAlertsAtZero() {
        seedSettings("0");
        setting("Notification", "0");
        // timer_alert 2 reaches the service as TRÅLÅLÅ2, as asserted below, and it is a level at
        // which the GO! alert vibrates.
        setting("timer_alert", "2");
        Exercise e = exercise("Pullup", 4);
        e.setTimerEnabled(true);
        e.setTimerSecs(3);
        repos.createExerciseRepository().save(e);
        timer = Robolectric.buildService(TimerService.class);
        // Binding from the app to TimerService is answered with the binder of the service built
        // above, so the activity talks to the same instance that later receives startCommand.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class), timer.get().onBind(null));
        Intent intent = new Intent(app, SetActivity.class).putExtra("TRÅLÅLÅ", 0).putExtra("routine_id", routine("R", e));
        SetActivity a = start(SetActivity.class, intent);
        // The pager, its first fragment and then the fragment's list are set up asynchronously, so
        // the test polls until each exists before touching the page.
        waitFor(() -> a.setPagerAdapter != null && a.setPagerAdapter.getRegisteredFragment(0) != null);
        SetFragment f = (SetFragment) a.setPagerAdapter.getRegisteredFragment(0);
        waitFor(() -> f.listView.getAdapter() != null);
        ((TextView) f.view.findViewById(R.id.edit_left)).setText("12");
        f.view.findViewById(R.id.button_log).performClick();
        // Logging saves the set in the background; the test waits for the save and then reads the
        // TimerService start that the log issued.
        waitFor(() -> repos.createSetRepository().getNewestSet() != null);
        Intent started = shadowOf(app).getNextStartedService();
        // The exercise's 3 timer seconds and the timer_alert value 2 travel on the start intent,
        // and the notification under id 23 must already be posted at this point.
        assertEquals(3, started.getIntExtra("TRÅLÅLÅ", 0));
        assertEquals(2, started.getIntExtra("TRÅLÅLÅ2", 0));
        assertNotNull(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(23));
        // The captured intent is handed to the service by hand, because Robolectric only records
        // startService calls.
        timer.withIntent(started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = f.view.findViewById(R.id.timer_countdown);
        // One second in, the page shows 3 and nothing vibrates yet; three seconds later the text
        // turns to GO! and the vibrator is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", countdown.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("GO!", countdown.getText().toString());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Tapping the countdown opens a dialog whose negative button stops the timer; the test
        // checks both the static running flag and a recorded stop of TimerService.
        countdown.performClick();
        SetTest.press(SetTest.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(TimerService.isTimerRunning());
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void countdownTicksProgressThenAlertsAsTheSettingSaysAndStops() {
        NotificationDto dto = new NotificationDto();
        dto.setExerciseName("Plank");
        dto.setSetMetric("00:40");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Each alert level from 0 to 3 runs a full 4-second countdown on a fresh service; levels 2
        // and 3 must leave a vibration pattern, and levels 0 and 1 must not.
        for (int alert = 0; alert <= 3; alert++) {
            // Vibrator state is cleared on each pass, or an earlier level's pattern would satisfy
            // the check for a later one.
            ShadowVibrator.reset();
            Intent intent = new Intent(app, TimerService.class).putExtra("TRÅLÅLÅ", 4)
                    .putExtra("TRÅLÅLÅ2", alert).putExtra(TimerService.NOTIFICATION_DTO, dto);
            timer = Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
            assertTrue(TimerService.isTimerRunning());
            // At 2.5 s the progress notification shows 1 of a maximum of 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Notification tick = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(23);
            assertEquals(4, tick.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            assertEquals(1, tick.extras.getInt(Notification.EXTRA_PROGRESS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Notification go = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(23);
            assertEquals("GO!", go.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(alert >= 2, shadowOf(vibrator).getPattern() != null);
            // By 9.5 s the service has stopped itself after GO!, so it is destroyed here and not
            // left for stopTimer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(TimerService.isTimerRunning());
            assertTrue(shadowOf(timer.get()).isStoppedBySelf());
            timer.destroy();
        }
        // Cleared because the last service is already destroyed.
        timer = null;
    }

    @Test
    public void countdownRestartedDuringGoAlertsAgain() {
        Intent intent = new Intent(app, TimerService.class).putExtra("TRÅLÅLÅ", 1)
                .putExtra("TRÅLÅLÅ2", 2).putExtra(TimerService.NOTIFICATION_DTO, new NotificationDto());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        timer = Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(shadowOf(vibrator).getPattern());
        ShadowVibrator.reset();
        // The 1-second countdown has reached GO! and vibrated by 2 s; it is then cancelled and the
        // same instance gets a second start (startId 2), which must reach GO! and vibrate again.
        TimerService.cancelTimer();
        timer.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Notification go = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(23);
        assertEquals("GO!", go.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shadowOf(vibrator).getPattern());
    }
}
