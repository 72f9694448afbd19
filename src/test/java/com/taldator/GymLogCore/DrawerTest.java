/*
 * Drives DrawerActivity under Robolectric. Each drawer row must open its fragment and set its
 * title. Deep links choose the first screen through a fragment-id extra and decide where back
 * leads, and a link to a backup file asks for storage permission when needed. link builds those
 * intents from a FragmentTags ordinal, screen reads the fragment in the content frame, and slide
 * lets the drawer animation finish before its state is checked.
 */
package com.taldator.GymLogCore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider.FragmentTags;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.AchievementsFragment;
import com.taldator.GymLogCore.View.BackupFragment;
import com.taldator.GymLogCore.View.ExcelExportFragment;
import com.taldator.GymLogCore.View.ExerciseStatsFragment;
import com.taldator.GymLogCore.View.HistoryCalendarFragment;
import com.taldator.GymLogCore.View.HistoryOverviewFragment;
import com.taldator.GymLogCore.View.RoutineFragment;
import com.taldator.GymLogCore.View.RoutineOverviewFragment;
import com.taldator.GymLogCore.View.Settings.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {
    /**
     * Runs before each test, so every activity started below sees these preferences.
     */
    @Before
    public void changeLogSeen() {
        seedSettings("0");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ckChangeLog_last_version_code", 74).commit();
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        // Two routines make the drawer 11 rows long, one row per routine after the routines
        // header.
        routine("Push");
        routine("Pull");
        DrawerActivity d = start(DrawerActivity.class, new Intent(app, DrawerActivity.class));
        ListView list = d.findViewById(R.id.left_drawer);
        DrawerLayout layout = d.findViewById(R.id.drawer_layout);
        waitFor(() -> list.getCount() == 11);
        // One entry per row: a string resource id or a routine's literal name, plus the fragment
        // class its click must show; null marks a divider row that has no tag.
        Object[][] rows = {{R.string.routines, RoutineOverviewFragment.class}, {"Push", RoutineFragment.class},
                {"Pull", RoutineFragment.class}, null, {R.string.exercises_stats, ExerciseStatsFragment.class},
                {R.string.achievements, AchievementsFragment.class}, {R.string.history_overview, HistoryCalendarFragment.class},
                {R.string.backup, BackupFragment.class}, {R.string.export, ExcelExportFragment.class}, null,
                {R.string.settings, SettingsFragment.class}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rows[i] == null) {
                assertNull(row.getTag());
                continue;
            }
            String text = rows[i][0] instanceof Integer ? d.getString((Integer) rows[i][0]) : (String) rows[i][0];
            // The routine rows, second and third, show their name in the sub text view; every
            // other row uses the main one.
            TextView shown = row.findViewById(i == 1 || i == 2 ? R.id.text_view_drawer_sub : R.id.text_view_drawer_main);
            assertEquals(text, shown.getText().toString());
            // The home item opens the drawer, and slide lets the opening finish before
            // isDrawerOpen is checked.
            shadowOf(d).clickMenuItem(android.R.id.home);
            slide(d);
            assertTrue(layout.isDrawerOpen(list));
            // After the click, the fragment, the activity title and the action bar title must all
            // match the row, and the drawer must have closed.
            list.performItemClick(row, i, i);
            slide(d);
            assertEquals(rows[i][1], screen(d).getClass());
            assertEquals(text, d.getTitle().toString());
            assertEquals(text, d.getSupportActionBar().getTitle().toString());
            assertFalse(layout.isDrawerOpen(list));
            // The row view is built anew so its background reflects the current selection, which
            // is painted light grey.
            int grey = d.getResources().getColor(R.color.bg_light_grey);
            assertEquals(grey, ((ColorDrawable) list.getAdapter().getView(i, null, list).getBackground()).getColor());
        }
    }

    @Test
    public void deepLinksOpenTheirScreensAndBackReturnsOrLeaves() {
        Exercise squat = exercise("Squat", 0);
        WorkoutRoutine legs = routine("Legs", squat);

        // Opened straight at a routine: the sort item enters drag mode, the first back only leaves
        // drag mode, the second goes to the routine overview and the third finishes the activity.
        DrawerActivity d = start(DrawerActivity.class, link(FragmentTags.ROUTINE_DETAIL).putExtra(DrawerActivity.ROUTINE, legs));
        assertEquals(RoutineFragment.class, screen(d).getClass());
        assertEquals("Legs", d.getTitle().toString());
        shadowOf(d).clickMenuItem(R.id.menu_item_workout_routine_sort);
        settle();
        assertTrue(((RoutineFragment) screen(d)).inDragMode);
        d.onBackPressed();
        settle();
        assertFalse(((RoutineFragment) screen(d)).inDragMode);
        d.onBackPressed();
        settle();
        assertEquals(RoutineOverviewFragment.class, screen(d).getClass());
        d.onBackPressed();
        assertTrue(d.isFinishing());

        // With STATS_REFERRER_SET true, back finishes the activity; the next link omits it, and
        // back must then fall back to the routine overview instead.
        d = start(DrawerActivity.class, link(FragmentTags.EXERCISES_STATS).putExtra(DrawerActivity.EXERCISE, squat)
                .putExtra(DrawerActivity.STATS_REFERRER_SET, true));
        assertEquals(ExerciseStatsFragment.class, screen(d).getClass());
        d.onBackPressed();
        assertTrue(d.isFinishing());

        d = start(DrawerActivity.class, link(FragmentTags.EXERCISES_STATS).putExtra(DrawerActivity.EXERCISE, squat));
        d.onBackPressed();
        settle();
        assertFalse(d.isFinishing());
        assertEquals(RoutineOverviewFragment.class, screen(d).getClass());

        // The multi-workout screen takes a list of workouts; one workout dated now is enough, and
        // back from that screen finishes the activity.
        ArrayList<Workout> workouts = new ArrayList<>();
        workouts.add(new Workout());
        workouts.get(0).setDate(new Date());
        d = start(DrawerActivity.class, link(FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS).putExtra(StartActivity.EKSTRA_MESSAGE, workouts));
        assertEquals(HistoryOverviewFragment.class, screen(d).getClass());
        d.onBackPressed();
        assertTrue(d.isFinishing());

        // This intent carries ROUTINE_DETAIL under the drawer's key and BACKUP under
        // StartActivity's key; the backup screen must be shown, and back from it leads to the
        // routine overview.
        d = start(DrawerActivity.class, link(FragmentTags.ROUTINE_DETAIL).putExtra(StartActivity.FRAGMENT_ID, FragmentTags.BACKUP.ordinal()));
        assertEquals(BackupFragment.class, screen(d).getClass());
        d.onBackPressed();
        settle();
        assertEquals(RoutineOverviewFragment.class, screen(d).getClass());
    }

    @Test
    public void storagePermissionGrantedActsAtOnceElseAsksAndForwardsTheAnswer() throws Exception {
        // An empty file is enough, since only the permission flow and the first dialog are
        // checked.
        File db = new File(app.getCacheDir(), "backup.db");
        new FileOutputStream(db).close();
        Intent open = link(FragmentTags.BACKUP).setData(Uri.fromFile(db));

        // First case: no grant and no rationale, so the activity requests WRITE_EXTERNAL_STORAGE
        // with code 434 at once and shows no dialog; a denial ends in the not-completed toast.
        DrawerActivity asked = start(DrawerActivity.class, new Intent(open));
        PermissionsRequest request = shadowOf(asked).getLastRequestedPermission();
        assertEquals(434, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(latestDialog());
        asked.onRequestPermissionsResult(434, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Operation not completed!", ShadowToast.getTextOfLatestToast());

        // Second case: with the rationale flag set, the explanation dialog comes first and nothing
        // is requested until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityController<DrawerActivity> c = Robolectric.buildActivity(DrawerActivity.class, new Intent(open)).setup();
        AlertDialog rationale = (AlertDialog) latestDialog();
        assertEquals(app.getString(R.string.file_system_permission),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(c.get()).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(434, shadowOf(c.get()).getLastRequestedPermission().requestCode);

        // Third case: with the permission granted nothing is requested, and the import dialog
        // appears straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DrawerActivity granted = start(DrawerActivity.class, new Intent(open));
        assertNull(shadowOf(granted).getLastRequestedPermission());
        AlertDialog restore = (AlertDialog) latestDialog();
        assertEquals(app.getString(R.string.import_text),
                ((TextView) restore.findViewById(R.id.alertTitle)).getText().toString());
    }

    /**
     * Sends the tag as its ordinal under DrawerActivity.FRAGMENT_ID; the deep-link tests rely on
     * this to choose the first screen.
     */
    private Intent link(FragmentTags tag) {
        return new Intent(app, DrawerActivity.class).putExtra(DrawerActivity.FRAGMENT_ID, tag.ordinal());
    }

    /**
     * Returns the fragment currently in the content frame, or null if none is attached.
     */
    private static Fragment screen(DrawerActivity d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The drawer moves when drawn, so the slide is drawn once its time has passed. */
    private static void slide(DrawerActivity d) {
        // The first idle lets the slide's time pass, drawing the decor view into a one-pixel
        // bitmap applies the move, and the second idle runs whatever the draw posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
