/*
 * Tests the data layer against a real SQLite database. It checks the tables, schema version and
 * seeded exercises of a fresh install, and the upgrade of a hand-built version-1 file. It also
 * checks the set repository's queries and how SetsToWorkoutsAggregator cuts sets into workouts.
 * Rows come from the AppTest helpers exercise and set, and times come from at, so every expected
 * value traces back to fixed clock times.
 */
package com.taldator.GymLogCore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldator.GymLogCore.DataAccess.DatabaseUpgrader;
import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.redyApps.redyGymLog.R;

import org.joda.time.DateTime;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DataTest extends AppTest {

    /**
     * Builds a local-time Date in one fixed month and year, so at(2, 9, 0) and at(2, 9, 5) fall on
     * the same day five minutes apart and no test depends on the clock.
     */
    private static Date at(int day, int hour, int minute) {
        return new DateTime(2026, 3, day, hour, minute).toDate();
    }

    @Test
    public void freshDatabaseHasTheTablesAndTheDefaultExercises() {
        SQLiteDatabase db = OrmLiteSqlHelper.getHelper(app).getReadableDatabase();
        // Names are compared lower-cased, so a table stored as WorkoutSeparator still matches;
        // each name must appear exactly once in sqlite_master.
        for (String table : new String[]{"exercise", "workoutroutine", "workoutroutine_exercise", "set",
                "setting", "sharehistory", "workoutseparator"}) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND lower(name)=?", new String[]{table});
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        assertEquals(12, db.getVersion());

        // Each resource entry is a name, optionally followed by '|' and a type digit; the
        // repository must return the exercises in the array's order.
        String[] defaults = app.getResources().getStringArray(R.array.exercises);
        List<Exercise> exercises = repos.createExerciseRepository().getAll();
        assertEquals(defaults.length, exercises.size());
        for (int i = 0; i < defaults.length; i++) {
            String entry = defaults[i];
            Exercise e = exercises.get(i);
            assertEquals(entry.split("\\|")[0], e.getName());
            // The type is the one character after '|' minus '0', so an entry like Row|2 expects
            // type 2 and an entry without '|' expects 0; only a single digit is read.
            assertEquals(entry.contains("|") ? entry.charAt(entry.indexOf('|') + 1) - '0' : 0, e.getTypeInt());
        }
    }

    @Test
    public void oldDatabaseIsUpgradedToTheCurrentSchema() {
        // The databases folder may not exist yet, and openOrCreateDatabase cannot create the file
        // without it.
        File file = app.getDatabasePath("old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE exercise (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR)");
        old.execSQL("CREATE TABLE workoutroutine (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, lastTrained VARCHAR)");
        old.execSQL("CREATE TABLE workoutroutine_exercise (id INTEGER PRIMARY KEY AUTOINCREMENT, workoutRoutine_id INTEGER, exercise_id INTEGER)");
        // set is an SQL keyword, hence the quoted table name here and [set] below.
        old.execSQL("CREATE TABLE 'set' (id INTEGER PRIMARY KEY AUTOINCREMENT, exercise_id INTEGER, date VARCHAR, repetitions INTEGER, weightGrams INTEGER, strain INTEGER)");
        old.execSQL("INSERT INTO exercise (name) VALUES (?)", new Object[]{"Squat"});
        old.setVersion(1);
        old.close();

        new DatabaseUpgrader().upgradeDatabase(file);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(12, db.getVersion());
        // The Squat row must survive the upgrade, and the columns added later read back as 0 for
        // it.
        Cursor c = db.rawQuery("SELECT name, timerEnabled, deleted, type, statParameter, statPeriod, pos, note FROM exercise", null);
        assertTrue(c.moveToFirst());
        assertEquals("Squat", c.getString(0));
        assertEquals(0, c.getInt(1));
        assertEquals(0, c.getInt(2));
        assertEquals(0, c.getInt(3));
        c.close();
        // These queries read nothing; compiling each one throws if a listed table or column is
        // missing, so they only prove the upgraded schema has them.
        db.rawQuery("SELECT note, time, distance FROM [set]", null).close();
        db.rawQuery("SELECT pos FROM workoutroutine", null).close();
        db.rawQuery("SELECT workoutDate, shareDate, serviceId FROM sharehistory", null).close();
        db.rawQuery("SELECT date FROM WorkoutSeparator", null).close();
        db.close();
    }

    @Test
    public void setsAreFoundByExerciseAndDay() {
        Exercise squat = exercise("Squat", 0);
        Exercise bench = exercise("Bench", 0);
        set(squat, at(2, 9, 0), 5, 100000);
        set(bench, at(2, 9, 10), 5, 80000);
        set(squat, at(3, 18, 0), 5, 102500);

        assertEquals(2, repos.createSetRepository().getAllSetsForExercise(squat.getId()).size());
        // Only the day of the date counts: 12:00 on day 2 finds both day-2 sets in time order,
        // squat at 9:00 before bench at 9:10.
        ArrayList<Set> day = repos.createSetRepository().getSetsByDateInAscendingOrder(at(2, 12, 0));
        assertEquals(2, day.size());
        assertEquals(squat.getId(), day.get(0).getExercise().getId());
        // The range from midnight on day 3 to midnight on day 4 holds just the 18:00 squat set of
        // 102500 grams.
        ArrayList<Set> between = repos.createSetRepository().getSetsForExerciseBetweenDates(squat.getId(), at(3, 0, 0), at(4, 0, 0));
        assertEquals(1, between.size());
        assertEquals(102500, between.get(0).getWeightGramsForCalc());
        assertEquals(at(3, 18, 0), repos.createSetRepository().getNewestSetForExercise(squat.getId()).getDate());
    }

    @Test
    public void setsAreSplitIntoWorkoutsByDayAndBySeparators() {
        Exercise squat = exercise("Squat", 0);
        set(squat, at(2, 9, 0), 5, 100000);
        set(squat, at(2, 9, 5), 5, 100000);
        set(squat, at(2, 18, 0), 5, 100000);
        set(squat, at(3, 9, 0), 5, 100000);
        // The separator has the same time as the 18:00 set, so that set opens a new workout
        // instead of joining the morning one.
        WorkoutSeparator separator = new WorkoutSeparator();
        separator.setDate(at(2, 18, 0));
        repos.createWorkoutSeparatorRepository().save(separator);

        Time time = new Time(new TimeStringsFactory(app).Create(), "dd.MM.yyyy");
        SetsToWorkoutsAggregator aggregator = new SetsToWorkoutsAggregator(time, repos.createWorkoutSeparatorRepository());
        List<Workout> workouts = aggregator.aggregateSetsToWorkouts(repos.createSetRepository().getAllSets());

        // Expected split: [9:00, 9:05] and [18:00] on day 2, then [9:00] on day 3; a workout's
        // date is the time of its first set.
        assertEquals(3, workouts.size());
        assertEquals(2, workouts.get(0).getSets().size());
        assertEquals(at(2, 18, 0), workouts.get(1).getDate());
        assertEquals(1, workouts.get(1).getSets().size());
        assertEquals(at(3, 9, 0), workouts.get(2).getDate());
        // 20:00 on day 2 resolves to the 18:00 workout, and 20:00 on day 3 to that day's only
        // workout.
        assertEquals(2, aggregator.getWorkoutsByDay(workouts, at(2, 0, 0)).size());
        assertEquals(at(2, 18, 0), aggregator.getWorkoutByDateTime(workouts, at(2, 20, 0)).getDate());
        assertEquals(at(3, 9, 0), aggregator.getWorkoutByDateTime(workouts, at(3, 20, 0)).getDate());
        assertEquals(at(3, 9, 0), aggregator.getLatestWorkout(repos.createSetRepository().getAllSets()).getDate());
    }
}
