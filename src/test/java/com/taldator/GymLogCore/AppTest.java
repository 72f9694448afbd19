/*
 * Shared base for the Robolectric tests. Before each test it waits until the application has
 * filled AppBase.settingCache, then opens a RepositoriesFactory on the app. After each test it
 * resets the database helper, clears the cache and drops the LocalBroadcastManager singleton, so
 * static state does not reach the next test. Helpers write settings, exercises, routines and sets
 * straight through the repositories, start activities, and let the main looper and background
 * threads drain with waitFor and settle. drawer opens a screen by tapping its row in the
 * navigation drawer.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.support.v4.content.LocalBroadcastManager;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.View.DrawerViewModel;
import com.redyApps.redyGymLog.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app's real database through RepositoriesFactory under AppBase, the
 * default settings that StartActivity writes, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppBase app;
    protected RepositoriesFactory repos;

    @Before
    public void setUpApp() {
        app = (AppBase) RuntimeEnvironment.getApplication();
        // No test code reaches the repositories before settingCache is set, and waitFor fails the
        // test after 10 seconds if the cache is never set.
        waitFor(() -> AppBase.settingCache != null);
        repos = new RepositoriesFactory(app);
    }

    @After
    public void tearDownApp() throws Exception {
        // Resetting the helper and nulling settingCache clear static state that would otherwise
        // carry from one test to the next, and the next setUpApp waits for the cache to be filled
        // again.
        OrmLiteSqlHelper.resetHelper(app);
        AppBase.settingCache = null;
        // the support library's broadcast manager outlives the test's application and receivers
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private and static, so reflection opens it, and set with a null target
        // writes the static value; the next getInstance then builds a fresh manager.
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
    }

    /** Idles the main looper until the condition holds, letting background threads run. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 10 seconds of wall time. Each round idles the main looper, checks the
        // condition, then sleeps 10 ms so other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // The deadline is checked after the condition, so a condition that holds on the
                // last round still passes.
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // The timeout's AssertionError is rethrown as it is so its message survives, and
            // checked exceptions from the Callable are wrapped because the method declares none.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets background tasks finish: idles the main looper for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition turns true only once the 300 ms have passed, so the looper is idled again
        // and again over that span rather than once.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The defaults StartActivity writes on a first start, plus the weight unit. */
    protected void seedSettings(String weightUnit) {
        setting("keep_screen_on", "0");
        setting("timer_alert", "3");
        setting("Notification", "1");
        setting("personal_best_measurement", "0");
        setting("android_wear_enabled", "1");
        setting("weight_unit", weightUnit);
    }

    protected void setting(String key, String value) {
        // Reuses the stored Setting for the key when there is one, so calling this twice for the
        // same key changes one row instead of adding a second.
        Setting s = repos.createSettingRepository().getSetting(key);
        if (s == null) {
            s = new Setting();
            s.setKey(key);
        }
        s.setValue(value);
        repos.createSettingRepository().save(s);
    }

    protected String settingValue(String key) {
        Setting s = repos.createSettingRepository().getSetting(key);
        // Returns null when no setting with that key is stored.
        return s == null ? null : s.getValue();
    }

    protected Exercise exercise(String name, int type) {
        Exercise e = new Exercise();
        e.setName(name);
        e.setType(type);
        repos.createExerciseRepository().save(e);
        return e;
    }

    protected WorkoutRoutine routine(String name, Exercise... exercises) {
        WorkoutRoutine r = new WorkoutRoutine();
        r.setName(name);
        repos.createWorkoutRoutineRepository().save(r);
        for (int i = 0; i < exercises.length; i++) {
            WorkoutRoutine_Exercise link = new WorkoutRoutine_Exercise(exercises[i], r);
            // Link positions follow the argument order, so the first exercise gets 0, the next 1,
            // and so on.
            link.setPos(i);
            repos.createWorkoutRoutinesExerciseRepository().save(link);
        }
        return r;
    }

    /**
     * grams is the stored weight, for example 100000; every set saved here gets STRAIN_SUFFICIENT.
     */
    protected Set set(Exercise e, Date date, int reps, int grams) {
        Set s = new Set();
        s.setExercise(e);
        s.setDate(date);
        s.setRepetitions(reps);
        s.setWeightGrams(grams);
        s.setStrain(Set.STRAIN_SUFFICIENT);
        repos.createSetRepository().save(s);
        return s;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through its creation, start and resume and makes it visible,
        // and settle then lets work posted during startup finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts DrawerActivity and, when a tag is given, taps the drawer row of that screen. */
    protected static DrawerActivity drawer(Intent intent, String tag) {
        DrawerActivity a = start(DrawerActivity.class, intent);
        // With a null tag the activity stays on the screen it opened with.
        if (tag == null) return a;
        ListView list = a.findViewById(R.id.left_drawer);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh through the adapter so its tag can be read, and only
            // rows tagged with a DrawerViewModel are compared.
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() instanceof DrawerViewModel && tag.equals(((DrawerViewModel) row.getTag()).getFragmentTag())) {
                // The row index is passed as both the position and the id.
                list.performItemClick(row, i, i);
                settle();
                return a;
            }
        }
        throw new AssertionError("no drawer row " + tag);
    }

    protected DrawerActivity drawer(DrawerViewModelProvider.FragmentTags tag) {
        // The enum constant's toString() is the string compared against each row's fragment tag.
        return drawer(new Intent(app, DrawerActivity.class), tag.toString());
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next recorded started intent off the shadow's queue, or null when none is
        // left, which the tests use to check that nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
