/*
 * Drives StartActivity under Robolectric through a first launch, a later launch and a cancelled
 * unit prompt. Each case checks the stored settings, whether a dialog is shown and which activity
 * is started. The AppTest helpers supply settings access, dialog and started-intent lookup, and
 * waiting until a condition holds.
 */
package com.taldator.GymLogCore;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void firstStartWritesDefaultsAsksUnitAndOpensDrawer() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The unit dialog appears after start-up, so the test waits for it before reading
        // settings. The five checks pin the default values written on a first launch.
        waitFor(() -> latestDialog() != null);
        assertEquals("0", settingValue("keep_screen_on"));
        assertEquals("3", settingValue("timer_alert"));
        assertEquals("1", settingValue("Notification"));
        assertEquals("0", settingValue("personal_best_measurement"));
        assertEquals("1", settingValue("android_wear_enabled"));
        // Nothing may be launched while the unit choice is still pending.
        assertNull(nextStarted(start));
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(app.getString(R.string.choose_unit), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ListView units = dialog.getListView();
        // Clicking position 1 is expected to store "1" as weight_unit, then open the drawer and
        // finish this activity.
        units.performItemClick(units.getChildAt(1), 1, 1);
        assertEquals("1", settingValue("weight_unit"));
        assertEquals(DrawerActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToDrawerKeepingSettings() {
        // Seeded settings plus a changed timer_alert stand for a device that already ran the app.
        // The start must leave both untouched and skip the unit dialog.
        seedSettings("1");
        setting("timer_alert", "5");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> start.isFinishing());
        assertNull(latestDialog());
        assertEquals(DrawerActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertEquals("5", settingValue("timer_alert"));
        assertEquals("1", settingValue("weight_unit"));
        // The version preference stays unset, so a plain start does not mark the app as pro.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("version", ""));
    }

    @Test
    public void cancellingTheUnitDialogSavesKg() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> latestDialog() != null);
        // Cancelling instead of choosing still stores "0" and continues to the drawer.
        latestDialog().cancel();
        settle();
        assertEquals("0", settingValue("weight_unit"));
        assertEquals(DrawerActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }
}
